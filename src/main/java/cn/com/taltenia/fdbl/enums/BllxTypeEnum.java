package cn.com.taltenia.fdbl.enums;

/**
 * 笔录大类枚举: the first four characters of a record type code (bllx), as in BllxSecEnum.
 */
public enum BllxTypeEnum implements ValueNamePair {

    XZ("0101", "行政"),
    XS("0102", "刑事"),
    JTSG("0103", "交通"),
    HG("0106", "海关"),
    XF("0401", "消防"),
    ;

    private String value;
    private String name;

    BllxTypeEnum(String value, String name) {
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
