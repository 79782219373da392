/*
 * Lazily creates a single ScreenSize from the first Context passed to getInstance, and records the
 * default display's pixel width and height into static fields at that moment. Later calls ignore
 * their Context and return the same values, so a rotation or display change after the first call
 * is not reflected.
 */
package cn.com.taltenia.fdbl.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenSize {

    private static ScreenSize instance = null;
    private Context context;
    public static int screenHeight;
    public static int screenWidth;

    private ScreenSize(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Both values are written to static fields, so they can also be read directly without the
        // instance.
        screenHeight = dm.heightPixels;
    }

    public static ScreenSize getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenSize(context);
        }
        return instance;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
