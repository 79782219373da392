/*
 * Displays a message's content page in a WebView, taking the address from the "url" intent extra.
 * initData first configures the WebView with JavaScript, DOM storage, and a database and app cache
 * under a webViewCache directory. It picks the cache mode from current connectivity and only then
 * loads the page. A chrome client drives the progress bar. A view client replaces a failed page
 * with a blank one and shows an alert whose button closes the page.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.DeviceUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.io.File;

/**
 * 消息详情页面
 */
public class MessageInfoActivity extends BaseActivity {

    private ImageView backButton;
    private WebView webView;
    private ProgressBar progressBar;

    private String url;
    private AlertView alertView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_back) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);
        // Read before super.init(); an empty or missing extra means initData loads nothing and the
        // WebView stays blank.
        url = getIntent().getStringExtra("url");
        super.init();
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        backButton = (ImageView) findViewById(R.id.btn_back);
    }

    @Override
    public void initData() {
        // Settings and clients are applied before loadUrl, so the first load already uses the
        // chosen cache mode and the progress and error handling.
        configureWebView();
        if (StringUtils2.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        // 允许访问Content Provider
        webSettings.setAllowContentAccess(true);
        // 开启DomStorage缓存
        webSettings.setDomStorageEnabled(true);
        // 开启Application Cache功能
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // Prefers external cache storage and falls back to the internal cache directory when
        // getExternalCacheDir returns null, for example when external storage is unavailable.
        File cacheRoot = this.getExternalCacheDir();
        if (cacheRoot == null) {
            cacheRoot = this.getCacheDir();
        }
        String appCacheDir = cacheRoot.getPath() + File.separator + "webViewCache";
        File dir = new File(appCacheDir);
        if (!dir.exists()) {
            // mkdir creates only the last level. It relies on the chosen cache directory already
            // existing.
            dir.mkdir();
        }

        // 根据网络状态设置缓存模式
        if (DeviceUtils.isNetworkAvailable(this)) {
            // 有网络时使用默认缓存模式
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 设置缓存模式为LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // The database and app cache both point at the webViewCache directory prepared above.
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(appCacheDir);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(appCacheDir);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value makes it visible again if it was
                // hidden and sets its progress, so a new load after a finished one shows the bar
                // again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                return super.shouldOverrideUrlLoading(view, s);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String s, String s1) {
                OnItemClickListener listener = new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == AlertView.CANCELPOSITION) {
                            finish();
                        }
                    }
                };
                // Built against the top activity from ActivityStack. "确认" is passed as the cancel
                // button, so tapping it reports CANCELPOSITION and finishes this page. Each error
                // creates a new AlertView and stores it in alertView.
                alertView = new AlertView("提示", "网络不给力，请检查网络设置", "确认", null, null, ActivityStack.getTopActivity(), AlertView.Style.Alert, listener);
                alertView.show();
                // 故意加载一个空白页，webview 不会再有错误提示
                view.loadData("<html><body></body></html>", "text/html", "UTF-8");
                super.onReceivedError(view, errorCode, s, s1);
            }
        });
    }
}
