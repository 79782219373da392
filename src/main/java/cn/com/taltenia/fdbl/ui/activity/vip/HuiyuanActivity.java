/*
 * Shows the membership web pages in a WebView and links them to native features. onCreate reads
 * the "hyxf" extra into entryMode before super.init(), and both the title and the first URL depend
 * on it. The WebViewClient tracks two flags: pageError keeps the error screen up after a
 * main-frame not-found response, and payReturning covers the time between handing a pay-scheme URL
 * to another app and the request for payReturnUrl. The JsBridge registered as "android" lets page
 * script close the screen, read the session id and VIP end date, open other screens, start payment
 * and force a logout. Session id reads go through isServerPage, which accepts only hosts taken
 * from ServerUrls.
 */
package cn.com.taltenia.fdbl.ui.activity.vip;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.MineUsreBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.AlertDialogFragment;
import cn.com.taltenia.fdbl.system.config.ServerUrls;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.activity.main.UnitOrderActivity;
import cn.com.taltenia.fdbl.ui.activity.main.WelcomeActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.InviteFriendsActivity;
import cn.com.taltenia.fdbl.utils.AppUtils;
import cn.com.taltenia.fdbl.utils.DateUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.WebViewConfigurator;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HuiyuanActivity extends BaseActivity {

    String wechatPackage = "com.tencent.mm";
    String homeUrl = "http://vendor.example";
    String tenpayUrl = "https://wx.tenpay.com/cgi-bin";
    String wxPayScheme = "weixin://wap/pay?";
    String jsInterfaceName = "android";

    String javascriptPrefix = "javascript:";

    /**
     * Set when shouldOverrideUrlLoading hands a pay-scheme URL to another app. Cleared when
     * payReturnUrl is requested. While set, onReceivedHttpError does not show the not-found
     * screen.
     */
    boolean payReturning = false;

    /**
     * Set by onReceivedHttpError so the next onPageFinished leaves the error screen showing
     * instead of revealing the WebView. Cleared by that onPageFinished and by each onPageStarted.
     */
    boolean pageError = false;

    /**
     * Volatile because onPageStarted writes it on the UI thread and JsBridge.getSid reads it on
     * the WebView's JavaScript bridge thread.
     */
    volatile String currentPageUrl;

    /**
     * getWxPayUrl URL-encodes this value into redirect_url, and shouldInterceptRequest compares
     * incoming requests with it as an exact string, so both places must agree.
     */
    String payReturnUrl =
            ServerUrls.getInstance().getBaseUrl() + "/webpage/bath5/src/index.html#/orderPay?hasPay=true";

    RelativeLayout topLayout;
    TextView errorText;
    ProgressBar progressBar;
    WebView webView;
    private int entryMode;
    /**
     * 登录用户信息
     */
    private MineUsreBean userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_law_search);
        // A value of 1 gives the renewal title and the membership URL. Any other value, including
        // the default 0, gives the member-center title and URL.
        entryMode = getIntent().getIntExtra("hyxf", 0);
        super.init();
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.web_webView);
        errorText = (TextView) findViewById(R.id.txt_error);
        progressBar = (ProgressBar) findViewById(R.id.pgb);
        topLayout = (RelativeLayout) findViewById(R.id.top);
        TextView tvTitle = this.findViewById(R.id.tv_title);
        if (entryMode == 1) {
            tvTitle.setText("会员续费");
        } else {
            tvTitle.setText("会员中心");
        }
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initWebView();


    }

    @Override
    public void initData() {
        super.initData();
        // The overlay shown here is removed only by onPageFinished, and only when no not-found
        // error was flagged.
        showLoading();

        // Either HyCheckDialog's key_from_vip_model flag or entryMode 1 loads the membership page.
        // Only the member-center branch records a browse statistic.
        if (getIntent().getBooleanExtra("key_from_vip_model", false) || entryMode == 1) { // 会员功能引导至续费界面
            String url = ServerUrls.getInstance().getMembershipUrl();
            webView.loadUrl(url);
        } else {
            StatisticsUploader.saveStatistics(DataStatisticsEnum.HYFF.getName(),
                    DataStatisticsEnum.BROWSE.getName(),
                    DataStatisticsEnum.BROWSE_EVENT.getValue(),
                    SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
            webView.loadUrl(ServerUrls.getInstance().getMemberCenterUrl()); // 会员中心
        }


        // 将sid传给页面
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(javascriptPrefix + "getSidVal('" + SupervisionPrefs.getSessionId() + "')");
            }
        });

    }

    /**
     * INVISIBLE keeps the WebView laid out and loading underneath the loading text, spinner and
     * top bar.
     */
    private void showLoading() {
        this.errorText.setText("加载中,请稍等…");
        errorText.setCompoundDrawables(null, null, null, null);
        this.errorText.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.topLayout.setVisibility(View.VISIBLE);
        this.webView.setVisibility(View.INVISIBLE);
    }

    private void initWebView() {


        // Registered before any page loads, so script on the first page can already call
        // window.android.
        this.webView.addJavascriptInterface(new JsBridge(), jsInterfaceName);
        WebViewConfigurator.configureWebView(webView, this);
        this.webView.setWebViewClient(new WebViewClient() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    if (payReturning && request.getUrl().toString().equals(payReturnUrl)) {
                        payReturning = false;
                    }
                } else {
                    if (payReturning && view.getUrl().equals(payReturnUrl)) {
                        view.loadUrl(view.getUrl() + "?hasPay=true"); // 支付完成返回时,添加一个参数,用来判断是否支付成功
                        payReturning = false;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(wxPayScheme)) {// 请求微信支付判断
                    payReturning = true;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {// 其它请求则用view正常打开
                    view.loadUrl(url);
                }
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The URL is stored for getSid's host check. pageError is reset so a failure on an
                // earlier page cannot hide this one.
                currentPageUrl = url;
                pageError = false;
                if (webView != null)
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a flagged error, the error screen stays visible and only the flag is
                // consumed.
                if (pageError) {
                    pageError = false;
                    return;
                }

                // The session id goes only to pages whose host is one of the server hosts.
                if (isServerPage(url)) { // 将sid传给页面
                    view.loadUrl(javascriptPrefix + "getSidVal('" + SupervisionPrefs.getSessionId() + "')");
                }

                if (webView != null) {
                    // The hardware layer set in onPageStarted lasts only while the page loads.
                    // Software rendering is restored here.
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    webView.setVisibility(View.VISIBLE);
                }
                errorText.setVisibility(View.INVISIBLE);
                topLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // The error screen appears only when all of these hold: a main-frame response, a
                // reason phrase of exactly "Not Found", and no pay return in progress. Other HTTP
                // errors and subresource failures leave the page as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                        request.isForMainFrame() &&
                        errorResponse.getReasonPhrase().equals("Not Found")
                        && !payReturning) {
                    pageError = true;
                    errorText.setText("加载失败，页面不存在");
                    errorText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    topLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private boolean isServerPage(String url) {
        // A null URL, or one without a host such as about:blank, is never a server page.
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(ServerUrls.getInstance().getBaseUrl()).getHost())
                || host.equalsIgnoreCase(Uri.parse(ServerUrls.getInstance().getMembershipUrl()).getHost())
                || host.equalsIgnoreCase(Uri.parse(ServerUrls.getInstance().getMemberCenterUrl()).getHost());
    }

    private void logout() {

        // The stored key and session are cleared before WelcomeActivity opens. Then every activity
        // on ActivityStack is finished.
        SupervisionPrefs.setRandomKey("");
        SupervisionPrefs.setSessionId("");

        startActivity(new Intent(this, WelcomeActivity.class));
        ActivityStack.finishAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the loading or error overlay covers the page, Back falls through to the
            // default handling, which closes the screen.
            if (webView.getVisibility() != View.VISIBLE) {
                return super.onKeyDown(keyCode, event);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The page decides what Back does. If it defines goBack, the script calls it and
                // returns true, and the screen stays open. If goBack is missing, the result is any
                // other string and the activity finishes.
                webView.evaluateJavascript("(function(){if(typeof goBack==='function'){goBack();return true;}return false;})()",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (!"true".equals(value)) {
                                    finish();
                                }
                            }
                        });
            } else {
                // Without evaluateJavascript the result cannot be read, so Back is consumed and
                // only goBack is attempted.
                webView.loadUrl(javascriptPrefix + "goBack()");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    public void destroyWebView() {
        // The page is replaced with about:blank before destroy, and the field is nulled. The
        // client callbacks check for null before using webView. Any exception is shown as a long
        // toast.
        try {
            if (webView != null) {
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl("about:blank");
                webView.freeMemory();
                webView.destroy();
                webView = null;
            }

        } catch (Exception e) {
            ToastUtils.showLongToast(e.getMessage());
        }

    }

    /**
     * 获取当前登陆用户的信息
     */
    private void loadUserInfo() {
        ResultHandler handler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap resultMap) {
                if (resultMap.getStatus().equals("0")) {
                    userInfo = JSON.parseObject(resultMap.getData().toString(), MineUsreBean.class);
                } else {
                    ToastUtils.showShortToast(resultMap.getMessage());
                }

            }
        };
        new BiluApiService(handler).queryUserInfo();
    }


    @Override
    protected void onStart() {
        super.onStart();
        loadUserInfo();
    }

    /**
     * Page script calls these methods on the WebView's bridge thread, not the UI thread. That is
     * why getWxPayUrl moves its WebView work onto the UI thread.
     */
    final class JsBridge {

        @JavascriptInterface
        public void back() {
            finish();
        }

        @JavascriptInterface
        public String getSid() { // 会员详情中获取sid
            // Returns null unless the page that started last belongs to a server host.
            if (!isServerPage(currentPageUrl)) {
                return null;
            }
            return SupervisionPrefs.getSessionId();
        }


        @JavascriptInterface
        public String getLastVipDate() { // 会员详情中获取到期时间
            // Converts userInfo's eight-digit yyyyMMdd end date into dashed yyyy-MM-dd text for
            // the page.
            return DateUtils.convertDateFormat(userInfo.getVipEndDate(), "yyyyMMdd", "yyyy-MM-dd");
        }

        @JavascriptInterface
        public void showToast(String msg) {
            ToastUtils.showLongToast(msg);
        }

        @JavascriptInterface
        public void jumporder() { // 跳转到单位订单页面
            UnitOrderActivity.start(HuiyuanActivity.this);
        }

        @JavascriptInterface
        public void inviteFriends() { // 跳转到邀请好友界面
            StatisticsUploader.saveStatistics(DataStatisticsEnum.YQYH.getName(),
                    DataStatisticsEnum.INVITE_SHARE_PAY_WX.getName(),
                    DataStatisticsEnum.CLICK_EVENTS.getValue(),
                    SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
            InviteFriendsActivity.launch(HuiyuanActivity.this);

        }

        @JavascriptInterface
        public void loginTimeOut() { // 提示重新登录
            // The dialog is attached to whichever activity is on top of ActivityStack, and it has
            // no cancel path. Its only button logs out.
            new AlertDialogFragment.Builder(ActivityStack.getTopActivity()).
                    setTitle("提 示")
                    .setMessage("登录超时,请重新登录")
                    .setSureListener(new AlertDialogFragment.OnSureListener() {
                        @Override
                        public void onSure(AlertDialogFragment dialog) {
                            logout();
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .setShowCancel(false).build().show(((FragmentActivity) ActivityStack.getTopActivity()).getSupportFragmentManager(), "dialog");
        }

        @JavascriptInterface
        public void getWxPayUrl(final String wxPayUrl) {// 请求微信支付URL

            String escapedPayReturnUrl = null;// 添加本地返回页面地址
            try {
                escapedPayReturnUrl = new String(payReturnUrl.getBytes(), "UTF-8");
                // Encoding turns the "#", "?" and "=" inside payReturnUrl into a single parameter
                // value, so they do not split the outer pay URL.
                escapedPayReturnUrl = URLEncoder.encode(escapedPayReturnUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            final String url = wxPayUrl + "&redirect_url=" + escapedPayReturnUrl;

            // Runs on the UI thread because the WebView may only be touched there. When the
            // package named by wechatPackage is not installed, the only result is a toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!AppUtils.hasInstalledPackage(HuiyuanActivity.this, wechatPackage)) {
                        ToastUtils.showLongToast("请先安装微信客户端");
                    } else {
                        // On release 4.4.3 or 4.4.4, a one-line HTML page with base URL homeUrl
                        // redirects to the pay URL. On other releases, the pay URL is loaded
                        // directly with homeUrl as the Referer header.
                        if("4.4.3".equals(android.os.Build.VERSION.RELEASE) || "4.4.4".equals(android.os.Build.VERSION.RELEASE)) {
                            webView.loadDataWithBaseURL(homeUrl, "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                        } else {
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", homeUrl);
                            webView.loadUrl(url, extraHeaders);
                        }
                    }
                }
            });
        }
    }
}
