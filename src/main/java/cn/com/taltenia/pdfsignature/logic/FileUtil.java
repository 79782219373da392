/*
 * Deletes a regular file; it returns false when the path is missing or is a directory, and
 * otherwise returns the result of File.delete.
 */
package cn.com.taltenia.pdfsignature.logic;

import java.io.File;

public class FileUtil {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }
}
