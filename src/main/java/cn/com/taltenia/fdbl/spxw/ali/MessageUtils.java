package cn.com.taltenia.fdbl.spxw.ali;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user as toasts.
 */
public class MessageUtils {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
