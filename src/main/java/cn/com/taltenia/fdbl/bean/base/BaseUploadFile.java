/*
 * Holds a file path and file name as public fields that start null.
 */
package cn.com.taltenia.fdbl.bean.base;

public class BaseUploadFile {

    public String path;

    public String name;//文件名称

}
