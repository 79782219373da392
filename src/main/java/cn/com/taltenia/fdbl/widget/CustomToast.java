/*
 * Builds toasts from the custom_toast layout and shows them for a short, a long or a caller-chosen
 * time. Every show method goes through initToast, which fills in the text, optionally adds a left
 * icon and places the toast near the bottom. showTime then hands the toast to showTimeToast, which
 * keeps re-showing it on a timer until a second timer cancels both.
 */
package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.taltenia.fdbl.R;

import java.util.Timer;
import java.util.TimerTask;

public class CustomToast {

    /**
     * 长样式
     *
     * @param context
     * @param content
     */
    public static void showLong(Context context, String content) {
        Toast toast = initToast(context, content, false);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 短样式
     *
     * @param context
     * @param content
     */
    public static void showShort(Context context, String content) {
        Toast toast = initToast(context, content, false);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * 带图标短样式
     *
     * @param context
     * @param content
     */
    public static void showShortImg(Context context, String content) {
        Toast toast = initToast(context, content, true);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * 多长时间样式
     *
     * @param context
     * @param content
     * @param time    毫秒，思路是设置长样式无限循环，内部再设置多长时间之后这个吐司就不展示了，实现多长时间展示的效果
     */
    public static void showTime(Context context, String content, int time) {
        Toast toast = initToast(context, content, false);
        toast.setDuration(Toast.LENGTH_LONG);
        showTimeToast(toast, time);
    }


    /**
     * Uses two java.util.Timer threads. The first calls show() at once and then every 3000 ms. The
     * second fires once after cnt ms and cancels both the toast and the repeating timer. With cnt
     * = 7000 the toast is shown at 0, 3000 and 6000 ms and cancelled at 7000.
     */
    public static void showTimeToast(final Toast toast, int cnt) {
        /**开启定时器，让这个toast循环展示**/
        final Timer timer = new Timer();
        /**
         * 0代表立刻执行下面的定时器的run方法
         *
         * 3000代表定时器的run方法执行完以后每隔3000毫秒重新执行一次，也就是每隔3秒，这个定时器的run方法会被执行一次
         */
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        /**
         * 在用户设置的时间之后关闭toast并停止循环展示的定时器
         */
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }

    private static Toast initToast(Context context, String content, boolean isImg) {
        Toast toast = new Toast(context);
        View resView = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView contentTv = resView.findViewById(R.id.tv_content);
        if (isImg) {
            // Only showShortImg passes true; the icon sits to the left of the text with 4 px
            // between them.
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_bd_dg);
            contentTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            contentTv.setCompoundDrawablePadding(4);
        }
        contentTv.setText(content);
        //设置toast显示的位置，需要传入一个布局文件的gravity，还需要传入两个偏移值
        toast.setGravity(Gravity.BOTTOM, 0, ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 5);
        //将自己画的View设置给Toast来使用
        toast.setView(resView);
        return toast;
    }

}
