/*
 * Maps printer status codes 1 to 8 to short Chinese labels. Any other code, including 0 and
 * negative values, gets an empty string, so callers never receive null.
 */
package com.cn.rentatix.hanyin;

public class PrinterStatusText {
    public static String describeStatus(int status) {
        switch (status) {
            case 8:
                return "准备就绪";
            case 3:
                return "开盖";
            case 4:
                return "缺碳带";
            case 5:
                return "非官方碳带";
            case 1:
                return "高温";
            case 2:
                return "低电量";
            case 6:
                return "缺纸";
            case 7:
                return "装纸异常";
            default:
                return "";

        }
    }
}
