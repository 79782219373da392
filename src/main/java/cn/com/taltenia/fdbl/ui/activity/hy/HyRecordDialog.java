/*
 * Wraps MembershipChecker for the record screens: checkVip passes the context and module to it,
 * and onConfirm runs only from the checker's onSuccess.
 */
package cn.com.taltenia.fdbl.ui.activity.hy;

import android.content.Context;

import cn.com.taltenia.fdbl.ui.activity.vip.MembershipChecker;

/**
 * 笔录页面的会员校验：按模块检查会员状态（未开通时弹出会员对话框），通过后回调 onConfirm。
 */
public class HyRecordDialog {

    public interface HyRecordCallback {
        void onConfirm();
    }

    public void checkVip(Context context, String vipModel, final HyRecordCallback callback) {
        new MembershipChecker().checkMembership(context, vipModel, new MembershipChecker.Callback() {
            @Override
            public void onSuccess() {
                callback.onConfirm();
            }
        });
    }
}
