/*
 * Keeps at most one SVProgressHUD in a static field. Showing and hiding both run on the given
 * Activity's UI thread, so worker threads may call either method.
 */
package com.cn.rentatix.hanyin;

import android.app.Activity;

import com.bigkoo.svprogresshud.SVProgressHUD;

public class ProgressHud {
    private static SVProgressHUD progressHud;

    public static void showProgress(Activity activity, String status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On the UI thread, runOnUiThread runs this dismiss immediately, so the old HUD is
                // hidden before the field is replaced and two overlays never stack.
                dismissProgress(activity);
                progressHud = new SVProgressHUD(activity);
                progressHud.showWithStatus(status, SVProgressHUD.SVProgressHUDMaskType.Black);
            }
        });
    }

    public static void dismissProgress(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressHud != null) {
                    if (progressHud.isShowing()) {
                        progressHud.dismissImmediately();
                    }
                }
            }
        });
    }
}
