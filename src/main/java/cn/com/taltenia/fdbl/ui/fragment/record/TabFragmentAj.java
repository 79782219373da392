/*
 * Edits the fields of a RecordInfoBean through pickers, time selectors, text boxes and a radio
 * group. Once edits pause for a second, it publishes the bean on the event bus as a type-3
 * BaseEvent. Incoming bus events either replace the bean and refill the views (type 0) or set its
 * ay from a chosen dictionary entry (type 13). Every edit path writes into recordInfo and then
 * calls scheduleSave, which debounces through one shared Handler and Runnable. The bllx code
 * chosen in the three-level picker decides whether the dafs row is shown, and its first four
 * characters gate and feed the ay selection screen.
 */
package cn.com.taltenia.fdbl.ui.fragment.record;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.baidu.LocationActivity;
import cn.com.taltenia.fdbl.bean.BaseDicBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.system.DicHelper;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCauseActivity;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.PermissionHelper;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.UserPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.TimeSelector;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabFragmentAj extends BaseFragment {

    private TextView tvBllx;
    private TextView tvAy;
    private EditText etCs;
    private TextView tvJssj;
    private TextView tvKssj;
    private TextView tvDafs;
    private EditText etWhdd;
    private EditText etBadw;
    private ImageView btnWhdd;
    private RelativeLayout layoutDafs;
    private RadioGroup radioGroupCs;

    private View rootView;
    private OptionsPickerView bllxPicker;       //笔录类型选择器
    private OptionsPickerView dafsPicker;       //到案方式选择器
    private PermissionHelper permissionHelper;  //权限帮助类
    /**
     * Option data for the pickers, filled by initData. The three bllx lists run in parallel:
     * level2.get(i) holds the children of level-1 item i, and level3.get(i).get(j) holds the
     * children of level-2 item (i, j). The picker callback indexes them the same way.
     */
    private ArrayList<IPickerDicBean> bllxLevel1Items = new ArrayList<>();
    private ArrayList<IPickerDicBean> dafsItems = new ArrayList<>();
    private ArrayList<ArrayList<IPickerDicBean>> bllxLevel2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<IPickerDicBean>>> bllxLevel3Items = new ArrayList<>();
    /**
     * Request code for LocationActivity. The launch goes through the host activity, not through
     * this fragment.
     */
    public static int locationRequestCode = 1;
    /**
     * Must stay a compile-time constant, because onRequestPermissionsResult uses it as a case
     * label.
     */
    private final int permissionRequestCode = 2;

    /**
     * Bound to the Looper of the thread that creates the fragment. Every scheduleSave call shares
     * it, so a pending save can be cancelled and reposted.
     */
    private Handler handler = new Handler();
    /**
     * Replaced wholesale by a type-0 event. Listeners read this field when they run, so they pick
     * up the replacement.
     */
    private RecordInfoBean recordInfo = new RecordInfoBean();

    public TabFragmentAj() {
    }

    /**
     * 初始化选择器
     */
    private void initPickers() {
        //笔录类型选择器
        bllxPicker = new OptionsPickerView.Builder(rootView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The code joins the three chosen items' bh values. The display name joins the
                // first two mc values directly and puts a dash before the third.
                String bllxCode = bllxLevel1Items.get(options1).getBh() +
                        bllxLevel2Items.get(options1).get(options2).getBh() +
                        bllxLevel3Items.get(options1).get(options2).get(options3).getBh();
                String bllxName = bllxLevel1Items.get(options1).getMc() +
                        bllxLevel2Items.get(options1).get(options2).getMc() + "-" +
                        bllxLevel3Items.get(options1).get(options2).get(options3).getMc();
                tvBllx.setText(bllxName);
                recordInfo.setBllx(bllxCode);

                // Takes the characters at index 6 to 9 of the combined code; for example,
                // "xxxxxx1101" gives "1101". The code must be at least 10 characters long, or
                // substring throws.
                updateDafsVisibility(bllxCode.substring(6, 10));     //更新到案方式视图的状态
                scheduleSave();
            }
        }).setTitleText("笔录类型").build();

        // initData must already have filled the three parallel lists, since they are handed to the
        // picker here.
        bllxPicker.setPicker(bllxLevel1Items, bllxLevel2Items, bllxLevel3Items);

        //到案方式选择器
        dafsPicker = new OptionsPickerView.Builder(rootView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tvDafs.setText(dafsItems.get(options1).getMc());
                recordInfo.setDafs(dafsItems.get(options1).getBh());

                scheduleSave();
            }
        }).setTitleText("到案方式").build();

        dafsPicker.setPicker(dafsItems);
    }

    /**
     * Debounces saves: any pending post is removed and a new one is scheduled 1000 ms out. Five
     * keystrokes 200 ms apart therefore produce a single type-3 event, one second after the last
     * keystroke.
     */
    private void scheduleSave() {
        if(saveRunnable != null) {
            handler.removeCallbacks(saveRunnable);
        }

        handler.postDelayed(saveRunnable, 1000);
    }

    private Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends whatever recordInfo holds when the timer fires, so every edit made during the
            // delay is included.
            EventBusUtils.post(new BaseEvent(recordInfo, 3));
        }
    };


    //注册事件总线事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {
        switch (baseEvent.getEventType()) {
            case 0:
                // The incoming bean replaces the local one. Once setListener has attached the
                // watchers, setting text on etBadw, etWhdd and etCs fires them; they write the
                // same values back and schedule a save.
                recordInfo = baseEvent.getInfoBean();
                tvBllx.setText(DicHelper.getBllxName(recordInfo.getBllx()));
                tvAy.setText(DicHelper.getAyName(recordInfo.getAy()));
                etBadw.setText(recordInfo.getBadw());
                etWhdd.setText(recordInfo.getWhdd());
                tvKssj.setText(recordInfo.getKssj());
                tvJssj.setText(recordInfo.getJssj());
                etCs.setText(recordInfo.getXwcs() + "");

                // If a dafs is saved, only its name is shown and the row's visibility is left
                // unchanged. If not, visibility is recomputed from characters 6 to 9 of bllx. A
                // bllx shorter than 10 characters passes an empty string, which hides the row.
                if(StringUtils.isNotEmpty((Object) recordInfo.getDafs())) {
                    tvDafs.setText(DicHelper.getDafsName(recordInfo.getDafs()));
                } else {
                    String bllx = recordInfo.getBllx();
                    updateDafsVisibility(bllx != null && bllx.length() >= 10 ? bllx.substring(6, 10) : "");
                }

                break;

            case 13:
                BaseDicBean dic = baseEvent.getDic();
                // Stores the chosen entry's bh as ay, and shows the name that DicHelper looks up
                // for that bh.
                recordInfo.setAy(dic.getBh());
                tvAy.setText(DicHelper.getAyName(dic.getBh()));
                scheduleSave();
                break;
        }
    }

    /**
     * 更新到案方式的状态
     *
     * @param dm 笔录类型的代码值（第7-10位）
     */
    public void updateDafsVisibility(String dm) {

        // Shows the row when the 4-character slice contains 1101 or 1301. Both branches clear the
        // shown dafs text, but recordInfo keeps any dafs it already had.
        if (dm.contains("1101") || dm.contains("1301")) {
            tvDafs.setText("");
            layoutDafs.setVisibility(View.VISIBLE);
        } else {
            tvDafs.setText("");
            layoutDafs.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initData() {
        //初始化选项数据源

        DicHelper.loadBllxOptions(bllxLevel1Items, bllxLevel2Items, bllxLevel3Items);
        DicHelper.loadDafsOptions(dafsItems);
    }

    @Override
    public void initView() {
        tvBllx = rootView.findViewById(R.id.tv_bllx);
        tvAy = rootView.findViewById(R.id.tv_ay);
        etCs = rootView.findViewById(R.id.et_cs);
        tvJssj = rootView.findViewById(R.id.tv_jssj);
        tvKssj = rootView.findViewById(R.id.tv_kssj);
        tvDafs = rootView.findViewById(R.id.tv_dafs);
        etWhdd = rootView.findViewById(R.id.et_whdd);
        etBadw = rootView.findViewById(R.id.et_badw);
        btnWhdd = rootView.findViewById(R.id.btn_whdd);
        layoutDafs = rootView.findViewById(R.id.layout_dafs);
        radioGroupCs = rootView.findViewById(R.id.radioGroup_cs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            etWhdd.setText(data.getStringExtra("locationName"));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be inflated before super.init(), because initView and initPickers both
        // read it.
        rootView = inflater.inflate(R.layout.tab_fragment_bl_aj, container, false);
        super.init();
        permissionHelper = new PermissionHelper(rootView.getContext());
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the first result is checked, which fits the single coarse-location permission
            // that the btn_whdd click requests.
            case permissionRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getActivity().startActivityForResult(new Intent(getActivity(), LocationActivity.class), locationRequestCode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The pickers are rebuilt on each start from rootView and the already-loaded lists. Bus
        // delivery starts here and stops only in onDestroy.
        initPickers();
        EventBusUtils.register(this);
    }

    @Override
    public void setListener() {
        tvBllx.setOnClickListener(clickListener);
        tvAy.setOnClickListener(clickListener);
        tvKssj.setOnClickListener(clickListener);
        tvJssj.setOnClickListener(clickListener);
        tvJssj.setOnClickListener(clickListener);
        tvDafs.setOnClickListener(clickListener);
        btnWhdd.setOnClickListener(clickListener);

        etBadw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every text change, including one made by setText, updates recordInfo and
                // restarts the save timer.
                recordInfo.setBadw(editable.toString());
                scheduleSave();
            }
        });

        etWhdd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same pattern as etBadw: each change, typed or set in code, is copied into whdd
                // and restarts the save timer.
                recordInfo.setWhdd(editable.toString());
                scheduleSave();
            }
        });

        etCs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text leaves the previous xwcs in recordInfo and schedules nothing.
                // Otherwise the text is parsed as an integer.
                if (StringUtils.isNotEmpty((Object) editable.toString())) {
                    recordInfo.setXwcs(Integer.valueOf(editable.toString()));
                    scheduleSave();
                }
            }
        });

        radioGroupCs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Writing the count into etCs fires etCs's watcher, which sets xwcs and schedules
                // a save. The two calls below repeat that, and the debounce folds both into one
                // event. An unmatched id leaves etCs as it was, and its current text is parsed.
                if (i == R.id.radioButton_two) {
                    etCs.setText("2");
                } else if (i == R.id.radioButton_three) {
                    etCs.setText("3");
                } else if (i == R.id.radioButton_four) {
                    etCs.setText("4");
                } else if (i == R.id.radioButton_five) {
                    etCs.setText("5");
                } else if (i == R.id.radioButton_one) {
                    etCs.setText("1");
                }

                recordInfo.setXwcs(Integer.valueOf(etCs.getText().toString()));
                scheduleSave();
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_kssj:
                    TimeSelector timeSelector = new TimeSelector(rootView.getContext(), new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            // Keeps only the first 16 characters of the selector's string, so the
                            // handler expects at least 16. The same slice goes to the view and to
                            // recordInfo.
                            tvKssj.setText(time.substring(0, 16));
                            recordInfo.setKssj(time.substring(0, 16));
                            scheduleSave();
                        }
                    }, tvKssj.getText().toString());

                    timeSelector.setTitle("开始时间");
                    timeSelector.show();
                    break;

                case R.id.tv_bllx:
                    // The picker opens only while the bllx text is empty, so a type that has been
                    // chosen or loaded cannot be changed from here.
                    if (StringUtils.isEmpty(tvBllx.getText().toString())) {
                        bllxPicker.show();
                    }
                    break;

                case R.id.tv_ay:
                    // ay needs a bllx of at least 4 characters. Its first four characters are
                    // passed to SelectCauseActivity as the "bllx" extra.
                    if (recordInfo.getBllx() == null || recordInfo.getBllx().length() < 4) {
                        ToastUtils.show("请先选择笔录类型");
                        break;
                    }
                    Intent intent = new Intent(getActivity(), SelectCauseActivity.class);
                    intent.putExtra("bllx", recordInfo.getBllx().substring(0, 4));
                    startActivity(intent);
                    break;

                case R.id.btn_whdd:
                    // Location lookup is refused when the stored net type equals INNET's name.
                    // Returning here has the same effect as break.
                    String netType = UserPrefs.getNetType();
                    if (NetTypeEnum.INNET.getName().equals(netType)) {
                        ToastUtils.show("该功能限制互联网下使用");
                        return;
                    }

                    // Checks both location permissions but requests only the coarse one, using
                    // permissionRequestCode, so the grant path continues in
                    // onRequestPermissionsResult.
                    if (permissionHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        getActivity().startActivityForResult(new Intent(getActivity(), LocationActivity.class), locationRequestCode);
                    } else {
                        permissionHelper.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, "没有获取到定位权限，定位功能将无法使用，请去系统设置确认", permissionRequestCode);
                    }
                    break;

                case R.id.tv_jssj:
                    TimeSelector timeSelector1 = new TimeSelector(rootView.getContext(), new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            // Mirrors the start-time handler: the first 16 characters go to the
                            // view and to jssj, then a save is scheduled.
                            tvJssj.setText(time.substring(0, 16));
                            recordInfo.setJssj(time.substring(0, 16));
                            scheduleSave();
                        }
                    }, tvJssj.getText().toString());

                    timeSelector1.setTitle("结束时间");
                    timeSelector1.show();
                    break;

                case R.id.tv_dafs:
                    dafsPicker.show();
                    break;
            }
        }
    };
}
