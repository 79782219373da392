/*
 * Political-status options, each with a two-digit code and a Chinese label. Declaration order
 * differs from code order (12 comes after 20), so compare getValue rather than ordinal or
 * compareTo.
 */
package cn.com.taltenia.fdbl.enums;

/**
 * 政治身份枚举
 */

public enum  ZzsfEnum implements  ValueNamePair{

    FOU("00","否"),
    ZXWY("01","政协委员"),
    RDDB("10","人大代表"),
    JGSY("20","机关事业单位工作人员"),
    GZRY("12","公职人员"),
    ;

    private String value;
    private String name;

    ZzsfEnum(String value, String name) {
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
