/*
 * Wraps AppCompatResources.getDrawable so the toast code can load drawables by resource id.
 */
package com.cn.rentatix.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

final class DrawableLoader {

    static Drawable loadDrawable(Context context, int id) {
        return AppCompatResources.getDrawable(context,id);
    }
}
