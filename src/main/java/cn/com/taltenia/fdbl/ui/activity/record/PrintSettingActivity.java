/*
 * Edits and saves the print settings of one record type. On creation the activity reads the type
 * from the "bllx" intent extra. initData loads the stored DMWsSzDB row whose key is the first six
 * characters of that type, then fills the option lists, text views and radio groups from it. Every
 * picker and radio listener writes its choice straight into the one shared wsSzDb object, which is
 * the only state they share. Nothing reaches the database until Save calls DMDBUtils.saveOrUpdate,
 * and Back closes the screen without writing.
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.db.table.DMWsSzDB;
import cn.com.taltenia.fdbl.db.tableutil.DMDBUtils;
import cn.com.taltenia.fdbl.enums.OrganEnum;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.widgetreuse.xcba.BussinessConstant;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

/**
 * Screen for choosing font, font size, language, print format and six on/off print options for a
 * single record type.
 */
public class PrintSettingActivity extends BaseActivity {

    private String recordType;//笔录类型
    /**
     * Option lists for the four pickers. A picker's selected index is used directly as an index
     * into the matching list, so each picker must be bound to the same list its callback reads.
     */
    private ArrayList<IPickerDicBean> fontList = new ArrayList<>();
    private ArrayList<IPickerDicBean> fontSizeList = new ArrayList<>();
    private ArrayList<IPickerDicBean> languageList = new ArrayList<>();
    private ArrayList<IPickerDicBean> csTypeList = new ArrayList<>();
    private TextView  fontNameView;
    private TextView fontSizeView;
    private TextView languageView;
    /**
     * Each of these groups holds two buttons, and its listener stores "1" for the first button and
     * "0" for the second in the matching wsSzDb field.
     */
    private RadioGroup deleteLineGroup;
    private RadioGroup biluTimeGroup;
    private RadioGroup mkNameGroup;
    private RadioGroup mjUnitGroup;
    private RadioGroup qrcodeGroup;
    private RadioGroup workerPrintGroup;
    private ImageView backButton;
    private TextView saveButton;
    private TextView csTypeView;
    /**
     * Built by initPickers on every onStart, so the click handler can call show() on them once the
     * activity has started.
     */
    private OptionsPickerView fontPicker;
    private OptionsPickerView fontSizePicker;
    private OptionsPickerView languagePicker;
    private OptionsPickerView csTypePicker;
    /**
     * Starts as a fresh row and is replaced in initData by the stored row when one exists. Every
     * listener and the save use whatever object this field holds at that moment.
     */
    private DMWsSzDB wsSzDb = new DMWsSzDB();

    @Override
    public void onStart() {
        super.onStart();
        // The pickers are rebuilt here each time the activity starts, so they bind to whatever the
        // option lists hold at that point.
        initPickers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_setting);
        // Read before super.init() so that initData can derive the row key from it.
        recordType = getIntent().getStringExtra("bllx");
        super.init();
    }

    @Override
    public void initView() {
        deleteLineGroup = (RadioGroup) findViewById(R.id.radioGroup_bs);
        biluTimeGroup = (RadioGroup) findViewById(R.id.radioGroup_sj);
        mkNameGroup = (RadioGroup) findViewById(R.id.radioGroup_mj);
        mjUnitGroup = (RadioGroup) findViewById(R.id.radioGroup_dw);
        qrcodeGroup = (RadioGroup) findViewById(R.id.radioGroup_ewm);
        workerPrintGroup = (RadioGroup) findViewById(R.id.radioGroup_gzry);
        LinearLayout llGzry = (LinearLayout) findViewById(R.id.ll_gzry);
        fontNameView = (TextView) findViewById(R.id.tv_font);
        fontSizeView = (TextView) findViewById(R.id.tv_font_size);
        languageView = (TextView) findViewById(R.id.tv_language);
        csTypeView = (TextView) findViewById(R.id.tv_cs_model);
        backButton = (ImageView) findViewById(R.id.btn_back);
        saveButton = (TextView) findViewById(R.id.btn_save);
        // The gzry print-option row is visible only for users whose organ type equals the GA
        // value, and hidden otherwise. The workerPrintGroup still exists either way, so its value
        // is saved even when the row is hidden.
        if (SupervisionPrefs.getUserInfo().getOrganType().equals(OrganEnum.GA.getValue())) {
            llGzry.setVisibility(View.VISIBLE);
        } else {
            llGzry.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // DicUtils fills these lists in place. csTypeList is instead replaced by the list that
        // initCsTypeData returns.
        DicUtils.fillFontItems(fontList);
        DicUtils.fillFontSizeItems(fontSizeList);
        DicUtils.fillPoliceFormatItems(languageList);
        csTypeList = BussinessConstant.initCsTypeData(csTypeList);
        try {
            // recordType must have at least six characters. For example, a type "AB1234XY" looks
            // up and keys the row "AB1234".
            DMWsSzDB wsConfig = DMDBUtils.findWsSzById(recordType.substring(0,6));
            // The field points to the loaded row when there is one, so every later setter and the
            // save act on that same row.
            wsSzDb = wsConfig != null ? wsConfig : wsSzDb;
            wsSzDb.setBh(recordType.substring(0, 6)); // a type's first settings make its row
            // Views are filled only from a stored row. For a new type they keep their layout
            // defaults, and wsSzDb keeps empty fields apart from Bh.
            if(null != wsConfig) {
                fontNameView.setText(wsSzDb.getFontName());
                // Font size, language and print format are stored as codes and turned into display
                // names here, while the font name is stored and shown as the same text.
                fontSizeView.setText(DicUtils.getFontSizeName(wsSzDb.getFontSize()));
                languageView.setText(DicUtils.getPoliceFormatName(wsSzDb.getLanguage()));
                csTypeView.setText(BussinessConstant.getCsTypeName(wsSzDb.getCsType()));
                // Only the exact string "1" selects the first button. Any other value, including
                // null or "0", checks the second button, so an unset field shows as off.
                if ("1".equals(wsSzDb.getDeleteLine())) {
                    deleteLineGroup.check(R.id.radioGroup_bs1);
                } else {
                    deleteLineGroup.check(R.id.radioGroup_bs2);
                }
                if ("1".equals(wsSzDb.getBiluTime())) {
                    biluTimeGroup.check(R.id.radioGroup_sj1);
                } else {
                    biluTimeGroup.check(R.id.radioGroup_sj2);
                }
                if ("1".equals(wsSzDb.getMkName())) {
                    mkNameGroup.check(R.id.radioGroup_mj1);
                } else {
                    mkNameGroup.check(R.id.radioGroup_mj2);
                }
                if ("1".equals(wsSzDb.getMjUnit())) {
                    mjUnitGroup.check(R.id.radioGroup_dw1);
                } else {
                    mjUnitGroup.check(R.id.radioGroup_dw2);
                }
                if ("1".equals(wsSzDb.getQrcode())) {
                    qrcodeGroup.check(R.id.radioGroup_ewm1);
                } else {
                    qrcodeGroup.check(R.id.radioGroup_ewm2);
                }
                if ("1".equals(wsSzDb.getGzry())) {
                    workerPrintGroup.check(R.id.rb_gzry_print);
                } else {
                    workerPrintGroup.check(R.id.rb_gzry_unprint);
                }
            } else {
                ToastUtils.showShortToast("wsConfig is null");
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        // One shared listener handles all six clickable views and dispatches on the view id.
        fontNameView.setOnClickListener(clickListener);
        fontSizeView.setOnClickListener(clickListener);
        languageView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        csTypeView.setOnClickListener(clickListener);
        // Choices are written into wsSzDb as soon as they change but are kept only in memory until
        // Save is pressed.
        deleteLineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioGroup_bs1) {
                    wsSzDb.setDeleteLine("1");
                } else if (checkedId == R.id.radioGroup_bs2) {
                    wsSzDb.setDeleteLine("0");
                }
            }
        });
        biluTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioGroup_sj1) {
                    wsSzDb.setBiluTime("1");
                } else if (checkedId == R.id.radioGroup_sj2) {
                    wsSzDb.setBiluTime("0");
                }
            }
        });
        mkNameGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioGroup_mj1) {
                    wsSzDb.setMkName("1");
                } else if (checkedId == R.id.radioGroup_mj2) {
                    wsSzDb.setMkName("0");
                }
            }
        });
        mjUnitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioGroup_dw1) {
                    wsSzDb.setMjUnit("1");
                } else if (checkedId == R.id.radioGroup_dw2) {
                    wsSzDb.setMjUnit("0");
                }
            }
        });
        qrcodeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioGroup_ewm1) {
                    wsSzDb.setQrcode("1");
                } else if (checkedId == R.id.radioGroup_ewm2) {
                    wsSzDb.setQrcode("0");
                }
            }
        });
        workerPrintGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_gzry_print) {
                    wsSzDb.setGzry("1");
                } else if (checkedId == R.id.rb_gzry_unprint) {
                    wsSzDb.setGzry("0");
                }
            }
        });
    }

    /**
     * Created as a field initializer, so it already exists when setListener registers it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    // Leaves without saving, so any changes made to wsSzDb are dropped.
                    finish();
                    break;
                case R.id.btn_save:
                    try {
                        // Writes the whole row, including fields the user never touched. The
                        // success toast and finish() run only if this call returns; on failure the
                        // screen stays open with the edits still held in wsSzDb.
                        DMDBUtils.saveOrUpdate(wsSzDb);
                        ToastUtils.showSuccess("保存打印设置成功");
                        finish();
                    } catch (DbException e) {
                        ToastUtils.showError("保存失败");
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_font:
                    fontPicker.show();
                    break;
                case R.id.tv_font_size:
                    fontSizePicker.show();
                    break;
                case R.id.tv_language:
                    languagePicker.show();
                    break;
                case R.id.tv_cs_model:
                    csTypePicker.show();
                    break;
                default:
                    break;
            }
        }
    };

    private void initPickers() {
        fontPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                wsSzDb.setFontName(fontList.get(options1).getMc());
                fontNameView.setText(fontList.get(options1).getMc());
            }
        }).setTitleText("字体").build();
//        配置字体选择器
        fontPicker.setPicker(fontList);

        fontSizePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                wsSzDb.setFontSize(fontSizeList.get(options1).getBh());
                fontSizeView.setText(fontSizeList.get(options1).getMc());
            }
        }).setTitleText("字号").build();
//        配置字号选择器
        fontSizePicker.setPicker(fontSizeList);

        languagePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // As with font size, the language stores the entry's Bh code and shows its Mc
                // name. getPoliceFormatName converts the code back when the screen next loads.
                wsSzDb.setLanguage(languageList.get(options1).getBh());
                languageView.setText(languageList.get(options1).getMc());
            }
        }).setTitleText("语言").build();
//        配置语言选择器
        languagePicker.setPicker(languageList);

        csTypePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The print format also stores the Bh code, and getCsTypeName turns it back into a
                // name when the screen loads.
                wsSzDb.setCsType(csTypeList.get(options1).getBh());
                csTypeView.setText(csTypeList.get(options1).getMc());
            }
        }).setTitleText("打印格式").build();
//        配置打印格式选择器
        csTypePicker.setPicker(csTypeList);
    }

}
