/*
 * Lets the user view and change a print configuration for the document type passed in as
 * key_xcba_wslx_id, made of a language code (gs) and a boolean sj flag tied to two radio buttons.
 * initView fills the language options and requests the stored config. The reply either replaces
 * config with the server copy or applies defaults, and updateViews then shows config on the label
 * and the radio group. The picker and the radio listener write user changes straight into the
 * shared config field, and Save sends that field to the server.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.xcba.PrintConfig;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.widgetreuse.xcba.BussinessConstant;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;

public class XcbaPrintSetActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.btn_save)
    TextView btnSave;
    /**
     * Not bound by annotation; initRadioGroup looks it up and registers this activity as its
     * listener.
     */
    private RadioGroup sjRadioGroup;
    @BindView(R.id.tv_language)
    TextView mTvLanguage;

    /**
     * Single config shared by load, picker, radio group and save; it is replaced wholesale when
     * the server returns one.
     */
    private PrintConfig config;
    /**
     * Filled once in initView; the picker, updateViews and applyDefaultConfig all index it, and
     * get(0) throws if it stays empty.
     */
    private ArrayList<IPickerDicBean> languageOptions = new ArrayList<>();
    /**
     * Built on the first tap and then reused, so its option list is the one present at that
     * moment.
     */
    private OptionsPickerView languagePicker;
    private String wslxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcba_print_set);
        // Views are bound before init() so the annotated fields are non-null for anything init()
        // goes on to call.
        ButterKnife.bind(this);

        init();
    }

    @Override
    public void initView() {
        super.initView();
        // Must run before loadPrintConfig, because updateViews calls check on sjRadioGroup.
        initRadioGroup();

        Intent intent = getIntent();
        wslxId = intent.getStringExtra("key_xcba_wslx_id");

        // A blank config exists before the reply arrives, so edits made while the request is
        // pending have a target; a successful reply then overwrites them.
        config = new PrintConfig();
        BussinessConstant.initWzData(languageOptions);//初始化设置页数据源
        loadPrintConfig();
    }

    public void applyDefaultConfig() {
        config.setGs(languageOptions.get(0).getBh());
        config.setSj(true);

        updateViews();
    }

    private void updateViews() {
        // Falls back to the first option's label; a null or unknown code keeps this label while
        // leaving config's code unchanged.
        mTvLanguage.setText(languageOptions.get(0).getMc());
        // The label of the loaded language code, when it is one of the options.
        for (IPickerDicBean option : languageOptions) if (option.getBh().equals(config.getGs())) mTvLanguage.setText(option.getMc());
        // check() fires onCheckedChanged when the selection changes, which writes the same value
        // back into config.
        if (config.isSj()) {
            sjRadioGroup.check(R.id.rb_sj_print);
        } else {
            sjRadioGroup.check(R.id.rb_sj_unprint);
        }
    }

    /**
     * Status that makes loadPrintConfig apply defaults instead of parsing data.
     */
    public String defaultStatus = "101";

    private void loadPrintConfig() {
        ResultHandler resultHandler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap rm) {
                // Any status other than "0" or defaultStatus changes nothing, leaving the blank
                // config and the layout's initial state.
                if (rm.getStatus().equals("0")) {
                    config = JSON.parseObject(rm.getData().toString(), PrintConfig.class);
                    updateViews();
                } else if (rm.getStatus().equals(defaultStatus)) {
                    applyDefaultConfig();
                }
            }

        };
        BiluApiService biluApiService = new BiluApiService(resultHandler);
        biluApiService.loadDyszXcba(wslxId);
    }

    /**
     * 初始化RadioGroup
     */
    private void initRadioGroup() {
        sjRadioGroup = findViewById(R.id.radioGroup_sj);
        sjRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 按钮点击事件
     */
    @OnClick({R.id.btn_back, R.id.btn_save, R.id.tv_language})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                savePrintConfig();
                break;
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.tv_language:
                showLanguagePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Selecting index i sets both the label and config's code from languageOptions[i], so the two
     * stay in step.
     */
    private void showLanguagePicker() {
        if (languagePicker == null) {
            languagePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    mTvLanguage.setText(languageOptions.get(options1).getMc());
                    config.setGs(languageOptions.get(options1).getBh());
                }
            }).setTitleText(getResources().getString(R.string.bl_language)).build();

            languagePicker.setPicker(languageOptions);
        }
        languagePicker.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than rb_sj_print, including -1 when the group is cleared, sets sj to false.
        if (group.getId() == R.id.radioGroup_sj) {
            //获取变更后的选中项的ID
            if (checkedId == R.id.rb_sj_print) {
                config.setSj(true);
            } else {
                config.setSj(false);
            }
        }
    }


    /**
     * The server message is toasted whatever the status, and only "0" closes the screen, so a
     * failed save leaves the edits in place for another try.
     */
    private void savePrintConfig() {
        ResultHandler resultHandler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap rm) {
                ToastUtils.showShortToast(rm.getMessage());
                if (rm.getStatus().equals("0")) {
                    finish();
                }
            }
        };
        BiluApiService biluApiService = new BiluApiService(resultHandler);
        biluApiService.savaDyszXcba(wslxId, config);
    }
}
