/*
 * Shows status HUDs and toasts on whichever activity ActivityStack reports as being on top. The
 * three HUD methods share one static SVProgressHUD. Each first hides the keyboard and dismisses
 * the previous HUD immediately, then builds a new one on the current top activity, shown for 3500
 * ms with a cancellable black mask.
 */
package cn.com.taltenia.fdbl.utils;

import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.widget.CustomToast;

import com.bigkoo.svprogresshud.SVProgressHUD;

/**
 * 提示框工具类
 */
public class ToastUtils {

    private static SVProgressHUD hud;

    public static void showInfo(String info) {
        dismissHud();
        hud = new SVProgressHUD(ActivityStack.getTopActivity());
        hud.showInfoWithStatus(info, SVProgressHUD.SVProgressHUDMaskType.BlackCancel, 3500);
    }

    public static void showError(String error) {
        dismissHud();
        hud = new SVProgressHUD(ActivityStack.getTopActivity());
        hud.showErrorWithStatus(error, SVProgressHUD.SVProgressHUDMaskType.BlackCancel, 3500);
    }

    public static void showSuccess(String success) {
        dismissHud();
        hud = new SVProgressHUD(ActivityStack.getTopActivity());
        hud.showSuccessWithStatus(success, SVProgressHUD.SVProgressHUDMaskType.BlackCancel, 3500);
    }

    private static void dismissHud() {
        // 隐藏输入键盘
        AppUtils.hideKeyboard(ActivityStack.getTopActivity());
        if (hud != null) {
            hud.dismissImmediately();
        }
    }

    /**
     * The toast methods go through CustomToast and do not touch the shared HUD.
     */
    public static void showShortToast(String s) {
        CustomToast.showShort(ActivityStack.getTopActivity(), s);
    }

    public static void showShortToastRes(int resId) {
        CustomToast.showShort(ActivityStack.getTopActivity(), ActivityStack.getTopActivity().getResources().getString(resId));
    }

    public static void showLongToast(String s) {
        CustomToast.showLong(ActivityStack.getTopActivity(), s);
    }
}
