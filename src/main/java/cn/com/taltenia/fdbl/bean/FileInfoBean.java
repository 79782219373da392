/*
 * Describes one file-system entry by absolute path, name and directory flag. It also acts as a raw
 * Comparator that orders entries by file name, with the first character uppercased.
 */
package cn.com.taltenia.fdbl.bean;

import java.util.Comparator;

public class FileInfoBean implements Comparator {
    public boolean isDirectory;
    public String abosolutePath;
    public String fileName;

    public FileInfoBean() {
    }

    public FileInfoBean(String abosolutePath, String fileName, boolean isDirectory) {
        this.abosolutePath = abosolutePath;
        this.fileName = fileName;
        this.isDirectory = isDirectory;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public void setDirectory(boolean directory) {
        isDirectory = directory;
    }

    public String getAbosolutePath() {
        return abosolutePath;
    }

    public void setAbosolutePath(String abosolutePath) {
        this.abosolutePath = abosolutePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Casts both arguments to FileInfoBean, so any other type throws ClassCastException.
     * isDirectory plays no part in the order, so directories and files are mixed together by name.
     */
    @Override
    public int compare(Object o1, Object o2) {
        FileInfoBean f1 = (FileInfoBean)o1;
        FileInfoBean f2 = (FileInfoBean)o2;
        String s1 = f1.getFileName();
        // String.replace changes every occurrence of the first character, not just the first one,
        // so "abca" becomes "AbcA". An empty name throws StringIndexOutOfBoundsException from
        // substring(0, 1), and a null name throws NullPointerException.
        s1 = s1.replace(s1.substring(0, 1), s1.substring(0, 1).toUpperCase());
        String s2 = f2.getFileName();
        s2 = s2.replace(s2.substring(0, 1), s2.substring(0, 1).toUpperCase());
        // compareTo is case-sensitive, so after the change "Zeta" still sorts before "alpha" only
        // if its first letter stays lower in code-point order; here "Alpha" < "Zeta".
        return s1.compareTo(s2);
    }
}
