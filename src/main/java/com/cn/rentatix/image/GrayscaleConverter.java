/*
 * Returns a new grayscale copy of a bitmap and leaves the source untouched, for the caller to
 * recycle.
 */
package com.cn.rentatix.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GrayscaleConverter {

    public static Bitmap toGrayscale(Bitmap srcBitmap) {
        int width, height;
        height = srcBitmap.getHeight();
        width = srcBitmap.getWidth();
        // The output always uses ARGB_8888 at the source's size, so the caller owns two bitmaps
        // until the source is recycled.
        Bitmap grayscaleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grayscaleBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0f); // Convert to grayscale
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        // With saturation 0, each pixel's red, green and blue become the same luminance-weighted
        // value, and alpha is kept.
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        return grayscaleBitmap;
    }
}
