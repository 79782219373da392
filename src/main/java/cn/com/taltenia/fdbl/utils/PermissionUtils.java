package cn.com.taltenia.fdbl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Static permission helpers for screens that hold no PermissionHelper instance.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for one permission under requestCode. When the user has already refused it once, desc
     * is shown first and the request follows its confirm button.
     */
    public static void requestPermission(final Activity activity, String desc, final String permission, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertView("提示", desc, "取消", new String[]{"确定"}, null, activity, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position == 0) {
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                    }
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Asks in one request for every permission of the list not yet granted; the request code is
     * the one paired with the first of them. descs is parallel to permissions.
     */
    public static void requestPermissions(Activity activity, String[] descs, String[] permissions, int[] requestCodes) {
        List<String> denied = new ArrayList<>();
        int requestCode = -1;
        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(activity, permissions[i])) {
                if (requestCode == -1) {
                    requestCode = requestCodes[i];
                }
                denied.add(permissions[i]);
            }
        }
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    /**
     * The permissions of the list that are not granted.
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * For onRequestPermissionsResult: true when the result belongs to expectedCode and every
     * permission of it was granted.
     */
    public static boolean isPermissionGranted(Activity activity, int requestCode, int[] grantResults, int expectedCode, String permission) {
        if (requestCode != expectedCode || grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return activity == null || hasPermission(activity, permission);
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
