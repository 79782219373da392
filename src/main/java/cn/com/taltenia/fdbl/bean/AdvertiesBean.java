/*
 * Getter/setter holder for an advertisement record: an image id, a link, a display duration, a
 * validity window and a download path. Times are kept as raw strings; nothing here parses or
 * checks them.
 */
package cn.com.taltenia.fdbl.bean;

public class AdvertiesBean {

    private String id;
    /**
     * Stays 0 when never set.
     */
    private int stop_time;//停留时间
    private String img_id;//图片ID
    private String href;
    /**
     * Start and end are separate strings; nothing here enforces that start comes before end.
     */
    private String val_start_time;//有效开始时间
    private String val_end_time;//有效结束时间
    private String downLoadUrl;//文件下载路径

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStop_time() {
        return stop_time;
    }

    public void setStop_time(int stop_time) {
        this.stop_time = stop_time;
    }

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getVal_start_time() {
        return val_start_time;
    }

    public void setVal_start_time(String val_start_time) {
        this.val_start_time = val_start_time;
    }

    public String getVal_end_time() {
        return val_end_time;
    }

    public void setVal_end_time(String val_end_time) {
        this.val_end_time = val_end_time;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }
}
