/*
 * Hosts a form page in a WebView and links it with native features of the host activity. The page
 * URL is built from the two fragment arguments, and after each page load the logged-in user and
 * any document info from the host intent are pushed into the page through javascript: URLs. Page
 * scripts call the "android" bridge to fetch dictionary data, start ID card OCR, open the address
 * or cause pickers, save the form, or show a toast. For scanners and pickers the callback name is
 * kept in a field and answered later in onActivityResult, so only the latest request of each kind
 * gets its result. Voice results reach the page's active element either from the voice dialog or
 * from an event bus event.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseDicBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaDict;
import cn.com.taltenia.fdbl.db.tableutil.TXcbaUtil;
import cn.com.taltenia.fdbl.enums.BllxTypeEnum;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCauseActivity;
import cn.com.taltenia.fdbl.ui.fragment.record.RecordVoiceBaiduDialog;
import cn.com.taltenia.fdbl.utils.KeyboardLayoutHelper;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.AppInfoUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.PermissionUtil;
import cn.com.taltenia.fdbl.utils.voice.VoiceModeUtil;
import cn.com.taltenia.fdbl.system.config.UrlConfig;
import cn.com.taltenia.fdbl.widget.BaseWebView;
import cn.com.taltenia.fdbl.widget.widgetreuse.xcba.ScanCertificateNum;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.idcard.CardInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 内容填写窗口，通过WebView加载html页面<br/>
 */
public class XcbaContentFragment extends Fragment implements View.OnClickListener {

    /**
     * Marker compared with the flag argument of the bridge's toast method; when they match, the
     * host is told through onNrFlag.
     */
    private static String nrFlag = "NR";
    /**
     * 需要拼接的前缀模版
     */
    private static String jsPrefix = "javascript:";
    /**
     * Host activity, assigned in onAttach and set back to null in onDetach.
     */
    private NrListener listener;
    private BaseWebView webView;
    /**
     * JavaScript function names stored by the bridge when the OCR scanner (request 1), address
     * picker (2) or cause picker (3) opens, and read back in onActivityResult to deliver the
     * result.
     */
    private String ocrCallback;
    private String dzCallback;
    private String ayCallback;
    /**
     * Read from the host intent extra key_xcba_ws_info in initWebView, before the page loads, so
     * onPageFinished can pass it to doSetVal whenever it is not empty.
     */
    private String wsInfo;
    /**
     * A complete call with its argument, unlike loginUserFunc and setValFunc, which are bare names
     * that get a quoted argument appended.
     */
    private String saveFunc = "doSaveData('saveNrData')";
    private String loginUserFunc = "doSetLoginUserVal";
    private String setValFunc = "doSetVal";
    private String param1;
    private String param2;
    private View rootView;
    private LinearLayout voiceLayout;
    /**
     * Set to false only by the bridge's hideVoiceBtn and never set back to true here, so once the
     * page hides the voice button it stays hidden for this fragment's life.
     */
    private boolean voiceEnabled = true;
    /**
     * Client that fills the page once it has loaded and keeps all navigation inside the initial
     * load.
     */
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The login user is always injected before wsInfo, so the page has the user when it
            // receives the document values; this runs again on every finished load.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String userStr = JSONObject.toJSONString(AppInfoUtils.getLoginUser());
                    // Quoting goes through escapeJs, so a value such as O'Neil arrives as O\'Neil
                    // and cannot end the single-quoted literal early.
                    webView.loadUrl(jsPrefix + loginUserFunc + "('" + escapeJs(userStr) + "')");
                    if (StringUtils.isNotEmpty((Object) wsInfo)) {
                        webView.loadUrl(jsPrefix + setValFunc + "('" + escapeJs(wsInfo) + "')");
                    }
                }
            });
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            ToastUtils.showToast(description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // Returning true means links and redirects inside the page are not loaded by this WebView
        // and are not handed on anywhere; the app's own loadUrl calls are not routed through this
        // method.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        // Shows the error text and cancels, so a page with a certificate error is not loaded.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            ToastUtils.showToast(error.toString());
            handler.cancel();
        }
    };

    public XcbaContentFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are read back in onCreate; with param1 "abc" and param2 "2" the page URL becomes
     * the content URL followed by abc&page=2.
     */
    public static XcbaContentFragment newInstance(String param1, String param2) {
        XcbaContentFragment fragment = new XcbaContentFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 转义后拼接到js单引号字符串参数中
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 字典值查询方法
     */
    private List<XcbaDict> queryDict(String bh) {
        try {
            return TXcbaUtil.queryDictByBH(bh);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The bridge is registered before the page loads so the page can reach the "android" object
     * from its first script. With saved state the WebView restores its own state instead of
     * loading the URL again.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView(Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        wsInfo = intent.getStringExtra("key_xcba_ws_info");
        webView = (BaseWebView) rootView.findViewById(R.id.web_content);
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.setWebViewClient(webViewClient);
        if (savedInstanceState != null)
            webView.restoreState(savedInstanceState);
        else {
            webView.loadUrl(UrlConfig.getInstance().getContentUrl() + param1 + "&page=" + param2);
        }
    }

    /**
     * 显示语音弹窗，内部包含具体的语音识别逻辑
     */
    private void showVoiceDialog() {
        RecordVoiceBaiduDialog.newInstance(new RecordVoiceBaiduDialog.ResultCallback() {
            @Override
            public void onResult(String resultStr) {
                if (StringUtils.isNotEmpty((Object) resultStr)) {
                    // 通过js回调将结果设置到html页面内
                    webView.loadUrl(jsPrefix + "doSetActiveElementVal('" + escapeJs(resultStr) + "')");
                }
            }
        }).show(getActivity().getSupportFragmentManager().beginTransaction(), "");
    }

    /**
     * 设置语音按钮界面以及相应事件
     */
    private void setupVoiceButton() {
        // Modes 0 and 2 route taps on the voice layout to onClick; mode 1 and any other value
        // leave the layout without a click handler.
        switch (VoiceModeUtil.getVoiceMode()) {
            case 0:
            case 2:
                voiceLayout.setOnClickListener(this);
                return;
            case 1:
                initVoiceNone();
                return;
            default:
                return;
        }
    }

    /**
     * 此模式下不做处理
     */
    private void initVoiceNone() {
    }

    /**
     * 根据软件盘弹起和收起的时机，动态将底部按钮隐藏
     */
    private void initMenuListener() {
        // The bottom menu is looked up in the host activity's layout, not in rootView, so the
        // activity must contain rg_menu.
        final LinearLayout menuLayout = (LinearLayout) getActivity().findViewById(R.id.rg_menu);
        KeyboardLayoutHelper helper = new KeyboardLayoutHelper(rootView.findViewById(R.id.ll_content_root));
        helper.setKeyboardStateListener(new KeyboardLayoutHelper.KeyboardStateListener() {
            @Override
            public void onKeyboardHidden() {
                voiceLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                menuLayout.setVisibility(View.GONE);
                if (VoiceModeUtil.isVoiceAvailable()) {
                    voiceLayout.setVisibility(View.VISIBLE);
                }
                if (!voiceEnabled) {
                    voiceLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * <p>语音识别结果之后会回调此方法</p>
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        if (event.getEventType() != 45) {
            return;
        }
        String resultStr = event.getContent();
        webView.loadUrl(jsPrefix + "doSetActiveElementVal('" + escapeJs(resultStr) + "')");
    }

    /**
     * <p>触发html页面内保存事件，结果通过js接口saveNrData回传</p>
     */
    public void triggerSave() {
        // Posting runs the loadUrl on the UI thread, so triggerSave may be called from any thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(jsPrefix + saveFunc);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String resultStr = "";
        switch (requestCode) {
            case 1:
                CardInfo cardInfo = ScanCertificateNum.onActivityResult(requestCode, resultCode, data);
                if (cardInfo == null) {
                    return;
                }
                String result = JSONObject.toJSONString(ScanCertificateNum.readIdCardInfo(cardInfo));
                webView.loadUrl(jsPrefix + ocrCallback + "('" + escapeJs(result) + "')");
                return;
            case 2:
                if (data == null) {
                    return;
                }
                resultStr = data.getStringExtra("key_xcba_choose_dz");
                webView.loadUrl(jsPrefix + dzCallback + "('" + escapeJs(resultStr) + "')");
                return;
            case 3:
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getBundleExtra("ayBundle");
                BaseDicBean bean = (BaseDicBean) bundle.getSerializable("ay");
                resultStr = bean.getMc();
                webView.loadUrl(jsPrefix + ayCallback + "('" + escapeJs(resultStr) + "')");
                return;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof XcbaContentFragment.NrListener) {
            listener = (XcbaContentFragment.NrListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement NrListener");
        }
    }

    @Override
    public void onClick(View v) {
        boolean audioGranted = PermissionUtil.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        boolean recordAudioGranted = PermissionUtil.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        if (audioGranted && recordAudioGranted) {
            showVoiceDialog();
        } else {
            PermissionUtil.requestPermission(getActivity(), getResources().getString(R.string.permission_audio),
                    Manifest.permission.RECORD_AUDIO, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_xcba_content, container, false);
        initWebView(savedInstanceState);
        voiceLayout = (LinearLayout) rootView.findViewById(R.id.ll_voice);
        setupVoiceButton();
        initMenuListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 授权成功，开始录音
                    showVoiceDialog();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        Toast.makeText(getActivity(), "您已拒绝语音权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                        PermissionUtil.openPermissionSettings(getActivity());
                    }
                }
                break;
            case 2:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 授权成功，开始录音
                    showVoiceDialog();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        Toast.makeText(getActivity(), "您已拒绝语音权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                        PermissionUtil.openPermissionSettings(getActivity());
                    }
                }
                break;
            case 3:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(getActivity(), "您已拒绝读写权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                        PermissionUtil.openPermissionSettings(getActivity());
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }

    /**
     * nr显示与隐藏，监听
     */
    public interface NrListener {
        void onNrFlag(String flag);

        void onNrSaved(String flag);
    }

    private class JsBridge {
        @JavascriptInterface
        public void getDicData(String bh, String callback) {
            List<XcbaDict> dataList = queryDict(bh);
            JSONArray jsonArray = JSONArray.parseArray(JSON.toJSONString(dataList));
            final String jsResult = jsonArray.toString();
            // 需要在主线程执行webview操作
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(jsPrefix + callback + "('" + escapeJs(jsResult) + "')");
                }
            });
        }

        /**
         * 隐藏语音按钮，此后软键盘弹起时也不再显示
         */
        @JavascriptInterface
        public void hideVoiceBtn() {
            // Set before posting so a keyboard event that arrives in between already sees the
            // voice button as disabled.
            voiceEnabled = false;
            voiceLayout.post(new Runnable() {
                @Override
                public void run() {
                    voiceLayout.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void openOcrWidget(String callback, String flag) {
            ocrCallback = callback;
            ScanCertificateNum.startScan(getActivity(), 1, flag);
        }

        @JavascriptInterface
        public void saveNrData(String jsResult) {
            if (listener != null) {
                listener.onNrSaved(jsResult.toString());
            }
        }

        @JavascriptInterface
        public void selectDicArea(String callback) {
            dzCallback = callback;
            Intent intent = new Intent(getActivity(), XcbaCydzSearchActivity.class);
            startActivityForResult(intent, 2);
        }

        @JavascriptInterface
        public void selectDicAy(String callback) {
            ayCallback = callback;
            Intent intent = new Intent(getActivity(), SelectCauseActivity.class);
            intent.putExtra("bllx", BllxTypeEnum.XZ.getValue());
            startActivityForResult(intent, 3);
        }

        @JavascriptInterface
        public void toast(final String msg, String flag) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(msg);
                }
            });
            if (flag.equals(nrFlag)) {
                listener.onNrFlag(nrFlag);
            }
        }
    }
}
