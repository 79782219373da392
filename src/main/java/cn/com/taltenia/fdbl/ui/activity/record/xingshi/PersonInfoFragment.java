/*
 * Form fragment for the person tab of a record: it keeps two RecordPersonBean objects (the party
 * and the eyewitness) and the RecordInfoBean in step with the form fields. Field edits and clicks
 * post a BACK_RECORD_RY event that carries all three objects. An INTENT_RECORD_BL event swaps in
 * new objects and refills the views. ID card scans and the wanted-person check come back through
 * onActivityResult and fill the matching fields. Typing a valid 15- or 18-digit resident ID sets
 * the sex. In landscape, the scroll direction posts events that hide or show the title bar. Events
 * are received only between onStart and onStop.
 */
package cn.com.taltenia.fdbl.ui.activity.record.xingshi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.IDBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.spxw.ali.DensityUtils;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.ui.activity.vip.MembershipChecker;
import cn.com.taltenia.fdbl.ui.activity.record.xingzheng.EditRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.wanted.WantedCheckActivity;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.LruCacheHelper;
import cn.com.taltenia.fdbl.utils.ScreenUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.widgetreuse.OptionsPickerViewUtil;
import cn.com.taltenia.fdbl.widget.widgetreuse.ScanCertificateNum;

import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.turui.bank.ocr.CaptureActivity;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonInfoFragment extends Fragment implements View.OnClickListener, CancelAdapt {

    /**
     * Replaced as a whole by an INTENT_RECORD_BL event, so the pickers and text watchers always
     * write to whichever instance is current when they run.
     */
    private RecordPersonBean personBean = new RecordPersonBean(); // 人员信息
    private RecordPersonBean eyewitnessBean = new RecordPersonBean(); // 目击证人信息
    /**
     * Assigned only from an INTENT_RECORD_BL event, so it stays null until that event arrives; it
     * holds the other-people text.
     */
    private RecordInfoBean recordInfo;
    /**
     * The last card read for the party (scan request 11) or returned with result 111. It is passed
     * to the wanted-person check as the "idcard_info" extra.
     */
    private CardInfo cardInfo;
    private NestedScrollView scrollView;
    private ViewGroup contentGroup;
    /**
     * Set by a touch in landscape and cleared after every landscape scroll callback, so only the
     * first upward scroll step after a touch can show the title bar again.
     */
    boolean scrollHintArmed = true;
    private EditText partiesEdit; // 当事人姓名
    private EditText addressEdit; // 当事人住址
    private TextView certTypeView; // 当事人证件类型
    private TextView certTypeView2; // 目击证人证件类型
    private EditText certNumEdit; // 当事人证件号码
    private EditText certNumEdit2; // 目击证人证件号码
    private TextView sexView; // 当事人性别
    private TextView sexView2; // 目击证人性别
    private EditText eyewitnessEdit; // 目击证人姓名
    private EditText address2Edit; // 目击证人住址
    private EditText otherPeopleEdit; // 其他人员
    private View rootView;
    /**
     * Records whether HIDE_TITLEBAR or SHOW_TITLEBAR was posted last, so each is posted once per
     * change of scroll direction rather than on every scroll step.
     */
    private boolean bottomBarShown = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so events posted while the fragment is
        // stopped are not delivered to it.
        EventBusUtils.register(this);
    }

    @Override
    public void onStop() {
        EventBusUtils.unregister(this);
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it, and every view reference is taken before
        // the root is returned.
        rootView = inflater.inflate(R.layout.tab_fragment_ry2, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        partiesEdit = rootView.findViewById(R.id.et_parties);
        addressEdit = rootView.findViewById(R.id.et_address);
        eyewitnessEdit = rootView.findViewById(R.id.et_eyewitness);
        address2Edit = rootView.findViewById(R.id.et_address2);
        otherPeopleEdit = rootView.findViewById(R.id.et_other_people);
        certTypeView = rootView.findViewById(R.id.et_certificate_type);
        certTypeView2 = rootView.findViewById(R.id.et_certificate_type2);
        certNumEdit = rootView.findViewById(R.id.et_certificate_num);
        certNumEdit2 = rootView.findViewById(R.id.et_certificate_num2);
        scrollView = rootView.findViewById(R.id.nsv);
        contentGroup = rootView.findViewById(R.id.vg_content);
        sexView = rootView.findViewById(R.id.et_sex);
        sexView2 = rootView.findViewById(R.id.et_sex2);

        // All clickable views share onClick, which tells them apart by view id.
        certTypeView.setOnClickListener(this);
        certTypeView2.setOnClickListener(this);
        rootView.findViewById(R.id.img_scan).setOnClickListener(this);
        rootView.findViewById(R.id.img_scan2).setOnClickListener(this);
        sexView.setOnClickListener(this);
        sexView2.setOnClickListener(this);
        rootView.findViewById(R.id.btn_hcry).setOnClickListener(this);

        addTextWatchers();

        // With the scroll view focusable before its children, the requestFocus call in
        // onScrollTouch moves focus off any edit field when the scroll area is touched.
        scrollView.setSmoothScrollingEnabled(false);
        scrollView.setFocusable(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener((v, event) -> PersonInfoFragment.this.onScrollTouch(v, event));
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scroll changes are ignored in portrait, so the title bar events are posted only
                // in landscape.
                if (!ScreenUtils.isLandscape(AppContext.getInstance())) {
                    return;
                }
                // The threshold ignores 1-pixel jitter: for example, scrollY 300 with oldScrollY
                // 296 gives diff 4, which hides the bar; a change from 300 to 299 gives -1, which
                // does nothing.
                int diff = scrollY - oldScrollY;
                if (diff > 1 && bottomBarShown) {
                    bottomBarShown = false;
                    EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.HIDE_TITLEBAR));
                } else if (diff < -1 && !bottomBarShown) {
                    if (scrollHintArmed) {
                        EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.SHOW_TITLEBAR));
                        bottomBarShown = true;
                    }
                }
                // Cleared on every landscape callback, whichever branch ran, so a fresh touch is
                // needed before the bar can be shown again.
                scrollHintArmed = false;
            }
        });
    }

    /**
     * Returns false so that the scroll view still handles the touch itself; this method only arms
     * the hint and takes focus.
     */
    private boolean onScrollTouch(View v, MotionEvent event) {
        if (ScreenUtils.isLandscape(AppContext.getInstance())) {
            scrollHintArmed = true;
        }
        v.requestFocus();
        return false;
    }

    private void addTextWatchers() {
        partiesEdit.addTextChangedListener(new FieldTextWatcher(partiesEdit));
        addressEdit.addTextChangedListener(new FieldTextWatcher(addressEdit));
        eyewitnessEdit.addTextChangedListener(new FieldTextWatcher(eyewitnessEdit));
        address2Edit.addTextChangedListener(new FieldTextWatcher(address2Edit));
        otherPeopleEdit.addTextChangedListener(new FieldTextWatcher(otherPeopleEdit));
        certNumEdit.addTextChangedListener(new FieldTextWatcher(certNumEdit));
        certNumEdit2.addTextChangedListener(new FieldTextWatcher(certNumEdit2));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateBottomMargin();
    }

    private void updateBottomMargin() {
        // The cast requires contentGroup's parent to be a FrameLayout. The margin becomes 50dp in
        // portrait and 0 otherwise, and assigning the params again applies the change.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentGroup.getLayoutParams();
        params.bottomMargin = 0;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.bottomMargin = DensityUtils.dpToPx(AppContext.getInstance(), 50.0F);
        }
        contentGroup.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // The codes 11 and 22 pick party or eyewitness for the pickers, and the same values are
        // the scan request codes that onActivityResult checks.
        switch (v.getId()) {
            case R.id.et_certificate_type:
                showCertificatePicker(certTypeView, 11);
                break;
            case R.id.et_certificate_type2:
                showCertificatePicker(certTypeView2, 22);
                break;
            case R.id.et_sex:
                showSexPicker(sexView, 11);
                break;
            case R.id.et_sex2:
                showSexPicker(sexView2, 22);
                break;
            case R.id.img_scan:
                // The statistic is saved on every tap, before the membership dialog and whether or
                // not the scan then starts.
                StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(), DataStatisticsEnum.OCR_SCAN.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                new MembershipChecker().showMembershipDialog(getContext(), "vip_model_ocr", new MembershipChecker.Callback() {
                    @Override
                    public void onSuccess() {
                        // The scan starts only from the membership success callback, with request
                        // code 11 for the party.
                        ScanCertificateNum.startScan(getActivity(), 11);
                    }
                });
                break;
            case R.id.img_scan2:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(), DataStatisticsEnum.OCR_SCAN.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                new MembershipChecker().showMembershipDialog(getContext(), "vip_model_ocr", new MembershipChecker.Callback() {
                    @Override
                    public void onSuccess() {
                        // Request code 22 sends the scan result to the eyewitness fields.
                        ScanCertificateNum.startScan(getActivity(), 22);
                    }
                });
                break;
            case R.id.btn_hcry:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.RZHY.getName(), DataStatisticsEnum.ENTRIES_CLICKS.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                // 通缉人员识别
                new MembershipChecker().showMembershipDialog(getContext(), "vip_model_rzhy", new MembershipChecker.Callback() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(getActivity(), WantedCheckActivity.class);
                        // The card is attached only once one has been scanned or returned; request
                        // code 0 is used, and onActivityResult handles this screen's result code
                        // 111.
                        intent.putExtra("tjhc", false);
                        if (cardInfo != null) {
                            intent.putExtra("idcard_info", cardInfo);
                        }
                        startActivityForResult(intent, 0);
                    }
                });
                break;
            default:
                break;
        }

        // Runs after every click, before any picker choice or membership callback completes. The
        // picker callbacks do not post, so a chosen value goes out with the next event.
        postPersonEvent();
    }

    private void postPersonEvent() {
        // Sends the current bean objects themselves, read when the event is built.
        EventBusUtils.post(new BaseEvent(recordInfo, personBean, eyewitnessBean, BaseJsonEvent.EventType.BACK_RECORD_RY));
    }

    /**
     * Type 11 writes the party's certificate type and any other value writes the eyewitness's. The
     * view shows the picked name while the bean stores its code value.
     */
    public void showCertificatePicker(final TextView textView, final int type) {
        OptionsPickerViewUtil.certificatePopView(getContext(), new OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener() {
            @Override
            public void selected(String pickerValue, String pickerName, String value) {
                textView.setText(pickerName);
                if (type == 11) {
                    personBean.setZjlx(value);
                } else {
                    eyewitnessBean.setZjlx(value);
                }
            }
        });
    }

    /**
     * Same routing as the certificate picker; the bean keeps the sex code and the view shows the
     * text.
     */
    public void showSexPicker(final TextView textView, final int type) {
        OptionsPickerViewUtil.sexPopView(getContext(), new OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener() {
            @Override
            public void selected(String pickerValue, String pickerName, String value) {
                textView.setText(pickerName);
                if (type == 11) {
                    personBean.setXb(value);
                } else {
                    eyewitnessBean.setXb(value);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 111 is handled first, whatever the request code. cardInfo is overwritten even
        // with null, and only a non-null card refills the party fields.
        if (resultCode == 111) {
            CardInfo cardInfo = (CardInfo) data.getSerializableExtra("idcard_info");
            this.cardInfo = cardInfo;
            if (cardInfo != null) {
                IDBean idBean = ScanCertificateNum.readIdCardInfo(cardInfo);
                fillPartiesFromCard(idBean);
            }
            return;
        }

        // Any other result is passed to ScanCertificateNum, which gives a card or null; null or an
        // unreadable card ends the handling.
        CardInfo cardInfo = ScanCertificateNum.onActivityResult(requestCode, resultCode, data);
        if (cardInfo == null) {
            return;
        }
        IDBean idBean = ScanCertificateNum.readIdCardInfo(cardInfo);
        if (idBean == null) {
            return;
        }

        // Request 11 fills the party, and any other code, 22 included, fills the eyewitness. The
        // party path caches the captured image as a string keyed by the card number, and it fills
        // the fields only when that image exists.
        if (requestCode == 11) {
            this.cardInfo = cardInfo;
            if (CaptureActivity.j != null) {
                LruCacheHelper.getInstance().put(this.cardInfo.getFieldString(TFieldID.NUM), BitmapUtils2.bitmapToString(CaptureActivity.j));
                fillPartiesFromCard(idBean);
            }
        } else {
            fillEyewitnessFromCard(idBean);
        }
    }

    private void fillEyewitnessFromCard(IDBean idBean) {
        // These setText calls fire the field's FieldTextWatcher, which posts an event each time.
        // The bean setters after them make the card's values the final ones.
        certNumEdit2.setText(idBean.getIdNum());
        // An address already typed is kept, and the card's address is used only when the field is
        // blank.
        if (TextUtils.isEmpty(address2Edit.getText().toString().trim())) {
            address2Edit.setText(idBean.getAddress());
        } // 如果输入框中已有内容，则不进行覆盖
        eyewitnessBean.setZjhm(idBean.getIdNum());
        eyewitnessBean.setXb(idBean.getSex()); // 性别代码
        sexView2.setText(sexCodeToText(idBean.getSex())); // 性别文本
        eyewitnessEdit.setText(idBean.getName());
        eyewitnessBean.setXm(idBean.getName());
    }

    private void fillPartiesFromCard(IDBean idBean) {
        // Repeats the image check, so on the result-111 path the party fields stay unfilled when
        // no captured image exists.
        if (idBean == null || CaptureActivity.j == null) {
            return;
        }
        certNumEdit.setText(idBean.getIdNum());
        personBean.setZjhm(idBean.getIdNum());
        if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
            addressEdit.setText(idBean.getAddress());
        } // 如果输入框中已有内容，则不进行覆盖
        personBean.setXb(idBean.getSex()); // 性别代码
        sexView.setText(sexCodeToText(idBean.getSex())); // 性别文本
        partiesEdit.setText(idBean.getName());
        personBean.setXm(idBean.getName());
    }

    /**
     * Runs only for lengths 15 or 18 and certificate type "111" or "112"; other types and lengths
     * leave the sex unchanged.
     */
    private void updateSexFromIdNumber(Editable s, TextView sexTextView, RecordPersonBean identity) {
        String idNumber = s.toString();
        if ((idNumber.length() == 15 || idNumber.length() == 18)) {
            if (!"111".equals(identity.getZjlx()) && !"112".equals(identity.getZjlx())) { // 非居民证件，不处理
                return;
            }
            String checkResult = IdCardUtils.validateIdCard(idNumber);
            // validateIdCard returns the input unchanged when it passes. Any other return value
            // is treated as the message to show.
            if (idNumber.equals(checkResult)) { // 身份证校验正确
                // START_CHECK is posted only while the person tab is active, and only for a number
                // that has passed validation.
                if (EditRecordActivity.isPersonTabActive()) {
                    EventBusUtils.post(new BaseEvent(idNumber, BaseJsonEvent.EventType.START_CHECK));
                }
                String fullNumber = idNumber;
                // A 15-digit number is converted first so that the sex digit is always read at
                // index 16.
                if (idNumber.length() == 15) {
                    fullNumber = IdCardUtils.convert15To18(idNumber);
                }
                // The 17th character decides the sex. For example, a converted number whose index
                // 16 is '3' is odd, so the code is "1" and the text is "男"; a '4' gives "2" and
                // "女".
                Integer sexDigit = Integer.valueOf(fullNumber.substring(16, 17));
                // 1 为男性，2为女性
                if (sexDigit % 2 == 1) {
                    identity.setXb("1");
                    sexTextView.setText(sexCodeToText("1"));
                } else {
                    identity.setXb("2");
                    sexTextView.setText(sexCodeToText("2"));
                }
            } else {
                // A 15-digit number that fails validation gives no message; only 18-digit numbers
                // show the validation text.
                if (idNumber.length() == 18) {
                    ToastUtils.showShortToast(checkResult);
                }
            }
        }
    }

    /**
     * One instance is attached to each EditText, and it routes by the bound view's id. Every
     * change, including programmatic setText, updates a bean field and posts the person event.
     */
    public class FieldTextWatcher implements TextWatcher {

        private EditText boundEditText;

        public FieldTextWatcher(EditText editText) {
            boundEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (boundEditText.getId()) {
                case R.id.et_parties:
                    personBean.setXm(s.toString());
                    break;
                case R.id.et_address:
                    personBean.setXzd(s.toString());
                    break;
                case R.id.et_certificate_num:
                    personBean.setZjhm(s.toString());
                    // The number is stored before the sex is derived, so the bean keeps the typed
                    // text even when validation fails.
                    updateSexFromIdNumber(s, sexView, personBean);
                    break;
                case R.id.et_eyewitness:
                    eyewitnessBean.setXm(s.toString());
                    break;
                case R.id.et_address2:
                    eyewitnessBean.setXzd(s.toString());
                    break;
                case R.id.et_certificate_num2:
                    eyewitnessBean.setZjhm(s.toString());
                    updateSexFromIdNumber(s, sexView2, eyewitnessBean);
                    break;
                case R.id.et_other_people:
                    // The other-people field writes into recordInfo instead of either person bean.
                    recordInfo.setQtr(s.toString());
                    break;
                default:
                    break;
            }
            // Posted on each change, so a typed number sends one event per keystroke.
            postPersonEvent();
        }
    }

    private Handler handler = new Handler();
    /**
     * Builds the same event as postPersonEvent, using the fields as they are when it runs.
     */
    private Runnable postTask = new Runnable() {
        @Override
        public void run() {
            EventBusUtils.post(new BaseEvent(recordInfo, personBean, eyewitnessBean, BaseJsonEvent.EventType.BACK_RECORD_RY));
        }
    };

    /**
     * Delivered on the main thread, because both branches change views. INTENT_RECORD_BL replaces
     * all three references before refreshing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent messageEvent) {
        switch (messageEvent.getEventType()) {
            case BaseJsonEvent.EventType.INTENT_RECORD_BL:
                personBean = messageEvent.getPersonBean();
                eyewitnessBean = messageEvent.getEyewitness();
                recordInfo = messageEvent.getInfoBean();
                refreshViews();
                break;
            case BaseJsonEvent.EventType.TAB_TYPE:
                // Only the "ry" tab content recalculates the bottom margin.
                if ("ry".equals(messageEvent.getContent())) {
                    updateBottomMargin();
                }
                break;
        }
    }

    /**
     * Each setText on an edit field fires its watcher, which writes the value back and posts an
     * event. Setting the certificate numbers can also set the sex again and post START_CHECK. The
     * certificate type text comes from a dictionary lookup of the stored code.
     */
    private void refreshViews() {
        partiesEdit.setText(personBean.getXm());
        addressEdit.setText(personBean.getXzd());
        certTypeView.setText(DicUtils.getZjlxName(personBean.getZjlx()));
        certNumEdit.setText(personBean.getZjhm());
        sexView.setText(sexCodeToText(personBean.getXb()));
        addressEdit.setText(personBean.getXzd());
        eyewitnessEdit.setText(eyewitnessBean.getXm());
        address2Edit.setText(eyewitnessBean.getXzd());
        certTypeView2.setText(DicUtils.getZjlxName(eyewitnessBean.getZjlx()));
        certNumEdit2.setText(eyewitnessBean.getZjhm());
        sexView2.setText(sexCodeToText(eyewitnessBean.getXb()));
        address2Edit.setText(eyewitnessBean.getXzd());
        otherPeopleEdit.setText(recordInfo.getQtr());
    }

    /**
     * @param sexCode 性别代码
     * @return 性别文本
     */
    public String sexCodeToText(String sexCode) {
        // Null and any code other than "1" to "4" both give an empty string, so the sex views are
        // blank when no sex code is stored.
        if (sexCode == null) {
            return "";
        }
        switch (sexCode) {
            case "1":
                return "男";
            case "2":
                return "女";
            case "3":
                return "未知的性别";
            case "4":
                return "未说明的性别";
            default:
                return "";
        }
    }
}
