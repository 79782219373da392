/*
 * Compresses files and folders into one zip on a background thread and reports start, progress and
 * completion to a ZipListener through a Handler; unzip extracts an archive into its own folder.
 * Progress is counted in whole kilobytes. zip first sums getSizeKb over all sources into
 * zipTotalSize, then each finished file posts its size in KB, which ProgressHandler adds to
 * zippedSize and turns into a percentage. setListener must be called before zip, on a thread with
 * a Looper, because the handler is created there and messages are dropped while it is null.
 */
package cn.com.taltenia.fdbl.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    ZipListener listener;
    ProgressHandler handler;
    /**
     * Message codes for the handler; each one matches a case label in ProgressHandler.
     */
    final int startWhat = 256;
    final int completeWhat = 512;
    final int failWhat = 1028;
    final int progressWhat = 1280;
    /**
     * zipTotalSize is added to by the worker thread and zippedSize by the handler's thread, and
     * zip resets neither.
     */
    long zipTotalSize;
    long zippedSize = 0;
    public ZipUtils zip(final String targetPath, final File... sources) {
        // Null or empty sources return at once and send no messages, so the listener hears neither
        // zipStart nor zipComplete.
        if (sources == null || sources.length == 0) {
            return this;
        }

        File targetFile = new File(targetPath);
        // A creation failure is only printed; opening the FileOutputStream below creates or
        // truncates the file in any case.
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                m.what = startWhat;
                sendMessage(m);
                Message result = new Message();
                ZipOutputStream zos = null;
                try {
                    zos = new ZipOutputStream(new FileOutputStream(targetPath));
                    for (int i = 0; i < sources.length; i++) {
                        File file = sources[i];
                        // Example: a 2,048,000-byte file counts as 2000 KB, while a 1000-byte file
                        // counts as 0, so very small files add nothing to the total or to
                        // progress.
                        zipTotalSize += getSizeKb(file);
                    }
                    for (int i = 0; i < sources.length; i++) {
                        File file = sources[i];
                        // Each source is named relative to its own parent, so paths in the archive
                        // start at the source's name rather than its full path.
                        addToZip(file.getParent() + File.separator, file.getName(), zos);
                    }
                    zos.flush();
                    zos.finish();
                    zos.close();
                    result.what = completeWhat;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    result.what = failWhat;
                } catch (IOException e) {
                    e.printStackTrace();
                    result.what = failWhat;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.what = failWhat;
                } finally {
                    if (zos != null) {
                        try {
                            zos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Sent after the stream is closed, so on completeWhat the archive is fully
                // written.
                sendMessage(result);
            }
        }).start();
        return this;
    }

    protected void sendMessage(Message m) {
        if (handler != null) {
            handler.sendMessage(m);
        }
    }

    private void addToZip(String parentPath, String file, ZipOutputStream out) throws IOException {
        if (out == null) {
            return;
        }
        File sourceFile = new File(parentPath + file);
        if (sourceFile.isFile()) {
            // The entry name is the path below the source's parent, for example docs/a.txt for
            // a.txt inside a source folder docs.
            ZipEntry entry = new ZipEntry(file);
            FileInputStream fis = new FileInputStream(sourceFile);
            try {
                out.putNextEntry(entry);
                int len = 0;
                byte buffer[] = new byte[1024 * 1024];
                while ((len = fis.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                fis.close();
            }
            out.closeEntry();
            Message m = Message.obtain();
            m.what = progressWhat;
            // Progress uses the same whole-KB rounding as getSizeKb, so the posted sizes add up to
            // the total when the files do not change meanwhile.
            m.obj = sourceFile.length() / 1024;
            sendMessage(m);
        } else {
            String fileList[] = sourceFile.list();
            // An empty folder gets its own entry ending in a separator, which keeps it in the
            // archive; folders with content are implied by their files' paths.
            if (fileList.length <= 0) {
                ZipEntry entry = new ZipEntry(file + File.separator);
                out.putNextEntry(entry);
                out.flush();
                out.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                addToZip(parentPath, file + File.separator + fileList[i], out);
            }
        }
    }

    /**
     * File entries are written flat into the archive's own folder using only the last name
     * component, so a/x and b/x collide and the later one wins. Errors are printed, partial output
     * stays, and the result is false.
     */
    public static boolean unzip(File file) {
        final int BUFF_SIZE = 1024 * 1024;
        ZipInputStream zipInput = null;
        byte content[] = new byte[BUFF_SIZE];
        try {
            zipInput = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
            ZipEntry ze;
            while ((ze = zipInput.getNextEntry()) != null) {
                File newFile = new File(ze.getName());
                if (ze.isDirectory()) {
                    newFile.mkdirs();
                } else {
                    FileOutputStream output = new FileOutputStream(
                            file.getParent() + "/" + newFile.getName());
                    try {
                        int size = 0;
                        // read returns -1 at the end of the current entry, which ends this loop
                        // without moving on to the next entry.
                        while ((size = zipInput.read(content)) > 0) {
                            output.write(content, 0, size);
                        }
                        output.flush();
                    } finally {
                        output.close();
                    }
                }
                zipInput.closeEntry();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zipInput != null) {
                try {
                    zipInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rounds down per file, not on the sum: three 700-byte files give 0, not 2.
     */
    public static long getSizeKb(File file) {
        long size = 0;
        if (file.isFile()) {
            return (file.length() / 1024);
        }
        try {
            File[] fl = file.listFiles();
            for (int i = 0; i < fl.length; i++) {
                size = fl[i].isDirectory() ? size + getSizeKb(fl[i]) : size + fl[i].length() / 1024;
            }
        } catch (Exception e) {
            // Any exception, such as an unreadable folder, replaces the running sum with -1.
            size = -1;
            Log.e("ZIP", e.getMessage());
        }
        return size;
    }

    public ZipUtils setListener(ZipListener listener) {
        this.listener = listener;
        if (handler == null) {
            // The handler is created only once, on the calling thread's Looper; later calls only
            // replace the listener.
            handler = new ProgressHandler();
        }
        return this;
    }

    public interface ZipListener {
        void zipStart();

        void zipProgress(int progress);

        void zipComplete(boolean isSuccess);
    }

    public class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (listener == null) {
                return;
            }
            switch (msg.what) {
                case startWhat:
                    listener.zipStart();
                    break;
                case completeWhat:
                    listener.zipComplete(true);
                    break;
                case failWhat:
                    listener.zipComplete(false);
                    break;
                case progressWhat:
                    // msg.obj holds a boxed Long from addToZip, and the cast unboxes it.
                    long add = (long) msg.obj;
                    zippedSize += add;
                    if (zipTotalSize != 0) {
                        // Example: 450 KB done of 1800 KB gives 450 * 100 / 1800 = 25; integer
                        // division rounds down, and a zero total skips the update rather than
                        // dividing by zero.
                        int progress = (int) (zippedSize * 100 / zipTotalSize);
                        listener.zipProgress(progress);
                    }
                    break;
            }
        }
    }
}
