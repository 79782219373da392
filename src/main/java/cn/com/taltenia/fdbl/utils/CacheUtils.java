/*
 * Measures the activity's external cache directory in megabytes and clears it by walking it
 * recursively, logging each path through KLog.
 */
package cn.com.taltenia.fdbl.utils;

import android.app.Activity;

import com.socks.library.KLog;

import java.io.File;

public class CacheUtils {

    public static void deleteRecursively(File file) {
        KLog.d("delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                // The result of delete is ignored, so a file that cannot be removed stays without
                // any error.
                file.delete();
            } else if (file.isDirectory()) {
                // Children are removed depth first, but no directory is itself deleted, so
                // clearing leaves the empty folder tree in place.
                File[] childFiles = file.listFiles();
                for (int i = 0; i < childFiles.length; i++) {
                    deleteRecursively(childFiles[i]);
                }
            }
        } else {
            KLog.e("delete file no exists " + file.getAbsolutePath());
        }
    }

    public static double getWebCacheSize(Activity activity) {
        return MediaFileUtils.getSizeInUnit(activity.getExternalCacheDir().getPath(), MediaFileUtils.SIZE_TYPE_MB);
    }

    public static void clearWebCache(Activity activity) {
        File webCacheDir = getWebCacheDir(activity);
        deleteRecursively(webCacheDir);
    }

    private static File getWebCacheDir(Activity activity) {
        // Appending the separator does not change the File, since java.io.File drops a trailing
        // separator from its path.
        File cacheDir = new File(activity.getExternalCacheDir().getPath() + java.io.File.separator);
        KLog.e("webCacheDir path=" + cacheDir.getAbsolutePath());
        return cacheDir;
    }
}
