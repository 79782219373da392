/*
 * Edits the case-information part of a record: text fields, pickers and time selectors write into
 * one RecordInfoBean, and each change calls scheduleSave, which posts the bean on the event bus as
 * BACK_RECORD_AJ once edits pause for one second. The bean is replaced when an INTENT_RECORD_BL
 * event arrives, and its cause is set by a BACK_RECORD_CAUSE event sent after SelectCauseActivity.
 * In landscape, scrolling down posts a hide-titlebar event and scrolling up after a touch posts a
 * show event. The location button goes through a membership dialog and a network permission
 * request before LocationActivity, whose returned address fills the law-enforcement place field.
 */
package cn.com.taltenia.fdbl.ui.activity.record.xingzheng;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.baidu.LocationActivity;
import cn.com.taltenia.fdbl.bean.BaseAyDictBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.spxw.ali.DensityUtils;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.system.SimpleTextWatcher2;
import cn.com.taltenia.fdbl.ui.activity.vip.MembershipChecker;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCauseActivity;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.PermissionHelper;
import cn.com.taltenia.fdbl.utils.ScreenUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.BllxPicker;
import cn.com.taltenia.fdbl.widget.ItemNumberChoose;
import cn.com.taltenia.fdbl.widget.TimeSelector;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 案件信息
 */

public class CaseInfoFragment extends BaseFragment {
    /**
     * Request code under which LocationActivity is started, both directly and after the permission
     * result for code 1102.
     */
    public static int REQUEST_LOCATION = 1101;
    public static int REQUEST_CODE_EXTRA = 1105;
    /**案件类型*/
    private TextView bllxText;
    /**案由*/
    private TextView ayText;

    /**结束时间 */
    private TextView jssjText;
    /**开始时间*/
    private TextView kssjText;
    /**到案方式*/
    private TextView dafsText;
    /**执法地点*/
    private EditText whddEdit;
    private EditText badwEdit;
    /**定位*/
    private ImageView whddButton;
    /**到案方式*/
    private RelativeLayout dafsLayout;
    /**
     * Rebuilt in every onStart by initOptionsPicker from the current dafsOptions list.
     */
    private OptionsPickerView dafsPicker;
    private PermissionHelper permissionHelper;
    /**对象布局*/
    private RelativeLayout targetLayout;
    /**目的布局*/
    private RelativeLayout purposeLayout;
    private EditText purposeEdit;
    private EditText targetEdit;
    /** 分割线 */
    private View dafsLine;
    /** 分割线 */
    private View targetLine;
    /** 分割线 */
    private View purposeLine;
    /**  次数 */
    private ItemNumberChoose numberChoose;
    /**滚动布局 */
    private NestedScrollView scrollView;
    /** 内容布局 */
    private ViewGroup contentLayout;
    /**
     * 到案方式选项
     */
    private ArrayList<IPickerDicBean> dafsOptions = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * saveRunnable runs on that thread.
     */
    private Handler handler= new Handler();
    /** 填写的内容 */
    private RecordInfoBean infoBean =new RecordInfoBean();
    // 根布局
    private View rootView;
    /**标记底部的BottomBar 是否显示影藏*/
    private boolean bottomBarVisible=true;
    /**
     * Set by touches in landscape and cleared after every scroll callback, so the title bar is
     * shown again only for an upward scroll with a touch before it, not for momentum scrolling
     * after the finger lifts.
     */
    boolean touchedSinceScroll = true;

    @Override
    public void onStart() {
        super.onStart();
        // The picker reads dafsOptions, which initData fills from DicUtils.
        initOptionsPicker();
        EventBusUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.tab_fragment_bl_aj,container,false);
        super.init();

        permissionHelper = new PermissionHelper(rootView.getContext());
        rootView.setOnTouchListener(this);

        return rootView;
    }


    @Override
    public void initView() {
        bllxText=rootView.findViewById(R.id.tv_bllx);
        ayText=rootView.findViewById(R.id.tv_ay);
        jssjText=rootView.findViewById(R.id.tv_jssj);
        kssjText=rootView.findViewById(R.id.tv_kssj);
        dafsText=rootView.findViewById(R.id.tv_dafs);
        whddEdit=rootView.findViewById(R.id.et_whdd);
        badwEdit=rootView.findViewById(R.id.et_badw);
        whddButton=rootView.findViewById(R.id.btn_whdd);
        targetEdit = rootView.findViewById(R.id.et_target);
        purposeEdit = rootView.findViewById(R.id.et_purpose);
        dafsLayout=rootView.findViewById(R.id.layout_dafs);
        numberChoose=rootView.findViewById(R.id.number_view_cs);
        targetLayout= rootView.findViewById(R.id.rl_target);
        purposeLayout = rootView.findViewById(R.id.rl_purpose);
        dafsLine = rootView.findViewById(R.id.ling_dafs);
        targetLine = rootView.findViewById(R.id.ling_target);
        purposeLine = rootView.findViewById(R.id.ling_purpose);
        scrollView = rootView.findViewById(R.id.nsv);
        contentLayout = rootView.findViewById(R.id.vg_content);
        updateContentMargin();
    }

    @Override
    public void initData() {
        // 填充到案方式选项
        DicUtils.fillStatusItems(dafsOptions);

    }

    @Override
    public void setListener() {
        bllxText.setOnClickListener(clickListener);
        ayText.setOnClickListener(clickListener);
        kssjText.setOnClickListener(clickListener);
        jssjText.setOnClickListener(clickListener);
        jssjText.setOnClickListener(clickListener);
        dafsText.setOnClickListener(clickListener);
        whddButton.setOnClickListener(clickListener);
        badwEdit.addTextChangedListener(new InfoTextWatcher(badwEdit));
        whddEdit.addTextChangedListener(new InfoTextWatcher(whddEdit));
        targetEdit.addTextChangedListener(new InfoTextWatcher(targetEdit));
        purposeEdit.addTextChangedListener(new InfoTextWatcher(purposeEdit));
        numberChoose.addBaseTextWatcher(new SimpleTextWatcher2() {
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as zero visits; any other text is parsed as an integer before
                // the save is scheduled.
                infoBean.setXwcs(StringUtils2.isNotEmpty(s.toString()) ? Integer.valueOf(s.toString()) : 0);
                scheduleSave();
            }
        });

        // The scroll view can take focus before its children, so the touch listener below can pull
        // focus off the edit fields.
        scrollView.setSmoothScrollingEnabled(false);
        scrollView.setFocusable(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusableInTouchMode(true);
            // Returning false leaves the touch to the scroll view for normal scrolling after focus
            // moves.
            scrollView.setOnTouchListener((View v, MotionEvent event) -> {
                if (ScreenUtils.isLandscape(AppContext.getInstance())) {
                    touchedSinceScroll = true;
                }
                v.requestFocus();
                return false;
            });

            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Portrait ignores scrolling, so the title bar is only hidden or shown in
                    // landscape.
                    if (!ScreenUtils.isLandscape(AppContext.getInstance())) {
                        return;
                    }

                    // Positive means content moved up (scrolling down): e.g. scrollY 300 from 280
                    // gives 20, which hides the bar once, since bottomBarVisible then blocks
                    // repeat posts until an upward scroll shows it again.
                    int diff = scrollY - oldScrollY;
                    if (diff > 0 && bottomBarVisible) {
                        bottomBarVisible = false;
                        EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.HIDE_TITLEBAR));
                    } else {
                        if (diff < 0 && !bottomBarVisible && touchedSinceScroll) {
                            bottomBarVisible = true;
                            EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.SHOW_TITLEBAR));
                        }
                    }
                    touchedSinceScroll = false;
                }
            });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateContentMargin();
    }

    /**
     * 横屏、竖屏 内容布局 margin 不同
     */
    private void updateContentMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        params.bottomMargin = 0;
        // Any orientation other than portrait, not only landscape, gets the 50 dp bottom margin;
        // portrait resets it to zero.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) { // 横屏
            params.bottomMargin = DensityUtils.dp2px(AppContext.getInstance(), 50.0F);
        }
        contentLayout.setLayoutParams(params);
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_bllx:
                    // The type picker opens only while the type text is empty, so once a type is
                    // shown, tapping does not reopen it.
                    if (StringUtils2.isEmpty(bllxText.getText().toString())) {
                        showBllxPicker();
                    }
                    break;
                case R.id.tv_ay:
                    String bllx = infoBean.getBllx();
                    // A cause can only be chosen after a type code of at least four characters is
                    // set; its first four characters go to SelectCauseActivity, e.g. "ABCDEFGH"
                    // passes "ABCD".
                    if (bllx == null || bllx.length() < 4) {
                        break;
                    }
                    Intent intent = new Intent(getActivity(), SelectCauseActivity.class);
                    intent.putExtra("bllx", bllx.substring(0, 4));
                    startActivity(intent);
                    break;
                case  R.id.tv_kssj:
                    TimeSelector kssjSelector= new TimeSelector(rootView.getContext(), new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            // Keeps the first 16 characters of the chosen time, so the selector
                            // must return at least that many; the same value goes to the label and
                            // the bean.
                            kssjText.setText(time.substring(0,16));
                            infoBean.setKssj(time.substring(0,16));
                            scheduleSave();
                            // Full screen is restored after the dialog when the full-screen
                            // preference is on and the screen is in landscape.
                            if(SupervisionPrefs.isFullscreen() && ScreenUtils.isLandscape(AppContext.getInstance())){
                                ScreenUtils.setFullScreen(getActivity(),true);
                            }
                        }
                    }, kssjText.getText().toString());
                    kssjSelector.setTitle("开始时间");
                    kssjSelector.show();
                    break;
                case  R.id.tv_jssj:
                    TimeSelector jssjSelector= new TimeSelector(rootView.getContext(), new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            // Same 16-character cut as the start time, written to the end-time
                            // label and the bean.
                            jssjText.setText(time.substring(0,16));
                            infoBean.setJssj(time.substring(0,16));
                            scheduleSave();
                            if(SupervisionPrefs.isFullscreen() && ScreenUtils.isLandscape(AppContext.getInstance())) {
                                ScreenUtils.setFullScreen(getActivity(), true);
                            }
                        }
                    }, jssjText.getText().toString());
                    jssjSelector.setTitle("结束时间");
                    jssjSelector.show();
                    break;
                case  R.id.tv_dafs:
                    dafsPicker.show();
                    break;
                case R.id.btn_whdd:
                    // Location is requested only from the membership callback's onSuccess.
                    MembershipChecker vipCheck = new MembershipChecker();
                    vipCheck.showMembershipDialog(getContext(), "vip_model_location",
                            new MembershipChecker.Callback() {
                                @Override
                                public void onSuccess() {
                                    requestLocation();
                                }
                            });
                    // The click statistic is saved on every tap, right after the dialog is shown,
                    // whatever the membership outcome.
                    StatisticsUploader.saveStatistics(
                            DataStatisticsEnum.ZZBL.getName(),
                            DataStatisticsEnum.LOCATION.getName(),
                            DataStatisticsEnum.CLICK_EVENTS.getValue(),
                            SupervisionPrefs.getUserInfo().getUserId(),
                            null,
                            DeviceUtils2.getCurrentTime(1)
                    );
                    break;
                default:
                    break;
            }
        }
    };

    private void requestLocation() {
        String netVersion = SupervisionPrefs.getNetVersion();
        // On the internal network version, location is refused with a toast and nothing is
        // started.
        if (NetTypeEnum.INNET.getName().equals(netVersion)) {
            ToastUtils.showShortToast("该功能限制互联网下使用");
            return;
        }

        // When the helper returns true the location screen starts now; otherwise the result for
        // code 1102 is handled in onRequestPermissionsResult, which starts the same screen once
        // permission is granted.
        if (permissionHelper.requestNetworkPermissions(getActivity(), 1102)) {
            getActivity().startActivityForResult(new Intent(getActivity(), LocationActivity.class), REQUEST_LOCATION);
        }
    }
    /**
     * 弹出 BllxPicker 选择类型
     */
    void showBllxPicker() {
        BllxPicker bllxPicker=new BllxPicker(getContext());
        bllxPicker.setBllxPickerCallBackListener(new BllxPicker.BllxPickerCallBackListener() {
            @Override
            public void bllxInfo(String bh, String mc) {
                bllxText.setText(mc);
                infoBean.setBllx(bh);
                scheduleSave();
            }
        });
        bllxPicker.show();
    }

    /**
     * 基于OptionsPickerView的选取器
     */
    private void initOptionsPicker() {
        dafsPicker = new OptionsPickerView.Builder(rootView.getContext(),
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // options1 indexes dafsOptions: the name is shown while the code is stored
                        // in the bean.
                        dafsText.setText(dafsOptions.get(options1).getMc());
                        infoBean.setDafs(dafsOptions.get(options1).getBh());
                        scheduleSave();
                    }
                })
                .setTitleText("到案方式")
                .build();

        dafsPicker.setPicker(dafsOptions);
    }
    /**
     * 事件处理
     * */
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event){
        switch (event.getEventType()){
            case BaseJsonEvent.EventType.INTENT_RECORD_BL:
                // Replaces the bean as a whole; the setText calls below fire the InfoTextWatchers,
                // so loading also schedules a save that posts the loaded values back.
                infoBean=event.getInfoBean();
                // Edit-record types hide the target and purpose rows, and take characters 6 to 10
                // of the type code to decide on the arrival-mode row, e.g. "AAAAAA1101BB" yields
                // "1101", which shows it; codes of six characters or fewer yield "", which hides
                // it.
                if (DicUtils.isEditRecordType(infoBean.getBllx())) {
                    targetLayout.setVisibility(View.GONE);
                    purposeLayout.setVisibility(View.GONE);
                    purposeLine.setVisibility(View.GONE);
                    targetLine.setVisibility(View.GONE);
                    //界面初始化
                    updateDafsVisibility(infoBean.getBllx().length() > 6 ? infoBean.getBllx().substring(6, 10) : "");
                } else {
                    targetLayout.setVisibility(View.VISIBLE);
                    purposeLayout.setVisibility(View.VISIBLE);
                    purposeLine.setVisibility(View.VISIBLE);
                    targetLine.setVisibility(View.VISIBLE);
                }
                bllxText.setText(DicUtils.getBllxTypeName(infoBean.getBllx()));
                ayText.setText(DicUtils.getAyNameById(infoBean.getAy()));
                badwEdit.setText(infoBean.getBadw());
                whddEdit.setText(infoBean.getWhdd());
                kssjText.setText(infoBean.getKssj());
                jssjText.setText(infoBean.getJssj());
                // The integer visit count is passed to the number widget as text.
                numberChoose.setCurNum(infoBean.getXwcs() + "");
                targetEdit.setText(infoBean.getJcdxmc());
                purposeEdit.setText(infoBean.getSymd());
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_CAUSE:
                // The event's dictionary object is cast to a cause entry; its code and type go to
                // the bean and its name to the label.
                BaseAyDictBean dictBean=(BaseAyDictBean)event.getDic();
                infoBean.setAy(dictBean.getBh());
                infoBean.setAyType(dictBean.getType());
                ayText.setText(dictBean.getMc());
                scheduleSave();
                break;
            default:

        }
    }

    /**
     * 包含 1101 或 1301 时显示到案方式
     */
    public void updateDafsVisibility(String bllxdm){
        // With "1301" the row shows the stored mode's name; with "1201" the row is hidden and its
        // text cleared, while the mode code in the bean is left unchanged.
        if (bllxdm.contains("1101") || bllxdm.contains("1301")) {
            dafsText.setText(DicUtils.getHandleTypeName(infoBean.getDafs()));
            dafsLayout.setVisibility(View.VISIBLE);
            dafsLine.setVisibility(View.VISIBLE);
        } else {
            dafsText.setText("");
            dafsLayout.setVisibility(View.GONE);
            dafsLine.setVisibility(View.GONE);
        }
    }
    /**
     * One watcher class serves four edit fields, choosing the bean setter by the watched view's
     * id; ids not listed still schedule a save.
     */
    class InfoTextWatcher implements TextWatcher {

        private EditText editText;

        public InfoTextWatcher(EditText et){
            this.editText=et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
             switch (editText.getId()){
                 case R.id.et_badw:
                     infoBean.setBadw(s.toString());
                     break;
                 case R.id.et_target:
                     infoBean.setJcdxmc(s.toString());
                     break;
                 case R.id.et_purpose:
                     infoBean.setSymd(s.toString());
                     break;
                 case R.id.et_whdd:
                     infoBean.setWhdd(s.toString());
                     break;
                 default:
                     break;

             }
             // Every text change, including the setText calls made while loading a bean, restarts
             // the save delay.
             scheduleSave();
        }
    }



    /**
     * Reads the infoBean field when it runs, so the post carries the latest edits and any bean
     * swapped in by an event.
     */
    private Runnable saveRunnable=new Runnable() {
        @Override
        public void run() {
            EventBusUtils.post(new BaseEvent(infoBean, BaseJsonEvent.EventType.BACK_RECORD_AJ));
        }
    };

    /**
     * Debounces saves: each call cancels the pending post and schedules a new one 1000 ms later,
     * so typing "abc" quickly yields one post, one second after the last key.
     */
    private void scheduleSave() {
        if(saveRunnable!=null){
            handler.removeCallbacks(saveRunnable);
        }
        handler.postDelayed(saveRunnable,1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onStart.
        EventBusUtils.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that has data sets the place text from the "locationName" extra; its watcher
        // then stores it in the bean and schedules a save.
        if(data!=null){
            String address=data.getStringExtra("locationName");
            whddEdit.setText(address);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1102) {
            // Only the first entry of the grant results is checked before the location screen is
            // started.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getActivity().startActivityForResult(new Intent(getActivity(), LocationActivity.class), REQUEST_LOCATION);
            }
        }
    }

}
