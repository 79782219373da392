/*
 * Holds one article comment as a serializable data holder with plain getters and setters and no
 * logic.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * A comment on an article. thumbUp is "1" when the user has liked it.
 */
public class ArticleCommentBean implements Serializable {
    private String id;
    private String realName;
    private String content;
    private String createTime;
    /**
     * likeCount is a primitive int, so it reads 0 when the source gave no value.
     */
    private int likeCount;
    /**
     * thumbUp is text, not a boolean, so compare it as a string and allow for null when it is
     * unset.
     */
    private String thumbUp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getThumbUp() {
        return thumbUp;
    }

    public void setThumbUp(String thumbUp) {
        this.thumbUp = thumbUp;
    }
}
