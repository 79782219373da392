/*
 * Finer record types built on the second-level codes. Ten-digit values extend a six-digit parent
 * code, while six-digit values stand on their own. Each constant exposes its code and label only
 * through the ValueNamePair getters.
 */
package cn.com.taltenia.fdbl.enums;

/**
 * 笔录类型细分枚举
 */
public enum BllxTypeDetailEnum implements ValueNamePair{
    // 行政询问笔录细分
    XZXW_WFXYR("0101011101", "行政询问-违法嫌疑人"),
    /**
     * For example, XZXW_WFXYR's value 0101011101 is the XZXW code 010101 from BllxSecEnum followed
     * by 1101.
     */
    XZXW_ZR("0101011102","行政询问-证人"),
    XZXW_BQJHR("0101011103","行政询问-被侵害人"),

    // 刑事询问笔录细分
    XSXW_BHR("0102011201", "刑事询问-被害人"),
    XSXW_ZR("0102011202","刑事询问-证人"),

    // 刑事讯问笔录细分
    XSXW_FZXYR("0102021301", "刑事讯问-犯罪嫌疑人"),

    // 行政检查
    XZJC("010103", "行政检查"),
    // 行政勘验
    XZKY("010104", "行政勘验"),
    // 行政现场
    XZXC("010105", "行政现场"),
    // 现场辨认
    XCBR("010204", "现场辨认"),
    // 刑事检查
    XSJC("010205", "刑事检查"),
    // 刑事查封
    XSCF("010206", "刑事查封"),
    // 刑事扣押
    XSKY("010207", "刑事扣押"),
    // 刑事搜查
    XSSC("010208", "刑事搜查"),
    // 刑事提取
    XSTQ("010209", "刑事提取"),
    // 刑事复验复查
    XSFYFC("010210", "刑事复验复查"),
    // 刑事侦查实验
    XSFY("010211", "刑事侦查实验"),

    /**
     * This has the same value and label as BllxSecEnum.HGCW, so this code appears at both levels.
     */
    HGCW("010601", "海关查问"),

    // 海关询问笔录
    HGXW_ZR("0106021602", "海关询问-证人"),
    // 海关扣留
    HGKY("010603", "海关扣留"),
    // 海关听证
    HGTZ("010604", "海关听证"),

    // 交通询问笔录细分
    JTXW_WFXYR("0103011101", "交通询问-违法嫌疑人"),
    JTXW_ZR("0103011102","交通询问-证人"),
    JTXW_BQHR("0103011103","交通询问-被侵害人"),

    // 消防询问笔录
    XFXW_WFXYR("0401011401", "消防询问-违法嫌疑人"),
    XFXW_ZR("0401011402","消防询问-证人"),
    XFXW_BQHR("0401011403","消防询问-被侵害人");



    public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	private String value;
    private String name;

    BllxTypeDetailEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }
}
