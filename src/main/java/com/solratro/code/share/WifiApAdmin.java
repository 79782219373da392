package com.solratro.code.share;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * The sending phone's hotspot: opens a WPA2 hotspot with the given SSID and password and closes
 * it again. Android has no public call for this; WifiManager's setWifiApEnabled is reached by
 * reflection where the system still has it, else (Android 8 and later) its startSoftAp / stopSoftAp,
 * which the system refuses to an app that is not a system app: then the hotspot does not start.
 */
public class WifiApAdmin {

    private static final String TAG = "WifiApAdmin";
    private final WifiManager wifiManager;

    public WifiApAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** @return whether the hotspot is on afterwards */
    public boolean startWifiAp(String ssid, String pwd) {
        // Wi-Fi and the hotspot share the radio.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        config.preSharedKey = pwd;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        if (!setWifiApEnabled(wifiManager, config, true)) {
            return false;
        }
        // The hotspot takes a moment to come up.
        for (int i = 0; i < 10; i++) {
            if (isWifiApEnabled(wifiManager)) {
                return true;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return isWifiApEnabled(wifiManager);
    }

    public static void closeWifiAp(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (isWifiApEnabled(manager)) {
            setWifiApEnabled(manager, null, false);
        }
    }

    private static boolean setWifiApEnabled(WifiManager manager, WifiConfiguration config, boolean enabled) {
        try {
            Method method = manager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            Object result = method.invoke(manager, config, enabled);
            return result instanceof Boolean && (Boolean) result;
        } catch (NoSuchMethodException e) {
            try {
                Object result = enabled
                        ? manager.getClass().getMethod("startSoftAp", WifiConfiguration.class).invoke(manager, config)
                        : manager.getClass().getMethod("stopSoftAp").invoke(manager);
                return result instanceof Boolean && (Boolean) result;
            } catch (Exception e2) {
                Log.e(TAG, "startSoftAp/stopSoftAp: " + e2);
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "setWifiApEnabled: " + e);
            return false;
        }
    }

    private static boolean isWifiApEnabled(WifiManager manager) {
        try {
            Method method = manager.getClass().getMethod("isWifiApEnabled");
            Object result = method.invoke(manager);
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            return false;
        }
    }
}
