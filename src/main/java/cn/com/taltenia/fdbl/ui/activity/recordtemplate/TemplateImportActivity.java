/*
 * Fetches a record template by a code the user types, decrypts it, writes it to the app's external
 * cache and then opens the template editor on it. The field's text is tracked as the user types
 * and checked for emptiness. The download starts only once both storage permissions are held;
 * otherwise both are requested, and a permanent denial sends the user to the app settings.
 * requestTemplate hands a ResultHandler to BiluApiService, and on status "0" that handler saves
 * the file under the download folder and starts EditTemplateActivity with the file name. The
 * activity is registered on the event bus from onStart until onDestroy.
 */
package cn.com.taltenia.fdbl.ui.activity.recordtemplate;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.mb.TempInfo;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.CharsetUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.LoadingUtils;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.PermissionUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.encryption.CryptoUtils;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.socks.library.KLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
   TemplateImportActivity 是模板导入页面 通过口令 将模板下载到本地
*/
public class TemplateImportActivity extends BaseActivity {

    private ImageView btnBack;
    private Button btnDownload;
    private EditText etDownloadCode;

    /**
     * Copies the field's text after every edit. It is null until the user first types, and
     * isCodeValid treats null as empty.
     */
    private String downloadCode;
    private File tempFile;
    private SVProgressHUD progressHud = null;
    /**
     * Built up by ReadTemplateTask, one non-blank line plus CRLF at a time, and read by
     * saveTemplate.
     */
    String content = "";
    private ReadTemplateTask importTask = new ReadTemplateTask();
    String templateName = "";

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_download:
                    if (isCodeValid(downloadCode)) {
                        // Both read and write storage access are required. If either one is
                        // missing, both are requested together.
                        boolean permissionGranted = PermissionUtils.hasPermission(TemplateImportActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                                PermissionUtils.hasPermission(TemplateImportActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionGranted) {
                            requestTemplate();
                        } else {
                            String requestPermission[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // The two explanation strings, the two permissions and the request
                            // codes 1 and 2 are passed in matching order.
                            // onRequestPermissionsResult handles codes 1 and 2.
                            PermissionUtils.requestPermissions(TemplateImportActivity.this, new String[]{TemplateImportActivity.this.getResources().getString(R.string.mbdr_get), TemplateImportActivity.this.getResources().getString(R.string.mbdr_read)},
                                    requestPermission, new int[]{1, 2});
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_import);
        super.init();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        etDownloadCode = (EditText) findViewById(R.id.et_download_code);
        btnDownload = (Button) findViewById(R.id.btn_download);

        etDownloadCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                downloadCode = s.toString();
            }
        });
    }

    @Override
    public void setListener() {
        btnBack.setOnClickListener(clickListener);
        btnDownload.setOnClickListener(clickListener);
    }

    // code非空校验
    private boolean isCodeValid(String code) {
        // TextUtils.isEmpty is true for both null and "". An untouched field and a cleared field
        // therefore both show the toast and stop the download.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showInfo("口令不能为空");
            return false;
        }
        return true;
    }

    //请求模板
    private void requestTemplate() {
        ResultHandler resultHandler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap resultMap) {
                try {
                    // Only status "0" leads to a file being written. Any other status shows the
                    // not-found toast and writes nothing.
                    if (resultMap.getStatus().equals("0")) {
                        KLog.e("resultMap" + resultMap);
                        String fileName = resultMap.getData().getString("name");
                        String content = resultMap.getData().getString("content");
                        File downloadDir = new File(getExternalCacheDir() + File.separator + "download");
                        tempFile = new File(getExternalCacheDir() + File.separator + "download" + File.separator + fileName);
                        // The name from the server is joined to the download folder, and both
                        // paths are made canonical. A name such as ../a.txt resolves outside the
                        // folder and throws before any file is created. Appending the separator
                        // also rejects a name that resolves to the folder itself.
                        if (!tempFile.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                            throw new IOException("模板名称无效: " + fileName);
                        }
                        MediaFileUtils.createFile(tempFile);

                        // The content from the response is decrypted before it is written, so the
                        // file on disk holds the decrypted text.
                        String fileContent = CryptoUtils.decrypt(content);
                        MediaFileUtils.writeToFile(fileContent, tempFile);

                        //打开模板编辑页面
                        openEditTemplate(fileName);
                    } else {
                        ToastUtils.showInfo("口令不正确，找不到对应已上传模板");
                    }
                } catch (Exception e) {
                    // A failure in parsing, the path check, file creation, decryption or writing
                    // ends here. It is shown as a toast carrying the exception text.
                    ToastUtils.showError(e.toString());
                    e.printStackTrace();
                }
            }
        };
        BiluApiService apiService = new BiluApiService(resultHandler, "正在下载模板...");
        apiService.downloadTemplate(downloadCode);
    }

    public void saveTemplate() {
        if (StringUtils2.isNotEmpty(content)) {

            TempInfo tempInfo = new TempInfo();
            tempInfo.setName(templateName);
            tempInfo.setContent(content);
            tempInfo.setSourcetype("4");
            tempInfo.setIsCollection("0");
            tempInfo.setShareStatus("0");
            tempInfo.setSourcetype("3");
        }
    }

    private void openEditTemplate(String fileName) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, EditTemplateActivity.class);
        // Passes operate type 5 and the bare file name, not the full path, as extras to the
        // editor.
        intent.putExtra("mb_operate_type", 5);
        intent.putExtras(bundle);
        intent.putExtra("mbfilename", fileName);
        startActivity(intent);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        event.getEventType();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 1 and 2 are the ones used when the download button requests storage access.
        if (requestCode == 1 || requestCode == 2) {
            boolean deniedForever = false;
            // The loop is bounded by both arrays, so the index never runs past the shorter one.
            for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
                // A permission counts as denied for good when it was refused and no rationale is
                // shown anymore. For example, grants [GRANTED, DENIED] with no rationale for WRITE
                // sets the flag. One such permission is enough to open the settings.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    deniedForever = true;
                }
            }
            if (deniedForever) {
                Toast.makeText(this, "您已拒绝SD的权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                PermissionUtils.openAppSettings(this);
            }
        }
    }

    /**
     * Reads a file off the main thread into the activity's content field. It shows a loading
     * indicator before the read, then dismisses it and calls saveTemplate afterwards.
     */
    private class ReadTemplateTask extends AsyncTask<File, Integer, String> {
        @Override
        protected String doInBackground(File... files) {
            //读取文件
            try {
                // The charset is detected from the file first, so the reader decodes with that
                // encoding instead of the platform default.
                String charsetName = CharsetUtils.getCharset(files[0].getPath());
                KLog.d(files[0].getPath() + " CharSet :" + charsetName);
                InputStreamReader read = new InputStreamReader(new FileInputStream(files[0]), charsetName);//考虑到编码格式"UTF-8","UTF-16"
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    // Blank lines are dropped and each kept line gets CRLF appended. Lines "a",
                    // "", "b" therefore append "a\r\nb\r\n" to content.
                    if (StringUtils2.isNotEmpty(lineTxt)) {
                        content = content + lineTxt + "\r\n";
                    }
                }
                read.close();
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null, so onFileLoaded receives null and the text is only available
            // through the content field.
            return null;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            onProgress(progress);
        }

        @Override
        protected void onPostExecute(String mbfile) {
            onFileLoaded(mbfile);
        }

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance().show("模板导入中...");

        }

        protected void onFileLoaded(String content) {
            LoadingUtils.getInstance().dismiss();
            saveTemplate();
        }

        protected void onProgress(Integer... progress) {

        }
    }
}
