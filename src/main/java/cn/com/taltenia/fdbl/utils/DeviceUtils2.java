package cn.com.taltenia.fdbl.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具. The int arguments name a format: 1 and 3 are the compact 14-digit form
 * yyyyMMddHHmmss (1 where the code writes a time, 3 where it reads one back), 2 is
 * yyyy-MM-dd HH:mm:ss.
 */
public class DeviceUtils2 {

    private static String pattern(int style) {
        switch (style) {
            case 2:
                return "yyyy-MM-dd HH:mm:ss";
            case 1:
            case 3:
            default:
                return "yyyyMMddHHmmss";
        }
    }

    /**
     * The current time in the given format.
     */
    public static String getCurrentTime(int style) {
        return new SimpleDateFormat(pattern(style), Locale.CHINA).format(new Date());
    }

    public static String formatCurrentTime(int style) {
        return getCurrentTime(style);
    }

    public static String getDateString(int style) {
        return getCurrentTime(style);
    }

    /**
     * Reads date in the given format; null when it is empty or does not match.
     */
    public static Date parseDate(String date, int style) {
        Date parsed = parseDate(date, pattern(style));
        if (parsed == null && date != null) {
            // Text written with separators, e.g. "2020-01-02 12:30" from a picker, is read by
            // its digits: 8, 10, 12 or 14 of them.
            String d = digits(date);
            if (d.length() >= 8 && d.length() <= 14 && d.length() % 2 == 0) {
                parsed = parseDate(d, "yyyyMMddHHmmss".substring(0, d.length()));
            }
        }
        return parsed;
    }

    public static Date parseDate(String date, String pattern) {
        if (date == null || date.length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whole seconds from startMillis until now.
     */
    public static long elapsedSince(long startMillis) {
        return (System.currentTimeMillis() - startMillis) / 1000;
    }

    /**
     * Today moved by days, in the compact format.
     */
    public static String getDateByOffset(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat(pattern(1), Locale.CHINA).format(calendar.getTime());
    }

    /**
     * true when other is not after reference. Both are digit times (separators are ignored) and
     * are compared over the digits both have, so "20200101" and "20200101120000" are the same
     * day. false when either is empty.
     */
    public static boolean isDateNotAfter(String reference, String other) {
        String a = digits(reference);
        String b = digits(other);
        if (a.length() == 0 || b.length() == 0) {
            return false;
        }
        int len = Math.min(a.length(), b.length());
        return b.substring(0, len).compareTo(a.substring(0, len)) <= 0;
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    /**
     * Age in whole years today for a birthday written yyyyMMdd (separators ignored), as text; "0"
     * when it can't be read.
     */
    public static String getAge(String birthday) {
        String b = digits(birthday);
        if (b.length() < 8) {
            return "0";
        }
        int year = Integer.parseInt(b.substring(0, 4));
        int month = Integer.parseInt(b.substring(4, 6));
        int day = Integer.parseInt(b.substring(6, 8));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return String.valueOf(Math.max(age, 0));
    }

    /**
     * Rewrites a digit time (separators in the input are ignored) in the given format, keeping
     * only as many fields as the input has digits: in format 2, "20200102" gives "2020-01-02" and
     * "202001021230" gives "2020-01-02 12:30". Formats 1 and 3 give the bare digits. null or text
     * without digits comes back unchanged.
     */
    public static String formatDate(String date, int style) {
        String d = digits(date);
        if (d.length() == 0) {
            return date;
        }
        if (style != 2) {
            return d;
        }
        StringBuilder sb = new StringBuilder();
        // Field ends in the digit string and the separator written before each field.
        int[] ends = {4, 6, 8, 10, 12, 14};
        String[] seps = {"", "-", "-", " ", ":", ":"};
        int start = 0;
        for (int i = 0; i < ends.length && start < d.length(); i++) {
            sb.append(seps[i]).append(d, start, Math.min(ends[i], d.length()));
            start = ends[i];
        }
        return sb.toString();
    }

    public static String formatTime(String time, int style) {
        return formatDate(time, style);
    }

    /**
     * Formats a time in milliseconds with the given pattern.
     */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * true when first is later than second. Both are digit times (separators are ignored),
     * compared over the digits both have; false when either is empty.
     */
    public static boolean isAfter(String first, String second) {
        String a = digits(first);
        String b = digits(second);
        if (a.length() == 0 || b.length() == 0) {
            return false;
        }
        int len = Math.min(a.length(), b.length());
        return a.substring(0, len).compareTo(b.substring(0, len)) > 0;
    }
}
