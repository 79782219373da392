/*
 * Shows an article page in a WebView, loaded from a URL built from the intent extras plus the
 * stored session id and user name. Page scripts call back through JsBridge, exposed as "android",
 * to close the screen, show toasts or hand over the article JSON. That JSON fills articleTitle and
 * articleContent and starts a thumbnail load that fills shareBitmap. The share button opens a
 * ShareDialog, and the chosen type goes to WXShare with whatever those three fields hold at that
 * moment. ShareEventHandler reports the share result back as toasts.
 */
package cn.com.taltenia.fdbl.ui.activity.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ArticleDetailBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.system.config.ServerUrls;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.WebViewConfigurator;
import cn.com.taltenia.fdbl.widget.BaseWebView;
import cn.com.taltenia.fdbl.wxapi.WXShare;
import cn.com.taltenia.fdbl.wxapi.ShareEventHandler;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文章详情详情
 */
public class ArticleDetailsActivity extends BaseActivity {

    private BaseWebView webView;
    private TextView errorText;
    private ProgressBar progressBar;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    private ShareEventHandler shareHelper;

    /**
     * articleId goes into both the page URL and the share URL; imageId only into the thumbnail
     * URL.
     */
    private String articleId;
    private String imageId;
    private String articleTitle;
    private String articleContent = "";  // 防null
    /**
     * A 200x200 copy of the article image, set asynchronously once Glide finishes, and null until
     * then.
     */
    private Bitmap shareBitmap;
    /**
     * The last type chosen in ShareDialog, 0 for a friend and 1 for the circle.
     */
    private int shareType;

    /**
     * The extra keys must match those read in initData; MSG_ID is not put here, and initData reads
     * it only if the launching intent carries it.
     */
    public static void start(Context context, String articleId, String imageId) {

        Intent intent = new Intent(context, ArticleDetailsActivity.class);
        intent.putExtra("ARTICLE_ID", articleId);
        intent.putExtra("IMAGE_ID", imageId);
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this activity so MessageEvent receives BaseEvent posts on the main thread.
        EventBusUtils.register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);
        if (shareHelper == null)
            shareHelper = new ShareEventHandler(this);

        init();
    }

    @Override
    public void initView() {
        super.initView();
        webView = findViewById(R.id.web_webView);
        errorText = findViewById(R.id.txt_error);
        progressBar = findViewById(R.id.pgb);
        // These overwrite the fields ButterKnife may already have bound, with the same view ids.
        imgBack = findViewById(R.id.img_back);
        ivShare = findViewById(R.id.iv_share);
        // Runs after webView is looked up, because configuration, the bridge and the clients all
        // attach to it.
        initWebView();
    }

    @Override
    public void initData() {
        // initData uses webView, so initView must already have run.
        articleId = getIntent().getStringExtra("ARTICLE_ID");
        imageId = getIntent().getStringExtra("IMAGE_ID");

        // 极光统计
        String msgId = getIntent().getStringExtra("MSG_ID");
        // The open is reported only when the intent carries a message id.
        if (!TextUtils.isEmpty(msgId)) {
            JPushInterface.reportNotificationOpened(this, msgId);
        }

        String userName;
        // The real name is preferred, falling back to the mobile number when it is empty.
        if (!TextUtils.isEmpty(SupervisionPrefs.getUserInfo().getRealName())) {
            userName = SupervisionPrefs.getUserInfo().getRealName();
        } else {
            userName = SupervisionPrefs.getUserInfo().getMobileNum();
        }

        // The parts are concatenated as-is, so the base URL must end where the article id value
        // begins; for example, id 42 gives base + "42&isShowComment=true&sid=...&realName=...".
        String url = ServerUrls.getInstance().getNewsDetailUrl() + articleId
                + "&isShowComment=" + true
                + "&sid=" + SupervisionPrefs.getSessionId()
                + "&realName=" + userName;
        webView.loadUrl(url);
    }

    @Override
    public void setListener() {
        imgBack.setOnClickListener(clickListener);
        ivShare.setOnClickListener(clickListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        event.getEventType();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        shareHelper.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history, and closes the screen only when there is no page
        // to return to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initWebView() {
        WebViewConfigurator.configureWebView(webView, this);
        // Page scripts reach the JsBridge methods through the global name "android", for example
        // android.back().
        webView.addJavascriptInterface(new JsBridge(), "android");

        webView.setOnProgressChangedListener(new BaseWebView.onProgressChangedListener() {
            @Override
            public void onProgressChanged() {
                // Each progress update hides the message and spinner and shows the page, undoing
                // the state onReceivedError sets.
                showWebView();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // A main-page error hides the WebView behind a waiting message until the next
            // progress update. The platform calls this overload only on API 23 and later.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures change the UI; failed images or scripts inside the page
                // are ignored.
                if (request.isForMainFrame()) {
                    errorText.setText("加载中,请稍等…");
                    errorText.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                }
                super.onReceivedError(view, request, error);
            }
        });
    }

    private void showWebView() {
        errorText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;

                case R.id.iv_share:
                    // A new WXShare and ShareDialog are created on every tap of the share button.
                    WXShare share = new WXShare(ArticleDetailsActivity.this);

                    ShareDialog shareDialog = new ShareDialog(ArticleDetailsActivity.this);
                    shareDialog.setListener(new ShareDialog.ShareListener() {
                        @Override
                        public void onShareTypeSelected(int type) {
                            // articleTitle and shareBitmap stay null and articleContent stays "" until
                            // the page has called getNewsDetail and the image load has finished.
                            shareType = type;
                            // The shared link carries isShowComment=false and none of the session
                            // or user-name parameters of the loaded page.
                            String url = ServerUrls.getInstance().getNewsDetailUrl() + articleId
                                    + "&isShowComment=" + false;
                            share.shareLinkWithBitmap(shareType, ArticleDetailsActivity.this,
                                    url,
                                    articleTitle, articleContent,
                                    shareBitmap);
                        }
                    });
                    shareDialog.show();

                    // The listener is replaced on each tap, so results dismiss only the dialog
                    // from the latest tap.
                    shareHelper.setListener(new ShareEventHandler.ShareListener() {
                        @Override
                        public void onShareSuccess() {
                            ToastUtils.showLongToast("分享成功");
                            // ShareDialog already dismisses itself after a type is picked, so this
                            // check avoids a second dismiss.
                            if (shareDialog.isShowing()) {
                                shareDialog.dismiss();
                            }
                        }

                        @Override
                        public void onShareCancel() {
                            ToastUtils.showLongToast("分享取消");
                        }

                        @Override
                        public void onShareDenied() {
                            ToastUtils.showLongToast("分享失败");
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    final class JsBridge {

        @JavascriptInterface
        public void back() {
            // back and home both simply close the activity.
            finish();
        }

        @JavascriptInterface
        public void home() {
            finish();
        }

        @JavascriptInterface
        public void showToast(String content) {
            ToastUtils.showShortToast(content);
        }

        @JavascriptInterface
        public void getNewsDetail(String detailJson) {
            Log.e("getNewsDetail", String.valueOf(detailJson));
            // The read-status event is posted before the payload is checked, so even an empty
            // payload marks the article as read.
            EventBusUtils.post(new BaseEvent("update", BaseJsonEvent.EventType.READ_STATUS_UPDATE));
            // An empty string or the literal "undefined", which is what a JavaScript undefined
            // becomes as a string, leaves the share fields unchanged.
            if (TextUtils.isEmpty(detailJson) || "undefined".equals(detailJson)) {
                return;
            }

            ArticleDetailBean bean = JSON.parseObject(detailJson, ArticleDetailBean.class);
            if (bean != null) {
                articleTitle = bean.getTitle();
                if (!TextUtils.isEmpty(bean.getContent())) {
                    // API 24 and later take the flag overload; older versions use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //API24后用还原Html标签
                        articleContent = Html.fromHtml(bean.getContent(), Html.FROM_HTML_MODE_LEGACY).toString();
                    } else {
                        articleContent = Html.fromHtml(bean.getContent()).toString();
                    }
                    // Html.fromHtml puts U+FFFC where an image tag was, so these placeholders are
                    // removed from the share text.
                    if (!TextUtils.isEmpty(articleContent) && articleContent.contains("\uFFFC")) {
                        articleContent = articleContent.replace("\uFFFC", "");
                    }
                }
                // Glide is given the application context, so this load is not tied to the
                // activity's lifecycle.
                Glide.with(AppContext.getInstance())
                        .asBitmap()
                        .load(ServerUrls.getInstance().getDataByFidUrl() + imageId)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Scaled to exactly 200x200 whatever the source aspect ratio, with
                                // filtering on.
                                shareBitmap = Bitmap.createScaledBitmap(resource, 200, 200, true);
                            }
                        });

            }
        }
    }
}
