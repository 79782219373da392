/*
 * Fields collected about a person, such as name, ethnicity, ID number and birth date. Each pairs
 * an uppercase key code with its Chinese label through the ValueNamePair getters.
 */
package cn.com.taltenia.fdbl.enums;

/**
 * 采集项名称枚举
 */
public enum GatherItemEnum implements ValueNamePair {
    XM("XM","姓名"),
    ZZSF("RDDB","政治身份"),
    XZD("XZD","现住地"),
    MZ("MZ","民族"),
    LXDH("LXDH","联系电话"),
    ZJLX("ZJLX","证件类型"),
    ZJHM("ZJHM","证件号码"),
    XB("XB","性别"),
    NL("NL","年龄"),
    CSRQ("CSRQ","出生日期"),
    HJD("HJD","户籍地");

    private String value;
    private String name;

    GatherItemEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return name;
    }
}
