/*
 * Describes one item as nine strings: a code, an item name, begin time name, limit time and unit,
 * limit description, legal basis, and begin and end times. Each accessor is named after its
 * upper-case field and passes the value through unchanged, and toString prints all nine fields.
 */
package cn.com.taltenia.fdbl.bean;

public class SxItemBean {
    private String CODE;                             //事项代码
    private String ITEM;                             //事项名
    private String BEGIN_TIME_NAME;                  //期间起始时间
    /**
     * LIMIT_TIME is a String kept apart from LIMIT_TIME_UNIT, so any arithmetic on it needs
     * parsing by the caller; neither value is parsed or checked here.
     */
    private String LIMIT_TIME;                       //时限数
    private String LIMIT_TIME_UNIT;                  //时限单位
    private String LIMIT_TIME_DESC;                  //期间说明
    private String BASE_LEGAL;                       //设定依据
    /**
     * BEGIN_TIME and BEGIN_TIME_NAME carry the same label in their comments but are separate
     * fields with their own accessors; setting one leaves the other unchanged.
     */
    private String BEGIN_TIME;                       //期间起始时间
    private String END_TIME;                         //期间截止时间

    @Override
    public String toString() {
        // Prints all nine fields in declaration order, with a null value shown as the text null
        // inside the quotes, e.g. LIMIT_TIME='null'.
        return "SxItemBean{" +
                "CODE='" + CODE + '\'' +
                ", ITEM='" + ITEM + '\'' +
                ", BEGIN_TIME_NAME='" + BEGIN_TIME_NAME + '\'' +
                ", LIMIT_TIME='" + LIMIT_TIME + '\'' +
                ", LIMIT_TIME_UNIT='" + LIMIT_TIME_UNIT + '\'' +
                ", LIMIT_TIME_DESC='" + LIMIT_TIME_DESC + '\'' +
                ", BASE_LEGAL='" + BASE_LEGAL + '\'' +
                ", BEGIN_TIME='" + BEGIN_TIME + '\'' +
                ", END_TIME='" + END_TIME + '\'' +
                '}';
    }

    /**
     * Returns the stored value unchanged and gives null when it is unset; no conversion to a date
     * takes place.
     */
    public String getBEGIN_TIME() {
        return BEGIN_TIME;
    }

    public void setBEGIN_TIME(String BEGIN_TIME) {
        this.BEGIN_TIME = BEGIN_TIME;
    }

    public String getEND_TIME() {
        return END_TIME;
    }

    public void setEND_TIME(String END_TIME) {
        this.END_TIME = END_TIME;
    }

    /**
     * CODE is stored and returned as given; this class makes no claim that it is unique.
     */
    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getITEM() {
        return ITEM;
    }

    public void setITEM(String ITEM) {
        this.ITEM = ITEM;
    }

    public String getBEGIN_TIME_NAME() {
        return BEGIN_TIME_NAME;
    }

    public void setBEGIN_TIME_NAME(String BEGIN_TIME_NAME) {
        this.BEGIN_TIME_NAME = BEGIN_TIME_NAME;
    }

    public String getLIMIT_TIME() {
        return LIMIT_TIME;
    }

    public void setLIMIT_TIME(String LIMIT_TIME) {
        this.LIMIT_TIME = LIMIT_TIME;
    }

    public String getLIMIT_TIME_UNIT() {
        return LIMIT_TIME_UNIT;
    }

    public void setLIMIT_TIME_UNIT(String LIMIT_TIME_UNIT) {
        this.LIMIT_TIME_UNIT = LIMIT_TIME_UNIT;
    }

    public String getLIMIT_TIME_DESC() {
        return LIMIT_TIME_DESC;
    }

    public void setLIMIT_TIME_DESC(String LIMIT_TIME_DESC) {
        this.LIMIT_TIME_DESC = LIMIT_TIME_DESC;
    }

    public String getBASE_LEGAL() {
        return BASE_LEGAL;
    }

    public void setBASE_LEGAL(String BASE_LEGAL) {
        this.BASE_LEGAL = BASE_LEGAL;
    }
}
