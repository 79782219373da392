/*
 * Shows the old and new text of a law side by side in a paging view. initData reads the
 * newInstance arguments. With empty updates each side becomes a single page. Otherwise both texts
 * are parsed as JSON arrays of LawItemBean and each item's getNr value becomes one page. In that
 * item mode the pilot button opens or closes a LawItemFragment tagged "items"; picking an entry
 * there posts a CHANGE_LAWITEM event, which MessageEvent receives on the main thread to move the
 * pager. The fragment joins the event bus in onStart and leaves it in onDestroy.
 */
package cn.com.taltenia.fdbl.ui.fragment.lawsearch;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.LawItemBean;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.adapter.LawComparePagerAdapter;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.baiiu.loopviewpager.vp.AutoLoopViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>通用法律直接对比条文</p>
 *
 */

public class LawCompareFragment extends BaseFragment {

    /**
     * Inflated in onCreateView; initView looks up every child view inside it, so it must be
     * assigned before those lookups run.
     */
    private View              rootView;
    private ImageView         backButton;
    private TextView          titleView;
    private RelativeLayout    pilotButton;
    private ImageView         showImage;
    private AutoLoopViewPager viewPager;

    /**
     * Filled from the arguments in initData; updates also picks the display mode and is later
     * handed unchanged to LawItemFragment.
     */
    private String         lawName;
    private String         updates;
    /**
     * Parsed only in item mode; in plain-text mode both lists stay null.
     */
    private List<LawItemBean> oldLaws;
    private List<LawItemBean> newLaws;

    /**
     * updates is stored under "updates". If it is empty, oldLaw and newLaw are plain
     * texts. Otherwise they are JSON arrays of LawItemBean, and updates is the JSON string list
     * passed to LawItemFragment.
     */
    public static LawCompareFragment newInstance(String lawName, String oldLaw, String newLaw, String updates) {
        LawCompareFragment fragment = new LawCompareFragment();
        Bundle args = new Bundle();
        args.putString("lawName", lawName);
        args.putString("oldLaw", oldLaw);
        args.putString("newLaw", newLaw);
        args.putString("updates", updates);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The event position is the index selected in LawItemFragment's tag list. The icon is reset to
     * icon_asc because that fragment goes back right after posting, so the list is closed again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {
        switch (baseEvent.getEventType()) {
            case BaseJsonEvent.EventType.CHANGE_LAWITEM:
                viewPager.setCurrentItem(baseEvent.getPosition(), true);
                showImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.icon_asc));
                break;
        }
    }

    @Override
    public void initData() {
        // Empty JSON arrays are the fallback used when the fragment has no arguments.
        String oldLaw = "[]";
        String newLaw = "[]";
        if (getArguments() != null) {
            lawName = getArguments().getString("lawName");
            updates = getArguments().getString("updates");
            oldLaw = getArguments().getString("oldLaw");
            newLaw = getArguments().getString("newLaw");
        }
        titleView.setText(lawName);

        List<String> oldTextList = new ArrayList<>();
        List<String> newTextList = new ArrayList<>();
        // Plain-text mode: each side is one page holding the whole text. The item list button is
        // hidden because there is nothing to choose from.
        if (StringUtils.isEmpty(updates)) {

            oldTextList.add(oldLaw);
            newTextList.add(newLaw);

            pilotButton.setVisibility(View.GONE);
        } else {
            // Item mode: the i-th old and i-th new items land at index i of their lists. For
            // example, three items on each side give three strings per list, and a CHANGE_LAWITEM
            // with position 2 moves the pager to index 2.
            oldLaws = JSON.parseArray(oldLaw, LawItemBean.class);
            newLaws = JSON.parseArray(newLaw, LawItemBean.class);

            for (LawItemBean item : oldLaws) {
                oldTextList.add(item.getNr());
            }
            for (LawItemBean item : newLaws) {
                newTextList.add(item.getNr());
            }
        }

        LawComparePagerAdapter pagerAdapter = new LawComparePagerAdapter(getFragmentManager(), oldTextList, newTextList);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void initView() {
        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        titleView = (TextView) rootView.findViewById(R.id.text_title);
        pilotButton = (RelativeLayout) rootView.findViewById(R.id.pilot_btn_show);
        showImage = (ImageView) rootView.findViewById(R.id.pilot_image_show);
        viewPager = (AutoLoopViewPager) rootView.findViewById(R.id.compare_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lawcompare, container, false);
        super.init();
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        pilotButton.setOnClickListener(clickListener);
    }

    /**
     * Back closes every fragment through removeAllFragment, not only this one.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    removeAllFragment(getFragmentManager());
                    break;
                case R.id.pilot_btn_show:

                    // The "items" tag decides the toggle. When it is absent the list is closed, so
                    // it is added into center_fragment and the icon becomes icon_desc. When it is
                    // present, goBack closes it and the icon returns to icon_asc.
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    Fragment fragment = fragmentManager.findFragmentByTag("items");
                    if (fragment == null) {
                        LawItemFragment itemFragment = LawItemFragment.newInstance(updates);
                        addFragment(fragmentManager,R.id.center_fragment,itemFragment,"items");
                        showImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.icon_desc));
                    } else {
                        goBack(fragmentManager);
                        showImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.icon_asc));
                    }
                    ft.commit();

                    break;
                default:
                    break;
            }
        }
    };
}
