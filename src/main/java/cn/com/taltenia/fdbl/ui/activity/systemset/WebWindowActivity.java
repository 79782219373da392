/*
 * Shows the page named by the "url" intent extra in a WebView, with a progress bar and a back
 * button that closes the activity. Loading starts in initData when the extra is not empty, and
 * initWebView then applies WebViewConfigurator settings and installs a chrome client and a view
 * client. The chrome client moves the progress bar. On a load error the view client shows an
 * AlertView and puts a blank HTML page in place of the failed one.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.WebViewConfigurator;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

/**
 * 打开web浏览器
 */
public class WebWindowActivity extends BaseActivity{
    private ImageView backButton;
    private WebView webView;
    private ProgressBar progressBar;
    private String pageUrl;
    private AlertView alertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_window);
        // Null when the extra is missing; initData then skips loading.
        pageUrl = getIntent().getStringExtra("url");
        super.init();
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.img_back);
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        webView = (WebView) findViewById(R.id.web_webView);
    }

    @Override
    public void initData() {
        // loadUrl is called before initWebView, so the settings and clients are installed just
        // after this load has begun.
        if (!StringUtils2.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl);
        }
        initWebView();
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(backClickListener);
    }

    private void initWebView(){
        WebViewConfigurator.configureWebView(webView, this);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value makes it visible again if it was
                // hidden and sets its progress, so each new page brings the bar back.
                if (newProgress == 100){
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()){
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only the cancel position finishes the activity; the single "确认" button is passed
                // in the cancel slot, so pressing it closes the page.
                OnItemClickListener onItemClickListener = new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == AlertView.CANCELPOSITION){
                            WebWindowActivity.this.finish();
                        }
                    }
                };
                // The dialog is attached to the top activity from ActivityStack rather than to
                // this one directly.
                alertView = new AlertView("提示", "网络不给力，请检查网络设置", "确认", null, null,ActivityStack.getTopActivity(), AlertView.Style.Alert, onItemClickListener);
                alertView.show();
                // Loads an empty document over the failed page so the WebView's own error page
                // does not show behind the dialog.
                view.loadData("<html><body></body></html>", "text/html", "UTF-8");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Attached only to backButton, so the img_back case is the one that runs.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

}
