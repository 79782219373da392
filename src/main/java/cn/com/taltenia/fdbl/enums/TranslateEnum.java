/*
 * Field keys whose Chinese labels the middle platform translates, covering handling unit, case
 * cause, time span and personal details. Each value equals its constant name.
 */
package cn.com.taltenia.fdbl.enums;

/**
 * 中台翻译的枚举值
 */
public enum  TranslateEnum implements ValueNamePair {

    BADW("BADW", "办案单位"),

    AY("AY", "案由"),

    AYMC("AYMC", "案由名称"),

    KSSJ("KSSJ", "开始时间"),

    JSSJ("JSSJ", "结束时间"),

    GRQK("GRQK", "个人情况"),

    GRXX("GRXX", "个人信息"),

    XM("XM", "姓名"),

    XZD("XZD", "现住地"),

    LXFS("LXFS", "联系电话"),

    SFZJZL("SFZJZL", "证件类型"),

    ZJHM("ZJHM", "证件号码"),

    XB("XB", "性别"),

    CSRQ("CSRQ", "出生日期"),

    HJD("HJD", "户籍地"),

    GZDW("GZDW", "工作单位"),

    WHCD("WHCD", "文化程度"),

    MZ("MZ", "民族"),
    /**
     * The semicolon on its own line closes the list, so constants added after MZ go above it.
     */
    ;

    private String value;

    private String name;

    TranslateEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return name;
    }
}
