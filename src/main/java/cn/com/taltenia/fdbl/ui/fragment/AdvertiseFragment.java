/*
 * Shows a splash carousel of cached adverts alongside a countdown view, and routes the app onward
 * when the countdown ends. Starting the countdown starts the carousel turning. When the countdown
 * finishes or is tapped, onAdvertiseFinished stops both widgets and posts an event of type 27. It
 * then either pops this fragment or, if an event of type 28 arrived earlier, logs in with stored
 * credentials. loginCallback picks the login or main activity from the reply. rootView is inflated
 * in onCreateView before super.init(), and initView, initData and setListener all read their views
 * from it.
 */
package cn.com.taltenia.fdbl.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.api.ApiClient;
import cn.com.taltenia.fdbl.api.ResultCallback;
import cn.com.taltenia.fdbl.bean.AdvertiesBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.activity.LoginActivity;
import cn.com.taltenia.fdbl.ui.activity.MainActivity;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.UserPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.LogUtils;
import cn.com.taltenia.fdbl.widget.CountDownView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动页
 */
public class AdvertiseFragment extends BaseFragment {
    private View rootView;

    private ConvenientBanner banner;
    private CountDownView countDownView;

    /**
     * Stays false until MessageEvent receives a type-28 event, and is read only at finish time to
     * choose between auto-login and going back.
     */
    private Boolean autoLogin = false;
    /**
     * initData appends to imageUrls and linkUrls in the same step, so index i in both lists
     * belongs to the same advert, and the banner click handler relies on that pairing.
     */
    public List<String> imageUrls = new ArrayList<>();
    public List<String> linkUrls = new ArrayList<>();

    /**
     * Reached both from the countdown's finish callback and from a tap on the countdown view.
     * Stopping the countdown and the carousel first keeps further page turns and callbacks from
     * running while navigation happens.
     */
    private void onAdvertiseFinished() {
        countDownView.stop();
        banner.stopTurning();
        EventBusUtils.post(new BaseEvent("complete", 27));

        if (this.autoLogin) {
            String password = UserPrefs.getPassword();
            String clientId = UserPrefs.getClientId();
            // Without a stored password or client id, no request is sent and the user goes
            // straight to the login screen.
            if (StringUtils.isEmpty(password) || StringUtils.isEmpty(clientId)) {
                goToLogin();
                return;
            }

            // The reply is handled by loginCallback, which decides between the main and login
            // screens.
            ApiClient apiClient = new ApiClient(this.loginCallback);
            apiClient.login(clientId, password, UserPrefs.getDeviceId(), "0");
        } else {
            // When there is no fragment manager, nothing happens here and the fragment stays on
            // screen.
            if (getFragmentManager() != null) {
                goBack(getFragmentManager());
            }
        }
    }

    /**
     * Finishing the host activity after starting login means Back does not return to the advert
     * screen.
     */
    private void goToLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
        (getActivity()).finish();
    }

    /**
     * The bundle carries showGesture=true only when gestures are enabled; otherwise it is empty
     * and MainActivity receives no such key.
     */
    private void goToMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        Bundle bundle = new Bundle();
        if (UserPrefs.isGestureEnabled()) {
            // 显示手势密码
            bundle.putBoolean("showGesture", true);
        }
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        (getActivity()).finish();
    }

    /**
     * Status "0" stores the returned user fields as JSON, logs a successful login and opens the
     * main screen. Status "103" shows the logged-in-elsewhere toast and returns to login. Any
     * other status shows a generic failure toast and returns to login.
     */
    ResultCallback loginCallback = new ResultCallback(getActivity()) {
        @Override
        public void onHandle(ResultMap result) {
            if (result.getStatus().equals("0")) {
                String userId = result.getData().getString("userId");
                String name = result.getData().getString("name");
                String mobileNum = result.getData().getString("mobileNum");
                String caseDeptName = result.getData().getString("caseDeptName");
                String legalDeptName = result.getData().getString("legalDeptName");
                String areaCode = result.getData().getString("areaCode");
                String idCard = result.getData().getString("idCard");
                String isAuth = result.getData().getString("isAuth");

                // The constructor takes idCard fourth, ahead of the two department names, which
                // differs from the order in which the fields are read above.
                UserInfoBean userInfo = new UserInfoBean(userId, name, mobileNum, idCard, caseDeptName, legalDeptName, areaCode, isAuth);
                UserPrefs.saveUserInfo(JSON.toJSONString(userInfo));

                LogUtils.saveLog(LogModuleEnum.System.getValue(), LogOpertionEnum.LOGIN_OK.getValue(), "1");

                goToMain();
            } else if (result.getStatus().equals("103")) {
                ToastUtils.show("账号已经在别处登录");

                goToLogin();
            } else {
                ToastUtils.show("登录失败");

                goToLogin();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_advertise, container, false);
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

    /**
     * Only event type 28 is acted on; it switches the finish path to auto-login, and every other
     * type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case 28: {
                this.autoLogin = true;
                break;
            }
        }
    }

    @Override
    public void initView() {
        countDownView = rootView.findViewById(R.id.layout_jump);
        banner = rootView.findViewById(R.id.vp_advertise);
    }

    @Override
    public void initData() {
        // Null entries are skipped so the two URL lists stay aligned; an empty advert list gives a
        // banner with no pages.
        List<AdvertiesBean> adverties = UserPrefs.getAdverties();

        for (AdvertiesBean bean : adverties) {
            if (bean != null) {
                this.imageUrls.add(bean.getDownLoadUrl());
                this.linkUrls.add(bean.getHref());
            }
        }

        banner.setPages(new CBViewHolderCreator<ImageHolder>() {
            @Override
            public ImageHolder createHolder() {
                return new ImageHolder();
            }
        }, this.imageUrls);
        // With manual paging off, pages change only through startTurning.
        banner.setManualPageable(false);

        // Starting the countdown fires the listener's onStartCount, which begins the carousel's
        // automatic turning.
        countDownView.start();
    }

    @Override
    public void setListener() {
        countDownView.setCountDownTimerListener(new CountDownView.CountDownTimerListener() {
            @Override
            public void onStartCount() {
                // The carousel advances one page every 1500 ms until onAdvertiseFinished stops it.
                banner.startTurning(1500);
            }

            @Override
            public void onFinishCount() {
                onAdvertiseFinished();
            }
        });

        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdvertiseFinished();
            }
        });

        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The bounds check and the empty-href check make a page inert when it has no link;
                // for example, an advert with an empty href does nothing when tapped.
                if (position < linkUrls.size() && !StringUtils.isEmpty(linkUrls.get(position))) {
                    Intent action = new Intent();
                    // A VIEW action with the advert's URI lets the system choose the app that
                    // opens the link.
                    action.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(linkUrls.get(position));
                    action.setData(uri);
                    startActivity(action);
                }
            }
        });
    }

    /**
     * Each holder owns one ImageView. createView sets the bundled advert background as a
     * placeholder until Glide replaces it with the downloaded image.
     */
    private class ImageHolder implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.bg_advertise);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            loadImage(context, position, data);
        }

        public void loadImage(Context context, int position, String data) {
            // The memory cache is skipped while the disk cache stores everything, so rebinding a
            // page reloads the image from disk instead of memory.
            Glide.with(context).load(data).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }
}
