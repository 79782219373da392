/*
 * Lists Hanyin printers and lets the user pick one to connect or confirm a disconnect, and returns
 * the chosen entry to the caller as an activity result. At startup it fills a shared device list
 * with bonded devices whose names start with "M81C", hands that same list to a PrinterAdapter,
 * registers a BluetoothReceiver and starts discovery, which appends newly found devices. The
 * adapter's connected address decides whether a tapped row offers connect or disconnect.
 * Disconnect and adapter-off events are relayed as "AAA" broadcasts, and the finishOnDisconnect
 * flag decides whether a disconnect event closes the page.
 */
package com.cn.rentatix.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.rentatix.R;
import com.cn.rentatix.dialogs.ConfirmDialogFragment;
import com.cn.rentatix.dialogs.CustomToast2;
import com.cn.rentatix.hanyin.BluetoothListener;
import com.cn.rentatix.hanyin.BluetoothReceiver;
import com.cn.rentatix.hanyin.BroadcastActions;
import com.cn.rentatix.hanyin.BluetoothIntentFilters;
import com.cn.rentatix.hanyin.HanyinBlueListBean;
import com.cn.rentatix.hanyin.PrinterManager;
import com.cn.rentatix.hanyin.PrinterPrefs;
import com.cn.rentatix.hanyin.ProgressHud;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HanyinPrinterListActivity extends FragmentActivity implements View.OnClickListener {

    String logTag = "BluetoothActivity";
    BluetoothAdapter bluetoothAdapter;
    BluetoothReceiver bluetoothReceiver;
    private PrinterAdapter printerAdapter;

    private ProgressBar searchProgress;
    private Set<BluetoothDevice> bondedDevices;
    private List<HanyinBlueListBean> deviceList = new ArrayList<>();
    /**
     * Row position from the last click; the connect dialog reads it when confirmed to pick which
     * entry to return.
     */
    private int selectedIndex;
    /**
     * Set true by the back key and back button, and false when the user confirms a disconnect
     * here; onDeviceDisconnected closes the page only while it is true.
     */
    boolean finishOnDisconnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hanyin_printer_list);
        // The calls run in this order because startDiscovery needs searchProgress from initViews
        // and the adapter from loadBondedDevices, and the receiver is registered before discovery
        // starts so early found-device events reach it.
        initViews();
        loadBondedDevices();
        initRecyclerView();
        registerBluetoothReceiver();
        startDiscovery();
    }

    private void initViews() {
        ImageView backButton = findViewById(R.id.btn_back);
        searchProgress = findViewById(R.id.pgb_search);
        backButton.setOnClickListener(this);
    }

    /**
     * Assigns bluetoothAdapter, which startDiscovery and stopDiscovery null-check, and keeps only
     * bonded devices with a non-null name starting with "M81C"; the bean takes the address and
     * then the name, and its last flag is true here but false for discovered devices.
     */
    public void loadBondedDevices() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bondedDevices = bluetoothAdapter.getBondedDevices();

        for (BluetoothDevice device : bondedDevices) {
            if (device.getName() != null && device.getName().startsWith("M81C")) {
                HanyinBlueListBean hanyinBlueListBean = new HanyinBlueListBean(device.getAddress(), device.getName(), false, true);
                deviceList.add(hanyinBlueListBean);
            }
        }
    }

    private void initRecyclerView() {
        RecyclerView rvPrinter = findViewById(R.id.rcy_printer);
        rvPrinter.setLayoutManager(new LinearLayoutManager(this));
        rvPrinter.setHasFixedSize(true);

        String connectedAddress = getIntent().getStringExtra("hanyin_conncected_address");
        // The adapter keeps a reference to deviceList itself, so later additions in onDeviceFound
        // show up once the adapter is told to refresh.
        printerAdapter = new PrinterAdapter(this, deviceList, connectedAddress);
        printerAdapter.setOnItemClickListener(new PrinterAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                HanyinBlueListBean clickedDevice = deviceList.get(position);
                selectedIndex = position;
                // A row counts as connected when its bean's getName() equals the adapter's
                // connected address; that row offers disconnect and every other row offers
                // connect.
                if (clickedDevice.getName().equals(printerAdapter.getConnectedAddress())) {
                    confirmDisconnect(clickedDevice.getAddress());
                } else {
                    confirmConnect(clickedDevice.getAddress());
                }
            }
        });

        rvPrinter.setAdapter(printerAdapter);
    }

    private void confirmConnect(String address) {
        // Only one printer may be connected: with a non-empty connected address the dialog is not
        // shown and a toast asks the user to disconnect first.
        if (!TextUtils.isEmpty(printerAdapter.getConnectedAddress())) {
           CustomToast2.showMessage(this,"请先断开已连接的设备");
            return;
        }

        new ConfirmDialogFragment.Builder(this)
                .setTitle("提 示")
                .setMessage("是否与" + address + "连接")
                .setSureListener(new ConfirmDialogFragment.SureListener() {
                    @Override
                    public void onSure(ConfirmDialogFragment fragment) {
                        // The chosen bean goes back to the caller under the "bluetooth" extra with
                        // RESULT_OK; discovery is cancelled and the receiver unregistered before
                        // finishing.
                        Intent result = new Intent();
                        result.putExtra("bluetooth", deviceList.get(selectedIndex));
                        setResult(Activity.RESULT_OK, result);
                        unregisterBluetoothReceiver();
                        finish();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "dialog");
    }

    private void confirmDisconnect(String address) {
        new ConfirmDialogFragment.Builder(this)
                .setTitle("提 示")
                .setMessage("是否与" + address + "断开连接")
                .setSureListener(new ConfirmDialogFragment.SureListener() {
                    @Override
                    public void onSure(ConfirmDialogFragment fragment) {
                        // Discovery stops and finishOnDisconnect is cleared first, so the
                        // disconnect event that follows keeps the page open instead of closing it.
                        stopDiscovery();
                        finishOnDisconnect = false;
                        new PrinterManager().disconnect(HanyinPrinterListActivity.this, true);
                        fragment.dismiss();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "dialog");
    }

    private void registerBluetoothReceiver() {
        bluetoothReceiver = new BluetoothReceiver(new BluetoothListener() {
            @Override
            public void onDiscoveryStarted() {
                Log.e(logTag, "onDiscoveryStart");
            }

            @Override
            public void onDiscoveryFinished() {
                Log.e(logTag, "onDiscoveryFinish");
            }

            @Override
            public void onDeviceFound(BluetoothDevice device) {
                // A found device is skipped when any listed bean's getName() equals its address;
                // otherwise it is appended to the shared list and the rows are redrawn.
                boolean alreadyListed = false;
                for (HanyinBlueListBean listedDevice : deviceList) {
                    if (listedDevice.getName().equals(device.getAddress())) {
                        alreadyListed = true;
                    }
                }

                if (!alreadyListed) {
                    deviceList.add(new HanyinBlueListBean(device.getAddress(), device.getName(), false, false));
                    printerAdapter.setDevices(deviceList);
                }

                Log.e(logTag, "onDeviceFound ->  " + device.getName());
            }

            @Override
            public void onDeviceDisconnected(BluetoothDevice device) {
                Log.e(logTag, "onDeviceLost 设备丢失 -> " + device);
                // Clears every record of the connection: it hides the progress HUD, sends the
                // disconnect action on the "AAA" broadcast, blanks the saved address and name, and
                // refreshes the rows so none shows as connected.
                ProgressHud.dismissProgress(HanyinPrinterListActivity.this);
                Intent intent = new Intent("AAA");
                intent.putExtra("AAA_value", BroadcastActions.disconnectAction);
                sendBroadcast(intent);
                PrinterPrefs.saveAddress(HanyinPrinterListActivity.this, "");
                PrinterPrefs.saveName(HanyinPrinterListActivity.this, "");
                printerAdapter.setConnectedAddress("");
                printerAdapter.notifyDataSetChanged();
                // While finishOnDisconnect is true the receiver is unregistered and the page
                // finishes; the startDiscovery call below runs either way.
                if (finishOnDisconnect) {
                    unregisterBluetoothReceiver();
                    finish();
                }
                startDiscovery();
            }

            @Override
            public void onAdapterStateChanged(int state) {
                Log.e(logTag, "onBluetoothStateChange  -> " + state);
                switch (state) {
                    // Turning Bluetooth back on restarts discovery, which also covers a
                    // startDiscovery call made while the adapter was still switching on.
                    case BluetoothAdapter.STATE_ON:
                        startDiscovery();
                        break;
                    // When the adapter turns off, the loss is reported through the "AAA" broadcast
                    // and PrinterManager, and the rows are refreshed; unlike onDeviceDisconnected,
                    // the saved address and name are kept.
                    case BluetoothAdapter.STATE_OFF:
                        Intent intent = new Intent("AAA");
                        intent.putExtra("AAA_value", BroadcastActions.disconnectAction);
                        sendBroadcast(intent);
                        printerAdapter.setConnectedAddress("");
                        PrinterManager.setConnected(false);
                        printerAdapter.notifyDataSetChanged();
                        stopDiscovery();
                        break;
                }
            }

            @Override
            public void onBondStateChanged(int bondState) {
                // This method is called when the bond state of a device changes
                switch (bondState) {
                    case BluetoothDevice.BOND_BONDING:
                        // Bonding in progress
                        Log.e(logTag, "正在配对");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        // Bonding completed
                        Log.e(logTag, "配对成功");
                        break;
                    case BluetoothDevice.BOND_NONE:
                        // Bonding cancelled or failed
                        Log.e(logTag, "配对失败");
                        break;
                    default:
                        Log.e(logTag, "onDeviceBondStateChange -> UnKnow");
                        break;
                }
            }
        });
        Log.e("receiver", "注册蓝牙接收广播");
        //动态注册接收广播器
        registerReceiver(bluetoothReceiver, BluetoothIntentFilters.createIntentFilter());
    }

    private void stopDiscovery() {
        //停止搜索
        searchProgress.setVisibility(View.GONE);
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
    }


    private void startDiscovery() {
        //开始搜索
        if (bluetoothAdapter != null) {
            searchProgress.setVisibility(View.VISIBLE);
            // enable() only requests that the radio turn on and returns at once, so startDiscovery
            // can fail while the adapter is still off; the STATE_ON branch above calls this method
            // again.
            bluetoothAdapter.enable();
            bluetoothAdapter.startDiscovery();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver may already have been unregistered by an earlier path, and
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the exception is swallowed.
        try {
            unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
        }
    }

    /**关闭页面，未保存打印机地址时发送结束广播*/
    private void exitActivity() {
        if (TextUtils.isEmpty(PrinterPrefs.getAddress(this))) {
            Intent intent = new Intent("AAA");
            intent.putExtra("AAA_value", BroadcastActions.finishAction);
            sendBroadcast(intent);
            finish();
        } else {
            finish();
        }

    }

    private void unregisterBluetoothReceiver() {
        //停止搜索
        if (bluetoothAdapter != null) {
            // Discovery is cancelled before unregistering so no scan keeps running once
            // found-device events are no longer handled.
            bluetoothAdapter.cancelDiscovery();
        }
        Log.e("unregisterReceiver", "注销蓝牙接收广播");
        try {
            unregisterReceiver(bluetoothReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sets finishOnDisconnect before leaving, and returning true consumes the key so the
        // default back handling does not also finish the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishOnDisconnect = true;
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so every click here means leaving the
        // page.
        finishOnDisconnect = true;
        exitActivity();
    }


}
