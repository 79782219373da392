/*
 * Holds two template strings, whMb and hdMb, in a Serializable bean with a getter and setter for
 * each.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

public class FastRecordWdmbBean implements Serializable {

    private String whMb;
    private String hdMb;

    public String getWhMb() {
        return whMb;
    }

    public void setWhMb(String whMb) {
        this.whMb = whMb;
    }

    public String getHdMb() {
        return hdMb;
    }

    public void setHdMb(String hdMb) {
        this.hdMb = hdMb;
    }
}
