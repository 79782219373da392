/*
 * Holds one notice as a serializable bean. The same class serves both the server's notice list and
 * rows built from the local message table, so fields the source lacks stay null.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * A notice of getMessages' messages list; also a row of the message list built from TMessageDB.
 */
public class MessageBean implements Serializable {
    private String id;
    private String title;
    /**
     * contentUrl points to the notice body; only the address is held here, not the content.
     */
    private String contentUrl;
    /**
     * beginTime, endTime and createTime are text and are not parsed here, so comparing them relies
     * on the format they arrive in.
     */
    private String beginTime;
    private String endTime;
    private String createTime;
    /**
     * readStatus is a string flag and is null when the source had no value; compare it as text.
     */
    private String readStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }
}
