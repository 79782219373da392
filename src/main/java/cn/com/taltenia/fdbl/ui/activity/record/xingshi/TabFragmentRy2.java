/*
 * Edits the people of a record: the party, the witness, and a free-text list of other people. Text
 * watchers copy each typed field into partiesPerson, witnessPerson or recordInfo, and every change
 * posts all three objects as a BACK_RECORD_RY event. Identity numbers are validated, and the sex
 * is derived from them. ID-card scans started for request code 11 fill the party, and other
 * request codes fill the witness. The INTENT_RECORD_BL event replaces all three objects and
 * redraws the views; the fragment listens for events only between onStart and onStop.
 */
package cn.com.taltenia.fdbl.ui.activity.record.xingshi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.IDBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.ui.activity.hy.HyRecordDialog;
import cn.com.taltenia.fdbl.ui.activity.record.xingzheng.EditRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.wanted.WantedCheckActivity;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.LruCacheHelper;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.widget.widgetreuse.OptionsPickerViewUtil;
import cn.com.taltenia.fdbl.widget.widgetreuse.ScanCertificateNum;

import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.turui.bank.ocr.CaptureActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人员信息
 */
public class TabFragmentRy2 extends Fragment implements View.OnClickListener {
    /**
     * Both beans start empty, so watchers and pickers have a target before INTENT_RECORD_BL
     * replaces them with the event's beans.
     */
    private RecordPersonBean partiesPerson = new RecordPersonBean();
    private RecordPersonBean witnessPerson = new RecordPersonBean();
    private View rootView;
    private EditText partiesNameInput;
    private EditText partiesAddressInput;
    private EditText witnessNameInput;
    private EditText witnessAddressInput;
    private EditText otherPeopleInput;
    private TextView certTypeView;
    private TextView witnessCertTypeView;
    private EditText partiesCertNumInput;
    private EditText witnessCertNumInput;
    private TextView partiesSexView;
    private TextView witnessSexView;
    /**
     * 当前案件
     */
    private RecordInfoBean recordInfo;
    /**
     * Holds the last card read for the party, either from the resultCode 111 path or from request
     * 11. It is forwarded to WantedCheckActivity, and witness scans never set it.
     */
    private CardInfo scannedCardInfo;

    private void initViews() {
        partiesNameInput = rootView.findViewById(R.id.et_parties);
        partiesAddressInput = rootView.findViewById(R.id.et_address);
        witnessNameInput = rootView.findViewById(R.id.et_eyewitness);
        witnessAddressInput = rootView.findViewById(R.id.et_address2);
        otherPeopleInput = rootView.findViewById(R.id.et_other_people);

        certTypeView = rootView.findViewById(R.id.et_certificate_type);
        witnessCertTypeView = rootView.findViewById(R.id.et_certificate_type2);
        partiesCertNumInput = rootView.findViewById(R.id.et_certificate_num);
        witnessCertNumInput = rootView.findViewById(R.id.et_certificate_num2);
        partiesSexView = rootView.findViewById(R.id.et_sex);
        witnessSexView = rootView.findViewById(R.id.et_sex2);

        certTypeView.setOnClickListener(this);
        witnessCertTypeView.setOnClickListener(this);
        rootView.findViewById(R.id.img_scan).setOnClickListener(this);
        rootView.findViewById(R.id.img_scan2).setOnClickListener(this);
        partiesSexView.setOnClickListener(this);
        witnessSexView.setOnClickListener(this);
        rootView.findViewById(R.id.btn_hcry).setOnClickListener(this);

        // The watchers are attached once, here; each later setText on these inputs, including
        // those in refreshViews, runs them.
        addTextWatchers();
    }

    /**
     * 身份证验证
     *
     * @param s       输入框内容对象
     * @param sexView 需要设置的性别TextView
     * @param person  需要设置的人员对象
     */
    private void validateIdNumber(Editable s, TextView sexView, RecordPersonBean person) {
        String oldId = s.toString();
        // Only a 15- or 18-character number with type "111" or "112" is checked; any other length
        // or type leaves the sex untouched.
        if ((oldId.length() == 15 || oldId.length() == 18) && ("111".equals(person.getZjlx()) || "112".equals(person.getZjlx()))) {
            String checkResult = IdCardUtils.validateIdCard(oldId);
            // As used here, validateIdCard returns the input itself when the number is valid and a
            // message otherwise.
            if (oldId.equals(checkResult)) {//身份证格式是否正确
                if (EditRecordActivity.isPersonTabActive()) {
                    // Event 33 with the number is posted only while the person tab is active.
                    EventBusUtils.post(new BaseEvent(oldId, BaseJsonEvent.EventType.START_CHECK));
                }
                String newId = oldId;
                // A 15-digit number is widened to 18 digits first, so that index 16 exists for the
                // sex digit below.
                if (oldId.length() == 15) {
                    newId = IdCardUtils.convert15To18(oldId);
                }
                // This takes the 17th character. For example, if that character is 7, the value is
                // odd and gives code "1"; if it is 4, it gives code "2".
                String sexDigit = newId.substring(16, 17);

                int sexValue = Integer.valueOf(sexDigit);
                String xbCode = "1";
                if (sexValue % 2 == 1) {//奇数时性别为"男"
                    xbCode = "1";
                } else {
                    xbCode = "2";
                }

                person.setXb(xbCode);
                sexView.setText(getSexText(xbCode));
            } else if (oldId.length() == 18) {
                ToastUtils.showShortToast(checkResult);
            }

        }
    }

    /**
     * 证人身份证直接识别录入信息
     *
     * @param idBean
     */
    private void fillWitnessFromIdCard(IDBean idBean) {
        // This setText runs FieldTextWatcher, which stores the number and may derive a sex from
        // it; setXb below then overwrites that sex with the card's value.
        witnessCertNumInput.setText(idBean.getIdNum());
        // A non-blank address already typed is kept, and only an empty field takes the card's
        // address.
        if (TextUtils.isEmpty(witnessAddressInput.getText().toString().trim()))
            witnessAddressInput.setText(idBean.getAddress());
        witnessPerson.setZjhm(idBean.getIdNum());
        witnessPerson.setXb(idBean.getSex());
        witnessSexView.setText(getSexText(idBean.getSex()));
        witnessNameInput.setText(idBean.getName());
        witnessPerson.setXm(idBean.getName());
    }

    /**
     * 内容变化之后回调
     */
    public class FieldTextWatcher implements TextWatcher {
        private EditText watchedInput;

        public FieldTextWatcher(EditText editText) {
            this.watchedInput = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (watchedInput.getId()) {
                case R.id.et_parties:
                    partiesPerson.setXm(s.toString());
                    break;
                case R.id.et_address:
                    partiesPerson.setXzd(s.toString());
                    break;
                case R.id.et_eyewitness:
                    witnessPerson.setXm(s.toString());
                    break;
                case R.id.et_address2:
                    witnessPerson.setXzd(s.toString());
                    break;
                case R.id.et_other_people:
                    recordInfo.setQtr(s.toString());
                    break;
                case R.id.et_certificate_num://当事人身份证
                    partiesPerson.setZjhm(s.toString());
                    // The number is stored before validation, so even a number that fails
                    // validation is kept in the bean.
                    validateIdNumber(s, partiesSexView, partiesPerson);
                    break;
                case R.id.et_certificate_num2://证人身份证
                    witnessPerson.setZjhm(s.toString());
                    validateIdNumber(s, witnessSexView, witnessPerson);
                    break;
            }
            // Posts after every change of a watched input; every id in addTextWatchers has a case
            // above.
            postPersonEvent();
        }
    }

    private void addTextWatchers() {
        partiesNameInput.addTextChangedListener(new FieldTextWatcher(partiesNameInput));
        partiesAddressInput.addTextChangedListener(new FieldTextWatcher(partiesAddressInput));
        witnessNameInput.addTextChangedListener(new FieldTextWatcher(witnessNameInput));
        witnessAddressInput.addTextChangedListener(new FieldTextWatcher(witnessAddressInput));
        otherPeopleInput.addTextChangedListener(new FieldTextWatcher(otherPeopleInput));
        partiesCertNumInput.addTextChangedListener(new FieldTextWatcher(partiesCertNumInput));
        witnessCertNumInput.addTextChangedListener(new FieldTextWatcher(witnessCertNumInput));
    }

    /**
     * 当事人身份证直接识别录入信息
     */
    private void fillPartiesFromIdCard(IDBean idBean) {
        // A null bean or a missing captured image leaves every field unchanged.
        if (null == idBean) {
            return;
        }
        //没有身份证图片时不录入
        if (CaptureActivity.j == null) {
            return;
        }
        // As with the witness, setText runs the watcher, which may set a sex from the number;
        // setXb below then replaces it with the card's value.
        partiesCertNumInput.setText(idBean.getIdNum());
        partiesPerson.setZjhm(idBean.getIdNum());
        if (TextUtils.isEmpty(partiesAddressInput.getText().toString().trim()))
            partiesAddressInput.setText(idBean.getAddress());
        partiesPerson.setXb(idBean.getSex());
        partiesSexView.setText(getSexText(idBean.getSex()));
        partiesNameInput.setText(idBean.getName());
        partiesPerson.setXm(idBean.getName());
    }

    /**
     * Sends the current objects as they stand; listeners receive all three together, whichever
     * field changed.
     */
    private void postPersonEvent() {
        EventBusUtils.post(new BaseEvent(recordInfo, partiesPerson, witnessPerson, BaseJsonEvent.EventType.BACK_RECORD_RY));
    }

    /**
     * Each setText here runs a FieldTextWatcher, so redrawing posts BACK_RECORD_RY once per
     * watched input and writes the same values back into the beans.
     */
    private void refreshViews() {
        partiesNameInput.setText(partiesPerson.getXm());
        partiesAddressInput.setText(partiesPerson.getXzd());
        certTypeView.setText(DicUtils.getZjlxName(partiesPerson.getZjlx()));
        partiesCertNumInput.setText(partiesPerson.getZjhm());
        partiesSexView.setText(getSexText(partiesPerson.getXb()));
        partiesAddressInput.setText(partiesPerson.getXzd());
        witnessNameInput.setText(witnessPerson.getXm());
        witnessAddressInput.setText(witnessPerson.getXzd());
        witnessCertTypeView.setText(DicUtils.getZjlxName(witnessPerson.getZjlx()));
        witnessCertNumInput.setText(witnessPerson.getZjhm());
        witnessSexView.setText(getSexText(witnessPerson.getXb()));
        witnessAddressInput.setText(witnessPerson.getXzd());
        otherPeopleInput.setText(recordInfo.getQtr());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {
        switch (baseEvent.getEventType()) {
            case BaseJsonEvent.EventType.INTENT_RECORD_BL://初始化数据
                // After this point, edits go into the event's beans rather than into the empty
                // ones created with the fragment.
                partiesPerson = baseEvent.getPersonBean();
                witnessPerson = baseEvent.getEyewitness();
                recordInfo = baseEvent.getInfoBean();
                refreshViews();
                break;
            default:
                break;
        }
    }

    /**
     * Maps codes "1" to "4" to their labels; null or any other code gives an empty string.
     */
    public String getSexText(String sexCode) {
        if (sexCode == null) {
            return "";
        }
        String sex = "";
        switch (sexCode) {
            case "1": {
                sex = "男";
                break;
            }
            case "2": {
                sex = "女";
                break;
            }
            case "3": {
                sex = "未知的性别";
                break;
            }
            case "4": {
                sex = "未说明的性别";
                break;
            }
            default:
                break;
        }
        return sex;
    }

    /**
     * Tag 11 selects the party, and any other tag, here 22, selects the witness. The selection
     * sets the bean but posts nothing, so listeners see the new type only on the next
     * BACK_RECORD_RY post.
     */
    public void showCertificatePicker(final TextView certTypeView, final int personTag) {
        OptionsPickerViewUtil.certificatePopView(getContext(), new OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener() {
            @Override
            public void selected(String id, String value, String code) {
                certTypeView.setText(value);
                (personTag == 11 ? partiesPerson : witnessPerson).setZjlx(code);
            }
        });
    }

    /**
     * Uses the same tag rule and the same posting behavior as showCertificatePicker, but for the
     * sex code.
     */
    public void showSexPicker(final TextView sexTypeView, final int personTag) {
        OptionsPickerViewUtil.sexPopView(getContext(), new OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener() {
            @Override
            public void selected(String id, String value, String code) {
                sexTypeView.setText(value);
                (personTag == 11 ? partiesPerson : witnessPerson).setXb(code);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This return path only ever fills the party, and it returns without reaching the generic
        // scan handling below.
        if (resultCode == 111) {
            //拍照返回后处理
            scannedCardInfo = (CardInfo) data.getSerializableExtra("idcard_info");
            if (null != scannedCardInfo) {
                IDBean idBean = ScanCertificateNum.readIdCardInfo(scannedCardInfo);
                fillPartiesFromIdCard(idBean);
            }
            return;
        }

        // The generic path: a null card or a null parsed bean ends the handling without changing
        // anything.
        CardInfo cardInfo = ScanCertificateNum.onActivityResult(requestCode, resultCode, data);
        if (cardInfo == null)
            return;

        IDBean idBean = ScanCertificateNum.readIdCardInfo(cardInfo);
        if (idBean == null)
            return;

        // Request 11 fills the party, but only while a captured image exists; the image is cached
        // as a string under the card's number field.
        if (requestCode == 11) {
            scannedCardInfo = cardInfo;
            if (CaptureActivity.j != null) {
                LruCacheHelper.getInstance().put(scannedCardInfo.getFieldString(TFieldID.NUM), BitmapUtils2.bitmapToString(CaptureActivity.j));
                fillPartiesFromIdCard(idBean);
            }
        } else {
            fillWitnessFromIdCard(idBean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hcry:
                HyRecordDialog rzhyDialog = new HyRecordDialog();
                // WantedCheckActivity opens only when the "vip_model_rzhy" check confirms; it
                // receives the last party card when there is one.
                rzhyDialog.checkVip(getContext(), "vip_model_rzhy", new HyRecordDialog.HyRecordCallback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(getActivity(), WantedCheckActivity.class);
                        intent.putExtra("tjhc", false);
                        if (null != scannedCardInfo) {
                            intent.putExtra("idcard_info", scannedCardInfo);
                        }
                        // Request code 0 is neither 11 nor any other special value, so a card
                        // returned through the generic path goes to the witness branch.
                        startActivityForResult(intent, 0);
                    }
                });
                break;
            case R.id.et_certificate_type://选择证件类型/当事人证件类型
                showCertificatePicker(certTypeView, 11);
                break;
            case R.id.et_certificate_type2://证人证件类型
                showCertificatePicker(witnessCertTypeView, 22);
                break;
            case R.id.et_sex://选择性别/当事人性别
                showSexPicker(partiesSexView, 11);
                break;
            case R.id.et_sex2://证人性别
                showSexPicker(witnessSexView, 22);
                break;
            case R.id.img_scan://当事人身份证-扫描
                // The click is recorded before the VIP check, so it is counted even when the scan
                // never starts.
                StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(), DataStatisticsEnum.OCR_SCAN.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                HyRecordDialog ocrDialog = new HyRecordDialog();
                ocrDialog.checkVip(getContext(), "vip_model_ocr", new HyRecordDialog.HyRecordCallback() {
                    @Override
                    public void onConfirm() {
                        // Request code 11 matches the party branch in onActivityResult.
                        ScanCertificateNum.startScan(getActivity(), 11);
                    }
                });
                break;
            case R.id.img_scan2://证人身份证-扫描
                StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(), DataStatisticsEnum.OCR_SCAN.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));

                HyRecordDialog ocrDialog2 = new HyRecordDialog();
                ocrDialog2.checkVip(getContext(), "vip_model_ocr", new HyRecordDialog.HyRecordCallback() {
                    @Override
                    public void onConfirm() {
                        // Request code 22 is not 11, so its result fills the witness.
                        ScanCertificateNum.startScan(getActivity(), 22);
                    }
                });
                break;
            default:
                break;
        }
        // Runs after every click, so it posts before any picker choice or scan result exists;
        // those values reach listeners on a later post.
        postPersonEvent();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment_ry2, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so INTENT_RECORD_BL is
        // received only while the fragment is started.
        EventBusUtils.register(this);
    }

    @Override
    public void onStop() {
        EventBusUtils.unregister(this);
        super.onStop();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();

    /**
     * Posts the same BACK_RECORD_RY event that postPersonEvent sends, on whichever thread runs it.
     */
    private Runnable sendEventRunnable = new Runnable() {
        @Override
        public void run() {
            EventBusUtils.post(new BaseEvent(recordInfo, partiesPerson, witnessPerson, BaseJsonEvent.EventType.BACK_RECORD_RY));
        }
    };
}
