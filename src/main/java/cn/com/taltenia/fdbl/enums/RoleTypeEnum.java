/*
 * Two person kinds: getValue returns the stored code ("0" for a person, "1" for a unit) and
 * getName returns the Chinese label.
 */
package cn.com.taltenia.fdbl.enums;

/**
 * 人员类型枚举 (RecordPersonBean.roleType), as in DicUtils' person/unit list.
 */
public enum RoleTypeEnum implements ValueNamePair {

    PERSON("0", "个人"),
    COMPANY("1", "单位"),
    ;

    private String value;
    private String name;

    RoleTypeEnum(String value, String name) {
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
