/*
 * Checks and requests runtime permissions for the Context given at construction. The request,
 * rationale and dialog methods cast that Context to Activity, so it must be one. When a rationale
 * is due, requestPermissionAndRun shows an action-sheet AlertView whose confirm button opens the
 * app's system settings page, instead of prompting again. Grant results arrive in the Activity's
 * onRequestPermissionsResult under the supplied request code.
 */
package cn.com.taltenia.fdbl.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private Context context;
    /**
     * Holds the most recent settings dialog so dismissAlert can close it; each showSettingsDialog
     * call replaces it.
     */
    private AlertView alertView;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public boolean hasPermissions(String... permissions) {
        // Stops at the first permission that is not granted; an empty argument list gives true.
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    public boolean requestNetworkPermissions(Activity activity, int permissionRequestCode) {
        List<String> permissionsList = new ArrayList<>();
        String[] permissions = new String[4];
        permissions[0] = Manifest.permission.ACCESS_NETWORK_STATE;
        permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
        permissions[2] = Manifest.permission.ACCESS_FINE_LOCATION;
        permissions[3] = Manifest.permission.ACCESS_WIFI_STATE;
        for (String permission : permissions) {
            // Only the permissions not yet granted go into the request. A false return means a
            // request is now pending and its answer comes later through the callback.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        if (!permissionsList.isEmpty()) {//未授予的权限为空，表示都授予了
            activity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), permissionRequestCode);
            return false;
        }
        return true;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(String[] permissions, int callbackId) {
        ActivityCompat.requestPermissions((Activity) context, permissions, callbackId);
    }

    public void requestPermissionAndRun(String permission, String desc, int callbackId) {
        // The rationale flag is true after the user has denied the permission once. It is false on
        // the first request, and also after the user chose not to be asked again, in which case
        // the system may show no prompt.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
            //  user rejected the permission
            showSettingsDialog(desc);
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, callbackId);
        }
    }

    public void dismissAlert() {
        if (null != alertView) {
            if (alertView.isShowing()) {
                alertView.dismissImmediately();
            }
        }
    }

    public void showSettingsDialog(String desc) {
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // -1 is the cancel button
                if (position == -1) {
                    alertView.dismissImmediately();
                } else if (position == 0) {
                    // Position 0 is the only button besides cancel, the one that leads to
                    // settings.
                    openAppSettings();
                }
            }
        };
        alertView = new AlertView("提示", desc, "取消", new String[]{"去设置"}, null, context, AlertView.Style.ActionSheet, listener);
        alertView.show();
    }

    /**
     * Opens App Settings to manually enable the needed permissions.
     */
    public void openAppSettings() {
        Intent intent = new Intent();
        // NEW_TASK lets startActivity work even if the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two branches cover API 9 and up, and API 8 and below, so the intent always gets an
        // action before it is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }
}
