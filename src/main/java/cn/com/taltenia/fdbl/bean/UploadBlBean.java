/*
 * Gathers one upload request into a single object: a list of attachment beans, the bllxName,
 * tplType and userId strings, and three nested record types (AY, BlData and a list of RyData). The
 * nested classes can only be built through their all-argument constructors, which replace many
 * null arguments with defaults, mostly the empty string. Those fields therefore read back non-null
 * unless a setter later stores null. The outer class has only the implicit no-argument constructor
 * and plain accessors, so its fields stay null until each setter is called.
 */
package cn.com.taltenia.fdbl.bean;

import java.util.List;

public class UploadBlBean {

    /**
     * Each element is an UploadFujianBean, whose fields hold a file id, name, base64 data, type,
     * path and modification time. The getter returns this same list object, so changes made
     * through it show up here.
     */
    List<UploadFujianBean> docAttachments;
    String bllxName;
    String tplType;
    /**
     * ajData, blData and ryDataList have no defaults, so their getters return null until the
     * matching setter runs.
     */
    AY ajData;
    BlData blData;
    List<RyData> ryDataList;
    String userId;


    public List<UploadFujianBean> getDocAttachments() {
        return docAttachments;
    }

    public void setDocAttachments(List<UploadFujianBean> docAttachments) {
        this.docAttachments = docAttachments;
    }

    public String getBllxName() {
        return bllxName;
    }

    public void setBllxName(String bllxName) {
        this.bllxName = bllxName;
    }

    public String getTplType() {
        return tplType;
    }

    public void setTplType(String tplType) {
        this.tplType = tplType;
    }

    public AY getAjData() {
        return ajData;
    }

    public void setAjData(AY ajData) {
        this.ajData = ajData;
    }

    public BlData getBlData() {
        return blData;
    }

    public void setBlData(BlData blData) {
        this.blData = blData;
    }

    public List<RyData> getRyDataList() {
        return ryDataList;
    }

    public void setRyDataList(List<RyData> ryDataList) {
        this.ryDataList = ryDataList;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Pairs the AY string with BLDLX. The constructor turns a null AY into the empty string but
     * stores BLDLX unchanged, so only BLDLX can come back null from a freshly built instance.
     */
    public static class AY {

        /**
         * The empty-string initializer never survives construction, because the only constructor
         * assigns AY on every path.
         */
        String AY = "";
        String BLDLX;

        public AY(String AY, String BLDLX) {
            this.AY = AY == null ? "" : AY;
            this.BLDLX = BLDLX;
        }

        public String getAY() {
            return AY;
        }

        /**
         * Setters skip the constructor's null mapping, so setAY(null) leaves AY null.
         */
        public void setAY(String AY) {
            this.AY = AY;
        }

        public String getBLDLX() {
            return BLDLX;
        }

        public void setBLDLX(String BLDLX) {
            this.BLDLX = BLDLX;
        }
    }


    /**
     * One entry of ryDataList. There is no shorter constructor, so every one of its sixteen values
     * must be supplied at creation.
     */
    public static class RyData {

        String ID;
        String ZJLX;
        String ZJHM;
        String XM;
        String XB;
        String CSRQ;
        /**
         * NL is a primitive int and so has no null case; it holds exactly what the caller passes,
         * for example 0.
         */
        int NL;
        String MZ;
        String WHCD;
        String GZDW;
        String LXDH;
        String ZZMM;
        String ZZSF;
        String HJDXZ;
        String XZDXZ;
        String RYLX;

        /**
         * Fifteen of the sixteen parameters are Strings and NL sits seventh, so a call with two
         * strings swapped still compiles; callers must keep to this order.
         */
        public RyData(String ID, String ZJLX, String ZJHM, String XM, String XB, String CSRQ, int NL,
                      String MZ, String WHCD, String GZDW, String LXDH, String ZZMM, String ZZSF,
                      String HJDXZ, String XZDXZ, String RYLX) {
            // ID and XM are stored as given and may stay null. Every other String parameter is
            // replaced when null.
            this.ID = ID;
            // A null ZJLX becomes "111" rather than the empty string.
            this.ZJLX = ZJLX == null ? "111" : ZJLX;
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
            // A null RYLX becomes "0". For example, passing null for every String except ID and XM
            // yields ZJLX "111", RYLX "0" and "" for the remaining twelve strings.
            this.RYLX = RYLX == null ? "0" : RYLX;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getZJLX() {
            return ZJLX;
        }

        /**
         * As with AY, these setters store values unchanged, including null, so the constructor
         * defaults hold only until a setter overwrites them.
         */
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

        public int getNL() {
            return NL;
        }

        public void setNL(int NL) {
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
    }

    /**
     * Holds twenty-six fields but is built through a twenty-four-argument constructor. Some
     * arguments are null-mapped and others are not, so which fields can be null depends on their
     * position.
     */
    public static class BlData {

        /**
         * CJSJ and XGSJ are not constructor parameters, so they stay null until setCJSJ or setXGSJ
         * is called.
         */
        String CJSJ;
        String XGSJ;
        String ID;
        String GZRY1XM;
        String GZRY1DW;
        String BLLX;
        String WHDD;
        String KSSJ;
        String JSSJ;
        int XWCS;
        String XWDXLX;
        String DAFS;
        String WDNR;
        String CYRY1_ID;
        String CYRY2_ID;
        String SYMD;
        String JCDXMC;
        String QTR;
        String CSZL;
        String KLSJ;
        String WSBH;
        String SBQK;
        String WZAY;
        String DSR;
        String DSRDLR;
        String XWFS;

        /**
         * The argument order follows the field order minus CJSJ and XGSJ, with the int XWCS
         * eighth. Because almost all parameters are Strings, a misordered call still compiles and
         * silently fills the wrong fields.
         */
        public BlData(String ID, String GZRY1XM, String GZRY1DW, String BLLX, String WHDD, String KSSJ,
                      String JSSJ, int XWCS, String XWDXLX, String DAFS, String WDNR, String CYRY1_ID,
                      String CYRY2_ID, String SYMD, String JCDXMC, String QTR,
                      String CSZL, String KLSJ, String WSBH, String SBQK, String WZAY,
                      String DSR, String DSRDLR, String XWFS) {
            // ID through CYRY1_ID, plus the int XWCS, are copied unchanged, so a null argument
            // here stays null.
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
            // From CYRY2_ID onward, every String is null-mapped to "". For example, passing null
            // for CYRY1_ID, CYRY2_ID and XWFS leaves CYRY1_ID null but sets the other two to "".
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
    }
}
