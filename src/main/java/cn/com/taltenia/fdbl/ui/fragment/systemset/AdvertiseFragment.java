/*
 * Shows the start-up advertisement screen. Ad images and their links are read from stored
 * preferences into a banner that cannot be swiped, while a countdown runs. Either the countdown
 * finishing or a tap on the countdown view ends the ad through skipAdvertise. That method posts
 * COMPLETE_ADVERTISE and then either pops this fragment or, once a COMPLETE_INIT_DATA event has
 * set loginPending, replays the saved login. Login replies come back through the two ResultHandler
 * fields, and the EventBus subscriber counts UPDATE_ACTIVITY and UPDATE_LOGIN_ADV events so the
 * main screen opens on the second one.
 */
package cn.com.taltenia.fdbl.ui.fragment.systemset;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.AdvertiesBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.activity.main.AppDescriptionActivity;
import cn.com.taltenia.fdbl.ui.activity.main.BindPhoneActivity;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.activity.main.WelcomeActivity;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.CountDownView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvertiseFragment extends BaseFragment {

    /**
     * Inflated layout; initView looks up all three of its views through this field, so it has to
     * be set before initView runs.
     */
    private View rootView;
    private ConvenientBanner banner;
    private CountDownView countDownView;
    private ImageView footImage;
    /**
     * Set to true only by a COMPLETE_INIT_DATA event. When skipAdvertise runs, it uses this to
     * choose between replaying the saved login and simply popping this fragment. It stays false if
     * that event has not arrived before the ad ends.
     */
    private Boolean loginPending = false;
    /**
     * Parallel lists filled together in initData: index i of imageUrls is the banner page whose
     * tap opens linkUrls index i.
     */
    public List<String> imageUrls = new ArrayList<>();
    public List<String> linkUrls = new ArrayList<>();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_advertise, container, false);
        super.init();
        return rootView;
    }

    @Override
    public void initView() {
        countDownView = (CountDownView) rootView.findViewById(R.id.layout_jump);
        banner = (ConvenientBanner) rootView.findViewById(R.id.vp_advertise);
        footImage = (ImageView)rootView.findViewById(R.id.img_foot);
        // Hidden until a banner image finishes loading; the Glide listener in AdvertiseHolder
        // makes it visible.
        footImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        // Null entries are skipped for both lists at once, so the indices stay aligned. For stored
        // ads [A, null, B], both lists get two entries and banner position 1 maps to the link of
        // B.
        for(AdvertiesBean advertiesBean :SupervisionPrefs.getTMobileAdverties()){
            if(advertiesBean!=null){
                imageUrls.add(advertiesBean.getDownLoadUrl());
                linkUrls.add(advertiesBean.getHref());
            }
        }
        // 设置广告图
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new AdvertiseHolder();
            }
        }, imageUrls);

        // 禁止手动翻页
        banner.setManualPageable(false);
        // 开始倒计时
        countDownView.start();
    }


    @Override
    public void setListener() {
        /**
         * 设置计时器监听
         */
        countDownView.setCountDownTimerListener(new CountDownView.CountDownTimerListener() {
            @Override
            public void onStartCount() {

            }
            @Override
            public void onFinishCount() {
                skipAdvertise();
            }
        });
        /**
         * 设置跳过按钮监听
         */
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAdvertise();
            }
        });

        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 如果链接不存在则不打开
                if (position < linkUrls.size() && !StringUtils2.isEmpty(linkUrls.get(position))) {
                    // A click statistic is saved first, then the link is handed to ACTION_VIEW so
                    // whichever app handles that URI opens it.
                    StatisticsUploader.saveStatistics(DataStatisticsEnum.START_PAGE_ADVERTISING.getName(),
                            DataStatisticsEnum.ADVERTISING_CLICKS.getName(),
                            DataStatisticsEnum.BROWSE_EVENT.getValue(),
                            null,
                            null,
                            DeviceUtils2.getCurrentTime(1));

                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(linkUrls.get(position)));
                    startActivity(i);
                }
            }
        });
    }

    /*关闭启动屏，进入到登陆界面*/
    private void skipAdvertise(){
        // Stops the timer and the banner's automatic turning before leaving, so neither keeps
        // running behind the next screen.
        countDownView.stop();
        banner.stopTurning();

        // 通知广告已结束
        EventBusUtils.post(new BaseEvent("complete", BaseJsonEvent.EventType.COMPLETE_ADVERTISE));


        //如果需要登录
        if(loginPending) {
            // With auto-login on, the stored credentials are replayed; with it off, the user goes
            // straight to the app description or login screen.
            String account = SupervisionPrefs.getUserLoginName();
            String loginPwd = SupervisionPrefs.getUserPwd();
            if (!SupervisionPrefs.getAutoLogin()) {
                openNextScreen();
            } else  {
                // Login type 0 is password login and 1 is code login using the stored SMS code id.
                // Type 2 is WeChat login, with the stored union id passed as the openId argument.
                // Any other type sends no request and opens no screen, so the user stays on this
                // fragment.
                if (SupervisionPrefs.getLoginType() == 0) {
                    // Password and code login replies go to loginCallback; WeChat replies go to
                    // wechatLoginCallback.
                    BiluApiService service = new BiluApiService(loginCallback);
                    service.login(loginPwd, account, SupervisionPrefs.getImei(),"0");
                } else if (SupervisionPrefs.getLoginType() == 1) {
                    BiluApiService service = new BiluApiService(loginCallback);
                    service.checkCodeLogin(loginPwd, account, SupervisionPrefs.getSmsCodeId(), SupervisionPrefs.getImei(),"0");
                } else if (SupervisionPrefs.getLoginType() == 2) {
                    String unionId = "";
                    String openId = SupervisionPrefs.getUnionId();
                    BiluApiService service = new BiluApiService(wechatLoginCallback);
                    service.wechatLogin(unionId, openId,"0");
                }
            }
        }else{
            //不需要登录则直接返回
            final FragmentManager fragmentManager = getFragmentManager();
            // getFragmentManager returns null once the fragment is no longer attached; in that
            // case nothing is popped.
            if (fragmentManager != null) {
                clearBackStackSafely(fragmentManager);
                goBack(getFragmentManager());
            }
        }
    }

    /**
     * Calls the manager's public noteStateNotSaved method through reflection just before goBack
     * pops this fragment. Any failure, such as the method not existing on the runtime class, is
     * printed and swallowed, so goBack still runs.
     */
    private void clearBackStackSafely(FragmentManager fragmentManager) {
        try {
            Method noteStateNotSaved = fragmentManager.getClass().getMethod("noteStateNotSaved");
            noteStateNotSaved.setAccessible(true);
            noteStateNotSaved.invoke(fragmentManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 跳转到App功能介绍页面或登录页面
    private void openNextScreen() {
        if (((WelcomeActivity)getActivity()).hasAppDescriptions()) { // 跳转到App功能介绍
            Intent i = new Intent(getActivity(), AppDescriptionActivity.class);
            Bundle bundle = new Bundle();
            // The descriptions travel inside a nested Bundle under KEY_BUNDLE_APP_DESCRIPTION, so
            // the receiver has to unwrap that bundle to reach KEY_APP_DESCRIPTION.
            bundle.putParcelableArrayList("KEY_APP_DESCRIPTION", ((WelcomeActivity)getActivity()).appDescriptions);
            i.putExtra("KEY_BUNDLE_APP_DESCRIPTION", bundle);
            startActivity(i);
            getActivity().finish();
        } else { // 登录
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Target after a successful login. It returns quietly if the fragment is detached. Otherwise
     * it prefers the app description screen, marked with LOGIN_MAIN=true, over going directly to
     * MainActivity.
     */
    private void openMainScreen() {
        WelcomeActivity activity = (WelcomeActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (((WelcomeActivity)getActivity()).hasAppDescriptions()) { // 跳转到App功能介绍
            Intent i = new Intent(getActivity(), AppDescriptionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("KEY_APP_DESCRIPTION", ((WelcomeActivity)getActivity()).appDescriptions);
            i.putExtra("KEY_BUNDLE_APP_DESCRIPTION", bundle);
            i.putExtra("LOGIN_MAIN", true);
            startActivity(i);
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            Bundle bundle = new Bundle();
            // showGesture is added only when the gesture setting is on; otherwise MainActivity
            // receives an empty bundle.
            if (SupervisionPrefs.getGestureIsOpen()) {
                bundle.putBoolean("showGesture", true);
            }
            intent.putExtras(bundle);

            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    //微信登陆返回
    ResultHandler wechatLoginCallback = new ResultHandler(getActivity()) {
        @Override
        public void onHandle(ResultMap resultMap) {
            if ("0".equals(resultMap.getStatus())) {
                UserInfoBean userInfoBean = JSONObject.parseObject(resultMap.getData().toString(), UserInfoBean.class);
                SupervisionPrefs.setUserLoginName(userInfoBean.getMobileNum());
                SupervisionPrefs.setUserInfo(JSON.toJSONString(userInfoBean));
                OperationLogger.logSimpleOperation(
                        LogModuleEnum.System.getValue(),
                        LogOpertionEnum.LOGIN_OK.getValue(),
                        "1");
                EventBus.getDefault().post(new BaseEvent("activity", BaseJsonEvent.EventType.UPDATE_LOGIN));
            } else if ("1020".equals(resultMap.getStatus())) {
                // 跳转到绑定页面
                String unionId = resultMap.getData().getString("unionId");
                BindPhoneActivity.start(getActivity(), unionId);
            } else {
                ToastUtils.showShortToast(resultMap.getMessage());
            }
        }

    };

    /*登陆回调*/
    ResultHandler loginCallback = new ResultHandler(getActivity()) {
        @Override
        public void onHandle(ResultMap resultMap) {
            if (resultMap.getStatus().equals("0")) {
                UserInfoBean userInfoBean = JSONObject.parseObject(resultMap.getData().toString(), UserInfoBean.class);
                SupervisionPrefs.setUserInfo(JSON.toJSONString(userInfoBean));
                OperationLogger.logSimpleOperation(
                        LogModuleEnum.System.getValue(),
                        LogOpertionEnum.LOGIN_OK.getValue(),
                        "1");
                EventBus.getDefault().post(new BaseEvent("activity", BaseJsonEvent.EventType.UPDATE_LOGIN_ADV));

            } else if (resultMap.getStatus().equals("103")) {
                ToastUtils.showShortToast("账号已经在别处登录");
                openNextScreen();
            } else {
                ToastUtils.showShortToast("登录失败");
                openNextScreen();
            }
        }
    };

    /**
     * Number of UPDATE_ACTIVITY and UPDATE_LOGIN_ADV events received. It is never reset, so the
     * main screen opens only when the exact second event arrives.
     */
    public int resumeCount = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {

        switch (baseEvent.getEventType()) {
            case BaseJsonEvent.EventType.COMPLETE_INIT_DATA:
                loginPending=true;
                break;
            // Two counted events are needed, in either order, for example UPDATE_LOGIN_ADV then
            // UPDATE_ACTIVITY. A third event makes the count 3 and opens nothing.
            case BaseJsonEvent.EventType.UPDATE_ACTIVITY:
            case BaseJsonEvent.EventType.UPDATE_LOGIN_ADV:
                // 收到两次事件后进入主页面
                if (++resumeCount == 2) {
                    openMainScreen();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregistration in onDestroy, so events posted while the
        // fragment is stopped but not yet destroyed still reach MessageEvent.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }


    /**
     * Banner page holder. createView builds one ImageView stretched with FIT_XY that shows the
     * bundled bg_advertise image, and UpdateUI loads the page's URL into that same view.
     */
    private class AdvertiseHolder implements Holder {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.bg_advertise);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Object data) {
            loadImage(context, position, (String) data);
        }

        public void loadImage(Context context, int position, String url) {
            // The memory cache is skipped while the disk cache keeps both source and decoded data.
            // Repeated launches can reuse the disk copy, but no bitmap is taken from memory.
            Glide.with(context).load(url).skipMemoryCache(true).dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false from both callbacks lets Glide carry on with its
                            // normal handling, so the image is still set into imageView. The only
                            // side effect is revealing footImage once any page has loaded.
                            return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                        }
                        public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource){
                            footImage.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(imageView);
        }




    }

}
