/*
 * Backs the person tab of a record form. Each field edit copies its value into the shared
 * RecordPersonBean `person` and calls scheduleSave, which posts the bean as a BACK_RECORD_RY event
 * once edits have stopped for one second. Saved data comes in through the INTENT_RECORD_BL event,
 * which replaces `person` and refills the views through showPerson. An ID number that is typed in,
 * scanned by OCR or returned from the check screen fills the derived fields. The three switches
 * keep `zzsfCodes`, which is joined into the bean on every save. The pickers are built in onStart
 * from the dictionary lists and rootView, so onCreateView and initData must run first.
 */
package cn.com.taltenia.fdbl.ui.activity.record.xingzheng;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.OrganEnum;
import cn.com.taltenia.fdbl.enums.ZzsfEnum;
import cn.com.taltenia.fdbl.spxw.ali.DensityUtils;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.system.SimpleTextWatcher2;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.vip.MembershipChecker;
import cn.com.taltenia.fdbl.ui.activity.wanted.WantedCheckActivity;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.LruCacheHelper;
import cn.com.taltenia.fdbl.utils.ScreenUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.ClearEditText;
import cn.com.taltenia.fdbl.widget.TimeSelector;

import com.bigkoo.pickerview.OptionsPickerView;
import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.turui.bank.ocr.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * memo：行政相对人记录
 */

public class PersonRecordFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, CancelAdapt {

    /**
     * The inflated layout. Every view lookup and every picker's context comes from it, so it must
     * be assigned before initView and initPickers use it.
     */
    private View            rootView;
    private TextView        tvZjlx;
    private TextView        tvCsrq;
    private TextView        tvXb;
    private TextView        tvMz;
    private TextView        tvWhcd;
    private EditText        editXm;
    private EditText        editZjhm;
    private EditText        editNl;
    private ClearEditText   editHjd;
    private ClearEditText   editXzd;
    private ClearEditText   editLxdh;
    private ClearEditText   editGzdw;
    private ClearEditText   editZw;
    private Switch          switchRddb;
    private Switch          switchZxwy;
    private Switch          switchGzry;
    private ImageView       btnZjhm;//扫描身份证
    private OptionsPickerView genderPicker;
    private OptionsPickerView certPicker;
    private OptionsPickerView ethnicPicker;//民族
    private OptionsPickerView educationPicker;//文化程度

    /**
     * The pickers look up the chosen item by its position in these lists, so a list must not
     * change between showing a picker and handling its selection.
     */
    private ArrayList<IPickerDicBean> genderItems    = new ArrayList<>();//性别
    private ArrayList<IPickerDicBean> certItems      = new ArrayList<>();
    private ArrayList<IPickerDicBean> educationItems = new ArrayList<>();//文化程度
    private ArrayList<IPickerDicBean> ethnicItems    = new ArrayList<>();//民族
    /**
     * Main-thread handler used only to delay and debounce saveRunnable.
     */
    private Handler handler = new Handler();
    /**
     * The working copy that every listener writes into. MessageEvent replaces it with the incoming
     * bean, so listeners must read the field on each call and never hold on to an old reference.
     */
    private RecordPersonBean person = new RecordPersonBean();
    /**
     * Created on first use in initOcrEngine and released in onDestroy.
     */
    private TRECAPIImpl ocrEngine       = null; //文本识别引擎
    /**
     * Raises only around showPerson in MessageEvent, so that programmatic text changes do not
     * trigger ID-number autofill.
     */
    private Boolean isLoading = false;

    private ViewGroup contentGroup;

    /**
     * The last card read by OCR or returned by the check screen. It is handed back to the check
     * screen when that screen is opened again.
     */
    private CardInfo idCardInfo;
    private NestedScrollView scrollView;
    /**
     * Records whether the last posted event showed or hid the title bar, so each scroll direction
     * posts only once per change.
     */
    private boolean bottomBarVisible = true;
    /**
     * Set by a touch in landscape and cleared after every scroll callback, so SHOW_TITLEBAR needs
     * an upward scroll that follows a touch.
     */
    boolean userScrolled = true;

    /**
     * The pickers are rebuilt on every start, using the dictionary lists as they are at that
     * moment.
     */
    @Override
    public void onStart() {
        super.onStart();
        initPickers();
        EventBusUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.tab_fragment_bl_ry, container, false);
        super.init();
        rootView.setOnTouchListener(this);
        return rootView;
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        tvZjlx          = rootView.findViewById(R.id.tv_zjlx);
        tvCsrq          = rootView.findViewById(R.id.tv_csrq);
        tvXb            = rootView.findViewById(R.id.tv_xb);
        tvMz            = rootView.findViewById(R.id.tv_mz);
        tvWhcd          = rootView.findViewById(R.id.tv_whcd);

        editXm          = rootView.findViewById(R.id.et_xm);
        editZjhm        = rootView.findViewById(R.id.et_zjhm);
        editNl          = rootView.findViewById(R.id.et_nl);
        editHjd         = rootView.findViewById(R.id.et_hjd);
        editXzd         = rootView.findViewById(R.id.et_xzd);
        editLxdh        = rootView.findViewById(R.id.et_lxdh);
        editGzdw        = rootView.findViewById(R.id.et_gzdw);
        editZw          = rootView.findViewById(R.id.et_zw);
        switchRddb      = rootView.findViewById(R.id.sb_rddb);
        switchZxwy      = rootView.findViewById(R.id.sb_zxwy);
        switchGzry      = rootView.findViewById(R.id.sb_gzry);
        btnZjhm         = rootView.findViewById(R.id.btn_zjhm);

        scrollView      = rootView.findViewById(R.id.nsv);
        contentGroup    = rootView.findViewById(R.id.vg_content);

        RelativeLayout layoutZw   = rootView.findViewById(R.id.rl_zw);
        RelativeLayout layoutGzry = rootView.findViewById(R.id.rl_gzry);
        RelativeLayout layoutZxwy = rootView.findViewById(R.id.rl_zxwy);

        // Users of organ type GA or XF see the job-title row and two of the switch rows. For other
        // users the rows are hidden, but codes loaded for those switches still stay in zzsfCodes
        // and are still saved.
        if(SupervisionPrefs.getUserInfo().getOrganType().equals(OrganEnum.GA.getValue())
                || SupervisionPrefs.getUserInfo().getOrganType().equals(OrganEnum.XF.getValue())){
            layoutZw.setVisibility(View.VISIBLE);
            layoutGzry.setVisibility(View.VISIBLE);
            layoutZxwy.setVisibility(View.VISIBLE);
        }else {
            layoutZw.setVisibility(View.GONE);
            layoutGzry.setVisibility(View.GONE);
            layoutZxwy.setVisibility(View.GONE);
        }

        // The check-person button shares clickListener. It is wired here, not in setListener.
        rootView.findViewById(R.id.btn_hcry).setOnClickListener(clickListener);


    }

    /**
     * 初始化数据源
     */
    @Override
    public void initData() {
        // Three lists are filled in place, while genderItems is replaced by the returned list.
        // initPickers reads whichever list object is current when it runs.
        DicUtils.fillZjlxItems(certItems);
        genderItems = DicUtils.getGenderItems();
        DicUtils.fillWhcdItems(educationItems);
        DicUtils.fillMzItems(ethnicItems);
    }

    /**
     * 绑定控件事件
     */
    @Override
    public void setListener() {
        tvZjlx.setOnClickListener(clickListener);
        tvCsrq.setOnClickListener(clickListener);
        tvXb.setOnClickListener(clickListener);
        tvMz.setOnClickListener(clickListener);
        tvWhcd.setOnClickListener(clickListener);
        btnZjhm.setOnClickListener(clickListener);

        // Like every watcher below, this copies the text into person and restarts the one-second
        // save timer, so a burst of keystrokes produces a single save. setText calls in showPerson
        // and the fill methods trigger these watchers too.
        editXm.addTextChangedListener(new SimpleTextWatcher2(){
            @Override
            public void afterTextChanged(Editable s) {
                person.setXm(s.toString());

                scheduleSave();
            }
        });

        editZjhm.addTextChangedListener(new SimpleTextWatcher2(){
            @Override
            public void afterTextChanged(Editable s) {
               String idCard = s.toString();
               // Checks the number only when it has 15 or 18 characters and the certificate type
               // code is "111" or "112". Any other type or length just stores the text.
               if((idCard.length() == 15 || idCard.length() == 18)
                        && ("111".equals(person.getZjlx()) || "112".equals(person.getZjlx()))){
                    // The number counts as valid when validateIdCard gives it back. Otherwise
                    // the returned text is shown as a toast, but only for 18 characters, so a
                    // 15-character failure is silent.
                    String idNumber = IdCardUtils.validateIdCard(idCard);
                    if(idCard.equals(idNumber)){
                        if(EditRecordActivity.isPersonTabActive()){
                            // START_CHECK is posted even while isLoading is true, as long as the
                            // person tab is active. Only the autofill depends on the loading flag.
                            EventBusUtils.post(new BaseEvent(idCard, BaseJsonEvent.EventType.START_CHECK));
                        }

                        // Autofill is skipped while isLoading is true. It turns true in the type-0
                        // event just before showPerson runs and false again right after, so the
                        // number set by showPerson does not autofill, but typed numbers do.
                        if(!isLoading){//如果是加载数据初始化，就不自动填充
                            fillFromIdNumber(idCard);//身份证填充其它信息
                        }

                    }else if(idCard.length() == 18){
                        ToastUtils.showShortToast(idNumber);
                    }
                }
                //1、更新内存
                person.setZjhm(s.toString());
                //2、延迟保存
                scheduleSave();

            }
        });
        // Empty text leaves the stored age unchanged and schedules no save. Clearing this field
        // therefore keeps the previous age in person.
        editNl.addTextChangedListener(new SimpleTextWatcher2(){
            @Override
            public void afterTextChanged(Editable s) {
                if(StringUtils2.isNotEmpty(s.toString())){
                    person.setNl(Integer.valueOf(s.toString()));

                    scheduleSave();
                }
            }
        });
        editXzd.addTextChangedListener(new SimpleTextWatcher2(){
            @Override
            public void afterTextChanged(Editable s) {
                person.setXzd(s.toString());

                scheduleSave();
            }
        });
        editLxdh.addTextChangedListener(new SimpleTextWatcher2(){
            @Override
            public void afterTextChanged(Editable s) {
                person.setPhone(s.toString());

                scheduleSave();
            }
        });
        editHjd.addTextChangedListener(new SimpleTextWatcher2(){
            @Override
            public void afterTextChanged(Editable s) {
                person.setHjd(s.toString());

                scheduleSave();
            }
        });
        editGzdw.addTextChangedListener(new SimpleTextWatcher2(){
            @Override
            public void afterTextChanged(Editable s) {
                person.setGzdw(s.toString());

                scheduleSave();
            }
        });
        editZw.addTextChangedListener(new SimpleTextWatcher2(){
            @Override
            public void afterTextChanged(Editable s) {
                person.setZw(s.toString());

                scheduleSave();
            }
        });

        switchRddb.setOnCheckedChangeListener(this);
        switchZxwy.setOnCheckedChangeListener(this);
        switchGzry.setOnCheckedChangeListener(this);

        // Giving the scroll view focus on touch takes focus away from whichever edit text had it.
        scrollView.setSmoothScrollingEnabled(false);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);

        // Returns false so that the touch still reaches the scroll view's normal scrolling.
        scrollView.setOnTouchListener((v, event) -> {
            if(ScreenUtils.isLandscape(AppContext.getInstance())){
                userScrolled = true;
            }

            scrollView.requestFocus();
            return false;
        });

        NestedScrollView.OnScrollChangeListener scrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Showing and hiding the title bar happens only in landscape.
                if(!ScreenUtils.isLandscape(AppContext.getInstance())){
                    return;
                }
                // For example, a move from scrollY 200 to 300 gives 100, which hides the bar if it
                // is visible. A move from 300 to 200 gives -100, which shows the bar only if it is
                // hidden and a touch came first.
                int difY =  scrollY - oldScrollY;
                if(difY > 0 && bottomBarVisible){
                    bottomBarVisible = false;
                    EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.HIDE_TITLEBAR));//向下滚动 隐藏
                }else if(difY < 0 && (!bottomBarVisible) && userScrolled){
                    EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.SHOW_TITLEBAR));//向上滚动 显示
                    bottomBarVisible = true;
                }
                userScrolled = false;
            }
        };
        scrollView.setOnScrollChangeListener(scrollChangeListener);

    }

    /**
     * A 15-character number is first converted to 18 characters so that fixed positions apply:
     * characters 0–6 are the area code, 6–14 are the birth date as eight digits, and character 16
     * sets the sex by parity. For example, a 7 there is odd and gives "1", while a 4 gives "2".
     * The converted number is used only here, and person keeps the text as typed.
     */
    private void fillFromIdNumber(String idCard) {

        if(idCard.length() == 15){
            idCard = IdCardUtils.convert15To18(idCard);
        }
        String areaCode = idCard.substring(0, 6);
        String birthday = idCard.substring(6, 14);
        int sexDigit = Integer.valueOf(idCard.substring(16, 17));
        person.setCsrq(DeviceUtils2.formatDate(birthday, 2));
        person.setNl(Integer.valueOf(DeviceUtils2.getAge(birthday)));
        if(sexDigit % 2 == 1){
            person.setXb("1");
        }else{
            person.setXb("2");
        }
        // The registered address is overwritten only when the area code resolves to a name.
        // Otherwise the previous value is kept.
        if(!TextUtils.isEmpty(DicUtils.getDyNameById(areaCode))){
            person.setHjd(DicUtils.getDyNameById(areaCode));
        }


        //update UI
        tvCsrq.setText(person.getCsrq());
        tvXb.setText(DicUtils.getGenderName(person.getXb()));
        if(person.getNl() == 0){
            editNl.setText("");
        }else{
            editNl.setText(person.getNl() + "");
        }
        editHjd.setText(person.getHjd());
        editZw.setText(person.getZw());
        // Posts saveRunnable directly after one second, without first removing a pending post.
        handler.postDelayed(saveRunnable, 1000L);

    }

    /**
     * Assigned as a field initializer, so it exists before setListener and initView register it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.btn_zjhm://身份证扫描
                    // The click is recorded first. The scan starts only when the membership check
                    // calls onSuccess.
                    StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(),
                            DataStatisticsEnum.OCR_SCAN.getName(),
                            DataStatisticsEnum.CLICK_EVENTS.getValue(),
                            SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                    new MembershipChecker().showMembershipDialog(getContext(), "vip_model_ocr", new MembershipChecker.Callback() {
                        @Override
                        public void onSuccess() {
                            startOcrScan();
                        }
                    });
                    break;
                case R.id.tv_zjlx://证件类型
                    // The pickers exist only after onStart has run initPickers.
                    certPicker.show();
                    break;
                case R.id.tv_csrq://出生日期
                    TimeSelector timeSelector = new TimeSelector(rootView.getContext(), new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            // Keeps the first ten characters of the selected time, both in the
                            // bean and on screen.
                            person.setCsrq(time.substring(0, 10));

                            scheduleSave();

                            tvCsrq.setText(time.substring(0, 10));

                            // After a dialog closes in landscape with full screen enabled, full
                            // screen is applied again.
                            if(SupervisionPrefs.isFullscreen() && ScreenUtils.isLandscape(AppContext.getInstance())){
                                ScreenUtils.setFullScreen(getActivity(), true);
                            }
                        }
                    }, tvCsrq.getText().toString());

                    timeSelector.setTitle("出生日期");
                    timeSelector.setMode(TimeSelector.MODE.YMD);
                    timeSelector.show();
                    break;
                case R.id.tv_xb://性别
                    genderPicker.show();
                    break;
                case R.id.tv_mz://民族
                    ethnicPicker.show();
                    break;
                case R.id.tv_whcd://文化程度
                    educationPicker.show();
                    break;
                case R.id.btn_hcry:
                    StatisticsUploader.saveStatistics(DataStatisticsEnum.RZHY.getName(),
                                                      DataStatisticsEnum.ENTRIES_CLICKS.getName(),
                            DataStatisticsEnum.CLICK_EVENTS.getValue(),
                            SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                    new MembershipChecker().showMembershipDialog(getContext(), "vip_model_rzhy", new MembershipChecker.Callback() {
                        @Override
                        public void onSuccess() {
                            // The existing card, if any, is passed along so the check screen can
                            // use it. The result is matched by resultCode in onActivityResult, not
                            // by request code.
                            Intent intent = new Intent(getActivity(), WantedCheckActivity.class);
                            intent.putExtra("tjhc", false);
                            if(idCardInfo != null){
                                intent.putExtra("idcard_info", idCardInfo);
                            }
                            startActivityForResult(intent, requestCode);
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The capture screen opens only if the engine started successfully.
     */
    private void startOcrScan() {
        if (this.initOcrEngine()) {
            this.launchCapture();
        }
    }

    private void launchCapture() {
        CaptureActivity.b = TengineID.TIDCARD2;
        CaptureActivity.h = "由示例公司提供技术支持";

        CaptureActivity.a(true);

        Intent intent = new Intent(getActivity(), CaptureActivity.class);

        // Passes the started engine to the capture screen. onActivityResult checks the result
        // against CaptureActivity.d, the same value used as the request code here.
        intent.putExtra("engine", this.ocrEngine);
        startActivityForResult(intent, CaptureActivity.d);
    }

    /**
     * TR_StartUP is called on every scan, and the engine object is reused. The method returns true
     * for any status other than TR_TIME_OUT or TR_FAIL. Any exception shows a device-unsupported
     * toast and returns false.
     */
    private Boolean initOcrEngine() {
        try {
            if (this.ocrEngine == null) {
                this.ocrEngine = new TRECAPIImpl();
            }
            TStatus status = this.ocrEngine.TR_StartUP(getActivity(), this.ocrEngine.TR_GetEngineTimeKey());

            if (status == TStatus.TR_TIME_OUT) {
                ToastUtils.showShortToast("引擎过期");
            } else if (status == TStatus.TR_FAIL) {
                ToastUtils.showShortToast("引擎初始化失败");
            } else {
                return true;
            }
        } catch (Exception ex) {
            ToastUtils.showShortToast("您的机型无法使用该功能");
            ex.printStackTrace();
        }
        return false;
    }



    /**
     * Each picker stores the chosen item's bh code in person and shows its mc name. options1 is
     * the index into the list the picker was given.
     */
    private void initPickers() {
        genderPicker = new OptionsPickerView.Builder(rootView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                person.setXb(genderItems.get(options1).getBh());

                scheduleSave();

                tvXb.setText(genderItems.get(options1).getMc());

                if(SupervisionPrefs.isFullscreen() && ScreenUtils.isLandscape(AppContext.getInstance())){
                    ScreenUtils.setFullScreen(getActivity(), true);
                }
            }
        }).setTitleText("性别")
                .build();
        genderPicker.setPicker(genderItems);

        certPicker = new OptionsPickerView.Builder(rootView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                person.setZjlx(certItems.get(options1).getBh());

                scheduleSave();

                tvZjlx.setText(certItems.get(options1).getMc());

                if(SupervisionPrefs.isFullscreen() && ScreenUtils.isLandscape(AppContext.getInstance())){
                    ScreenUtils.setFullScreen(getActivity(), true);
                }
            }
        }).setTitleText("证件类型")
                .build();
        certPicker.setPicker(certItems);

        educationPicker = new OptionsPickerView.Builder(rootView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                person.setWhcd(educationItems.get(options1).getBh());

                scheduleSave();

                tvWhcd.setText(educationItems.get(options1).getMc());

                if(SupervisionPrefs.isFullscreen() && ScreenUtils.isLandscape(AppContext.getInstance())){
                    ScreenUtils.setFullScreen(getActivity(), true);
                }
            }
        }).setTitleText("文化程度")
                .build();
        educationPicker.setPicker(educationItems);


        ethnicPicker = new OptionsPickerView.Builder(rootView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                person.setMz(ethnicItems.get(options1).getBh());

                scheduleSave();

                tvMz.setText(ethnicItems.get(options1).getMc());

                if(SupervisionPrefs.isFullscreen() && ScreenUtils.isLandscape(AppContext.getInstance())){
                    ScreenUtils.setFullScreen(getActivity(), true);
                }
            }
        }).setTitleText("民族")
                .build();
        ethnicPicker.setPicker(ethnicItems);


    }

    /**
     * 接收点击事件消息
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case BaseJsonEvent.EventType.INTENT_RECORD_BL:
                isLoading = false;
                /********************************************
                 * 接收预加载的数据
                 */
                RecordPersonBean perBean = event.getPersonBean();
                // The event's bean becomes the working copy. Listeners that fire from here on,
                // including the switch callbacks below, write into it.
                person = perBean;
                List<String> zzsfValues = null;
                String zzsf = person.getZzsf();
                // A zzsf value of "a,b" replaces zzsfCodes with [a, b]. A null zzsf leaves the
                // previous codes in place.
                if (zzsf != null) {
                    zzsfValues = Arrays.asList(zzsf.split(","));
                    zzsfCodes.clear();
                    zzsfCodes.addAll(zzsfValues);
                }
                // Each setChecked call triggers onCheckedChanged. Those callbacks add or remove
                // only codes that already match and schedule a save.
                if (zzsfCodes.contains(ZzsfEnum.RDDB.getValue())) {
                    switchRddb.setChecked(true);
                } else {
                    switchRddb.setChecked(false);
                }
                if (zzsfCodes.contains(ZzsfEnum.GZRY.getValue())) {
                    switchGzry.setChecked(true);
                } else {
                    switchGzry.setChecked(false);
                }
                if (zzsfCodes.contains(ZzsfEnum.ZXWY.getValue())) {
                    switchZxwy.setChecked(true);
                } else {
                    switchZxwy.setChecked(false);
                }

                // Set only around showPerson so the ID-number watcher does not autofill from the
                // loaded number. The flag is cleared again right after.
                isLoading = true;

                showPerson(perBean);
                isLoading = false;
                break;

            case BaseJsonEvent.EventType.TAB_TYPE://全屏或竖屏切换

                // Only events with the content "ry" apply to this tab.
                if("ry".equals(event.getContent())){
                    adjustContentMargin();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Writes views only. Each setText triggers its watcher, which copies the value back into the
     * field `person`, not into the parameter. An age of 0 shows as empty, and the empty text
     * leaves the stored age unchanged.
     */
    public void showPerson(RecordPersonBean person) {
        editXm.setText(person.getXm());
        tvZjlx.setText(DicUtils.getZjlxNameById(person.getZjlx()));
        editZjhm.setText(person.getZjhm());
        tvCsrq.setText(person.getCsrq());
        tvXb.setText(DicUtils.getGenderName(person.getXb()));
        if(person.getNl() == 0){
            editNl.setText("");
        }else{
            editNl.setText(person.getNl() + "");
        }
        editHjd.setText(person.getHjd());
        editXzd.setText(person.getXzd());
        editLxdh.setText(person.getPhone());
        editGzdw.setText(person.getGzdw());
        tvWhcd.setText(DicUtils.getWhcdNameById(person.getWhcd()));
        tvMz.setText(DicUtils.getMzNameById(person.getMz()));
        editZw.setText(person.getZw());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        adjustContentMargin();
    }

    /**
     * Sets a 50 dp bottom margin in portrait and zero otherwise. The cast requires the content
     * group's parent to be a FrameLayout.
     */
    private void adjustContentMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentGroup.getLayoutParams();
        params.bottomMargin = 0;

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            params.bottomMargin = DensityUtils.dp2px(AppContext.getInstance(), 50.0F);
        }
        contentGroup.setLayoutParams(params);
    }

    private Runnable saveRunnable = new Runnable(){

        @Override
        public void run() {
            // The substring drops the brackets from the list's toString: [a, b] gives "a, b"
            // before stripBlanks, and an empty list gives an empty string. Because this runs at
            // save time, switch changes always reach the bean.
            person.setZzsf(StringUtils2.stripBlanks(zzsfCodes.toString().substring(1, zzsfCodes.toString().length() - 1)));
            EventBusUtils.post(new BaseEvent(person, BaseJsonEvent.EventType.BACK_RECORD_RY));
        }
    };

    /**
     * saveRunnable is set at construction, so the null check always passes. Removing the pending
     * post before posting again is what keeps saves one second after the last edit.
     */
    private void scheduleSave(){
        if(saveRunnable != null){
            handler.removeCallbacks(saveRunnable);
        }
        handler.postDelayed(saveRunnable, 1000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the OCR engine, but only if a scan ever created it.
        if(this.ocrEngine != null){
            this.ocrEngine.TR_ClearUP();
        }
        // Registration happens in onStart, and this is where it is undone.
        EventBusUtils.unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs whether a card is held when the fragment stops.
        if(idCardInfo != null){
            Log.e("RY onStop", " _is set_");
        }else{
            Log.e("RY onStop", " _is null_");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(idCardInfo != null){
            Log.e("RY onResume", " _is set_");
        }else{
            Log.e("RY onResume", " _is null_");
        }
    }

    /**
     * Not assigned in this class, so it stays at its default of 0 unless set from outside. Because
     * it is static, every instance shares it.
     */
    public static int requestCode;
    /**
     * Holds the codes of the checked switches. The add guards in onCheckedChanged prevent
     * duplicates.
     */
    List<String> zzsfCodes  = new ArrayList<>();
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The check screen returns 111. This branch runs before the null check on data.
        if(resultCode == 111){//核查页返回的身份证信息
            idCardInfo = (CardInfo) data.getSerializableExtra("idcard_info");
            Log.e("Ry onActivityResult", idCardInfo == null? "null":" _is set_");

            // fillFromIdCard does nothing unless CaptureActivity.j is also non-null.
            fillFromIdCard();

            scheduleSave();

            return;
        }

        if(data == null){
            return;
        }
        // A successful scan also caches a string form of CaptureActivity.j under the card number
        // before filling the form.
        if(resultCode == CaptureActivity.d) {

            idCardInfo = (CardInfo) data.getSerializableExtra("cardinfo");

            if(CaptureActivity.j != null){
                LruCacheHelper.getInstance().put(idCardInfo.getFieldString(TFieldID.NUM), BitmapUtils2.bitmapToString(CaptureActivity.j));
                fillFromIdCard();

                scheduleSave();
            }

            return;
        }

        // This result code only shows a toast. Other result codes are ignored.
        if(resultCode == CaptureActivity.e){//扫描点击返回或者引擎过期
            ToastUtils.showShortToast("扫描点击返回或者引擎过期");
            return;
        }
    }

    /**
     * Copies the card's fields into person and then calls showPerson. That setText fires the
     * ID-number watcher with isLoading false, so a valid number of type "111" or "112" then
     * triggers fillFromIdNumber, which rewrites the birth date, age, sex and possibly the address.
     */
    private void fillFromIdCard() {
        if(idCardInfo == null || CaptureActivity.j == null){
            return;
        }

        person.setXm(idCardInfo.getFieldString(TFieldID.NAME));
        String mzStr = idCardInfo.getFieldString(TFieldID.FOLK);
        // A folk value without the 族 suffix gets it appended before the name is looked up, so 汉
        // and 汉族 map to the same code.
        if(!mzStr.contains("族")){
            mzStr = mzStr + "族";
        }
        person.setMz(DicUtils.getMzCodeByName(mzStr));
        person.setZjhm(idCardInfo.getFieldString(TFieldID.NUM));
        String birthday = idCardInfo.getFieldString(TFieldID.BIRTHDAY);
        // A birthday of the form YYYY年M月D日 is stored as YYYY-M-D.
        birthday = birthday.replace("年", "-");
        birthday = birthday.replace("月", "-");
        birthday = birthday.replace("日", "");

        person.setCsrq(birthday);
        // Any sex value other than 男 is stored as "2".
        if("男".equals(idCardInfo.getFieldString(TFieldID.SEX))){
            person.setXb("1");
        }else{
            person.setXb("2");
        }
        String addrss = idCardInfo.getFieldString(TFieldID.ADDRESS);
        person.setHjd(addrss);
        // The same birthday is reduced to digits only, YYYYMD, for getAge.
        birthday = idCardInfo.getFieldString(TFieldID.BIRTHDAY);
        birthday = birthday.replace("年", "");
        birthday = birthday.replace("月", "");
        birthday = birthday.replace("日", "");

        String age = DeviceUtils2.getAge(birthday);
        person.setNl(Integer.valueOf(age));

        showPerson(person);
    }

    /**
     * Keeps zzsfCodes in step with the switches, whether a switch is flipped by the user or set
     * from loaded data. Every change schedules a save.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){
            case R.id.sb_rddb:
                if(b){
                    if(!zzsfCodes.contains(ZzsfEnum.RDDB.getValue())){
                        zzsfCodes.add(ZzsfEnum.RDDB.getValue());
                    }
                }else{
                    zzsfCodes.remove(ZzsfEnum.RDDB.getValue());
                }
                break;
            case R.id.sb_zxwy:
                if(b){
                    if(!zzsfCodes.contains(ZzsfEnum.ZXWY.getValue())){
                        zzsfCodes.add(ZzsfEnum.ZXWY.getValue());
                    }
                }else{
                    zzsfCodes.remove(ZzsfEnum.ZXWY.getValue());
                }
                break;
            case R.id.sb_gzry:
                if(b){
                    if(!zzsfCodes.contains(ZzsfEnum.GZRY.getValue())){
                        zzsfCodes.add(ZzsfEnum.GZRY.getValue());
                    }
                }else{
                    zzsfCodes.remove(ZzsfEnum.GZRY.getValue());
                }
                break;
            default:
                break;
        }
        scheduleSave();
    }
}
