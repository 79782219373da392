/*
 * Converts between dp and px with the display density, rounding to nearest by adding 0.5 before
 * the int cast; the other names all delegate to dpToPx.
 */
package cn.com.taltenia.fdbl.spxw.ali;

import android.content.Context;

/**
 * dp / px conversion with the screen density.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // E.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dip) {
        return dpToPx(context, dip);
    }
}
