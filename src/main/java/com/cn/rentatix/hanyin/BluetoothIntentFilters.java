/*
 * Builds the IntentFilter for six Bluetooth broadcasts and gives an empty default for each
 * BluetoothListener callback.
 */
package com.cn.rentatix.hanyin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

/**
 * The Bluetooth broadcasts BluetoothReceiver decodes, as an IntentFilter; also a BluetoothListener
 * whose callbacks do nothing, so a screen overrides only the events it needs.
 */
public class BluetoothIntentFilters implements BluetoothListener {

    /**
     * Builds a new filter on each call, so one registration cannot change another's. It covers
     * device found, link lost, bond change, discovery start and finish, and adapter state change.
     */
    public static IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    /**
     * Same as createFilter: it returns an equal but separate filter.
     */
    public static IntentFilter createIntentFilter() {
        return createFilter();
    }

    /**
     * Each callback body is empty, so a subclass that overrides only some events ignores the rest.
     */
    @Override
    public void onDeviceFound(BluetoothDevice blueDevice) {
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice blueDevice) {
    }

    @Override
    public void onBondStateChanged(int state) {
    }

    @Override
    public void onDiscoveryFinished() {
    }

    @Override
    public void onDiscoveryStarted() {
    }

    @Override
    public void onAdapterStateChanged(int state) {
    }
}
