package cn.com.taltenia.fdbl.enums;

/**
 * 机关类型枚举 (UserInfoBean.organType). The codes are the BH values of the unit-type dictionary
 * (config ORANGE_TYPE) that the server sends.
 */
public enum OrganEnum implements ValueNamePair {

    GA("1", "公安"),
    JT("2", "交通"),
    XF("3", "消防"),
    HG("4", "海关"),
    ;

    private String value;
    private String name;

    OrganEnum(String value, String name) {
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
