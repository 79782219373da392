/*
 * Registers itself on the event bus when constructed and turns the share result events posted by
 * WXEntryActivity into ShareListener calls on the main thread. setListener must be called before a
 * matching event arrives, because each match calls listener without a null check. Call unregister
 * to stop delivery. Other event types are ignored.
 */
package cn.com.taltenia.fdbl.wxapi;

import android.content.Context;

import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.utils.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareEventHandler {
    private final Context context;
    private ShareListener listener;

    public ShareEventHandler(Context context) {
        this.context = context;
        EventBusUtils.register(this);
    }

    public void unregister() {
        EventBusUtils.unregister(this);
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {
        switch (baseEvent.getEventType()) {
            case BaseJsonEvent.EventType.WX_RESULT_CODE_SUCCESS:
                listener.onShareSuccess();
                break;
            case BaseJsonEvent.EventType.WX_RESULT_CODE_CANCLE:
                listener.onShareCancel();
                break;
            case BaseJsonEvent.EventType.WX_RESULT_CODE_REFUSE:
                listener.onShareDenied();
                break;
        }
    }

    public interface ShareListener {
        void onShareSuccess();

        void onShareCancel();

        void onShareDenied();
    }
}
