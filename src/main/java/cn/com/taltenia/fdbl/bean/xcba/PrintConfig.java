/*
 * Settings holder with a boolean sj that is false until set and a string gs, each with a getter
 * and setter.
 */
package cn.com.taltenia.fdbl.bean.xcba;

public class PrintConfig {

    private boolean sj;
    private String gs;

    public String getGs() {
        return gs;
    }

    public void setGs(String gs) {
        this.gs = gs;
    }

    public boolean isSj() {
        return sj;
    }

    public void setSj(boolean sj) {
        this.sj = sj;
    }
}
