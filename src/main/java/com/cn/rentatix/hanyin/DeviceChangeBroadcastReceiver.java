/*
 * Empty abstract receiver base; subclasses must supply onReceive themselves.
 */
package com.cn.rentatix.hanyin;

import android.content.BroadcastReceiver;

public abstract class DeviceChangeBroadcastReceiver extends BroadcastReceiver {
}
