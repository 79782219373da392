/*
 * Wraps the fingerprint reader behind a device-type code: only type 2 forwards start, stop,
 * listener and teardown calls to the ZaFingerManger singleton, and every other type turns those
 * calls into no-ops.
 */
package cn.com.taltenia.pdfsignature;

import android.content.Context;

import com.fardo.base.finger.Listener;
import com.fardo.finger.zafinger.ZaFingerManger;

public class FingerprintController {
    private int deviceType;
    public FingerprintController(int type){
        deviceType = type;
    }
    public void release() {
    }
    public void startScan(Context context){
        if(deviceType==2){
            ZaFingerManger.get().start(context);
        }
    }
    public void setListener(Listener listener){
        // A null listener is ignored rather than passed to the manager.
        if(listener!=null)
            if(deviceType==2){
                ZaFingerManger.get().setListener(listener);
        }
    }
    public void stopScan(Context context){
        if(deviceType==2){
            ZaFingerManger.get().stop(context);
        }
    }
    public void destroy(Context context){
        if(deviceType==2){
            ZaFingerManger.get().onDestory(context);
        }
    }

    /**
     * Any type other than 2 reports the device as available without probing hardware; type 2 asks
     * the singleton.
     */
    public boolean isDeviceAvailable(){
        if (deviceType != 2) {
            return true;
        } else {
            return ZaFingerManger.get().checkDevice();
        }
    }

}
