/*
 * Holds ten string values about a user, among them invitePoint, sharePoint, advicePoint,
 * userPoints, sysInfoNum, vipStatus, the vip begin and end dates and authorizedUnitInfo, each with
 * a getter and a setter that pass the value through unchanged.
 */
package cn.com.taltenia.fdbl.bean;

public class MineUsreBean {
    /**
     * Fields have package access, so classes in this package can read or set them directly,
     * without the accessors.
     */
    String invitePoint;
    String sharePoint;
    String advicePoint;
    String id;
    /**
     * Point values are kept as strings, so sums or comparisons need parsing by the caller; no
     * conversion happens here.
     */
    String userPoints;
    String sysInfoNum;
    String vipStatus;
    String vipBeginDate;
    /**
     * No check ties vipEndDate to vipBeginDate or to vipStatus; each one is set on its own.
     */
    String vipEndDate;
    String authorizedUnitInfo;

    public String getAuthorizedUnitInfo() {
        return authorizedUnitInfo;
    }

    public void setAuthorizedUnitInfo(String authorizedUnitInfo) {
        this.authorizedUnitInfo = authorizedUnitInfo;
    }

    public String getInvitePoint() {
        return invitePoint;
    }

    public void setInvitePoint(String invitePoint) {
        this.invitePoint = invitePoint;
    }

    public String getSharePoint() {
        return sharePoint;
    }

    public void setSharePoint(String sharePoint) {
        this.sharePoint = sharePoint;
    }

    public String getAdvicePoint() {
        return advicePoint;
    }

    public void setAdvicePoint(String advicePoint) {
        this.advicePoint = advicePoint;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserPoints() {
        return userPoints;
    }

    public void setUserPoints(String userPoints) {
        this.userPoints = userPoints;
    }

    public String getSysInfoNum() {
        return sysInfoNum;
    }

    public void setSysInfoNum(String sysInfoNum) {
        this.sysInfoNum = sysInfoNum;
    }

    public String getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getVipBeginDate() {
        return vipBeginDate;
    }

    public void setVipBeginDate(String vipBeginDate) {
        this.vipBeginDate = vipBeginDate;
    }

    public String getVipEndDate() {
        return vipEndDate;
    }

    public void setVipEndDate(String vipEndDate) {
        this.vipEndDate = vipEndDate;
    }
}
