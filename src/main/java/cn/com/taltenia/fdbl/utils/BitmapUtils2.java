package cn.com.taltenia.fdbl.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.base.BaseUploadFile;
import cn.com.taltenia.fdbl.mvp.sources.TaskListener;
import cn.com.taltenia.fdbl.service.RequestThread;
import cn.com.taltenia.fdbl.service.ResultHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片与文件工具: Base64 of bitmaps, file digests and background file copies.
 */
public class BitmapUtils2 {

    /**
     * The bitmap as JPEG (quality 100) in Base64 without line breaks; null for a null bitmap.
     */
    public static String bitmapToString(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Lower-case hex MD5 of the file's bytes; null when it can't be read.
     */
    public static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return HashUtils.bytesToHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies source to targetPath on a new thread, creating the target's folder. The listener
     * hears start, progress in percent (each whole percent), then success with targetPath or failure
     * with the reason, on the main thread (its callers show progress and close screens). A null or
     * missing source fails.
     */
    public static void copyFile(final File source, final String targetPath, final TaskListener listener) {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                main.post(() -> listener.onExecuteStart(""));
                if (source == null || !source.exists()) {
                    main.post(() -> listener.onExecuteFail("文件不存在"));
                    return;
                }
                File target = new File(targetPath);
                MediaFileUtils.createParentDirs(target);
                long total = source.length();
                long done = 0;
                int percent = -1;
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0 && (int) (done * 100 / total) != percent) {
                            percent = (int) (done * 100 / total);
                            final double progress = done * 100.0 / total;
                            main.post(() -> listener.onProgressUpdate(progress));
                        }
                    }
                    out.flush();
                } catch (final IOException e) {
                    e.printStackTrace();
                    main.post(() -> listener.onExecuteFail(e.getMessage()));
                    return;
                }
                main.post(() -> listener.onExecuteSuccess(targetPath));
            }
        }).start();
    }

    /**
     * Uploads a signed copy: source is kept at uploadFilePath (the file uploaded, copied there
     * first when it is another path), then sent to the server (function uploadFile, one multipart
     * "file" part) through the request layer. The listener hears start, then success with the
     * server's answer data as JSON text (on the main thread), or failure with the reason.
     */
    public static void uploadFile(final File source, final String uploadFilePath, final TaskListener listener) {
        final File target = new File(uploadFilePath);
        if (source != null && source.getAbsolutePath().equals(target.getAbsolutePath())) {
            listener.onExecuteStart("");
            send(target, listener);
            return;
        }
        copyFile(source, uploadFilePath, new TaskListener() {
            @Override
            public void onExecuteStart(String startMessage) {
                listener.onExecuteStart(startMessage);
            }

            @Override
            public void onProgressUpdate(double progressValue) {
                listener.onProgressUpdate(progressValue);
            }

            @Override
            public void onExecuteSuccess(Object object) {
                send(target, listener);
            }

            @Override
            public void onExecuteFail(String errorMessage) {
                listener.onExecuteFail(errorMessage);
            }
        });
    }

    private static void send(File file, final TaskListener listener) {
        if (!file.exists()) {
            listener.onExecuteFail("文件不存在");
            return;
        }
        final List<BaseUploadFile> files = new ArrayList<>();
        BaseUploadFile part = new BaseUploadFile();
        part.name = file.getName();
        part.path = file.getPath();
        files.add(part);
        final java.util.Map<String, Object> params = new HashMap<>();
        params.put("fileName", file.getName());
        params.put("fileSize", file.length());
        ResultHandler handler = new ResultHandler() {
            @Override
            public void onHandle(ResultMap resultMap) {
                if ("0".equals(resultMap.getStatus())) {
                    listener.onExecuteSuccess(resultMap.getData() == null ? "" : resultMap.getData().toJSONString());
                } else {
                    listener.onExecuteFail(resultMap.getMessage());
                }
            }

            @Override
            public void onHandleError(String message) {
                listener.onExecuteFail(message);
            }
        };
        new RequestThread(handler) {
            {
                doStart("uploadFile", params, files);
            }
        };
    }
}
