/*
 * Collects the party and witness records of a customs record form and keeps two TBlRyDB objects in
 * step with the on-screen fields. Text watchers, pickers and ID-card scan results each write into
 * these records, and after most edits pushRecords hands the two-item list to the presenter. When
 * the hosting activity's intent carries a blid, the presenter is asked to load saved persons, and
 * updateRecords refills the views from them. setPresenter must be called before the view is
 * created, because loadData uses the presenter at once.
 */
package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.IDBean;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.RyjsEnum;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.vip.MembershipChecker;
import cn.com.taltenia.fdbl.ui.activity.record.xingzheng.EditRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.wanted.WantedCheckActivity;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.LruCacheHelper;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.widgetreuse.OptionsPickerViewUtil;
import cn.com.taltenia.fdbl.widget.widgetreuse.ScanCertificateNum;

import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.turui.bank.ocr.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Request code 11 marks the party and 22 the witness, both for scans and for pickers.
 */
public class CustomsRecordFragment2 extends Fragment implements View.OnClickListener, HaiGuanContracts.CaseSelectView{

    //当事人
    EditText partiesEdit;
    //当事人证件号码
    EditText certificateNumEdit;
    //当事人证件类型
    TextView certificateTypeView;
    //当事人性别
    TextView sexView;
    //见证人
    EditText eyewitnessEdit;
    //见证人证件号码
    EditText certificateNum2Edit;
    //见证人证件类型
    TextView certificateType2View;
    //见证人性别
    TextView sex2View;
    //当事人人员记录
    TBlRyDB partyRecord;
    //见证人人员记录
    TBlRyDB witnessRecord;
    /**
     * Last card read for the party, either from a scan under request code 11 or from a result with
     * code 111; it is forwarded to WantedCheckActivity when present.
     */
    CardInfo scannedIdCard;

    /**
     * Reused list that always holds the party record first and the witness record second after
     * each push.
     */
    List<TBlRyDB> records = null;
    HaiGuanContracts.Presenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View  v = inflater.inflate(R.layout.fragment_haiguan_kl_record,container,false);
        // bindViews must run before loadData so that the fields exist when the records are filled
        // and pushed.
        bindViews(v);
        loadData();
        return v;
    }

    /**
     * Builds default records and pushes them, so the presenter holds a valid two-person list even
     * before any saved data arrives.
     */
    void loadData(){
        records = new ArrayList<>();
        partyRecord = new TBlRyDB();
        //默认当事人
        partyRecord.setRyjs(RyjsEnum.DSR.getValue());
        //默认证件类型111
        partyRecord.setZjlx("111");
        partyRecord.setXb("1");
        witnessRecord=new TBlRyDB();
        //默认证件类型111
        witnessRecord.setZjlx("111");
        witnessRecord.setXb("1");
        //默认监证人
        witnessRecord.setRyjs(RyjsEnum.JZR.getValue());
        //编辑模式
        String blid= getActivity().getIntent().getStringExtra("blid");
        if(StringUtils2.isNotEmpty(blid) ){
            presenter.loadPersons(blid);
        }


        // Runs right after the load request, so the presenter first receives the defaults.
        pushRecords();
    }

    /**
     * Rebuilds the list from the current party and witness records, so any extra entries copied in
     * by updateRecords are dropped on the next push.
     */
    private void pushRecords(){
        records.clear();
        records.add(partyRecord);
        records.add(witnessRecord);
        presenter.setRyList(records);
    }

    /**
     * Wires both person rows and the check button to this fragment's onClick.
     */
    void bindViews(View v){
        partiesEdit=(EditText)v.findViewById(R.id.et_parties);
        certificateNumEdit=(EditText)v.findViewById(R.id.et_certificate_num);
        certificateTypeView=(TextView)v.findViewById(R.id.et_certificate_type);
        sexView=(TextView)v.findViewById(R.id.et_sex);
        v.findViewById(R.id.img_scan).setOnClickListener(this);
        certificateTypeView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        certificateTypeView.setText(DicUtils.getZjlxName("111"));

        eyewitnessEdit=(EditText)v.findViewById(R.id.et_eyewitness);
        certificateNum2Edit=(EditText)v.findViewById(R.id.et_certificate_num2);
        certificateType2View=(TextView)v.findViewById(R.id.et_certificate_type2);
        sex2View=(TextView)v.findViewById(R.id.et_sex2);
        v.findViewById(R.id.img_scan2).setOnClickListener(this);
        certificateType2View.setOnClickListener(this);
        sex2View.setOnClickListener(this);

        v.findViewById(R.id.btn_hcry).setOnClickListener(this);

        certificateTypeView.setText(DicUtils.getZjlxName("111"));
        certificateType2View.setText(DicUtils.getZjlxName("111"));

        // Watchers are attached only after the default texts are set; they write into partyRecord,
        // which stays null until loadData runs.
        bindTextWatchers();
    }

    /**
     * sex2View and certificateType2View are not handled by the watcher's switch, so witness gender
     * and type reach the record only through the picker, scan and ID-number paths.
     */
    void bindTextWatchers(){
        partiesEdit.addTextChangedListener(new FieldWatcher(partiesEdit));
        eyewitnessEdit.addTextChangedListener(new FieldWatcher(eyewitnessEdit));
        certificateTypeView.addTextChangedListener(new FieldWatcher(certificateTypeView));
        certificateType2View.addTextChangedListener(new FieldWatcher(certificateType2View));
        certificateNumEdit.addTextChangedListener(new FieldWatcher(certificateNumEdit));
        certificateNum2Edit.addTextChangedListener(new FieldWatcher(certificateNum2Edit));
        sexView.addTextChangedListener(new FieldWatcher(sexView));
    }



    /**
     * The list is expected to hold the party at index 0 and the witness at index 1; the two other
     * parameters are not used here.
     */
    public void updateRecords(List<TBlRyDB> peopleList, String qtlhgxr, String qtlhdlr) {
        if(peopleList!=null){
            records.clear();
            records.addAll(peopleList);
            partyRecord = records.get(0);
            witnessRecord = records.get(1);
            fillViews();
        }
    }

    /**
     * Each setText below fires the matching watcher, which writes the value back into the record
     * and pushes the list again.
     */
    private void fillViews(){
        certificateTypeView.setText(DicUtils.getZjlxName(partyRecord.getZjlx()));
        certificateType2View.setText(DicUtils.getZjlxName(witnessRecord.getZjlx()));
        // Setting the number can make updateGenderFromId overwrite the gender; the sexView text
        // set afterwards then puts the stored gender back.
        certificateNumEdit.setText(partyRecord.getZjhm());
        certificateNum2Edit.setText(witnessRecord.getZjhm());
        eyewitnessEdit.setText(witnessRecord.getXm());
        partiesEdit.setText(partyRecord.getXm());
        sexView.setText(DicUtils.getGenderName(partyRecord.getXb()));
        sex2View.setText(DicUtils.getGenderName(witnessRecord.getXb()));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_hcry:
                // The click is logged before the membership check, so it is counted even when the
                // check fails.
                StatisticsUploader.saveStatistics(DataStatisticsEnum.RZHY.getName(),
                        DataStatisticsEnum.ENTRIES_CLICKS.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));

                // WantedCheckActivity opens only from the onSuccess callback of the membership
                // dialog.
                new MembershipChecker().showMembershipDialog(getContext(),
                        "vip_model_ocr",
                        new MembershipChecker.Callback() {
                            @Override
                            public void onSuccess() {
                                Intent intent=new Intent(getActivity(), WantedCheckActivity.class);
                                intent.putExtra("tjhc",false);
                                if(scannedIdCard!=null){
                                    intent.putExtra("idcard_info",scannedIdCard);
                                }
                                startActivityForResult(intent,0);
                            }
                        });
                break;

            // The witness scan starts without the membership dialog, unlike the party scan below.
            case R.id.img_scan2:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(),
                        DataStatisticsEnum.OCR_SCAN.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                ScanCertificateNum.startScan(getActivity(),22);
                break;
            case R.id.img_scan:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(),
                        DataStatisticsEnum.OCR_SCAN.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));

                new MembershipChecker().showMembershipDialog(getContext(),
                        "vip_model_ocr",
                        new MembershipChecker.Callback() {
                            @Override
                            public void onSuccess() {
                                ScanCertificateNum.startScan(getActivity(),11);
                            }
                        });
                break;
            case R.id.et_certificate_type:
                //编辑或当事人
                showCertificatePicker(certificateTypeView,11);
                break;
            case R.id.et_certificate_type2:
                showCertificatePicker(certificateType2View,22);
                break;
            case R.id.et_sex:
                //编辑或当事人
                showSexPicker(sexView,11);
                break;
            case R.id.et_sex2:
                showSexPicker(sex2View,22);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code 111 branch only fills the party and returns, but the setText calls in
        // fillPartyFromId still push the list through the watchers.
        if(resultCode==111){
            scannedIdCard = (CardInfo) data.getSerializableExtra("idcard_info");
            if(scannedIdCard!=null && CaptureActivity.j != null) {
                IDBean idBean = ScanCertificateNum.readIdCardInfo(scannedIdCard);
                fillPartyFromId(idBean);
            }
            return ;
        }
        // Other results go through ScanCertificateNum; a missing card or unreadable ID data leaves
        // the form unchanged.
        CardInfo cardInfo = ScanCertificateNum.onActivityResult(requestCode, resultCode, data);
        if(cardInfo==null){
            return ;
        }
        IDBean idBean = ScanCertificateNum.readIdCardInfo(cardInfo);
        if(idBean==null){
            return;
        }
        if(requestCode==11){
            //当事人图片
            scannedIdCard = cardInfo;
            // The party is filled only when CaptureActivity.j is non-null; the string made from it
            // by BitmapUtils2 is cached under the scanned card number.
            if(CaptureActivity.j != null){
                LruCacheHelper.getInstance().put(scannedIdCard.getFieldString(TFieldID.NUM), BitmapUtils2.bitmapToString(CaptureActivity.j));
                fillPartyFromId(idBean);
            }
        }else{
            fillWitnessFromId(idBean);
        }
        // Reached for the witness and for party scans whether or not the party fields were filled.
        pushRecords();
    }

    /**
     * The views are set first; their watchers write as well, and the direct setters then leave the
     * scanned values as the final ones.
     */
    private void fillPartyFromId(IDBean idBean){
        certificateNumEdit.setText(idBean.getIdNum());
        sexView.setText(DicUtils.getGenderName(idBean.getSex()));
        partiesEdit.setText(idBean.getName());
        partyRecord.setZjhm(idBean.getIdNum());
        partyRecord.setXb(idBean.getSex());
        partyRecord.setXm(idBean.getName());
    }

    private void fillWitnessFromId(IDBean idBean){
        certificateNum2Edit.setText(idBean.getIdNum());
        sex2View.setText(DicUtils.getGenderName(idBean.getSex()));
        eyewitnessEdit.setText(idBean.getName());
        witnessRecord.setZjhm(idBean.getIdNum());
        witnessRecord.setXb(idBean.getSex());
        witnessRecord.setXm(idBean.getName());
    }

    /**
     * The picker's selected callback sets the view's name text and then stores the code on the
     * party for type 11, or on the witness for any other type.
     */
    public void showSexPicker(final TextView view, final int type){
        OptionsPickerViewUtil.sexPopView(getContext(),new OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener() {
            @Override
            public void selected(String title, String name, String code) {
                view.setText(name);
                // For the party the sexView watcher has already stored a code looked up from the
                // name during setText; this line makes the picker's own code the last one written.
                if(type==11){
                    partyRecord.setXb(code);
                }else{
                    witnessRecord.setXb(code);
                }
            }
        });
    }

    /**
     * Works like showSexPicker, but stores the certificate type code instead of the gender.
     */
    public void showCertificatePicker(final TextView view, final int type){
        OptionsPickerViewUtil.certificatePopView(getContext(), new OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener() {
            @Override
            public void selected(String title, String name, String code) {
                // For the party, the watcher runs inside setText, so the code is first looked up
                // from the name and then replaced by the picked code.
                view.setText(name);
                if(type==11){
                    partyRecord.setZjlx(code);
                }else{
                    witnessRecord.setZjlx(code);
                }
            }
        });
    }



    /**
     * Derives the gender from a valid ID number and writes it both to the record and to the given
     * view.
     */
    private void updateGenderFromId(Editable editable,TextView view,TBlRyDB record){
        String idCardCode = editable.toString();
        // Only 15- or 18-character input counts, and only for the type codes 111 and 112; any
        // other length or type leaves the gender alone.
        if ((idCardCode.length() == 15 || idCardCode.length() == 18)
                && ("111".equals(record.getZjlx()) || "112".equals(record.getZjlx()))) {
            // validateIdCard returns the input itself when it is valid; any other string is
            // treated as an error message.
            String msg = IdCardUtils.validateIdCard(idCardCode);
            if (idCardCode.equals(msg)) {
                if (EditRecordActivity.isPersonTabActive()) {
                    EventBusUtils.post(new BaseEvent(idCardCode,BaseJsonEvent.EventType.START_CHECK));
                }
                String idCard18 = idCardCode;
                // A 15-digit number is converted first, so the gender digit is always read at the
                // same index of an 18-digit number.
                if (idCardCode.length() == 15) {
                    idCard18 = IdCardUtils.convert15To18(idCardCode);
                }
                // The 17th character decides the gender: an odd digit stores "1" and an even digit
                // stores "2", so "...0071X" gives 7 and "1".
                int sex = Integer.valueOf(idCard18.toString().substring(16, 17));
                if (sex % 2 == 1) {
                    record.setXb("1");
                    view.setText(DicUtils.getGenderName("1"));
                } else {
                    record.setXb("2");
                    view.setText(DicUtils.getGenderName("2"));
                }
            } else {
                // Errors are shown only at 18 characters, so a 15-character prefix typed on the
                // way to 18 raises no toast.
                if(idCardCode.length() == 18){
                    ToastUtils.showShortToast(msg);
                }
            }
        }
    }

    @Override
    public void setPresenter(HaiGuanContracts.Presenter presenter) {
        this.presenter=presenter;
    }

    /**
     * Maps each watched view's text back into the party or witness record, with the ID-number
     * fields also updating the gender.
     */
    public class FieldWatcher implements TextWatcher {

        TextView watchedView;
        public FieldWatcher(TextView view){
            watchedView=view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Views without a case here, such as certificateType2View, only trigger the push
            // below.
            switch (watchedView.getId()){
                case R.id.et_parties:
                    partyRecord.setXm(editable.toString());
                    break;
                case R.id.et_certificate_type:
                    String key = DicUtils.getZjlxCodeByName(editable.toString());
                    partyRecord.setZjlx(key);
                    break;
                case R.id.et_sex:
                    String sex=DicUtils.getGenderCode(editable.toString());
                    partyRecord.setXb(sex);
                    break;
                case R.id.et_certificate_num:
                    partyRecord.setZjhm(editable.toString());
                    updateGenderFromId(editable,sexView,partyRecord);
                    break;
                case R.id.et_eyewitness:
                    witnessRecord.setXm(editable.toString());
                    break;
                case R.id.et_certificate_num2:
                    witnessRecord.setZjhm(editable.toString());
                    updateGenderFromId(editable,sex2View,witnessRecord);
                    break;
            }
            // Every text change, even in a view with no case above, resends the current two-person
            // list.
            pushRecords();
        }
    }

}
