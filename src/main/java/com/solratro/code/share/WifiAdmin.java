package com.solratro.code.share;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The receiving phone's Wi-Fi: switch it on and off, join the sharing phone's hotspot (WPA2 with
 * the SSID and password from the scanned code) and tell whether it is joined.
 */
public class WifiAdmin {

    private final WifiManager wifiManager;

    public WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** @return whether Wi-Fi is on or the request to switch it on was accepted */
    public boolean openWifi() {
        if (wifiManager.isWifiEnabled()) {
            return true;
        }
        return wifiManager.setWifiEnabled(true);
    }

    public void closeWifi() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    /** Adds (or replaces) the hotspot's network and connects to it. */
    public boolean connectToHotpot(String ssid, String pwd) {
        for (WifiConfiguration existing : safeConfiguredNetworks()) {
            if (existing.SSID != null && existing.SSID.equals("\"" + ssid + "\"")) {
                wifiManager.removeNetwork(existing.networkId);
            }
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + pwd + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.status = WifiConfiguration.Status.ENABLED;
        int netId = wifiManager.addNetwork(config);
        if (netId == -1) {
            return false;
        }
        wifiManager.disconnect();
        boolean enabled = wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
        return enabled;
    }

    /** Whether this phone is connected, with an address, to the network named ssid. */
    public boolean isConnect(String ssid) {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return false;
        }
        String current = info.getSSID().replace("\"", "");
        return current.equals(ssid) && info.getIpAddress() != 0;
    }

    private java.util.List<WifiConfiguration> safeConfiguredNetworks() {
        java.util.List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        return list != null ? list : new java.util.ArrayList<WifiConfiguration>();
    }
}
