package cn.com.taltenia.fdbl.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备与网络工具
 */
public class DeviceUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * "WIFI", "MOBILE" (or the other connection type's name), "NONE" without a connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    /**
     * The hardware address of wlan0 as AA:BB:CC:DD:EE:FF; "" when the system does not give it.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The version number as the upgrade server takes it: only digits and dots, so "V1.9.0-beta"
     * gives "1.9.0"; "" for null.
     */
    public static String parseVersion(String version) {
        return version == null ? "" : version.replaceAll("[^0-9.]", "");
    }

    /**
     * A version for display: "V" and its number, e.g. "1.9.0" gives "V1.9.0"; "" for null or a
     * version without digits.
     */
    public static String formatVersion(String version) {
        String number = parseVersion(version);
        return number.length() == 0 ? "" : "V" + number;
    }
}
