/*
 * A WebView that draws a thin progress strip at its top and turns on JavaScript, DOM storage, file
 * access and an app cache directory. The strip and settings are set up only by the two-argument
 * constructor, the one used when inflating from XML. A private WebChromeClient moves the strip
 * with load progress, hides it at 100 and then notifies the one registered listener.
 */
package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.widget.widgetreuse.ProgressView;

import java.io.File;

public class BaseWebView extends WebView {

    private Context mContext;
    private ProgressView mProgressView;

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This must be assigned before init, which builds the progress strip from this context.
        this.mContext = context;
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        mProgressView = new ProgressView(mContext);
        // Full width and 3 dp tall; on a density-2.0 screen dpToPx gives 6 px.
        mProgressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(mContext, 3)));
        mProgressView.setColor(getResources().getColor(R.color.progress_webview));
        // A partial strip at 10 is shown until the first progress callback arrives.
        mProgressView.setProgress(10);
        addView(mProgressView);

        initWebSettings();
        setWebChromeClient(new WebProgressClient());

    }

    private void initWebSettings() {
        WebSettings webSettings = getSettings();

        webSettings.setJavaScriptEnabled(true);
        /** 设置自适应屏幕，两者合用 */
        webSettings.setUseWideViewPort(true); // 调整视图至适合WebView的大小
        webSettings.setLoadWithOverviewMode(true); // 使页面自适应屏幕
        //开启内容访问权限
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        //缓存相关的api
        File cacheDir = getContext().getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, and the internal
        // cache directory is used instead.
        if (cacheDir == null) {
            cacheDir = getContext().getCacheDir();
        }
        String appCachePath = cacheDir.getPath() + File.separator + "webViewCache";
        File webViewCacheDirFile = new File(appCachePath);
        if (!webViewCacheDirFile.exists()) {
            webViewCacheDirFile.mkdir();
        }
        webSettings.setAppCachePath(appCachePath);
        //设置是否允许 WebView 使用 File 协议
        webSettings.setAllowFileAccess(true);
        //设置 AppCache 是否可用
        webSettings.setAppCacheEnabled(true);

        // Pages loaded from file URLs cannot read other file URLs or other origins, even though
        // file access itself is allowed.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        //5.0以上按兼容模式处理https和http混用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * dp转换成px
     */
    private int dpToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        return (int) (dip * density + 0.5f);
    }

    private class WebProgressClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The listener is told only when progress reaches 100; other values just move the
            // strip.
            if (newProgress == 100) {
                mProgressView.setVisibility(GONE);
                if (mListener != null) {
                    mListener.onProgressChanged();
                }
            } else {
                mProgressView.setVisibility(VISIBLE);
                mProgressView.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    private onProgressChangedListener mListener;

    public interface onProgressChangedListener {
        void onProgressChanged();
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        mListener = listener;
    }
}
