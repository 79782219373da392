/*
 * Modules that an operation log entry can belong to. Each pairs the stored module code with a
 * Chinese label, and the values are uppercase underscore codes spelled differently from the
 * camel-case constant names.
 */
package cn.com.taltenia.fdbl.enums;

/**
 * 日志操作模块枚举
 */
public enum  LogModuleEnum implements ValueNamePair{
    // 系统日志
    System("SYSTEM","系统"),
    ZzBilu("ZZ_BILU","制作笔录"),
    MyBilu("MY_BILU","我的笔录"),
    BiluTpl("BILU_TPL","笔录模板"),
    ZaiTao("ZAITIAO","通缉核查"),
    LawQuery("LAW_QUERY","法规查询"),
    Kjbl("KJBL","快捷笔录"),
    Printer("PRINTER","打印机");
  
    private String value;
    private String name;

    LogModuleEnum(String value, String name) {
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
