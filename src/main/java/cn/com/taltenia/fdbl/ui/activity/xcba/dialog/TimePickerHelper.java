/*
 * Builds a date-time wheel from the pickerview library, styles it with app strings and fixed
 * colours, and shows it at once; it reports the chosen Date to the caller's listener. getInstance
 * is the only entry point. The private constructor takes the current time and hands it to
 * setupPicker, which configures the picker and calls show in one step. Because nothing in this
 * class assigns instance, each getInstance call builds and shows a new picker.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import cn.com.taltenia.fdbl.R;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;

public class TimePickerHelper {

    private static TimePickerHelper instance;

    /**
     * While instance is null this returns a fresh helper, and by the time it returns the picker is
     * already on screen.
     */
    public static TimePickerHelper getInstance(Context context, TimePickerView.Type type,TimePickerView.OnTimeSelectListener onTimeSelectListener) {
        if (instance == null) {
            return new TimePickerHelper(context, type,onTimeSelectListener);
        }
        return instance;
    }

    private TimePickerHelper(Context context, TimePickerView.Type type, TimePickerView.OnTimeSelectListener onTimeSelectListener) {
        // The current moment sets both the initial wheel position and the centre of the allowed
        // year range.
        Calendar calendar = Calendar.getInstance();
        setupPicker(context, type, onTimeSelectListener, calendar);
    }

    private void setupPicker(Context context, TimePickerView.Type type, TimePickerView.OnTimeSelectListener onTimeSelectListener, Calendar calendar) {
        Resources resources = context.getResources();
        // With the current year Y, setRange allows Y-20 through Y+20, 41 years in all. Labels are
        // supplied for all six units from year to second, and the type argument decides which
        // wheels actually appear.
        TimePickerView timePickerView = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(type)
                .setCancelText(resources.getString(R.string.view_cancle))
                .setSubmitText(resources.getString(R.string.view_sure))
                .setContentSize(20)
                .setTitleSize(22)
                .setTitleText(resources.getString(R.string.view_time_select))
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.parseColor("#057DFF"))//确定按钮文字颜色
                .setTextColorCenter(Color.BLACK)
                .setCancelColor(Color.parseColor("#057DFF"))//取消按钮文字颜色
                .setTitleBgColor(Color.parseColor("#f5f5f5"))//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR) + 20)
                .setDate(calendar)
                .setLabel(resources.getString(R.string.view_year), resources.getString(R.string.view_month), resources.getString(R.string.view_day), resources.getString(R.string.view_hour), resources.getString(R.string.view_min), resources.getString(R.string.view_second))
                .isDialog(true)
                .build();
        timePickerView.show();
    }

}
