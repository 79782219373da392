/*
 * Edits one record through a form with two optional sections, chosen by whether the record type
 * code contains "010604" or "010603". loadIntentData reads the create or update extras from the
 * host activity's intent. It either builds a new record with defaults or asks the presenter to
 * load one by id, then fills the form and picks the visible section. After that, text watchers,
 * time pickers, cause selection and location lookups all write into the one shared record, and
 * most of these paths then call presenter.updateRecord. setPresenter must run before onCreateView,
 * because loading uses the presenter at once.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.baidu.LocationActivity;
import cn.com.taltenia.fdbl.bean.BaseDicBean;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.system.dict.DictUtil;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCauseActivity;
import cn.com.taltenia.fdbl.utils.AppInfoUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtil;
import cn.com.taltenia.fdbl.utils.PermissionUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUtil;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.TimeSelector;

public class HaiguanAjFragment extends Fragment implements View.OnClickListener, HaiguanAjContract.RecordView{

    /**
     * Must be set through setPresenter before the view is created; loadIntentData calls it during
     * onCreateView.
     */
    HaiguanAjContract.RecordPresenter presenter;

    TextView tvBllx;
    TextView tvAy;
    EditText etBadw;
    LinearLayout llTzbl;
    EditText etTzdd;
    ImageView imgTzdd;
    TextView tvKssj,tvJssj;
    EditText etWzay;

    //扣留
    LinearLayout llKlbl;
    EditText etWhdd;
    ImageView imgWhdd;
    TextView tvKlsj;
    EditText etCszl;
    EditText etWsbh;
    EditText etSbqk;

    /**
     * The one record object that every handler changes in place; setRecord and create mode replace
     * it.
     */
    TBlBlDB record;
    /**
     * The record type code. It decides which section is visible, and its first four characters are
     * passed to the cause picker.
     */
    String bllx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.tab_hgkl_frgm,container,false);
        bindViews(view);
        loadIntentData();

        return view;
    }

    /**
     * Branches on resultCode, not requestCode. 1 means a cause was chosen and 2 means a location
     * name came back; requestCode then tells the two location buttons apart.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
                // Expects a Bundle under "ayBundle" that holds a BaseDicBean under "ay"; the code
                // goes into the record and the name into tvAy.
                Bundle ayBundle = data.getBundleExtra("ayBundle");
                BaseDicBean ay = (BaseDicBean) ayBundle.getSerializable("ay");
                record.setAy(ay.getBh());
                tvAy.setText(ay.getMc());
                break;
            case 2:
                String locationName = data.getStringExtra("locationName");
                ToastUtils.showToast("request: "+requestCode);
                // Request 2 comes from the detention location icon and 3 from the other one. Both
                // branches store the value in whdd, which is also the field the etTzdd watcher
                // writes.
                if(requestCode == 2){
                    record.setWhdd(locationName);
                    this.etWhdd.setText(locationName);
                }else {
                    record.setWhdd(locationName);
                    this.etTzdd.setText(locationName);
                }
                break;
        }
        // Runs for every result, including unmatched result codes.
        presenter.updateRecord(record);
    }

    void loadIntentData(){
        String created = getActivity().getIntent().getStringExtra("bllx_create");
        String updated = getActivity().getIntent().getStringExtra("bllx_update");
        String blid = getActivity().getIntent().getStringExtra("blid");
        // In edit mode, fillForm below reads the record field as soon as loadRecord returns.
        // setRecord is what assigns that field.
        if (StringUtils.isNotEmpty((Object) updated)) { //如果为编辑模式，则需加载解析record对象以绑定数据。
            bllx = updated;
            presenter.loadRecord(blid);
        }
        //新建业务记录，构建record对象以绑定数据，先对需要用到的默认值进行初始化
        if(StringUtils.isNotEmpty((Object) created)){
            bllx=created;
            record = new TBlBlDB();
            // The default start or detention time is set only for the matching type and keeps the
            // first 16 characters of the current time, the same width the time pickers store.
            record.setKssj(bllx.contains("010604")?DeviceUtil.getCurrentTime(2).substring(0,16):"");
            record.setKlsj(bllx.contains("010603")?DeviceUtil.getCurrentTime(2).substring(0,16):"");
            record.setBllx(created);
            tvBllx.setText(DictUtil.getBllxName(created));
            // Setting this text fires the etBadw watcher, which copies the unit into the record.
            etBadw.setText(AppInfoUtils.getUserInfo().getCaseDeptName());
            presenter.updateRecord(record);
        }

        //准备好record对象后再绑定数据
        fillForm(record);

        // Runs after fillForm; the form is filled for both sections, and only their visibility
        // changes here.
        toggleSections();
    }

    //按笔录类型切换tzbl部分或扣留部分的显示
    private void toggleSections(){
        // A code containing both markers ends up with the detention section, because this second
        // check runs last; with neither, the layout's default visibility stays.
        if(bllx.contains("010604")){
            llTzbl.setVisibility(View.VISIBLE);
            llKlbl.setVisibility(View.GONE);
        }
        if(bllx.contains("010603")){
            llTzbl.setVisibility(View.GONE);
            llKlbl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each setText on a watched EditText fires FieldTextWatcher, so filling writes the same values
     * back and calls updateRecord several times. etTzdd and etWhdd both show whdd.
     */
    private void fillForm(TBlBlDB record){
        tvAy.setText(DictUtil.getAyName(record.getAy()));
        tvBllx.setText(DictUtil.getBllxName(record.getBllx()));
        etBadw.setText(record.getBadw());
        etTzdd.setText(record.getWhdd());
        tvKssj.setText(record.getKssj());
        tvJssj.setText(record.getJssj());
        etWzay.setText(record.getWzay());
        etWhdd.setText(record.getWhdd());
        tvKlsj.setText(record.getKlsj());
        etCszl.setText(record.getCszl());
        etWsbh.setText(record.getWsbh());
        etSbqk.setText(record.getSbqk());
    }

    /**
     * Watchers are attached here, before loadIntentData fills the fields, which is why filling
     * goes through them.
     */
    void bindViews(View view){
        //基本信息部分
        tvBllx = (TextView) view.findViewById(R.id.tv_bllx);
        tvAy = (TextView) view.findViewById(R.id.tv_ay);
        etBadw = (EditText) view.findViewById(R.id.et_badw);
        etBadw.addTextChangedListener(new FieldTextWatcher(etBadw));
        tvAy.setOnClickListener(this);

        //tzbl部分
        llTzbl = (LinearLayout) view.findViewById(R.id.ll_tzbl);
        etTzdd = (EditText)view.findViewById(R.id.et_tzdd);
        imgTzdd = (ImageView)view.findViewById(R.id.img_tzdd);
        tvKssj = (TextView)view.findViewById(R.id.tv_kssj);
        tvJssj = (TextView)view.findViewById(R.id.tv_jssj);
        etWzay = (EditText)view.findViewById(R.id.et_wzay);
        etTzdd.addTextChangedListener(new FieldTextWatcher(etTzdd));
        etWzay.addTextChangedListener(new FieldTextWatcher(etWzay));
        imgTzdd.setOnClickListener(this);
        tvKssj.setOnClickListener(this);
        tvJssj.setOnClickListener(this);
        //扣留
        llKlbl = (LinearLayout) view.findViewById(R.id.ll_klbl);
        etWhdd = (EditText)view.findViewById(R.id.et_whdd);
        imgWhdd = (ImageView) view.findViewById(R.id.img_whdd);
        tvKlsj = (TextView)view.findViewById(R.id.tv_klsj);
        etCszl = (EditText) view.findViewById(R.id.et_cszl);
        etWsbh = (EditText) view.findViewById(R.id.et_wsbh);
        etSbqk = (EditText)view.findViewById(R.id.et_sbqk);
        etWhdd.addTextChangedListener(new FieldTextWatcher(etWhdd));
        etCszl.addTextChangedListener(new FieldTextWatcher(etCszl));
        etWsbh.addTextChangedListener(new FieldTextWatcher(etWsbh));
        etSbqk.addTextChangedListener(new FieldTextWatcher(etSbqk));
        imgWhdd.setOnClickListener(this);
        tvKlsj.setOnClickListener(this);
    }

    /**
     * On the network type named INNET, this only shows a toast. Otherwise it opens
     * LocationActivity for a result only when both fine and coarse location are granted; if not,
     * it asks for fine location with request code 1.
     */
    void startLocation(int requestId){
        PermissionUtils permissionUtils = new PermissionUtils(getContext());
        String currentNetType = AppInfoUtils.getNetType();
        if (NetTypeEnum.INNET.getName().equals(currentNetType)) {
            ToastUtils.showToast("\u8be5\u529f\u80fd\u9650\u5236\u4e92\u8054\u7f51\u4e0b\u4f7f\u7528");
        } else {
            boolean result = permissionUtils.hasPermissions(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION);
            //如果权限都获取到了跳转到百度地图
            if (result) {
                Intent intent = new Intent(getActivity(), LocationActivity.class);
                startActivityForResult(intent, requestId);
            } else { //未取到定位权限，提示
                permissionUtils.requestPermission(android.Manifest.permission.ACCESS_FINE_LOCATION,
                        "\u6ca1\u6709\u83b7\u53d6\u5230\u5b9a\u4f4d\u6743\u9650\uff0c\u5b9a\u4f4d\u529f\u80fd\u5c06\u65e0\u6cd5\u4f7f\u7528\uff0c\u8bf7\u53bb\u7cfb\u7edf\u8bbe\u7f6e\u786e\u8ba4",
                        1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ){
            case R.id.tv_ay: //案由选择
                Intent springBoard = new Intent(getActivity(), SelectCauseActivity.class);
                // Starts the cause picker with request code 0, and its answer comes back with
                // resultCode 1; bllx must be at least four characters long.
                springBoard.putExtra("bllx",bllx.substring(0,4));
                startActivityForResult(springBoard,0);
                break;
            case R.id.tv_kssj: //开始时间选择
                pickStartTime();
                break;
            case R.id.tv_jssj: //结束时间选择
                pickEndTime();
                break;
            case R.id.img_tzdd: //tzdd地点定位
                // Logs a click statistic with the current user id before starting the location
                // lookup.
                StatisticsUtil.onEvent(DataStatisticsEnum.ZZBL.getName(), DataStatisticsEnum.LOCATION.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), AppInfoUtils.getUserInfo().getUserId(),  null, DeviceUtil.getNowTime());
                startLocation(3);
                break;
            case R.id.tv_klsj: //扣留时间选择
                pickDetainTime();
                break;
            case R.id.img_whdd: //扣留地点定位
                StatisticsUtil.onEvent(DataStatisticsEnum.ZZBL.getName(),
                        DataStatisticsEnum.LOCATION.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        AppInfoUtils.getUserInfo().getUserId(), null, DeviceUtil.getNowTime());
                startLocation(2);
                break;
        }
        // Runs right after each click, before any picker has returned. The time handlers do not
        // call updateRecord, so a picked time reaches the presenter only on the next update.
        presenter.updateRecord(record);
    }

    /**
     * Opens the picker on the time already shown and stores the first 16 characters of the chosen
     * time in both the record and the label.
     */
    private void pickDetainTime() {
        TimeSelector klsjSelector = new TimeSelector(getContext(), new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                record.setKlsj(time.substring(0,16));
                tvKlsj.setText(time.substring(0,16));
            }
        }, tvKlsj.getText().toString());
        klsjSelector.setTitle("扣留时间");
        klsjSelector.show();
    }

    private void pickStartTime() {
        TimeSelector kssjSelector = new TimeSelector(getContext(), new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                tvKssj.setText(time.substring(0,16));
                record.setKssj(time.substring(0,16));
            }
        }, tvKssj.getText().toString());
        kssjSelector.setTitle("开始时间");
        kssjSelector.show();
    }

    private void pickEndTime() {
        TimeSelector jssjSelector = new TimeSelector(getContext(), new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                tvJssj.setText(time.substring(0,16));
                record.setJssj(time.substring(0,16));
            }
        }, tvJssj.getText().toString());
        jssjSelector.setTitle("结束时间");
        jssjSelector.show();
    }

    /**
     * Runs the three time fields through formatTime with style 2 and turns nulls into "". A null
     * record is ignored, and the previous record stays.
     */
    @Override
    public void setRecord(TBlBlDB record) {
        if(record!=null){
            record.setKssj(record.getKssj()!=null?DeviceUtil.formatTime(record.getKssj(),2):"");
            record.setJssj(record.getJssj()!=null?DeviceUtil.formatTime(record.getJssj(),2):"");
            record.setKlsj(record.getKlsj()!=null?DeviceUtil.formatTime(record.getKlsj(),2):"");
            this.record = record;
        }
    }

    @Override
    public void setPresenter(HaiguanAjContract.RecordPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Maps each watched field's view id to its record setter; et_tzdd and et_whdd both write whdd.
     */
    class FieldTextWatcher implements TextWatcher {
        TextView view;
        public FieldTextWatcher(TextView view){this.view = view;}
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.et_wzay:
                    record.setWzay(editable.toString());
                    break;
                case R.id.et_whdd:
                    record.setWhdd(editable.toString());
                    break;
                case R.id.et_cszl:
                    record.setCszl(editable.toString());
                    break;
                case R.id.et_wsbh:
                    record.setWsbh(editable.toString());
                    break;
                case R.id.et_sbqk:
                    record.setSbqk(editable.toString());
                    break;
                case R.id.et_badw:
                    record.setBadw(editable.toString());
                    break;
                case R.id.et_tzdd:
                    record.setWhdd(editable.toString());
                    break;
            }
            // Runs on every text change, including each keystroke and each programmatic setText.
            presenter.updateRecord(record);
        }
    }
}
