/*
 * Shows a law search page inside a WebView. The URL comes from the intent's lawSearchUrl extra or,
 * when that extra is empty, from a server lookup through BiluApiService. A loading overlay of
 * text, progress bar and top bar covers the WebView until BaseWebView reports progress. An error
 * code of -1 from the lookup turns the text into a tap-to-retry control that runs initData again.
 * Page scripts reach back through a bridge named android, which can close the screen, log
 * search-box input or fetch and load the URL again, and the back key walks the WebView history
 * before leaving.
 */
package cn.com.taltenia.fdbl.ui.activity.lawsearch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.WebViewConfigurator;
import cn.com.taltenia.fdbl.widget.BaseWebView;

public class LawActivity extends BaseActivity {

    /**
     * The overlay views below and the WebView swap visibility: showLoading hides the WebView
     * behind them, and showWebView does the reverse.
     */
    private BaseWebView webView;
    private TextView errorText;
    private ProgressBar progressBar;
    private RelativeLayout topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_search);
        init();
    }

    /**
     * Base-class hook that binds the views; the title comes from the intent's title extra, and a
     * missing extra passes null, which leaves the text empty.
     */
    @Override
    public void initView() {
        webView = findViewById(R.id.web_webView);
        errorText = findViewById(R.id.txt_error);
        progressBar = findViewById(R.id.pgb);
        topLayout = findViewById(R.id.top);
        TextView title = findViewById(R.id.tv_title);
        Intent intent = getIntent();
        title.setText(intent.getStringExtra("title"));
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run after webView is bound above, because it configures that instance.
        initWebView();
    }

    /**
     * Clears any retry icon left by onHandleError, so a retry starts from the plain loading look.
     */
    private void showLoading() {
        errorText.setText("加载中,请稍等…");
        errorText.setCompoundDrawables(null, null, null, null);
        errorText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * Base-class hook that starts the load; it is also what the retry text runs when tapped.
     */
    @Override
    public void initData() {
        showLoading();
        String lawSearchUrl = getIntent().getStringExtra("lawSearchUrl");
        // A non-empty lawSearchUrl extra skips the server call; otherwise LawUrlCallback loads the
        // URL the server returns.
        if (StringUtils2.isNotEmpty(lawSearchUrl)) {
            webView.loadUrl(lawSearchUrl);
        } else {
            new BiluApiService(new LawUrlCallback(this)).getLawUrl();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while the WebView has history; on its first page the key
        // falls through to the activity's normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initWebView() {
        WebViewConfigurator.configureWebView(webView, this);
        // Exposes JsBridge to page scripts as window.android, so page code calls for example
        // android.back().
        webView.addJavascriptInterface(new JsBridge(), "android");
        // Each progress callback from BaseWebView calls showWebView, which drops the overlay.
        webView.setOnProgressChangedListener(new BaseWebView.onProgressChangedListener() {
            @Override
            public void onProgressChanged() {
                showWebView();
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Any page whose URL contains search.html? has the page's own hideBack function
                // called once it has loaded; other pages are left as they are.
                if (url.contains("search.html?")) {
                    webView.loadUrl("javascript:hideBack()");
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // Only main-frame failures hide the page behind the text; a failed subresource
                // such as an image leaves the page visible.
                if (webResourceRequest.isForMainFrame()) {
                    errorText.setText("加载中,请稍等…");
                    errorText.setVisibility(View.VISIBLE);
                    LawActivity.this.webView.setVisibility(View.INVISIBLE);
                }
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        });
    }

    /**
     * Reverse of showLoading, with the top bar and progress bar set to GONE rather than only
     * hidden.
     */
    private void showWebView() {
        errorText.setVisibility(View.INVISIBLE);
        topLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /*
         交互类
      */
    final class JsBridge {
        /*
            返回功能
         */
        @JavascriptInterface
        public void back() {
            finish();
        }


        /**
         * Same effect as back: closes the screen.
         */
        @JavascriptInterface
        public void home() {
            finish();
        }


        /**
         * Records a click event on the search box under the FDSS key, with the typed value
         * attached under SEARCH_EDIT through toJsonString, plus the user id and the current time.
         */
        @JavascriptInterface
        public void setFLFGHomeSearchEventTracking(String value) {
            StatisticsUploader.saveStatistics(
                    DataStatisticsEnum.FDSS_KEY.getName(),
                    DataStatisticsEnum.SEARCH_BOX.getName(),
                    DataStatisticsEnum.CLICK_EVENTS.getValue(),
                    SupervisionPrefs.getUserInfo().getUserId(),
                    StatisticsUploader.toJsonString(DataStatisticsEnum.SEARCH_EDIT.getName(), value),
                    DeviceUtils2.getCurrentTime(1)
            );
        }


        /**
         * Fetches the plugin URL again and loads it; statuses other than "0" are ignored, and this
         * handler does not override onHandleError.
         */
        @JavascriptInterface
        public void reloadUrl() {
            ResultHandler callback = new ResultHandler(LawActivity.this) {
                @Override
                public void onHandle(ResultMap result) {
                    switch (result.getStatus()) {
                        case "0": // 获取成功
                            final String lawPluginUrl = result.getData().getString("lawPluginUrl");
                            // JavascriptInterface methods are called on a WebView background
                            // thread, so loadUrl is posted to the UI thread, where WebView calls
                            // must run.
                            LawActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(lawPluginUrl);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            };
            new BiluApiService(callback).getLawUrl();
        }
    }

    /**
     * Handler for the lookup started by initData: success loads the URL, and error code -1
     * switches the overlay to a retry prompt.
     */
    private class LawUrlCallback extends ResultHandler {

        public LawUrlCallback(Activity context) {
            super(context);
        }

        @Override
        public void onHandle(ResultMap result) {
            switch (result.getStatus()) {
                case "0": // 获取成功
                    // Only status "0" loads a page; any other status leaves the loading overlay in
                    // place.
                    final String lawPluginUrl = result.getData().getString("lawPluginUrl");
                    LawActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(lawPluginUrl);
                        }
                    });
                    break;
            }
        }

        @Override
        public void onHandleError(String errorCode) {
            super.onHandleError(errorCode);
            if (errorCode.equals("-1")) {
                progressBar.setVisibility(View.INVISIBLE);
                errorText.setText("点击重新加载");
                // setCompoundDrawables needs explicit bounds, so they are set to the drawable's
                // own minimum size before it is placed to the left of the text.
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_loading);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                errorText.setCompoundDrawables(drawable, null, null, null);
                // Tapping runs initData again, which restores the loading look and repeats the
                // lookup from the intent extra or the server.
                errorText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
        }
    }
}
