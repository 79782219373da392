/*
 * Decides whether a user may use a member feature by asking the server for the user's state
 * through BiluApiService.readUserState and reporting through a Callback. Status "0" leads to
 * success, optionally after a PoliceCertCheck that may answer at once or later through its
 * listener. Status "101" opens an HyCheckDialog that offers a purchase or a trial. The context and
 * callback of the latest call are kept in fields because the dialog and its button handlers read
 * them later; ctx must be an Activity, and a FragmentActivity when the dialog is shown.
 */
package cn.com.taltenia.fdbl.ui.activity.vip;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.ui.sensitive.PoliceCertCheck;

/**
 * 会员/警察身份校验工具类
 */
public class MembershipChecker {

    public static String POLICE_TYPE = "POLICE";
    public static String MEMBER_TYPE = "HUIYUAN";

    /**
     * Set on each checkMembership call and read by the private dialog method and its callbacks, so
     * a newer call on the same instance changes where an open dialog reports.
     */
    private Context context;
    private Callback callback;

    /**
     * onSuccess is required; onRequirePurchase does nothing by default, so callers that do not
     * handle purchases need not override it.
     */
    public static abstract class Callback {
        public abstract void onSuccess();
        public void onRequirePurchase(String type) {}
    }

    /**
     * 检查用户会员状态（使用默认警察校验）
     *
     * @param ctx      Activity上下文
     * @param vipModel 会员对话框使用的模块
     * @param callback 回调
     */
    public void checkMembership(Context ctx, String vipModel, Callback callback) {
        this.context = ctx;
        this.callback = callback;

        // The cast requires ctx to be an Activity; any other Context throws ClassCastException
        // here.
        ResultHandler handler = new ResultHandler((Activity) ctx) {
            @Override
            public void onHandle(ResultMap result) {
                switch (result.getStatus()) {
                    case "0":
                        // 需要警察校验
                        PoliceCertCheck policeCertCheck = new PoliceCertCheck();
                        policeCertCheck.setListener(new PoliceCertCheck.PoliceStateListener() {
                            @Override
                            public void onAccepted() {
                                callback.onSuccess();
                            }

                            @Override
                            public void onRejected() {
                            }
                        });

                        // A true result reports success at once; false leaves the outcome to the
                        // listener, where onAccepted reports success and onRejected does nothing.
                        if (!policeCertCheck.checkPoliceState(ctx, true)) {
                            return;
                        } else {
                            callback.onSuccess();
                        }
                        break;
                    case "101":
                        // The days value is put into the dialog's trial text; for example
                        // onTrialDays "5" gives 试用期5天.
                        String onTrialDays = result.getData().getString("onTrialDays");
                        String onTrialStatus = result.getData().getString("onTrialStatus");
                        showMembershipDialog("试用期" + onTrialDays + "天", vipModel, onTrialStatus);
                        break;
                    // Any other status ends the check without calling back.
                    default:
                        break;
                }
            }
        };
        new BiluApiService(handler).readUserState();
    }

    /**
     * 检查用户会员状态（自定义警察校验）
     * 
     * @param ctx            Activity上下文
     * @param vipModel       会员对话框使用的模块
     * @param needPoliceCheck 是否需要警察校验
     * @param callback       回调
     */
    public void checkMembership(Context ctx, String vipModel, boolean needPoliceCheck, Callback callback) {
        this.context = ctx;
        this.callback = callback;

        ResultHandler handler = new ResultHandler((Activity) ctx) {
            @Override
            public void onHandle(ResultMap result) {
                switch (result.getStatus()) {
                    case "0":
                        // With needPoliceCheck false, status "0" succeeds with no certificate
                        // check; with true it acts like the three-argument overload.
                        if (!needPoliceCheck) {
                            callback.onSuccess();
                        } else {
                            PoliceCertCheck policeCertCheck = new PoliceCertCheck();
                            policeCertCheck.setListener(new PoliceCertCheck.PoliceStateListener() {
                                @Override
                                public void onAccepted() {
                                    callback.onSuccess();
                                }

                                @Override
                                public void onRejected() {
                                }
                            });

                            if (!policeCertCheck.checkPoliceState(ctx, true)) {
                                return;
                            } else {
                                callback.onSuccess();
                            }
                        }
                        break;
                    case "101":
                        String onTrialDays = result.getData().getString("onTrialDays");
                        String onTrialStatus = result.getData().getString("onTrialStatus");
                        showMembershipDialog("试用期" + onTrialDays + "天", vipModel, onTrialStatus);
                        break;
                    default:
                        break;
                }
            }
        };
        new BiluApiService(handler).readUserState();
    }

    /**
     * The screens call the check under this name; it runs checkMembership.
     */
    public void showMembershipDialog(Context ctx, String vipModel, Callback callback) {
        checkMembership(ctx, vipModel, callback);
    }

    /**
     * Same entry point, with the choice about the police check passed through.
     */
    public void showMembershipDialog(Context ctx, String vipModel, boolean needPoliceCheck, Callback callback) {
        checkMembership(ctx, vipModel, needPoliceCheck, callback);
    }

    /**
     * Shows the membership dialog for status 101, using the context and callback that
     * checkMembership must already have stored.
     */
    private void showMembershipDialog(String trialTxt, String vipModel, String onTrialStatus) {
        HyCheckDialog hyCheckDialog = new HyCheckDialog.Builder((Activity) context)
                .setTitle("会员特权")
                .setVipModel(vipModel)
                .setTrialText(trialTxt)
                .setShowTrial("0".equals(onTrialStatus) && !trialTxt.equals("试用期0天"))
                .setPurchaseCallback(new HyCheckDialog.PurchaseCallback() {
                    @Override
                    public void onResult(HyCheckDialog dialog, boolean isJZ) {
                        // When the dialog passes true, success still goes through the police
                        // check; false asks the caller to handle a purchase of MEMBER_TYPE.
                        if (isJZ) {
                            PoliceCertCheck policeCertCheck = new PoliceCertCheck();
                            policeCertCheck.setListener(new PoliceCertCheck.PoliceStateListener() {
                                @Override
                                public void onAccepted() {
                                    callback.onSuccess();
                                }
                                @Override
                                public void onRejected() {
                                }
                            });
                            if (!policeCertCheck.checkPoliceState(context, true)) {
                                return;
                            } else {
                                callback.onSuccess();
                            }
                        } else {
                            callback.onRequirePurchase(MEMBER_TYPE);
                        }
                    }
                })
                .setTrialCallback(new HyCheckDialog.TrialCallback() {
                    @Override
                    public void onResult(HyCheckDialog dialog, boolean isJZ) {
                        // Only true leads anywhere; false from the trial button reports nothing to
                        // the caller.
                        if(isJZ) {
                            PoliceCertCheck policeCertCheck = new PoliceCertCheck();
                            policeCertCheck.setListener(new PoliceCertCheck.PoliceStateListener() {
                                @Override
                                public void onAccepted() {
                                    callback.onSuccess();
                                }

                                @Override
                                public void onRejected() {
                                }
                            });

                            if (!policeCertCheck.checkPoliceState(context, true)) {
                                return;
                            } else {
                                callback.onSuccess();
                            }
                        }
                    }
                }).setCancelable5(true)
                .build();
        // Needs the context to be a FragmentActivity for its support fragment manager; the dialog
        // is added under the tag dialog.
        hyCheckDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
    }
}
