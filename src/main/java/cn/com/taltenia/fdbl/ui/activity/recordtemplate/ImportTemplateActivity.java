/*
 * Lets the user pick a text file and a template type, reads the file's non-empty lines into one
 * string, and sends it to the server to be saved as a template. The path view starts with the last
 * saved import path or the app directory, and the file chooser's result replaces it. Import needs
 * both a path and a type code from the picker. The type code is sliced into category, record kind
 * and subject number for a TempInfo, whose name is first made unique against local templates of
 * the same type. A progress indicator covers the file read and is dismissed once reading ends or
 * fails.
 */
package cn.com.taltenia.fdbl.ui.activity.recordtemplate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.mb.TempInfo;
import cn.com.taltenia.fdbl.db.tableutil.TMbDBUtils;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.ui.activity.systemset.FileListActivity;
import cn.com.taltenia.fdbl.utils.CharsetUtils;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.BllxPicker;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.socks.library.KLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 导入模板（TXT）
 */
public class ImportTemplateActivity extends BaseActivity {

    private TextView pathTextView;
    private TextView typeTextView;//模板类型
    private Button importButton;
    private ImageView backImageView;

    private SVProgressHUD progressHud = null;//进度提示框
    /**
     * Set only by the type picker callback and null until then, which blocks import.
     */
    private String templateType;//模板类型
    /**
     * Matched in onActivityResult to recognise the reply from the file chooser.
     */
    private int fileRequestCode = 1; //跳转到文件选择参数

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_template);
        super.init();
    }

    @Override
    public void initView() {
        backImageView = (ImageView) this.findViewById(R.id.btn_back);
        pathTextView = (TextView) this.findViewById(R.id.tv_path);
        typeTextView = (TextView) this.findViewById(R.id.tv_mblx);
        importButton = (Button) this.findViewById(R.id.btn_import);
    }

    @Override
    public void initData() {
        // A previously saved import path takes precedence over the default app directory.
        if (StringUtils2.isNotEmpty(SupervisionPrefs.getImptempPath())) {
            pathTextView.setText(SupervisionPrefs.getImptempPath());
        } else {
            pathTextView.setText(AppConstants.talteniaDir);
        }
    }

    @Override
    public void setListener() {
        backImageView.setOnClickListener(clickListener);
        pathTextView.setOnClickListener(clickListener);
        typeTextView.setOnClickListener(clickListener);
        importButton.setOnClickListener(clickListener);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.tv_path:
                    // The chooser's selection comes back under the "file_path" extra and is
                    // handled in onActivityResult.
                    startActivityForResult(new Intent(ImportTemplateActivity.this, FileListActivity.class), fileRequestCode);
                    break;
                case R.id.tv_mblx:
                    showTemplateTypePicker();
                    break;
                case R.id.btn_import:
                    importTemplate();
                    break;
            }
        }
    };

    /**
     * 导入模板
     */
    private void importTemplate() {
        String path = pathTextView.getText().toString();
        // The path is persisted before it is validated, so even an empty or rejected path becomes
        // the next default.
        SupervisionPrefs.setImptempPath(path);
        if (StringUtils2.isEmpty(path)) {
            ToastUtils.showInfo("请选择路径");
        } else if (StringUtils2.isEmpty(templateType)) {
            ToastUtils.showInfo("请选择模板类型");
        } else {
            File file = new File(path);
            String fileExtension = MediaFileUtils.getFileExtension(file.getName());
            // Only an extension equal to "txt", as returned by MediaFileUtils, is accepted.
            if ("txt".equals(fileExtension)) {
                importTxtFile(file);
            } else {
                ToastUtils.showInfo("文件类型不对，请确认文件是单个TXT文件");
            }
        }
    }

    /**
     * 选择模板类型
     */
    void showTemplateTypePicker() {
        BllxPicker bllxPicker = new BllxPicker(this);
        bllxPicker.setBllxPickerCallBackListener(new BllxPicker.BllxPickerCallBackListener() {
            @Override
            public void bllxInfo(String lxbh, String lxmc) {
                typeTextView.setText(lxmc);
                // The code, not the displayed name, is what import slices and sends to the server.
                templateType = lxbh;
            }
        });
        bllxPicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //文件路径选择完成返回
        if (requestCode == fileRequestCode) {
            // Only the presence of data is checked, not resultCode, so a reply without data leaves
            // the current path as it is.
            if (data != null) {
                String filePath = data.getStringExtra("file_path");
                pathTextView.setText(filePath);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 导入TXT文件
     *
     * @param file (文件)
     */
    public Boolean importTxtFile(File file) {
        showProgress("读取文件中…");
        String fileName = MediaFileUtils.getFileNameWithoutExtension(file.getName());
        String content = "";
        // A zero-length file is rejected before any reader is opened.
        if (file.length() == 0) {
            ToastUtils.showShortToastRes(R.string.empty_file);
            dismissProgress();
            return false;
        }
        try {
            // The detected charset is passed to the reader so the text decodes in the file's own
            // encoding.
            String charsetName = CharsetUtils.getCharset(file.getPath());
            KLog.d(file.getPath() + " CharSet :" + charsetName);
            InputStreamReader read = new InputStreamReader(
                    new FileInputStream(file), charsetName);
            BufferedReader reader = new BufferedReader(read);
            String line = "";
            // readLine strips line terminators, empty lines are dropped, and every kept line gets
            // CRLF, so lines "a", "", "b" become "a\r\nb\r\n".
            while ((line = reader.readLine()) != null) {
                if (StringUtils2.isNotEmpty(line)) {
                    content += line + "\r\n";
                }
            }
            read.close();
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showInfo("读取文件失败");
            dismissProgress();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showInfo("读取文件失败");
            dismissProgress();
            return false;
        }
        // If every line was empty, nothing is saved, but the method still returns true.
        if (StringUtils2.isNotEmpty(content)) {

            // The type code needs at least 6 characters, and at least 10 when it is longer than 6.
            // For a code "1234561234" the category is "1234", the record kind "123456" and the
            // subject number "1234".
            TempInfo tempInfo = new TempInfo();
            //模板名称
            tempInfo.setName(uniqueTemplateName(fileName));
            //模板类别
            tempInfo.setTypeid(templateType.substring(0, 4));
            //笔录种类
            tempInfo.setBldlx(templateType.substring(0, 6));
            //询问对象编号
            if (templateType.length() > 6) {
                tempInfo.setXwdxBh(templateType.substring(6, 10));
            } else {
                tempInfo.setXwdxBh("");
            }
            //模板内容
            tempInfo.setContent(content);
            //数据来源
            tempInfo.setSourcetype("4");
            //收藏状态
            tempInfo.setIsCollection("0");
            //分享状态
            tempInfo.setShareStatus("0");
            // The read indicator is closed before saving because the save request passes its own
            // status text to the API service.
            dismissProgress();
            saveTemplate(tempInfo);
        } else {
            dismissProgress();
        }
        // The result only reflects whether the read succeeded; the save outcome arrives later as a
        // toast.
        return true;
    }

    /**
     * 检查模板名称是否重复，重复时在名称后追加序号
     */
    private String uniqueTemplateName(String templateName) {
        // Tries the bare name first, then appends (1), (2) and so on to the original name until no
        // local template has that name and type. If "Q" and "Q(1)" exist, the result is "Q(2)".
        String candidate = templateName;
        int copyNumber = 1;//重复
        while (TMbDBUtils.hasMbByMcAndLx(candidate, templateType)) {
            candidate = templateName + "(" + copyNumber + ")";
            ++copyNumber;
        }
        return candidate;
    }


    public void showProgress(String msg) {
        // Each call creates a new HUD and overwrites the field, so dismissProgress can only close
        // the latest one.
        progressHud = new SVProgressHUD(this);
        progressHud.showWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.Black);
    }

    private void dismissProgress() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismissImmediately();
        }
    }

    /**
     * 保存模板
     */
    private void saveTemplate(TempInfo template) {
        ResultHandler resultHandler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap result) {
                // Status "0" means the save succeeded; any other status shows the server's
                // message.
                if (result.getStatus().equals("0")) {
                    ToastUtils.showLongToast("导入成功，请在我的模板中查看");
                } else {
                    ToastUtils.showLongToast(result.getMessage());
                }
            }
        };

        BiluApiService biluService = new BiluApiService(resultHandler, "导入中……");
        // Sends TempInfo's id, which importTxtFile never sets, along with the unique name, the
        // full type code, the content, the share status, the literal "3" and an empty string.
        biluService.saveJpBlTemp(template.getId(), template.getName(), templateType, template.getContent(), template.getShareStatus(), "3", "");
    }


}
