/*
 * Four modules whose usage is counted: getValue gives the code "1" to "4" sent as moduleType, and
 * getName gives the Chinese label.
 */
package cn.com.taltenia.fdbl.enums;

/**
 * 计次模块枚举: the moduleType of queryExchargeCount/updateExchargeCount.
 */
public enum ModuleTypeEnum implements ValueNamePair {

    FAST_RECORD("1", "快速笔录"),
    IDCARD_SCAN("2", "身份证识别"),
    WORD_EXPORT("3", "文书导出"),
    UPLOAD_BL("4", "笔录上传"),
    ;

    private String value;
    private String name;

    ModuleTypeEnum(String value, String name) {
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
