/*
 * Input widgets used to collect a field. The value is the control-type token and the name is its
 * Chinese label; for example, DATE maps to DatePicker, shown as 日期.
 */
package cn.com.taltenia.fdbl.enums;

/**
 * 采集方式枚举
 */
public enum GatherTypeEnum implements ValueNamePair{
    SINGLE_TEXT("SingleLine","单行文本"),
    MUTI_TEXT("MutiLine","多行文本"),
    NUMBER_TEXT("Number","数字"),
    TIME("DateTimePicker","时间"),
    DATE("DatePicker","日期"),
    SELECT("SingleChoose","单选"),
    SWITCH("Switch","开关"),
    /**
     * The last two use uppercase codes rather than widget tokens, for ID-document and region
     * capture.
     */
    ZJCJ("ZJCJ","证件采集"),
    DYCJ("DYCJ","地域采集");

    private String value;
    private String name;

    GatherTypeEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
