// Stand-in for Umeng's com.umeng.analytics.MobclickAgent: page-time statistics that record and
// send nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
