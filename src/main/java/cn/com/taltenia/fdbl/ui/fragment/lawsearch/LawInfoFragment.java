/*
 * Loads a law page in a WebView from the url passed to newInstance and shows load progress in a
 * bar. The WebViewClient reloads each http page whose URL lacks the current session id or
 * isShowFeedback=0 so it carries both. A page whose title marks a login timeout leads the user
 * back to login, and a load error shows a network alert and blanks the view. Page script can call
 * back through WebBridge, exposed as "android". A keyword from LawInfoSearchDialog arrives as
 * event type 19 and loads a URL built from it. The fragment joins the event bus in onStart and
 * leaves it in onDestroy.
 */
package cn.com.taltenia.fdbl.ui.fragment.lawsearch;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.WebViewConfigurator;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.WebViewUtils;

import com.socks.library.KLog;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>通用法律法规信息页面</p>
 *
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LawInfoFragment extends BaseFragment {

    private View        rootView;
    private ImageView   backButton;
    private ImageView   searchButton;
    private ProgressBar progressBar;
    private WebView     webView;

    private String     title;
    private String     url;
    /**
     * Holds the most recent dialog; the timeout path and the error path each replace it with a new
     * one.
     */
    private AlertView alertView;

    /**
     * initData reads url and title back from these argument keys.
     */
    public static LawInfoFragment newInstance(String title, String url) {
        LawInfoFragment lawInfoFragment = new LawInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        lawInfoFragment.setArguments(bundle);
        return lawInfoFragment;
    }

    /**
     * Sets up the WebView through WebViewConfigurator, exposes WebBridge and installs the progress
     * and page clients. initData calls this after it has already issued loadUrl.
     */
    private void initWebView() {
        WebViewConfigurator.configureWebView(webView, getActivity());
        webView.addJavascriptInterface(new WebBridge(), "android");

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden. Any lower value shows the bar again if it was hidden
                // and sets its progress, so a new load after a finished one brings the bar back.
                if (progress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // pageUrl is the current URL after WebViewUtils.appendParam adds the sid and the
                // feedback flag. The reload further down stops only once appendParam returns the
                // URL unchanged, which requires that appending a parameter that is already present
                // leaves the URL as it is.
                String newUrl = WebViewUtils.appendParam(url, "sid=" + SupervisionPrefs.getSessionId());
                String pageUrl = WebViewUtils.appendParam(newUrl, "isShowFeedback=0");
                // A page title containing "登录超时" is treated as an expired session. Confirming
                // clears the stored sid and random key, opens LoginActivity and finishes every
                // activity, so the user can only continue by logging in again.
                if (StringUtils.isNotEmpty(view.getTitle()) && view.getTitle().contains("登录超时")) {
                    OnItemClickListener onItemClickListener = new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // The handler acts only on position -1, treated here as the confirm
                            // choice; any other position leaves the session untouched.
                            if (position == -1) {
                                SupervisionPrefs.setSessionId("");
                                SupervisionPrefs.setRandomKey("");
                                Intent intent = new Intent(ActivityStack.getTopActivity(), LoginActivity.class);
                                ActivityStack.getTopActivity().startActivity(intent);
                                ActivityStack.finishAll();
                            }
                        }
                    };
                    alertView = new AlertView("提示", "账号已在另一台设备登录！", "确认", null, null,
                            ActivityStack.getTopActivity(), AlertView.Style.Alert, onItemClickListener);
                    alertView.show();
                }
                // A web page without the session id or the feedback flag is loaded again with
                // them (not the blank page that onReceivedError loads as data).
                if (url.startsWith("http") && !pageUrl.equals(url)) {
                    view.loadUrl(pageUrl);
                    return;
                }
                // Reached for non-http URLs and for http URLs that already carry both parameters.
                // The super call receives pageUrl rather than url.
                super.onPageStarted(view, pageUrl, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns the default decision of WebViewClient, so links keep loading inside this
                // WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                OnItemClickListener onItemClickListener = new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == -1) {
                            goBack(getFragmentManager());
                        }
                    }
                };

                alertView = new AlertView("提示", "网络不给力，请检查网络设置", "确认", null, null,
                        ActivityStack.getTopActivity(), AlertView.Style.Alert, onItemClickListener);
                alertView.show();

                view.loadData("<html><body></body></html>", "text/html", "UTF-8");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    final class WebBridge {

        private String message;
        Runnable       updateUI = new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast(message);
            }
        };

        @JavascriptInterface
        public void tip(String content) {
            // The content goes into a field and the toast is posted to the UI thread, because
            // toasts must be shown there. If two calls arrive close together, they share the
            // field, and the toast shows whichever message is current when the Runnable runs.
            message = content;
            getActivity().runOnUiThread(updateUI);
        }

        @JavascriptInterface
        public void isCollect(String collectId) {

        }

        @JavascriptInterface
        public void disableCollect(String collectId) {

        }

        @JavascriptInterface
        public void opinion(String message) {
            KLog.d("意见反馈");
        }
    }

    /**
     * Type 19 is the event LawInfoSearchDialog posts with the typed keyword as its content. The
     * new URL passes through onPageStarted, which adds sid and isShowFeedback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {
        switch (baseEvent.getEventType()) {
            case 19:
                webView.loadUrl(WebViewUtils.buildUrl(baseEvent.getContent()));
                break;
        }
    }

    /**
     * Back removes the fragment registered under the tag "info" rather than popping the back
     * stack.
     */
    private void removeInfoFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment infoFragment = fragmentManager.findFragmentByTag("info");
        ft.remove(infoFragment);
        ft.commit();
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            url = getArguments().getString("url");
            title = getArguments().getString("title");

            webView.loadUrl(url);
            webView.loadUrl(url);
        }

        initWebView();
    }

    @Override
    public void initView() {
        searchButton = (ImageView) rootView.findViewById(R.id.btn_search);
        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        webView = (WebView) rootView.findViewById(R.id.page_webView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lawinfo, container, false);
        super.init();
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }

    @Override
    public void setListener() {
        searchButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    removeInfoFragment();
                    break;
                case R.id.btn_search:

                    // The dialog is shown in a new transaction under the tag "searchDialog". Its
                    // confirm button posts event 19 back to MessageEvent.
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    LawInfoSearchDialog lawInfoSearchDialog = new LawInfoSearchDialog();
                    lawInfoSearchDialog.show(fragmentTransaction, "searchDialog");
                    break;
                default:
                    break;
            }
        }
    };
}
