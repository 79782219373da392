/*
 * Groups a year string, an mmdd string and a list of MmddData under one bean. Every field is null
 * until its setter is called.
 */
package cn.com.taltenia.fdbl.bean;

import java.util.List;

public class MMddBean {

    private String year;

    private String mmdd;

    private List<MmddData> mmddData;

    public void setMmdd(String mmdd) {
        this.mmdd = mmdd;
    }

    public String getMmdd() {
        return this.mmdd;
    }

    public void setMmddData(List<MmddData> mmddData) {
        this.mmddData = mmddData;
    }

    /**
     * Returns the stored list reference itself, which is null if setMmddData was never called.
     */
    public List<MmddData> getMmddData() {
        return this.mmddData;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
