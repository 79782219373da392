package com.cn.rentatix.hanyin;

/**
 * Receives an upgrade result as a success flag and a message.
 */
public interface UpgradeCallback {
     void onUpgradeResult(boolean isSuccess, String msg);
}
