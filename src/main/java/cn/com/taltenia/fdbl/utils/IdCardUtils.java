package cn.com.taltenia.fdbl.utils;

import cn.com.taltenia.fdbl.bean.IDBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 身份证号码工具 (GB 11643: 18 characters, the last one a check digit; the old 15-digit form has a
 * two-digit year and no check digit).
 */
public class IdCardUtils {

    /**
     * Weights of the first 17 digits for the check digit.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * Check character for each remainder of the weighted sum mod 11.
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private static final Pattern FIXED_PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * Checks an ID number. Returns the number itself when it is valid, otherwise the reason as
     * text, so callers compare the result with their input.
     */
    public static String validateIdCard(String idCard) {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "身份证号码长度应该为15位或18位";
        }
        String body = idCard.length() == 18 ? idCard.substring(0, 17) : idCard;
        if (!body.matches("\\d+")) {
            return idCard.length() == 18 ? "身份证号码前17位应都为数字" : "身份证号码应都为数字";
        }
        String birth = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        if (parseBirth(birth) == null) {
            return "身份证号码中的出生日期无效";
        }
        if (idCard.length() == 18) {
            char last = Character.toUpperCase(idCard.charAt(17));
            if (last != checkCode(body)) {
                return "身份证号码校验位不正确";
            }
        }
        return idCard;
    }

    /**
     * Turns a 15-digit number into the 18-digit form (century "19" inserted, check digit
     * appended). Any other input comes back unchanged.
     */
    public static String convert15To18(String idCard) {
        if (idCard == null || idCard.length() != 15 || !idCard.matches("\\d{15}")) {
            return idCard;
        }
        String body = idCard.substring(0, 6) + "19" + idCard.substring(6);
        return body + checkCode(body);
    }

    /**
     * Reads birthday (yyyy-MM-dd), sex ("1" male, "2" female, from the 17th digit) and today's
     * age from a valid number; the other fields stay empty. Only the number is set when it is
     * not valid.
     */
    public static IDBean parseIdCard(String idCard) {
        IDBean bean = new IDBean();
        bean.setIdNum(idCard);
        if (idCard == null || !idCard.equals(validateIdCard(idCard))) {
            return bean;
        }
        String id = convert15To18(idCard);
        String birth = id.substring(6, 14);
        bean.setBirthday(birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8));
        bean.setSex((id.charAt(16) - '0') % 2 == 1 ? "1" : "2");
        bean.setAge(Integer.parseInt(DeviceUtils2.getAge(birth)));
        return bean;
    }

    /**
     * Landline number, with or without area code and extension, e.g. 010-12345678.
     */
    public static boolean isFixedPhone(String phone) {
        return phone != null && FIXED_PHONE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    private static char checkCode(String body17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11];
    }

    /**
     * The date for yyyyMMdd when it exists and is not in the future; otherwise null.
     */
    private static Date parseBirth(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            Calendar min = Calendar.getInstance();
            min.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
            if (date.after(new Date()) || date.before(min.getTime())) {
                return null;
            }
            return date;
        } catch (ParseException e) {
            return null;
        }
    }
}
