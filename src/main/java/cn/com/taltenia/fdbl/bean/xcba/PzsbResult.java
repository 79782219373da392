/*
 * Holds a Base64 image string, a document number and three nested person records, one for each
 * category named in the field notes below. The nested types CkkRy, XdRy and ZtRy are non-static
 * inner classes, so each instance belongs to an enclosing PzsbResult, and code outside must create
 * one as outer.new CkkRy(). Every member is a plain field with a getter and setter. Nothing is
 * validated, and a nested record that was never set stays null.
 */
package cn.com.taltenia.fdbl.bean.xcba;

public class PzsbResult {

    /**
     * imgBase64 : 照片信息（base64）
     * zjhm : 证件号码
     * ckryInfo : 常口人员信息
     * xdryInfo : 吸毒人员信息
     * ztryInfo : 在逃人员信息
     */

    String imgBase64;
    /**
     * Each nested record also has its own zjhm field, and nothing here keeps those copies equal to
     * this one.
     */
    String zjhm;
    /**
     * The type is the inner class CkkRy, so a value has to be created from a PzsbResult instance.
     */
    CkkRy ckryInfo;
    XdRy xdryInfo;
    /**
     * Like the other two nested fields, this one stays null unless set, so callers have to check
     * for null before calling its getters.
     */
    ZtRy ztryInfo;

    public String getImgBase64() {
        return imgBase64;
    }

    public void setImgBase64(String imgBase64) {
        this.imgBase64 = imgBase64;
    }

    public String getZjhm() {
        return zjhm;
    }

    public void setZjhm(String zjhm) {
        this.zjhm = zjhm;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this result.
     */
    public CkkRy getCkryInfo() {
        return ckryInfo;
    }

    public void setCkryInfo(CkkRy ckryInfo) {
        this.ckryInfo = ckryInfo;
    }

    public XdRy getXdryInfo() {
        return xdryInfo;
    }

    public void setXdryInfo(XdRy xdryInfo) {
        this.xdryInfo = xdryInfo;
    }

    public ZtRy getZtryInfo() {
        return ztryInfo;
    }

    public void setZtryInfo(ZtRy ztryInfo) {
        this.ztryInfo = ztryInfo;
    }

    /**
     * Joins every field into one string, with imgBase64 printed in full, so the output grows with
     * the encoded image. Each nested record is printed by its own toString. CkkRy overrides it,
     * but XdRy and ZtRy do not, so they appear as class name plus hash code, and unset records
     * appear as null.
     */
    @Override
    public String toString() {
        return "PzsbResult{" +
                "imgBase64='" + imgBase64 + '\'' +
                ", zjhm='" + zjhm + '\'' +
                ", ckryInfo=" + ckryInfo +
                ", xdryInfo=" + xdryInfo +
                ", ztryInfo=" + ztryInfo +
                '}';
    }

    /**
     * Every value here, including height and birth date, is held as a string, so no format or unit
     * is enforced.
     */
    public class CkkRy {

        /**
         * zjhm : 证件号码
         * xm : 姓名
         * xb : 性别
         * mz : 民族
         * hyzk : 婚姻状况
         * dhhm : 电话号码
         * dhhm2 : 电话号码
         * fqxm : 父亲姓名
         * fqzjhm : 父亲证件号码
         * sg : 身高
         * hh : 户号
         * jg : 籍贯
         * whcd : 文化程度
         * mqxm : 母亲姓名
         * csrq : 出生日期
         * xx : 血型
         * byzk : 兵役状况
         */

        String zjhm;
        String xm;
        String xb;
        String mz;
        String hyzk;
        String dhhm;
        String dhhm2;
        String fqxm;
        String fqzjhm;
        String sg;
        String hh;
        String jg;
        String whcd;
        String mqxm;
        String csrq;
        String xx;
        String byzk;

        /**
         * Lists all seventeen fields in declaration order, quoting each value; unset fields appear
         * as 'null'.
         */
        @Override
        public String toString() {
            return "CkkRy{" +
                    "zjhm='" + zjhm + '\'' +
                    ", xm='" + xm + '\'' +
                    ", xb='" + xb + '\'' +
                    ", mz='" + mz + '\'' +
                    ", hyzk='" + hyzk + '\'' +
                    ", dhhm='" + dhhm + '\'' +
                    ", dhhm2='" + dhhm2 + '\'' +
                    ", fqxm='" + fqxm + '\'' +
                    ", fqzjhm='" + fqzjhm + '\'' +
                    ", sg='" + sg + '\'' +
                    ", hh='" + hh + '\'' +
                    ", jg='" + jg + '\'' +
                    ", whcd='" + whcd + '\'' +
                    ", mqxm='" + mqxm + '\'' +
                    ", csrq='" + csrq + '\'' +
                    ", xx='" + xx + '\'' +
                    ", byzk='" + byzk + '\'' +
                    '}';
        }

        /**
         * The getters and setters below map one to one onto the fields and do no conversion.
         */
        public String getZjhm() {
            return zjhm;
        }

        public void setZjhm(String zjhm) {
            this.zjhm = zjhm;
        }

        public String getXm() {
            return xm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public String getXb() {
            return xb;
        }

        public void setXb(String xb) {
            this.xb = xb;
        }

        public String getMz() {
            return mz;
        }

        public void setMz(String mz) {
            this.mz = mz;
        }

        public String getHyzk() {
            return hyzk;
        }

        public void setHyzk(String hyzk) {
            this.hyzk = hyzk;
        }

        public String getDhhm() {
            return dhhm;
        }

        public void setDhhm(String dhhm) {
            this.dhhm = dhhm;
        }

        public String getDhhm2() {
            return dhhm2;
        }

        public void setDhhm2(String dhhm2) {
            this.dhhm2 = dhhm2;
        }

        public String getFqxm() {
            return fqxm;
        }

        public void setFqxm(String fqxm) {
            this.fqxm = fqxm;
        }

        public String getFqzjhm() {
            return fqzjhm;
        }

        public void setFqzjhm(String fqzjhm) {
            this.fqzjhm = fqzjhm;
        }

        public String getSg() {
            return sg;
        }

        public void setSg(String sg) {
            this.sg = sg;
        }

        public String getHh() {
            return hh;
        }

        public void setHh(String hh) {
            this.hh = hh;
        }

        public String getJg() {
            return jg;
        }

        public void setJg(String jg) {
            this.jg = jg;
        }

        public String getWhcd() {
            return whcd;
        }

        public void setWhcd(String whcd) {
            this.whcd = whcd;
        }

        public String getMqxm() {
            return mqxm;
        }

        public void setMqxm(String mqxm) {
            this.mqxm = mqxm;
        }

        public String getCsrq() {
            return csrq;
        }

        public void setCsrq(String csrq) {
            this.csrq = csrq;
        }

        public String getXx() {
            return xx;
        }

        public void setXx(String xx) {
            this.xx = xx;
        }

        public String getByzk() {
            return byzk;
        }

        public void setByzk(String byzk) {
            this.byzk = byzk;
        }
    }

    /**
     * The smallest of the three nested records: zjhm, xm and lrsj. It has no toString override, so
     * printing a PzsbResult shows it only as an object reference.
     */
    public class XdRy {
        /**
         * zjhm and xm use the same names as in CkkRy and ZtRy, so the number and the name are read
         * the same way from any of the records.
         */
        String zjhm;
        String xm;
        String lrsj;

        public String getZjhm() {
            return zjhm;
        }

        public void setZjhm(String zjhm) {
            this.zjhm = zjhm;
        }

        public String getXm() {
            return xm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public String getLrsj() {
            return lrsj;
        }

        public void setLrsj(String lrsj) {
            this.lrsj = lrsj;
        }
    }

    /**
     * Has fourteen string fields, described in the block comment below. The accessors are not in
     * field order, since the ajbh pair comes after the mz pair, and that order has no effect on
     * behaviour.
     */
    public class ZtRy {
        /*
            zjhm : 证件号码
            ajbh : 案件编号
            xm : 姓名
            xb : 性别
            mz : 民族
            xzzxzqh : 现住址行政区划
            hjdxzqh : 户籍地行政区划
            bmch : 别名绰号
            sgxx : 身高信息
            tpsj : 图片数据
            csrq : 出生日期
            jg : 籍贯
            ztrylx : 在逃人员类型
            ztrybh : 在逃人员编号
         */

        String zjhm;
        String ajbh;
        String xm;
        String xb;
        String mz;
        String xzzxzqh;
        String hjdxzqh;
        String bmch;
        String sgxx;
        /**
         * tpsj holds picture data as a string kept apart from the outer imgBase64; nothing in this
         * class connects the two.
         */
        String tpsj;
        String csrq;
        String jg;
        String ztrylx;
        String ztrybh;

        /**
         * As in CkkRy, the accessors read and write fields directly with no conversion.
         */
        public String getZjhm() {
            return zjhm;
        }

        public void setZjhm(String zjhm) {
            this.zjhm = zjhm;
        }

        public String getXm() {
            return xm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public String getXb() {
            return xb;
        }

        public void setXb(String xb) {
            this.xb = xb;
        }

        public String getMz() {
            return mz;
        }

        public void setMz(String mz) {
            this.mz = mz;
        }

        public String getAjbh() {
            return ajbh;
        }

        public void setAjbh(String ajbh) {
            this.ajbh = ajbh;
        }

        public String getXzzxzqh() {
            return xzzxzqh;
        }

        public void setXzzxzqh(String xzzxzqh) {
            this.xzzxzqh = xzzxzqh;
        }

        public String getHjdxzqh() {
            return hjdxzqh;
        }

        public void setHjdxzqh(String hjdxzqh) {
            this.hjdxzqh = hjdxzqh;
        }

        public String getBmch() {
            return bmch;
        }

        public void setBmch(String bmch) {
            this.bmch = bmch;
        }

        public String getSgxx() {
            return sgxx;
        }

        public void setSgxx(String sgxx) {
            this.sgxx = sgxx;
        }

        public String getTpsj() {
            return tpsj;
        }

        public void setTpsj(String tpsj) {
            this.tpsj = tpsj;
        }

        public String getCsrq() {
            return csrq;
        }

        public void setCsrq(String csrq) {
            this.csrq = csrq;
        }

        public String getJg() {
            return jg;
        }

        public void setJg(String jg) {
            this.jg = jg;
        }

        public String getZtrylx() {
            return ztrylx;
        }

        public void setZtrylx(String ztrylx) {
            this.ztrylx = ztrylx;
        }

        public String getZtrybh() {
            return ztrybh;
        }

        public void setZtrybh(String ztrybh) {
            this.ztrybh = ztrybh;
        }
    }
}
