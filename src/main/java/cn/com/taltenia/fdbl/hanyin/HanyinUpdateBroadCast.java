/*
 * Takes the printer firmware version from the broadcast's "Hanyin_version" extra, logs it and
 * hands it to UpgradeChecker.checkUpgrade; a missing extra is passed on as null.
 */
package cn.com.taltenia.fdbl.hanyin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 接收汉印打印机版本广播，并进行升级版本检测
 */
public class HanyinUpdateBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("---", "---广播接收：" + intent.getStringExtra("Hanyin_version"));
        UpgradeChecker.checkUpgrade(context, intent.getStringExtra("Hanyin_version"));
    }


}
