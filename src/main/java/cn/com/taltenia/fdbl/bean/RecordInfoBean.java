/*
 * Holds the fields of one record: many string fields, the timing strings kssj and jssj, an int
 * xwcs, and a list of UploadFujianBean attachments. Each value passes through its getter and
 * setter unchanged, except that getKssj and getJssj turn null into an empty string. The class
 * implements Serializable so the record can be written as one object.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;
import java.util.List;

public class RecordInfoBean implements Serializable {
    private String ay; //案源
    private String ayType; // 案件类型
    private String qtr;
    private String symd;
    private String bllx;
    private String badw;
    private String whdd;
    private String id;
    private String password;
    private String kssj;
    private String jssj;
    private String dafs;
    private String fl;
    private String jcdxmc;
    /**
     * The fields from here through docAttachments have package access, so code in this package can
     * read or set them directly, without the accessors.
     */
    String qtlhgxr;
    String qtlhdlr;
    String wzay;
    String sqbk;
    String wsbh;
    String cszl;
    String cjsj;
    String xgsj;
    String klsj;
    List<UploadFujianBean> docAttachments;

    /**
     * As an int it starts at 0 on a new instance, so a bean whose xwcs is never set falls into the
     * 0 case named in the comment.
     */
    private int xwcs; // xwcs = 0 代表是正式笔录

    public List<UploadFujianBean> getDocAttachments() {
        return docAttachments;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getDocAttachments; null is accepted as is.
     */
    public void setDocAttachments(List<UploadFujianBean> docAttachments) {
        this.docAttachments = docAttachments;
    }

    /**
     * klsj, xgsj and cjsj are plain strings; unlike kssj and jssj, their getters return null when
     * the field is unset.
     */
    public String getKlsj() {
        return klsj;
    }

    public void setKlsj(String klsj) {
        this.klsj = klsj;
    }

    public String getXgsj() {
        return xgsj;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }

    public String getCjsj() {
        return cjsj;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public String getCszl() {
        return cszl;
    }

    public void setCszl(String cszl) {
        this.cszl = cszl;
    }

    public String getWsbh() {
        return wsbh;
    }

    public void setWsbh(String wsbh) {
        this.wsbh = wsbh;
    }

    public String getSqbk() {
        return sqbk;
    }

    public void setSqbk(String sqbk) {
        this.sqbk = sqbk;
    }

    public String getWzay() {
        return wzay;
    }

    public void setWzay(String wzay) {
        this.wzay = wzay;
    }

    public String getQtlhgxr() {
        return qtlhgxr;
    }

    public void setQtlhgxr(String qtlhgxr) {
        this.qtlhgxr = qtlhgxr;
    }

    public String getQtlhdlr() {
        return qtlhdlr;
    }

    public void setQtlhdlr(String qtlhdlr) {
        this.qtlhdlr = qtlhdlr;
    }

    public String getJcdxmc() {
        return jcdxmc;
    }

    public void setJcdxmc(String jcdxmc) {
        this.jcdxmc = jcdxmc;
    }

    public String getQtr() {
        return qtr;
    }

    public void setQtr(String qtr) {
        this.qtr = qtr;
    }

    public String getSymd() {
        return symd;
    }

    public void setSymd(String symd) {
        this.symd = symd;
    }

    public String getBllx() {
        return bllx;
    }

    public void setBllx(String bllx) {
        this.bllx = bllx;
    }

    public String getBadw() {
        return badw;
    }

    public void setBadw(String badw) {
        this.badw = badw;
    }

    public String getWhdd() {
        return whdd;
    }

    public void setWhdd(String whdd) {
        this.whdd = whdd;
    }

    public String getKssj() {
        // Null maps to an empty string so that callers can concatenate or compare without a null
        // check; a stored empty string comes back as is. Example: on a fresh bean getKssj gives ""
        // while getAy gives null.
        if(kssj==null){
            return "";
        }
        return kssj;
    }

    public void setKssj(String kssj) {
        this.kssj = kssj;
    }

    public String getJssj() {
        // Same null-to-empty rule as getKssj; the field itself keeps null, and only the returned
        // value changes.
        if(jssj==null){
            return "";
        }
        return jssj;
    }

    public void setJssj(String jssj) {
        this.jssj = jssj;
    }

    public int getXwcs() {
        return xwcs;
    }

    public void setXwcs(int xwcs) {
        this.xwcs = xwcs;
    }

    public String getDafs() {
        return dafs;
    }

    public void setDafs(String dafs) {
        this.dafs = dafs;
    }

    public String getAy() {
        return ay;
    }

    public void setAy(String ay) {
        this.ay = ay;
    }

    public String getFl() {
        return fl;
    }

    public void setFl(String fl) {
        this.fl = fl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public String getAyType() {
        return ayType;
    }

    public void setAyType(String ayType) {
        this.ayType = ayType;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
