/*
 * Runs a web form in a WebView and links it to native features. The page URL is built from the
 * server's document page address, wsTypeId and tabUrl. After each load, the login user and any
 * form data from the intent are pushed in through page functions. The page calls JsBridge, exposed
 * as android, for dictionary data, address or cause selection, ID card scanning, photos, toasts
 * and saving. Where another screen opens, the bridge stores the page's callback name, and
 * onActivityResult calls that function with the result, quoted by jsString. The host activity must
 * implement WebCallback.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseDicBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.XcbaFileBean;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaDict;
import cn.com.taltenia.fdbl.db.tableutil.TXcbaUtil;
import cn.com.taltenia.fdbl.enums.BllxTypeEnum;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCauseActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.picchoose;
import cn.com.taltenia.fdbl.ui.fragment.dialogs.VoiceInputDialog;
import cn.com.taltenia.fdbl.system.config.ServerUrls;
import cn.com.taltenia.fdbl.utils.PermissionUtils;
import cn.com.taltenia.fdbl.utils.KeyboardWatcher;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.supervision.SupervisionSettings;
import cn.com.taltenia.fdbl.widget.BaseWebView;
import cn.com.taltenia.fdbl.widget.widgetreuse.xcba.ScanCertificateNum;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.idcard.CardInfo;
import com.lidroid.xutils.exception.DbException;
import com.socks.library.KLog;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XcbaWebFragment extends Fragment implements View.OnClickListener {
    private BaseWebView webView;
    private String wsInfo;
    private String wsTypeId;
    private String tabUrl;
    private View rootView;
    /**
     * Names of page JavaScript functions stored by the bridge calls; onActivityResult calls them
     * when request codes 1, 3 and 2 return.
     */
    private String idCardCallback;
    private String dzCallback;
    private String ayCallback;
    private WebCallback callback;
    /**
     * Prefix that makes each loadUrl call run its text as JavaScript in the current page.
     */
    private static String jsPrefix = "javascript:";
    /**
     * Toast type that also makes the bridge call onTipConfirmed with this same code.
     */
    private static String nrCode = "NR";
    /**
     * Runs the page's doSaveData, passing the name of the bridge method saveNrData as a string.
     */
    private String saveJs = "doSaveData('saveNrData')";
    private String loginUserJs = "doSetLoginUserVal";
    private String setValJs = "doSetVal";
    private LinearLayout voiceLayout;
    /**
     * Only hideVoiceBtn sets this, to false, and nothing sets it back, so from then on the
     * keyboard listener keeps the voice bar hidden.
     */
    private boolean voiceVisible = true;
    picchoose photoPicker;
    /**
     * Client that pushes user and form data after each page load, cancels loads with SSL errors
     * and keeps link navigation from changing the page.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Runs on the WebView's message queue; the login user JSON is always sent, then the
            // existing form data only when the intent provided some.
            XcbaWebFragment.this.webView.post(new Runnable() {
                @Override
                public void run() {
                    String userJson = JSONObject.toJSONString(SupervisionPrefs.getUserInfo());
                    XcbaWebFragment.this.webView.loadUrl(jsPrefix + loginUserJs + "(" + jsString(userJson) + ")");
                    if (StringUtils2.isNotEmpty(wsInfo))
                        XcbaWebFragment.this.webView.loadUrl(jsPrefix + setValJs + "(" + jsString(wsInfo) + ")");
                }
            });
        }

        @Override
        public void onReceivedSslError(WebView webView,
                                       SslErrorHandler sslErrorHandler, SslError sslError) {
            ToastUtils.showLongToast(sslError.toString());
            // Cancelling the handler aborts the load after the error text is shown.
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            ToastUtils.showLongToast(s);
            super.onReceivedError(webView, i, s, s1);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Returning true consumes every navigation request, so links never move the WebView to
            // another page.
            return true;
        }
    };

    /**
     * Arguments survive fragment recreation; onCreate reads param1 back as wsTypeId and param2 as
     * tabUrl.
     */
    public static XcbaWebFragment newInstance(String wsTypeId, String tabUrl) {
        XcbaWebFragment fragment = new XcbaWebFragment();
        Bundle args = new Bundle();
        args.putString("param1", wsTypeId);
        args.putString("param2", tabUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public XcbaWebFragment() {
    }

    private static String jsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            wsTypeId = getArguments().getString("param1");
            tabUrl = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_xcba_content, container, false);
        initWebView(savedInstanceState);
        voiceLayout = rootView.findViewById(R.id.ll_voice);
        initVoiceButton();
        initMenuListener();
        return rootView;
    }

    /**
     * 查询字典
     */
    private List<XcbaDict> queryDictList(String bh) {
        try {
            return TXcbaUtil.queryDictByBH(bh);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    private void initWebView(Bundle savedInstanceState) {
        // Form data saved earlier comes from the host activity's intent and is pushed into the
        // page in onPageFinished.
        wsInfo = getActivity().getIntent().getStringExtra("key_xcba_ws_info");
        webView = rootView.findViewById(R.id.web_content);
        // The page reaches the JsBridge methods through the JavaScript object named android.
        webView.addJavascriptInterface(new JsBridge(), "android");
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(webViewClient);

        // A saved state restores the previous page and history instead of reloading it. Otherwise
        // wsTypeId is appended directly to the base URL and tabUrl becomes the "page" query value.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(ServerUrls.getInstance().getDocumentPageUrl() + wsTypeId + "&page=" + tabUrl);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's page history so initWebView can restore it instead of loading the
        // URL again.
        webView.saveState(outState);
    }

    @Override
    public void onClick(View view) {
        // Only voiceLayout uses this listener; request code 1 matches case 1 in
        // onRequestPermissionsResult, which opens the voice dialog once the permission is granted.
        switch (view.getId()) {
            default:
                if (!PermissionUtils.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    PermissionUtils.requestPermission(getActivity(), getResources().getString(R.string.permission_audio), Manifest.permission.RECORD_AUDIO, 1);
                } else if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    showVoiceDialog();
                } else
                    PermissionUtils.requestPermission(getActivity(), getResources().getString(R.string.permission_audio), Manifest.permission.RECORD_AUDIO, 1);
                break;
        }
    }

    private void showVoiceDialog() {
        VoiceInputDialog.newInstance(new VoiceInputDialog.ResultCallback() {
            @Override
            public void onResult(String str) {
                if (StringUtils2.isNotEmpty(str)) {
                    // Recognised text goes into the page's focused element through
                    // doSetActiveElementVal, and an empty result is dropped.
                    webView.loadUrl(jsPrefix + "doSetActiveElementVal(" + jsString(str) + ")");
                }
            }
        }).show(getActivity().getSupportFragmentManager().beginTransaction(), "");
    }

    /**
     * 调用保存方法
     */
    public void triggerSave() {
        // The script is posted to the WebView's queue and runs there, calling the page's
        // doSaveData.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(jsPrefix + saveJs);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WebCallback) {
            callback = (WebCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that bridge calls arriving after detach skip the host; saveNrData and toast
        // both check for null.
        callback = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                CardInfo idCard =
                        ScanCertificateNum.onActivityResult(requestCode, resultCode, data);
                // A null result from the scan helper means nothing is passed to the page.
                if (idCard == null) {
                    return;
                }
                String cardInfoJson =
                        JSONObject.toJSONString(ScanCertificateNum.readIdCardInfo(idCard));
                // The card fields read from the scan go as a JSON string to the function the page
                // named in openOcrWidget.
                webView.loadUrl(jsPrefix + idCardCallback + "(" + jsString(cardInfoJson) + ")");
                break;
            case 2:
                // Only a missing data Intent stops the callback; the chosen address is read from
                // the key_xcba_choose_dz extra.
                if (data == null)
                    return;
                String dzRet = data.getStringExtra("key_xcba_choose_dz");
                webView.loadUrl(jsPrefix + dzCallback + "(" + jsString(dzRet) + ")");
                break;
            case 3:
                if (data == null)
                    return;
                // The chosen cause arrives as a serialized BaseDicBean under ayBundle and ay; only
                // its getMc() value goes to the page.
                Bundle bundle = data.getBundleExtra("ayBundle");
                BaseDicBean ay = (BaseDicBean) bundle.getSerializable("ay");
                webView.loadUrl(jsPrefix + ayCallback + "(" + jsString(ay.getMc()) + ")");

                break;
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    List<XcbaFileBean> imgList = new ArrayList<>();
                    List<Uri> uris = Matisse.obtainResult(data);
                    for (Uri uri : uris) {
                        XcbaFileBean fileBean = new XcbaFileBean();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().managedQuery(uri, filePathColumn, null, null, null);
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String picturePath = cursor.getString(columnIndex);
                        // Each picture is sent with its file path and with the file's contents as
                        // base64 from MediaFileUtils.
                        fileBean.pic_base64 = MediaFileUtils.fileToBase64(new File(picturePath));
                        fileBean.pic_path = picturePath;
                        imgList.add(fileBean);
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("imgList", imgList);
                    KLog.e("toJSONString", "" + jsonObject.toJSONString());
                    // The JSON object is inserted as a literal rather than through jsString, so
                    // getPic receives an object shaped {"imgList": [...]} instead of a string.
                    webView.loadUrl(jsPrefix + "getPic(" + jsonObject + ")");
                }
                break;
            case 24:
                if (resultCode == Activity.RESULT_OK) {
                    List<XcbaFileBean> imgList = new ArrayList<>();
                    // The path comes from the picker created by openChoosePage and is sent in the
                    // same imgList shape as code 10, with one entry.
                    String path = photoPicker.getPickedPath();
                    File picFile = new File(path);
                    XcbaFileBean fileBean = new XcbaFileBean();
                    fileBean.pic_base64 = MediaFileUtils.fileToBase64(picFile);
                    fileBean.pic_path = path;
                    imgList.add(fileBean);
                    Log.e("takePhotoPath", "" + path);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("imgList", imgList);
                    KLog.e("imgList", "" + jsonObject.toJSONString());
                    webView.loadUrl(jsPrefix + "getPic(" + jsonObject + ")");
                }
                break;
        }
    }

    /**
     * Voice results can also arrive as an event on the main thread and go into the page's focused
     * element like the dialog result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case BaseJsonEvent.EventType.XCBA_CONTENT_VOICE_INPUT:
                String ret = event.getContent();
                webView.loadUrl(jsPrefix + "doSetActiveElementVal(" + jsString(ret) + ")");
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with the unregister call in onDestroy.
        EventBusUtils.register(XcbaWebFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(XcbaWebFragment.this);
    }

    /**
     * Implemented by the host activity: onTipConfirmed receives the NR code after an NR toast, and
     * onNrDataSaved receives the form data the page passes to saveNrData.
     */
    public interface WebCallback {
        void onTipConfirmed(String code);

        void onNrDataSaved(String data);
    }


    //初始化语音按钮
    private void initVoiceButton() {
        // Audio service modes 0 and 2 make the voice bar clickable, mode 1 goes to
        // onVoiceUnavailable, and any other value attaches no listener.
        switch (SupervisionSettings.getAudioService()) {
            case 0:
                voiceLayout.setOnClickListener(this);
                break;
            case 1:
                onVoiceUnavailable();
                break;
            case 2:
                voiceLayout.setOnClickListener(this);
                break;
        }
    }

    private void onVoiceUnavailable() {

    }

    /**
     * 初始化菜单监听
     */
    private void initMenuListener() {
        // The menu is looked up in the host activity's layout by rg_menu; the keyboard watcher
        // observes this fragment's content root.
        LinearLayout menu = getActivity().findViewById(R.id.rg_menu);
        KeyboardWatcher keyboardWatcher = new KeyboardWatcher(rootView.findViewById(R.id.ll_content_root));
        keyboardWatcher.addListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                menu.setVisibility(View.GONE);
                if (SupervisionSettings.isSmartVoice())
                    voiceLayout.setVisibility(View.VISIBLE);
                // Checked after the smart-voice branch so that a bar hidden by the page stays
                // hidden even when smart voice is on.
                if (!voiceVisible)
                    voiceLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                // Hiding the keyboard always hides the voice bar and brings the menu back.
                voiceLayout.setVisibility(View.GONE);
                menu.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * js交互类
     */
    private class JsBridge {
        //保存表格数据回调
        @JavascriptInterface
        public void saveNrData(String data) {
            // Bridge methods are called on a WebView background thread; this one forwards the
            // page's data text to the host when one is attached.
            if (callback != null) {
                KLog.e("saveNrData", data);
                callback.onNrDataSaved(data.toString());
            }
        }

        /**
         * 获取字典表数据
         */
        @JavascriptInterface
        public void getDicData(String dicCode, String callbackName) {
            // The dictionary rows for dicCode are serialised on the bridge thread; a database
            // error gives an empty list, so the page then receives '[]'.
            final String dicList = JSONArray.parseArray(JSON.toJSONString(queryDictList(dicCode))).toString();
            // loadUrl has to run on the WebView's thread, so the call is posted.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(jsPrefix + callbackName + "(" + jsString(dicList) + ")");
                }
            });
        }

        /**
         * toast消息
         */
        @JavascriptInterface
        public void toast(final String msg, final String type) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showLongToast(msg);
                }
            });
            // Read once into a local so that an onDetach between the check and the call cannot set
            // it to null in between.
            WebCallback cb = callback;
            if (type.equals(nrCode) && cb != null) {
                cb.onTipConfirmed(nrCode);
            }
        }

        /**
         * 选择地址
         */
        @JavascriptInterface
        public void selectDicArea(String callbackName) {
            // The callback name is stored before launching so that case 2 of onActivityResult
            // answers the function the page asked for.
            dzCallback = callbackName;
            startActivityForResult(new Intent(getActivity(), XcbaCydzSearchActivity.class), 2);
        }

        /**
         * 选择案由
         */
        @JavascriptInterface
        public void selectDicAy(String callbackName) {
            ayCallback = callbackName;
            Intent intent = new Intent(getActivity(), SelectCauseActivity.class);
            intent.putExtra("bllx", BllxTypeEnum.XZ.getValue());
            // The chosen cause comes back with request code 3 and is answered through ayCallback.
            startActivityForResult(intent, 3);
        }

        /**
         * 调取身份证获取信息
         */
        @JavascriptInterface
        public void openOcrWidget(String callbackName, String isReadBack) {
            idCardCallback = callbackName;
            // isReadBack is passed through to the scanner, and request code 1 is the one case 1 of
            // onActivityResult handles.
            ScanCertificateNum.startScan(getActivity(), 1, isReadBack);
        }

        @JavascriptInterface
        public void hideVoiceBtn() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The flag and the visibility both change on the main thread, where the
                    // keyboard listener reads the flag.
                    voiceVisible = false;
                    voiceLayout.setVisibility(View.GONE);
                }
            });
        }

        /**
         * 调用拍照和选择图片页面
         */
        @JavascriptInterface
        public void openChoosePage(String message)
        {
            Log.e("openChoosePage",message);
            // A new picker is made on each call and the page's message is only logged; case 24 of
            // onActivityResult reads the picked path from this picker.
            photoPicker = new picchoose(getActivity());
            photoPicker.show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 1 and 2 open the voice dialog once RECORD_AUDIO is granted, while code 3 only
        // reacts when storage access is denied.
        switch (requestCode) {

            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showVoiceDialog();
                } else {
                    // After a denial, no rationale means the system will not ask again, so the
                    // user is told and sent to the app settings instead.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO);
                    if (!showRationale) {
                        Toast.makeText(getActivity(), "您已拒绝语音权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                        PermissionUtils.openAppSettings(getActivity());
                    }
                }
                break;
            case 2:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showVoiceDialog();
                } else {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO);
                    if (!showRationale) {
                        Toast.makeText(getActivity(), "您已拒绝语音权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                        PermissionUtils.openAppSettings(getActivity());
                    }
                }
                break;
            case 3:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!showRationale) {
                        Toast.makeText(getActivity(), "您已拒绝读写权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                        PermissionUtils.openAppSettings(getActivity());
                    }
                }
                break;
        }
    }
}
