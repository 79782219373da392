/*
 * Activity that exports one document to a local file as PDF or Word. initData reads the document
 * record from the intent bundle, the radio group sets mOutputType, and the path text view holds
 * the output folder chosen in FileListActivity. On export it builds the file name, shows a loading
 * view, sends the document content to the server through outPutXcbaWs, and writes each decrypted
 * result to that one file. Storage permission is checked both before choosing a folder and before
 * exporting.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.spxw.ali.FastClickGuard;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.systemset.FileListActivity;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.PermissionUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.encryption.CryptoUtils;
import cn.com.taltenia.pdfsignature.logic.ThreadUtil;

import com.alibaba.fastjson.JSONArray;
import com.socks.library.KLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 导出文书
 */
public class XcbaOutWsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_path)
    TextView mTvOutPath;
    @BindView(R.id.btn_output)
    Button btnOutput;

    /**
     * 1 means PDF and 2 means Word, as set in onCheckedChanged; it chooses both the file extension
     * and the format sent to the server.
     */
    private int mOutputType = 1; //输出格式
    private String mPdfExt = ".pdf";  //pdf文件后缀名
    private String mDocExt = ".doc"; //word文件后缀名
    /**
     * Taken from XcbaWs.getID(); it selects the extra processing step in exportWs and is sent as
     * the record id.
     */
    private String mWsId;   //文书类型
    private String mWsName;  //文书名称
    private String mWsCode;   //文书编码
    /**
     * Raw text from the key_xcba_ws_info extra, sent either as is or after
     * DicUtils.resolvePicPaths for one document ID.
     */
    private String mWsInfo;  //当前页面文书信息
    /**
     * From the key_xcba_ws_id extra; passed as the last argument of outPutXcbaWs, separately from
     * mWsId.
     */
    private String mWsIdParam;
    private String mSealId;  //签章id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcba_out_ws);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void initView() {
        super.initView();
        RadioGroup radioGroup = findViewById(R.id.radioGroup_type);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Uses the same bundle keys that XcbaMoreFragment reads; the bundle and the record must
        // both be present.
        Bundle bundle = getIntent().getBundleExtra("KEY_XCBA_WSLX_INFO_BUNDLE");
        XcbaWs xcbaWs = bundle.getParcelable("KEY_XCBA_WSLX_INFO");
        mWsId = xcbaWs.getID();
        mWsName = xcbaWs.getNAME();
        mWsCode = xcbaWs.getFILE_CODE();
        mWsInfo = getIntent().getStringExtra("key_xcba_ws_info");
        mWsIdParam = getIntent().getStringExtra("key_xcba_ws_id");
        mSealId = getIntent().getStringExtra("key_xcba_ws_seal_id");
    }


    @OnClick({R.id.img_back, R.id.tv_path, R.id.btn_output})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_path: //选择文件路径
                //文件选择
                if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Request code 1 is matched in onActivityResult.
                    startActivityForResult(new Intent(this, FileListActivity.class), 1);
                } else {
                    PermissionUtils.requestPermission(this, getResources().getString(R.string.xcba_file_list_get),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);  //申请文件权限
                }
                break;
            case R.id.btn_output:
                if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Repeated taps are dropped by FastClickGuard before another export starts.
                    if (FastClickGuard.isFastClick()) {
                        return;
                    }
                    exportWs();
                } else {
                    // This request also uses code 2, so a grant here opens the folder chooser
                    // rather than starting the export.
                    PermissionUtils.requestPermission(this, getResources().getString(R.string.xcba_ws_file_out),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);  //申请文件权限
                }
                break;
        }
    }

    /**
     * 输出文件
     */
    private void exportWs() {
        //文件路径
        String outPath = mTvOutPath.getText() + File.separator + mWsName + " " + DeviceUtils2.getCurrentTime(2) + (mOutputType == 1 ? mPdfExt : mDocExt);
        File outFile = new File(outPath);
        // Loading is shown before either branch, and both branches end it in the handler built in
        // saveWsFiles.
        startLoading(getResources().getString(R.string.xcba_ws_file_loading), false);
        // For ID "18", the info text is first passed through DicUtils.resolvePicPaths on a
        // background thread, and the request then starts back on the main thread with the resolved
        // text.
        if ("18".equals(mWsId)) { //该类型文书先在子线程处理文书信息
            // A one-element array lets the inner Runnable store a result that the nested
            // main-thread Runnable then reads.
            final String[] result = {""};
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    result[0] = DicUtils.resolvePicPaths(mWsInfo);
                    KLog.e("wsInfo", "" + mWsInfo);
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            saveWsFiles(mWsId, result[0], outFile);
                        }
                    });
                }
            });
            // shutdown lets the queued task finish but accepts no new tasks, so the single thread
            // ends after it.
            executor.shutdown();
        } else {
            saveWsFiles(mWsId, mWsInfo, outFile);
        }
    }

    /**
     * exportWs passes mWsId as recordId.
     */
    private void saveWsFiles(String recordId, String wsInfo, final File outFile) {
        // Loading is ended on both the error path and the normal path.
        ResultHandler resultHandler = new ResultHandler(XcbaOutWsActivity.this) {
            @Override
            public void onHandleError(String message) {
                super.onHandleError(message);
                XcbaOutWsActivity.this.finishLoading();
            }

            @Override
            public void onHandle(ResultMap resultMap) {
                XcbaOutWsActivity.this.finishLoading();
                if (resultMap.getStatus().equals("0")) {
                    // Every entry in results is decrypted to bytes and written to the same
                    // outFile.
                    List<String> urls = JSONArray.parseArray(resultMap.getData().getString("results"), String.class);
                    for (String url : urls) {
                        byte[] result = CryptoUtils.decryptToBytes(url);
                        MediaFileUtils.writeBytesToFile(result, outFile);
                    }
                }
                // The server message is shown whether or not the status was "0".
                ToastUtils.showShortToast(resultMap.getMessage());
            }
        };
        // mOutputType and the other fields are read here, at the moment the request is sent.
        new BiluApiService(resultHandler).outPutXcbaWs(mOutputType, mWsCode, recordId, wsInfo, mSealId, mWsIdParam);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_type_pdf: //pdf
                mOutputType = 1;
                break;
            case R.id.radio_type_doc: //word
                mOutputType = 2;
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 is handled, and an empty or missing file_path keeps the previous folder.
        if (requestCode == 1 && data != null) {
            String filePath = data.getStringExtra("file_path");
            if (StringUtils2.isNotEmpty(filePath)) {
                mTvOutPath.setText(filePath);
            }
        }
    }

    /**
     * 授权返回
     *
     * @param requestCode  请求code，根据code判断是哪个功能
     * @param permissions  获取的所有权限
     * @param grantResults 权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because a single permission is requested.
        if (requestCode == 2 && grantResults.length > 0) { //存储权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(this, FileListActivity.class), 1);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "您已拒绝SD的权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                PermissionUtils.openAppSettings(this);
            }
        }
    }
}
