/*
 * Checks whether the stored user has passed police certification and, when asked, sends them to
 * certify and relays the outcome. A caller builds an instance, sets a PoliceStateListener and then
 * calls checkPoliceState. A certified user gets true at once; otherwise the result is false, and
 * when isInterrupt is true a browse statistic is saved and the certification screen opens. The
 * later outcome comes back as a bus event, which notify turns into onAccepted or onRejected.
 */
package cn.com.taltenia.fdbl.ui.sensitive;

import android.content.Context;
import android.content.Intent;

import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.ui.activity.systemset.PoliceCertificationActivity;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers on the event bus as soon as it is built. Every path unregisters except the one that
 * opens the certification screen, which stays subscribed until notify receives a certification result.
 */
public class PoliceCertCheck {

    /**
     * Set by setListener. It may stay null, in which case notify only unregisters.
     */
    private PoliceStateListener listener;

    public PoliceCertCheck() {
        EventBusUtils.register(this);
    }

    /**
     * 校验警员认证流程
     */
    public Boolean checkPoliceState(Context context, Boolean isInterrupt) {
        // Only a state of "1" counts as certified; any other value falls through to the
        // uncertified paths.
        if (SupervisionPrefs.getUserInfo().getPoliceState().equals("1")) {
            EventBusUtils.unregister(this);
            return true;
        }
        if (isInterrupt) {
            // Records a browse event for the stored user, timed by DeviceUtils2.getCurrentTime(1),
            // before leaving for the certification screen.
            StatisticsUploader.saveStatistics(
                    DataStatisticsEnum.YHYZ.getName(),
                    DataStatisticsEnum.YHYZ_BROWSE.getName(),
                    DataStatisticsEnum.BROWSE_EVENT.getValue(),
                    SupervisionPrefs.getUserInfo().getUserId(),
                    null,
                    DeviceUtils2.getCurrentTime(1));
            Intent intent = new Intent(context, PoliceCertificationActivity.class);
            context.startActivity(intent);
            // Returns false at once. The real outcome arrives later through notify, so the
            // instance stays registered.
            return false;
        } else {
            EventBusUtils.unregister(this);
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(BaseEvent baseEvent){
        // Unregisters only on event 29 or 95. Other events are ignored and keep the subscription.
        if (baseEvent.getEventType() != 29 && baseEvent.getEventType() != 95) {
            return;
        }
        // Unregisters before calling the listener, so each instance reports at most one
        // certification result.
        EventBusUtils.unregister(this);
        if (baseEvent.getEventType() == 29) {
            if (listener != null) {
                listener.onAccepted();
            }
        } else if (baseEvent.getEventType() == 95) {
            if (listener != null) {
                listener.onRejected();
            }
        }
    }

    /**
     * Must be called before the certification event arrives, or notify finds no listener to call.
     */
    public void setListener(PoliceStateListener listener) {
        this.listener = listener;
    }

    public interface PoliceStateListener {
        void onAccepted();
        void onRejected();
    }
}
