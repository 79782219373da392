/*
 * Edits one person's basic details for a record and keeps a shared RecordPersonBean in step with
 * the form. Each text watcher, switch and picker writes its value into `person` and calls
 * scheduleSave, which waits one second after the last change and then posts the bean on the event
 * bus as type 4. A type-0 bus event swaps in a new bean and fills every view while `loaded` is
 * false, so the ID-number watcher does not derive fields during the fill. A valid ID number typed
 * later fills birth date, age, sex and household address from the number. The scan button checks
 * login and module permission, starts the OCR engine and opens the capture screen, and
 * onActivityResult copies the recognised card fields into the bean and the views.
 */
package cn.com.taltenia.fdbl.ui.fragment.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.enums.ModuleTypeEnum;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.system.DicHelper;
import cn.com.taltenia.fdbl.ui.activity.record.EditRecordActivity;
import cn.com.taltenia.fdbl.ui.auth.AuthCheckUtils;
import cn.com.taltenia.fdbl.utils.DateUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 笔录人员基本信息
 */
public class TabFragmentRy extends BaseFragment {

    /**
     * Root of the inflated layout; initView, the picker builders and the date selector all reach
     * views and the context through it, so it must be set before they run.
     */
    private View parentView;

    private TextView mTv_Zjlx; //证件类型
    private TextView mTv_Csrq; //出生日期
    private TextView mTv_Xb; //性别
    private TextView mTv_Mz; //民族

    private TextView mTv_Whcd; //文化程度
    private EditText mEt_Xm; //姓名

    private EditText mEt_Zjhm; //证件号码
    private EditText mEt_Nl; //年龄

    private ClearEditText mEt_Hjd; //户籍地
    private ClearEditText mEt_Xzd; //现住地

    private ClearEditText mEt_Lxdh; //联系电话
    private ClearEditText mEt_Gzdw; //工作单位

    /**
     * Maps to the bean's zzsf value: checked writes "10" and unchecked writes "00", and on load
     * any value other than "00" shows as checked.
     */
    private Switch mSb_Rddb;
    private ImageView mBtn_Zjhm; //证件号码扫描

    private OptionsPickerView xbPickerView; //性别选择器
    private OptionsPickerView zjlxPickerView; //证件类型选择器
    private OptionsPickerView mzPickerView; //民族选择器
    private OptionsPickerView whcdPickerView; //文化程度选择器

    /**
     * Filled by initData from DicHelper; each picker's select handler uses the chosen index
     * options1 to copy getBh into the bean and getMc into the label.
     */
    private ArrayList<IPickerDicBean> xbData = new ArrayList<IPickerDicBean>(); //性别选择器数据源
    private ArrayList<IPickerDicBean> zjlxData = new ArrayList<IPickerDicBean>(); //证件类型选择器数据源
    private ArrayList<IPickerDicBean> whcdData = new ArrayList<IPickerDicBean>(); //文化程度选择器数据源
    private ArrayList<IPickerDicBean> mzData = new ArrayList<IPickerDicBean>(); //民族选择器数据源

    /**
     * Runs saveRunnable later on the thread that built the fragment; scheduleSave and
     * fillFromIdNumber both post to it.
     */
    private Handler handler = new Handler(); //稍后保存记录用的handler
    /**
     * Every listener reads this field at call time, so after a type-0 event replaces it, later
     * edits and saves act on the new bean.
     */
    private RecordPersonBean person = new RecordPersonBean(); //笔录人员对象
    /**
     * Created on the first scan tap, reused on later taps, and released in onDestroy.
     */
    private TRECAPIImpl api = null; //用于和身份证扫描引擎进行交互的对象
    /**
     * Only the ID-number watcher reads this; it stays false while code fills the views, so setting
     * the number does not replace the loaded or scanned birth date, sex, age and household address
     * with values derived from it.
     */
    private Boolean loaded = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on view id; setListener attaches this listener only to the five labels
            // and the scan button.
            switch (v.getId()) {
                case R.id.tv_zjlx: { //证件类型
                    zjlxPickerView.show();
                    break;
                }
                case R.id.btn_zjhm: { //证件号码扫描
                    // Scanning goes through three gates in order: login, permission for the
                    // IDCARD_SCAN module, then engine startup. A failed gate returns early, and a
                    // failed engine startup has already shown its own toast.
                    Boolean b = AuthCheckUtils.checkLogin(parentView.getContext(), true);
                    if (!b) {
                        return;
                    }
                    b = AuthCheckUtils.checkModule(parentView.getContext(), ModuleTypeEnum.IDCARD_SCAN.getValue());
                    if (!b) {
                        return;
                    }
                    Boolean bn = initOcrEngine();
                    if (bn) {
                        startIdCardScan();
                    }
                    break;
                }
                case R.id.tv_csrq: {
                    TimeSelector timeSelector = new TimeSelector(parentView.getContext(), new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            // Keeps only the first ten characters of the selector's result, for
                            // both the bean and the label.
                            person.setCsrq(time.substring(0, 10));
                            scheduleSave();
                            mTv_Csrq.setText(time.substring(0, 10));
                        }
                    }, mTv_Csrq.getText().toString());
                    timeSelector.setTitle("出生日期");
                    timeSelector.setMode(TimeSelector.MODE.YMD);
                    timeSelector.show();
                    break;
                }
                case R.id.tv_xb: { //性别
                    xbPickerView.show();
                    break;
                }
                case R.id.tv_mz: { //民族
                    mzPickerView.show();
                    break;
                }
                case R.id.tv_whcd: { //文化程度
                    whcdPickerView.show();
                    break;
                }
            }
        }
    };

    private void startIdCardScan() {
        CaptureActivity.b_3 = TengineID.TIDCARD2; //设置身份证识别引擎
        CaptureActivity.h = "由示例公司提供技术支持"; //设置页面底部标语
        Intent intent = new Intent(getActivity(), CaptureActivity.class); //创建Intent
        // Hands the started engine instance to the capture screen; the recognised card comes back
        // through onActivityResult.
        intent.putExtra("engine", api); //将引擎实例传入扫描界面
        startActivityForResult(intent, CaptureActivity.d);
    }

    /**
     * Derives fields from an ID number the watcher has already validated. A 15-character number is
     * first converted to 18, so the fixed offsets below apply to both lengths.
     */
    private void fillFromIdNumber(String idNumber) {
        if (idNumber.length() == 15) {
            idNumber = IdCardUtils.convert15To18(idNumber);
        }
        // The first six characters give the region code, characters 6 to 13 give the eight-digit
        // birthday, and the character at index 16 is the sex digit.
        String regionCode = idNumber.substring(0, 6);
        String birthday = idNumber.substring(6, 14);
        int sexCode = Integer.valueOf(idNumber.substring(16, 17));
        person.setCsrq(DateUtils.formatDate(birthday, 2));
        person.setNl(Integer.valueOf(DateUtils.getAge(birthday)));
        // An odd sex digit gives "1" and an even one gives "2"; for example 7 gives "1" and 4
        // gives "2".
        if (sexCode % 2 == 1) {
            person.setXb("1");
        } else {
            person.setXb("2");
        }
        // The household address is replaced by the region name looked up from the six-digit code,
        // and the field's watcher then writes that text back into the bean.
        person.setHjd(DicHelper.getRegionName(regionCode));
        mTv_Csrq.setText(person.getCsrq());
        mTv_Xb.setText(DicHelper.getGenderName(person.getXb()));
        // An age of 0 shows an empty field; the load and scan paths use the same rule.
        if (person.getNl() == 0) {
            mEt_Nl.setText("");
        } else {
            mEt_Nl.setText(person.getNl() + "");
        }
        mEt_Hjd.setText(person.getHjd());
        // The setText calls above fire their watchers, which already schedule a save; this also
        // posts the same runnable to run after one second.
        handler.postDelayed(saveRunnable, 1000);
    }

    /**
     * Returns true only when TR_StartUP reports neither time-out nor failure. Any exception is
     * caught, shown as a toast and gives false. The method runs on every scan tap, so startup is
     * repeated each time with the engine's time key.
     */
    private Boolean initOcrEngine() {
        Boolean res = false;
        try {
            if (api == null) {
                api = new TRECAPIImpl();
            }
            TStatus ts = api.TR_StartUP(getActivity(), api.TR_GetEngineTimeKey());
            if (ts == TStatus.TR_TIME_OUT) {
                ToastUtils.show("引擎过期");
            } else if (ts == TStatus.TR_FAIL) {
                ToastUtils.show("引擎初始化失败");
            } else {
                res = true;
            }
        } catch (Exception e) {
            ToastUtils.show("您的机型无法使用该功能");
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Builds four pickers in the same way, each bound to a list filled by initData. It is called
     * from onStart, so the pickers are rebuilt each time the fragment starts.
     */
    private void initPickers() {
        xbPickerView = new OptionsPickerView.Builder(parentView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                person.setXb(xbData.get(options1).getBh());
                scheduleSave();
                mTv_Xb.setText(xbData.get(options1).getMc());
            }
        }).setTitleText("性别").build();
        xbPickerView.setPicker(xbData);

        zjlxPickerView = new OptionsPickerView.Builder(parentView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                person.setZjlx(zjlxData.get(options1).getBh());
                scheduleSave();
                mTv_Zjlx.setText(zjlxData.get(options1).getMc());
            }
        }).setTitleText("证件类型").build();
        zjlxPickerView.setPicker(zjlxData);

        whcdPickerView = new OptionsPickerView.Builder(parentView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                person.setWhcd(whcdData.get(options1).getBh());
                scheduleSave();
                mTv_Whcd.setText(whcdData.get(options1).getMc());
            }
        }).setTitleText("文化程度").build();
        whcdPickerView.setPicker(whcdData);

        mzPickerView = new OptionsPickerView.Builder(parentView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                person.setMz(mzData.get(options1).getBh());
                scheduleSave();
                mTv_Mz.setText(mzData.get(options1).getMc());
            }
        }).setTitleText("民族").build();
        mzPickerView.setPicker(mzData);

    }

    /**
     * Posts whatever bean `person` refers to when it runs, as event type 4.
     */
    private Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            EventBusUtils.post(new BaseEvent(person, 4));
        }
    };

    /**
     * Debounces saves: each call cancels the pending post and restarts the one-second wait. Typing
     * three characters quickly posts once, about a second after the last key.
     */
    private void scheduleSave() {
        if (saveRunnable != null) {
            handler.removeCallbacks(saveRunnable);
        }
        handler.postDelayed(saveRunnable, 1000);
    }

    /**
     * Runs on the main thread by its subscription mode, so it may set views directly. Only event
     * type 0 is handled; other types fall through.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent){
        switch (baseEvent.getEventType()) {
            case 0: { //填充人员基本信息
                loaded = false;
                RecordPersonBean recordPersonBean = baseEvent.getPersonBean();
                // The bean is replaced before the views are filled, so the watchers fired by each
                // setText write into the new bean and schedule a save of it.
                this.person = recordPersonBean;
                mEt_Xm.setText(recordPersonBean.getXm());
                mTv_Zjlx.setText(DicHelper.getCertTypeName(recordPersonBean.getZjlx()));
                mEt_Zjhm.setText(recordPersonBean.getZjhm());
                mTv_Csrq.setText(recordPersonBean.getCsrq());
                mTv_Xb.setText(DicHelper.getGenderName(recordPersonBean.getXb()));
                if (recordPersonBean.getNl() == 0) {
                    mEt_Nl.setText("");
                } else {
                    mEt_Nl.setText(recordPersonBean.getNl() + "");
                }
                mEt_Hjd.setText(recordPersonBean.getHjd());
                mEt_Xzd.setText(recordPersonBean.getXzd());
                mEt_Lxdh.setText(recordPersonBean.getPhone());
                // "00" turns the switch off and any other value, null included, turns it on. If
                // the state changes, the switch listener writes "10" or "00" back into the bean.
                if ("00".equals(recordPersonBean.getZzsf())) {
                    mSb_Rddb.setChecked(false);
                } else {
                    mSb_Rddb.setChecked(true);
                }
                mEt_Gzdw.setText(recordPersonBean.getGzdw());
                mTv_Whcd.setText(DicHelper.getEducationName(recordPersonBean.getWhcd()));
                mTv_Mz.setText(DicHelper.getEthnicName(recordPersonBean.getMz()));
                // Set only after every field is filled, so ID auto-fill applies to later edits by
                // the user.
                loaded = true;
                break;
            }
        }
    }

    /**
     * Fills the four picker lists from DicHelper; the pickers hold these same list objects.
     */
    @Override
    public void initData() {
        DicHelper.loadCertTypes(zjlxData);
        DicHelper.loadGenders(xbData);
        DicHelper.loadEducations(whcdData);
        DicHelper.loadEthnics(mzData);
    }

    /**
     * Binds the widgets from parentView; setListener uses these fields, so they must be bound
     * first.
     */
    @Override
    public void initView() {
        mTv_Zjlx = (TextView) parentView.findViewById(R.id.tv_zjlx);
        mTv_Csrq = (TextView) parentView.findViewById(R.id.tv_csrq);
        mTv_Xb = (TextView) parentView.findViewById(R.id.tv_xb);
        mTv_Mz = (TextView) parentView.findViewById(R.id.tv_mz);
        mTv_Whcd = (TextView) parentView.findViewById(R.id.tv_whcd);
        mEt_Xm = (EditText) parentView.findViewById(R.id.et_xm);
        mEt_Zjhm = (EditText) parentView.findViewById(R.id.et_zjhm);
        mEt_Nl = (EditText) parentView.findViewById(R.id.et_nl);
        mEt_Hjd = (ClearEditText) parentView.findViewById(R.id.et_hjd);
        mEt_Xzd = (ClearEditText) parentView.findViewById(R.id.et_xzd);
        mEt_Lxdh = (ClearEditText) parentView.findViewById(R.id.et_lxdh);
        mEt_Gzdw = (ClearEditText) parentView.findViewById(R.id.et_gzdw);
        mSb_Rddb = (Switch) parentView.findViewById(R.id.sb_rddb);
        mBtn_Zjhm = (ImageView) parentView.findViewById(R.id.btn_zjhm);
    }

    /**
     * Ignores a null result intent. On a successful recognition it copies the card fields into the
     * bean and then the views, posts a type-30 event with the scan module's value, and schedules a
     * save.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            CardInfo cainfo = (CardInfo) data.getSerializableExtra("cardinfo");
            if (resultCode == CaptureActivity.d) { //成功识别
                Bitmap fp = CaptureActivity.j;
                Bitmap idimage = CaptureActivity.i;
                person.setXm(cainfo.getFieldString(TFieldID.NAME));
                String mzs = cainfo.getFieldString(TFieldID.FOLK);
                // The ethnic group name gets the "族" suffix when it lacks it before the code
                // lookup; for example "汉" becomes "汉族".
                if (!mzs.contains("族")) {
                    mzs += "族";
                }
                person.setMz(DicHelper.getEthnicCode(mzs));
                person.setZjhm(cainfo.getFieldString(TFieldID.NUM));
                String csrq = cainfo.getFieldString(TFieldID.BIRTHDAY);
                // Turns the card's birthday into a dashed date; for example "1990年01月02日" becomes
                // "1990-01-02".
                String csrq_query_number = csrq.replace("年", "-").replace("月", "-").replace("日", "");
                person.setCsrq(csrq_query_number);
                if ("男".equals(cainfo.getFieldString(TFieldID.SEX))) {
                    person.setXb("1");
                } else {
                    person.setXb("2");
                }
                String hjd = cainfo.getFieldString(TFieldID.ADDRESS);
                person.setHjd(hjd);
                String nl = cainfo.getFieldString(TFieldID.BIRTHDAY);
                // The same birthday with its markers removed becomes eight digits, for example
                // "19900102", which is what DateUtils.getAge receives.
                String nl_query_number = nl.replace("年", "").replace("月", "").replace("日", "");
                String age = DateUtils.getAge(nl_query_number);
                person.setNl(Integer.valueOf(age));
                // `loaded` is turned off while the views are set, so the ID-number watcher does
                // not derive fields from the scanned number, and it is then restored to its
                // earlier value.
                Boolean wasLoaded = loaded;
                loaded = false;
                mEt_Xm.setText(person.getXm());
                mTv_Mz.setText(DicHelper.getEthnicName(person.getMz()));
                mEt_Zjhm.setText(person.getZjhm());
                mTv_Csrq.setText(person.getCsrq());
                mTv_Xb.setText(DicHelper.getGenderName(person.getXb()));
                if (person.getNl() == 0) {
                    mEt_Nl.setText("");
                } else {
                    mEt_Nl.setText(person.getNl() + "");
                }
                mEt_Hjd.setText(person.getHjd());
                loaded = wasLoaded;
                EventBusUtils.post(new BaseEvent(ModuleTypeEnum.IDCARD_SCAN.getValue(), 30));
                scheduleSave();
            } else if (resultCode == CaptureActivity.e) { //扫描点击返回或者引擎过期
                ToastUtils.show("扫描点击返回或者引擎过期");
            }
        }
    }

    /**
     * parentView is assigned before super.init() and before this fragment is set as the root's
     * touch listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.tab_fragment_bl_ry, container, false);
        super.init();
        parentView.setOnTouchListener(this);
        return parentView;
    }

    /**
     * Releases the engine only if a scan created it, and stops receiving bus events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (api != null) {
            api.TR_ClearUP();
        }
        EventBusUtils.unregister(this);
    }

    /**
     * Rebuilds the pickers and then registers for bus events; onDestroy unregisters.
     */
    @Override
    public void onStart() {
        super.onStart();
        initPickers(); //初始化选择器
        EventBusUtils.register(this);
    }

    @Override
    public void setListener() {
        mTv_Zjlx.setOnClickListener(clickListener);
        mTv_Csrq.setOnClickListener(clickListener);
        mTv_Xb.setOnClickListener(clickListener);
        mTv_Mz.setOnClickListener(clickListener);
        mTv_Whcd.setOnClickListener(clickListener);
        mBtn_Zjhm.setOnClickListener(clickListener);

        // Each text watcher below copies its field's text into the bean in afterTextChanged and
        // restarts the save delay; the other two callbacks are left empty.
        mEt_Xm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                person.setXm(s.toString());
                scheduleSave();
            }
        });

        mEt_Zjhm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String zjhm = s.toString();
                // Validation runs only at 15 or 18 characters and only for cert types "111" and
                // "112". validateIdCard returns the number itself when it is valid, otherwise a
                // message.
                if (zjhm.length() == 15 || zjhm.length() == 18) {
                    if ("111".equals(person.getZjlx()) || "112".equals(person.getZjlx())) {
                        String res = IdCardUtils.validateIdCard(zjhm);
                        if (zjhm.equals(res)) {
                            // A valid number is posted as event type 33 only while the person tab
                            // is selected.
                            if (EditRecordActivity.isRyTabSelected()) {
                                EventBusUtils.post(new BaseEvent(zjhm, 33));
                            }
                            if (loaded) {
                                fillFromIdNumber(zjhm);
                            }
                        } else {
                            // The error message is shown only at 18 characters, so a 15-character
                            // prefix on the way to 18 stays silent.
                            if (zjhm.length() == 18) {
                                ToastUtils.show(res);
                            }
                        }
                    }
                }
                // The number is stored and saved whether or not it passed validation.
                person.setZjhm(s.toString());
                scheduleSave();
            }
        });

        mEt_Nl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field leaves the previous age in the bean and schedules no save.
                if (StringUtils.isNotEmpty(s.toString())) {
                    person.setNl(Integer.valueOf(s.toString()));
                    scheduleSave();
                }
            }
        });

        mEt_Xzd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                person.setXzd(s.toString());
                scheduleSave();
            }
        });

        mEt_Lxdh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                person.setPhone(s.toString());
                scheduleSave();
            }
        });

        mEt_Hjd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                person.setHjd(s.toString());
                scheduleSave();
            }
        });

        mEt_Gzdw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                person.setGzdw(s.toString());
                scheduleSave();
            }
        });

        mSb_Rddb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the same two codes that the load path reads back.
                if (isChecked) {
                    person.setZzsf("10");
                } else {
                    person.setZzsf("00");
                }
                scheduleSave();
            }
        });

    }

}
