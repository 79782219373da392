package cn.com.taltenia.fdbl.utils;

import cn.com.taltenia.fdbl.system.ActivityStack;

import com.bigkoo.svprogresshud.SVProgressHUD;

/**
 * 加载提示框. One HUD at a time, built on the top activity.
 */
public class LoadingUtils {

    private static LoadingUtils instance;
    private SVProgressHUD hud;

    public static LoadingUtils getInstance() {
        if (instance == null) {
            instance = new LoadingUtils();
        }
        return instance;
    }

    private LoadingUtils() {
    }

    /**
     * Shows the message with a blocking mask; a HUD still showing is closed first.
     */
    public void show(String message) {
        dismiss();
        hud = new SVProgressHUD(ActivityStack.getTopActivity());
        hud.showWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
    }

    public void dismiss() {
        if (hud != null) {
            hud.dismissImmediately();
            hud = null;
        }
    }
}
