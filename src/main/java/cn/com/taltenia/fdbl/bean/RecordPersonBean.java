/*
 * Holds one person tied to a record as a serializable bean. Every field but the age is text, and
 * none is checked here, so codes, dates and numbers are stored exactly as given.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * One person of a record (笔录人员), the screen-side form of the T_BL_RY row (db.table.TBlRyDB).
 * Codes (zjlx, xb, mz, whcd, zzsf) are dictionary codes; zzsf may hold several, comma-separated.
 */
public class RecordPersonBean implements Serializable {
    private String id; // 人员id
    /**
     * blid ties the person to their record; one record can have several people, each with their
     * own id.
     */
    private String blid; // 笔录id
    private String xm; // 姓名
    private String zjlx; // 证件类型
    private String zjhm; // 证件号码
    /**
     * csrq is the birth date as text, and it is not linked to nl. Setting one does not update the
     * other.
     */
    private String csrq; // 出生日期
    private String xb; // 性别
    /**
     * A primitive int cannot be null, so 0 stands for an empty age. A real age of 0 cannot be told
     * apart from not filled.
     */
    private int nl; // 年龄, 0 = 未填
    private String mz; // 民族
    private String whcd; // 文化程度
    private String gzdw; // 工作单位
    private String zw; // 职务
    private String phone; // 联系电话
    /**
     * zzsf can hold several comma-separated codes, so split it before looking each one up instead
     * of treating it as a single code.
     */
    private String zzsf; // 政治身份
    private String hjd; // 户籍地
    private String xzd; // 现住地
    /**
     * ryjs and roleType are stored as the text given, with no check against allowed values here.
     */
    private String ryjs; // 人员角色 (RyjsEnum)
    private String roleType; // 人员类型 (个人/单位)

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBlid() {
        return blid;
    }

    public void setBlid(String blid) {
        this.blid = blid;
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

    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public int getNl() {
        return nl;
    }

    /**
     * Any int is accepted, including 0, which means empty, and negative values.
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

    public String getRyjs() {
        return ryjs;
    }

    public void setRyjs(String ryjs) {
        this.ryjs = ryjs;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

}
