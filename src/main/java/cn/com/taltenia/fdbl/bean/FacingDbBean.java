package cn.com.taltenia.fdbl.bean;

import com.alibaba.fastjson.JSON;

/**
 * What the sharing phone puts in its QR code for a face-to-face share of the wanted-person
 * database: its address on the hotspot, the hotspot's name and password, and the file.
 */
public class FacingDbBean {

    private String ipAdress;
    private String fileName;
    private String fileMd5;
    private String ssid;
    private String pwd;
    /** Size of the shared file as shown to the receiver (e.g. "12.5MB"); set by the sharing side. */
    private String fileSize;

    public static FacingDbBean getBean(String ipAdress, String fileName, String fileMd5, String ssid, String pwd) {
        FacingDbBean bean = new FacingDbBean();
        bean.ipAdress = ipAdress;
        bean.fileName = fileName;
        bean.fileMd5 = fileMd5;
        bean.ssid = ssid;
        bean.pwd = pwd;
        return bean;
    }

    /**
     * Reads the text of a scanned QR code; null when it is not such a bean.
     */
    public static FacingDbBean getBean(String text) {
        try {
            return JSON.parseObject(text, FacingDbBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public String getIpAdress() {
        return ipAdress;
    }

    public void setIpAdress(String ipAdress) {
        this.ipAdress = ipAdress;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
