/*
 * Edits the persons of a record: a principal (SQR role) and an entrusted agent (WTDLR role), each
 * held as a TBlRyDB, plus two free-text fields for other contacts and other agents. Text fields
 * write into these objects through ViewTextWatcher, and the sex and role-type pickers write into
 * them directly. After each change the current state is resent to the presenter with setQtlInfo.
 * initData builds default records, asks the presenter to load saved persons when a blid is given,
 * and prefills from a gather list when bllx_update_kj is set. An ID-card scan returned with result
 * code 111 fills the principal's name, ID number, sex and, if empty, address. setPresenter must be
 * called before onCreateView.
 */
package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.FastRecordGatherBean;
import cn.com.taltenia.fdbl.bean.IDBean;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.GatherItemEnum;
import cn.com.taltenia.fdbl.enums.RoleTypeEnum;
import cn.com.taltenia.fdbl.enums.RyjsEnum;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.vip.MembershipChecker;
import cn.com.taltenia.fdbl.ui.activity.wanted.WantedCheckActivity;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EnumUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.widget.widgetreuse.OptionsPickerViewUtil;
import cn.com.taltenia.fdbl.widget.widgetreuse.ScanCertificateNum;

import com.idcard.CardInfo;
import com.turui.bank.ocr.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonInfoFragment extends Fragment implements View.OnClickListener,HaiGuanContracts.CaseSelectView {
    TextView tvSqrType;
    EditText etSqrName;
    TextView tvSqrSex;
    EditText etSqrAge;
    EditText etSqrAddress;
    EditText etSqrWorkplace;

    EditText etDlrName;
    TextView tvDlrSex;
    EditText etDlrAge;
    EditText etDlrAddress;
    EditText etDlrWorkplace;

    EditText etOtherContact;
    EditText etOtherAgent;

    HaiGuanContracts.Presenter presenter;

    /**
     * Replaced by index 1 of a list passed to loadRecords.
     */
    TBlRyDB agentRecord;
    /**
     * Replaced by index 0 of a list passed to loadRecords.
     */
    TBlRyDB principalRecord;

    String otherAgentText;
    String otherContactText;
    CardInfo cardInfo;
    private TextView tvNameLabel;
    private TextView tvWorkplaceLabel;

    /**
     * Built by submitRecords as [principal, agent]; loadRecords expects the same order.
     */
    List<TBlRyDB> recordList = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_haiguan_ry,container,false);
        // Views must be bound first because initData ends by writing the records into them.
        bindViews(rootView);
        initData();
        return rootView;
    }

    public void bindViews(View rootView){
        tvSqrType = (TextView) rootView.findViewById(R.id.tv_sqr_type);
        tvNameLabel = (TextView) rootView.findViewById(R.id.tv_sqr_name);
        etSqrName = (EditText) rootView.findViewById(R.id.et_sqr_name);
        tvSqrSex = (TextView) rootView.findViewById(R.id.tv_sqr_sex);
        etSqrAge = (EditText) rootView.findViewById(R.id.et_sqr_age);
        etSqrAddress = (EditText) rootView.findViewById(R.id.et_sqr_address);
        tvWorkplaceLabel = (TextView) rootView.findViewById(R.id.tv_sqr_workplace);
        etSqrWorkplace = (EditText) rootView.findViewById(R.id.et_sqr_workplace);

        // tv_sqr_type has no case in the watcher's switch, so a change there only resubmits the
        // records.
        tvSqrType.addTextChangedListener(new ViewTextWatcher(tvSqrType));
        etSqrName.addTextChangedListener(new ViewTextWatcher(etSqrName));
        etSqrAge.addTextChangedListener(new ViewTextWatcher(etSqrAge));
        etSqrAddress.addTextChangedListener(new ViewTextWatcher(etSqrAddress));
        etSqrWorkplace.addTextChangedListener(new ViewTextWatcher(etSqrWorkplace));

        // The sex views get no watcher; their record values are set in showSexPicker or
        // fillFromGatherList.
        tvSqrType.setOnClickListener(this);
        tvSqrSex.setOnClickListener(this);

        etDlrName = (EditText) rootView.findViewById(R.id.et_dlr_name);
        tvDlrSex = (TextView) rootView.findViewById(R.id.tv_dlr_sex);
        etDlrAge = (EditText) rootView.findViewById(R.id.et_dlr_age);
        etDlrAddress = (EditText) rootView.findViewById(R.id.et_dlr_address);
        etDlrWorkplace = (EditText) rootView.findViewById(R.id.et_dlr_workplace);

        etDlrName.addTextChangedListener(new ViewTextWatcher(etDlrName));
        etDlrAge.addTextChangedListener(new ViewTextWatcher(etDlrAge));
        etDlrAddress.addTextChangedListener(new ViewTextWatcher(etDlrAddress));
        etDlrWorkplace.addTextChangedListener(new ViewTextWatcher(etDlrWorkplace));

        tvDlrSex.setOnClickListener(this);

        etOtherContact = (EditText) rootView.findViewById(R.id.et_qtgxr);
        etOtherAgent = (EditText) rootView.findViewById(R.id.et_qtdlr);

        etOtherContact.addTextChangedListener(new ViewTextWatcher(etOtherContact));
        etOtherAgent.addTextChangedListener(new ViewTextWatcher(etOtherAgent));

        rootView.findViewById(R.id.btn_hcry).setOnClickListener(this);
    }

    /**
     * Defaults: principal with SQR role, sex "1" and PERSON role type; agent with sex "1" and
     * WTDLR role, and no role type set.
     */
    void initData(){
        recordList = new ArrayList<>();

        principalRecord = new TBlRyDB ();
        principalRecord.setRyjs(RyjsEnum.SQR.getValue());
        principalRecord.setXb("1");
        principalRecord.setRoleType(RoleTypeEnum.PERSON.getValue());

        agentRecord = new TBlRyDB ();
        agentRecord.setXb("1");
        agentRecord.setRyjs(RyjsEnum.WTDLR.getValue());
        String blid = getActivity().getIntent().getStringExtra("blid");
        if (StringUtils2.isNotEmpty(blid)) {
            presenter.loadPersons(blid);
        }
        if(StringUtils2.isNotEmpty(getActivity().getIntent().getStringExtra("bllx_update_kj"))){
          // fillFromGatherList sets view text, and the watchers copy it into principalRecord, so
          // the fillViews call below keeps those values.
          fillFromGatherList();
        }
        // Submitted once even without edits, so the presenter holds both records from the start.
        submitRecords();
        fillViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_sqr_type:
                showRoleTypePicker();
                break;
            case R.id.tv_dlr_sex:
                showSexPicker(tvDlrSex,RyjsEnum.WTDLR.getValue());
                break;
            case R.id.tv_sqr_sex:
                showSexPicker(tvSqrSex,RyjsEnum.SQR.getValue());
                break;
            case R.id.btn_hcry:
                StatisticsUploader.saveStatistics(
                        DataStatisticsEnum.RZHY.getName(),
                        DataStatisticsEnum.ENTRIES_CLICKS.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(),
                        null,
                        DeviceUtils2.getCurrentTime(1));
              // The WantedCheckActivity check opens only after the membership check reports
              // success, with tjhc false and request code 0; the usage statistic above is saved
              // before that check.
              new MembershipChecker().showMembershipDialog(getContext(), "vip_model_rzhy", new MembershipChecker.Callback() {
                  @Override
                  public void onSuccess() {
                      Intent intent = new Intent(getActivity(), WantedCheckActivity.class);
                      intent.putExtra("tjhc",false);
                      startActivityForResult(intent,0);
                  }
              });
                break;
        }
    }

    /**
     * Rebuilds the list from the two current references each time, so it always has exactly two
     * entries in principal, agent order.
     */
    private void submitRecords(){
        recordList.clear();
        recordList.add(principalRecord);
        recordList.add(agentRecord);
        presenter.setQtlInfo(otherContactText,otherAgentText,recordList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Dispatches on resultCode alone; the request code is not checked and only 111 is
            // handled.
            switch (resultCode){
                case 111:
                    // 身份证扫描结果
                    cardInfo = (CardInfo) data.getSerializableExtra("idcard_info");
                    if (cardInfo!=null){
                        // The scan is read only when CaptureActivity.j is non-null.
                        if (CaptureActivity.j!=null) {
                            IDBean idBean = ScanCertificateNum.readIdCardInfo(cardInfo);
                            principalRecord.setXm(idBean.getName());
                            principalRecord.setZjhm(idBean.getIdNum());
                            principalRecord.setXb(idBean.getSex());
                            // A typed address is kept; the card address is used only when the
                            // address field is empty.
                            if(!StringUtils2.isNotEmpty(etSqrAddress.getText().toString())) {
                                principalRecord.setXzd(idBean.getAddress());
                            }
                            // Writing the views fires the watchers, which submit the updated
                            // records.
                            fillViews();
                        }
                    }
                    break ;
                default:break;
            }

        }

    /**
     * The picked display value is shown and its key is stored as the principal's role type; the
     * labels then switch between person and company wording.
     */
    void showRoleTypePicker(){
        OptionsPickerViewUtil.roleTypePopView(getContext(),new OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener(){
            @Override
            public void selected(String zc, String value, String key) {
                tvSqrType.setText(value);
                principalRecord.setRoleType(key);
                submitRecords();
                updateLabels();
            }
        });
    }

    /**
     * roleType is an ryjs value: WTDLR updates the agent, any other value updates the principal.
     * The display value goes to the view and the key to the record.
     */
    public void showSexPicker(final TextView view, final String roleType){
        OptionsPickerViewUtil.sexPopView(getContext(),new OptionsPickerViewUtil.OnCertifitiesOptionsPickerListener(){
            @Override
            public void selected(String zc, String value, String key) {
                view.setText(value);
                if (roleType.equals(RyjsEnum.WTDLR.getValue())){
                    agentRecord.setXb(key);
                }else{
                    principalRecord.setXb(key);
                }
                submitRecords();
            }
        });
    }

    @Override
    public void setPresenter(HaiGuanContracts.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A null list is ignored. Otherwise it must hold at least two entries, principal first and
     * agent second, or get(1) throws; entries past the second are dropped at the next
     * submitRecords.
     */
    public void loadRecords(List<TBlRyDB> ryDbList , String contactText, String agentText)  {
        if(ryDbList!=null) {
            recordList.clear();
            recordList.addAll(ryDbList);
            principalRecord = recordList.get(0);
            agentRecord = recordList.get(1);
            otherContactText = contactText;
            otherAgentText = agentText;
            fillViews();
        }
    }

    /**
     * Each setText fires the watchers, which write the same values back and resubmit. An age of 0
     * or less is shown empty: nl 35 shows "35", nl 0 shows "" and is stored back as 0.
     */
    void fillViews() {
        tvSqrType.setText(DicUtils.getPersonOrUnitName(principalRecord.getRoleType()));
        etSqrName.setText(principalRecord.getXm());
        tvSqrSex.setText(DicUtils.getGenderName(principalRecord.getXb()));
        etSqrAge.setText(principalRecord.getNl()>0?principalRecord.getNl()+"":"");
        etSqrAddress.setText(principalRecord.getXzd());
        etSqrWorkplace.setText(principalRecord.getGzdw());

        etDlrName.setText(agentRecord.getXm());
        tvDlrSex.setText(DicUtils.getGenderName(agentRecord.getXb()));
        etDlrAge.setText((agentRecord.getNl()>0?agentRecord.getNl()+"":""));
        etDlrAddress.setText(agentRecord.getXzd());
        etDlrWorkplace.setText(agentRecord.getGzdw());

        etOtherContact.setText(otherContactText);
        etOtherAgent.setText(otherAgentText);
        updateLabels();
    }

    private void updateLabels() {
        // The company wording applies only when the principal's role type equals the COMPANY
        // value; any other or null type gets the person wording.
        if(RoleTypeEnum.COMPANY.getValue().equals(principalRecord.getRoleType())){
            tvNameLabel.setText("代  表  人：");
            tvWorkplaceLabel.setText("单位名称：");
        } else{
            tvNameLabel.setText("姓        名：");
            tvWorkplaceLabel.setText("工作单位：");
        }
    }

    /**
     * A single watcher class serves every field and routes the text to a record or string by the
     * view's id.
     */
    class ViewTextWatcher implements TextWatcher{
        TextView view;
        public ViewTextWatcher(TextView view) {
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
            switch (view.getId()){
                case R.id.et_sqr_age:
                    // Empty text stores 0, and other text must parse as an int: "42" stores 42,
                    // while non-numeric text makes parseInt throw.
                    principalRecord.setNl(s.length()>0?Integer.parseInt(s.toString()):0);
                    break;
                case R.id.et_sqr_address:
                    principalRecord.setXzd(s.toString());
                    break;
                case R.id.et_sqr_name:
                    principalRecord.setXm(s.toString());
                    break;
                case R.id.et_sqr_workplace:
                    principalRecord.setGzdw(s.toString());
                    break;
                case R.id.et_dlr_age:
                    agentRecord.setNl(s.length()>0?Integer.parseInt(s.toString()):0);
                    break;
                case R.id.et_dlr_address:
                    agentRecord.setXzd(s.toString());
                    break;
                case R.id.et_dlr_name:
                    agentRecord.setXm(s.toString());
                    break;
                case R.id.et_dlr_workplace:
                    agentRecord.setGzdw(s.toString());
                    break;
                case R.id.et_qtgxr:
                    otherContactText = s.toString();
                    break;
                case R.id.et_qtdlr:
                    otherAgentText = s.toString();
                    break;
            }

            Log.e("听证RY",(recordList==null?null:recordList.toString())+" ---");
            // Resubmitted after every change, so the presenter always sees current values.
            submitRecords();
        }
    }

    /**
     * Reads cjxList from the intent and considers only items whose short name is a key in the
     * GatherItemEnum map. XM, XZD and NL go to text fields, whose watchers store them; XB is
     * stored directly. Age text is normalised through Integer.valueOf, so "07" becomes "7", and
     * non-numeric text throws.
     */
    private void fillFromGatherList() {

        List<FastRecordGatherBean> cjxList = (List<FastRecordGatherBean>) getActivity().getIntent().getSerializableExtra("cjxList");
        Map<String, String> map =  EnumUtils.getEnumMap(GatherItemEnum.class);
        for(FastRecordGatherBean g:cjxList){
            if(map.containsKey(g.getShortName())){
                if(GatherItemEnum.XM.getValue().equals(g.getShortName())){
                    etSqrName.setText(g.getValue());
                }else if(GatherItemEnum.XZD.getValue().equals(g.getShortName())){
                    etSqrAddress.setText(g.getValue());
                }else if(GatherItemEnum.XB.getValue().equals(g.getShortName())){
                    // tvSqrSex has no text watcher, so the record's xb is set from the name here.
                    tvSqrSex.setText(g.getValue());
                    // The gathered value is a display name, so it is converted to a gender code
                    // for the record.
                    principalRecord.setXb(DicUtils.getGenderCode(g.getValue()));
                }else if(GatherItemEnum.NL.getValue().equals(g.getShortName())){
                    etSqrAge.setText(String.valueOf(Integer.valueOf(g.getValue())));
                }
            }
        }

    }
}
