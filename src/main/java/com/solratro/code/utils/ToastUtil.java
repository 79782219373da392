/*
 * Shows text as a short Android toast; call it from a thread that has a Looper.
 */
package com.solratro.code.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toast(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
