/*
 * Runs the startup screen: it finds a reachable server, gets an RSA public key, trades an
 * encrypted random key for a session id, syncs configuration into preferences and local tables,
 * then logs in automatically or opens the login screen. initData starts connectRunnable on a
 * worker thread, and each ApiClient reply reaches a ResultCallback that starts the next step:
 * probe, key, session, config, local sync, login. LocalSyncTask rewrites database tables in the
 * background and reports progress to the UI. An optional advertisement fragment runs alongside,
 * and navigation goes ahead only once its event (type 27) has arrived or when there is no
 * advertisement.
 */
package cn.com.taltenia.fdbl.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.api.ApiClient;
import cn.com.taltenia.fdbl.api.BaseParamsHelper;
import cn.com.taltenia.fdbl.api.HttpRequester;
import cn.com.taltenia.fdbl.api.ResultCallback;
import cn.com.taltenia.fdbl.bean.AdvertiesBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.ConfigInBean;
import cn.com.taltenia.fdbl.bean.ConfigOutBean;
import cn.com.taltenia.fdbl.bean.ParamsBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.db.DMAyDB;
import cn.com.taltenia.fdbl.db.DMDBUtils;
import cn.com.taltenia.fdbl.db.TKJBLAy;
import cn.com.taltenia.fdbl.db.TKJBLCjx;
import cn.com.taltenia.fdbl.db.TKJBLCjxDa;
import cn.com.taltenia.fdbl.db.TKJBLLx;
import cn.com.taltenia.fdbl.db.TKJBLUtils;
import cn.com.taltenia.fdbl.db.TKJBLWdmb;
import cn.com.taltenia.fdbl.db.TNoticeDB;
import cn.com.taltenia.fdbl.db.TNoticeDBUtils;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.system.AppManager;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.fragment.AdvertiseFragment;
import cn.com.taltenia.fdbl.utils.BytesUtils;
import cn.com.taltenia.fdbl.utils.CryptoUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.LogUtils;
import cn.com.taltenia.fdbl.utils.NetworkUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.UserPrefs;
import cn.com.taltenia.fdbl.utils.encryption.RsaUtils;
import cn.com.taltenia.fdbl.widget.HoriztalProgressBar;

import com.applog.core.AppLog;
import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeActivity extends BaseActivity {
    private HoriztalProgressBar progressBar;
    private TextView titleText, versionText;
    /**
     * Config id and md5 pairs that synConf sends to the server. updateConfigMd5 updates them in
     * place, and onSyncFinished saves them encrypted after a clean sync.
     */
    private List<ConfigOutBean> configOutList = new ArrayList<>();
    /**
     * Drives progressTimer every 500 ms. onDestroy cancels it.
     */
    private Timer timer = new Timer();
    /**
     * One task instance for the activity. configCallback executes it, and onKeyDown cancels it on
     * back.
     */
    private LocalSyncTask localSyncTask = new LocalSyncTask();
    /**
     * Set to true by event type 27 and never reset. Together with hasAdvertise it gates navigation
     * and the back key.
     */
    private Boolean eventReceived = false;
    private Boolean hasAdvertise = false;
    private SharedPreferences prefs;
    private Fragment advertiseFragment;

    /**
     * Filled in by rsaCallback and read by exchangeKey3 to encrypt the random key.
     */
    private String rsaPublicKey;

    /**
     * 读取assets中的文本文件
     */
    private String readAssetText(String fileName) {
        InputStream is = null;
        // Stays empty if opening or reading the asset throws, so the caller parses an empty text.
        String json = "";
        try {
            is = getResources().getAssets().open(fileName);
            // The size from available() is used as the whole file length, so the buffer is filled
            // by a single read.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            json = BytesUtils.decode(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * 更新配置项md5
     */
    private void updateConfigMd5(ConfigInBean configInBean) {
        // Copies the new md5 onto every entry with the same id. An id that is not in the list is
        // ignored, and no entry is added for it.
        for (ConfigOutBean configOutBean : configOutList) {
            if (configOutBean.getConfigId().equals(configInBean.getConfigId())) {
                configOutBean.setConfigMd5(configInBean.getConfigMd5());
            }
        }
    }

    /**
     * 同步本地数据
     */
    private class LocalSyncTask extends AsyncTask<List<ConfigInBean>, Integer, String> {
        @Override
        protected String doInBackground(List<ConfigInBean>... params) {
            List<TNoticeDB> noticeList = new ArrayList<>();
            List<TKJBLAy> ayList = new ArrayList<>();
            List<TKJBLLx> lxList = new ArrayList<>();
            List<TKJBLCjx> cjxList = new ArrayList<>();
            List<TKJBLCjxDa> cjxDaList = new ArrayList<>();
            List<TKJBLWdmb> wdmbList = new ArrayList<>();
            List<DMAyDB> ajly = new ArrayList<>();

            try {
                // params[0] is the full list passed by configCallback. Ids with no branch here,
                // such as "params", are skipped.
                for (ConfigInBean inBean : params[0]) {
                    if (inBean.getConfigId().equals("t_mobile_notice")) {
                        noticeList = JSON.parseArray(inBean.getContent(), TNoticeDB.class);
                        if (noticeList != null && noticeList.size() > 0) {
                            TNoticeDBUtils.deleteAll();
                        }
                    } else if (inBean.getConfigId().equals("t_bl_kjbl_ay")) {
                        ayList = JSON.parseArray(inBean.getContent(), TKJBLAy.class);
                        if (ayList != null && ayList.size() > 0) {
                            TKJBLUtils.deleteAllKJBLAy();
                        }
                    } else if (inBean.getConfigId().equals("t_bl_kjbl_cjx")) {
                        cjxList = JSON.parseArray(inBean.getContent(), TKJBLCjx.class);
                        if (cjxList != null && cjxList.size() > 0) {
                            TKJBLUtils.deleteAllKJBLCjx();
                        }
                    } else if (inBean.getConfigId().equals("t_bl_kjbl_cjx_da")) {
                        cjxDaList = JSON.parseArray(inBean.getContent(), TKJBLCjxDa.class);
                        if (cjxDaList != null && cjxDaList.size() > 0) {
                            TKJBLUtils.deleteAllKJBLCjxDa();
                        }
                    } else if (inBean.getConfigId().equals("t_bl_kjbl_lxdx")) {
                        lxList = JSON.parseArray(inBean.getContent(), TKJBLLx.class);
                        if (lxList != null && lxList.size() > 0) {
                            TKJBLUtils.deleteAllKJBLLx();
                        }
                    } else if (inBean.getConfigId().equals("t_bl_kjbl_wdmb")) {
                        wdmbList = JSON.parseArray(inBean.getContent(), TKJBLWdmb.class);
                        if (wdmbList != null && wdmbList.size() > 0) {
                            TKJBLUtils.deleteAllKJBLMb();
                        }
                    } else if (inBean.getConfigId().equals("dm_ay")) {
                        ajly = JSON.parseArray(inBean.getContent(), DMAyDB.class);
                        if (ajly != null && ajly.size() > 0){
                            DMDBUtils.deleteAllAyDm();
                        }
                    }
                }

                // JSON.parseArray can give null for empty content. Empty lists keep the size sum
                // and the save loops below working.
                if (noticeList == null) noticeList = new ArrayList<>();
                if (ayList == null) ayList = new ArrayList<>();
                if (lxList == null) lxList = new ArrayList<>();
                if (cjxList == null) cjxList = new ArrayList<>();
                if (cjxDaList == null) cjxDaList = new ArrayList<>();
                if (wdmbList == null) wdmbList = new ArrayList<>();
                if (ajly == null) ajly = new ArrayList<>();

                // 总数量
                int total = noticeList.size() + ayList.size() + lxList.size() + cjxList.size() + cjxDaList.size() + wdmbList.size() + ajly.size();

                // 进度
                int count = 0;
                // Each saved row publishes its share of 90, using a running count. For example,
                // with 45 rows in total, the 9th row gives (int)(90/45f*9) = 18. The second value
                // is a stage code that onSyncProgress turns into a status label.
                for (TNoticeDB db : noticeList) {
                    TNoticeDBUtils.saveOrUpdate(db);
                    publishProgress((int) (90 / (float) total * ++count), 1);
                }

                for (TKJBLAy db : ayList) {
                    TKJBLUtils.saveOrUpdate(db);
                    publishProgress((int) (90 / (float) total * ++count), 1);
                }

                for (TKJBLLx db : lxList) {
                    TKJBLUtils.saveOrUpdate(db);
                    publishProgress((int) (90 / (float) total * ++count), 1);
                }

                for (TKJBLCjx db : cjxList) {
                    TKJBLUtils.saveOrUpdate(db);
                    // Stage 2 covers both the cjx and the cjx_da rows.
                    publishProgress((int) (90 / (float) total * ++count), 2);
                }

                for (TKJBLCjxDa db : cjxDaList) {
                    TKJBLUtils.saveOrUpdate(db);
                    publishProgress((int) (90 / (float) total * ++count), 2);
                }

                for (TKJBLWdmb db : wdmbList) {
                    TKJBLUtils.saveOrUpdate(db);
                    publishProgress((int) (90 / (float) total * ++count), 3);
                }

                // dm_ay rows come last and report stage 4.
                for (DMAyDB db : ajly) {
                    DMDBUtils.saveOrUpdate(db);
                    publishProgress((int) (90 / (float) total * ++count), 4);
                }
            } catch (DbException e) {
                e.printStackTrace();
                AppLog.debug("初始化数据失败");
                return "error";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String param) {
            onSyncFinished(param);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onSyncProgress(values);
        }
    }

    /**
     * Adds 10 to the background value, because configCallback already set 10 before the sync
     * started. The last row therefore brings the bar to 100. Stage codes with no branch leave the
     * text as it is.
     */
    private void onSyncProgress(Integer[] values) {
        progressBar.setProgress(10 + values[0]);
        if (values[1] == 1) {
            titleText.setText("加载快捷笔录类型...");
        } else if (values[1] == 2) {
            titleText.setText("加载快捷笔录采集项...");
        } else if (values[1] == 3) {
            titleText.setText("加载快捷笔录模板...");
        }else if(values[1] == 4) {
            titleText.setText("加载案由...");
        }
    }

    private void onSyncFinished(String param) {
        // Runs after both success and failure, and always ends in autoLogin.
        titleText.setText(getString(R.string.loadSuccess));
        progressBar.setProgress(100);

        // The md5 record is replaced only after a clean sync, so after a failure the next start
        // sends the earlier md5 values again.
        if (param == null) {
            // The list is stored as JSON encrypted with a fixed key. initConfig decrypts it with
            // the same key.
            UserPrefs.setConfigMd5(CryptoUtils.encrypt("fardo", JSON.toJSONString(configOutList)));
        }

        autoLogin();
    }

    /**
     * 保存服务器信息
     */
    private void saveServerInfo(String baseUrlInfo, String netTypeInfo) {
        // Saves the chosen base URL, the network type name and the app version name. A failed
        // version lookup is only printed.
        UserPrefs.setServerUrl(baseUrlInfo);
        UserPrefs.setNetType(netTypeInfo);
        try {
            UserPrefs.setVersionName(getPackageManager().getPackageInfo(getPackageName(), 1).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存默认参数
     */
    private void saveParam(String paramName, String value) {
        // The prefs field is reassigned on each call. Every value is encrypted with the same fixed
        // key, and commit() writes it synchronously into the "supervision" file.
        prefs = getSharedPreferences("supervision",
                Context.MODE_PRIVATE);
        prefs.edit().putString(paramName, CryptoUtils.encrypt("fardo", value))
                .commit();
    }

    /**
     * 测试内网
     */
    private Boolean tryInnerNet() {
        // Sends an "echo" request to the inner server. Any exception from the request or the JSON
        // check returns false, and the connection attempt moves on or fails.
        Map<String, String> map = BaseParamsHelper.buildBaseParamMap();
        map.put("function", "echo");
        String backMsg;
        try {
            backMsg = HttpRequester.innerNetRequest(map).execute().readString();
            AppLog.debug(backMsg);
            if (!StringUtils.isEmpty(backMsg)) {
                // The parsed object is not kept: this is a validity check, and a non-JSON reply
                // throws into the catch. Only a valid reply saves the inner server address.
                JSON.parseObject(backMsg);
                saveServerInfo("http://203.0.113.40:8083", NetTypeEnum.INNET.getName());
            }
        } catch (Exception e) {
            AppLog.error("内网不通");
            return false;
        }
        return true;
    }

    /**
     * 测试外网
     */
    private Boolean tryOuterNet() {
        // Same probe as tryInnerNet against the outer server, which saves the outer address and
        // type on a valid reply.
        Map<String, String> map = BaseParamsHelper.buildBaseParamMap();
        map.put("function", "echo");
        String backMsg;
        try {
            backMsg = HttpRequester.outerNetRequest(map).execute().readString();
            AppLog.debug(backMsg);
            if (!StringUtils.isEmpty(backMsg)) {
                JSON.parseObject(backMsg);
                saveServerInfo("http://app.example:8070", NetTypeEnum.OUTNET.getName());
            }
        } catch (Exception e) {
            AppLog.error("外网不通");
            return false;
        }
        return true;
    }

    /**
     * 等待页面跳转逻辑
     */
    Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            Boolean isInnerNet = false;
            Boolean isOuterNet = false;

            //获取缓存中的serverUrl
            String baseServer = UserPrefs.getServerUrl();
            if (StringUtils.isEmpty(baseServer)) {
                //第一次访问程序 先试探内网 不通再试探外网
                isInnerNet = tryInnerNet();
                if(!isInnerNet){
                    isOuterNet = tryOuterNet();
                }
            } else {
                //不是第一次访问程序
                runOnUiThread(showVersionRunnable);
                if ("http://203.0.113.40:8083".equals(baseServer)) {
                    //缓存文件中为内网地址 试探内网
                    isInnerNet = tryInnerNet();
                } else {
                    //缓存文件中为外网 试探外网
                    isOuterNet = tryOuterNet();
                }
            }
            // Neither probe succeeded, so this activity closes and the network error screen opens.
            if (!isInnerNet && !isOuterNet) {
                Intent intent = new Intent(getApplicationContext(), NetWorkExceptionActivity.class);
                startActivity(intent);
                AppManager.finishCurrentActivity();
            } else {
                //获取RSA公钥
                runOnUiThread(showExchangeKeyRunnable);
                // Starts the callback chain: rsaCallback, then sessionCallback, configCallback and
                // loginCallback.
                ApiClient apiClient = new ApiClient(rsaCallback);
                apiClient.loadRSAPublicKey();
            }
        }
    };

    ResultCallback rsaCallback = new ResultCallback(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            if (resultMap.getStatus().equals("0")) {
                try {
                    rsaPublicKey = resultMap.getData().getString("rsaPublicKey");
                    AppLog.debug("rsaPublicKey : " + rsaPublicKey);
                    exchangeKey3();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.debug("获取rsaPublicKey失败");
                    gotoLogin();
                }
            }
        }
    };

    ResultCallback sessionCallback = new ResultCallback(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            if (resultMap.getStatus().equals("0")) {
                // 保存sessionID
                AppLog.debug("sessionId received");
                UserPrefs.setSessionId(resultMap.getData().getString("sid"));
                // 初始化配置项
                initConfig();
            } else if (resultMap.getStatus().equals("101")) {
                AppLog.debug("随机串格式不对");
                gotoLogin();
            }
        }
    };

    ResultCallback configCallback = new ResultCallback(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            if (resultMap.getStatus().equals("0")) {
                List<ConfigInBean> configInBeans = JSON.parseArray(resultMap.getData().getString("configs"), ConfigInBean.class);
                for (ConfigInBean configInBean : configInBeans) {
                    // 共有参数存入SharedPreferences
                    if (configInBean.getConfigId().equals("params")) {
                        List<ParamsBean> paramsBeans = JSON.parseArray(configInBean.getContent(), ParamsBean.class);
                        for (ParamsBean bean : paramsBeans) {
                            saveParam(bean.getPARAM_NAME(), bean.getPARAM_VALUE());
                        }
                    } else if (configInBean.getConfigId().equals("t_mobile_adverties")) {
                        UserPrefs.setAdvertises(configInBean.getContent());
                    }


                    updateConfigMd5(configInBean);
                }
                // 10 marks the end of the config fetch, and the sync progress continues from
                // there.
                progressBar.setProgress(10);

                // 同步本地数据
                localSyncTask.execute(configInBeans);
            } else {
                AppLog.debug("初始化配置项失败");
                autoLogin();
            }

        }
    };

    private Runnable showExchangeKeyRunnable = new Runnable() {
        @Override
        public void run() {
            titleText.setText(getString(R.string.exchangeKey));
        }
    };

    private Runnable showVersionRunnable = new Runnable() {
        // Sets a label only for two exact cached URLs. Any other URL leaves versionText unchanged.
        @Override
        public void run() {
            String serverUrl = UserPrefs.getServerUrl();
            if(serverUrl.equals("http://203.0.113.40:8083")){
                versionText.setText("测试版 内网");
            }else if(serverUrl.equals("http://203.0.113.98")){
                versionText.setText("测试版 外网");
            }
        }
    };

    public void exchangeKey3() {
        //发送随机串
        String randomStr = StringUtils.randomString(8);
        UserPrefs.setRandomKey(randomStr);
        RsaUtils rsaUtils = RsaUtils.getInstance();
        String encryStr = "";
        try {
            encryStr = rsaUtils.encrypt(randomStr, rsaPublicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient apiClient = new ApiClient(sessionCallback);
        apiClient.exchangeKey(encryStr);
    }

    /**
     * 初始化配置项
     */

    public void initConfig() {
        // Builds the list sent to synConf from the bundled config.txt and any saved md5 record.
        // With no record, every asset entry is copied with its shipped md5. With a record, the
        // saved list is used and asset entries that are not yet present are appended.
        titleText.setText(getString(R.string.initConfig));

        String configMd5Json = UserPrefs.getConfigMd5();
        List<ConfigInBean> configInBeans = JSON.parseArray(readAssetText("config.txt"), ConfigInBean.class);
        // Set to 5 before the request. configCallback raises it to 10.
        progressBar.setProgress(5);

        if (StringUtils.isEmpty(configMd5Json)) {
            // 首次加载
            for (ConfigInBean configInBean : configInBeans) {
                ConfigOutBean configOutBean = new ConfigOutBean();
                configOutBean.setConfigId(configInBean.getConfigId());
                configOutBean.setConfigMd5(configInBean.getConfigMd5());
                configOutList.add(configOutBean);
            }

            new ApiClient(configCallback).synConf(configOutList);
        } else {
            // 使用本地的configOutBeans
            String configJson = CryptoUtils.decrypt("fardo", configMd5Json);
            configOutList = JSON.parseArray(configJson, ConfigOutBean.class);
            for (ConfigInBean configInBean : configInBeans) {
                // This is a substring search over the whole decrypted JSON, not an id comparison.
                // For example, if "dm_ay" appears nowhere in it, that entry is appended with its
                // shipped md5.
                if (!configJson.contains(configInBean.getConfigId())) {
                    ConfigOutBean configOutBean = new ConfigOutBean();
                    configOutBean.setConfigId(configInBean.getConfigId());
                    configOutBean.setConfigMd5(configInBean.getConfigMd5());
                    configOutList.add(configOutBean);
                }
            }

            new ApiClient(configCallback).synConf(configOutList);
        }

    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // 等待广告完成再跳转
        EventBusUtils.post(new BaseEvent("complete", 28));
        if (eventReceived || !hasAdvertise) {
            String userId = UserPrefs.getUserId();
            String password = UserPrefs.getPassword();

            if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(password)) {
                gotoLogin();
            } else {
                AppLog.debug("自动登录");
                ApiClient apiClient = new ApiClient(loginCallback);
                apiClient.login(password, userId, UserPrefs.getDeviceId(), "0");
            }
        }
    }

    private void gotoLogin() {
        // Posts the same type 28 event, then uses the same advertisement gate as autoLogin before
        // opening the login screen.
        EventBusUtils.post(new BaseEvent("complete", 28));

        // 广告完成后再跳转
        if (eventReceived || !hasAdvertise) {
            gotoActivity(LoginActivity.class, true);
        }
    }

    ResultCallback loginCallback = new ResultCallback(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            if (resultMap.getStatus().equals("0")) {
                // 保存用户信息
                String userId = resultMap.getData().getString("userId");
                String name = resultMap.getData().getString("name");
                String mobileNum = resultMap.getData().getString("mobileNum");
                String caseDeptName = resultMap.getData().getString("caseDeptName");
                String legalDeptName = resultMap.getData().getString("legalDeptName");
                String areaCode = resultMap.getData().getString("areaCode");
                String idCard = resultMap.getData().getString("idCard");
                String isAuth= resultMap.getData().getString("isAuth");
                UserInfoBean userInfoBean = new UserInfoBean(userId, name, mobileNum, idCard, caseDeptName, legalDeptName, areaCode,isAuth);
                UserPrefs.setUserInfo(JSON.toJSONString(userInfoBean));

                // 登录成功后插入日志
                LogUtils.insertLog(LogModuleEnum.System.getValue(), LogOpertionEnum.LOGIN_OK.getValue(), "1");

                Bundle bundle = new Bundle();
                // 有手势时进入手势页面
                if (UserPrefs.hasGesture()) {
                    bundle.putBoolean("showGesture", true);
                }
                gotoActivity(MainActivity.class, bundle, true);
            } else if (resultMap.getStatus().equals("103")) {
                ToastUtils.showToast("账号已经在别处登录");
                gotoActivity(LoginActivity.class, true);
            } else {
                ToastUtils.showToast("登录失败");
                gotoActivity(LoginActivity.class, true);
            }
        }
    };

    @Override
    public void initData() {
        // The blink timer starts at once and repeats every 500 ms. The network is checked before
        // the worker thread starts, and offline goes straight to the error screen.
        timer.schedule(progressTimer, 0, 500);

        if (NetworkUtils.isNetworkAvailable(this)) {
            new Thread(connectRunnable).start();
        } else {
            gotoActivity(NetWorkExceptionActivity.class, true);
        }


    }

    TimerTask progressTimer = new TimerTask() {
        // The tick counter lives only on the timer thread.
        private int count = 0;

        @Override
        public void run() {
            count++;
            // Ticks 1 to 3 show the title and tick 4 hides it, so the text is visible for 1.5 s
            // and hidden for 0.5 s in each 2 s cycle.
            if (count % 4 == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleText.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleText.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    };

    @Override
    public void initView() {
        // These views are used by the progress, status and version updates above.
        progressBar = (HoriztalProgressBar) findViewById(R.id.progressBar);
        titleText = (TextView) findViewById(R.id.title_progressBar);
        versionText = (TextView) findViewById(R.id.text_version);
    }

    // 初始化页面 启动广告Fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set first because the fragment container is inside it. hasAdvertise and
        // the fragment are set before super.init() runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        if (hasAdvertise()) {
            hasAdvertise = true;
            advertiseFragment = new AdvertiseFragment();
            addFragment(getSupportFragmentManager(), R.id.fragment_container, advertiseFragment, "advertise");
        }
        super.init();
    }

    /**
     * 是否需要显示广告
     */
    public Boolean hasAdvertise() {
        // True only for a non-null, non-empty list. The list is the one stored through UserPrefs
        // by configCallback, so the advertisement depends on an earlier sync.
        List<AdvertiesBean> advertises = UserPrefs.getAdvertises();
        if (advertises == null || advertises.size() <= 0) {
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case 27:
                eventReceived = true;
                break;
            default:
                break;
        }
    }

    // 注册EventBus
    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart so that type 27 events reach MessageEvent.
        EventBusUtils.register(this);
    }

    // 注销EventBus
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the blink timer and unregisters from the event bus.
        timer.cancel();
        EventBusUtils.unregister(this);
    }

    // 广告显示期间屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When navigation is allowed, back cancels the local sync and then gets the default
        // handling. While the advertisement fragment is showing, key code 4, the value of
        // KEYCODE_BACK, is consumed and does nothing.
        if (eventReceived || !hasAdvertise) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                localSyncTask.cancel(true);
            }
            return super.onKeyDown(keyCode, event);
        } else {
            if (advertiseFragment instanceof AdvertiseFragment) {
                if (keyCode == 4) {
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
    }
}
