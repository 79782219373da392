/*
 * Shows a toast with a custom layout and an optional spinning icon. It keeps a single static
 * current toast, so each new message replaces the previous one. showMessage and showErrorMessage
 * call showToast, which builds the view through createToast, sets the duration and the icon, and
 * shows the toast. updateText changes the text of the latest toast, and cancelCurrent hides it.
 */
package com.cn.rentatix.dialogs;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.rentatix.R;

public class CustomToast2 extends Toast {
    /**
     * Shared static state: the latest toast and the views from its layout. createToast replaces
     * all three.
     */
    private static CustomToast2 currentToast = null;
    private static TextView textView;
    private static ImageView iconView;


    public CustomToast2(Context context) {
        super(context);
    }

    //关闭当前Toast
    public static void cancelCurrent() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    /**
     * Any exception from the platform cancel is caught and dropped, so callers never see it. show
     * below does the same.
     */
    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception ex) {
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Cancels the previous toast first. The toast is built with the application context, not the
     * caller's context. Any failure is only printed.
     */
    private static void createToast(Context context, CharSequence text) {
        try {
            cancelCurrent();
            context = context.getApplicationContext();
            currentToast = new CustomToast2(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.toast_layout, null);
            iconView = (ImageView) view.findViewById(R.id.toast_img);
            textView = (TextView) view.findViewById(R.id.toast_text);
            textView.setText(text);
            currentToast.setView(view);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Changes the message of the toast that was created last, even if it is already showing. It
     * does nothing when no toast has been created yet.
     */
    public static void updateText(String s){
        if (currentToast != null) {
            textView.setText(s);
        }
    }

    /**
     * Any duration other than LENGTH_LONG becomes LENGTH_SHORT. A resource of -1 hides the icon. A
     * resource of 0 shows the icon with backgroundResId as its background. Any other value shows
     * the icon without changing its background. A visible icon turns once about its vertical axis
     * over 1700 ms.
     */
    private static void showToast(Context context, CharSequence text, int duration, int resource, int backgroundResId) {
        createToast(context, text);
        if (duration == Toast.LENGTH_LONG) {
            currentToast.setDuration(Toast.LENGTH_LONG);
        } else {
            currentToast.setDuration(Toast.LENGTH_SHORT);
        }
        if (resource == -1) {
            iconView.setVisibility(View.GONE);
        } else {
            if (resource == 0) {
                Drawable backgroundDrawable = DrawableLoader.loadDrawable(context, backgroundResId);
                iconView.setBackground(backgroundDrawable);
            }
            iconView.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(iconView, "rotationY", 360f).setDuration(1700).start();
        }
        currentToast.show();
    }

    public static void showMessage(Context context, CharSequence text) {

        showToast(context, text, Toast.LENGTH_SHORT, -1, 0);
    }

    /**
     * Shows a short toast whose icon background is the clear drawable, because it passes resource
     * 0.
     */
    public static void showErrorMessage(Context context, CharSequence text) {

        showToast(context, text, Toast.LENGTH_SHORT, 0, R.drawable.ic_clear_white_24dp);
    }
}
