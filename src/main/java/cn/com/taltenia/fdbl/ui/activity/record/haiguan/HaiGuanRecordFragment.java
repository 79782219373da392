/*
 * Implements the case-details tab, which shows and edits one TBlBlDB held in caseDb. initData
 * reads the intent to choose update or create mode. fillForm then copies the case into the
 * widgets, and updateVisibility shows the block that matches the record type. Text watchers, time
 * pickers, the cause picker and the location picker each write into caseDb. Most of these paths
 * then call presenter.setBlDb. setPresenter must run before onCreateView, because initData calls
 * the presenter.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.baidu.LocationActivity;
import cn.com.taltenia.fdbl.bean.BaseDicBean;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCauseActivity;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.PermissionHelper;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.TimeSelector;

public class HaiGuanRecordFragment extends Fragment implements View.OnClickListener, HaiGuanContracts.CaseView {

    TextView bllxView;
    TextView ayView;
    TextView kssjView;
    TextView jssjView;
    TextView klsjView;
    EditText badwEdit;
    EditText tzddEdit;
    LinearLayout tzblLayout;
    LinearLayout klblLayout;
    EditText whddEdit;
    EditText cszlEdit;
    EditText wzayEdit;
    EditText wsbhEdit;
    EditText sbqkEdit;
    ImageView tzddImage;
    ImageView whddImage;
    /**
     * Set by the HaiGuanPresenter constructor through setPresenter.
     */
    HaiGuanContracts.Presenter presenter;

    /**
     * Once passed to presenter.setBlDb, this is the same object the presenter saves. Setters
     * called on it later, such as in the time-picker handlers, are visible to the presenter
     * without another push.
     */
    TBlBlDB caseDb;
    /**
     * This is the record type code from the intent. updateVisibility searches it for "010604" or
     * "010603", and onClick sends its first four characters to the cause picker, so it needs at
     * least four characters.
     */
    String bllx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_hgkl_frgm, container, false);
        this.bindViews(view);
        this.initData();
        return view;
    }

    /**
     * In update mode, RecordDataSourceImpl.loadCase calls its callback directly, so showBl has
     * already replaced caseDb before the null check below. A case that is not found, or a
     * DbException, leaves caseDb null, and a blank case carrying only the type is used instead.
     */
    void initData() {
        String bllx_create = getActivity().getIntent().getStringExtra("bllx_create");
        String bllx_update = getActivity().getIntent().getStringExtra("bllx_update");
        String blid = getActivity().getIntent().getStringExtra("blid");
        if (StringUtils2.isNotEmpty(bllx_update)) {
            bllx = bllx_update;
            presenter.loadBl(blid);
            if (caseDb == null) {
                caseDb = new TBlBlDB();
                caseDb.setBllx(bllx_update);
            }
        }
        // Create mode runs second. If both extras are present, it replaces whatever update mode
        // loaded.
        if (StringUtils2.isNotEmpty(bllx_create)) {
            bllx = bllx_create;
            caseDb = new TBlBlDB();
            // A type containing "010604" gets kssj set to now and one containing "010603" gets
            // klsj set to now. Each time is cut to its first 16 characters, and the field that
            // does not apply stays empty.
            String kssj = bllx.contains("010604") ? DeviceUtils2.getCurrentTime(2).substring(0, 16) : "";
            String klsj = bllx.contains("010603") ? DeviceUtils2.getCurrentTime(2).substring(0, 16) : "";
            caseDb.setKssj(kssj);
            caseDb.setKlsj(klsj);
            caseDb.setBllx(bllx_create);
            bllxView.setText(DicUtils.getBllxTypeName(bllx_create));
            badwEdit.setText(SupervisionPrefs.getUserInfo().getCaseDeptName());
            presenter.setBlDb(caseDb);
        }
        // One of the two extras must be non-empty. Otherwise caseDb and bllx stay null, and
        // fillForm and updateVisibility dereference them.
        fillForm(caseDb);
        updateVisibility();
    }

    /**
     * The "010603" check runs last, so a type containing both codes shows the klbl block. A type
     * containing neither leaves both layouts as the XML sets them.
     */
    private void updateVisibility() {
        if (bllx.contains("010604")) {
            tzblLayout.setVisibility(View.VISIBLE);
            klblLayout.setVisibility(View.GONE);
        }
        if (bllx.contains("010603")) {
            tzblLayout.setVisibility(View.GONE);
            klblLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each EditText gets its own FieldWatcher, which maps edits by view id onto a caseDb field.
     * The clickable TextViews and images go to onClick.
     */
    void bindViews(View view) {
        bllxView = view.findViewById(R.id.tv_bllx);
        ayView = view.findViewById(R.id.tv_ay);
        this.badwEdit = view.findViewById(R.id.et_badw);
        this.badwEdit.addTextChangedListener(new FieldWatcher(this.badwEdit));
        this.ayView.setOnClickListener(this);
        this.tzblLayout = view.findViewById(R.id.ll_tzbl);
        this.tzddEdit = view.findViewById(R.id.et_tzdd);
        this.tzddImage = view.findViewById(R.id.img_tzdd);
        this.kssjView = view.findViewById(R.id.tv_kssj);
        this.jssjView = view.findViewById(R.id.tv_jssj);
        this.wzayEdit = view.findViewById(R.id.et_wzay);

        this.tzddEdit.addTextChangedListener(new FieldWatcher(this.tzddEdit));
        this.wzayEdit.addTextChangedListener(new FieldWatcher(this.wzayEdit));
        this.tzddImage.setOnClickListener(this);
        this.kssjView.setOnClickListener(this);
        this.jssjView.setOnClickListener(this);
        this.klblLayout = view.findViewById(R.id.ll_klbl);
        this.whddEdit = view.findViewById(R.id.et_whdd);
        this.whddImage = view.findViewById(R.id.img_whdd);
        this.klsjView = view.findViewById(R.id.tv_klsj);
        this.cszlEdit = view.findViewById(R.id.et_cszl);
        this.wsbhEdit = view.findViewById(R.id.et_wsbh);
        this.sbqkEdit = view.findViewById(R.id.et_sbqk);
        this.whddEdit.addTextChangedListener(new FieldWatcher(this.whddEdit));
        this.cszlEdit.addTextChangedListener(new FieldWatcher(this.cszlEdit));
        this.wsbhEdit.addTextChangedListener(new FieldWatcher(this.wsbhEdit));
        this.sbqkEdit.addTextChangedListener(new FieldWatcher(this.sbqkEdit));
        this.whddImage.setOnClickListener(this);
        this.klsjView.setOnClickListener(this);

    }

    /**
     * After every click the case is pushed to the presenter, even when the click only opens a
     * picker. Picked values arrive later through the picker handlers or onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ay:
                Intent ayIntent = new Intent(getActivity(), SelectCauseActivity.class);
                ayIntent.putExtra("bllx", bllx.substring(0, 4));
                // Request code 0 is not checked on return. onActivityResult recognises the picked
                // cause by resultCode 0x01 instead.
                startActivityForResult(ayIntent, 0);
                break;
            case R.id.tv_kssj:
                pickKssj();
                break;
            case R.id.tv_jssj:
                pickJssj();
                break;
            case R.id.img_tzdd:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(),
                        DataStatisticsEnum.LOCATION.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                // Request code 3 marks the tzdd location and 2 marks the whdd location.
                // onActivityResult branches only on 2.
                openLocation(3);
                break;
            case R.id.tv_klsj:
                pickKlsj();
                break;
            case R.id.img_whdd:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(),
                        DataStatisticsEnum.LOCATION.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                openLocation(2);
                break;
            default:
                break;

        }
        presenter.setBlDb(caseDb);
    }

    /**
     * The picker opens at the time already shown. The handler keeps the first 16 characters and
     * writes them to both caseDb and the label. The handler does not call setBlDb itself and
     * relies on the presenter already sharing the caseDb object.
     */
    private void pickKlsj() {
        TimeSelector timeSelector = new TimeSelector(getContext(), new TimeSelector.ResultHandler() {

            @Override
            public void handle(String time) {
                caseDb.setKlsj(time.substring(0, 16));
                klsjView.setText(time.substring(0, 16));

            }
        }, klsjView.getText().toString());
        timeSelector.setTitle("扣留时间");
        timeSelector.show();
    }

    private void pickJssj() {
        TimeSelector timeSelector = new TimeSelector(getContext(), new TimeSelector.ResultHandler() {

            @Override
            public void handle(String time) {
                jssjView.setText(time.substring(0, 16));
                caseDb.setJssj(time.substring(0, 16));


            }
        }, jssjView.getText().toString());
        timeSelector.setTitle("结束时间");
        timeSelector.show();
    }

    private void pickKssj() {
        TimeSelector timeSelector = new TimeSelector(getContext(), new TimeSelector.ResultHandler() {

            @Override
            public void handle(String time) {
                kssjView.setText(time.substring(0, 16));
                caseDb.setKssj(time.substring(0, 16));


            }
        }, kssjView.getText().toString());
        timeSelector.setTitle("开始时间");
        timeSelector.show();
    }

    /**
     * With the INNET net version, only a toast is shown. Otherwise LocationActivity starts only
     * when PermissionHelper reports that the network permissions are granted.
     */
    void openLocation(int requestCode) {
        PermissionHelper permissionHelper = new PermissionHelper(getContext());
        String netVersion = SupervisionPrefs.getNetVersion();
        if (NetTypeEnum.INNET.getName().equals(netVersion)) {
            ToastUtils.showInfo("该功能限制互联网下使用");
        } else {
            if (permissionHelper.requestNetworkPermissions(getActivity(), 1)) {
                Intent locationIntent = new Intent(getActivity(), LocationActivity.class);
                startActivityForResult(locationIntent, requestCode);
            }
        }

    }

    /**
     * This branches on resultCode rather than requestCode. 0x01 is the cause picker, returning an
     * "ayBundle" bundle with a serializable "ay". 0x02 is the location picker, returning
     * "locationName". data must be non-null for both codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 0x01) {
            Bundle bundle = data.getBundleExtra("ayBundle");
            BaseDicBean ayBean = (BaseDicBean) bundle.getSerializable("ay");
            caseDb.setAy(ayBean.getBh());
            ayView.setText(ayBean.getMc());
        } else if (resultCode == 0x02) {
            String locationName = data.getStringExtra("locationName");
            ToastUtils.showInfo("request: " + requestCode);
            // Both branches write the picked location to the whdd field. The et_tzdd watcher and
            // fillForm also use whdd for the tzdd box, so the two boxes share one field.
            if (requestCode == 2) {
                caseDb.setWhdd(locationName);
                this.whddEdit.setText(locationName);
            } else {
                caseDb.setWhdd(locationName);
                tzddEdit.setText(locationName);
            }
        }
        // The case is pushed even when the result was cancelled or not recognised, leaving caseDb
        // unchanged.
        presenter.setBlDb(caseDb);
    }

    @Override
    public void setPresenter(HaiGuanContracts.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The three time fields are reformatted with style 2, and a null time becomes "". The widgets
     * are not touched here; initData's fillForm shows the values afterwards. A null case is
     * ignored, leaving the previous caseDb in place.
     */
    @Override
    public void showBl(TBlBlDB caseDb) {
        if (caseDb == null) {
            return;
        }
        caseDb.setKssj(caseDb.getKssj() != null ? DeviceUtils2.formatTime(caseDb.getKssj(), 2) : "");
        caseDb.setJssj(caseDb.getJssj() != null ? DeviceUtils2.formatTime(caseDb.getJssj(), 2) : "");
        caseDb.setKlsj(caseDb.getKlsj() != null ? DeviceUtils2.formatTime(caseDb.getKlsj(), 2) : "");
        this.caseDb = caseDb;
    }

    /**
     * Each setText here fires the matching FieldWatcher. The watcher writes the same value back
     * into caseDb and calls presenter.setBlDb, which is how a case loaded in update mode reaches
     * the presenter.
     */
    private void fillForm(TBlBlDB bl) {
        ayView.setText(DicUtils.getAyNameById(bl.getAy()));
        bllxView.setText(DicUtils.getBllxTypeName(bl.getBllx()));
        badwEdit.setText(bl.getBadw());
        tzddEdit.setText(bl.getWhdd());
        kssjView.setText(bl.getKssj());
        jssjView.setText(bl.getJssj());
        wzayEdit.setText(bl.getWzay());

        whddEdit.setText(bl.getWhdd());
        klsjView.setText(bl.getKlsj());
        cszlEdit.setText(bl.getCszl());
        wsbhEdit.setText(bl.getWsbh());
        sbqkEdit.setText(bl.getSbqk());
    }

    /**
     * One instance is attached per EditText. The watched view's id decides which caseDb field
     * afterTextChanged updates.
     */
    class FieldWatcher implements TextWatcher {

        TextView view;

        public FieldWatcher(TextView view) {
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
            // An id not listed here leaves caseDb unchanged but still pushes it to the presenter.
            switch (view.getId()) {

                case R.id.et_badw:
                    caseDb.setBadw(s.toString());
                    break;
                case R.id.et_tzdd:
                    caseDb.setWhdd(s.toString());
                    break;
                case R.id.et_wzay:
                    caseDb.setWzay(s.toString());
                    break;
                case R.id.et_cszl:
                    caseDb.setCszl(s.toString());
                    break;
                case R.id.et_whdd:
                    caseDb.setWhdd(s.toString());
                    break;
                case R.id.et_sbqk:
                    caseDb.setSbqk(s.toString());
                    break;
                case R.id.et_wsbh:
                    caseDb.setWsbh(s.toString());
                    break;

            }
            presenter.setBlDb(caseDb);
        }

    }
}
