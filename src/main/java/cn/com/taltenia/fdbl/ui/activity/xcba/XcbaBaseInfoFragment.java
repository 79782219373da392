/*
 * Hosts an HTML form in a WebView and connects it to native screens, the database and voice input.
 * Once a page finishes loading, the login user, the document info and the record info from the
 * launching intent are pushed into it as JavaScript calls. The page calls the JsBridge methods:
 * some answer at once through a callback the page names, and others store that callback name in a
 * field and start an activity with request code 1, 2 or 3, so onActivityResult can later call the
 * same callback. The host activity must implement OnFragmentInteractionListener and is cast to
 * XcbaWsEditActivity for the save button. triggerSaveData makes the page call saveAjData back, and
 * saveAjData forwards the data to onDataChanged.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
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
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaDict;
import cn.com.taltenia.fdbl.db.tableutil.TXcbaUtil;
import cn.com.taltenia.fdbl.enums.BllxTypeEnum;
import cn.com.taltenia.fdbl.service.ApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.config.UrlConfig;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCauseActivity;
import cn.com.taltenia.fdbl.ui.fragment.record.RecordVoiceBaiduDialog;
import cn.com.taltenia.fdbl.utils.KeyboardLayoutHelper;
import cn.com.taltenia.fdbl.utils.KeyboardLayoutHelper.KeyboardStateListener;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.AppInfoUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.PermissionUtil;
import cn.com.taltenia.fdbl.utils.voice.VoiceModeUtil;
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

public class XcbaBaseInfoFragment extends Fragment implements View.OnClickListener {

    private static String jsPrefix = "javascript:";
    private static String jcTag = "JC";
    private static String arg1Key = "param1";
    private static String arg2Key = "param2";
    /**
     * The page is expected to respond by calling the bridge's saveAjData, which ends in
     * listener.onDataChanged.
     */
    private static final String saveDataScript = jsPrefix + "doSaveData('saveAjData')";
    private static final String sfddScript = jsPrefix + "getSfdd()";

    private String param1;
    private String param2;
    private BaseWebView webView;
    private OnFragmentInteractionListener listener;
    /**
     * JavaScript function names supplied by the page and kept until the matching activity result
     * arrives: ocrTarget for request code 1, dzCallback for 2 and ayCallback for 3. A later bridge
     * call replaces the earlier name.
     */
    private String ocrTarget;
    private String dzCallback;
    private String ayCallback;
    /**
     * Read from the launching intent and pushed to the page after each load, but only when it is
     * not empty; cjjlInfo works the same way.
     */
    private String wsInfo;
    private LinearLayout voiceButton;
    private String loginUserCallback = "doSetLoginUserVal";
    private String setValCallback = "doSetVal";
    private String policeRecordCallback = "doSetPoliceRecordVal";
    private String cjjlInfo;

    private LinearLayout rootView;

    /**
     * Set to false by the page through hideVoiceBtn, and nothing shown sets it back to true. Once
     * false, the voice button stays hidden even while the keyboard is open.
     */
    boolean voiceVisible = true;

    public XcbaBaseInfoFragment() {
        // Required empty public constructor
    }

    /**
     * The two values end up in the page URL built by initWebView, as param1 followed by "&page="
     * and param2.
     */
    public static XcbaBaseInfoFragment newInstance(String param1, String param2) {
        XcbaBaseInfoFragment fragment = new XcbaBaseInfoFragment();
        Bundle args = new Bundle();
        args.putString(arg1Key, param1);
        args.putString(arg2Key, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(Bundle savedInstanceState) {

        wsInfo = getActivity().getIntent().getStringExtra("key_xcba_ws_info");

        webView = (BaseWebView) rootView.findViewById(R.id.web_base);
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.setWebViewClient(webViewClient);
        AppInfoUtils.init();
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            String url = UrlConfig.getInstance().getWebUrl() + param1 + "&page=" + param2;
            webView.loadUrl(url);
        }
    }

    private static String jsString(String value) {
        return JSON.toJSONString(String.valueOf(value))
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * A DbException is printed and turned into null. getDicData maps that null to an empty JSON
     * array.
     */
    private List<XcbaDict> queryDicts(String bh) {
        try {
            return TXcbaUtil.queryDictByBH(bh);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    WebViewClient webViewClient = new WebViewClient() {

        // Posting the calls to the WebView queue puts them after the current load callback has
        // finished. The login user always goes first; the other two calls are made only when their
        // text is non-empty.
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String login = JSONObject.toJSONString(AppInfoUtils.getLoginUser());
                    webView.loadUrl(jsPrefix + loginUserCallback + "(" + jsString(login) + ")");
                    if (StringUtils.isNotEmpty((Object) wsInfo)) {
                        webView.loadUrl(jsPrefix + setValCallback + "(" + jsString(wsInfo) + ")");
                    }
                    if (StringUtils.isNotEmpty((Object) cjjlInfo)) {
                        webView.loadUrl(jsPrefix + policeRecordCallback + "(" + jsString(cjjlInfo) + ")");
                    }
                }
            });
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load rather than continuing.
            handler.cancel();
        }
    };

    /**
     * Sends the address data that the page passes to saveSfdd to the server through ApiService,
     * with an empty string as the first argument. The handler is tied to the host activity.
     */
    private void saveDzs(String data) {
        ResultHandler saveDzsHandler = new ResultHandler(getActivity()) {
            @Override
            public void onHandle(ResultMap resutMap) {
                resutMap.getStatus().equals("0");
            }
        };
        ApiService mService = new ApiService(saveDzsHandler);
        mService.XcbaDzsEditAndAdd("", data);

    }

    private void initVoiceClick() {
        // Modes 0 and 2 attach this fragment as the click handler. Mode 1 calls hideVoiceSetup.
        // Any other mode leaves the button with no listener.
        switch (VoiceModeUtil.getVoiceMode()) {
            case 0:
                voiceButton.setOnClickListener(this);
                break;
            case 1:
                hideVoiceSetup();
                break;
            case 2:
                voiceButton.setOnClickListener(this);
                break;
        }
    }

    private void hideVoiceSetup() {
    }

    /**
     * The menu belongs to the activity's layout, not to this fragment's, so it is looked up
     * through getActivity. While the soft keyboard is open, the menu is hidden and the voice
     * button is shown only if voiceVisible is true. When the keyboard closes, the menu comes back
     * and the voice button is hidden.
     */
    private void initMenuListener() {
        final LinearLayout menu = (LinearLayout) getActivity().findViewById(R.id.rg_menu);
        KeyboardLayoutHelper keyboardLayoutHelper = new KeyboardLayoutHelper((View) rootView.findViewById(R.id.ll_root));
        keyboardLayoutHelper.setKeyboardStateListener(new KeyboardStateListener() {
            @Override
            public void onKeyboardHidden() {
                menu.setVisibility(View.VISIBLE);
                voiceButton.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardShown(int height) {
                menu.setVisibility(View.GONE);
                if (voiceVisible) {
                    voiceButton.setVisibility(View.VISIBLE);
                }
                if (!voiceVisible) {
                    voiceButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Recognized text is written into whichever element has focus in the page. An empty result is
     * ignored.
     */
    private void showVoiceDialog() {
        RecordVoiceBaiduDialog recordVoiceBaiduDialog = RecordVoiceBaiduDialog.newInstance(new RecordVoiceBaiduDialog.ResultCallback() {
            @Override
            public void onResult(String result) {
                if (StringUtils.isNotEmpty((Object) result)) {
                    webView.loadUrl(jsPrefix + "doSetActiveElementVal(" + jsString(result) + ")");
                }
            }
        });

        recordVoiceBaiduDialog.show(getActivity().getSupportFragmentManager().beginTransaction(),
                "");
    }

    /**
     * Only events of type 44 are handled here: their content goes into the page's focused element,
     * the same way a voice result does. Delivery happens on the main thread, where loadUrl may be
     * called directly. Registration with the event bus happens in onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case 44:
                String message = event.getContent();
                webView.loadUrl(jsPrefix + "doSetActiveElementVal(" + jsString(message) + ")");
                break;
        }
    }

    public void triggerSaveData() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(saveDataScript);
            }
        });
    }

    public void notifyListener(String data) {
        if (listener != null) {
            listener.onDataChanged(data);
        }
    }

    public void requestSfdd() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(sfddScript);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String arg;
        switch (requestCode) {
            // 读卡信息
            case 1:
                CardInfo cardInfo = ScanCertificateNum.onActivityResult(requestCode, resultCode, data);
                if (cardInfo == null) {
                    return;
                }
                // 身份证类
                arg = JSONObject.toJSONString(ScanCertificateNum.readIdCardInfo(cardInfo));
                // The page receives the ID card fields as a JSON string.
                webView.loadUrl(jsPrefix + ocrTarget + "(" + jsString(arg) + ")");
                break;
            case 2:
                if (data != null) {
                    arg = data.getStringExtra("key_xcba_choose_dz");
                    webView.loadUrl(jsPrefix + dzCallback + "(" + jsString(arg) + ")");
                }
                break;
            case 3:
                if (data != null) {
                    Bundle ayBundle = data.getBundleExtra("ayBundle");
                    // Expects the selection screen to return a bundle named "ayBundle" holding a
                    // serializable BaseDicBean under "ay". Only its getMc value is passed to the
                    // page.
                    BaseDicBean ay = (BaseDicBean) ayBundle.getSerializable("ay");
                    arg = ay.getMc();
                    webView.loadUrl(jsPrefix + ayCallback + "(" + jsString(arg) + ")");
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        if (PermissionUtil.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            if (PermissionUtil.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                showVoiceDialog();
            } else {
                PermissionUtil.requestPermission(getActivity(), getResources().getString(R.string.permission_audio),
                        Manifest.permission.RECORD_AUDIO, 1);
            }
        } else {
            PermissionUtil.requestPermission(getActivity(), getResources().getString(R.string.permission_audio),
                    Manifest.permission.RECORD_AUDIO, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(arg1Key);
            param2 = getArguments().getString(arg2Key);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here: rootView must exist before initWebView, cjjlInfo is read before the
        // page is loaded, and voiceButton must be assigned before initVoiceClick and
        // initMenuListener use it.
        rootView = (LinearLayout) inflater.inflate(R.layout.fragment_xcba_base_info, container, false);

        // The launching intent must carry this bundle, otherwise the getString call throws.
        cjjlInfo = getActivity().getIntent().getBundleExtra("KEY_XCBA_WSLX_INFO_BUNDLE").getString("KEY_XCBA_CJJL_INFO");

        // 初始化 webview
        initWebView(savedInstanceState);
        voiceButton = (LinearLayout) rootView.findViewById(R.id.ll_voice);
        //初始化语音麦克风
        initVoiceClick();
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

    /**
     * Reads grantResults[0], so it assumes exactly one permission was requested. When the
     * permission is refused and shouldShowRequestPermissionRationale returns false, a long toast
     * is shown and the system settings are opened. Codes 1 and 2 open the voice dialog once
     * RECORD_AUDIO is granted. Code 3 only deals with a refused WRITE_EXTERNAL_STORAGE permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1://语音录制
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showVoiceDialog();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission
                            .RECORD_AUDIO)) {
                        Toast.makeText(getActivity(), "\u60a8\u5df2\u62d2\u7edd\u8bed\u97f3\u6743\u9650\u6388\u6743\uff0c\u8bf7\u524d\u5f80\u6743\u9650\u7ba1\u7406\u4e2d\u5f00\u542f", Toast
                                .LENGTH_LONG).show();
                        PermissionUtil.openPermissionSettings(getActivity());
                    }
                }
                break;
            case 2:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showVoiceDialog();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission
                            .RECORD_AUDIO)) {
                        Toast.makeText(getActivity(), "\u60a8\u5df2\u62d2\u7edd\u8bed\u97f3\u6743\u9650\u6388\u6743\uff0c\u8bf7\u524d\u5f80\u6743\u9650\u7ba1\u7406\u4e2d\u5f00\u542f", Toast
                                .LENGTH_LONG).show();
                        PermissionUtil.openPermissionSettings(getActivity());
                    }
                }
                break;
            case 3:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission
                            .WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(getActivity(), "\u60a8\u5df2\u62d2\u7edd\u8bfb\u5199\u6743\u9650\u6388\u6743\uff0c\u8bf7\u524d\u5f80\u6743\u9650\u7ba1\u7406\u4e2d\u5f00\u542f", Toast
                                .LENGTH_LONG).show();
                        PermissionUtil.openPermissionSettings(getActivity());
                    }
                }
                break;
        }
    }

    /**
     * Methods exposed to the page under the name "android". WebView runs them on a background
     * thread, not the UI thread, so every view change is posted to the WebView.
     */
    private class JsBridge {

        //展示保存按钮
        @JavascriptInterface
        public void showSaveBtn() {
            // The host activity is cast to XcbaWsEditActivity, so showing or hiding the save
            // button only works inside that activity.
            final XcbaWsEditActivity activity = (XcbaWsEditActivity) getActivity();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    activity.saveButton.setVisibility(View.VISIBLE);
                }
            });
        }

        //隐藏保存按钮
        @JavascriptInterface
        public void hideSaveBtn() {
            final XcbaWsEditActivity activity = (XcbaWsEditActivity) getActivity();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    activity.saveButton.setVisibility(View.GONE);
                }
            });
        }

        //隐藏语音按钮
        @JavascriptInterface
        public void hideVoiceBtn() {
            // The flag is set right away so that a keyboard event arriving next also keeps the
            // button hidden.
            voiceVisible = false;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    voiceButton.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void getDicData(String bh, final String callback) {
            //通过编号查询字典数据
            List<XcbaDict> dicts = queryDicts(bh);
            final String json = dicts == null ? "[]" : JSONArray.parseArray(JSON.toJSONString(dicts)).toString();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(jsPrefix + callback + "(" + jsString(json) + ")");
                }
            });
        }

        @JavascriptInterface
        public void openOcrWidget(String callback, String type) {
            ocrTarget = callback;
            ScanCertificateNum.startScan(getActivity(), 1, type);
        }

        @JavascriptInterface
        public void selectDicArea(String callback) {
            dzCallback = callback;
            // Request code 2 returns the chosen address under "key_xcba_choose_dz".
            Intent dicAreaIntent = new Intent(getActivity(), XcbaCydzSearchActivity.class);
            startActivityForResult(dicAreaIntent, 2);
        }

        @JavascriptInterface
        public void selectDicAy(String callback) {
            ayCallback = callback;
            Intent intent = new Intent(getActivity(), SelectCauseActivity.class);
            // The selection screen receives the name of the XZ type under "bllx", and its result
            // comes back with request code 3.
            intent.putExtra("bllx", BllxTypeEnum.XZ.getName());
            startActivityForResult(intent, 3);
        }

        @JavascriptInterface
        public void saveSfdd(String data) {
            saveDzs(data);
        }

        @JavascriptInterface
        public void toast(final String message, String outerTag) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(message);
                }
            });
            OnFragmentInteractionListener currentListener = listener;
            if (outerTag.equals(jcTag) && currentListener != null) {
                currentListener.onMessage(jcTag);
            }

        }

        @JavascriptInterface
        public void saveAjData(String data) {
            notifyListener(data.toString());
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
     * Implemented by the host activity: onDataChanged receives the form data from saveAjData, and
     * onMessage receives the "JC" tag from the bridge's toast.
     */
    public interface OnFragmentInteractionListener {

        void onDataChanged(String data);

        void onMessage(String type);
    }
}
