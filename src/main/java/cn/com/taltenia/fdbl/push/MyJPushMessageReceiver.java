/*
 * Receives JPush results for tag changes, tag checks, alias changes and mobile-number setting, and
 * hands each one, with the same Context and JPushMessage, to JPushCallbackManager. Every override
 * calls the manager first and only then the superclass method. The manager therefore sees each
 * result before the library's default handling runs, and that default handling is kept.
 */
package cn.com.taltenia.fdbl.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //tag增删查改的操作结果回调方法
        JPushCallbackManager.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //查询某个tag与当前用户的关系的操作结果回调方法
        JPushCallbackManager.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        //alias相关操作（增删查改）的操作结果回调方法
        JPushCallbackManager.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        //设置手机号码的操作结果回调方法
        JPushCallbackManager.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

}
