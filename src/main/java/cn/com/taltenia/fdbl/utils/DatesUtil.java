/*
 * Formats and parses dates with SimpleDateFormat in Locale.CHINA, and computes the first and last
 * millisecond of the current week, month and year in the default time zone. The range getters
 * build on getDayStart and getDayEnd, which return Timestamps. convertDateFormat chains parseDate
 * into formatDate. isInTimeRange parses two fourteen-digit yyyyMMddHHmmss strings and tests the
 * current time against them. A new formatter is built on every call, so no formatter instance is
 * shared between threads.
 */
package cn.com.taltenia.fdbl.utils;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatesUtil {

    /**
     * 格式化时间
     */
    public static String formatNow(String pattern) {
        return formatDate(pattern, new Date(System.currentTimeMillis()));
    }

    public static String formatDate(String pattern, Date date) {
        String strDate = "";

        DateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            // A formatting failure, such as a null date, is caught and leaves the empty string as
            // the result.
            strDate = df.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strDate;
    }

    /**
     * 解析日期
     *
     * @param pattern 日期格式
     * @param date    日期字符串
     * @return Date date日期
     */
    public static Date parseDate(String pattern, String date) {
        Date convertDate = null;

        DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            // Unparseable text is caught and gives null. Because parse may stop after a matching
            // prefix, trailing extra text is not rejected.
            convertDate = dateFormat.parse(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertDate;
    }

    /**
     * 格式转换
     *
     * @param inPattern  输入格式
     * @param outPattern 输出格式
     * @param date       输入时间
     * @return 转换后的时间
     */
    public static String convertDateFormat(String inPattern, String outPattern, String date) {
        String strDate = "";
        Date convertDate = parseDate(inPattern, date);
        // A parse failure from parseDate ends here as an empty string, never null.
        if (convertDate == null) {
            return strDate;
        }

        return formatDate(outPattern, convertDate);
    }

    /**
     * 获得本周一0点时间
     *
     * @return Date
     */
    public static Date getWeekStart() {
        Date current = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(current);
        // Calendar numbers SUNDAY as 1 and MONDAY as 2, so weeks start on Monday here. On
        // Wednesday (4) the offset 2 - 4 = -2 reaches Monday. Sunday becomes 8, giving -6, so
        // Sunday counts as the last day of the week that started six days earlier.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            dayOfWeek += 7;
        }
        cal.add(Calendar.DATE, 2 - dayOfWeek);
        return getDayStart(cal.getTime());
    }

    /**
     * 获得本周日24点时间
     *
     * @return Date
     */
    public static Date getWeekEnd() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getWeekStart());
        // Adding 6 days to the Monday reaches Sunday, and add rolls over month and year
        // boundaries.
        cal.add(Calendar.DAY_OF_WEEK, 6);
        return getDayEnd(cal.getTime());
    }

    /**
     * 获得本月第一天0点时间
     *
     * @return Date
     */
    public static Date getMonthStart() {
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, hence the minus one. The time-of-day left over from
        // getInstance is cleared by getDayStart.
        cal.set(getCurrentYear(), getCurrentMonth() - 1, 1);
        return getDayStart(cal.getTime());
    }

    /**
     * 获得本月最后一天24点时间
     *
     * @return Date
     */
    public static Date getMonthEnd() {
        Calendar cal = Calendar.getInstance();
        cal.set(getCurrentYear(), getCurrentMonth() - 1, 1);
        // getActualMaximum reads the length of the month just set, for example 29 for February in
        // a leap year, or 30 for April.
        int day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(getCurrentYear(), getCurrentMonth() - 1, day);
        return getDayEnd(cal.getTime());
    }

    /**
     * 获得本年第一天0点时间
     *
     * @return Date
     */
    public static Date getYearStart() {
        Calendar calCal = Calendar.getInstance();
        calCal.set(Calendar.YEAR, getCurrentYear());
        calCal.set(Calendar.MONTH, Calendar.JANUARY);
        calCal.set(Calendar.DATE, 1);
        return getDayStart(calCal.getTime());
    }

    /**
     * 获得本年最后一天24点时间
     *
     * @return Date
     */
    public static Date getYearEnd() {
        Calendar calCal = Calendar.getInstance();
        calCal.set(Calendar.YEAR, getCurrentYear());
        calCal.set(Calendar.MONTH, Calendar.DECEMBER);
        // December 31 exists in every year, so no month-length lookup is needed here.
        calCal.set(Calendar.DATE, 31);
        return getDayEnd(calCal.getTime());
    }

    /**
     * 根据日期 取得对应日期时间的开始时间 00:00:00
     *
     * @param date Date
     * @return Timestamp
     */
    public static Timestamp getDayStart(Date date) {
        Calendar calCal = Calendar.getInstance();
        // A null date falls back to the current time from getInstance.
        if (date != null) {
            calCal.setTime(date);
        }
        // This overload of set does not touch milliseconds, which is why the next line zeroes them
        // separately.
        calCal.set(calCal.get(Calendar.YEAR), calCal.get(Calendar.MONTH),
                calCal.get(Calendar.DATE), 0, 0, 0);
        calCal.set(Calendar.MILLISECOND, 0);
        return new Timestamp(calCal.getTimeInMillis());
    }

    /**
     * 根据日期 取得对应日期时间的结束时间 是 23:59:59
     *
     * @param date Date
     * @return Timestamp
     */
    public static Timestamp getDayEnd(Date date) {
        Calendar calCal = Calendar.getInstance();
        if (date != null) {
            calCal.setTime(date);
        }
        calCal.set(calCal.get(Calendar.YEAR), calCal.get(Calendar.MONTH),
                calCal.get(Calendar.DATE), 23, 59, 59);
        // With 999 ms the end is the last millisecond of the day, so a comparison with <= covers
        // the whole day.
        calCal.set(Calendar.MILLISECOND, 999);
        return new Timestamp(calCal.getTimeInMillis());
    }

    /**
     * 获取当前年份
     *
     * @return Integer
     */
    public static Integer getCurrentYear() {
        Date date = new Date();
        GregorianCalendar now = (GregorianCalendar) Calendar.getInstance();
        now.setTime(date);
        return now.get(Calendar.YEAR);
    }

    /**
     * 取得 月份
     *
     * @return 当前月份（1-12）
     */
    public static int getCurrentMonth() {
        Date date = new Date();
        GregorianCalendar now = (GregorianCalendar) Calendar.getInstance();
        now.setTime(date);
        // MONTH is zero-based, so adding one gives 1 to 12.
        return (now.get(Calendar.MONTH) + 1);
    }

    public static int getDiffDays(Date startDate, Date endDate) {
        if (startDate == null || endDate == null) {
            throw new IllegalArgumentException("getDiffDays param is null!");
        }

        // Long division truncates toward zero, so 36 hours gives 1 and -36 hours gives -1. A
        // 23-hour day across a clock change gives 0.
        long diff = (endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24);

        return new Long(diff).intValue();
    }

    /**
     * 判断当前时间是否在时间范围内
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return true 在范围内 false 不在范围内
     */
    public static boolean isInTimeRange(String start, String end) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return false;
        }
        Date startDate = parseDate("yyyyMMddHHmmss", start);
        Date endDate = parseDate("yyyyMMddHHmmss", end);
        if (startDate == null || endDate == null) {
            return false;
        }
        Date currentDate = new Date();
        // The start is inclusive and the end is exclusive, so at exactly the end time the result
        // is false.
        if (currentDate.getTime() < endDate.getTime() && currentDate.getTime() >= startDate.getTime()) {
            return true;
        }
        return false;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FormatType {
    }
}
