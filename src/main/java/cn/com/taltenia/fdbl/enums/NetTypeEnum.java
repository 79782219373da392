/*
 * Two network modes: getValue returns the stored code "1" or "2", and getName returns the
 * lowercase label "innet" or "outnet".
 */
package cn.com.taltenia.fdbl.enums;

/**
 * 网络类型枚举: which server address is in use (SupervisionPrefs net_version).
 */
public enum NetTypeEnum implements ValueNamePair {

    INNET("1", "innet"),
    OUTNET("2", "outnet"),
    ;

    private String value;
    private String name;

    NetTypeEnum(String value, String name) {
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
