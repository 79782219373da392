/*
 * Holds three string codes, xzqh, zfjg and badw, each with a getter and setter and each null until
 * set.
 */
package cn.com.taltenia.fdbl.bean;

public class DeptCodeBean {
    private String xzqh;
    private String zfjg;
    private String badw;
    public String getXzqh() {
        return xzqh;
    }

    public void setXzqh(String xzqh) {
        this.xzqh = xzqh;
    }

    public String getZfjg() {
        return zfjg;
    }

    public void setZfjg(String zfjg) {
        this.zfjg = zfjg;
    }

    public String getBadw() {
        return badw;
    }

    public void setBadw(String badw) {
        this.badw = badw;
    }
}
