package cn.com.taltenia.fdbl.bean.xcba;

import java.io.Serializable;

/**
 * An attachment of getWenshuFileList's fileList: id, file name and making time (zzsj, yyyyMMddHHmmss).
 */
public class XcbaFujian implements Serializable {
    private String id;
    private String fileName;
    private String zzsj;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getZzsj() {
        return zzsj;
    }

    public void setZzsj(String zzsj) {
        this.zzsj = zzsj;
    }
}
