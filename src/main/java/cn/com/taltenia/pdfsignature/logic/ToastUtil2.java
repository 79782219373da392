/*
 * Shows a long toast built from the view_toast_pdf layout, with the text placed in its tv_content
 * view.
 */
package cn.com.taltenia.pdfsignature.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.taltenia.fdbl.R;

public class ToastUtil2 {
    /**
     * 在屏幕底部显示一条长时提示
     *
     * @param tip 提示内容
     */
    public static void showToast(Context context, String tip) {
        Toast toast = createToast(context, tip);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    @SuppressLint("WrongConstant")
    private static Toast createToast(Context context, String tip) {
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast_pdf, null);
        TextView tipView = view.findViewById(R.id.tv_content);
        tipView.setText(tip);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        // The offset is one fifth of the display height above the bottom edge: on a
        // 1920-pixel-high display the toast sits 384 pixels up.
        toast.setGravity(Gravity.BOTTOM, 0, height / 5);
        toast.setView(view);
        return toast;
    }
}
