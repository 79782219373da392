/*
 * Carries the data for one printed record: a single BlData, a list of RyData entries and a few
 * print options, all held in public fields that callers read and write directly. The two nested
 * classes are filled through all-argument constructors that replace a null in most optional text
 * fields with a default, so printing code can read those fields without null checks. The setters
 * skip that defaulting and store whatever they are given, null included. BlData.CJSJ and
 * BlData.XGSJ are not constructor arguments, so they stay null unless a setter assigns them.
 */
package cn.com.taltenia.fdbl.bean;

import java.util.List;

/**
 * No constructor is declared, so every field starts as null and must be assigned by the caller
 * before the bean is read.
 */
public class BiluDataBean {

    /**
     * Holds the single record body; it is null until a caller assigns a BlData built through its
     * constructor.
     */
    public BlData blData;
    /**
     * Entries keep the order in which the caller adds them; the list itself is null until
     * assigned, so readers should check it before iterating.
     */
    public List<RyData> ryDataList;
    /** 笔录打印设置 */
    public PrintConfigBean biluConfig;
    /** 二维码设置 */
    public String isQrCode;
    /**
     * Like isQrCode, this flag is typed as String rather than boolean, so callers compare text
     * values instead of testing true or false.
     */
    public String isZaay;
    /** 文件类型 */
    public String fileType;
    /** 笔录类型名称*/
    public String bllxName;
    /**
     * Kept as plain text; nothing in this class parses or checks its format.
     */
    public String blTime;


    /**
     * 笔录内容
     */
    public static class BlData {

        /**
         * Fields are package-private: code in this package can touch them directly, and code
         * elsewhere has to go through the getters and setters.
         */
        String GZRY1XM;
        String GZRY1DW;
        String BLLX;
        String WHDD;
        String KSSJ;
        String JSSJ;
        /**
         * XWCS is the only numeric field and defaults to 0 instead of null when left unset.
         */
        int XWCS ;
        String XWDXLX;
        String DAFS;
        String WDNR;
        String CYRY1_ID;
        String CYRY2_ID;
        String SYMD;
        String JCDXMC;
        String QTR;
        String ID;

        /**
         * CJSJ and XGSJ have no constructor parameters, so they stay null until setCJSJ or setXGSJ
         * is called.
         */
        String CJSJ;
        String XGSJ;
        String CSZL;
        String KLSJ;
        String WSBH;
        String SBQK;
        String WZAY;
        String DSR;
        String DSRDLR;
        String XWFS;

        /**
         * Like every setter in this class, setXWFS stores the argument as given, so setXWFS(null)
         * leaves null where the constructor would have stored "".
         */
        public String getXWFS() {
            return XWFS;
        }

        public void setXWFS(String XWFS) {
            this.XWFS = XWFS;
        }

        public String getGZRY1XM() {
            return GZRY1XM;
        }

        public void setGZRY1XM(String GZRY1XM) {
            this.GZRY1XM = GZRY1XM;
        }

        public String getGZRY1DW() {
            return GZRY1DW;
        }

        public void setGZRY1DW(String GZRY1DW) {
            this.GZRY1DW = GZRY1DW;
        }

        public String getBLLX() {
            return BLLX;
        }

        public void setBLLX(String BLLX) {
            this.BLLX = BLLX;
        }

        public String getWHDD() {
            return WHDD;
        }

        public void setWHDD(String WHDD) {
            this.WHDD = WHDD;
        }

        public String getKSSJ() {
            return KSSJ;
        }

        public void setKSSJ(String KSSJ) {
            this.KSSJ = KSSJ;
        }

        public String getJSSJ() {
            return JSSJ;
        }

        public void setJSSJ(String JSSJ) {
            this.JSSJ = JSSJ;
        }

        public int getXWCS() {
            return XWCS;
        }

        public void setXWCS(int XWCS) {
            this.XWCS = XWCS;
        }

        public String getXWDXLX() {
            return XWDXLX;
        }

        public void setXWDXLX(String XWDXLX) {
            this.XWDXLX = XWDXLX;
        }

        public String getDAFS() {
            return DAFS;
        }

        public void setDAFS(String DAFS) {
            this.DAFS = DAFS;
        }

        public String getWDNR() {
            return WDNR;
        }

        public void setWDNR(String WDNR) {
            this.WDNR = WDNR;
        }

        public String getCYRY1_ID() {
            return CYRY1_ID;
        }

        public void setCYRY1_ID(String CYRY1_ID) {
            this.CYRY1_ID = CYRY1_ID;
        }

        public String getCYRY2_ID() {
            return CYRY2_ID;
        }

        public void setCYRY2_ID(String CYRY2_ID) {
            this.CYRY2_ID = CYRY2_ID;
        }

        public String getSYMD() {
            return SYMD;
        }

        public void setSYMD(String SYMD) {
            this.SYMD = SYMD;
        }

        public String getJCDXMC() {
            return JCDXMC;
        }

        public void setJCDXMC(String JCDXMC) {
            this.JCDXMC = JCDXMC;
        }

        public String getQTR() {
            return QTR;
        }

        public void setQTR(String QTR) {
            this.QTR = QTR;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCJSJ() {
            return CJSJ;
        }

        public void setCJSJ(String CJSJ) {
            this.CJSJ = CJSJ;
        }

        public String getXGSJ() {
            return XGSJ;
        }

        public void setXGSJ(String XGSJ) {
            this.XGSJ = XGSJ;
        }

        public String getCSZL() {
            return CSZL;
        }

        public void setCSZL(String CSZL) {
            this.CSZL = CSZL;
        }

        public String getKLSJ() {
            return KLSJ;
        }

        public void setKLSJ(String KLSJ) {
            this.KLSJ = KLSJ;
        }

        public String getWSBH() {
            return WSBH;
        }

        public void setWSBH(String WSBH) {
            this.WSBH = WSBH;
        }

        public String getSBQK() {
            return SBQK;
        }

        public void setSBQK(String SBQK) {
            this.SBQK = SBQK;
        }

        public String getWZAY() {
            return WZAY;
        }

        public void setWZAY(String WZAY) {
            this.WZAY = WZAY;
        }

        public String getDSR() {
            return DSR;
        }

        public void setDSR(String DSR) {
            this.DSR = DSR;
        }

        public String getDSRDLR() {
            return DSRDLR;
        }

        public void setDSRDLR(String DSRDLR) {
            this.DSRDLR = DSRDLR;
        }

        public BlData(String ID, String GZRY1XM, String GZRY1DW, String BLLX, String WHDD, String KSSJ,
                      String JSSJ, int XWCS, String XWDXLX, String DAFS, String WDNR, String CYRY1_ID,
                      String CYRY2_ID, String SYMD, String JCDXMC, String QTR,
                      String CSZL, String KLSJ, String WSBH, String SBQK,String WZAY,String DSR,String DSRDLR,String XWFS) {
            // The parameter order differs from the field order, with ID first, so arguments must
            // follow the constructor's list. ID through CYRY1_ID are stored exactly as passed and
            // may be null.
            this.ID = ID;
            this.GZRY1XM = GZRY1XM;
            this.GZRY1DW = GZRY1DW;
            this.BLLX = BLLX;
            this.WHDD = WHDD;
            this.KSSJ = KSSJ;
            this.JSSJ = JSSJ;
            this.XWCS = XWCS;
            this.XWDXLX = XWDXLX;
            this.DAFS = DAFS;
            this.WDNR = WDNR;
            this.CYRY1_ID = CYRY1_ID;
            // From CYRY2_ID onward each null argument becomes "", so these twelve fields are never
            // null right after construction; for example, passing SYMD = null leaves getSYMD()
            // returning "".
            this.CYRY2_ID = CYRY2_ID == null ? "" : CYRY2_ID;
            this.SYMD = SYMD == null ? "" : SYMD;
            this.JCDXMC = JCDXMC == null ? "" : JCDXMC;
            this.QTR = QTR == null ? "" : QTR;
            this.CSZL = CSZL == null ? "" : CSZL;
            this.KLSJ = KLSJ == null ? "" : KLSJ;
            this.WSBH = WSBH == null ? "" : WSBH;
            this.SBQK = SBQK == null ? "" : SBQK;
            this.WZAY = WZAY == null ? "" : WZAY;
            this.DSR = DSR == null ? "" : DSR;
            this.DSRDLR = DSRDLR == null ? "" : DSRDLR;
            this.XWFS = XWFS == null ? "" : XWFS;
        }
    }


    public static class RyData {

        /**
         * Package-private like BlData's fields. There is no no-arg constructor, so instances come
         * only from the 16-argument constructor below.
         */
        String ID;
        String ZJLX;
        String ZJHM;
        String XM;
        String XB;
        String CSRQ;
        String NL;
        String MZ;
        String WHCD;
        String GZDW;
        String LXDH;
        String ZZMM;
        String ZZSF;

        String HJDXZ;
        String XZDXZ;
        String RYLX;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getZJLX() {
            return ZJLX;
        }

        public void setZJLX(String ZJLX) {
            this.ZJLX = ZJLX;
        }

        public String getZJHM() {
            return ZJHM;
        }

        public void setZJHM(String ZJHM) {
            this.ZJHM = ZJHM;
        }

        public String getXM() {
            return XM;
        }

        public void setXM(String XM) {
            this.XM = XM;
        }

        public String getXB() {
            return XB;
        }

        public void setXB(String XB) {
            this.XB = XB;
        }

        public String getCSRQ() {
            return CSRQ;
        }

        public void setCSRQ(String CSRQ) {
            this.CSRQ = CSRQ;
        }

        public String getNL() {
            return NL;
        }

        public void setNL(String NL) {
            this.NL = NL;
        }

        public String getMZ() {
            return MZ;
        }

        public void setMZ(String MZ) {
            this.MZ = MZ;
        }

        public String getWHCD() {
            return WHCD;
        }

        public void setWHCD(String WHCD) {
            this.WHCD = WHCD;
        }

        public String getGZDW() {
            return GZDW;
        }

        public void setGZDW(String GZDW) {
            this.GZDW = GZDW;
        }

        public String getLXDH() {
            return LXDH;
        }

        public void setLXDH(String LXDH) {
            this.LXDH = LXDH;
        }

        public String getZZMM() {
            return ZZMM;
        }

        public void setZZMM(String ZZMM) {
            this.ZZMM = ZZMM;
        }

        public String getZZSF() {
            return ZZSF;
        }

        public void setZZSF(String ZZSF) {
            this.ZZSF = ZZSF;
        }

        public String getHJDXZ() {
            return HJDXZ;
        }

        public void setHJDXZ(String HJDXZ) {
            this.HJDXZ = HJDXZ;
        }

        public String getXZDXZ() {
            return XZDXZ;
        }

        public void setXZDXZ(String XZDXZ) {
            this.XZDXZ = XZDXZ;
        }

        public String getRYLX() {
            return RYLX;
        }

        public void setRYLX(String RYLX) {
            this.RYLX = RYLX;
        }

        public RyData(String ID, String ZJLX, String ZJHM, String XM, String XB, String CSRQ, String NL,
                      String MZ, String WHCD, String GZDW, String LXDH, String ZZMM, String ZZSF,
                      String HJDXZ, String XZDXZ, String RYLX) {
            // ID, XM and NL are stored as passed, so unlike the other fields they can still be
            // null after construction.
            this.ID = ID;
            // A null ZJLX becomes "111" rather than "", so getZJLX() returns that code when none
            // was supplied.
            this.ZJLX = ZJLX == null ? "111" : ZJLX;
            // From here, most null arguments become "". The exception is RYLX, which gets its own
            // default below.
            this.ZJHM = ZJHM == null ? "" : ZJHM;
            this.XM = XM;
            this.XB = XB == null ? "" : XB;
            this.CSRQ = CSRQ == null ? "" : CSRQ;
            this.NL = NL;
            this.MZ = MZ == null ? "" : MZ;
            this.WHCD = WHCD == null ? "" : WHCD;
            this.GZDW = GZDW == null ? "" : GZDW;
            this.LXDH = LXDH == null ? "" : LXDH;
            this.ZZMM = ZZMM == null ? "" : ZZMM;
            this.ZZSF = ZZSF == null ? "" : ZZSF;
            this.HJDXZ = HJDXZ == null ? "" : HJDXZ;
            this.XZDXZ = XZDXZ == null ? "" : XZDXZ;
            // A null RYLX becomes "0", so getRYLX() returns "0" for a person built without a type.
            this.RYLX = RYLX == null ? "0" : RYLX;
        }

    }



}
