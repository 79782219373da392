/*
 * Holds custom broadcast action strings shared between app components.
 */
package com.cn.rentatix.hanyin;

public class BroadcastActions {
    public static String disconnectAction="hanyin_disconnect";
    public static String finishAction="finish_hanyinprinterinfo";
}
