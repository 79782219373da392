/*
 * Kinds of operations recorded in the log, from app start and login through saving, printing,
 * importing, checking and upload. Each value is the code stored with the entry and each name is
 * its Chinese label.
 */
package cn.com.taltenia.fdbl.enums;

/**
 * 日志操作类型枚举
 */
public enum  LogOpertionEnum implements ValueNamePair{
    // 系统操作
    /**
     * app的启动
     */
    OPEN("OPEN","启动"),

    /**
     * 注册成功
     */
    REG_OK("REG_OK","注册成功"),

    /**
     * 登录成功
     */
    LOGIN_OK("LOGIN_OK","登录成功"),

    /**
     * 保存
     */
    SAVE("SAVE","保存"),

    PRINT("PRINT","打印"),
    
    EXPORT("EXPORT","导出"),
    
    ENTER("ENTER","进入"),
    
    ADD("ADD","新增"),
    
    TXT_IMP("TXT_IMP","导入"),
    
    CHECK("CHECK","手动核查"),
    
    /**
     * CHECK_MATCH and AUTO_CHECK_MATCH share the label 比中次数, so only the value tells them apart.
     */
    CHECK_MATCH("CHECK_MATCH","比中次数"),
    
    AUTO_CHECK_MATCH("AUTO_CHECK_MATCH","比中次数"),
    
    /**
     * Three import channels get separate codes: local, face-to-face and authorization-code import.
     */
    LOCAL_IMP("LOCAL_IMP","本地导入"),
    
    WIFI_IMP("WIFI_IMP","面对面导入"),
    
    CODE_IMP("CODE_IMP","授权码导入"),
    
    CODE_SHARE("CODE_SHARE","授权码分享"),
    
    QUERY("QUERY","查询"),


    FINISH("FINISH","完成编辑"),
    // 选择打印机
    PRINTER_CHOOSE("PRINTER_CHOOSE","选择打印机"),

    // 回传内网
    UPLOAD_INNER_NET("UPLOAD_INNER_NET","回传内网");

    private String value;
    private String name;

    LogOpertionEnum(String value, String name) {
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
