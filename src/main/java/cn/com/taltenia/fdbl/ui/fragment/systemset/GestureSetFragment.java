/*
 * A settings screen for turning a gesture lock on or off and for changing it. Neither the switch
 * nor the update row writes the stored flag. Each one opens GestureEditActivity with a
 * "handleCode" extra. The flag in SupervisionPrefs is set only when an EventBus event comes back,
 * and that handler then posts a BACK_SET_GESTURE refresh event. initData shows the stored flag
 * through the switch state and the visibility of the update row, and it runs again on every
 * onResume. The fragment registers with the bus in onStart and unregisters in onDestroy.
 */
package cn.com.taltenia.fdbl.ui.fragment.systemset;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.activity.systemset.GestureEditActivity;
import cn.com.taltenia.fdbl.utils.EventBusUtils;

import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GestureSetFragment extends BaseFragment {
    private View rootView;
    private ImageView backButton;
    private RelativeLayout updateLayout;
    private Switch gestureSwitch;
    /**
     * Sent as the "handleCode" extra to GestureEditActivity: "01" to close, "02" to set, "03" to
     * update.
     */
    private final String closeCode = "01";
    private final String setCode = "02";
    private final String updateCode = "03";

    @Override
    public void initView() {
        backButton = (ImageView) rootView.findViewById(R.id.img_back);
        updateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_getsture_update);
        gestureSwitch = (Switch) rootView.findViewById(R.id.sw_gesture);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before super.init() because initView looks up all its views from
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_set_gesture, container, false);
        super.init();
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        updateLayout.setOnClickListener(clickListener);
        gestureSwitch.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        // INVISIBLE rather than GONE keeps the row's space in the layout, so the screen does not
        // shift when the gesture is toggled.
        if (SupervisionPrefs.getGestureIsOpen()) {
            gestureSwitch.setChecked(true);
            updateLayout.setVisibility(View.VISIBLE);
        } else {
            gestureSwitch.setChecked(false);
            updateLayout.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clicking a Switch flips its checked state right away even though the stored flag has not
        // changed. Running initData again when the screen resumes puts the switch and the row back
        // in line with the stored flag, for example after returning from GestureEditActivity.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens here and unregistration in onDestroy, so the subscriber below
        // receives events only between those two calls.
        EventBusUtils.register(this);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    goBack(getFragmentManager());
                    break;
                case R.id.sw_gesture:
                    // The click never writes the flag itself; it changes only when event 25 or 26
                    // arrives. closeCode is sent when the gesture is on, setCode when it is off.
                    if (SupervisionPrefs.getGestureIsOpen()) {
                        Intent closeIntent = new Intent(getActivity(), GestureEditActivity.class);
                        closeIntent.putExtra("handleCode", closeCode);
                        getActivity().startActivity(closeIntent);
                    } else {
                        Intent setIntent = new Intent(getActivity(), GestureEditActivity.class);
                        setIntent.putExtra("handleCode", setCode);
                        getActivity().startActivity(setIntent);
                    }
                    break;
                case R.id.rl_getsture_update:
                    // This row can be clicked only while it is visible, which initData allows only
                    // when the gesture flag is on.
                    Intent updateIntent = new Intent(getActivity(), GestureEditActivity.class);
                    updateIntent.putExtra("handleCode", updateCode);
                    getActivity().startActivity(updateIntent);
                    break;
            }
        }
    };

    /**
     * 开启、关闭手势
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent messageEvent) {
        // Runs on the main thread, as the annotation asks. Both handled types save the new flag
        // and then announce it with a BACK_SET_GESTURE event. Any other event type is ignored.
        switch (messageEvent.getEventType()){
            case BaseJsonEvent.EventType.BACK_UPDATE_GESTURE:
                SupervisionPrefs.setGestureIsOpen(true);
                EventBusUtils.post(new BaseEvent("refresh",BaseJsonEvent.EventType.BACK_SET_GESTURE));
                break;
            case BaseJsonEvent.EventType.BACK_DELETE_GESTURE:
                SupervisionPrefs.setGestureIsOpen(false);
                EventBusUtils.post(new BaseEvent("refresh",BaseJsonEvent.EventType.BACK_SET_GESTURE));
                break;
        }
    }

}
