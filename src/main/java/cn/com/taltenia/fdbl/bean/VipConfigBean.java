package cn.com.taltenia.fdbl.bean;

public class VipConfigBean {


    /**
     * Holds the literal "是" as a constant. All other fields are public and start null.
     */
    public static final String Y = "是";

    public String paramLevel; // 参数层级(参数层级为地市或者区县的) 参数层级或参数编码
    public String seq; //参数编码
    public String paramGroup; // 参数组顺序
    public String paramName; // 参数名称
    public String paramValue; // 参数值
    public String remark; // 注解
    public String id;// 主键ID
    public String paramNameEn; // 参数name，用于区分状态


}
