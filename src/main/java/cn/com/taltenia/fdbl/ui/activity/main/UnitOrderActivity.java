/*
 * Shows an ordering web page prefilled with the signed-in user's details and lets the page pick a
 * region through a native three-level picker. initView reads the user info, starts loadAreaData on
 * a background task, and loads the page with the user's values as query parameters. When the task
 * has filled the three level lists, buildAreaPicker creates pickerView. The page's clickProvince
 * call shows the picker, and a selection sends the user id, region code and name back as JSON
 * through provinceData. A progress change reveals the WebView, a main-frame error hides it again,
 * and orderfinish opens UnitOrderFinishActivity and closes this screen.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.bean.unit.UnitReqBean;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.system.config.ServerUrls;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.WebViewConfigurator;
import cn.com.taltenia.fdbl.utils.keyboard.AdjustResizeHelper;
import cn.com.taltenia.fdbl.widget.BaseWebView;
import cn.com.taltenia.pdfsignature.logic.ThreadUtil;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.svprogresshud.SVProgressHUD;

import java.util.ArrayList;

public class UnitOrderActivity extends BaseActivity {
    private BaseWebView webView;
    private TextView errorText;
    private ProgressBar progressBar;

    /**
     * Read once in initView. Its area code seeds areaCode and areaName before any picker
     * selection.
     */
    UserInfoBean userInfo;

    //区域选择
    private OptionsPickerView pickerView;
    /**
     * Starts as the user's own area and is replaced on each picker selection, together with
     * areaName.
     */
    String areaCode;
    private String areaName;

    /**
     * These three lists are parallel. level2Items.get(i) holds the cities of level1Items.get(i),
     * and level3Items.get(i).get(j) holds the districts of that city. The picker's selected
     * indexes rely on this alignment.
     */
    private ArrayList<ArrayList<IPickerDicBean>> level2Items = new ArrayList<>();//省-市
    private ArrayList<ArrayList<ArrayList<IPickerDicBean>>> level3Items = new ArrayList<>();//省-市-区返回的数据类型Arraylist<Arraylist<Arraylist<IPickerDicBean>>>
    private ArrayList<IPickerDicBean> level1Items = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, UnitOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_order);

        //设置页面状态处理
        AdjustResizeHelper.attach(this);

        super.init();
    }

    @Override
    public void initView() {
        super.initView();

        webView = findViewById(R.id.web_webView);
        errorText = findViewById(R.id.txt_error);
        progressBar = findViewById(R.id.pgb);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //加载用户信息
        userInfo = SupervisionPrefs.getUserInfo();
        areaCode = userInfo.getAreaCode();
        areaName = DicUtils.getDyNameById(areaCode);

        // Region loading is asynchronous, so pickerView stays null until the task finishes.
        // clickProvince ignores taps until then.
        loadAreaData();
        loadWebPage();
    }

    /**
     * WebView settings are applied before the first load. Each query value is percent-encoded with
     * Uri.encode so spaces, ampersands or Chinese text cannot split the query. String.valueOf
     * turns a null field into the text "null" rather than throwing.
     */
    private void loadWebPage() {

        // 配置WebView
        WebViewConfigurator.configureWebView(webView,this);

        // 加载页面
        String pageUrl = ServerUrls.getInstance().getOrderDepUrl() +
                "?" +
                "name=" + Uri.encode(String.valueOf(userInfo.getRealName())) +
                "&mobileNum=" + Uri.encode(String.valueOf(userInfo.getMobileNum())) +
                "&caseDeptName=" + Uri.encode(String.valueOf(userInfo.getCaseDeptName())) +
                "&ss=" + Uri.encode(String.valueOf(areaName)) +
                "&ssvalue=" + Uri.encode(String.valueOf(areaCode)) +
                "&userId=" + Uri.encode(String.valueOf(SupervisionPrefs.getUserInfo().getUserId()));

        webView.loadUrl(pageUrl);

        webView.addJavascriptInterface(new JsBridge(), "android");
        // The first progress change of any kind reveals the WebView and removes the loading text
        // and spinner.
        webView.setOnProgressChangedListener(new BaseWebView.onProgressChangedListener() {
            @Override
            public void onProgressChanged() {
                showWebView();
            }
        });
        //处理网页加载失败时
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // For pages whose URL contains "search.html?", the page's own hideBack() function
                // is called once loading finishes.
                if(url.contains("search.html?"))
                {
                    view.loadUrl("javascript:hideBack()");
                }
            }

            // A failed main-page load hides the WebView behind the "加载中…" text until the next progress
            // change shows it again.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                //设置默认进入网页显示错误
                if (request.isForMainFrame()) {
                    errorText.setText("加载中…");
                    errorText.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                }

                super.onReceivedError(view, request, error);
            }
        });
        webView.requestFocus(View.FOCUS_DOWN);

    }

    /**
     * Used for every progress change, so it also undoes the hidden state left by a main-frame
     * error once the next load makes progress.
     */
    private void showWebView() {
        errorText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载行政区域
     */
    public void loadAreaData() {
        // The region tree is filled off the UI thread. publishProgress makes onProgressUpdate
        // create and show the HUD on the UI thread, and onPostExecute dismisses it and builds the
        // picker on the UI thread as well.
        new AsyncTask<Void, Void, String>() {
            private SVProgressHUD svProgressHUD;

            @Override
            protected String doInBackground(Void... voids) {
                publishProgress();
                DicUtils.fillRegionTree(level1Items, level2Items, level3Items);

                // The result is not used, and onLoaded receives null.
                return null;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                showProgress();
            }

            // 显示加载提示
            protected void showProgress() {
                svProgressHUD = new SVProgressHUD(UnitOrderActivity.this);
                svProgressHUD.showWithStatus("正在加载地域...", SVProgressHUD.SVProgressHUDMaskType.Black);
            }

            @Override
            protected void onPostExecute(String s) {
                onLoaded(s);
            }

            protected void onLoaded(String result) {
                // The HUD exists only if onProgressUpdate has already run, so it is checked for
                // null before dismissing.
                if (svProgressHUD != null) {
                    if (svProgressHUD.isShowing()) {
                        svProgressHUD.dismissImmediately();
                    }
                }

                buildAreaPicker();
            }
        }.execute();
    }

    private void buildAreaPicker() {

        //条件选择器初始化
        pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // An options3 of -1 is treated as "no district chosen". In that case, the name is
                // province plus city and the code is looked up by that name. Otherwise, the code
                // comes from the district entry and the name joins all three levels.
                if (options3 == -1) {
                    areaName = level1Items.get(options1).getMc() +
                            level2Items.get(options1).get(options2).getMc();
                    areaCode = DicUtils.getDyCodeByName(areaName);
                } else {
                    areaCode = level3Items.get(options1).get(options2).get(options3).getBh();
                    areaName = level1Items.get(options1).getMc() +
                            level2Items.get(options1).get(options2).getMc() +
                            level3Items.get(options1).get(options2).get(options3).getMc();
                }

                //JSON格式返回
                UnitReqBean reqBean = new UnitReqBean();
                reqBean.userId = SupervisionPrefs.getUserInfo().getUserId();
                reqBean.xzqh = areaCode;
                reqBean.xzqhMc = areaName;

                String jsonData = JSON.toJSONString(reqBean);
                // The request bean is serialized to JSON and passed to the page's provinceData
                // function as a single-quoted string argument.
                webView.loadUrl("javascript:provinceData('" + jsonData + "')");
            }
        })
                .setTitleText("所在地域")
                .build();

        //设置三级选择器
        pickerView.setPicker(level1Items, level2Items, level3Items);
    }

    /**
     * Methods annotated with JavascriptInterface are called from a WebView background thread,
     * which is why clickProvince posts its work to the main thread.
     */
    final class JsBridge {
        @JavascriptInterface
        public void back() {
            finish();
        }

        @JavascriptInterface
        public void showToast(String msg) {
            ToastUtils.showShortToast(msg);
        }

        /**
         * 拨电话
         */
        @JavascriptInterface
        public void callPhone() {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in. Failures such as a
                // missing dialer app are printed and otherwise ignored.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void clickProvince() {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (pickerView != null) {
                        pickerView.show();
                    }
                }
            });
        }

        @JavascriptInterface
        public void orderfinish() {
            // The finish screen is started before this one closes, so Back from it does not return
            // to the order form.
            UnitOrderFinishActivity.start(UnitOrderActivity.this);
            finish();
        }
    }
}
