/*
 * Hosts a web page whose URL comes from the server and feeds the user's region code into it.
 * initData shows a loading state and asks BiluApiService for the URL. LawUrlCallback then loads it
 * into the WebView, or, on error "-1", turns the loading text into a tap-to-retry prompt. Each
 * finished page swaps the loading views for the WebView and calls loadLawPage, which runs a script
 * built from the region code stored in SupervisionPrefs. When no code is stored, a location fix
 * supplies one. The page can also save a code, reload, or close the screen through the "android"
 * bridge.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.baidu.BaiduLocationHelper;
import cn.com.taltenia.fdbl.baidu.LocationBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.utils.PermissionHelper;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.WebViewConfigurator;

/**
 * 智能处罚活动界面
 */
public class TabZhiNengChufaActivity extends BaseActivity {

    private WebView webView;
    private TextView errorText;
    private ProgressBar progressBar;
    private RelativeLayout topLayout;

    private PermissionHelper permissionHelper;
    /**
     * Request code that onRequestPermissionsResult matches to know the location permission answer
     * belongs to this screen.
     */
    private final int REQUEST_CODE_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_search);

        permissionHelper = new PermissionHelper(this);

        super.init();
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.web_webView);
        errorText = findViewById(R.id.txt_error);
        progressBar = findViewById(R.id.pgb);
        topLayout = findViewById(R.id.top);

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 配置WebView
        setupWebView();
    }

    @Override
    public void initData() {
        super.initData();

        showLoading();

        // 加载网址URL
        BiluApiService service = new BiluApiService(new LawUrlCallback(this));
        service.getLawUrl();
    }

    /**
     * Clearing the compound drawables removes the retry icon left by an earlier error, so a
     * retried load starts from a plain loading message.
     */
    private void showLoading() {
        errorText.setText("加载中,请稍等…");
        errorText.setCompoundDrawables(null, null, null, null);
        errorText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
    }

    private void setupWebView() {
        // The bridge is registered before any URL is loaded, because interfaces added with
        // addJavascriptInterface become visible only to pages loaded afterwards.
        webView.addJavascriptInterface(new JsBridge(), "android");
        WebViewConfigurator.configureWebView(webView,this);

        //定位权限申请
        String dyDm = SupervisionPrefs.getZncfArea();
        // Location is requested only when no region code has been saved yet.
        if (!StringUtils2.isNotEmpty(dyDm))
        {
            // Location starts here only if this call returns true. Otherwise it starts from
            // onRequestPermissionsResult once the matching grant arrives.
            if (permissionHelper.requestNetworkPermissions(this, REQUEST_CODE_LOCATION)) {
                requestLocation();
            }
        }
        // 监听网页加载
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                webView.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.INVISIBLE);
                topLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                // The region script is re-run after every finished navigation, including reloads,
                // so the page always receives the currently stored code.
                loadLawPage();
            }
        });
    }

    private void requestLocation() {
        BaiduLocationHelper.startLocation(this,500, new BaiduLocationHelper.LocationCallback() {
            @Override
            public void onLocated(LocationBean bean) {
                // The province and city names are concatenated and looked up in the dictionary to
                // get the region code that is saved below.
                String dyMc = bean.getProvince()+bean.getCity();
                String dyCode = DicUtils.getDyCodeByName(dyMc);
                //保存地域编号
                SupervisionPrefs.setZncfArea(dyCode);
                // The WebView has to be driven from the UI thread, so the reload of the region
                // script is posted there from the location callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadLawPage();
                    }
                });
            }

            @Override
            public void onNoLocation() {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    private void loadLawPage() {
        //加载网页
        String dyDm = SupervisionPrefs.getZncfArea();
        // Without a stored code, no script runs. The page waits until the location callback or the
        // bridge's saveDyLib stores one.
        if (!StringUtils2.isNotEmpty(dyDm))
        {
            return;
        }

        String dyMc = DicUtils.getDyNameById(dyDm);
        // The script carries both the dictionary name and the code and is executed through
        // loadUrl.
        String js = WebViewConfigurator.buildDydwScript(dyMc,dyDm);
        webView.loadUrl(js);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION)
        {
            // Only the first grant result is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                requestLocation();
                // This runs with whatever code is already stored. A newly located code is applied
                // later from the location callback.
                loadLawPage();
            }
        }
    }

    /**
     * 和前端交互的JavaScript对象。
     */
    final class JsBridge {

        /**
         * 返回
         */
        @JavascriptInterface
        public void back() {
            finish();
        }

        /**
         * 重新加载Url
         */
        @JavascriptInterface
        public void reloadUrl() {
            // 加载网址URL
            BiluApiService service = new BiluApiService(new LawUrlCallback(TabZhiNengChufaActivity.this));
            // Fetches the URL again with a fresh callback, so a success loads the page anew and an
            // error "-1" shows the retry prompt again.
            service.getLawUrl();
        }

        //保存行政区划编号
        @JavascriptInterface
        public void saveDyLib(String xzqhbh) {
           // The saved code is sent to the page on the next loadLawPage, which runs after the next
           // finished page load.
           SupervisionPrefs.setZncfArea(xzqhbh);
        }
    }

    private class LawUrlCallback extends ResultHandler {
        public LawUrlCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onHandle(ResultMap resultMap) {
            // A non-"0" status does nothing here, so the loading message and spinner stay visible.
            if (resultMap.getStatus().equals("0")) {

                String searchUrl = resultMap.getData().getString("zncfPluginUrl");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback may arrive off the UI thread, so the page URL is loaded via
                        // runOnUiThread.
                        webView.loadUrl(searchUrl);
                    }
                });
            }
        }

        @Override
        public void onHandleError(String message) {
            super.onHandleError(message);

            // 错误码为-1时，显示点击重新加载
            if (message.equals("-1")) {
                // Only an error message of exactly "-1" switches to the retry prompt. Other errors
                // get only the base handler's treatment.
                progressBar.setVisibility(View.INVISIBLE);
                errorText.setText("点击重新加载");

                Drawable drawable = getResources().getDrawable(R.mipmap.icon_loading);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to the icon's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                errorText.setCompoundDrawables(drawable, null, null, null);

                // Tapping reruns initData, which restores the loading state through showLoading
                // and requests the URL again.
                errorText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 加载网址URL
                        initData();
                    }
                });
            }
        }
    }
}
