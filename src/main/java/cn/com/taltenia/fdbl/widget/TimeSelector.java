/*
 * Builds a bottom-anchored, full-width dialog holding a DatePicker and a 24-hour TimePicker. The
 * chosen moment lives in selected, which starts at the parsed initial time or at now: show copies
 * it into the pickers, and the confirm button reads the pickers back in onSelect. The range
 * constructor parses an optional start and end once; these bound the DatePicker and clamp the
 * result. The result is formatted and passed to the ResultHandler after the dialog closes. With
 * the TimePicker hidden, the result is midnight of the chosen day.
 */
package cn.com.taltenia.fdbl.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cn.com.taltenia.fdbl.R;

/**
 * Bottom dialog to pick a date (MODE.YMD) or a date and time (MODE.YMDHM, the default). The
 * result is always handed to the ResultHandler as "yyyy-MM-dd HH:mm". The picker starts at the
 * given time (or now) and may be limited to a start-end range.
 */
public class TimeSelector {

    public enum MODE {
        YMD,
        YMDHM
    }

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Every result uses this pattern, whatever layout the input used.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Tried in order by parse; a pattern takes the text only if it parses and its length equals
     * the text's, so "2024-01-02 10:30" fails the seconds pattern and matches "yyyy-MM-dd HH:mm".
     */
    private static final String[] PARSE_FORMATS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMddHHmmss", "yyyyMMddHHmm", "yyyyMMdd"
    };

    private final ResultHandler handler;
    private final Dialog dialog;
    private final TextView titleView;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    /**
     * Holds the last confirmed (or initial) moment; since show writes it into the pickers,
     * reopening the same selector starts at the previous choice.
     */
    private final Calendar selected = Calendar.getInstance();
    /**
     * Bounds set only by the range constructor; null leaves that side open.
     */
    private Calendar startTime;
    private Calendar endTime;

    public TimeSelector(Context context, ResultHandler resultHandler) {
        this(context, resultHandler, null);
    }

    /**
     * @param curTime the time the picker starts at; an empty or unreadable value starts at now.
     */
    public TimeSelector(Context context, ResultHandler resultHandler, String curTime) {
        this.handler = resultHandler;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_time_selector);
        Window window = dialog.getWindow();
        // Bottom gravity plus full width makes the dialog sit as a sheet along the bottom edge.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        titleView = dialog.findViewById(R.id.tv_title);
        datePicker = dialog.findViewById(R.id.date_picker);
        timePicker = dialog.findViewById(R.id.time_picker);
        // 24-hour display, so the picker's hour matches the HOUR_OF_DAY values used by show and
        // onSelect.
        timePicker.setIs24HourView(true);
        // An empty or unparseable curTime leaves selected at the current time.
        Calendar initial = parse(curTime);
        if (initial != null) {
            selected.setTime(initial.getTime());
        }
        dialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelect();
            }
        });
        // The time is shown by default; the showTime constructor overrides this after the call.
        setMode(MODE.YMDHM);
    }

    /**
     * @param showTime false shows the date only (as MODE.YMD).
     */
    public TimeSelector(Context context, ResultHandler resultHandler, String curTime, boolean showTime) {
        this(context, resultHandler, curTime);
        setMode(showTime ? MODE.YMDHM : MODE.YMD);
    }

    /**
     * Limits the choice to startDate..endDate; the picker starts at startDate.
     */
    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this(context, resultHandler, startDate);
        startTime = parse(startDate);
        endTime = parse(endDate);
        // A date-only end of 10 characters or fewer, e.g. "2024-03-31", becomes 23:59 on that day
        // so the whole last day stays selectable; an end that has a time keeps it. endDate is
        // non-null here because parse returned non-null.
        if (endTime != null && endDate.trim().length() <= 10) {
            endTime.set(Calendar.HOUR_OF_DAY, 23);
            endTime.set(Calendar.MINUTE, 59);
        }
        if (startTime != null) {
            // The minimum is the start's midnight, so the start day itself stays pickable even
            // when startTime has a time of day.
            datePicker.setMinDate(dayStart(startTime));
        }
        // The maximum is set only when the end is not before the start; onSelect still clamps
        // against both bounds.
        if (endTime != null && (startTime == null || !endTime.before(startTime))) {
            // Last millisecond of the end day: midnight plus 86,400,000 ms minus 1, e.g.
            // 2024-03-31 00:00 becomes 23:59:59.999.
            datePicker.setMaxDate(dayStart(endTime) + 24L * 3600 * 1000 - 1);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMode(MODE mode) {
        timePicker.setVisibility(mode == MODE.YMD ? View.GONE : View.VISIBLE);
    }

    public void show() {
        // The pickers are refreshed from selected on every show, so values left behind by a
        // cancelled dialog are dropped.
        datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(selected.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(selected.get(Calendar.MINUTE));
        dialog.show();
    }

    private void onSelect() {
        Calendar result = Calendar.getInstance();
        // clear zeroes seconds and milliseconds, so comparisons and the result depend only on the
        // picked fields.
        result.clear();
        int hour = 0;
        int minute = 0;
        // In date-only mode the time stays 00:00.
        if (timePicker.getVisibility() == View.VISIBLE) {
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
        }
        result.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute);
        // The DatePicker limits only days, so times on a boundary day are clamped here: with a
        // start of 2024-03-01 09:30, picking 08:00 that day yields 09:30; anything past a
        // date-only end yields 23:59 of the end day.
        if (startTime != null && result.before(startTime)) {
            result.setTime(startTime.getTime());
        }
        if (endTime != null && result.after(endTime)) {
            result.setTime(endTime.getTime());
        }
        // Stored before the callback runs, so a reopened dialog starts from the clamped value.
        selected.setTime(result.getTime());
        dialog.dismiss();
        if (handler != null) {
            handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(result.getTime()));
        }
    }

    /**
     * Midnight of the same day in the default time zone, as epoch milliseconds; it works on a
     * clone, so the caller's calendar is not changed.
     */
    private static long dayStart(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /**
     * Returns null for null, empty or unmatched text.
     */
    private static Calendar parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String text = time.trim();
        for (String pattern : PARSE_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing rejects out-of-range fields such as month 13 or February 30 instead
            // of rolling them over.
            format.setLenient(false);
            try {
                Date date = format.parse(text);
                // parse(String) stops at the end of the pattern and ignores trailing text, so
                // without the length check "yyyy-MM-dd" would accept "2024-01-02 10:30"; quote
                // marks are removed because they take no room in the text.
                if (date != null && text.length() == pattern.replace("'", "").length()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    return calendar;
                }
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }
}
