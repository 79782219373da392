/*
 * Holds a file reference in one of several forms: a web URL with a file code, a local path, a path
 * with a code, or a path with an MD5 value. Each static factory fills only its own subset of the
 * fields and leaves the rest null, so readers must know which factory built the bean.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.File;

public class CodeDbBean {
    public String webUrl;
    public String filePath;
    public String fileCode;
    public String fileMd5;

    /**
     * Sets only webUrl and fileCode, so getFile() returns null for a bean built this way.
     */
    public static CodeDbBean getDownloadFile(String webUrl, String fileCode) {
        CodeDbBean codeDbBean = new CodeDbBean();
        codeDbBean.webUrl = webUrl;
        codeDbBean.fileCode = fileCode;
        return codeDbBean;
    }

    /**
     * Uses File.getPath, which returns the path as the File was built, so a relative File gives a
     * relative filePath.
     */
    public static CodeDbBean getCodeFile(File file) {
        CodeDbBean codeDbBean = new CodeDbBean();
        codeDbBean.filePath = file.getPath();
        return codeDbBean;
    }

    public static CodeDbBean getCodeFile(String filePath) {
        CodeDbBean codeDbBean = new CodeDbBean();
        codeDbBean.filePath = filePath;
        return codeDbBean;
    }

    public static CodeDbBean uploadEscapedFile(String filePath, String fileMd5) {
        CodeDbBean codeDbBean = new CodeDbBean();
        codeDbBean.filePath = filePath;
        codeDbBean.fileMd5 = fileMd5;
        return codeDbBean;
    }


    public static CodeDbBean getCodeFile(String filePath, String fileCode) {
        CodeDbBean codeDbBean = new CodeDbBean();
        codeDbBean.filePath = filePath;
        codeDbBean.fileCode = fileCode;
        return codeDbBean;
    }

    /**
     * Returns null when filePath is unset, for example on a bean from getDownloadFile. Otherwise
     * it builds a new File each call without checking whether the file exists.
     */
    public File getFile() {
        if (filePath == null)
            return null;
        return new File(filePath);
    }
}
