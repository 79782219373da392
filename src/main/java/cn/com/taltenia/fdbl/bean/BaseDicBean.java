package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * A dictionary entry: code bh and name mc (parsed from {bh, mc} JSON).
 */
public class BaseDicBean implements Serializable {
    private String bh;
    private String mc;

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public BaseDicBean() {
    }

    public BaseDicBean(String bh, String mc) {
        this.bh = bh;
        this.mc = mc;
    }
}
