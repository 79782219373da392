/*
 * Lazily created singleton that installs an editor-action listener on an EditText so a search
 * callback fires from the Enter key of one particular paired Bluetooth device. The listener reacts
 * only to key-release events, and only while a bonded device with a fixed name reports itself
 * connected. That check calls a BluetoothDevice method by reflection. Actions that arrive without
 * a KeyEvent, as IME action buttons usually send them, are left to the view's default handling.
 */
package cn.com.taltenia.fdbl.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EditorActionHelper {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    public static volatile EditorActionHelper instance;

    private EditorActionHelper() {}

    public static EditorActionHelper getInstance() {
        if (instance == null) {
            synchronized (EditorActionHelper.class) {
                if (instance == null) {
                    instance = new EditorActionHelper();
                }
            }
        }
        return instance;
    }

    public void setOnSearchListener(EditText et, final ActionCallback callback) {
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the EditText apply its default handling.
                if (event == null) {
                    return false;
                }
                // Consuming every non-release event, such as the press of Enter, keeps it from
                // other handlers, so the callback fires once per key stroke, on release.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return true;
                }
                if (isTargetDeviceConnected()) {
                    // A hardware Enter key produces IME_NULL.
                    if (actionId == EditorInfo.IME_NULL) {
                        if (callback != null) {
                            callback.onAction();
                        }
                        Log.e("", "");
                    }
                    // The event is consumed only when it is Enter; other keys from the device pass
                    // through.
                    return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                }
                return false;
            }
        });
    }

    private boolean isTargetDeviceConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return false;

        try {
            Method connectionStateMethod = BluetoothAdapter.class.getDeclaredMethod(
                "getConnectionState", (Class[]) null);
            connectionStateMethod.setAccessible(true);

            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // isConnected is found by name on BluetoothDevice; if it does not exist,
                // NoSuchMethodException ends the scan and the result is false.
                Method method = BluetoothDevice.class.getDeclaredMethod(
                    "isConnected", (Class[]) null);
                connectionStateMethod.setAccessible(true);
                boolean connected = (Boolean) method.invoke(device, (Object[]) null);
                // Both a connected state and an exact, case-sensitive name match are needed.
                if (connected && "B.O.W".equals(device.getName())) {
                    return true;
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface ActionCallback {
        void onAction();
    }
}
