package cn.com.taltenia.fdbl.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils2 {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final String[] CHINESE_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final Pattern NUMBER = Pattern.compile("[0-9]+");
    private static final Pattern PHONE = Pattern.compile("1[0-9]{10}");
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * null, or a value whose text is empty.
     */
    public static boolean isEmpty(Object str) {
        return str == null || str.toString().length() == 0;
    }

    public static boolean isNotEmpty(Object str) {
        return !isEmpty(str);
    }

    /**
     * Not empty and not only blanks.
     */
    public static boolean isValid(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * Only the digits 0-9, at least one.
     */
    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Removes every blank (spaces, tabs, line breaks).
     */
    public static String stripBlanks(String str) {
        return str == null ? null : str.replaceAll("\\s", "");
    }

    /**
     * UTF-8 bytes of the text; null stays null.
     */
    public static byte[] getBytes(String str) {
        return str == null ? null : str.getBytes(StandardCharsets.UTF_8);
    }

    public static String urlEncode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * A random UUID in its usual 36-character form.
     */
    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * A new row id: a random UUID without its dashes (32 hex characters).
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String newId() {
        return generateId();
    }

    /**
     * length random letters and digits.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * length random bytes.
     */
    public static byte[] generateRandom(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * A per-install salt: 16 random bytes as hex.
     */
    public static String createSalt() {
        return HashUtils.bytesToHex(generateRandom(16));
    }

    /**
     * Writes a whole number from 0 to 99 in Chinese numerals ("3" gives "三", "12" gives "十二",
     * "20" gives "二十"). Any other text is returned unchanged.
     */
    public static String toChineseNumber(String number) {
        if (!isNumber(number) || number.length() > 2) {
            return number;
        }
        int n = Integer.parseInt(number);
        if (n < 10) {
            return CHINESE_DIGITS[n];
        }
        int tens = n / 10;
        int ones = n % 10;
        return (tens == 1 ? "" : CHINESE_DIGITS[tens]) + "十" + (ones == 0 ? "" : CHINESE_DIGITS[ones]);
    }
}
