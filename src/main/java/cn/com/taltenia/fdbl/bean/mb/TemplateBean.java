/*
 * Holds the metadata of one template as private fields with getters and setters. It covers id and
 * name, the creator and creation date, a download count, and several status flags stored as
 * strings, plus a TSUser object for the creator. It shares id, name, typeid, sourcetype,
 * shareStatus, bldlx, xwdxBh, isCollection and auditStatus with TempInfo. Unlike TempInfo, it has
 * no content or contentHead, so the template body is not part of this bean.
 */
package cn.com.taltenia.fdbl.bean.mb;

public class TemplateBean {

    private String bldlx;
    private String xwdxBh;
    /**
     * Like isCharge and lockStatus, this flag is the string "1" or "0", not a boolean, so callers
     * compare strings; null means it was never set.
     */
    private String isCollection;//我的收藏（1，是；0，不是）
    private String auditStatus;
    private String createBy;//创建人
    private String createDate;//创建时间
    /**
     * Stored as a String, so numeric use needs parsing, and Integer.parseInt throws
     * NumberFormatException on null or non-digit text.
     */
    private String downloadNum;//下载次数
    private String id;//模板编号
    private String isCharge;//是否收费（1，是；0，否）
    private String isSensitive;
    private String lockStatus;//锁定标识（1，是；0，否）
    private String name;//模板名称
    private String shareStatus;//分享状态 ( 1.企业分享 2.团体分享 3.个人分享 )
    private String sourcetype;//模板类型[0：机构模板  1：全国模板  2：地区模板]
    /**
     * The field name begins with a lowercase t, while its accessors are getTSUser and setTSUser.
     */
    private TSUser tSUser;//创建人信息
    private String typeid;//模板类别（类型）编号
    /**
     * Unlike the other fields, unit_id keeps its underscore in both the field name and the
     * accessor names.
     */
    private String unit_id;//所属机构

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getIsSensitive() {
        return isSensitive;
    }

    public void setIsSensitive(String isSensitive) {
        this.isSensitive = isSensitive;
    }

    public String getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(String isCharge) {
        this.isCharge = isCharge;
    }

    public String getBldlx() {
        return bldlx;
    }

    public void setBldlx(String bldlx) {
        this.bldlx = bldlx;
    }

    public String getXwdxBh() {
        return xwdxBh;
    }

    public void setXwdxBh(String xwdxBh) {
        this.xwdxBh = xwdxBh;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public TSUser getTSUser() {
        return this.tSUser;
    }

    public void setTSUser(TSUser tSUser) {
        this.tSUser = tSUser;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }
}
