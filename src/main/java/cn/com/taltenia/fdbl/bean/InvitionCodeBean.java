/*
 * Holds the user's invitation code together with the link used to share it.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * The user's invitation code and share link (queryUserInviteInfo / queryShareUrl).
 */
public class InvitionCodeBean implements Serializable {
    private String invitationCode;
    /**
     * shareUrl is stored exactly as received and is not checked or encoded here.
     */
    private String shareUrl;

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
