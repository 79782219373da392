/*
 * Callbacks through which a Bluetooth broadcast receiver reports device discovery, disconnection,
 * bonding and adapter state changes.
 */
package com.cn.rentatix.hanyin;

import android.bluetooth.BluetoothDevice;

public   interface BluetoothListener {
     void onDeviceFound(BluetoothDevice blueDevice);

     void onDeviceDisconnected(BluetoothDevice blueDevice);

     void onBondStateChanged(int state);

     void onDiscoveryFinished();

     void onDiscoveryStarted();

     void onAdapterStateChanged(int state);

}
