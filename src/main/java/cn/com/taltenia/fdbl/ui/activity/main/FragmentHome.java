/*
 * Home tab that sends taps on its entry tiles to other screens and runs a rotating ad banner. Most
 * tile clicks in onClick record a usage statistic, an operation log entry or both before starting
 * their activity. The search box first fetches a law page URL from the server and appends the
 * keyword to it. Banner data goes from loadAdList to adListHandler, which filters the ad list,
 * encrypts it and stores it in SupervisionPrefs. refreshBanner then decrypts it, fills the three
 * index-aligned ad lists and hands them to the banner, or shows bundled images when nothing is
 * stored; onResume starts this cycle each time the page becomes visible.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.bean.BannerBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.activity.basx.CaseNotifyActivity;
import cn.com.taltenia.fdbl.ui.activity.lawsearch.LawActivity;
import cn.com.taltenia.fdbl.ui.activity.record.RecordListActivity;
import cn.com.taltenia.fdbl.ui.activity.record.fastRecord.FastCreateRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.recordtemplate.TemplateHomeActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.WebWindowActivity;
import cn.com.taltenia.fdbl.ui.activity.wanted.WantedCheckActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaCyWsActivity;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.AesUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.widget.BllxPicker;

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
 * 首页
 */
public class FragmentHome extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated root of the tab; every findViewById and every Intent context in this class go
     * through it, so it is assigned in onCreateView before init() is called.
     */
    private View rootView;
    private ConvenientBanner banner;
    private ImageView notifyIcon;
    private EditText searchInput;
    /**
     * Banner image URLs, ad target URLs and ad titles. fillAdLists rebuilds all three together, so
     * index i in each refers to the same ad, and itemClickListener relies on that.
     */
    public List<String> adImageUrls = new ArrayList<>();
    public List<String> adTargetUrls = new ArrayList<>();
    public List<String> adTitles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params declared on the XML root are not
        // applied at this point.
        rootView = inflater.inflate(R.layout.tab_fragment_home, null);
        init();
        return rootView;
    }

    @Override
    public void initView() {

        // onResume and onPause call startTurning and stopTurning on this view, so it has to be
        // found here.
        banner = (ConvenientBanner) rootView.findViewById(R.id.home_banner);

        rootView.findViewById(R.id.img_law_search).setOnClickListener(this);
        searchInput = rootView.findViewById(R.id.et_law_search);

        notifyIcon = rootView.findViewById(R.id.btn_notify);

        // Every tile and button shares this fragment as its click listener; onClick dispatches on
        // the view id.
        rootView.findViewById(R.id.tv_fdss).setOnClickListener(this); //法度搜索
        rootView.findViewById(R.id.tv_zncf).setOnClickListener(this); //智能处罚
        rootView.findViewById(R.id.tv_baqx).setOnClickListener(this);
        rootView.findViewById(R.id.tv_ryhc).setOnClickListener(this); //人员核查
        rootView.findViewById(R.id.btn_back).setOnClickListener(this); // 返回按钮
        rootView.findViewById(R.id.tv_xzbl).setOnClickListener(this);
        rootView.findViewById(R.id.tv_kjbl).setOnClickListener(this); //快记笔录
        rootView.findViewById(R.id.tv_wdbl).setOnClickListener(this); //我的笔录
        rootView.findViewById(R.id.tv_wdmb).setOnClickListener(this); //我的模板
        rootView.findViewById(R.id.tv_xcba).setOnClickListener(this); //现场办案

        notifyIcon.setOnClickListener(this);

    }

    /**
     * Nothing is loaded here. The banner and the notification icon are refreshed in onResume
     * instead, so they update each time the tab is shown again.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Auto-scrolls the banner every 5000 ms (5 s) while the page is visible; onPause stops it.
        banner.startTurning(5000);

        updateNotifyIcon();

        // Requests the ad list asynchronously. The response arrives in adListHandler, which saves
        // it and refreshes the banner a second time.
        loadAdList();

        // Runs before the request returns, so the banner first shows the ads stored by an earlier
        // load, or the bundled images when none are stored.
        refreshBanner();

    }

    @Override
    public void onPause() {
        super.onPause();

        banner.stopTurning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBusUtils.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering makes MessageEvent receive posted BaseEvents; onDestroy undoes it.
        EventBusUtils.register(this);
    }

    /**
     * Called on the main thread for each posted BaseEvent. Only NOTIFY_UPDATE is acted on, by
     * redrawing the icon from the stored warning flag; other event types pass through the switch
     * unhandled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case BaseJsonEvent.EventType.NOTIFY_UPDATE:
                updateNotifyIcon(); //更新通知信息按钮
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Most cases first record what was tapped, then open the target. Statistics calls pass a
        // category, an entry name, the click event type, the current user id, no extra payload and
        // the current time. tv_wdbl writes only an operation log, and btn_back records nothing.
        switch (view.getId()) {
            case R.id.img_law_search:

                // Search icon: records the click, then searchLaw checks the keyword and runs the
                // URL lookup.
                StatisticsUploader.saveStatistics(DataStatisticsEnum.SEARCH.getName(),
                        DataStatisticsEnum.SEARCH_BOX.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(),
                        null,
                        DeviceUtils2.getCurrentTime(1));

                searchLaw();
                break;

            case R.id.tv_fdss: //点击法度搜索

                StatisticsUploader.saveStatistics(DataStatisticsEnum.SEARCH.getName(),
                        DataStatisticsEnum.FDSS.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(),
                        null,
                        DeviceUtils2.getCurrentTime(1));

                // Also writes an operation log entry for the law query module, on top of the
                // statistic.
                OperationLogger.logSimpleOperation(LogModuleEnum.LawQuery.getValue(),
                        LogOpertionEnum.QUERY.getValue(), "1");

                Intent intent = new Intent(rootView.getContext(), LawActivity.class);
                intent.putExtra("title", "法度搜索");
                startActivity(intent);
                break;

            case R.id.tv_zncf:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.ZNCF.getName(),
                        DataStatisticsEnum.ENTRIES_CLICKS.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(),
                        null,
                        DeviceUtils2.getCurrentTime(1));

                Intent tabIntent = new Intent(rootView.getContext(), TabZhiNengChufaActivity.class);
                tabIntent.putExtra("title", "智能处罚");
                startActivity(tabIntent);
                break;

            case R.id.tv_baqx:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.BAQX.getName(),
                        DataStatisticsEnum.ENTRIES_CLICKS.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(),
                        null,
                        DeviceUtils2.getCurrentTime(1));

                Intent intentBaqx = new Intent(rootView.getContext(), CaseNotifyActivity.class);
                startActivity(intentBaqx);
                break;

            case R.id.tv_ryhc:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.RYHC.getName(),
                        DataStatisticsEnum.ENTRIES_CLICKS.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(),
                        null,
                        DeviceUtils2.getCurrentTime(1));
                //人员核查
                Intent intentRyhc = new Intent(rootView.getContext(), WantedCheckActivity.class);
                intentRyhc.putExtra("tjhc", true);
                startActivity(intentRyhc);
                break;

            case R.id.btn_back:
                Intent intentBack = new Intent(rootView.getContext(), MineActivity.class);
                startActivity(intentBack);
                break;

            case R.id.tv_xzbl:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(),
                        DataStatisticsEnum.ENTRIES_CLICKS.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(),
                        null,
                        DeviceUtils2.getCurrentTime(1));

                // Opens the record type picker rather than a screen; the chosen type starts a
                // record through showBllxPicker's callback.
                showBllxPicker();
                break;

            case R.id.tv_kjbl:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.KJBL.getName(),
                        DataStatisticsEnum.ENTRIES_CLICKS.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(),
                        null,
                        DeviceUtils2.getCurrentTime(1));

                Intent kjblIntent = new Intent(rootView.getContext(), FastCreateRecordActivity.class);
                startActivity(kjblIntent);
                break;
            case R.id.tv_wdbl:
                OperationLogger.logSimpleOperation(LogModuleEnum.MyBilu.getValue(),
                        LogOpertionEnum.ENTER.getValue(), "1");
                Intent wdblIntent = new Intent(rootView.getContext(), RecordListActivity.class);
                startActivity(wdblIntent);
                break;
            case R.id.tv_wdmb:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.WDMB.getName(),
                        DataStatisticsEnum.ENTRIES_CLICKS.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(),
                        null,
                        DeviceUtils2.getCurrentTime(1));

                OperationLogger.logSimpleOperation(LogModuleEnum.BiluTpl.getValue(),
                        LogOpertionEnum.ENTER.getValue(), "1");
                TemplateHomeActivity.start(getActivity(), false);
                break;
            case R.id.tv_xcba:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.XCBN.getName(),
                        DataStatisticsEnum.ENTRIES_CLICKS.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(),
                        null,
                        DeviceUtils2.getCurrentTime(1));

                Intent xcbaIntent = new Intent(rootView.getContext(), XcbaCyWsActivity.class);
                startActivity(xcbaIntent);
                break;
        }
    }

    /**
     * Checks the typed keyword, then asks the server for the law plugin URL and opens LawActivity
     * on that URL with the keyword appended. An empty keyword shows a toast and sends no request.
     */
    private void searchLaw() {

        // The keyword is trimmed first, so input made only of spaces counts as empty.
        if (!StringUtils.isNotEmpty(searchInput.getText().toString().trim())) {
            ToastUtils.showShortToast("关键字不能为空。");
            return;
        }

        ResultHandler callback = new ResultHandler(getActivity()) {
            @Override
            public void onHandle(ResultMap resultMap) {
                // Only status "0" opens the search page; any other status ends silently here.
                if (resultMap.getStatus().equals("0")) {
                    //解析 URL
                    String url = resultMap.getData().getString("lawPluginUrl");

                    // Turns the plugin's index page URL into its search page. replace changes
                    // every occurrence of "index", so for example ".../index.html" becomes
                    // ".../search.html".
                    url = url.replace("index", "search");

                    //关键字 转url编码
                    String searchKey = searchInput.getText().toString().trim();
                    // The keyword is read again inside the callback, so any text edited while the
                    // request was pending is what gets searched. The encoded form, not the raw
                    // text, goes into the JSON below.
                    searchKey = StringUtils.urlEncode(searchKey);

                    // The query follows '#' as a JSON object: data type and module flfg, module
                    // type 12, page 0 with 10 per page, and the encoded keyword. For the keyword
                    // abc, the URL ends with "keyWord":"abc"}.
                    String param = "#{\"dataType\":\"flfg\",\"moduleType\":\"12\",\"page\":0,\"pageSize\":10,\"module\":\"flfg\",\"keyWord\":\"" + searchKey + "\"}";
                    url += param;

                    Intent searchIntent = new Intent(getActivity(), LawActivity.class);
                    searchIntent.putExtra("title", getResources().getString(R.string.fdss));
                    searchIntent.putExtra("lawSearchUrl", url);
                    startActivity(searchIntent);
                }
            }
        };
        // The request starts here, and its result comes back only through callback.
        BiluApiService apiService = new BiluApiService(callback);
        apiService.getLawUrl();
    }

    /**
     * Chooses the icon from the stored message warning flag: the new-message icon when the flag is
     * set, the plain icon otherwise.
     */
    private void updateNotifyIcon() {
        if (SupervisionPrefs.getMessageWarn()) {
            notifyIcon.setImageResource(R.mipmap.icon_notify_new);
        } else {
            notifyIcon.setImageResource(R.mipmap.icon_notify);
        }
    }

    /**
     * Opens a tapped ad in WebWindowActivity. The bounds check matters because adTargetUrls is
     * cleared while bundled images are shown: with an empty list, position 0 fails 0 < 0 and the
     * tap is ignored. Ads with an empty target URL are neither opened nor counted.
     * adTitles.get(position) is in range because fillAdLists adds to both lists in the same step.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {

            if (position < adTargetUrls.size() && !StringUtils.isEmpty(adTargetUrls.get(position))) {

                // 页面打点
                StatisticsUploader.saveStatistics(DataStatisticsEnum.HOMEPAGE_ADS.getName(),
                        DataStatisticsEnum.ADVERTISING_CLICKS.getName(),
                        DataStatisticsEnum.BROWSE_EVENT.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(),
                        StatisticsUploader.toJsonString(DataStatisticsEnum.GGMC.getName(), adTitles.get(position)),
                        DeviceUtils2.getCurrentTime(1));

                Intent intent = new Intent(getActivity(), WebWindowActivity.class);
                intent.putExtra("url", adTargetUrls.get(position));
                FragmentHome.this.startActivity(intent);
            }
        }
    };

    /**
     * Handles the ad list response. It keeps only ads with a non-empty picture MD5, stores the
     * JSON of the kept list encrypted in SupervisionPrefs, and redraws the banner if the fragment
     * is still attached.
     */
    ResultHandler adListHandler = new ResultHandler(getActivity()) {

        @Override
        public void onHandle(ResultMap resultMap) {

            if (resultMap.getStatus().equals("0")) {

                List<BannerBean> adPictList = JSON.parseArray(resultMap.getData().getString("adPicList"), BannerBean.class);
                List<BannerBean> newBannerList = new ArrayList<>();
                for (BannerBean ad: adPictList) {
                    // Ads without a picture MD5 are dropped before saving, so refreshBanner never
                    // sees them; for example, if one of three ads has an empty MD5, only two are
                    // stored.
                    if (!StringUtils.isEmpty(ad.getPicMd5())) {
                        newBannerList.add(ad);
                    }
                }
                // Replaces the previous cache. refreshBanner decrypts it with the same key string.
                SupervisionPrefs.setBanners(AesUtils.encrypt("CACHE_KEY_PLACEHOLDER", JSON.toJSONString(newBannerList)));

                if (isAdded()) { // a page left meanwhile shows the stored ads when it comes back
                    refreshBanner();
                }
            }
        }
    };

    /**
     * Starts the ad request; the service reports the result to adListHandler.
     */
    private void loadAdList() {

        BiluApiService apiService = new BiluApiService(adListHandler);
        apiService.loadHomePageAdPicList();

    }

    /**
     * Rebuilds the banner from the cached ad list. With no cache or an empty list it shows the
     * three bundled images and sets no click listener; otherwise it shows network images and wires
     * up itemClickListener. In both cases the banner height comes from the first bundled image.
     */
    public void refreshBanner() {

        Integer[] localImages = new Integer[]{R.mipmap.bg_banner_3, R.mipmap.bg_banner_2, R.mipmap.bg_banner_1};

        // Reads the list that adListHandler saved, so ads from an earlier load appear before the
        // new request returns.
        String bannersJson = AesUtils.decrypt("CACHE_KEY_PLACEHOLDER", SupervisionPrefs.getBanners());

        List<BannerBean> adPictList = JSON.parseArray(bannersJson, BannerBean.class);

        //无广告数据时显示本地图片
        if (adPictList == null || adPictList.size() == 0) {
            // Clearing the target URLs makes itemClickListener's bounds check fail at every
            // position, so any tap that reaches it is ignored while bundled images are shown.
            adTargetUrls.clear();
            List<Integer> localImageList = Arrays.asList(localImages);
            banner.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public ImageHolder createHolder() {
                            return new ImageHolder();
                        }
                    },
                    localImageList)
                    //设置指示器图标
                    .setPageIndicator(new int[]{R.mipmap.icon_dot, R.mipmap.icon_dot_forcus});

        } else {

            // Rebuilds adImageUrls, adTargetUrls and adTitles before setPages reads adImageUrls.
            fillAdLists(adPictList);

            //网络图片
            banner.setPages(new CBViewHolderCreator() {
                @Override
                public NetworkImageHolder createHolder() {
                    return new NetworkImageHolder();
                }
            }, adImageUrls)
                    //设置指示器图标
                    .setPageIndicator(new int[]{R.mipmap.icon_dot, R.mipmap.icon_dot_forcus})
                     //设置点击监听事件
                    .setOnItemClickListener(itemClickListener);
        }

        //设置banner高度
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), localImages[0]);
        // Pixel height of bg_banner_3 as decoded for this screen's density. Every banner, network
        // or bundled, gets this fixed height, and the FIT_XY holders stretch their images to fit
        // it.
        int height = bitmap.getHeight();
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.height = height;
        banner.setLayoutParams(bannerParams);
    }

    /**
     * Replaces the three ad lists with new ones and fills them in the same order, so entry i of
     * each belongs to one ad. An image URL is the base URL from SupervisionPrefs followed by the
     * ad's picUrl; for example, base B and picUrl P give B followed directly by P.
     */
    private void fillAdLists(List<BannerBean> adPictList) {

        // New list objects are created rather than cleared, so the list handed to the banner
        // earlier is left unchanged.
        adImageUrls = new ArrayList<>();
        adTargetUrls = new ArrayList<>();
        adTitles = new ArrayList<>();

        for (BannerBean ad: adPictList
        ) {
            // Same MD5 filter as adListHandler, so every entry stored by that handler passes it.
            if (!StringUtils.isEmpty(ad.getPicMd5())) {
                adImageUrls.add(SupervisionPrefs.getBatUrl() + ad.getPicUrl());
                adTargetUrls.add(ad.getTargetUrl());
                adTitles.add(ad.getTitle());
            }
        }
    }

    /**
     * 网络加载图片
     */
    private class NetworkImageHolder implements Holder<String> {
        /**
         * One ImageView per holder, created in createView. UpdateUI draws into it, so createView
         * must run first.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.bg_banner_2);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            loadImage(context, position, data);
        }

        public void loadImage(Context context, final int position, String url) {
            // Skips the in-memory cache but keeps images on disk (DiskCacheStrategy.ALL), so
            // repeat loads can come from disk instead of the network.
            Glide.with(context).
                    load(url).
                    skipMemoryCache(true). //跳过内存缓存
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(imageView);
        }
    }

    /**
     * 本地加载图片
     */
    private class ImageHolder implements Holder<Integer> {
        /**
         * Same single-view pattern as NetworkImageHolder; here the data is a drawable resource id
         * from refreshBanner's localImages.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, Integer data) {
            setImage(context, position, data);
        }

        public void setImage(Context context, final int position, Integer id) {
            imageView.setImageResource(id);
        }
    }

    /**
     * Only the chosen type code is passed on to DicUtils.startRecordActivity under
     * "bllx_create"; typeName is not used.
     */
    private void showBllxPicker() {
        BllxPicker bllxPicker = new BllxPicker(getContext());
        bllxPicker.setBllxPickerCallBackListener(new BllxPicker.BllxPickerCallBackListener() {
            @Override
            public void bllxInfo(String typeCode, String typeName) {
                DicUtils.startRecordActivity(getContext(), "bllx_create", typeCode, null);
            }
        });
        bllxPicker.show();
    }

}
