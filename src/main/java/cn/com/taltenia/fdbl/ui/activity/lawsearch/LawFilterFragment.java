/*
 * Collects law-search filter choices into a LawSearchBean and publishes it when the user confirms.
 * The choices are a keyword, three dictionary-backed pickers and a start/end time range. initData
 * creates the bean and fills the three option lists, and onStart builds the pickers from those
 * lists. Each picker's selection shows the item's name in its text view and stores the item's code
 * on the shared bean. On confirm, applyFilters copies the keyword and turns the codes and time
 * range into a JSON filters string, the bean is posted on the event bus, and the fragment removes
 * itself by its "filter" tag.
 */
package cn.com.taltenia.fdbl.ui.activity.lawsearch;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.widget.widgetreuse.xcba.BussinessConstant;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.LawSearchBean;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.utils.DateUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.AppUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.widget.TimeSelector;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 法规搜索的筛选过滤条件，以fragment形式显示
 */
public class LawFilterFragment extends BaseFragment {

    private ImageView imgBack;
    private Button btnConfirm;
    private EditText etKeyword;

    private TextView tvTimeliness;
    private TextView tvEffectGrade;
    private TextView tvLawCategory;
    private TextView tvStartTime;
    private TextView tvEndTime;

    /**
     * Picker codes land here as soon as they are chosen, but the keyword and the filters JSON are
     * only written when confirm is pressed.
     */
    private LawSearchBean filterBean;

    /**
     * Rebuilt by initPickers on every onStart from the item lists below.
     */
    private OptionsPickerView timelinessPicker, gradePicker, categoryPicker;

    /**
     * Filled by BussinessConstant in initData; each picker shows an item's getMc text and stores
     * its getBh value.
     */
    private ArrayList<IPickerDicBean> timelinessItems = new ArrayList<>();
    private ArrayList<IPickerDicBean> gradeItems = new ArrayList<>();
    private ArrayList<IPickerDicBean> categoryItems = new ArrayList<>();

    private View rootView;


    /**
     * 初始化布局元素点击事件处理
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    closeFilter();
                    break;
                case R.id.btn_confirm:
                    // applyFilters must run before the post so the posted bean already carries the
                    // keyword and filters JSON; closing comes last, after the event has been sent.
                    applyFilters(filterBean);
                    EventBusUtils.post(new BaseEvent(filterBean, 18));
                    closeFilter();
                    break;
                case R.id.tv_sxx:
                    timelinessPicker.show();
                    break;
                case R.id.tv_xldj:
                    gradePicker.show();
                    break;
                case R.id.tv_fllb:
                    categoryPicker.show();
                    break;

                case R.id.tv_start:
                    // The currently shown text is passed in as the selector's initial value, and
                    // only the first 16 characters of the returned time are kept for display.
                    TimeSelector startTimeSelector = new TimeSelector(rootView.getContext(), new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            tvStartTime.setText(time.substring(0, 16));
                        }
                    }, tvStartTime.getText().toString());
                    startTimeSelector.setTitle("开始时间");
                    startTimeSelector.show();
                    break;
                case R.id.tv_end:
                    // Mirrors the start selector, writing into the end-time view instead.
                    TimeSelector endTimeSelector = new TimeSelector(rootView.getContext(), new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            tvEndTime.setText(time.substring(0, 16));
                        }
                    }, tvEndTime.getText().toString());
                    endTimeSelector.setTitle("结束时间");
                    endTimeSelector.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 返回
     */
    private void closeFilter() {
        // Relies on this fragment having been added with the tag "filter", and hides any keyboard
        // the keyword field may have opened.
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.remove(manager.findFragmentByTag("filter"));
        ft.commit();
        AppUtils.hideKeyboard(getActivity());
    }

    /**
     * 将此次搜索条件设置应用
     */
    private void applyFilters(LawSearchBean filterBean) {

        filterBean.setKeyword(etKeyword.getText().toString());
        /**
         * 对应后台参数：filters
         */
        Map<String, String> filterMap = new HashMap<>();
        // Only non-empty codes become keys, so a picker left unselected adds nothing; with nothing
        // selected and no start time the map stays empty and filters is serialised as "{}".
        if (StringUtils.isNotEmpty(filterBean.getSx())) {
            filterMap.put("law_timeliness", filterBean.getSx());
        }
        if (StringUtils.isNotEmpty(filterBean.getXldj())) {
            filterMap.put("law_effective_grade", filterBean.getXldj());
        }
        if (StringUtils.isNotEmpty(filterBean.getFllb())) {
            filterMap.put("sub_category", filterBean.getFllb());
        }
        String start = tvStartTime.getText().toString();
        String end = tvEndTime.getText().toString();
        // The date range is driven by the start time: an end time without a start time adds no
        // range at all.
        if (StringUtils.isNotEmpty(start)) {
            Date startDate = DeviceUtils2.parseDate(start, 1);
            Date endDate = DeviceUtils2.parseDate(end, 1);
            String startString = DateUtils.formatDate(startDate);
            String endString = DateUtils.formatDate(endDate);
            // When both dates format, the value is "[start TO end]"; when only the end formats to
            // null, today's date becomes the upper bound; when the start formats to null, no range
            // key is added.
            if (startString != null && endString != null) {
                filterMap.put("last_modified_udef", "[" + startString + " TO " + endString + "]");
            } else if (startString != null && endString == null) {
                filterMap.put("last_modified_udef", "[" + startString + " TO " + DateUtils.formatDate(new Date()) + "]");
            }
        }

        // Serialised with fastjson; HashMap gives no fixed key order in the resulting JSON.
        filterBean.setFilters(JSON.toJSONString(filterMap));
    }

    /**
     * 初始化筛选项的选择dialog
     */
    private void initPickers() {
        // options1 is the row index into timelinessItems; the other two indices are unused because
        // only one level of options is set.
        timelinessPicker = new OptionsPickerView.Builder(rootView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvTimeliness.setText(timelinessItems.get(options1).getMc());
                filterBean.setSx(timelinessItems.get(options1).getBh());
            }
        })
                .setTitleText("时效性")
                .build();
        timelinessPicker.setPicker(timelinessItems);

        gradePicker = new OptionsPickerView.Builder(rootView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvEffectGrade.setText(gradeItems.get(options1).getMc());
                filterBean.setXldj(gradeItems.get(options1).getBh());
            }
        })
                .setTitleText("效力等级")
                .build();
        gradePicker.setPicker(gradeItems);

        categoryPicker = new OptionsPickerView.Builder(rootView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvLawCategory.setText(categoryItems.get(options1).getMc());
                filterBean.setFllb(categoryItems.get(options1).getBh());
            }
        })
                .setTitleText("法律类别")
                .build();
        categoryPicker.setPicker(categoryItems);
    }

    @Override
    public void initData() {
        // A fresh bean each time initData runs, so it starts with no earlier picker codes, keyword
        // or filters.
        filterBean = new LawSearchBean();

        BussinessConstant.initSxData(timelinessItems);//时效性
        BussinessConstant.initXldjData(gradeItems);//效力等级
        BussinessConstant.initFllbData(categoryItems);//法规类别

    }

    @Override
    public void initView() {
        imgBack = rootView.findViewById(R.id.img_back);
        btnConfirm = rootView.findViewById(R.id.btn_confirm);
        etKeyword = rootView.findViewById(R.id.et_gjz);
        tvTimeliness = rootView.findViewById(R.id.tv_sxx);
        tvEffectGrade = rootView.findViewById(R.id.tv_xldj);
        tvLawCategory = rootView.findViewById(R.id.tv_fllb);
        tvStartTime = rootView.findViewById(R.id.tv_start);
        tvEndTime = rootView.findViewById(R.id.tv_end);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned first because initView, initPickers and the time selectors all look
        // views up or take a Context through it.
        rootView = inflater.inflate(R.layout.fragment_law_filter, container, false);
        // 初始化
        super.init();
        // 事件分发
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Built here rather than in initData because the pickers need rootView's Context and the
        // lists filled there.
        initPickers();
    }

    @Override
    public void setListener() {
        imgBack.setOnClickListener(clickListener);
        btnConfirm.setOnClickListener(clickListener);
        tvTimeliness.setOnClickListener(clickListener);
        tvEffectGrade.setOnClickListener(clickListener);
        tvLawCategory.setOnClickListener(clickListener);
        tvStartTime.setOnClickListener(clickListener);
        tvEndTime.setOnClickListener(clickListener);
    }

}
