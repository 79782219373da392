package cn.com.taltenia.fdbl.enums;

/**
 * 列表编辑动作枚举 (RecordContentBean.active): add a line at its position or update the line there.
 */
public enum ActiveEnum implements ValueNamePair {

    ADD("add", "新增"),
    UPDATE("update", "修改"),
    ;

    private String value;
    private String name;

    ActiveEnum(String value, String name) {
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
