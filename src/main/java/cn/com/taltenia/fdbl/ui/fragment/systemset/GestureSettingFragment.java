/*
 * Lets the user turn the gesture lock on or off and change it, and the switch always shows the
 * flag stored in SupervisionPrefs. initData copies that flag onto the switch and shows the update
 * row only when the lock is on. Tapping the switch or the update row opens GestureEditActivity
 * with a handleCode extra. The outcome comes back later as a BaseEvent, which MessageEvent turns
 * into a saved flag, a BACK_SET_GESTURE refresh broadcast and a fresh initData.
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

/**
 * <p class="registed">
 * 描述： 手势锁设置
 */
public class GestureSettingFragment extends BaseFragment {
    private Switch gestureSwitch;
    private ImageView backButton;
    private RelativeLayout gestureUpdateLayout;

    private View rootView;
    /**
     * These codes travel as the "handleCode" extra: "01" when the lock is on and is tapped, "02"
     * when it is off, "03" from the update row.
     */
    private final String codeVerify = "01";
    private final String codeSet = "02";
    private final String codeUpdate = "03";
    boolean gestureEnabled = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    goBack(getFragmentManager());
                    break;
                case R.id.rl_getsture_update:
                    Intent updateIntent = new Intent(getActivity(), GestureEditActivity.class);
                    updateIntent.putExtra("handleCode", codeUpdate);
                    // Called on the activity, so any result goes to the hosting activity's
                    // onActivityResult rather than to this fragment.
                    getActivity().startActivityForResult(updateIntent, 0);
                    break;
                case R.id.sw_gesture:
                    toggleGesture();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated first because initView, initData and setListener all read it or the
        // views taken from it.
        rootView = inflater.inflate(R.layout.fragment_set_gesture, container, false);
        //初始化
        super.init();

        rootView.setOnTouchListener(this);
        return rootView;
    }

    /*控件初始化*/
    @Override
    public void initView() {
        backButton = (ImageView) rootView.findViewById(R.id.img_back);
        gestureUpdateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_getsture_update);
        gestureSwitch = (Switch) rootView.findViewById(R.id.sw_gesture);

        // Clicking a Switch flips its checked look at once, before any preference changes; the
        // flag is written only in MessageEvent, which then resets the switch through initData.
        gestureSwitch.setOnClickListener(new View.OnClickListener() {
            //设置手势锁开关
            @Override
            public void onClick(View v) {
                toggleGesture();
            }
        });
    }

    /*数据初始化*/
    @Override
    public void initData() {
        if (SupervisionPrefs.getGestureIsOpen()) {
            gestureSwitch.setChecked(true);
            gestureUpdateLayout.setVisibility(View.VISIBLE);
        } else {
            gestureSwitch.setChecked(false);
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            gestureUpdateLayout.setVisibility(View.INVISIBLE);
        }
    }

    /*事件监听*/
    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        gestureUpdateLayout.setOnClickListener(clickListener);
    }

    /***
     * 消息订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case BaseJsonEvent.EventType.BACK_UPDATE_GESTURE:
                SupervisionPrefs.setGestureIsOpen(true);
                // The refresh is re-posted so other subscribers of BACK_SET_GESTURE can re-read
                // the saved flag.
                EventBusUtils.post(new BaseEvent("refresh", BaseJsonEvent.EventType.BACK_SET_GESTURE));
                gestureSwitch.setChecked(true);
                break;
            case BaseJsonEvent.EventType.BACK_DELETE_GESTURE:
                SupervisionPrefs.setGestureIsOpen(false);
                EventBusUtils.post(new BaseEvent("refresh", BaseJsonEvent.EventType.BACK_SET_GESTURE));
                gestureSwitch.setChecked(false);
                break;
        }

        // Runs for every event type, so the switch and update row are re-synced from the stored
        // flag even for events the switch above ignores.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because unregistering happens only in onDestroy, the subscriber stays registered while
        // GestureEditActivity covers this fragment, so the events posted there still arrive.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /***
     * 手势锁切换
     */
    private void toggleGesture() {
        // A lock that is on is sent to verification first; one that is off goes straight to
        // setting a new gesture.
        if (true == SupervisionPrefs.getGestureIsOpen()) {//直接点击
            Intent verifyIntent = new Intent(getActivity(), GestureEditActivity.class);
            verifyIntent.putExtra("handleCode", codeVerify);
            getActivity().startActivity(verifyIntent);
        } else {
            Intent setIntent = new Intent(getActivity(), GestureEditActivity.class);
            setIntent.putExtra("handleCode", codeSet);
            getActivity().startActivity(setIntent);
        }
    }
}
