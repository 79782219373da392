/*
 * Keeps two person records, sqrRecord and dlrRecord, plus two free-text names (qtgxrName and
 * qtdlrName) in step with the form widgets and with the presenter. Every change writes into one of
 * the two records and then calls pushRecords. A change can come from a FieldTextWatcher, a picker,
 * an ID-card result or the gather items. pushRecords rebuilds records as [sqr, dlr] and hands it
 * with the names to presenter.updateRyList. Saved data comes back through setRecords, and
 * refreshViews copies the records into the widgets. setPresenter must be called before
 * onCreateView, because initData uses the presenter straight away.
 */
package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.FastRecordGatherBean;
import cn.com.taltenia.fdbl.bean.IDBean;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.enums.GatherItemEnum;
import cn.com.taltenia.fdbl.enums.RoleTypeEnum;
import cn.com.taltenia.fdbl.enums.RyjsEnum;
import cn.com.taltenia.fdbl.system.common.DictUtil;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.hy.HyRecordDialog;
import cn.com.taltenia.fdbl.ui.activity.wanted.WantedCheckActivity;
import cn.com.taltenia.fdbl.utils.EnumUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.widget.widgetreuse.OptionsPickerViewUtil;
import cn.com.taltenia.fdbl.widget.widgetreuse.ScanCertificateNum;

import com.idcard.CardInfo;
import com.turui.bank.ocr.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HaiguanTzRyFragment extends Fragment implements View.OnClickListener, HaiguanContract.RecordView {
    TextView sqrTypeView;

    private TextView sqrNameLabel;

    EditText sqrNameEdit;

    TextView sqrSexView;

    EditText sqrAgeEdit;

    EditText sqrAddressEdit;

    private TextView sqrWorkplaceLabel;

    EditText sqrWorkplaceEdit;

    EditText dlrNameEdit;

    TextView dlrSexView;

    EditText dlrAgeEdit;

    EditText dlrAddressEdit;

    EditText dlrWorkplaceEdit;

    EditText qtgxrEdit;

    EditText qtdlrEdit;

    HaiguanContract.RecordPresenter presenter;

    /**
     * The live records that every listener writes into. setRecords can replace these objects, so
     * listeners always read the fields and never keep their own copies.
     */
    TBlRyDB sqrRecord, dlrRecord;

    /**
     * Created in initData and refilled in place by pushRecords, so the list is always in the order
     * sqr then dlr. setRecords relies on that order when it reads index 0 and 1.
     */
    List<TBlRyDB> records = null;

    /**
     * Free-text names with no record of their own. They travel with every pushRecords call and
     * stay null until they are typed or loaded.
     */
    String qtgxrName, qtdlrName;

    @Override
    public void setPresenter(HaiguanContract.RecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        // Only the two sex views, sqrTypeView and btn_hcry are registered with this listener in
        // bindViews. Any other id does nothing.
        switch (view.getId()) {
            case R.id.tv_sqr_type:
                showRoleTypePicker();
                break;
            case R.id.tv_sqr_sex:
                showSexPicker(sqrSexView, RyjsEnum.SQR.getValue());
                break;
            case R.id.tv_dlr_sex:
                showSexPicker(dlrSexView, RyjsEnum.WTDLR.getValue());
                break;
            case R.id.btn_hcry:
                // WantedCheckActivity is started only when checkVip reports a pass through onPass.
                // It is started for a result with request code 0 and the extra "tjhc" set to
                // false.
                new HyRecordDialog().checkVip(getContext(), "vip_model_rzhy", new HyRecordDialog.HyRecordCallback() {
                    @Override
                    public void onPass() {
                        Intent wantedCheckIntent = new Intent(getActivity(), WantedCheckActivity.class);
                        wantedCheckIntent.putExtra("tjhc", false);
                        startActivityForResult(wantedCheckIntent, 0);
                    }
                });
                break;
        }
    }

    /**
     * The picker shows options2label in sqrTypeView but stores value as the role type.
     * refreshViews later turns that value back into a name through DictUtil.getRoleTypeName.
     */
    void showRoleTypePicker() {
        OptionsPickerViewUtil.roleTypePopView(getContext(), new OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener() {
            @Override
            public void selected(String options1label, String options2label, String value) {
                sqrTypeView.setText(options2label);
                sqrRecord.setRoleType(value);

                // 更新后提交改变
                pushRecords();
                // 更新角色相关标签
                refreshRoleLabels();
            }
        });
    }

    /**
     * ryjs chooses the target record. The WTDLR value writes to dlrRecord and any other value
     * writes to sqrRecord. The sex views have no text watcher, so the picked code is stored here
     * directly.
     */
    public void showSexPicker(final TextView view, final String ryjs) {
        OptionsPickerViewUtil.sexPopView(getContext(), new OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener() {
            @Override
            public void selected(String options1label, String options2label, String value) {
                view.setText(options2label);
                TBlRyDB targetRecord;
                if (ryjs.equals(RyjsEnum.WTDLR.getValue())) {
                    targetRecord = dlrRecord;
                } else {
                    targetRecord = sqrRecord;
                }
                targetRecord.setXb(value);
                pushRecords();
            }
        });
    }

    CardInfo cardInfo;

    /**
     * Any result whose code is 111 is handled, whatever the request code, and the card is read
     * from the "idcard_info" extra. The sqr name, ID number and sex are overwritten from the card.
     * The address is taken from the card only when the address field is empty, so an address the
     * user typed survives a scan.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 111) {
            cardInfo = (CardInfo) intent.getSerializableExtra("idcard_info");
            if (cardInfo != null && CaptureActivity.j != null) {
                IDBean idcardInfo = ScanCertificateNum.readIdCardInfo(cardInfo);
                sqrRecord.setXm(idcardInfo.getName());
                sqrRecord.setZjhm(idcardInfo.getIdNum());
                sqrRecord.setXb(idcardInfo.getSex());
                // The negated isNotEmpty means this branch runs only when the address field is
                // empty.
                if (!StringUtils.isNotEmpty((Object) sqrAddressEdit.getText().toString())) {
                    sqrRecord.setXzd(idcardInfo.getAddress());
                }
                refreshViews();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before initData, because initData's setText calls need the widgets
        // and their watchers in place.
        View view = inflater.inflate(R.layout.fragment_haiguan_ry, container, false);
        bindViews(view);
        initData();
        return view;
    }

    /**
     * Watchers are attached before any setText. Every later programmatic setText, from
     * refreshViews or fillGatherItems, therefore also runs FieldTextWatcher and pushes. initData
     * creates the records before the first setText.
     */
    public void bindViews(View view) {
        sqrTypeView = view.findViewById(R.id.tv_sqr_type);
        sqrNameLabel = view.findViewById(R.id.tv_sqr_name);
        sqrNameEdit = view.findViewById(R.id.et_sqr_name);
        sqrSexView = view.findViewById(R.id.tv_sqr_sex);
        sqrAgeEdit = view.findViewById(R.id.et_sqr_age);
        sqrAddressEdit = view.findViewById(R.id.et_sqr_address);
        sqrWorkplaceLabel = view.findViewById(R.id.tv_sqr_workplace);
        sqrWorkplaceEdit = view.findViewById(R.id.et_sqr_workplace);

        // sqrTypeView's id has no case in FieldTextWatcher, so this watcher only triggers a push.
        // The role type itself is stored by the picker.
        sqrTypeView.addTextChangedListener(new FieldTextWatcher(sqrTypeView));
        sqrNameEdit.addTextChangedListener(new FieldTextWatcher(sqrNameEdit));
        sqrAgeEdit.addTextChangedListener(new FieldTextWatcher(sqrAgeEdit));
        sqrAddressEdit.addTextChangedListener(new FieldTextWatcher(sqrAddressEdit));
        sqrWorkplaceEdit.addTextChangedListener(new FieldTextWatcher(sqrWorkplaceEdit));

        dlrNameEdit = view.findViewById(R.id.et_dlr_name);
        dlrSexView = view.findViewById(R.id.tv_dlr_sex);
        dlrAgeEdit = view.findViewById(R.id.et_dlr_age);
        dlrAddressEdit = view.findViewById(R.id.et_dlr_address);
        dlrWorkplaceEdit = view.findViewById(R.id.et_dlr_workplace);

        dlrNameEdit.addTextChangedListener(new FieldTextWatcher(dlrNameEdit));
        dlrAgeEdit.addTextChangedListener(new FieldTextWatcher(dlrAgeEdit));
        dlrAddressEdit.addTextChangedListener(new FieldTextWatcher(dlrAddressEdit));
        dlrWorkplaceEdit.addTextChangedListener(new FieldTextWatcher(dlrWorkplaceEdit));

        sqrTypeView.setOnClickListener(this);
        sqrSexView.setOnClickListener(this);
        dlrSexView.setOnClickListener(this);

        qtgxrEdit = view.findViewById(R.id.et_qtgxr);
        qtdlrEdit = view.findViewById(R.id.et_qtdlr);

        qtgxrEdit.addTextChangedListener(new FieldTextWatcher(qtgxrEdit));
        qtdlrEdit.addTextChangedListener(new FieldTextWatcher(qtdlrEdit));

        view.findViewById(R.id.btn_hcry).setOnClickListener(this);
    }

    void initData() {
        // records must exist before the first pushRecords. Both records default to Xb "1" and sqr
        // defaults to role PERSON. dlr gets no role type.
        records = new ArrayList();
        sqrRecord = new TBlRyDB();
        sqrRecord.setRyjs(RyjsEnum.SQR.getValue());
        sqrRecord.setXb("1");
        sqrRecord.setRoleType(RoleTypeEnum.PERSON.getValue());

        dlrRecord = new TBlRyDB();
        dlrRecord.setXb("1");
        dlrRecord.setRyjs(RyjsEnum.WTDLR.getValue());

        // When the host intent carries a non-empty "blid", presenter.loadRyList is asked for the
        // saved people of that id. Otherwise the form starts from the defaults above.
        String blid = getActivity().getIntent().getStringExtra("blid");
        if (StringUtils.isNotEmpty((Object) blid)) {
            presenter.loadRyList(blid);
        }

        // Gather items are applied only when the "bllx_update_kj" extra is non-empty.
        if (StringUtils.isNotEmpty((Object) getActivity().getIntent().getStringExtra("bllx_update_kj"))) {
            fillGatherItems();
        }
        // The first push sends the defaults, or the gathered values, even if the user changes
        // nothing. refreshViews then renders them, for example Xb "1" through DictUtil.getSexName
        // and age 0 as an empty field.
        pushRecords();
        refreshViews();
    }

    /**
     * Applies the "cjxList" extra to sqr fields only. A short name is used only if it is a key of
     * the GatherItemEnum map and equals XM, XB, XZD or NL; other short names are skipped. Name,
     * address and age reach sqrRecord through the watchers fired by setText. Sex has no watcher,
     * so its code is stored directly through DicUtils.getGenderCode.
     */
    private void fillGatherItems() {
        List<FastRecordGatherBean> cjxList = (List) getActivity().getIntent().getSerializableExtra("cjxList");
        Map<String, GatherItemEnum> itemEnumMap = EnumUtils.toMap(GatherItemEnum.class);
        for (FastRecordGatherBean gatherBean : cjxList) {
            String shortName = gatherBean.getShortName();
            if (itemEnumMap.containsKey(shortName)) {
                if (GatherItemEnum.XM.getValue().equals(shortName)) {
                    sqrNameEdit.setText(gatherBean.getValue());
                } else if (GatherItemEnum.XB.getValue().equals(shortName)) {
                    sqrSexView.setText(gatherBean.getValue());
                    sqrRecord.setXb(DicUtils.getGenderCode(gatherBean.getValue()));
                } else if (GatherItemEnum.XZD.getValue().equals(shortName)) {
                    sqrAddressEdit.setText(gatherBean.getValue());
                } else if (GatherItemEnum.NL.getValue().equals(shortName)) {
                    // Parsing and reprinting normalises the number, so "035" becomes "35". A
                    // non-numeric value throws NumberFormatException.
                    sqrAgeEdit.setText(String.valueOf(Integer.valueOf(gatherBean.getValue())));
                }
            }
        }
    }

    /**
     * A null list is ignored entirely, and the names are not updated either. Otherwise the list
     * must hold at least two entries, sqr at 0 and dlr at 1. They are copied into the existing
     * records list, so the list object handed to the presenter stays the same.
     */
    public void setRecords(List<TBlRyDB> records, String qtgxrName, String qtdlrName) {
        if (records != null) {
            this.records.clear();
            this.records.addAll(records);
            this.sqrRecord = this.records.get(0);
            this.dlrRecord = this.records.get(1);
            this.qtgxrName = qtgxrName;
            this.qtdlrName = qtdlrName;
            refreshViews();
        }
    }

    /**
     * Each setText here fires FieldTextWatcher and so pushRecords, which means one refresh pushes
     * many times. An age of 35 shows as "35". An age of 0 or less shows as empty, and the watcher
     * maps empty text back to 0.
     */
    void refreshViews() {
        sqrTypeView.setText(DictUtil.getRoleTypeName(sqrRecord.getRoleType()));
        sqrNameEdit.setText(sqrRecord.getXm());
        sqrSexView.setText(DictUtil.getSexName(sqrRecord.getXb()));
        sqrAgeEdit.setText(sqrRecord.getNl() > 0 ? sqrRecord.getNl() + "" : "");
        sqrAddressEdit.setText(sqrRecord.getXzd());
        sqrWorkplaceEdit.setText(sqrRecord.getGzdw());

        dlrNameEdit.setText(dlrRecord.getXm());
        dlrSexView.setText(DictUtil.getSexName(dlrRecord.getXb()));
        dlrAgeEdit.setText(dlrRecord.getNl() > 0 ? dlrRecord.getNl() + "" : "");
        dlrAddressEdit.setText(dlrRecord.getXzd());
        dlrWorkplaceEdit.setText(dlrRecord.getGzdw());

        qtgxrEdit.setText(qtgxrName);
        qtdlrEdit.setText(qtdlrName);

        refreshRoleLabels();
    }

    private void refreshRoleLabels() {
        // Only the COMPANY role switches to the representative and unit-name labels. Any other
        // role type, including null, gets the person labels.
        if (RoleTypeEnum.COMPANY.getValue().equals(sqrRecord.getRoleType())) {
            sqrNameLabel.setText("代  表  人：");
            sqrWorkplaceLabel.setText("单位名称：");
        } else {
            sqrNameLabel.setText("姓        名：");
            sqrWorkplaceLabel.setText("工作单位：");
        }
    }

    /**
     * Routes a change in one bound view into the matching record field or name by view id. Ids
     * with no case, such as tv_sqr_type, fall through to the push. Every change ends with
     * pushRecords.
     */
    class FieldTextWatcher implements TextWatcher {
        TextView view;

        public FieldTextWatcher(TextView view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.et_sqr_name:
                    sqrRecord.setXm(s.toString());
                    break;
                case R.id.et_dlr_name:
                    dlrRecord.setXm(s.toString());
                    break;
                case R.id.et_sqr_age:
                    // Empty text stores 0. Non-empty text goes through Integer.parseInt, so text
                    // that is not a number throws NumberFormatException.
                    sqrRecord.setNl(s.length() > 0 ? Integer.parseInt(s.toString()) : 0);
                    break;
                case R.id.et_dlr_age:
                    dlrRecord.setNl(s.length() > 0 ? Integer.parseInt(s.toString()) : 0);
                    break;
                case R.id.et_sqr_address:
                    sqrRecord.setXzd(s.toString());
                    break;
                case R.id.et_dlr_address:
                    dlrRecord.setXzd(s.toString());
                    break;
                case R.id.et_dlr_workplace:
                    dlrRecord.setGzdw(s.toString());
                    break;
                case R.id.et_sqr_workplace:
                    sqrRecord.setGzdw(s.toString());
                    break;
                case R.id.et_qtgxr:
                    qtgxrName = s.toString();
                    break;
                case R.id.et_qtdlr:
                    qtdlrName = s.toString();
                    break;
            }
            Log.e("听证RY", (records == null ? null : records.toString()) + " ---");
            pushRecords();
        }
    }

    /**
     * Rebuilds the list instead of updating it in place, so the order stays sqr then dlr even
     * after setRecords has swapped the record objects. The presenter receives the same list object
     * each time.
     */
    private void pushRecords() {
        records.clear();
        records.add(sqrRecord);
        records.add(dlrRecord);
        presenter.updateRyList(qtgxrName, qtdlrName, records);
    }
}
