/*
 * Asks the upgrade service whether newer printer firmware exists for a reported version and hands
 * the answer to the printer side in use. checkUpgrade builds the request map and gives
 * UpgradeService a Handler, which acts only on messages with what == 1 and parses their "result"
 * string as JSON. The saved connection type picks PrinterManager for TYPE_DEFAULT and PrinterTask
 * otherwise. Each gets true with the URL when an upgrade URL is present, false otherwise, and
 * false with null when parsing fails.
 */
package cn.com.taltenia.fdbl.hanyin;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.taltenia.fdbl.bean.ManagerResultMap;
import cn.com.taltenia.fdbl.service.UpgradeService;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.utils.DeviceUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;

import com.alibaba.fastjson.JSON;
import com.cn.rentatix.ConnectType;
import com.cn.rentatix.hanyin.PrinterManager;
import com.cn.rentatix.hanyin.PrinterPrefs;
import com.cn.rentatix.usb.PrinterTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉印打印机升级检测
 */
public class UpgradeChecker {

    /**
     * @param context context
     * @param version 汉印打印机版本
     */
    public static void checkUpgrade(Context context, String version) {
        // The no-argument Handler binds to the calling thread's Looper, so checkUpgrade must run
        // on a thread that has one, such as the main thread in onReceive.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        // A missing "result" string or data object throws here or just below and
                        // ends in the catch, which reports false with a null URL.
                        final String value = msg.getData().getString("result");
                        Log.e("---", "---汉印:" + value.toString());
                        ManagerResultMap result = JSON.parseObject(value, ManagerResultMap.class);
                        String url = result.getData().getString("UPGRADE_URL");
                        String soft_ver = result.getData().getString("SOFT_VER_CHANGE");
                        String force = result.getData().getString("FORCE_FLAG");
                        Log.e("--", "打印机地址：" + url);
                        int type = PrinterPrefs.getConnectType(context);
                        // A non-empty upgrade URL (a newer firmware to download) is reported as
                        // true, an empty one as false. The saved connection type decides whether
                        // PrinterManager or PrinterTask gets the result.
                        if (StringUtils2.isNotEmpty(url)) {
                            if (type == ConnectType.TYPE_DEFAULT) {
                                PrinterManager.onUpgradeResult(true, url);
                            } else {
                                PrinterTask.notifyUpdateCheck(true, url);
                            }
                        } else {
                            if (type == ConnectType.TYPE_DEFAULT) {
                                PrinterManager.onUpgradeResult(false, url);
                            } else {
                                PrinterTask.notifyUpdateCheck(false, url);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("---", "---汉印升级检测失败", e);
                        // The type is read again because the one read in the try block is out of
                        // scope here.
                        if (PrinterPrefs.getConnectType(context) == ConnectType.TYPE_DEFAULT) {
                            PrinterManager.onUpgradeResult(false, null);
                        } else {
                            PrinterTask.notifyUpdateCheck(false, null);
                        }
                    }
                }
            }

        };

        Map<String, String> params = new HashMap<>();
        params.put("SOFT_NAME", "DYJ");
        params.put("SOFT_TYPE", "61");
        params.put("SOFT_VER", version);
        params.put("AREA", "");
        params.put("MAC", DeviceUtils.getMacAddress(ActivityStack.getTopActivity()));
        params.put("SYS_BIT", "");
        // Gives, for example, "android13" when the release string is "13".
        params.put("SYS_VER", "android" + Build.VERSION.RELEASE);

        UpgradeService service = new UpgradeService(handler, context);
        service.queryUpgrade(params);
    }

}
