/*
 * Carries a user id, a wsLxId and content text, set either through the constructor or through the
 * setters.
 */
package cn.com.taltenia.fdbl.bean;

public class PdfTip {

    String userId;
    String wsLxId;
    String content;

    /**
     * Leaves all three fields null, for callers that fill them later through the setters.
     */
    public PdfTip() {
    }

    /**
     * Stores the three arguments as given, in the order userId, wsLxId, content.
     */
    public PdfTip(String userId, String wsLxId, String content) {
        this.userId = userId;
        this.wsLxId = wsLxId;
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWsLxId() {
        return wsLxId;
    }

    public void setWsLxId(String wsLxId) {
        this.wsLxId = wsLxId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
