/*
 * Roles a person can play in a record, each pairing a three-digit code with a Chinese label.
 * Numbered variants extend a base role by changing its last digit.
 */
package cn.com.taltenia.fdbl.enums;

/**
 * 人员角色枚举
 */
public enum RyjsEnum implements ValueNamePair {

    // 被询问人
    BX1WR("010","被询问人"),
    // 被讯问人
    BX4WR("020","被讯问人"),
    // 被督查人
    BD1CR("030","被督查人"),
    // 被盘问人
    BPWR("040","被盘问人"),
    // 被谈话人
    BTHR("050","被谈话人"),
    // 被调查人
    BD4CR("060","被调查人"),
    // 辨认人
    BRR("070","辨认人"),
    // 见证人
    JZR("080","见证人"),

    /**
     * For example, JZR is 080, and its first and second witnesses are 081 and 082.
     */
    JZR1("081","见证人一"),

    JZR2("082","见证人二"),
    // 当事人
    DSR("090","当事人"),

    DSR1("091","当事人一"),

    DSR2("092","当事人二"),

    DSR3("093","当事人三"),

    // ！！！！是：委托 不是 委派
    // 委托代理人
    WTDLR("110","委托代理人"),

    WTDLR1("111","委托代理人一"),

    WTDLR2("112","委托代理人二"),
    
    // 申请人
    SQR("061","申请人");

    public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	private String value;
    private String name;

    RyjsEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }
}
