/*
 * Hosts a web form for entering basic case information inside a fragment and connects it to native
 * features. The page URL is built from the document type and tab. After each page load the
 * fragment pushes the logged-in user, the document info and the police record into the page
 * through JavaScript calls. The page calls back through the "android" bridge to ask for dictionary
 * data, pickers, ID-card scanning, location and voice input. Each picker stores the page's
 * callback name in a field, and onActivityResult later calls that function with the result. Saving
 * goes the other way: triggerSave asks the page to save, and the page's answer reaches the host
 * through OnBaseInfoListener.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.baidu.LocationActivity;
import cn.com.taltenia.fdbl.bean.BaseDicBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaDict;
import cn.com.taltenia.fdbl.db.tableutil.TXcbaUtil;
import cn.com.taltenia.fdbl.enums.BllxTypeEnum;
import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.config.ServerUrls;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCauseActivity;
import cn.com.taltenia.fdbl.ui.fragment.dialogs.VoiceInputDialog;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.KeyboardWatcher;
import cn.com.taltenia.fdbl.utils.PermissionHelper;
import cn.com.taltenia.fdbl.utils.PermissionUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.supervision.SupervisionSettings;
import cn.com.taltenia.fdbl.widget.BaseWebView;
import cn.com.taltenia.fdbl.widget.widgetreuse.xcba.ScanCertificateNum;
import cn.com.taltenia.pdfsignature.logic.ThreadUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.idcard.CardInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础信息采集的Fragment
 */
public class BaseInfoFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Prefix that makes loadUrl run the rest of the string as script in the current page instead
     * of navigating.
     */
    private static String JS_PREFIX = "javascript:";
    //可以从页面获取dom值的js
    private static final String JS_SAVE_DATA = JS_PREFIX + "doSaveData('saveAjData')";
    //获取居所详细地址的js
    private static final String JS_GET_SFDD = JS_PREFIX + "getSfdd()";

    private OnBaseInfoListener listener;
    private static String KEY_PARAM1 = "param1";
    private static String KEY_PARAM2 = "param2";
    private static String TAG_JC = "JC";

    /**
     * Document type id, taken from the arguments in onCreate and appended to the page URL when
     * there is no saved state.
     */
    private String wsTypeId;

    private String tabUrl;

    /**
     * Name of the page function that receives the logged-in user as a JSON string after each page
     * load.
     */
    private String jsSetLoginUserVal = "doSetLoginUserVal";

    private String jsSetVal = "doSetVal";
    private BaseWebView webView;
    /**
     * JavaScript function names sent by the page. Each is stored when a picker opens and read when
     * its result arrives. The name is joined into the script unquoted, so it must be a callable
     * expression; only the argument is quoted by jsString.
     */
    private String idCardCallback;
    private LinearLayout rootView;
    private String dzCallback;
    private String ayCallback;
    private String jsSetPoliceRecordVal = "doSetPoliceRecordVal";
    /**
     * Police record string from the host intent, pushed through doSetPoliceRecordVal after each
     * load when it is not empty.
     */
    private String policeRecordVal;
    /**
     * Document info from the host intent's "key_xcba_ws_info" extra, pushed through doSetVal after
     * each load when it is not empty.
     */
    private String wsInfo;
    private PermissionHelper permissionHelper;
    private String locationCallback;


    private LinearLayout voiceLayout;

    public BaseInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param wsTypeId ID of the document type.
     * @param tabUrl URL of the base tab.
     * @return A new instance of fragment BaseInfoFragment.
     */
    public static BaseInfoFragment newInstance(String wsTypeId, String tabUrl) {
        // The two strings travel in the arguments Bundle so they survive fragment recreation;
        // onCreate reads them back under the same keys.
        BaseInfoFragment fragment = new BaseInfoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PARAM1, wsTypeId);
        args.putString(KEY_PARAM2, tabUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without newInstance has no arguments, which leaves both fields null
        // and puts "null" into the URL built in initWebView.
        if(getArguments() != null){
            wsTypeId = getArguments().getString(KEY_PARAM1);
            tabUrl = getArguments().getString(KEY_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (LinearLayout)inflater.inflate(R.layout.fragment_xcba_base_info, container, false);
        // Precondition: the host intent must carry the "KEY_XCBA_WSLX_INFO_BUNDLE" bundle extra,
        // or this chain throws NullPointerException.
        policeRecordVal = getActivity().getIntent()
                .getBundleExtra("KEY_XCBA_WSLX_INFO_BUNDLE")
                .getString("KEY_XCBA_CJJL_INFO");
        // initWebView has to run before the voice and menu setup, because their callbacks call
        // methods on webView.
        initWebView(savedInstanceState);
        permissionHelper = new PermissionHelper(rootView.getContext());
        voiceLayout = rootView.findViewById(R.id.ll_voice);
        initVoiceButton();
        initMenuListener();
        return rootView;
    }


    private void initVoiceButton() {
        // Audio services 0 and 2 make the voice bar clickable. Service 1, and any other value,
        // leaves it without a click listener, so tapping it does nothing.
        int service = SupervisionSettings.getAudioService();
        switch (service) {
            case 0:
                voiceLayout.setOnClickListener(this);
                break;
            case 1:
                onVoiceUnavailable();
                break;
            case 2:
                voiceLayout.setOnClickListener(this);
            default:
        }

    }

    /**
     * 显示 隐藏底部菜单
     */
    private void initMenuListener() {
        // The bottom menu belongs to the host activity, not to this fragment's layout, so it is
        // looked up through getActivity().
        LinearLayout menuGroup = (LinearLayout) getActivity().findViewById(R.id.rg_menu);
        new KeyboardWatcher(rootView.findViewById(R.id.ll_root))
                .addListener(new KeyboardWatcher.KeyboardListener() {
                    @Override
                    public void onKeyboardShown(int height) {
                        // While the keyboard is up the menu is hidden, and the voice bar appears
                        // only if the page has not called hideVoiceBtn.
                        menuGroup.setVisibility(View.GONE);
                        if (voiceVisible) {
                            voiceLayout.setVisibility(View.VISIBLE);
                        }
                        if (!voiceVisible) {
                            voiceLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onKeyboardHidden() {
                         // When the keyboard closes, the menu comes back and the voice bar is
                         // always hidden, whatever voiceVisible holds.
                         menuGroup.setVisibility(View.VISIBLE);
                        voiceLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void onVoiceUnavailable() {
        //语音服务不可用，不响应点击
    }

    /**
     * Returns the dictionary entries for code bh. If the database query throws DbException, it
     * returns an empty list instead, so the page's callback always receives a JSON array.
     */
    private List<XcbaDict> queryDictList(String bh) {
        List<XcbaDict> list = null;
        try {
            list = TXcbaUtil.queryDictByBH(bh);
        } catch (DbException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    private void initWebView(Bundle savedInstanceState) {

        wsInfo = getActivity().getIntent().getStringExtra("key_xcba_ws_info");
        //新建webview的js桥梁
        webView = (BaseWebView) rootView.findViewById(R.id.web_base);
        webView.addJavascriptInterface(new WebJsBridge(), "android");
        webView.setWebViewClient(webClient);
        // After recreation the WebView state saved in onSaveInstanceState is restored. Only a
        // fresh start builds the URL: base + wsTypeId + "&page=" + tabUrl + "&badw=" + the
        // department name.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            String baseUrl = ServerUrls.getInstance().getDocumentPageUrl();
            String url = baseUrl + wsTypeId +
                    "&page=" + tabUrl+"&badw="+SupervisionPrefs.getUserInfo().getCaseDeptName();
            webView.loadUrl(url);
        }
    }

    /**
     * Shared client for the form page. Only onPageFinished and onReceivedSslError change the
     * default behavior.
     */
    WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String s, Bitmap bitmap) {
            super.onPageStarted(view, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView view, String s) {
            super.onPageFinished(view, s);
            // Posting keeps the three pushes in order on the UI thread: user info first, then
            // document info, then police record, so the page can rely on the user being set first.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    //用户身份的传递
                    String userInfo = JSONObject.toJSONString(SupervisionPrefs.getUserInfo());
                    webView.loadUrl(JS_PREFIX + jsSetLoginUserVal + "(" + jsString(userInfo) + ")");
                    if(StringUtils2.isNotEmpty(wsInfo)){
                        webView.loadUrl(JS_PREFIX + jsSetVal + "(" + jsString(wsInfo) + ")");
                    }if(StringUtils2.isNotEmpty(policeRecordVal)){
                        webView.loadUrl(JS_PREFIX + jsSetPoliceRecordVal + "(" + jsString(policeRecordVal) + ")");
                    }
                }
            });


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String s) {
            return super.shouldOverrideUrlLoading(view, s);
        }

        @Override
        public void onReceivedSslError(final WebView view, SslErrorHandler handler, final SslError error) {
            // Cancelling stops the load on any SSL certificate error, so a page served with a bad
            // certificate never shows.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int i, String s, String s1) {
            super.onReceivedError(view, i, s, s1);
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in initWebView, so after recreation the page history is restored
        // instead of the URL being rebuilt.
        webView.saveState(outState);
    }

    /**
     * Starts true. The page sets it false through hideVoiceBtn, after which the keyboard listener
     * keeps the voice bar hidden.
     */
    boolean voiceVisible = true;

    @Override
    public void onClick(View view) {
            // With RECORD_AUDIO already granted, the voice dialog opens at once. Otherwise
            // permission is requested with code 1, and onRequestPermissionsResult opens the dialog
            // once it is granted.
            if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                if(PermissionUtils.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    showVoiceDialog();
                }else{
                    PermissionUtils.requestPermission(getActivity(),getResources().getString(R.string.permission_audio),Manifest.permission.RECORD_AUDIO,1);
                }
            } else {
                PermissionUtils.requestPermission(getActivity(),getResources().getString(R.string.permission_audio),Manifest.permission.RECORD_AUDIO,1);
            }
    }

    private void showVoiceDialog(){
        VoiceInputDialog
                .newInstance(new VoiceInputDialog.ResultCallback() {
                    @Override
                    public void onResult(String text) {
                        if (StringUtils2.isNotEmpty(text)) {
                            // Recognized text goes into whichever form element has focus in the
                            // page. Empty or null results are dropped.
                            webView.loadUrl(JS_PREFIX + "doSetActiveElementVal(" + jsString(text) + ")");
                        }
                    }
                })
                .show(getActivity().getSupportFragmentManager().beginTransaction(), "");
    }

    private void startLocation() {
        String netVersion = SupervisionPrefs.getNetVersion();
        // On the intranet build, location only shows a notice. The toast is posted to the main
        // thread because this method is reached from a bridge call.
        if (NetTypeEnum.INNET.getName().equals(netVersion)) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showInfo("该功能限制互联网下使用");
                }
            });
        } else {
            // If network permissions are already granted, LocationActivity starts with code 12.
            // Otherwise code 1102 is requested, and onRequestPermissionsResult starts it after the
            // grant.
            if (permissionHelper.requestNetworkPermissions(getActivity(),1102)) {
                Intent intent = new Intent(getActivity(), LocationActivity.class);
                getActivity().startActivityForResult(intent,12);
            }
        }
    }

    /**
     * Methods exposed to page script as window.android. WebView runs them off the UI thread, which
     * is why view changes and loadUrl calls here go through post.
     */
    private class WebJsBridge{
        @JavascriptInterface
        public void hideVoiceBtn() {
            // Sets the flag and hides the bar in the same UI-thread task, so the keyboard listener
            // cannot show the bar again afterwards.
            voiceLayout.post(new Runnable() {
                @Override
                public void run() {
                    voiceVisible = false;
                    voiceLayout.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        //保存成功后就通知其他fragment
        public void saveAjData(String base) {
            com.socks.library.KLog.e("baseInfo",""+base);
            // base must not be null, because toString is called on it. The JSON is passed to the
            // host unchanged.
            notifyAjDataSaved(base.toString());
        }

        @JavascriptInterface
        public void getDicData(String bh,final String callback){
            // Returns an empty list when the query throws DbException.
            List<XcbaDict> dictList = queryDictList(bh);
            // Round-trips the list through fastjson to get a JSON array string, for example "[]"
            // when the query failed.
            final String dataStr = JSONArray.parseArray(JSON.toJSONString(dictList)).toString();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(JS_PREFIX + callback + "(" + jsString(dataStr) + ")");
                }
            });
        }
        @JavascriptInterface
        public void selectDicArea(String callback){
            dzCallback = callback;
            // Request code 2; onActivityResult passes the chosen "key_xcba_choose_dz" value to
            // dzCallback.
            Intent intent = new Intent(getActivity(), XcbaCydzSearchActivity.class);
            startActivityForResult(intent, 2);
        }

        @JavascriptInterface
        public void selectDicAy(String callback) {
            ayCallback = callback;
            // Request code 3 with the XZ case type. The chosen BaseDicBean's getMc value goes to
            // ayCallback.
            Intent iSelect = new Intent(getActivity(), SelectCauseActivity.class);
            iSelect.putExtra("bllx", BllxTypeEnum.XZ.getName());
            startActivityForResult(iSelect, 3);
        }

        @JavascriptInterface
        public void openOcrWidget(String callback, String ajmc) {
            idCardCallback = callback;
            // Request code 1; onActivityResult turns the returned CardInfo into JSON for
            // idCardCallback.
            ScanCertificateNum.startScan(
                    getActivity(),
                    1,
                    ajmc);
        }
        @JavascriptInterface
        public void toast(final String message,String tag) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showLongToast(message);
                }
            });
            // tag must not be null. Only TAG_JC is forwarded to the host, while one is attached.
            OnBaseInfoListener currentListener = listener;
            if (tag.equals(TAG_JC) && currentListener != null) {//键值匹配回调
                currentListener.onTipConfirmed(TAG_JC);
            }
        }

        @JavascriptInterface
        public void saveSfdd(String val) {
            // Sends the page's address JSON to the server through XcbaDzsEditAndAdd, with an empty
            // first argument.
            saveSfddInfo(val);
        }

        @JavascriptInterface
        public void hideSaveBtn() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ((XcbaWsEditActivity)getActivity()).saveButton
                            .setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void showSaveBtn() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ((XcbaWsEditActivity)getActivity()).saveButton
                            .setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void toLocation(String callback) {
            // The callback is stored first so that the code 12 result can find it, whether
            // location starts at once or after the permission grant.
            locationCallback = callback;
            startLocation();
        }
    }

    /**
     * 触发ajxx页面内容的保存,异步，保存完成后会触发相应动作
     */
    public void triggerSave() {
        // Runs doSaveData('saveAjData') in the page. The argument names the bridge method that
        // carries the saved data back through notifyAjDataSaved.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(JS_SAVE_DATA);
            }
        });
    }

    /**
     * 发起一个获取详细居所地址的请求
     */
    public void requestSfdd() {
        // Runs getSfdd() in the page. The page's answer comes back through the bridge method
        // saveSfdd, not through a return value.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(JS_GET_SFDD);
            }
        });
    }


    /**
     * 案件信息保存成功后向容器报告
     *
     * @param ajxxJson
     */
    public void notifyAjDataSaved(String ajxxJson) {
        // Saves that arrive while the fragment is detached are dropped, because onDetach clears
        // the listener.
        if(listener != null){
            listener.onAjDataSaved(ajxxJson);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnBaseInfoListener; any other host fails at attach time
        // with a RuntimeException.
        if(context instanceof OnBaseInfoListener){
           listener = (OnBaseInfoListener) context;
        }else{
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                CardInfo info = ScanCertificateNum.onActivityResult(requestCode,
                        resultCode,
                        data
                );

                // ScanCertificateNum returns null when there is no usable scan, for example when
                // the scan is cancelled. The page callback is then skipped.
                if (info == null) return;

                String cardInfoJson = JSONObject.toJSONString(ScanCertificateNum.readIdCardInfo(info));
                webView.loadUrl(JS_PREFIX + idCardCallback + "(" + jsString(cardInfoJson) + ")");
                break;
            case 2:
                if (data == null) return;
                String dzlxdm = data.getStringExtra("key_xcba_choose_dz");
                webView.loadUrl(JS_PREFIX + dzCallback + "(" + jsString(dzlxdm) + ")");
                break;
            case 3:
                if (data == null) return;
                Bundle bundle = data
                        .getBundleExtra("ayBundle");
                // Precondition: a non-null result must hold the "ayBundle" extra with a
                // BaseDicBean under "ay". Only its getMc value is sent to the page.
                BaseDicBean dic = (BaseDicBean) bundle.getSerializable("ay");
                webView.loadUrl(JS_PREFIX + ayCallback +
                        "(" + jsString(dic.getMc()) + ")");
                break;
            case 12:
                if (data == null) return;
                // The location name is passed to the callback stored by toLocation. A missing
                // extra reaches the page as the text 'null' through jsString.
                String locationStr = data.getStringExtra("locationName");
                webView.loadUrl(JS_PREFIX + locationCallback + "(" +
                        jsString(locationStr) + ")");
            default:
                break;
        }
    }

    private void saveSfddInfo(String jsonStr) {
        ResultHandler handler = new ResultHandler(getActivity()) {
            @Override
            public void onHandle(ResultMap map) {
                // The handler only checks whether the status is "0". Nothing is shown or sent back
                // to the page in either case.
                if (map.getStatus().equals("0")) {
                }
            }
        };
        BiluApiService service = new BiluApiService(handler);
        service.XcbaDzsEditAndAdd("", jsonStr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        // Voice text sent over the event bus goes to the same page function as the dialog result.
        // The subscriber runs on the main thread, so loadUrl can be called directly.
        if (event.getEventType() == BaseJsonEvent.EventType.XCBA_BASE_VOICE_INPUT) {//获取文字回调
            String result = event.getContent();
            webView.loadUrl(JS_PREFIX + "doSetActiveElementVal(" + jsString(result) + ")");
        }
    }

    private static String jsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16).append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    // '%' is encoded because loadUrl may treat javascript: URLs as URL-encoded.
                    // U+2028 and U+2029 are encoded because older JavaScript engines end a string
                    // literal at them.
                    if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('\'').toString();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration lets MessageEvent receive voice-input events. It is undone in onDestroy.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:
                // Codes 1 and 2 both open the voice dialog on a grant. On a denial where the
                // system will no longer ask (no rationale shown), the user is told and sent to the
                // app settings.
                if (grantResults[0] ==PackageManager.PERMISSION_GRANTED){
                    //用户同意使用
                    showVoiceDialog();
                }else {//点击不再询问
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        Toast.makeText(getActivity(), "您已拒绝语音权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                        PermissionUtils.openAppSettings(getActivity());
                    }
                }
                break;
            case 2:
                if (grantResults[0] ==PackageManager.PERMISSION_GRANTED){
                    //用户同意使用
                    showVoiceDialog();
                }else {//点击不再询问
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        Toast.makeText(getActivity(), "您已拒绝语音权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                        PermissionUtils.openAppSettings(getActivity());
                    }
                }
                break;
            case 3:
                // Code 3 (storage) only handles a denial. A grant needs no further action here.
                if (grantResults[0] !=PackageManager.PERMISSION_GRANTED){
                    //点击不再询问
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(getActivity(), "您已拒绝读写权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                        PermissionUtils.openAppSettings(getActivity());
                    }
                }
                break;
            case 1102:
                // The grant for the 1102 request made by startLocation launches LocationActivity
                // with result code 12, the same as the already-granted path.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent iLocation = new Intent(getActivity(), LocationActivity.class);
                    getActivity().startActivityForResult(iLocation, 12);
                }
            default:
        }
    }


    /**
     * 案件信息保存成功后触发的回调
     */
    public static interface OnBaseInfoListener {
        /**
         * onAjDataSaved receives the page's saved case JSON. onTipConfirmed receives TAG_JC when a
         * page toast carries that tag.
         */
        void onAjDataSaved(String ajxxJson);
        void onTipConfirmed(String tag);
    }

}
