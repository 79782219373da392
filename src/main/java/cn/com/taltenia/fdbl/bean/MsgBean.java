/*
 * Holds one system message as a serializable bean with plain getters and setters and no logic.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * A system message of queryUserMessages' sysInfoList.
 */
public class MsgBean implements Serializable {
    private String id;
    private String title;
    private String content;
    /**
     * createDate is kept as the text received and is never turned into a date here.
     */
    private String createDate;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

}
