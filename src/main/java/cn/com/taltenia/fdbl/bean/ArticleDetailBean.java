/*
 * Holds the detail of one article, read by id, as a serializable bean with plain accessors.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * An article's detail: title and HTML content.
 */
public class ArticleDetailBean implements Serializable {
    private String id;
    private String title;
    /**
     * content is stored exactly as received and is not escaped or changed here.
     */
    private String content;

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
}
