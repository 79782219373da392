/*
 * Formats, parses and compares java.util.Date values through SimpleDateFormat, building a new
 * formatter on every call so no formatter instance is shared between threads. The parsing helpers
 * catch every exception, print its stack trace and fall back to the input text or to null instead
 * of throwing.
 */
package cn.com.taltenia.fdbl.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期时间工具
 */
public class DateUtils {

    /**
     * Gives a fixed-width 14-digit yyyyMMddHHmmss string in the device's default time zone, so two
     * results compared as text sort in time order.
     */
    public static String currentTimestamp(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(new Date());
    }

    /**
     * 返回格式化的时间
     */
    public static String formatNow(String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(new Date());
    }

    /**
     * Any failure, whether dateStr does not match fromFormat or either pattern is invalid, returns
     * dateStr exactly as passed in. The caller cannot tell a failed conversion from a real one by
     * the return type.
     */
    public static String convertDateFormat(String dateStr,String fromFormat,String toFormat){
        SimpleDateFormat formatter;
        try {
            formatter= new SimpleDateFormat(fromFormat);
            Date date = formatter.parse(dateStr);
            formatter = new SimpleDateFormat(toFormat);
            dateStr = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * String转日期
     */
    public static Date parseDate(String dateStr, String pattern) {
        SimpleDateFormat formatter;
        try {
            formatter = new SimpleDateFormat(pattern);
            return formatter.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    /**
     * A date as Solr-style UTC text, e.g. 2020-01-02T03:04:05Z, for range filters written
     * "[start TO end]"; null for a null date.
     */
    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The Z in the pattern is a quoted literal letter, so the zone has to be forced to UTC for
        // that suffix to be true.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }

    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Inclusive on both ends. Exact millisecond equality with st or ed returns true; otherwise
     * subject must lie strictly after st and strictly before ed. If st is later than ed, only the
     * equality case can pass. A null argument throws a NullPointerException at the first getTime
     * call.
     */
    public static boolean isBetween(Date subject, Date st, Date ed) {
        if (subject.getTime() == st.getTime() || subject.getTime() == ed.getTime()) {
            return true;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(subject);
        Calendar before = Calendar.getInstance();
        before.setTime(st);
        Calendar after = Calendar.getInstance();
        after.setTime(ed);
        return c.after(before) && c.before(after);
    }
}
