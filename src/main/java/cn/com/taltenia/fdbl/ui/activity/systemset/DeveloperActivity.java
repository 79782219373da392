/*
 * Shows a developer screen that lists diagnostic values and lets the user switch the stored server
 * address. initView looks up the widgets and starts an asynchronous request for two plugin
 * addresses. initData builds a long text from preferences, app file paths, static counters on
 * MainActivity and manifest meta-data, and setListener wires the three buttons. Both initData and
 * the request's handler append to the shared infoText field, and each then rewrites the whole
 * TextView. Either network button saves a new base path and network name, then calls
 * ActivityStack.exitApp.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.alibaba.fastjson.JSONObject;

/**
 * 研发者模式界面,包括切换外网等信息
 *
 */

public class DeveloperActivity extends BaseActivity {
    private ImageView backButton;
    private Button outNetButton;
    private Button inNetButton;
    private TextView sysInfoText;
    private String zncfPluginUrl;
    private String lawPluginUrl;
    /**
     * Shared buffer for the displayed text. It starts empty so both writers can append to it, and
     * nothing clears it, so every append grows the same text.
     */
    String infoText = "";

    
    /**
     * Back closes only this screen. Each network button first persists its choice through
     * switchNetType and only then calls ActivityStack.exitApp, so the new values are in
     * SupervisionPrefs before the exit call.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_innet:
                	// INNET pairs with AppConstants.baseUrl and OUTNET with
                	// AppConstants.backupBaseUrl; the enum's getName() value is what gets saved as
                	// the net version.
                	switchNetType(AppConstants.baseUrl, NetTypeEnum.INNET.getName());
                    ActivityStack.exitApp();
                    break;
                case R.id.btn_outnet:
                    switchNetType(AppConstants.backupBaseUrl, NetTypeEnum.OUTNET.getName());
                    ActivityStack.exitApp();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     *  启动方法
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DeveloperActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);
        super.init();
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        outNetButton = (Button) findViewById(R.id.btn_outnet);
        inNetButton = (Button) findViewById(R.id.btn_innet);
        sysInfoText = (TextView) findViewById(R.id.text_sys_info);
        // The plugin request starts here, so its reply can come before or after initData fills
        // infoText; the handler appends to whatever infoText holds at that moment.
        loadPluginUrls();
    }

    @Override
    public void initData() {
    	infoText += "包名："+getApplicationInfo().processName+"\n\n"; 
        String imei = SupervisionPrefs.getImei();
        infoText += "imei："+imei+"\n\n";   
        String version = SupervisionPrefs.getAppVersion();
        infoText += "version："+version+"\n\n";   
        String basePath = SupervisionPrefs.getBasePath();
        infoText += "net_path："+basePath+"\n\n";   
        String sessionId = SupervisionPrefs.getSessionId();
        infoText += "session_id："+sessionId+"\n\n";   
        String officialSiteUrl = SupervisionPrefs.getAboutUrl();
        infoText += "示例官网："+officialSiteUrl+"\n\n";  
        String gzzxUrl =SupervisionPrefs.getManagerCenterUrl();
        infoText += "管理中心地址："+gzzxUrl+"\n\n"; 
        String nextTime =SupervisionPrefs.getUpdateMessageTime();
        infoText += "下一次请求消息时间："+nextTime+"\n\n"; 
        
        String userInfo = JSONObject.toJSONString(SupervisionPrefs.getUserInfo());
        infoText += "用户信息："+userInfo+"\n\n"; 
        
        String dbNamePath = getDatabasePath("fdbl.db").getPath();
        infoText += "笔录库路径："+dbNamePath+"\n\n"; 
        
        String ftDBPath = getExternalFilesDir("dataBase")+"/zaitao.db";
        infoText += "通缉库路径："+ftDBPath+"\n\n"; 
        
        String gzsPath = getExternalFilesDir("gzsData")+"";
        infoText += "告知书文件路径："+gzsPath+"\n\n"; 
        
        // Counts every entry listFiles returns for the gzsData directory, including hidden files
        // and subfolders.
        int gzsCount = getExternalFilesDir("gzsData").listFiles().length;
        infoText += "告知书文件数量："+gzsCount+"\n\n"; 
        
        int advCount = SupervisionPrefs.getTMobileAdverties().size();
        infoText += "开屏广告数量："+advCount+"\n\n"; 
        
        String cachePath = getExternalCacheDir().getPath()+"";
        infoText += "缓存路径："+cachePath+"\n\n"; 
        String email = SupervisionPrefs.getSendEmail();
        infoText += "发送邮箱："+email+"\n\n";
        infoText += "服务器时间："+MainActivity.currentDate+"\n\n";
        infoText += "收费到期时间："+MainActivity.expiredDate+"\n\n"; 
        // The remaining-use counts and dates come from static fields on MainActivity, so they show
        // whatever values that class last stored.
        infoText += "还剩次数：word导出"+MainActivity.wordExportCount+"次  证件扫描"+MainActivity.idcardScanCount+"次  快捷笔录"+MainActivity.fastRecordCount+"次 \n  上传笔录"+MainActivity.uploadBlCount+"\n";
        try {
			ApplicationInfo appInfo = this.getPackageManager()
			  .getApplicationInfo(getPackageName(),
			            PackageManager.GET_META_DATA);
			// Reads the CHANNEL_NAME meta-data entry from the manifest. If the package lookup
			// throws NameNotFoundException, the stack trace is printed and the channel line is
			// left out.
			String channelName =appInfo.metaData.getString("CHANNEL_NAME");
			infoText += "渠道名称："+channelName+"\n";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

        sysInfoText.setText(infoText);
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        outNetButton.setOnClickListener(clickListener);
        inNetButton.setOnClickListener(clickListener);
    }

    /**
     * 网络切换
     *
     * @param baseUrl 网址
     * @param netVersion 网络版本
     */
    private void switchNetType(String baseUrl, String netVersion) {
        // Only writes the two preferences and does not reconnect or refresh anything; both callers
        // follow it with ActivityStack.exitApp.
        SupervisionPrefs.setBasePath(baseUrl);
        SupervisionPrefs.setNetVersion(netVersion);
    }
    
    /**
     * 获取法律法规和智能处罚插件地址
     */
	public void loadPluginUrls(){
		ResultHandler myResultHandler = new ResultHandler(this) {
			@Override
			public void onHandle(ResultMap res) {
				// Only a status of "0" reads the data object. On any other status the two URL
				// fields keep their earlier values, which are null on the first load, and string
				// concatenation then prints them as null.
				if (res.getStatus().equals("0")) {
					JSONObject json = res.getData();
					lawPluginUrl = json.getString("lawPluginUrl");
					zncfPluginUrl = json.getString("zncfPluginUrl");
				}
		        // The two entries are appended with no separator between them, and the whole
		        // infoText is written to the view again.
		        infoText += "法律法规地址："+lawPluginUrl;
		        infoText += "智能处罚地址："+zncfPluginUrl;
				sysInfoText.setText(infoText);
			}
		};
		BiluApiService biluService = new BiluApiService(myResultHandler);
		biluService.getLawUrl();
	}
}
