/*
 * Keeps two TBlRyDB person records, partyRecord (role DSR) and witnessRecord (role JZR), in step
 * with a form and hands both to a RecordContract presenter. Typed text reaches the records through
 * FieldWatcher. Picker choices and ID card scans write both the views and the records. Most
 * changes end in saveRecords, which sends the list [party, witness] to presenter.updateRecords. On
 * creation it builds default records and, when the activity intent carries a "blid", asks the
 * presenter to load stored ones, which come back through onRecordsLoaded; the presenter therefore
 * has to be set before onCreateView runs.
 */
package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.IDBean;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.RyjsEnum;
import cn.com.taltenia.fdbl.system.dict.DictUtil;
import cn.com.taltenia.fdbl.ui.activity.hy.HyRecordDialog;
import cn.com.taltenia.fdbl.ui.activity.record.xingzheng.EditRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.wanted.WantedCheckActivity;
import cn.com.taltenia.fdbl.utils.AppInfoUtils;
import cn.com.taltenia.fdbl.utils.BitmapUtil;
import cn.com.taltenia.fdbl.utils.DeviceUtil;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.IdCardFormatUtil;
import cn.com.taltenia.fdbl.utils.IdCardPhotoCache;
import cn.com.taltenia.fdbl.utils.StatisticsUtil;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.widgetreuse.OptionsPickerViewUtil;
import cn.com.taltenia.fdbl.widget.widgetreuse.ScanCertificateNum;

import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.turui.bank.ocr.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class HaiguanRyKlRecordFragment extends Fragment implements View.OnClickListener, RecordContract.RecordView {
    EditText partyNameView, witnessNameView, certNumView, certNumView2;
    TextView certTypeView, certTypeView2, sexView, sexView2;
    /**
     * Every list sent to or received from the presenter puts partyRecord at index 0 and
     * witnessRecord at index 1.
     */
    TBlRyDB partyRecord, witnessRecord;
    /**
     * Set only by party-side scans and forwarded to WantedCheckActivity by the btn_hcry button.
     */
    CardInfo scannedCard;
    /**
     * Null until initData; saveRecords clears and refills this same list instance rather than
     * creating a new one.
     */
    List<TBlRyDB> records = null;
    RecordContract.RecordPresenter presenter;


    public void setPresenter(RecordContract.RecordPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Casts blindly, so an object that is not a RecordPresenter throws ClassCastException here.
     */
    @Override
    public void setPresenter(Object presenter) {
        this.setPresenter((RecordContract.RecordPresenter) presenter);
    }

    /**
     * A null list is ignored; otherwise it needs at least two entries, party first, or get(1)
     * throws. this.records must already exist, so this depends on initData having run. The setText
     * calls in showRecords fire the FieldWatchers, so each loaded value is written back and saved
     * again.
     */
    public void onRecordsLoaded(List<TBlRyDB> records, String lawCode, String lawName) {
        if (records != null) {
            this.records.clear();
            this.records.addAll(records);
            partyRecord = this.records.get(0);
            witnessRecord = this.records.get(1);
            showRecords();
        }
    }

    /**
     * One watcher class serves every field; the target record and property are chosen from the id
     * of the view it was built with.
     */
    public class FieldWatcher implements TextWatcher {
        TextView view;

        public FieldWatcher(TextView editText) {
            this.view = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Ids with no case, such as et_certificate_type2, change nothing but still save, so every
         * keystroke in a watched field reaches the presenter.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String v = "";
            switch (view.getId()) {
                case R.id.et_parties:
                    partyRecord.setXm(s.toString());
                    break;
                case R.id.et_eyewitness:
                    witnessRecord.setXm(s.toString());
                    break;
                case R.id.et_certificate_type:
                    // The view shows a display name; DictUtil maps it back to a type code before
                    // storing.
                    v = DictUtil.getCertTypeCode(s.toString());
                    partyRecord.setZjlx(v);
                    break;
                case R.id.et_certificate_num:
                    partyRecord.setZjhm(s.toString());
                    // Passes the party's sex view so a valid ID number also sets the party's sex.
                    applyIdNumber(s, sexView, partyRecord);
                    break;

                case R.id.et_certificate_num2:
                    witnessRecord.setZjhm(s.toString());
                    applyIdNumber(s, sexView2, witnessRecord);
                    break;
                case R.id.et_sex:
                    v = DictUtil.getSexCode(s.toString());
                    partyRecord.setXb(v);
                    break;
            }

            saveRecords();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_haiguan_kl_record, container, false);
        initViews(v);
        initData();
        return v;
    }


    /**
     * The setText calls here run before bindTextWatchers at the end, so they never reach
     * FieldWatcher while partyRecord is still null; initData creates the records only after this
     * method returns.
     */
    void initViews(View v) {
        partyNameView = v.findViewById(R.id.et_parties);
        certNumView = v.findViewById(R.id.et_certificate_num);
        certTypeView = v.findViewById(R.id.et_certificate_type);
        sexView = v.findViewById(R.id.et_sex);
        v.findViewById(R.id.img_scan).setOnClickListener(this);
        certTypeView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        certTypeView.setText(DictUtil.getCertTypeName("111"));

        //witness
        witnessNameView = v.findViewById(R.id.et_eyewitness);
        certNumView2 = v.findViewById(R.id.et_certificate_num2);
        certTypeView2 = v.findViewById(R.id.et_certificate_type2);
        sexView2 = v.findViewById(R.id.et_sex2);
        v.findViewById(R.id.img_scan2).setOnClickListener(this);
        certTypeView2.setOnClickListener(this);
        sexView2.setOnClickListener(this);
        v.findViewById(R.id.btn_hcry).setOnClickListener(this);
        certTypeView.setText(DictUtil.getCertTypeName("111"));
        certTypeView2.setText(DictUtil.getCertTypeName("111"));
        bindTextWatchers();
    }

    void bindTextWatchers() {
        partyNameView.addTextChangedListener(new FieldWatcher(partyNameView));
        witnessNameView.addTextChangedListener(new FieldWatcher(witnessNameView));
        certTypeView.addTextChangedListener(new FieldWatcher(certTypeView));
        certTypeView2.addTextChangedListener(new FieldWatcher(certTypeView2));
        certNumView.addTextChangedListener(new FieldWatcher(certNumView));
        certNumView2.addTextChangedListener(new FieldWatcher(certNumView2));
        // sexView2 gets no watcher, so the witness sex changes only through showSexPicker or a
        // witness scan, both of which call witnessRecord.setXb directly.
        sexView.addTextChangedListener(new FieldWatcher(sexView));
    }

    void initData() {

        // Defaults match the initial view text: type code "111" for both people and sex code "1".
        records = new ArrayList<>();
        partyRecord = new TBlRyDB();
        partyRecord.setRyjs(RyjsEnum.DSR.getValue());
        partyRecord.setZjlx("111");
        partyRecord.setXb("1");

        witnessRecord = new TBlRyDB();
        witnessRecord.setZjlx("111");
        witnessRecord.setXb("1");
        witnessRecord.setRyjs(RyjsEnum.JZR.getValue());

        // A non-empty "blid" extra means stored records should be loaded; without it the form
        // starts from these defaults.
        String blid = getActivity().getIntent().getStringExtra("blid");

        if (StringUtils.isNotEmpty(blid)) {
            presenter.loadRecords(blid);
        }

        // Pushes the defaults at once so the presenter holds both records even if nothing is
        // loaded or typed.
        saveRecords();
    }

    /**
     * A v of 11 targets the party and any other value the witness; options2 is shown and options3
     * is stored. For the party, setText first fires the et_certificate_type watcher, and the
     * setZjlx call afterwards makes the picker's code the final value.
     */
    public void showCertificatePicker(final TextView view, final int v) {
        OptionsPickerViewUtil.certificatePopView(getContext(), new OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener() {

            @Override
            public void selected(String options1, String options2, String options3) {
                view.setText(options2);
                if (v == 11)
                    partyRecord.setZjlx(options3);
                else
                    witnessRecord.setZjlx(options3);
            }
        });
    }

    /**
     * Same scheme as showCertificatePicker: options2 is shown and options3 is stored as the sex
     * code, with 11 selecting the party.
     */
    public void showSexPicker(final TextView view, final int v) {
        OptionsPickerViewUtil.sexPopView(getContext(), new OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener() {

            @Override
            public void selected(String options1, String options2, String options3) {
                view.setText(options2);
                if (v == 11)
                    partyRecord.setXb(options3);
                else
                    witnessRecord.setXb(options3);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 111 carries the card as the "idcard_info" extra. The party is filled only
        // when both the card and CaptureActivity.j are non-null. No explicit save happens here,
        // but the setText calls in fillPartyFromIdCard run the watchers, which save.
        if (resultCode == 111) {
            scannedCard = (CardInfo) data.getSerializableExtra("idcard_info");
            if (scannedCard != null && CaptureActivity.j != null) {
                IDBean idBean = ScanCertificateNum.readIdCardInfo(scannedCard);
                fillPartyFromIdCard(idBean);

            }
            return;
        }

        // Every other result goes through ScanCertificateNum; a null card or unreadable IDBean
        // ends quietly with no change.
        CardInfo cardInfo = ScanCertificateNum.onActivityResult(requestCode, resultCode, data);
        if (cardInfo == null)
            return;
        IDBean idBean = ScanCertificateNum.readIdCardInfo(cardInfo);
        if (idBean == null)
            return;

        //当前页面有2个身份证扫描按钮，楼上我已用requestCode判断区分
        if (requestCode == 11) {
            scannedCard = cardInfo;
            // When CaptureActivity.j is null, scannedCard is still replaced but the form and party
            // record stay untouched.
            if (CaptureActivity.j != null) {
                String fileName = scannedCard.getFieldString(TFieldID.NUM);
                // Cached under the card's NUM field, so a later scan of the same number overwrites
                // the entry.
                IdCardPhotoCache.getInstance().put(fileName, BitmapUtil.convert(CaptureActivity.j));
                fillPartyFromIdCard(idBean);
            }
        } else {
            //当期是见证人
            fillWitnessFromIdCard(idBean);
        }

        // Reached after either branch, covering the witness case, where sexView2 has no watcher.
        saveRecords();
    }

    /**
     * certNumView2 and witnessNameView fire their watchers (including applyIdNumber); the direct
     * setters afterwards make the card's values final. sexView2 has no watcher, so setXb here is
     * what stores the card's sex.
     */
    private void fillWitnessFromIdCard(IDBean idBean) {
        certNumView2.setText(idBean.getIdNum());
        sexView2.setText(DictUtil.getSexText(idBean.getSex()));
        witnessNameView.setText(idBean.getName());
        witnessRecord.setZjhm(idBean.getIdNum());
        witnessRecord.setXb(idBean.getSex());
        witnessRecord.setXm(idBean.getName());
    }

    /**
     * certNumView's watcher may set sex from the number and sexView's watcher maps the shown text
     * back; the setters afterwards leave exactly the idBean values in partyRecord.
     */
    private void fillPartyFromIdCard(IDBean idBean) {
        certNumView.setText(idBean.getIdNum());
        sexView.setText(DictUtil.getSexText(idBean.getSex()));
        partyNameView.setText(idBean.getName());
        partyRecord.setZjhm(idBean.getIdNum());
        partyRecord.setXb(idBean.getSex());
        partyRecord.setXm(idBean.getName());
    }


    /**
     * Always two entries in the order onRecordsLoaded expects: party, then witness.
     */
    private void saveRecords() {
        records.clear();
        records.add(partyRecord);
        records.add(witnessRecord);
        presenter.updateRecords(records);
    }

    /**
     * Type and sex are stored as codes and converted to names for display; each setText re-enters
     * the matching watcher.
     */
    private void showRecords() {
        certTypeView.setText(DictUtil.getCertTypeName(partyRecord.getZjlx()));
        certTypeView2.setText(DictUtil.getCertTypeName(witnessRecord.getZjlx()));
        certNumView.setText(partyRecord.getZjhm());
        certNumView2.setText(witnessRecord.getZjhm());

        witnessNameView.setText(witnessRecord.getXm());
        partyNameView.setText(partyRecord.getXm());
        sexView.setText(DictUtil.getSexName(partyRecord.getXb()));
        sexView2.setText(DictUtil.getSexName(witnessRecord.getXb()));
    }

    /**
     * 根据身份证号，赋值性别
     */
    private void applyIdNumber(Editable s, TextView sexView, TBlRyDB rec) {
        String idNumber = s.toString();
        // Only 15- or 18-character numbers with type code "111" or "112" are checked; anything
        // else leaves sex unchanged.
        if (idNumber.length() == 15 || idNumber.length() == 18) {
            if ("111".equals(rec.getZjlx()) || "112".equals(rec.getZjlx())) {
                String idNumberCheck = IdCardFormatUtil.checkIdCard(idNumber);
                // checkIdCard returns the input unchanged when the number is valid; any other
                // return value is treated as a message.
                if (idNumber.equals(idNumberCheck)) {

                    if (EditRecordActivity.isEditing()) {
                        // Posts the number as typed, before any 15-to-18 conversion, with event
                        // tag 33.
                        EventBusUtils.post(new BaseEvent(idNumber, 33));
                    }

                    if (15 == idNumber.length()) {
                        idNumber = IdCardFormatUtil.convert15To18(idNumber);
                    }
                    // Index 16 is the 17th character, which exists once a 15-character number has
                    // been converted. Example: a 17th digit of 7 gives 7 % 2 = 1, stored as "1"; a
                    // 4 gives 0, stored as "2".
                    Integer gender = Integer.valueOf(idNumber.substring(16, 17));
                    if (gender % 2 == 1) {
                        rec.setXb("1");
                        sexView.setText(DictUtil.getSexText("1"));
                    } else {
                        rec.setXb("2");
                        sexView.setText(DictUtil.getSexText("2"));
                    }

                } else {
                    // An invalid 15-character number fails silently; only 18-character numbers
                    // show the message.
                    if (idNumber.length() == 18) {
                        ToastUtils.show(idNumberCheck);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Scans and pickers tag the party with 11 and the witness with 22; onActivityResult and
        // the picker callbacks branch on these values.
        switch (v.getId()) {
            case R.id.img_scan: {
                StatisticsUtil.onEvent(DataStatisticsEnum.ZZBL.getName(), DataStatisticsEnum.OCR_SCAN.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(), AppInfoUtils.getLoginUser().getUserId(), null, DeviceUtil.getDeviceId());

                HyRecordDialog dialog = new HyRecordDialog();
                // The party scan starts only after HyRecordDialog confirms under the
                // "vip_model_ocr" key.
                dialog.show(getContext(), "vip_model_ocr", new HyRecordDialog.HyRecordCallback() {
                    @Override
                    public void onConfirm() {
                        ScanCertificateNum.startScan(getActivity(), 11);
                    }
                });

            }
            break;
            case R.id.img_scan2: {
                StatisticsUtil.onEvent(DataStatisticsEnum.ZZBL.getName(), DataStatisticsEnum.OCR_SCAN.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(), AppInfoUtils.getLoginUser().getUserId(), null, DeviceUtil.getDeviceId());

                // Starts without the dialog; code 22 lands in the witness branch of
                // onActivityResult.
                ScanCertificateNum.startScan(getActivity(), 22);
            }
            break;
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

            case R.id.btn_hcry: {
                //黑名单核查需要VIP模型
                HyRecordDialog dialog = new HyRecordDialog();
                // Guarded by the same "vip_model_ocr" dialog as the party scan.
                dialog.show(getContext(), "vip_model_ocr", new HyRecordDialog.HyRecordCallback() {
                    @Override
                    public void onConfirm() {

                        Intent intent = new Intent(getActivity(), WantedCheckActivity.class);
                        intent.putExtra("tjhc", false);
                        // Only party-side scans set scannedCard, so a card from a witness scan is
                        // never forwarded here.
                        if (scannedCard != null) {
                            intent.putExtra("idcard_info", scannedCard);
                        }
                        // Launched with request code 0; its result arrives in onActivityResult
                        // through the same branches as the scans.
                        startActivityForResult(intent, 0);
                    }
                });
            }
            break;
        }
    }
}
