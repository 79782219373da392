package cn.com.taltenia.fdbl.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 文件工具
 */
public class MediaFileUtils {

    public static final int SIZE_TYPE_B = 1;
    public static final int SIZE_TYPE_KB = 2;
    public static final int SIZE_TYPE_MB = 3;
    public static final int SIZE_TYPE_GB = 4;

    private static final int COMPRESS_MAX_SIDE = 1280;

    /**
     * Creates the folder that will hold file. true when it exists afterwards.
     */
    public static boolean createParentDirs(File file) {
        File parent = file.getParentFile();
        return parent == null || parent.exists() || parent.mkdirs();
    }

    /**
     * Creates file (and its folders) when it is missing.
     */
    public static boolean createFile(File file) throws IOException {
        createParentDirs(file);
        return file.exists() || file.createNewFile();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileIsExist(File file) {
        return isFileExists(file);
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Copies source over target. false when the copy failed.
     */
    public static boolean copyFile(File source, File target) {
        if (source == null || !source.isFile()) {
            return false;
        }
        createParentDirs(target);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Appends bytes to file, so that several parts written in turn make one file.
     */
    public static void writeBytesToFile(byte[] bytes, File file) {
        createParentDirs(file);
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Replaces the content of file with bytes.
     */
    public static void writeBytes(byte[] bytes, File file) {
        createParentDirs(file);
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Replaces the content of file with text in UTF-8.
     */
    public static void writeToFile(String text, File file) {
        writeBytes(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8), file);
    }

    public static String fileToBase64(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The picture at path as JPEG, its longer side brought down to at most 1280 pixels, in
     * Base64. "" when it can't be read.
     */
    public static String compressImageToBase64(String path) {
        if (path == null) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > COMPRESS_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * "pdf" for "a.pdf"; "" without a dot.
     */
    public static String getFileExtension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public static String getFileNameWithoutExtension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    /**
     * Size of a file or of everything under a folder, in the unit sizeType (1 B, 2 KB, 3 MB,
     * 4 GB), with two decimals.
     */
    public static double getSizeInUnit(String path, int sizeType) {
        long size = sizeOf(new File(path));
        double value;
        switch (sizeType) {
            case SIZE_TYPE_KB:
                value = size / 1024d;
                break;
            case SIZE_TYPE_MB:
                value = size / 1048576d;
                break;
            case SIZE_TYPE_GB:
                value = size / 1073741824d;
                break;
            default:
                value = size;
                break;
        }
        return Double.parseDouble(new DecimalFormat("#.00").format(value));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * A byte count as text: "512B", "1.50KB", "2.00MB", "1.20GB".
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576d) + "MB";
        }
        return df.format(size / 1073741824d) + "GB";
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    /**
     * Memory the system can still give, as text (e.g. "1.20GB").
     */
    public static String getAvailableMemory(Context context) {
        return formatFileSize(memoryInfo(context).availMem);
    }

    /**
     * The device's total memory, as text.
     */
    public static String getTotalMemory(Context context) {
        return formatFileSize(memoryInfo(context).totalMem);
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Renders every page of a PDF file as a white-backed bitmap at twice the page's point size.
     * Empty when the file can't be opened.
     */
    public static ArrayList<Bitmap> convertToImages(Context context, File pdfFile) {
        ArrayList<Bitmap> images = new ArrayList<>();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                images.add(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Saves the images as JPEG files: the first at pathPrefix + ".jpg", the next ones at
     * pathPrefix + "_2.jpg", "_3.jpg" and so on. false when there is nothing to save or a file
     * can't be written.
     */
    public static boolean saveImages(Context context, ArrayList<Bitmap> images, String pathPrefix) {
        if (images == null || images.isEmpty()) {
            return false;
        }
        for (int i = 0; i < images.size(); i++) {
            File file = new File(pathPrefix + (i == 0 ? "" : "_" + (i + 1)) + ".jpg");
            createParentDirs(file);
            try (OutputStream out = new FileOutputStream(file)) {
                if (!images.get(i).compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
