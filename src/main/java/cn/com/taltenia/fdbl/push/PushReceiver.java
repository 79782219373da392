/*
 * Handles JPush broadcast intents by logging each intent's extras through printBundle and then
 * branching on the action string. Only a custom message goes further, into showNotification. There
 * the message text is parsed into a PushBean and a notification is built from a custom RemoteViews
 * layout. Tapping it opens ArticleDetailsActivity for that article. Before the notification is
 * shown under a random id, an article-list update event is posted. The other actions are only
 * logged.
 */
package cn.com.taltenia.fdbl.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.PushBean;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.ui.activity.news.ArticleDetailsActivity;
import cn.com.taltenia.fdbl.utils.AppUtils;
import cn.com.taltenia.fdbl.utils.DatesUtil;
import cn.com.taltenia.fdbl.utils.EventBusUtils;

import com.alibaba.fastjson.JSON;
import com.socks.library.KLog;

import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extras Bundle, a message that does not parse into a PushBean, or any other
        // failure stops at the catch below, and the broadcast ends without a notification.
        try {
            Bundle bundle = intent.getExtras();
            KLog.d("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " +
                    printBundle(bundle)
            );

            // Actions are checked in order against the literal JPush action strings, and the first
            // match wins. Anything else reaches the final else, which only logs it.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                KLog.d("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                KLog.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                showNotification(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                KLog.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                KLog.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                KLog.d("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                KLog.d("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The state is read from the Intent itself and defaults to false when the extra is
                // absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                KLog.d("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                KLog.d("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one log line per Bundle key. The notification id and the connection flag are read
     * with typed getters. EXTRA is parsed as JSON, and each of its top-level fields gets its own
     * line. For example, an EXTRA with a=1 and b=2 adds two lines, [a - 1] and [b - 2].
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An absent or empty EXTRA is logged as an error and adds no line.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    KLog.e("JIGUANG-Example", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // If EXTRA is not a JSON object, the constructor throws before anything is
                    // appended, so this key adds nothing.
                    KLog.e("JIGUANG-Example", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    // 显示通知栏
    private void showNotification(Context context, Bundle bundle) {
        String alert = bundle.getString("cn.jpush.android.MESSAGE");

        String extra = bundle.getString("cn.jpush.android.EXTRA");

        Log.e("push", alert);

        final String CHANNEL_ID = "channel_push";
        String channelName = AppContext.getInstance().getString(R.string.push_msg);

        NotificationCompat.Builder builder
                = new NotificationCompat.Builder(AppContext.getInstance(), CHANNEL_ID);

        NotificationManager notificationManager
                = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 on, a notification is shown only on a channel. Creating a channel whose
        // id already exists does not add a second one, so this can run for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = null;
            channel =
                    new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            builder.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(channel);
        }

        // The bean's id, title, alert and time fields drive everything below. If the text does not
        // parse, the exception reaches the catch in onReceive, and nothing is posted or shown.
        PushBean info = JSON.parseObject(alert, PushBean.class);

        String msgId = bundle.getString("cn.jpush.android.MSG_ID");

        Intent newIntent = new Intent(AppContext.getInstance(), ArticleDetailsActivity.class);
        newIntent.putExtra("ARTICLE_ID", info.id);
        newIntent.putExtra("MSG_ID", msgId);
        // A random request code gives each message its own PendingIntent. This way
        // FLAG_UPDATE_CURRENT does not replace the ARTICLE_ID and MSG_ID extras of notifications
        // already in the tray.
        final int requestCode = UUID.randomUUID().hashCode();

        PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getInstance(), requestCode, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setSmallIcon(R.mipmap.ic_logo);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setContentTitle(info.title);
        // The two branches differ only in the layout resource. Both fill the same view ids:
        // tv_title, tv_content and tv_time.
        if (AppUtils.isXiaomi()) {
            RemoteViews contentView = new RemoteViews(AppContext.getInstance().getPackageName(), R.layout.layout_notification_xm);

            contentView.setTextViewText(R.id.tv_title, info.title);
            contentView.setTextViewText(R.id.tv_content, info.alert);
            // Today is formatted to yyyyMMdd and parsed back, so its time of day is dropped. If
            // getDiffDays returns 0 or less, the label shows the current HH:mm. Otherwise
            // info.time is rewritten from yyyyMMdd to MM/dd.
            int diffDays = DatesUtil.getDiffDays(DatesUtil.parseDate("yyyyMMdd", DatesUtil.formatNow("yyyyMMdd"))
                    , DatesUtil.parseDate("yyyyMMdd", info.time));
            if (diffDays <= 0) {
                contentView.setTextViewText(R.id.tv_time, DatesUtil.formatNow("HH:mm"));
            } else {
                contentView.setTextViewText(R.id.tv_time, DatesUtil.convertDateFormat("yyyyMMdd", "MM/dd", info.time));
            }
            builder.setContent(contentView);
        } else {
            RemoteViews contentView = new RemoteViews(AppContext.getInstance().getPackageName(), R.layout.layout_notification);

            contentView.setTextViewText(R.id.tv_title, info.title);
            contentView.setTextViewText(R.id.tv_content, info.alert);
            int diffDays = DatesUtil.getDiffDays(DatesUtil.parseDate("yyyyMMdd", DatesUtil.formatNow("yyyyMMdd"))
                    , DatesUtil.parseDate("yyyyMMdd", info.time));
            if (diffDays <= 0) {
                contentView.setTextViewText(R.id.tv_time, DatesUtil.formatNow("HH:mm"));
            } else {
                contentView.setTextViewText(R.id.tv_time, DatesUtil.convertDateFormat("yyyyMMdd", "MM/dd", info.time));
            }

            builder.setContent(contentView);
        }


        // UPDATE_ARTICLE_LIST (50) is posted once for every custom message displayed.
        EventBusUtils.post(new BaseEvent("", BaseJsonEvent.EventType.UPDATE_ARTICLE_LIST));

        // Each message gets a fresh random id, so earlier notifications stay unless two messages
        // draw the same id.
        notificationManager.notify(randomNotificationId(), builder.build());

    }

    /**
     * 自定义规则产生一个notification的ID（整型）
     */
    private int randomNotificationId() {
        // nextInt(999998) yields 0 to 999997. Adding 1 shifts this to 1 to 999998, so the id is
        // never 0.
        return (new Random()).nextInt(999999 - 1) + 1;
    }
}
