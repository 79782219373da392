/*
 * Turns raw rotation degrees from OrientationEventListener into portrait and landscape callbacks.
 * Only readings within about 10 degrees of 0, 90, 180 or 270 count; other readings leave the state
 * unchanged. Each callback is told whether the orientation differs from the last one reported.
 * start creates the listener lazily, and stop disables it so a later start can enable it again.
 */
package cn.com.taltenia.fdbl.utils.orientiation;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;

/**
 * 监听手机旋转方向
 */
public class OrientationWatchDog {

    private static final String TAG = "OrientationWatchDog";

    private Context context;
    private OrientationCallback callback;
    private OrientationEventListener listener;

    private enum Orientation{
        Port, Land
    }
    /**
     * Starts as portrait, so the first landscape reading reports a change.
     */
    private Orientation orientation = Orientation.Port;

    public OrientationWatchDog(Context context){
        // Keeps the application context, so the listener does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public void start(){
        if (listener == null){
            listener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientationInfo) {
                    // The bounds are strict, so landscape covers 81 to 99 and 261 to 279; 95
                    // counts, while 45 matches neither and is ignored.
                    boolean isLand = (orientationInfo < 100 && orientationInfo > 80)
                            || (orientationInfo < 280 && orientationInfo > 260);
                    // -1 is ORIENTATION_UNKNOWN, reported when the device lies flat, and is
                    // excluded. Portrait covers 0 to 9, 351 to 359 and 171 to 189.
                    boolean isPort = (orientationInfo < 10 && orientationInfo != -1)
                            || orientationInfo > 350
                            || (orientationInfo < 190 && orientationInfo > 170);

                    Log.e("orientation",""+orientationInfo+isLand);
                    // 只响应接近横屏或竖屏的角度
                    if (isLand){
                        // Fires on every qualifying reading, not only on a switch; the flag tells
                        // whether this reading switched. callback is read on each event, so
                        // setCallback takes effect at any time.
                        if (callback != null) callback.onLandscape(orientation == Orientation.Port);
                        orientation = Orientation.Land;
                    } else if (isPort) {
                        if (callback != null) callback.onPortrait(orientation == Orientation.Land);
                        orientation = Orientation.Port;
                    }
                }
            };
        }
        // Runs on every start, so a listener that stop disabled is re-enabled without being
        // rebuilt.
        listener.enable();
    }

    public void stop(){
        if (listener != null){
            listener.disable();
        }
    }

    public void setCallback(OrientationCallback callback){
        this.callback = callback;
    }

    /**
     * Both methods receive true only when the reading switches away from the orientation last
     * recorded.
     */
    public interface OrientationCallback{
        void onPortrait(boolean orientationChanged);
        void onLandscape(boolean orientationChanged);
    }
}
