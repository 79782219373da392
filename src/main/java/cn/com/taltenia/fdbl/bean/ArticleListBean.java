/*
 * Holds one article list entry as a serializable bean with plain getters and setters and no
 * behaviour.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * An article of getArticleList's articleList. read is "1" once opened; imageId is the picture passed on to the detail screen.
 */
public class ArticleListBean implements Serializable {
    private String id;
    private String title;
    private String imageId;
    private String createTime;
    /**
     * visits is a primitive int and reads 0 when it is missing from the source.
     */
    private int visits;
    /**
     * read is a text flag, not a boolean. A null or any value other than "1" means the article has
     * not been opened, so compare it with a string equals.
     */
    private String read;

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

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getVisits() {
        return visits;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }
}
