/*
 * Turns system Bluetooth broadcasts into calls on the one BluetoothListener given at construction.
 * onReceive switches on the intent action. Found devices are filtered by device class before they
 * are forwarded. Disconnect, bond-state and adapter-state intents pass their extras straight
 * through, and discovery start and finish carry no data. Actions the switch does not name fall
 * through and are ignored.
 */
package com.cn.rentatix.hanyin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BluetoothReceiver extends BroadcastReceiver {
    private BluetoothListener listener;

    public BluetoothReceiver(BluetoothListener bluetoothListener) {
        this.listener=bluetoothListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action){
            case BluetoothDevice.ACTION_FOUND://发现某一个设备
                BluetoothDevice blueDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if(blueDevice != null){
                    Log.i("hprt", "onReceive: " + blueDevice.getName() + "   " + blueDevice.getBluetoothClass().getMajorDeviceClass() + "   " + blueDevice.getAddress());
                    // Only devices whose major class is IMAGING (1536) reach the listener. Every
                    // other discovered device is dropped.
                    if(blueDevice.getBluetoothClass().getMajorDeviceClass()==BluetoothClass.Device.Major.IMAGING){//成像类设备（打印机）
                        listener.onDeviceFound(blueDevice);
                    }
                }
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED://设备断开链接
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Disconnects are forwarded for every device class, not only imaging devices, so
                // the listener sees every disconnect the receiver is registered for.
                listener.onDeviceDisconnected(device);
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                // A bond-state intent without the extra yields -1, which the listener receives
                // unchanged.
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                listener.onBondStateChanged(state);
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED://扫描结束
                listener.onDiscoveryFinished();
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED://扫描开始
                listener.onDiscoveryStarted();
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // An adapter-state intent without EXTRA_STATE passes BluetoothAdapter.ERROR
                // instead.
                listener.onAdapterStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                break;
        }
    }
}
