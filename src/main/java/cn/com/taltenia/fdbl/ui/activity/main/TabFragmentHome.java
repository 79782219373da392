/*
 * Home tab fragment with a banner carousel, a four-item record menu grid, a law keyword search and
 * shortcut buttons to other screens. On each resume it starts the carousel, refreshes the
 * notification icon, asks the server for ad pictures and redraws the banner from whatever list is
 * cached in preferences. When the server callback arrives, it encrypts and caches the filtered
 * list and redraws again, so the banner first shows the previous cache and then the fresh one.
 * That encrypted cache is the only link between the network callback and refreshBanner. An
 * EventBus subscription, registered in onStart and removed in onDestroy, refreshes the
 * notification icon on NOTIFY_UPDATE events.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.content.Context;
import cn.com.taltenia.fdbl.utils.AesUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.bean.BannerBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.adapter.GridMenuAdapter;
import cn.com.taltenia.fdbl.ui.activity.basx.CaseNotifyActivity;
import cn.com.taltenia.fdbl.ui.activity.lawsearch.LawActivity;
import cn.com.taltenia.fdbl.ui.activity.record.RecordListActivity;
import cn.com.taltenia.fdbl.ui.activity.record.fastRecord.FastCreateRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.recordtemplate.TemplateListActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.MessageListActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.WebWindowActivity;
import cn.com.taltenia.fdbl.ui.activity.wanted.WantedCheckActivity;
import cn.com.taltenia.fdbl.ui.sensitive.PoliceCertCheck;
import cn.com.taltenia.fdbl.widget.BllxPicker;
import cn.com.taltenia.fdbl.widget.ScroolGridView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as click listener for its own buttons and as item listener for the menu grid. Both handlers
 * either build an Intent and start it at the end, or return early for actions that open no screen.
 */
public class TabFragmentHome extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;
    private ConvenientBanner bannerView;
    private ScroolGridView gridView;
    private EditText lawSearchInput;
    /**
     * Parallel arrays: index i of titles goes with index i of icons and with case i in
     * onItemClick, so reordering one means reordering all three.
     */
    private int[] menuTitles = {R.string.xzbl, R.string.kjbl, R.string.wdbl, R.string.wdmb};
    private int[] menuIcons = {R.mipmap.icon_main_zzbl, R.mipmap.icon_main_kjbl, R.mipmap.icon_main_wdbl, R.mipmap.icon_main_wdmb};
    private GridMenuAdapter menuAdapter;
    /**
     * Kept index-aligned with bannerUrls. Both are rebuilt together in fillBannerLists, so
     * carousel page n maps to target URL n.
     */
    public List<String> bannerPics = new ArrayList<String>();
    public List<String> bannerUrls = new ArrayList<String>();
    /**
     * Opens the tapped page's target URL in a web window. The bounds and empty checks skip pages
     * that have no target, for example after the local fallback has cleared bannerUrls.
     */
    private OnItemClickListener bannerClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (position < bannerUrls.size() && !StringUtils.isEmpty(bannerUrls.get(position))) {
                Intent intent = new Intent(getActivity(), WebWindowActivity.class);
                intent.putExtra("url", bannerUrls.get(position));
                startActivity(intent);
            }
        }
    };
    private ImageView notifyIcon;

    /**
     * Replaces both lists with new instances rather than clearing them. Each picture path gets the
     * base URL from preferences as a prefix. A banner with an empty picture checksum is dropped
     * from both lists at once, which keeps their indexes aligned.
     */
    private void fillBannerLists(List<BannerBean> banners) {
        bannerPics = new ArrayList<String>();
        bannerUrls = new ArrayList<String>();
        for (BannerBean bannerBean : banners) {
            if (!StringUtils.isEmpty(bannerBean.getPicMd5())) {
                bannerPics.add(SupervisionPrefs.getBatUrl() + bannerBean.getPicUrl());
                bannerUrls.add(bannerBean.getTargetUrl());
            }
        }
    }

    /**
     * Runs on the main thread, so it may touch views directly; all other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case BaseJsonEvent.EventType.NOTIFY_UPDATE:
                updateNotifyIcon();
                break;
            default:
                break;
        }
    }

    /**
     * 联网检索
     */
    private void searchLaw() {
        // The keyword is trimmed first, so whitespace-only input shows the toast and sends no
        // request.
        if (!StringUtils.isNotEmpty(lawSearchInput.getText().toString().trim())) {
            ToastUtils.showShortToast("关键字不能为空。");
            return;
        }
        // The search page address is not fixed. It is fetched from the server first, and the law
        // screen opens only when that call reports status "0".
        ResultHandler resultCallback = new ResultHandler(getActivity()) {
            @Override
            public void onHandle(ResultMap resultMap) {
                if (resultMap.getStatus().equals("0")) {
                    // String.replace swaps every occurrence of "index" for "search" in the plugin
                    // URL, not just the first. A fragment holding a JSON query for page 0 with 10
                    // results per page is then appended.
                    String lawSearchUrl = resultMap.getData().getString("lawPluginUrl").replace("index", "search");
                    String lawSearchFormat = "#{\"dataType\":\"flfg\",\"moduleType\":\"12\",\"page\":0,\"pageSize\":10,\"module\":\"flfg\",\"keyWord\":\"%s\"}";
                    // The keyword is read from the field again when the response arrives, not when
                    // the search started. It is URL-encoded before it goes between the quotes of
                    // the keyWord value.
                    String lawSearchArg = String.format(lawSearchFormat, StringUtils.urlEncode(lawSearchInput.getText().toString().trim()));
                    Intent intent = new Intent(getActivity(), LawActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.fdss));
                    intent.putExtra("lawSearchUrl", lawSearchUrl + lawSearchArg);
                    TabFragmentHome.this.startActivity(intent);
                }
            }
        };
        BiluApiService homeApi = new BiluApiService(resultCallback);
        homeApi.getLawUrl();
    }

    /**
     * Only starts the request. The result arrives in homePicCallback, which stores it and calls
     * refreshBanner.
     */
    private void loadHomePageAdPics() {
        BiluApiService homeApi = new BiluApiService(homePicCallback);
        homeApi.loadHomePageAdPicList();
    }

    /**
     * The icon follows the stored message-warning flag in preferences. It is called on resume and
     * on NOTIFY_UPDATE.
     */
    private void updateNotifyIcon() {
        if (SupervisionPrefs.getMessageWarn()) {
            notifyIcon.setImageResource(R.mipmap.icon_notify_new);
        } else {
            notifyIcon.setImageResource(R.mipmap.icon_notify);
        }
    }

    /**
     * On status "0" it keeps only banners with a non-empty picture checksum, serializes them to
     * JSON, encrypts them and stores them in preferences before redrawing. refreshBanner decrypts
     * that same value with the same key, so the two must change together. On any other status the
     * previous cache is left as is.
     */
    ResultHandler homePicCallback = new ResultHandler(getActivity()) {
        @Override
        public void onHandle(ResultMap map) {
            if (map.getStatus().equals("0")) {
                List<BannerBean> banners = JSON.parseArray(map.getData().getString("adPicList"), BannerBean.class);
                List<BannerBean> md5Banners = new ArrayList<BannerBean>();
                for (BannerBean bannerBean : banners) {
                    if (!StringUtils.isEmpty(bannerBean.getPicMd5())) {
                        md5Banners.add(bannerBean);
                    }
                }
                SupervisionPrefs.setBanners(((AesUtils.encrypt("CACHE_KEY_PLACEHOLDER", JSON.toJSONString(md5Banners)))));
                refreshBanner();
            }
        }
    };

    /**
     * 网络轮播图
     */
    private class UrlBannerHolder implements Holder<String> {
        /**
         * Each holder owns one ImageView. It is created in createView and reused by every UpdateUI
         * call for the page bound to this holder.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A bundled banner image stays visible until Glide delivers the remote picture.
            imageView.setImageResource(R.mipmap.bg_banner_2);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            loadImageUrl(context, position, data);
        }

        public void loadImageUrl(Context context, int position, String data) {
            // Skips the memory cache but keeps both source and transformed images on disk, so a
            // redraw reads from disk rather than the network.
            Glide.with(context)
                    .load(data)
                    .skipMemoryCache(true)         //跳过内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL)   //设置全部磁盘缓存
                    .into(imageView);
        }
    }

    /**
     * Shows the bundled fallback images when no remote banner is cached. It sets no placeholder
     * because the resource is shown at once.
     */
    private class ResourceBannerHolder implements Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            showImageRes(context, position, data);
        }

        public void showImageRes(Context context, int position, Integer data) {
            imageView.setImageResource(data);
        }
    }

    /**
     * Redraws the carousel from the encrypted cache, or from three bundled images when the cache
     * holds no banners. The fallback clears bannerUrls and installs no click listener of its own.
     * In both branches the banner height is then set to the pixel height of the first bundled
     * image, with the width matching the parent.
     */
    public void refreshBanner() {
        Integer[] localRes = {R.mipmap.bg_banner_3, R.mipmap.bg_banner_2, R.mipmap.bg_banner_1};
        String adPicsJson = AesUtils.decrypt("CACHE_KEY_PLACEHOLDER", SupervisionPrefs.getBanners());
        List<BannerBean> banners = JSON.parseArray(adPicsJson, BannerBean.class);
        // A missing or empty list takes the local fallback path.
        if (banners == null || banners.size() == 0) {
            bannerUrls.clear();
            List<Integer> localResList = Arrays.asList(localRes);
            bannerView.setPages(new CBViewHolderCreator() {
                @Override
                public ResourceBannerHolder createHolder() {
                    return new TabFragmentHome.ResourceBannerHolder();
                }
            }, localResList)
                    .setPageIndicator(new int[]{R.mipmap.icon_dot, R.mipmap.icon_dot_forcus});
        } else {
            fillBannerLists(banners);
            bannerView.setPages(new CBViewHolderCreator() {
                @Override
                public UrlBannerHolder createHolder() {
                    return new UrlBannerHolder();
                }
            }, bannerPics)
                    .setPageIndicator(new int[]{R.mipmap.icon_dot, R.mipmap.icon_dot_forcus})
                    .setOnItemClickListener(bannerClickListener);
        }
        // The height comes from a bundled bitmap, not from the remote pictures. The FIT_XY scale
        // type in both holders stretches every page to fill that height.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), localRes[0]);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = bitmap.getHeight();
        bannerView.setLayoutParams(layoutParams);
    }

    /**
     * Grid position i takes menuTitles[i] and menuIcons[i]; taps are routed to onItemClick.
     */
    @Override
    public void initData() {
        // 功能菜单
        menuAdapter = new GridMenuAdapter(rootView.getContext(), menuTitles, menuIcons);
        gridView.setAdapter(menuAdapter);
        gridView.setOnItemClickListener(this);
    }


    /**
     * Finds every view this fragment uses and wires the shortcut buttons to onClick. initData,
     * refreshBanner and the click handlers all read the fields set here.
     */
    @Override
    public void initView() {
        bannerView = rootView.findViewById(R.id.home_banner);
        gridView = rootView.findViewById(R.id.home_gridView);
        rootView.findViewById(R.id.img_law_search).setOnClickListener(this);
        lawSearchInput = rootView.findViewById(R.id.et_law_search);
        notifyIcon = rootView.findViewById(R.id.btn_notify);
        // 搜索
        rootView.findViewById(R.id.tv_fdss).setOnClickListener(this);
        // 智能处罚
        rootView.findViewById(R.id.tv_zncf).setOnClickListener(this);
        rootView.findViewById(R.id.tv_baqx).setOnClickListener(this);
        // 人员核查
        rootView.findViewById(R.id.tv_ryhc).setOnClickListener(this);
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        notifyIcon.setOnClickListener(this);
    }

    /**
     * Actions that open a screen set intent and break to the shared startActivity at the end. The
     * notification list, law search, a failed certificate check and unknown ids return before it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_back:
                intent = new Intent(rootView.getContext(), MineActivity.class);
                break;
            case R.id.btn_notify:
                MessageListActivity.start(getActivity());
                return;
            case R.id.tv_fdss:
                // Records a query operation in the operation log before opening the law screen.
                OperationLogger.logSimpleOperation(LogModuleEnum.LawQuery.getValue(), LogOpertionEnum.QUERY.getValue(), "1");
                intent = new Intent(rootView.getContext(), LawActivity.class);
                intent.putExtra("title", "示例搜索");
                break;
            case R.id.tv_zncf:
                intent = new Intent(rootView.getContext(), TabZhiNengChufaActivity.class);
                intent.putExtra("title", "智能处罚");
                break;
            case R.id.img_law_search:
                searchLaw();
                return;
            case R.id.tv_baqx:
                intent = new Intent(rootView.getContext(), CaseNotifyActivity.class);
                break;
            case R.id.tv_ryhc:
                // The person-check screen needs PoliceCertCheck to pass. The "tjhc" extra is
                // always true from here.
                if (new PoliceCertCheck().checkPoliceState(rootView.getContext(), true) == true) {
                    intent = new Intent(rootView.getContext(), WantedCheckActivity.class);
                    intent.putExtra("tjhc", true);
                } else
                    return;
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * rootView is assigned before super.init(), because every view lookup in this fragment goes
     * through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment_home, null);
        super.init();
        return rootView;
    }

    /**
     * Pairs with the EventBus registration made in onStart.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Positions follow menuTitles. 0 opens a record-type picker instead of a screen, 1 opens quick
     * record creation, and 2 and 3 log an entry event before opening the record list or the
     * template list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = null;
        switch (position) {
            case 0:
                showBllxPicker();
                return;
            case 1:
                intent = new Intent(view.getContext(), FastCreateRecordActivity.class);
                break;
            case 2:
                OperationLogger.logSimpleOperation(LogModuleEnum.MyBilu.getValue(), LogOpertionEnum.ENTER.getValue(), "1");
                intent = new Intent(view.getContext(), RecordListActivity.class);
                break;
            case 3:
                OperationLogger.logSimpleOperation(LogModuleEnum.BiluTpl.getValue(), LogOpertionEnum.ENTER.getValue(), "1");
                intent = new Intent(view.getContext(), TemplateListActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Stops auto-scrolling while the fragment is paused; onResume restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        bannerView.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages auto-advance every 5000 ms. The banner is redrawn from the cache at once, then
        // again when the ad request returns.
        bannerView.startTurning(5000);
        updateNotifyIcon();
        loadHomePageAdPics();
        refreshBanner();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }

    /**
     * The picked record-type code is passed to DicUtils with the "bllx_create" key to start the
     * record screen.
     */
    private void showBllxPicker() {
        BllxPicker picker = new BllxPicker(getContext());
        picker.setBllxPickerCallBackListener(new BllxPicker.BllxPickerCallBackListener() {
            @Override
            public void bllxInfo(String bllxCode, String bllxName) {
                // Opens the record screen for the chosen type.
                DicUtils.startRecordActivity(getContext(), "bllx_create", bllxCode, null);
            }
        });
        picker.show();
    }
}
