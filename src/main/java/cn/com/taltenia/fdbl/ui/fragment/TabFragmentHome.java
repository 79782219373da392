/*
 * Builds the home tab: a carousel of three bundled images, a four-entry icon grid that opens
 * feature screens, the user's unit name, a notification icon and a button that opens a three-level
 * record-type picker. DicHelper fills three nested lists for the picker. The chosen item codes
 * from all three levels are joined into the lxbh extra passed to EditRecordActivity. Event type 21
 * refreshes the notification icon and type 15 replaces the unit text. The carousel turns only
 * between onResume and onPause.
 */
package cn.com.taltenia.fdbl.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.system.DicHelper;
import cn.com.taltenia.fdbl.ui.adapter.IconGridAdapter;
import cn.com.taltenia.fdbl.ui.activity.lawsearch.LawActivity;
import cn.com.taltenia.fdbl.ui.activity.record.EditRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.record.RecordListActivity;
import cn.com.taltenia.fdbl.ui.activity.recordtemplate.TemplateListActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.MessageListActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.UserUnitInfoActivity;
import cn.com.taltenia.fdbl.ui.activity.wanted.WantedCheckActivity;
import cn.com.taltenia.fdbl.ui.helper.AuthCheckUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.UserPrefs;
import cn.com.taltenia.fdbl.utils.LogUtils;
import cn.com.taltenia.fdbl.widget.ScroolGridView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页主体面板
 */
public class TabFragmentHome extends BaseFragment {
    private View rootView;

    private ConvenientBanner banner;
    private ScroolGridView gridView;
    private LinearLayout xjblButton;
    private ImageView notifyButton;
    private TextView unitText;

    private IconGridAdapter gridAdapter;
    private OptionsPickerView picker;

    /**
     * titleResIds and iconResIds are parallel arrays. A grid position equals the array index,
     * which GridItemClickListener maps through its constants 0 to 3, so adding an entry also needs
     * a new case there.
     */
    private int[] titleResIds = new int[]{R.string.wdbl, R.string.wdmb, R.string.zthc, R.string.fgcx};
    private int[] iconResIds = new int[]{R.mipmap.icon_main_wdbl, R.mipmap.icon_main_wdmb, R.mipmap.icon_main_zthc, R.mipmap.icon_main_fgcx};

    /**
     * The three lists are nested in parallel: secondLevelItems.get(i) holds the children of
     * firstLevelItems.get(i), and thirdLevelItems.get(i).get(j) holds the children of that
     * second-level item. onOptionsSelect indexes them the same way.
     */
    private ArrayList<IPickerDicBean> firstLevelItems = new ArrayList<>();
    private ArrayList<ArrayList<IPickerDicBean>> secondLevelItems = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<IPickerDicBean>>> thirdLevelItems = new ArrayList<>();

    /**
     * Must run after DicHelper.fillPickerData, because setPicker receives the already filled
     * lists.
     */
    private void initPicker() {
        picker = new OptionsPickerView.Builder(this.rootView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Concatenates the bh codes of the three selected levels; for example, codes "01",
                // "02" and "03" give "010203".
                String code = firstLevelItems.get(options1).getBh() + secondLevelItems.get(options1).get(options2).getBh() +
                        thirdLevelItems.get(options1).get(options2).get(options3).getBh();

                Intent intent = new Intent(rootView.getContext(), EditRecordActivity.class);
                intent.putExtra("lxbh", code);
                startActivity(intent);
            }
        }).setTitleText("笔录类型").build();

        picker.setPicker(firstLevelItems, secondLevelItems, thirdLevelItems);
    }

    /**
     * 更新消息通知图标
     */
    private void updateNotifyIcon() {
        // The icon depends only on the stored new-message flag; this runs on resume and whenever a
        // type-21 event arrives.
        if (UserPrefs.hasNewMessage()) {
            notifyButton.setImageResource(R.mipmap.icon_notify_new);
        } else {
            notifyButton.setImageResource(R.mipmap.icon_notify);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment_home, null);
        super.init();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        // Type 21 refreshes the notification icon, type 15 shows the event's content as the unit
        // name, and all other types are ignored.
        switch (event.getEventType()) {
            case 21: {
                this.updateNotifyIcon();
                break;
            }
            case 15: {
                unitText.setText(event.getContent());
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here and starting in onResume keeps the carousel turning only while the tab is
        // visible.
        banner.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages advance every 5000 ms. Refreshing the icon on resume shows any messages that
        // arrived while the tab was hidden.
        banner.startTurning(5000);
        this.updateNotifyIcon();
    }

    @Override
    public void initView() {
        banner = rootView.findViewById(R.id.home_banner);
        gridView = rootView.findViewById(R.id.home_gridView);
        xjblButton = rootView.findViewById(R.id.btn_xjbl);
        notifyButton = rootView.findViewById(R.id.btn_notify);
        unitText = rootView.findViewById(R.id.home_unit);
    }

    @Override
    public void initData() {
        UserInfoBean userInfoBean = UserPrefs.getUserInfo();
        // The unit name comes from the cached user info until a type-15 event replaces it.
        unitText.setText(userInfoBean.getCaseDeptName());

        gridAdapter = new IconGridAdapter(rootView.getContext(), titleResIds, iconResIds);
        gridView.setAdapter(gridAdapter);

        //加载本地图片
        Integer imageUrls[] = new Integer[]{R.mipmap.bg_banner_3, R.mipmap.bg_banner_2, R.mipmap.bg_banner_1};
        List<Integer> urls = Arrays.asList(imageUrls);

        banner.setPages(new CBViewHolderCreator<IconHolder>() {
            @Override
            public IconHolder createHolder() {
                return new IconHolder();
            }
        }, urls).setPageIndicator(new int[]{R.mipmap.icon_dot, R.mipmap.icon_dot_forcus});

        //设置高度
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageUrls[0]);
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(-1, -2);
        lp.height = bitmap.getHeight();
        banner.setLayoutParams(lp);

        // Filling the picker lists must happen before initPicker hands them to the picker.
        DicHelper.fillPickerData(firstLevelItems, secondLevelItems, thirdLevelItems);
        initPicker();
    }

    @Override
    public void setListener() {
        gridView.setOnItemClickListener(new GridItemClickListener());
        xjblButton.setOnClickListener(clickListener);
        notifyButton.setOnClickListener(clickListener);
        unitText.setOnClickListener(clickListener);
    }

    /**
     * Maps grid positions to feature screens. Positions 0, 1 and 3 write a log entry before
     * opening their screen, while position 2 writes none and opens only when checkAuthWithFlag
     * returns true.
     */
    private class GridItemClickListener implements AdapterView.OnItemClickListener {
        private final int indexWdbl = 0;
        private final int indexWdmb = 1;
        private final int indexZthc = 2;
        private final int indexFgcx = 3;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent;
            switch (position) {
                case indexWdbl:
                    //日志记录
                    LogUtils.saveLog(LogModuleEnum.MyBilu.getValue(), LogOpertionEnum.ENTER.getValue(), "1");

                    intent = new Intent(view.getContext(), RecordListActivity.class);
                    startActivity(intent);
                    break;
                case indexWdmb:
                    //日志记录
                    LogUtils.saveLog(LogModuleEnum.BiluTpl.getValue(), LogOpertionEnum.ENTER.getValue(), "1");

                    intent = new Intent(view.getContext(), TemplateListActivity.class);
                    startActivity(intent);
                    break;
                case indexZthc:
                    if (AuthCheckUtils.checkAuthWithFlag(view.getContext(), true)) {
                        intent = new Intent(view.getContext(), WantedCheckActivity.class);
                        startActivity(intent);
                    }

                    break;
                case indexFgcx:
                    //日志记录
                    LogUtils.saveLog(LogModuleEnum.LawQuery.getValue(), LogOpertionEnum.QUERY.getValue(), "1");

                    intent = new Intent(view.getContext(), LawActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * One listener serves the three views wired in setListener, telling them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_notify:
                    MessageListActivity.start(getActivity());
                    break;
                case R.id.home_unit:
                    UserUnitInfoActivity.start(getActivity());
                    break;
                case R.id.btn_xjbl:
                    // The record-type picker opens only when checkAuth returns true; otherwise the
                    // tap has no further effect here.
                    if (AuthCheckUtils.checkAuth(rootView.getContext()))
                        picker.show();

                    break;
            }
        }
    };

    /**
     * Binds the bundled drawable resource ids directly to the ImageView, so no network or image
     * loader is involved.
     */
    private class IconHolder implements Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            setBannerImage(context, position, data);
        }

        public void setBannerImage(Context context, int position, Integer data) {
            imageView.setImageResource(data);
        }
    }
}
