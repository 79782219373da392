/*
 * xUtils entity for one person of a record, with one annotated field per column of T_BL_RY and a
 * getter and setter pair for each. Every column is a String except NL, which is an int, and no
 * accessor validates, trims or converts what it stores. A row belongs to its record only through
 * the BL_ID value, since the annotations declare no foreign key or uniqueness beyond the ID key.
 * Values such as birth date format or role type are whatever the caller sets.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 笔录人员表: one row per person of a record, linked to T_BL_BL by BL_ID. The String key is set
 * by the code before saving.
 */
@Table(name = "T_BL_RY")
public class TBlRyDB {

    /**
     * 主键
     */
    @Id(column = "ID")
    private String id;

    /**
     * 所属笔录ID
     */
    @Column(column = "BL_ID")
    private String blId;

    /**
     * 姓名
     */
    @Column(column = "XM")
    private String xm;

    /**
     * 证件类型
     */
    @Column(column = "ZJLX")
    private String zjlx;

    /**
     * 证件号码
     */
    @Column(column = "ZJHM")
    private String zjhm;

    /**
     * 出生日期, stored without dashes (19900102)
     */
    @Column(column = "CSRQ")
    private String csrq;

    /**
     * 性别
     */
    @Column(column = "XB")
    private String xb;

    /**
     * 年龄
     */
    @Column(column = "NL")
    private int nl;

    /**
     * 民族
     */
    @Column(column = "MZ")
    private String mz;

    /**
     * 文化程度
     */
    @Column(column = "WHCD")
    private String whcd;

    /**
     * 工作单位
     */
    @Column(column = "GZDW")
    private String gzdw;

    /**
     * 职务
     */
    @Column(column = "ZW")
    private String zw;

    /**
     * 联系电话
     */
    @Column(column = "PHONE")
    private String phone;

    /**
     * 政治身份
     */
    @Column(column = "ZZSF")
    private String zzsf;

    /**
     * 户籍地
     */
    @Column(column = "HJD")
    private String hjd;

    /**
     * 现住地
     */
    @Column(column = "XZD")
    private String xzd;

    /**
     * 人员类型
     */
    @Column(column = "RYLX")
    private String rylx;

    /**
     * 人员角色
     */
    @Column(column = "RYJS")
    private String ryjs;

    /**
     * 个人或单位
     */
    @Column(column = "ROLE_TYPE")
    private String roleType;

    public String getId() {
        return id;
    }

    /**
     * The key is stored exactly as given; nothing here generates it, so saving two people with the
     * same id makes them collide on the primary key.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getBlId() {
        return blId;
    }

    /**
     * The link to the record is only this stored value; a wrong or null id leaves the person
     * attached to no record, with nothing here to reject it.
     */
    public void setBlId(String blId) {
        this.blId = blId;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getZjlx() {
        return zjlx;
    }

    public void setZjlx(String zjlx) {
        this.zjlx = zjlx;
    }

    public String getZjhm() {
        return zjhm;
    }

    public void setZjhm(String zjhm) {
        this.zjhm = zjhm;
    }

    public String getCsrq() {
        return csrq;
    }

    /**
     * The value is stored as given; removing the dashes (1990-01-02 to 19900102) is the caller's
     * job, because no conversion happens here.
     */
    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    /**
     * NL is a primitive int, so an unset age reads as 0 and cannot be told apart from an age of 0.
     */
    public int getNl() {
        return nl;
    }

    /**
     * Any int is accepted, including negative values; no range is checked.
     */
    public void setNl(int nl) {
        this.nl = nl;
    }

    public String getMz() {
        return mz;
    }

    public void setMz(String mz) {
        this.mz = mz;
    }

    public String getWhcd() {
        return whcd;
    }

    public void setWhcd(String whcd) {
        this.whcd = whcd;
    }

    public String getGzdw() {
        return gzdw;
    }

    public void setGzdw(String gzdw) {
        this.gzdw = gzdw;
    }

    public String getZw() {
        return zw;
    }

    public void setZw(String zw) {
        this.zw = zw;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getZzsf() {
        return zzsf;
    }

    public void setZzsf(String zzsf) {
        this.zzsf = zzsf;
    }

    public String getHjd() {
        return hjd;
    }

    public void setHjd(String hjd) {
        this.hjd = hjd;
    }

    public String getXzd() {
        return xzd;
    }

    public void setXzd(String xzd) {
        this.xzd = xzd;
    }

    public String getRylx() {
        return rylx;
    }

    public void setRylx(String rylx) {
        this.rylx = rylx;
    }

    public String getRyjs() {
        return ryjs;
    }

    public void setRyjs(String ryjs) {
        this.ryjs = ryjs;
    }

    /**
     * Stored as free text; nothing here limits it to a fixed set of codes.
     */
    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

}
