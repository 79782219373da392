/*
 * Maps one row of T_BL_BL to an object for the xUtils DbUtils layer, with one field per column and
 * a getter and setter pair for each. Most columns are Strings, times included, so their format is
 * whatever the caller writes; xwcs is the only numeric column. toString builds a one-line text
 * form of most of the fields.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 笔录
 */
@Table(name = "T_BL_BL")
public class TBlBlDB {

   //主键
   @Id(column = "ID")
   private String id;
   //笔录类型
   @Column(column = "BLLX")
   private String bllx;
   //案由
   @Column(column = "AY")
   private String ay;
   //案由类型
   @Column(column = "AYTYPE")
   private String ayType;
   //办案单位
   @Column(column = "BADW")
   private String badw;
   @Column(column = "WHDD")
   private String whdd;
   //开始时间
   @Column(column = "KSSJ")
   private String kssj;
   //结束时间
   @Column(column = "JSSJ")
   private String jssj;
   /**
    * xwcs is an int, so an object whose xwcs was never set holds 0, not null, and an unset count
    * cannot be told apart from a stored zero.
    */
   @Column(column = "XWCS")
   private int xwcs;
   @Column(column = "DAFS")
   private String dafs;
   //笔录密码
   @Column(column = "PASSWORD")
   private String password;
   //创建人id
   @Column(column = "CREATE_USERID")
   private String createUserid;
   @Column(column = "JCDXMC")
   private String jcdxmc;
   @Column(column = "SYMD")
   private String symd;
   //其他人
   @Column(column = "QTR")
   private String qtr;
   //开录時間
   @Column(column = "KLSJ")
   private String klsj;
   @Column(column = "WSBH")
   private String wsbh;
   @Column(column = "SBQK")
   private String sbqk;
   @Column(column = "CSZL")
   private String cszl;
   //创建时间
   @Column(column = "CJSJ")
   String cjsj;
   //修改时间
   @Column(column = "XGSJ")
   String xgsj;
   /**
    * Like cjsj and xgsj above and the two fields below, wzay has no access modifier, so classes in
    * this package can read and write it directly as well as through its accessors.
    */
   @Column(column = "WZAY")
   String wzay;
   @Column(column = "QTLHGXR")
   String qtlhgxr;
   @Column(column = "QTLHDLR")
   String qtlhdlr;

    /**
     * Creation and change times are plain Strings that this class neither stamps nor updates, so
     * whatever saves a row must set cjsj and xgsj itself.
     */
    public String getCjsj() {
        return cjsj;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public String getXgsj() {
        return xgsj;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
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

    public String getQtr() { return qtr; }

  public void setQtr(String qtr) { this.qtr = qtr; }

  public String getJcdxmc() {
    return jcdxmc;
  }

  public void setJcdxmc(String jcdxmc) {
    this.jcdxmc = jcdxmc;
  }

  public String getSymd() {
    return symd;
  }

  public void setSymd(String symd) {
    this.symd = symd;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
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
    return kssj;
  }

  public void setKssj(String kssj) {
    this.kssj = kssj;
  }

  public String getJssj() {
    return jssj;
  }

  public void setJssj(String jssj) {
    this.jssj = jssj;
  }

  /**
   * Returns a primitive, so callers need no null check here, unlike the String getters, which
   * return null for any field never set.
   */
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

  public String getCreateUserid() {
    return createUserid;
  }

  public void setCreateUserid(String createUserid) {
    this.createUserid = createUserid;
  }

  public String getAy() {
    return ay;
  }

  public void setAy(String ay) {
    this.ay = ay;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getKlsj() {
    return klsj;
  }

  public void setKlsj(String klsj) {
    this.klsj = klsj;
  }

  public String getWsbh() {
    return wsbh;
  }

  public void setWsbh(String wsbh) {
    this.wsbh = wsbh;
  }

  public String getSbqk() {
    return sbqk;
  }

  public void setSbqk(String sbqk) {
    this.sbqk = sbqk;
  }

  public String getCszl() {
    return cszl;
  }

  public void setCszl(String cszl) {
    this.cszl = cszl;
  }

  public String getAyType() {
    return ayType;
  }

  public void setAyType(String ayType) {
    this.ayType = ayType;
  }

  /**
   * Concatenates the fields from id through cszl in declaration order into a TBlBlDB{...} string.
   * Each String value is wrapped in single quotes and a null one prints as 'null', while xwcs
   * appears bare because it is an int; for example, id "A1" and xwcs 2 give TBlBlDB{id='A1', ...
   * xwcs=2, ...}. cjsj, xgsj, wzay, qtlhgxr and qtlhdlr are not part of the output.
   */
  @Override
  public String toString() {
    return "TBlBlDB{" +
            "id='" + id + '\'' +
            ", bllx='" + bllx + '\'' +
            ", ay='" + ay + '\'' +
            ", ayType='" + ayType + '\'' +
            ", badw='" + badw + '\'' +
            ", whdd='" + whdd + '\'' +
            ", kssj='" + kssj + '\'' +
            ", jssj='" + jssj + '\'' +
            ", xwcs=" + xwcs +
            ", dafs='" + dafs + '\'' +
            ", password='" + password + '\'' +
            ", createUserid='" + createUserid + '\'' +
            ", jcdxmc='" + jcdxmc + '\'' +
            ", symd='" + symd + '\'' +
            ", qtr='" + qtr + '\'' +
            ", klsj='" + klsj + '\'' +
            ", wsbh='" + wsbh + '\'' +
            ", sbqk='" + sbqk + '\'' +
            ", cszl='" + cszl + '\'' +
            '}';
  }

  public void TBlBlDB() {

  }
}
