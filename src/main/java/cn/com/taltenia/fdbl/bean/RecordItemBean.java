/*
 * Holds one row of the record lists as a serializable bean. Beyond the stored data, it has two
 * display fields: dealtTime, a month header, and select, a selection flag.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * One row of the record lists: time is yyyy-MM-dd, dealtTime the yyyy-MM month label (emptied for repeats of a month).
 */
public class RecordItemBean implements Serializable {
    private String id;
    private String name;
    /**
     * type, bllx, bllxAll and bllxAllName are kept as the text they were given, with no lookup or
     * check here.
     */
    private String type;
    private String bllx;
    private String bllxAll;
    private String bllxAllName;
    private String time;
    /**
     * dealtTime is set apart from time. A list that groups rows by month fills it only for the
     * first row of each month, so a row with an empty value shows no header.
     */
    private String dealtTime;
    /**
     * select is a UI state flag, false until it is set.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBllx() {
        return bllx;
    }

    public void setBllx(String bllx) {
        this.bllx = bllx;
    }

    public String getBllxAll() {
        return bllxAll;
    }

    public void setBllxAll(String bllxAll) {
        this.bllxAll = bllxAll;
    }

    public String getBllxAllName() {
        return bllxAllName;
    }

    public void setBllxAllName(String bllxAllName) {
        this.bllxAllName = bllxAllName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDealtTime() {
        return dealtTime;
    }

    public void setDealtTime(String dealtTime) {
        this.dealtTime = dealtTime;
    }

    /**
     * This boolean getter is named get rather than is, so tools that find properties by the is
     * prefix will not pick it up.
     */
    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
