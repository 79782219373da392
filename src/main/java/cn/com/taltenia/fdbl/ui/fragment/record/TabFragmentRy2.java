/*
 * Edits the people on a record: a party and an eyewitness, each with a name, address, certificate
 * type, certificate number and sex, plus a free-text field for other people. The state lives in
 * two RecordPersonBean objects and one RecordInfoBean, which an event of type 0 replaces wholesale
 * before refreshViews copies them into the views. Each text change writes into the matching bean
 * through PersonTextWatcher and then posts all three beans as event type 4. Pickers and
 * certificate scans also write into the beans. The code 11, used both as picker index and as scan
 * request code, selects the party, and any other value selects the eyewitness.
 */
package cn.com.taltenia.fdbl.ui.fragment.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.IDBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.system.CertificateTypeUtils;
import cn.com.taltenia.fdbl.ui.activity.record.EditRecordActivity;
import cn.com.taltenia.fdbl.utils.EventBusUtil;
import cn.com.taltenia.fdbl.utils.ToastUtil;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.widget.widgetreuse.OptionsPickerViewUtil;
import cn.com.taltenia.fdbl.widget.widgetreuse.ScanCertificateNum;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 */
public class TabFragmentRy2 extends Fragment implements View.OnClickListener{


    private EditText partiesEdit;
    private EditText addressEdit;
    private EditText eyewitnessEdit;
    private EditText address2Edit;
    private EditText otherPeopleEdit;

    private TextView certificateTypeView;
    private TextView certificateTypeView2;
    private TextView sexView;
    private TextView sexView2;
    private EditText certificateNumEdit;
    private EditText certificateNum2Edit;

    /**
     * These start as empty beans so the watchers have somewhere to write before event 0. Event 0
     * then replaces them with the beans it carries, and later edits go into those shared objects.
     */
    private RecordPersonBean personBean = new RecordPersonBean();
    private RecordPersonBean eyewitnessBean = new RecordPersonBean();
    /**
     * Assigned only by event 0. refreshViews and the other-people watcher read it, so they rely on
     * that event having arrived.
     */
    private RecordInfoBean infoBean;

    private Handler handler = new Handler();

    private Runnable sendEventRunnable = new Runnable() {
        @Override
        public void run() {
            postEvent();
        }
    };

    /**
     * Each field gets its own watcher keyed by its EditText, so one class can route every field to
     * the right bean setter.
     */
    private void bindTextWatchers(){
        partiesEdit.addTextChangedListener(new PersonTextWatcher(partiesEdit));
        addressEdit.addTextChangedListener(new PersonTextWatcher(addressEdit));
        eyewitnessEdit.addTextChangedListener(new PersonTextWatcher(eyewitnessEdit));
        address2Edit.addTextChangedListener(new PersonTextWatcher(address2Edit));
        otherPeopleEdit.addTextChangedListener(new PersonTextWatcher(otherPeopleEdit));
        certificateNumEdit.addTextChangedListener(new PersonTextWatcher(certificateNumEdit));
        certificateNum2Edit.addTextChangedListener(new PersonTextWatcher(certificateNum2Edit));
    }

    /**
     * Runs on every change to a certificate number, but acts only on a complete number. The number
     * must be 15 or 18 characters long and the bean's certificate type code must be "111" or
     * "112".
     */
    private void checkIdCard(Editable s, TextView sexView, RecordPersonBean personBean) {


        String zjhm = s.toString();

        if ((zjhm.length() != 15 && zjhm.length() != 18) || (!"111".equals(personBean.getZjlx()) && !"112".equals(personBean.getZjlx())))
            return;
        // validate returns the number itself when it is valid, and any other return value is an
        // error text. That text is shown only for 18-character input, so an invalid 15-character
        // entry, such as an 18-digit number partway through typing, fails silently.
        String result = IdCardUtils.validate(zjhm);

        if (!zjhm.equals(result)) {
            if (zjhm.length() == 18) ToastUtil.showError(result);
            return;
        }

        // A valid number is broadcast as event type 33 only while EditRecordActivity reports that
        // it is running.
        if (EditRecordActivity.isRunning()){
            EventBusUtil.post(new BaseEvent(zjhm, 33));
        }

        if (zjhm.length() == 15) zjhm = IdCardUtils.convert15To18(zjhm);

        String sexCode = "";
        // After any conversion to 18 characters, the parity of the character at index 16 picks the
        // sex code. For example, a 7 there is odd, giving "1" and "男", while a 4 gives "2" and
        // "女". Both the bean and the label are updated.
        int sex = Integer.valueOf(zjhm.substring(16, 17));
        if (sex % 2 == 1) { sexCode = "1"; personBean.setXb("1");}
        else {sexCode ="2"; personBean.setXb("2");}

        sexView.setText(getSexText(sexCode));

    }

    private void bindViews(View root){
        partiesEdit = (EditText)root.findViewById(R.id.et_parties);
        addressEdit = (EditText) root.findViewById(R.id.et_address);
        eyewitnessEdit = (EditText) root.findViewById(R.id.et_eyewitness);
        address2Edit = (EditText)root.findViewById(R.id.et_address2);
        otherPeopleEdit = (EditText)root.findViewById(R.id.et_other_people);
        certificateTypeView = (TextView)root.findViewById(R.id.et_certificate_type);
        certificateTypeView2 = (TextView)root.findViewById(R.id.et_certificate_type2);
        certificateNumEdit = (EditText)root.findViewById(R.id.et_certificate_num);
        certificateNum2Edit = (EditText)root.findViewById(R.id.et_certificate_num2);
        sexView = (TextView)root.findViewById(R.id.et_sex);
        sexView2 = (TextView)root.findViewById(R.id.et_sex2);

        certificateTypeView.setOnClickListener(this);
        certificateTypeView2.setOnClickListener(this);
        root.findViewById(R.id.img_scan).setOnClickListener(this);
        root.findViewById(R.id.img_scan2).setOnClickListener(this);
        sexView.setOnClickListener(this);
        sexView2.setOnClickListener(this);

        bindTextWatchers();
    }


    /**
     * Posts the info bean and both person beans together, so subscribers receive the whole state
     * whichever field changed.
     */
    private void postEvent(){
        EventBusUtil.post(new BaseEvent(infoBean, personBean, eyewitnessBean, 4));
    }

    private void refreshViews(){
        // Each setText fires its PersonTextWatcher, which writes the same value back into the bean
        // and posts event 4, so one refresh posts several events. The two certificate-number
        // fields also rerun checkIdCard, which can overwrite the sex.
        partiesEdit.setText(personBean.getXm());
        addressEdit.setText(personBean.getXzd());
        certificateTypeView.setText(CertificateTypeUtils.getTypeName(personBean.getZjlx()));
        certificateNumEdit.setText(personBean.getZjhm());
        sexView.setText(getSexText(personBean.getXb()));
        addressEdit.setText(personBean.getXzd());

        eyewitnessEdit.setText(eyewitnessBean.getXm());
        address2Edit.setText(eyewitnessBean.getXzd());
        certificateTypeView2.setText(CertificateTypeUtils.getTypeName(eyewitnessBean.getZjlx()));
        certificateNum2Edit.setText(eyewitnessBean.getZjhm());
        sexView2.setText(getSexText(eyewitnessBean.getXb()));
        address2Edit.setText(eyewitnessBean.getXzd());

        otherPeopleEdit.setText(infoBean.getQtr());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent message) {
        switch (message.getEventType()){
            case 0://表单初始化
                personBean = message.getPersonBean();
                eyewitnessBean = message.getEyewitness();
                infoBean = message.getInfoBean();
                refreshViews();
                break;

        }
    }

    /**
     * Maps sex codes to labels. Null, or any code other than "1" to "4", yields an empty string,
     * so an unset bean shows blank.
     */
    public String getSexText(String sexCode){
        if (sexCode == null)
            return "";
        switch (sexCode){
            case "1":return "男";
            case "2":return "女";
            case "3":return "未知的性别";
            case "4":return "未说明的性别";
        }
        return "";
    }

    /**
     * Index 11 routes the chosen code to the party, and any other index routes it to the
     * eyewitness. The selection updates the label and the bean but posts nothing, so subscribers
     * see the change at the next postEvent call.
     */
    public void showCertificateTypePicker(final TextView tv, final int index){
        OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener listener = new OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener() {
            @Override
            public void selected(String label, String name, String code) {
                tv.setText(name);

                RecordPersonBean per = null;
                switch (index){
                    case 11: per = personBean;break;
                    default: per = eyewitnessBean;break;
                }
                per.setZjlx(code);
            }
        };

        OptionsPickerViewUtil.certificatePopView(getContext(), listener);
    }

    /**
     * Uses the same routing as the certificate picker, storing the chosen code as the bean's sex.
     */
    public void showSexPicker(final TextView tv, final int index){
        OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener listener = new OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener() {
            @Override
            public void selected(String label, String name, String code) {
                tv.setText(name);

                RecordPersonBean per = null;
                switch (index){
                    case 11: per = personBean;break;
                    default: per = eyewitnessBean;break;
                }
                per.setXb(code);
            }
        };
        OptionsPickerViewUtil.sexPopView(getContext(), listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.tab_fragment_ry2, container, false);
        bindViews(root);


        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtil.register(this);
    }

    /**
     * Unregistering here, paired with registering in onStart, means a stopped fragment is not
     * delivered events such as event 0.
     */
    @Override
    public void onStop() {
        EventBusUtil.unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IDBean idBean = ScanCertificateNum.onActivityResult(requestCode, resultCode, data);
        // A null result means the scanner helper had nothing usable for this request, and the
        // fragment leaves the form unchanged.
        if (idBean == null) return;
        // The request code is the one passed to startScan in onClick. The address is filled only
        // when the field is blank, so a typed address is kept. Setting the text fields also fires
        // their watchers, which store the values and post event 4.
        switch (requestCode){
            case 11:
                certificateNumEdit.setText(idBean.getIdNum());
                personBean.setZjhm(idBean.getIdNum());

                if (TextUtils.isEmpty(addressEdit.getText().toString().trim())){
                    addressEdit.setText(idBean.getAddress());
                }
                personBean.setXb(idBean.getSex());
                sexView.setText(getSexText(idBean.getSex()));
                partiesEdit.setText(idBean.getName());
                personBean.setXm(idBean.getName());
                break;
            default:
                certificateNum2Edit.setText(idBean.getIdNum());

                if (TextUtils.isEmpty(address2Edit.getText().toString().trim())){
                    address2Edit.setText(idBean.getAddress());
                }
                eyewitnessBean.setZjhm(idBean.getIdNum());
                eyewitnessBean.setXb(idBean.getSex());
                sexView2.setText(getSexText(idBean.getSex()));
                eyewitnessEdit.setText(idBean.getName());
                eyewitnessBean.setXm(idBean.getName());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_certificate_type:
                showCertificateTypePicker(certificateTypeView, 11);
                break;
            case R.id.et_certificate_type2:
                showCertificateTypePicker(certificateTypeView2, 22);
                break;
            case R.id.et_sex:
                showSexPicker(sexView, 11);
                break;
            case R.id.et_sex2:
                showSexPicker(sexView2, 22);
                break;
            case R.id.img_scan:
                ScanCertificateNum.startScan(getActivity(), 11);
                break;
            case R.id.img_scan2:
                ScanCertificateNum.startScan(getActivity(), 22);
                break;
        }
        // Runs after every click, handled or not, so opening a picker or scanner posts the current
        // state before any selection is made.
        postEvent();
    }

    public class PersonTextWatcher implements TextWatcher{

        private EditText boundEditText;

        public PersonTextWatcher(EditText view){
            boundEditText = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Dispatches on the bound view's id. The two certificate-number cases also derive the
            // sex again through checkIdCard.
            switch (boundEditText.getId()){
                case R.id.et_parties:
                    personBean.setXm(s.toString());break;
                case R.id.et_address:
                    personBean.setXzd(s.toString());break;
                case R.id.et_eyewitness:
                    eyewitnessBean.setXm(s.toString());break;
                case R.id.et_address2:
                    eyewitnessBean.setXzd(s.toString());break;
                case R.id.et_other_people:
                    infoBean.setQtr(s.toString());break;
                case R.id.et_certificate_num:
                    personBean.setZjhm(s.toString());
                    checkIdCard(s, sexView, personBean);
                    break;
                case R.id.et_certificate_num2:
                    eyewitnessBean.setZjhm(s.toString());
                    checkIdCard(s, sexView2, eyewitnessBean);
                    break;
            }
            // Posts after every change, including those caused by setText in refreshViews or by a
            // scan result.
            postEvent();
        }
    }

}
