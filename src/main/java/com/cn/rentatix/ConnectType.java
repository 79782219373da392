/*
 * Two integer codes for the connection choice, which RadioDialogFragment reports to its listener.
 */
package com.cn.rentatix;

public class ConnectType {
    public static int TYPE_DEFAULT=1;
    public static int TYPE_USB=2;
}
