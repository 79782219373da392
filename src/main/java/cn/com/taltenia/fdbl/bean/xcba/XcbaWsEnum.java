/*
 * Lists fifteen constants, each pairing a two-digit code with a one-character value, and exposes
 * both through ValueNamePair. The codes run from 01 to 15 in declaration order, and several
 * constants share the same value.
 */
package cn.com.taltenia.fdbl.bean.xcba;

import cn.com.taltenia.fdbl.enums.ValueNamePair;

public enum XcbaWsEnum implements ValueNamePair{
    DQZJQD_XZ("01","3"),
    DQZJQD_XS("02","3"),
    DQZJTZS_XZ("03","2"),
    DQZJTZS_XS("04","2"),
    ZSCL("05","1"),
    QZS("06","1"),
    XJS("07","1"),
    ZJBQJDS_KY("08","2"),
    ZJBQJDS_DJ("09","2"),
    ZJBQQD("10","3"),
    DCCFJYS("11","2"),
    XCZATJXYS("12","1"),
    JSZJQD("13","3"),
    XFZGTZS("14","2"),
    ZAZGTZS("15","2"),
    ;
    private String name;
    private String value;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
    /**
     * The first argument becomes name and the second becomes value; for example, ZSCL gives name
     * 05 and value 1.
     */
    XcbaWsEnum(String name,String value){
        this.name=name;
        this.value=value;
    }
}
