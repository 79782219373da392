/*
 * Shows the updates list as numbered tags in a flow layout, one tag per entry, labelled 1, 2, 3
 * and so on. Entries equal to "1" get one background and all others another. Selection is limited
 * to one tag. Selecting a tag posts a CHANGE_LAWITEM event carrying the selected position, which
 * LawCompareFragment uses to move its pager, and then goes back.
 */
package cn.com.taltenia.fdbl.ui.fragment.lawsearch;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.utils.EventBusUtils;

import com.alibaba.fastjson.JSONArray;
import com.jar.flowlayout.FlowLayout;
import com.jar.flowlayout.NormalFlowLayout;
import com.jar.flowlayout.TagAdapter;
import com.jar.flowlayout.TagView;

import java.util.List;
import java.util.Set;

/**
 * <p>通用法律条文修改日志</p>
 *
 */

public class LawItemFragment extends BaseFragment {

    private View             rootView;
    private NormalFlowLayout flowLayout;
    /**
     * Parsed from the updates JSON string array in initData; the adapter reads this field on every
     * call.
     */
    private List<String>     items;

    public static LawItemFragment newInstance(String updates) {
        LawItemFragment lawItemFragment = new LawItemFragment();
        Bundle args = new Bundle();
        args.putString("updates", updates);
        lawItemFragment.setArguments(args);
        return lawItemFragment;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            String itemString = getArguments().getString("updates");
            // For example, "[\"1\",\"0\"]" gives two tags labelled "1" and "2", the first with
            // bg_item_radio_1 and the second with bg_item_radio_2.
            items = JSONArray.parseArray(itemString, String.class);
        }

        flowLayout.setTagAdapter(adapter);
        flowLayout.setDefaultMode(2);
        // At most one tag can be selected at a time.
        flowLayout.setmSelectedMax(1);
    }

    @Override
    public void initView() {
        flowLayout = (NormalFlowLayout) rootView.findViewById(R.id.layout_items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_law_items, container, false);
        super.init();
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void setListener() {
        flowLayout.setOnSelectListener(selectListener);
    }

    private NormalFlowLayout.OnSelectListener selectListener = new NormalFlowLayout.OnSelectListener() {

        @Override
        public void onSelected(Set<Integer> selectedList) {
            // goBack runs inside the loop, once after each posted position.
            for (Integer item : selectedList) {
                EventBusUtils.post(new BaseEvent(item, BaseJsonEvent.EventType.CHANGE_LAWITEM));
                goBack(getFragmentManager());
            }
        }

        @Override
        public void onCheckChanged(TagView tagView, int position, boolean isChecked) {

        }
    };

    // The adapter reads the items field directly; the constructor argument is still null here.
    TagAdapter<String> adapter = new TagAdapter(items) {
        @Override
        public int getCount() {
            // Reads the field rather than the constructor argument, so items must be set by
            // initData before the layout asks for tags.
            return items.size();
        }

        public String getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public View createTagView(FlowLayout parent, int position, String bean) {
            TextView tv = new TextView(rootView.getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.gather_text_2));
            // The background depends only on the entry's value: "1" selects bg_item_radio_1 and
            // anything else bg_item_radio_2. The label is position + 1 whatever the value.
            if (items.get(position).equals("1")) {
                tv.setBackgroundResource(R.drawable.bg_item_radio_1);
            } else {
                tv.setBackgroundResource(R.drawable.bg_item_radio_2);
            }
            tv.setText((position + 1) + "");
            return tv;
        }

        @Override
        public View getView(FlowLayout parent, int position, Object bean) {
            return createTagView(parent, position, (String) bean);
        }
    };
}
