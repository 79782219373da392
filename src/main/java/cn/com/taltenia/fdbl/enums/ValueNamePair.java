package cn.com.taltenia.fdbl.enums;

/**
 * 枚举父接口
 */
public interface ValueNamePair {

    /**
     * 获取name
     * @return: java.lang.String
     */
    String getName();

    /**
     * 获取value
     * @return: java.lang.String
     */
    String getValue();

}
