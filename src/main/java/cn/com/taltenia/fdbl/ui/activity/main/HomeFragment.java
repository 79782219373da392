/*
 * Builds the app's home tab: a rotating ad banner, a search box laid over the banner's lower edge,
 * a message bell and a grid of entry buttons. Most entry buttons record usage statistics or an
 * operation log before opening another screen. Ads come from BiluApiService, are filtered,
 * encrypted and cached in SupervisionPrefs, and refreshBanner always draws from that cache,
 * falling back to three bundled images when it is empty. Lifecycle methods drive the rest:
 * onResume starts rotation, refreshes the bell and VIP settings and may reload ads, onPause stops
 * rotation and samples permissions, and an EventBus subscription repaints the bell.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.ui.activity.systemset.MessageListActivity;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BannerBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.VipConfigBean;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.spxw.SpxwListActivity;
import cn.com.taltenia.fdbl.spxw.ali.DensityUtils;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.activity.basx.CaseNotifyActivity;
import cn.com.taltenia.fdbl.ui.activity.lawsearch.LawActivity;
import cn.com.taltenia.fdbl.ui.activity.main.search.SearchFardoActivity;
import cn.com.taltenia.fdbl.ui.activity.record.RecordListActivity;
import cn.com.taltenia.fdbl.ui.activity.record.fastRecord.FastCreateRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.recordtemplate.TemplateHomeActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.WebWindowActivity;
import cn.com.taltenia.fdbl.ui.activity.wanted.WantedCheckActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaCyWsActivity;
import cn.com.taltenia.fdbl.utils.AesUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.PermissionHelper;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.widget.BllxPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements View.OnClickListener{
    private View rootView;
    private PermissionHelper permissionChecker;
    /**
     * Whether storage and camera permissions were both held at the last onPause; false until the
     * first pause, so the first onResume skips the ad reload.
     */
    boolean permissionsGranted;

    ViewGroup searchBoxLayout;

    private ConvenientBanner banner;
    /**
     * These three lists are kept index-aligned by fillBannerLists: entry i of each describes
     * banner page i, which is how itemClickListener maps a clicked position to a target URL and a
     * title.
     */
    public List<String> bannerImageUrls = new ArrayList<>();
    public List<String> bannerTargetUrls = new ArrayList<>();
    public List<String> bannerTitles = new ArrayList<>();
    private ImageView notifyIcon;
    private TextView searchText;

    @Override
    public void onStart() {
        super.onStart();
        // Registers through EventBusUtils so MessageEvent receives posted events; the matching
        // unregister call is in onDestroy.
        EventBusUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept for the fragment's lifetime; initView and refreshBanner look up every
        // view they touch inside it.
        rootView = inflater.inflate(R.layout.tab_fragment_home, null);
        permissionChecker = new PermissionHelper(getActivity());

        super.init();
        return rootView;
    }

    @Override
    public void initView() {
        banner = (ConvenientBanner) rootView.findViewById(R.id.home_banner);
        searchBoxLayout = rootView.findViewById(R.id.vg_law_search);
        // The whole search container is the click target; its id vg_law_search opens the search
        // screen in onClick.
        searchBoxLayout.setOnClickListener(this);

        searchText = rootView.findViewById(R.id.et_law_search);
        notifyIcon = rootView.findViewById(R.id.btn_notify);

        rootView.findViewById(R.id.tv_fdss).setOnClickListener(this);
        rootView.findViewById(R.id.tv_zncf).setOnClickListener(this);
        rootView.findViewById(R.id.tv_baqx).setOnClickListener(this);
        rootView.findViewById(R.id.tv_ryhc).setOnClickListener(this);

        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_xzbl).setOnClickListener(this);
        rootView.findViewById(R.id.tv_kjbl).setOnClickListener(this);
        rootView.findViewById(R.id.tv_wdbl).setOnClickListener(this);
        rootView.findViewById(R.id.tv_wdmb).setOnClickListener(this);
        rootView.findViewById(R.id.tv_xcba).setOnClickListener(this);
        rootView.findViewById(R.id.tv_spxw).setOnClickListener(this);

        notifyIcon.setOnClickListener(this);

        // Requests fresh ads, then at once draws from whatever is already cached; when the request
        // succeeds, adHandler redraws from the updated cache.
        loadHomeAds();
        refreshBanner();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The btn_back view opens MineActivity rather than navigating back.
                startActivity(new Intent(rootView.getContext(), MineActivity.class));
                break;
            case R.id.btn_notify:
                MessageListActivity.start(getActivity());
                break;
            // 选择类型后新建笔录
            case R.id.tv_xzbl:
                showBllxPicker();
                break;
                // 快捷笔录
            case R.id.tv_kjbl:
                // 统计快捷笔录的点击次数
                StatisticsUploader.saveStatistics(DataStatisticsEnum.KJBL.getName(),DataStatisticsEnum.ENTRIES_CLICKS.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(),null, DeviceUtils2.getCurrentTime(1));
                startActivity(new Intent(rootView.getContext(), FastCreateRecordActivity.class));
                break;
            // 我的笔录
            case R.id.tv_wdbl:
                OperationLogger.logSimpleOperation(LogModuleEnum.MyBilu.getValue(), LogOpertionEnum.ENTER.getValue(), "1");
                startActivity(new Intent(rootView.getContext(), RecordListActivity.class));
                break;
            // 我的模板
            case R.id.tv_wdmb:
                // 统计我的模板的点击次数
                StatisticsUploader.saveStatistics(DataStatisticsEnum.WDMB.getName(),DataStatisticsEnum.ENTRIES_CLICKS.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(),null, DeviceUtils2.getCurrentTime(1));
                OperationLogger.logSimpleOperation(LogModuleEnum.BiluTpl.getValue(), LogOpertionEnum.ENTER.getValue(), "1");
                TemplateHomeActivity.start(getActivity(), false);
                break;
                // 现场办案
            case R.id.tv_xcba:
                // 统计现场办案的点击次数
                StatisticsUploader.saveStatistics(DataStatisticsEnum.XCBN.getName(),DataStatisticsEnum.ENTRIES_CLICKS.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(),null, DeviceUtils2.getCurrentTime(1));
                startActivity(new Intent(rootView.getContext(), XcbaCyWsActivity.class));
                break;
            case R.id.tv_spxw:
                startActivity(new Intent(rootView.getContext(), SpxwListActivity.class));
                break;
                // 法度搜索
            case R.id.tv_fdss:
                // 统计法度搜索的点击次数
                StatisticsUploader.saveStatistics(DataStatisticsEnum.SEARCH.getName(), DataStatisticsEnum.FDSS.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(),
                        null, DeviceUtils2.getCurrentTime(1));
                OperationLogger.logSimpleOperation(LogModuleEnum.LawQuery.getValue(), LogOpertionEnum.QUERY.getValue(), "1");
                Intent intent = new Intent(rootView.getContext(), LawActivity.class);
                intent.putExtra("title", "法度搜索");
                startActivity(intent);
                break;
                // 智能处罚
            case R.id.tv_zncf:
                // 统计智能处罚的点击次数
                StatisticsUploader.saveStatistics(DataStatisticsEnum.ZNCF.getName(),DataStatisticsEnum.ENTRIES_CLICKS.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(),null, DeviceUtils2.getCurrentTime(1));
                Intent zncfIntent = new Intent(rootView.getContext(), TabZhiNengChufaActivity.class);
                zncfIntent.putExtra("title", "智能处罚");
                startActivity(zncfIntent);
                break;
                // 办案期限
            case R.id.tv_baqx:
                // 统计办案期限的点击次数
                StatisticsUploader.saveStatistics(DataStatisticsEnum.BAQX.getName(),DataStatisticsEnum.ENTRIES_CLICKS.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(),null, DeviceUtils2.getCurrentTime(1));
                startActivity(new Intent(rootView.getContext(), CaseNotifyActivity.class));
                break;
            // 人员核查
            case R.id.tv_ryhc:
                // 统计人员核查的点击次数
                StatisticsUploader.saveStatistics(DataStatisticsEnum.RYHC.getName(),DataStatisticsEnum.ENTRIES_CLICKS.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(),null, DeviceUtils2.getCurrentTime(1));
                Intent ryhcIntent = new Intent(rootView.getContext(), WantedCheckActivity.class);
                ryhcIntent.putExtra("tjhc", true);
                startActivity(ryhcIntent);
                break;
            case R.id.vg_law_search:
                // 统计搜索框的点击次数
                StatisticsUploader.saveStatistics(DataStatisticsEnum.SEARCH.getName(),DataStatisticsEnum.SEARCH_BOX.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(),null, DeviceUtils2.getCurrentTime(1));
                SearchFardoActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rotates pages every 5000 ms; onPause stops it, so the banner only turns while the
        // fragment is resumed.
        banner.startTurning(5000);
        updateNotifyIcon();
        // Ads are reloaded on resume only if both permissions were held at the previous pause.
        if (permissionsGranted) {
            loadHomeAds();
            refreshBanner();
        }

        // 加载VIP相关配置
        loadVipConfig();
    }

    /**
     * Fetches the VIP settings and updates only the stored charging flag. A status other than "0",
     * missing data or an empty congigList leaves the stored flag untouched. For each entry named
     * isCharge the flag becomes true only when paramValue is "是", so any other text stores false,
     * and with several such entries the last one wins.
     */
    private void loadVipConfig() {
            ResultHandler handler = new ResultHandler(getActivity()) {
                @Override
                public void onHandle(ResultMap resultMap) {
                    String status = resultMap.getStatus();
                    if (status.equals("0")) {
                        // 成功
                        JSONObject data = resultMap.getData();
                        if (data == null) {
                            return;
                        }
                        String list = data.getString("congigList");
                        if (TextUtils.isEmpty(list)) {
                            return;
                        }
                        List<VipConfigBean> configList = JSON.parseArray(list, VipConfigBean.class);
                        if (configList != null && configList.size() > 0) {
                            for (VipConfigBean vipConfigBean : configList) {
                                if ("isCharge".equals(vipConfigBean.paramNameEn)) {
                                    SupervisionPrefs.setOpenToll("是".equals(vipConfigBean.paramValue));
                                }
                            }
                        }
                    }
                }
            };
            new BiluApiService(handler).findAllVipConfig();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with startTurning in onResume.
        banner.stopTurning();
        // Sampled here so the next onResume knows whether to reload ads.
        permissionsGranted = permissionChecker.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Handles the home-page ad response. On status "0" it parses adPicList, keeps only entries
     * with a non-empty picMd5 and caches them as encrypted JSON. A null data object or a list that
     * parses to null returns before the cache is touched, so the previous ads stay. If every entry
     * lacks picMd5, "[]" is cached and the next refreshBanner shows the bundled images.
     */
    ResultHandler adHandler = new ResultHandler(getActivity()) {
        @Override
        public void onHandle(ResultMap result) {
            if (result.getStatus().equals("0")) {
                JSONObject data = result.getData();
                if (data == null) {
                    return;
                }

                List<BannerBean> banners = JSON.parseArray(data.getString("adPicList"), BannerBean.class);
                if (banners == null) {
                    return;
                }
                List<BannerBean> md5Banners = new ArrayList<>();
                for (BannerBean bean : banners) {
                    if (StringUtils2.isEmpty(bean.getPicMd5())) continue;
                    md5Banners.add(bean);
                }
                // 加密后缓存广告列表
                SupervisionPrefs.setBanners(AesUtils.encrypt("fardo", JSON.toJSONString(md5Banners)));

                // The redraw reads back the cache just written, not the parsed list. A page left
                // meanwhile shows it when it comes back.
                if (isAdded()) {
                    refreshBanner();
                }
            }
        }
    };

    /**
     * Results arrive in adHandler, which writes the cache and redraws.
     */
    private void loadHomeAds() {
        BiluApiService apiService = new BiluApiService(adHandler);
        apiService.loadHomePageAdPicList();
    }

    /**
     * Draws the banner from the encrypted cache, never from a response directly. A non-empty
     * cached list becomes URL pages with itemClickListener attached. Otherwise the three bundled
     * images are shown and the target URLs are cleared, so no stale ad link survives. Either way,
     * the banner is then sized to the first bundled image's height and the search box is moved to
     * overlap it.
     */
    public void refreshBanner() {

        // localImages serves both as the fallback pages and as the size reference further down.
        Integer[] localImages = {R.mipmap.bg_banner_3, R.mipmap.bg_banner_2, R.mipmap.bg_banner_1};
        // Decrypting and parsing yields the list that adHandler stored; an empty or unparsed cache
        // leads to the bundled-image branch.
        List<BannerBean> banners = JSON.parseArray(AesUtils.decrypt("fardo", SupervisionPrefs.getBanners()), BannerBean.class);
        if (banners != null && banners.size() != 0) {
            fillBannerLists(banners);

            // bannerImageUrls has just been replaced by fillBannerLists, so each redraw hands the
            // banner a new list.
            banner.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new UrlBannerHolder();
                        }
                    }, bannerImageUrls)
                    //设置指示器图标
                    .setPageIndicator(new int[]{R.mipmap.icon_dot, R.mipmap.icon_dot_forcus})
                    .setOnItemClickListener(itemClickListener);
        } else {
            bannerTargetUrls.clear();
            List<Integer> localBanners = Arrays.asList(localImages);
            banner.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new ResourceBannerHolder();
                        }
                    }, localBanners)
                    //设置指示器图标
                    .setPageIndicator(new int[]{R.mipmap.icon_dot, R.mipmap.icon_dot_forcus});
        }
        // The banner height always comes from bg_banner_3's decoded height, even when remote ads
        // are shown, and the holders' FIT_XY scaling stretches each page to that height.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), localImages[0]);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerParams.height = bitmap.getHeight();
        banner.setLayoutParams(bannerParams);

        RelativeLayout.LayoutParams searchBoxParams = (RelativeLayout.LayoutParams) searchBoxLayout.getLayoutParams();
        // The search box overlaps the banner's bottom by 7dp: with a 600px bitmap at a density
        // where 7dp is 21px, topMargin becomes 579px.
        searchBoxParams.topMargin = bitmap.getHeight() - DensityUtils.dpToPx(AppContext.getInstance(), 7);
        searchBoxLayout.setLayoutParams(searchBoxParams);
    }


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
     * Shows the new-message icon while SupervisionPrefs reports a pending message warning, else
     * the plain icon.
     */
    private void updateNotifyIcon() {
        if (SupervisionPrefs.getMessageWarn())
            notifyIcon.setImageResource(R.mipmap.icon_notify_new);
        else
            notifyIcon.setImageResource(R.mipmap.icon_notify);
    }

    /**
     * Banner page for a remote image URL. createView must run before UpdateUI, since loading
     * targets the ImageView that createView stores; each holder owns one view.
     */
    private class UrlBannerHolder implements Holder<String> {
        private ImageView imageView;

        @Override
        public void UpdateUI(Context context, int position, String data) {
            loadUrlImage(context,position,data);
        }

        @Override
        public View createView(Context context) {
            // 用代码创建图片控件，加载前先显示默认图
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.bg_banner_2);
            return imageView;
        }

        public void loadUrlImage(Context context, int position, String url) {
            // Bypasses Glide's memory cache but keeps both source and transformed data on disk, so
            // a revisited ad is read from disk rather than downloaded again.
            Glide.with(context)
                    .load(url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    /**
     * Banner page for a bundled drawable id, used only by the fallback branch of refreshBanner;
     * UpdateUI likewise depends on createView having run first.
     */
    private class ResourceBannerHolder implements Holder<Integer> {
        private ImageView imageView;

        public void showResourceImage(Context context, int position, Integer data) {
            imageView.setImageResource(data);
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            showResourceImage(context,position,data);
        }

        @Override
        public View createView(Context context) {
            // 用代码创建图片控件
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

    }

    /**
     * Opens a banner's target URL in WebWindowActivity after recording an ad click that carries
     * the banner's title.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Guards against a position with no entry, for example position 3 when only three ads
            // were cached; an empty target URL also does nothing.
            if (position >= bannerTargetUrls.size()) return;
            if (StringUtils2.isEmpty(bannerTargetUrls.get(position))) return;

            // 统计广告点击次数
            StatisticsUploader.saveStatistics(DataStatisticsEnum.HOMEPAGE_ADS.getName(),DataStatisticsEnum.ADVERTISING_CLICKS.getName(),
                    DataStatisticsEnum.BROWSE_EVENT.getValue(),
                    SupervisionPrefs.getUserInfo().getUserId(),
                    StatisticsUploader.toJsonString(DataStatisticsEnum.GGMC.getName(),bannerTitles.get(position)),
                    DeviceUtils2.getCurrentTime(1));

            Intent intent = new Intent(getActivity(), WebWindowActivity.class);
            intent.putExtra("url", bannerTargetUrls.get(position));
            startActivity(intent);
        }
    };

    /**
     * Rebuilds the three lists as new objects from the cached beans, skipping any without picMd5
     * so all three stay the same length and order. Each image URL is the base URL from
     * SupervisionPrefs.getBatUrl() joined to the bean's picUrl by plain concatenation, with no
     * separator added.
     */
    private void fillBannerLists(List<BannerBean> banners) {
        bannerImageUrls = new ArrayList<>();
        bannerTargetUrls = new ArrayList<>();
        bannerTitles = new ArrayList<>();

        for (BannerBean bean : banners) {
            if (StringUtils2.isEmpty(bean.getPicMd5())) continue;

            bannerImageUrls.add(SupervisionPrefs.getBatUrl() + bean.getPicUrl());
            bannerTargetUrls.add(bean.getTargetUrl());
            bannerTitles.add(bean.getTitle());
        }
    }

    /**
     * 显示办理类型选择框
     */
    private void showBllxPicker() {
        BllxPicker bllxPicker = new BllxPicker(getContext());
        bllxPicker.setBllxPickerCallBackListener(new BllxPicker.BllxPickerCallBackListener() {
            @Override
            public void bllxInfo(String bllxCode, String bllxName) {
                // 统计选择类型后的点击次数
                StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(),DataStatisticsEnum.ENTRIES_CLICKS_NAME.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(),null, DeviceUtils2.getCurrentTime(1));
                // Only the chosen code is passed on, together with the "bllx_create" mode; the
                // picker's name argument is used only by the callback signature.
                DicUtils.startRecordActivity(getContext(),"bllx_create", bllxCode, null);
            }
        });
        bllxPicker.show();
    }

    /**
     * Left empty; data loading is started from initView and onResume instead.
     */
    @Override
    public void initData() {

    }
}
