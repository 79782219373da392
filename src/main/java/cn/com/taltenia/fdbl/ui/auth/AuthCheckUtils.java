package cn.com.taltenia.fdbl.ui.auth;

import android.content.Context;
import android.content.Intent;

import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.enums.ModuleTypeEnum;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.sensitive.PoliceCertCheck;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

/**
 * 功能权限校验: login, police certification and the per-module use quota (remaining counts from
 * queryExchargeCount and the paid-until date from getExpireDate, both kept on MainActivity).
 */
public class AuthCheckUtils {

    /**
     * A user is logged in when the stored user info carries a user id. With showTip the login
     * screen is opened otherwise.
     */
    public static boolean checkLogin(Context context, boolean showTip) {
        UserInfoBean userInfo = SupervisionPrefs.getUserInfo();
        if (userInfo != null && StringUtils2.isNotEmpty(userInfo.getUserId())) {
            return true;
        }
        if (showTip) {
            ToastUtils.showInfo("请先登录");
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        return false;
    }

    /**
     * Logged in and police-certified. With isInterrupt an uncertified user is sent to the
     * certification screen (PoliceCertCheck).
     */
    public static boolean checkAuth(Context context, boolean isInterrupt) {
        if (!checkLogin(context, isInterrupt)) {
            return false;
        }
        return new PoliceCertCheck().checkPoliceState(context, isInterrupt);
    }

    /**
     * A counted module may be used while the paid period lasts (server date not after the expiry
     * date) or while its remaining count is above zero.
     */
    public static boolean checkModule(Context context, String moduleType) {
        if (StringUtils2.isNotEmpty(MainActivity.expiredDate) && StringUtils2.isNotEmpty(MainActivity.currentDate)
                && MainActivity.currentDate.compareTo(MainActivity.expiredDate) <= 0) {
            return true;
        }
        if (getUseCount(moduleType) > 0) {
            return true;
        }
        ToastUtils.showInfo("该功能的可用次数已用完");
        return false;
    }

    private static int getUseCount(String moduleType) {
        if (ModuleTypeEnum.FAST_RECORD.getValue().equals(moduleType)) {
            return MainActivity.fastRecordCount;
        } else if (ModuleTypeEnum.IDCARD_SCAN.getValue().equals(moduleType)) {
            return MainActivity.idcardScanCount;
        } else if (ModuleTypeEnum.WORD_EXPORT.getValue().equals(moduleType)) {
            return MainActivity.wordExportCount;
        } else if (ModuleTypeEnum.UPLOAD_BL.getValue().equals(moduleType)) {
            return MainActivity.uploadBlCount;
        }
        return 0;
    }
}
