/*
 * Serializable screen-side form of one video interview record, holding the person's identity
 * fields, the two officers, the handling unit, start and end times, the video and H5 addresses,
 * the question-and-answer text and the creator's id. Every field is a String and no setter checks
 * or converts its value, so dates, age and codes keep whatever format the caller gives them. The
 * three constructors fill different subsets of fields and leave the rest null until a setter runs.
 */
package cn.com.taltenia.fdbl.bean.spxw;

import java.io.Serializable;

/**
 * Video interview record (视频询问) detail; the screen-side form of the T_SPXW row (db.table.spxw.TSPXW).
 */
public class SpxwDetail implements Serializable {
    private String id;
    private String xm; // 姓名
    private String zjlx; // 证件类型
    private String zjhm; // 证件号码
    private String csrq; // 出生日期
    private String xb; // 性别
    /**
     * Age is kept as text here, unlike the int NL column of TBlRyDB, so nothing here parses it or
     * limits it to a range.
     */
    private String nl; // 年龄
    private String mz; // 民族
    private String hjd; // 户籍地
    private String mj1; // 民警1
    private String mj2; // 民警2
    private String badw; // 办案单位
    /**
     * Start and end times are plain strings; no format is enforced and nothing here checks that
     * the end comes after the start.
     */
    private String blkssj; // 开始时间
    private String bljssj; // 结束时间
    private String videoUri;
    private String wdnr; // 问答内容
    private String h5Uri;
    private String createdUserId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getNl() {
        return nl;
    }

    public void setNl(String nl) {
        this.nl = nl;
    }

    public String getMz() {
        return mz;
    }

    public void setMz(String mz) {
        this.mz = mz;
    }

    public String getHjd() {
        return hjd;
    }

    public void setHjd(String hjd) {
        this.hjd = hjd;
    }

    public String getMj1() {
        return mj1;
    }

    public void setMj1(String mj1) {
        this.mj1 = mj1;
    }

    public String getMj2() {
        return mj2;
    }

    public void setMj2(String mj2) {
        this.mj2 = mj2;
    }

    public String getBadw() {
        return badw;
    }

    public void setBadw(String badw) {
        this.badw = badw;
    }

    public String getBlkssj() {
        return blkssj;
    }

    public void setBlkssj(String blkssj) {
        this.blkssj = blkssj;
    }

    public String getBljssj() {
        return bljssj;
    }

    public void setBljssj(String bljssj) {
        this.bljssj = bljssj;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getWdnr() {
        return wdnr;
    }

    public void setWdnr(String wdnr) {
        this.wdnr = wdnr;
    }

    public String getH5Uri() {
        return h5Uri;
    }

    public void setH5Uri(String h5Uri) {
        this.h5Uri = h5Uri;
    }

    public String getCreatedUserId() {
        return createdUserId;
    }

    public void setCreatedUserId(String createdUserId) {
        this.createdUserId = createdUserId;
    }

    /**
     * Short form that sets only id, name, start time and video address; the other fourteen fields
     * stay null, so any code that reads them must handle null.
     */
    public SpxwDetail(String id, String xm, String blkssj, String videoUri) {
        this.id = id;
        this.xm = xm;
        this.blkssj = blkssj;
        this.videoUri = videoUri;
    }

    /**
     * Leaves every field null; each value then has to come through its setter.
     */
    public SpxwDetail() {
    }

    /**
     * Carries only the id, with all other fields null.
     */
    public SpxwDetail(String id) {
        this.id = id;
    }
}
