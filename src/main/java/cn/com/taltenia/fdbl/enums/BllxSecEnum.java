/*
 * Second-level record types. Each constant pairs a six-digit code, returned by getValue, with a
 * Chinese display label, returned by getName, through the shared ValueNamePair interface.
 */
package cn.com.taltenia.fdbl.enums;

/**
 * 笔录类型二级枚举
 */
public enum  BllxSecEnum implements ValueNamePair {

    // 行政询问笔录
    XZXW("010101","行政询问"),
    // 刑事询问笔录
    XSXW("010201","刑事询问"),
    // 刑事讯问笔录
    XSXUNW("010202","刑事讯问"),
    // 交通询问笔录
    JTSG("010301","交通询问"),
    // 消防询问笔录
    XFXW("040101", "消防询问"),
    // 海关查问笔录
    HGCW("010601","海关查问");

    private String value;
    private String name;

    BllxSecEnum(String value, String name) {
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
