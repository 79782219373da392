/*
 * Reads the display's current orientation and rotation, then pins or releases an Activity's
 * requested orientation. adjustOrientation locks the screen to whatever it shows now, using
 * getRotationDegrees to tell landscape from reverse landscape. unlockOrientation later hands
 * control back to the sensor, but only when system auto-rotate is on.
 */
package cn.com.taltenia.fdbl.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.Surface;

public class OrientationUtils {

    /**
     * Unlock the requested orientation when auto-rotation is enabled
     */
    public static void unlockOrientation(Activity activity) {
        try {
            // ACCELEROMETER_ROTATION is 1 when auto-rotate is on; when it is off, the existing
            // lock stays in place. A missing setting is logged and leaves the orientation
            // unchanged.
            int autoRotate = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            if (autoRotate == 1) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adjust the screen angle
     *
     * @param activity Activity
     */
    public static void adjustOrientation(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A rotation of 90 maps to normal landscape and 270 to reverse landscape. In landscape
            // at 0 or 180 degrees, no lock is requested.
            if (getRotationDegrees(activity) == 90) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (getRotationDegrees(activity) == 270) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * get rotation value
     *
     * @param activity Activity
     * @return int
     */
    public static int getRotationDegrees(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Maps the Surface.ROTATION_ constants to degrees; ROTATION_0 and any other value give 0.
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;

        }
    }

}
