package cn.com.taltenia.fdbl.utils;

/**
 * 字符串工具 (the same helpers as StringUtils2, under the name part of the code uses).
 */
public class StringUtils {

    public static boolean isEmpty(Object str) {
        return StringUtils2.isEmpty(str);
    }

    public static boolean isNotEmpty(Object str) {
        return StringUtils2.isNotEmpty(str);
    }

    /**
     * null, empty or only blanks.
     */
    public static boolean isTrimEmpty(String str) {
        return !StringUtils2.isValid(str);
    }

    public static String removeSpaces(String str) {
        return StringUtils2.stripBlanks(str);
    }

    public static String urlEncode(String str) {
        return StringUtils2.urlEncode(str);
    }

    public static String generateId() {
        return StringUtils2.generateId();
    }

    public static String randomString(int length) {
        return StringUtils2.randomString(length);
    }
}
