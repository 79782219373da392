/*
 * A screen that turns one record into a PDF, Word, JPG or BLD file saved in a chosen folder, or
 * sends it by mail with a zip password. The launching Intent supplies the record info, the person,
 * an optional eyewitness and the question/answer content. Saving first tries the record's stored
 * attachment (non-Word types only), then a cached copy in wsTempData named by a hash of all export
 * inputs. Only if neither exists does it ask BiluApiService to generate the file; the callback
 * writes the returned Base64 pages to the cache and copies them out. prepareExportData must fill
 * persons, contentText and printConfig before any hashing or API call, and outputFileName and
 * tempFileName are set before any copy step reads them.
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.PrintConfigBean;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.db.table.DBFuJianDB;
import cn.com.taltenia.fdbl.db.tableutil.DMDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.FujianUtil;
import cn.com.taltenia.fdbl.enums.BllxSecEnum;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.enums.ModuleTypeEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.spxw.ali.FastClickGuard;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.systemset.FileListActivity;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.HashUtils;
import cn.com.taltenia.fdbl.utils.encryption.CryptoUtils;
import cn.com.taltenia.pdfsignature.logic.ThreadUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OutputRecordActivity extends BaseActivity {

    private RadioGroup typeGroup;
    private RadioGroup encryptGroup;
    private TextView pathView;
    private EditText emailEdit;
    private EditText zipPwdEdit;
    private Button outputButton;
    private Button sendButton;
    private ImageView backImage;
    /**
     * Persons sent for generation and hashed into the cache name; each prepareExportData call
     * clears and rebuilds this list.
     */
    private List<RecordPersonBean> persons = new ArrayList<>();
    private String userName = "";
    private String bllxName = "";
    private String contentText = "";
    /**
     * Name the file gets in the chosen folder, built from the person's name and the record title,
     * with (n) added when that name is taken.
     */
    private String outputFileName = "";
    /**
     * Name in the wsTempData cache folder: the hash of the export inputs plus the type's
     * extension, so identical inputs map to the same cached file.
     */
    private String tempFileName = "";
    private String outputType = "";
    /**
     * Type codes sent to the API and the operation log. outputType is only ever assigned one of
     * these four field references, so the later == comparisons against typeDoc match when Word is
     * chosen.
     */
    private String typePdf = "1";
    private String typeDoc = "2";
    private String typeJpg = "3";
    private String typeBld = "4";
    private String encryptMode = "";
    /**
     * Encryption codes passed with the mail request; initData starts with encryptOn.
     */
    private String encryptOff = "0";
    private String encryptOn = "1";
    private ArrayList<String> idList = new ArrayList<>();

    private List<RecordContentBean> contents;
    private RecordInfoBean recordInfo;
    private RecordPersonBean person;
    private RecordPersonBean eyewitness;
    private PrintConfigBean printConfig;
    /**
     * Attachment path looked up on each export click; empty when the record has no usable
     * attachment.
     */
    String sourcePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_output_record);
        // contents must be non-null, because prepareExportData iterates it without a check; person
        // is likewise dereferenced when the file title is built.
        idList = getIntent().getStringArrayListExtra("idList");
        recordInfo = (RecordInfoBean) getIntent().getSerializableExtra("infoBean");
        person = (RecordPersonBean) getIntent().getSerializableExtra("personBean");
        eyewitness = (RecordPersonBean) getIntent().getSerializableExtra("eyewitness");
        contents = (List<RecordContentBean>) getIntent().getSerializableExtra("contentList");
        super.init();
    }

    @Override
    public void initView() {
        typeGroup = (RadioGroup) findViewById(R.id.radioGroup_type);
        pathView = (TextView) findViewById(R.id.tv_path);
        emailEdit = findViewById(R.id.et_email);
        zipPwdEdit = findViewById(R.id.et_zip_pwd);
        encryptGroup = findViewById(R.id.radioGroup_jm);
        outputButton = findViewById(R.id.btn_output);
        sendButton = findViewById(R.id.btn_send);
        backImage = findViewById(R.id.img_back);
    }

    @Override
    public void initData() {

        // generateAndExport saves the last folder used to prefs; without a saved folder, the app's
        // default directory is shown.
        String path = SupervisionPrefs.getWsoutPath();
        if (StringUtils2.isNotEmpty(path)) {
            pathView.setText(path);
        } else {
            pathView.setText(AppConstants.talteniaDir);
        }
        userName = SupervisionPrefs.getUserInfo().getRealName();
        //默认pdf
        outputType = typePdf;
        // These defaults give a PDF export with encryption on until the user changes a radio
        // button.
        encryptMode = encryptOn;
        emailEdit.setText(SupervisionPrefs.getSendEmail());
    }

    @Override
    public void setListener() {
        backImage.setOnClickListener(clickListener);
        pathView.setOnClickListener(clickListener);
        outputButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A radio id not listed here leaves outputType unchanged.
                if (checkedId == R.id.radio_type_doc) {
                    outputType = typeDoc;
                } else if (checkedId == R.id.radio_type_pdf) {
                    outputType = typePdf;
                } else if (checkedId == R.id.radio_type_jpg) {
                    outputType = typeJpg;
                } else if (checkedId == R.id.radio_type_bli) {
                    outputType = typeBld;
                }
            }
        });

        encryptGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioGroup_jm1) {
                    encryptMode = encryptOff;
                } else if (checkedId == R.id.radioGroup_jm2) {
                    encryptMode = encryptOn;
                }
            }
        });
    }

    /**
     * Saves straight from the stored attachment, skipping generation. This path does not call
     * prepareExportData, so it reads persons, contentText and printConfig as the last call left
     * them; on a first export they still hold their initial values. Word never reaches here, so
     * only the PDF, BLD and JPG branches lead to a copy.
     */
    private void exportCachedFile() {
        bllxName = DicUtils.getRecordTitle(recordInfo.getBllx());
        String fileName = HashUtils.md5(userName +
                bllxName +
                JSON.toJSONString(printConfig) +
                JSON.toJSONString(recordInfo) +
                JSON.toJSONString(persons) +
                JSON.toJSONString(contentText));

        // With xwcs 2 the title reads name+title+第2次; with xwcs 0 or below, the count part is
        // dropped.
        String fileTitle = recordInfo.getXwcs() > 0 ? person.getXm() + "+" + bllxName + "+第" + recordInfo.getXwcs() + "次" :
                person.getXm() + "+" + bllxName;
        fileTitle = adjustTitle(fileTitle);
        if (typeDoc.equals(outputType)) {
            tempFileName = fileName + ".doc";
            outputFileName = fileTitle + ".doc";
        } else if (typePdf.equals(outputType)) {
            tempFileName = fileName + ".pdf";
            outputFileName = fileTitle + ".pdf";
        } else if (typeJpg.equals(outputType)) {
            tempFileName = fileName + "-1.jpg";
            outputFileName = fileTitle + "-1.jpg";
        } else if (typeBld.equals(outputType)) {
            tempFileName = fileName + ".bld";
            outputFileName = fileTitle + ".bld";
        }

        // Must follow the naming branch, because it checks for collisions using the outputFileName
        // just set.
        ensureUniqueFileName(fileTitle);
        //JPG在子线程中由附件导出
        if (typeJpg.equals(outputType)) {
            // JPG pages are rendered from the attachment on a worker thread, so the result toast
            // arrives later, while finishLoading below runs right away.
            exportFilesInThread(fileName, sourcePath);
            //非doc类型直接复制附件到导出目录
        } else if (!typeDoc.equals(outputType)) {
            copyExportFile(sourcePath, outputFileName);
        }
        finishLoading();
    }

    /**
     * Returns the record's attachment path only when its database row exists and the file is
     * present. Every other case, including a DbException, yields an empty string, which makes the
     * click handler fall back to generateAndExport.
     */
    private String getAttachmentPath() {
        if (recordInfo != null && !TextUtils.isEmpty(recordInfo.getId())) {
            try {
                DBFuJianDB db = FujianUtil.findById(recordInfo.getId());
                if (db == null) {
                    com.socks.library.KLog.e("附件不存在");
                    return "";
                }
                String path = db.getPath();
                if (MediaFileUtils.isFileExists(new File(path))) {
                    return path;
                } else {
                    com.socks.library.KLog.e("附件不存在");
                    return "";
                }
            } catch (DbException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            com.socks.library.KLog.e("附件不存在");
            return "";
        }
    }


    private boolean isSendAvailable(Context context) {
        return true;
    }


    /**
     * Builds the generation inputs. The subject always comes first; the eyewitness is added only
     * when it has a non-empty name.
     */
    public void prepareExportData() {
        persons.clear();
        persons.add(person);
        if (eyewitness != null && StringUtils2.isNotEmpty(eyewitness.getXm())) {
            persons.add(eyewitness);
        }
        DicUtils.getBllxTypeName(recordInfo.getBllx());
        bllxName = DicUtils.getRecordTitle(recordInfo.getBllx());
        contentText = "";
        // Type 0 entries become lines prefixed 问：, type 1 entries lines prefixed 答：, both ending
        // in CRLF. Type 2 is appended as is with no line break, and any other type is skipped. For
        // example, a question Q then an answer A yields "问：Q\r\n答：A\r\n".
        for (RecordContentBean content : contents) {
            switch (content.getType()) {
                case 0:
                    contentText += "问：" + content.getContent() + "\r\n";
                    break;
                case 1:
                    contentText += "答：" + content.getContent() + "\r\n";
                    break;
                case 2:
                    contentText += content.getContent();
                    break;
            }
        }
        // The print layout is keyed by the first six characters of bllx; a shorter value makes
        // substring throw StringIndexOutOfBoundsException.
        printConfig = DMDBUtils.getPrintConfig(recordInfo.getBllx().substring(0, 6));
    }

    /**
     * Saves the chosen folder to prefs, then rebuilds the inputs so the hash reflects the current
     * record and options.
     */
    private void generateAndExport() {
        SupervisionPrefs.setWsoutPath(pathView.getText().toString());
        prepareExportData();

        // Any change in user, title, print config, record, persons or content gives a new hash and
        // so a new cache name, which keeps a cached document from being reused for edited content.
        String fileName = HashUtils.md5(userName +
                bllxName +
                JSON.toJSONString(printConfig) +
                JSON.toJSONString(recordInfo) +
                JSON.toJSONString(persons) +
                JSON.toJSONString(contentText));

        String fileTitle = recordInfo.getXwcs() > 0 ? person.getXm() + "+" + bllxName + "+第" + recordInfo.getXwcs() + "次" :
                person.getXm() + "+" + bllxName;
        fileTitle = adjustTitle(fileTitle);
        if (typeDoc.equals(outputType)) {
            tempFileName = fileName + ".doc";
            outputFileName = fileTitle + ".doc";
        } else if (typePdf.equals(outputType)) {
            tempFileName = fileName + ".pdf";
            outputFileName = fileTitle + ".pdf";
        } else if (typeJpg.equals(outputType)) {
            tempFileName = fileName + "-1.jpg";
            outputFileName = fileTitle + "-1.jpg";
        } else if (typeBld.equals(outputType)) {
            tempFileName = fileName + ".bld";
            outputFileName = fileTitle + ".bld";
        }
        ensureUniqueFileName(fileTitle);
        MediaFileUtils.isFileExists(new File(pathView.getText().toString() + File.separator + outputFileName));
        //检查临时文件夹是否存在文件
        if (MediaFileUtils.isFileExists(new File(getExternalFilesDir("wsTempData") + File.separator + tempFileName))) {
            //从临时文件夹拷贝到选定的保存路径
            if (typeJpg.equals(outputType)) {
                // The cache check above only shows that page 1 exists; exportJpgPages then walks
                // through the later pages.
                exportJpgPages(fileName);
            } else {
                copyTempFile(tempFileName, outputFileName);
            }
            finishLoading();
        } else {
            //Api生成文书并获取到文件保存到临时文件夹后，自动拷贝到选定的保存路径
            BiluApiService api = new BiluApiService(exportCallback);
            // The request completes asynchronously; the loading dialog stays up until a handler in
            // exportCallback calls finishLoading.
            api.exportWenshuFile(userName, outputType, bllxName, printConfig, recordInfo, persons, contentText);
        }
    }

    /**
     * Only the first occurrence of 行政 is replaced, and only for records whose bllx starts with the
     * XFXW value.
     */
    private String adjustTitle(String fileTitle) {
        //如果是消防行政，就改名为消防重命名
        if (recordInfo.getBllx().startsWith(BllxSecEnum.XFXW.getValue())) {
            return fileTitle.replaceFirst("行政", "消防");
        }
        return fileTitle;
    }

    /**
     * Adds (1), (2) and so on before the extension until no file with that name exists in the
     * folder; for JPG the counter goes before the -1 page suffix. For example, if A+B.pdf and
     * A+B(1).pdf exist, the result is A+B(2).pdf.
     */
    private void ensureUniqueFileName(String fileTitle) {
        //同名的话，name(int).type
        int pdfIndex = 1;
        while (new File(pathView.getText().toString() + File.separator + outputFileName).exists()) {
            if (typeDoc.equals(outputType)) {
                outputFileName = fileTitle + "(" + (pdfIndex++) + ").doc";
            } else if (typePdf.equals(outputType)) {
                outputFileName = fileTitle + "(" + (pdfIndex++) + ").pdf";
            } else if (typeJpg.equals(outputType)) {
                outputFileName = fileTitle + "(" + (pdfIndex++) + ")-1.jpg";
            } else if (typeBld.equals(outputType)) {
                outputFileName = fileTitle + "(" + (pdfIndex++) + ").bld";
            }
        }
    }

    /**
     * If the source file is missing, no thread starts and no toast appears.
     */
    private void exportFilesInThread(String fileName, String sourceFile) {
        // A one-element array lets the main-thread Runnable read the worker's result, since
        // captured locals must be effectively final.
        final Boolean[] success = {true};
        File source = new File(sourceFile);
        if (source.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList images = MediaFileUtils.convertToImages(OutputRecordActivity.this, source);
                    // The base path passed is the output name cut at its last '-' plus -1, with no
                    // extension; for A+B(1)-1.jpg that is folder/A+B(1)-1.
                    if (MediaFileUtils.saveImages(OutputRecordActivity.this, images, pathView.getText().toString() + File.separator + outputFileName.substring(0, outputFileName.lastIndexOf("-")) + "-" + 1)) {
                        success[0] = true;
                    } else {
                        success[0] = false;
                    }
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("wsTempFile", "wsTempFile");
                            if (success[0]) {
                                ToastUtils.showLongToast("导出成功：" + outputFileName);
                            } else {
                                ToastUtils.showError("导出失败");
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Copies cached pages fileName-1.jpg, fileName-2.jpg and so on, in order, until the next page
     * is missing, giving each output the same page number. A failed copy stops the walk and shows
     * an error, leaving pages already copied in place.
     */
    private void exportJpgPages(String fileName) {
        int count = 1;
        File tempFile = new File(getExternalFilesDir("wsTempData") + File.separator + fileName + "-1.jpg");
        Boolean success = true;
        while (tempFile.exists()) {
            File outputFile = new File(pathView.getText().toString() + File.separator + outputFileName.substring(0, outputFileName.lastIndexOf("-")) + "-" + count + ".jpg");
            if (MediaFileUtils.copyFile(tempFile, outputFile)) {
                count++;
                tempFile = new File(getExternalFilesDir("wsTempData") + File.separator + fileName + "-" + count + ".jpg");
                Uri uri = Uri.fromFile(outputFile);
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                // Each copied image is announced to the media scanner so it appears in gallery
                // apps.
                sendBroadcast(scanIntent);
            } else {
                success = false;
                break;
            }
        }
        if (success) {
            ToastUtils.showLongToast("导出成功：" + outputFileName);
        } else {
            ToastUtils.showError("导出失败");
        }

    }


    /**
     * Copies the given file into the chosen folder under fileName and toasts the outcome.
     */
    private void copyExportFile(String path, String fileName) {
        if (MediaFileUtils.copyFile(new File(path), new File(pathView.getText().toString() + File.separator + fileName))) {
            ToastUtils.showLongToast("导出成功：" + fileName);
        } else {
            ToastUtils.showError("导出失败");
        }
    }

    /**
     * Copies a cached file from wsTempData into the chosen folder under the display name.
     */
    private void copyTempFile(String fileName, String outputFileName) {
        if (MediaFileUtils.copyFile(new File(getExternalFilesDir("wsTempData") + File.separator + fileName), new File(pathView.getText().toString() + File.separator + outputFileName))) {
            ToastUtils.showLongToast("导出成功：" + outputFileName);
        } else {
            ToastUtils.showError("导出失败");
        }
    }

    /**
     * Remembers the address for the next visit, then rebuilds the inputs; the request carries the
     * type, zip password and encryption mode, and no local file is attached here.
     */
    private void sendMail() {
        SupervisionPrefs.setSendEmail(emailEdit.getText().toString());
        prepareExportData();
        BiluApiService api = new BiluApiService(sendCallback, "正在发送邮件...");
        api.sendWenshuFileMail(emailEdit.getText().toString(),
                zipPwdEdit.getText().toString(),
                userName, outputType, bllxName,
                printConfig, recordInfo,
                persons, contentText, encryptMode);
    }


    /**
     * Checks in order that a type is chosen, that a folder path is set and that the path is an
     * existing directory; the first failure shows its toast and stops the export.
     */
    private boolean validateExport() {
        if (StringUtils2.isEmpty(outputType)) {
            ToastUtils.showShortToast("请选择文件类型");
            return false;
        }
        if (StringUtils2.isEmpty(pathView.getText().toString())) {
            ToastUtils.showShortToast("请选择导出路径");
            return false;
        }
        File file = new File(pathView.getText().toString());
        if (!file.isDirectory()) {
            ToastUtils.showShortToast("请选择正确的文件夹路径");
            return false;
        }
        return true;
    }

    /**
     * Requires a type, a non-empty address that passes IdCardUtils.isEmail, and a zip password of
     * at least 4 characters, so "abc" is rejected and "abcd" passes.
     */
    private boolean validateSend() {
        if (StringUtils2.isEmpty(outputType)) {
            ToastUtils.showShortToast("请选择文件类型");
            return false;
        }
        if (StringUtils2.isEmpty(emailEdit.getText().toString())) {
            ToastUtils.showShortToast("请输入邮箱");
            return false;
        }
        if (!IdCardUtils.isEmail(emailEdit.getText().toString())) {
            ToastUtils.showShortToast("邮箱格式不正确");
            return false;
        }
        if (StringUtils2.isEmpty(zipPwdEdit.getText().toString())) {
            ToastUtils.showShortToast("请输入附件加密密码");
            return false;
        }
        if (zipPwdEdit.getText().toString().length() < 4) {
            ToastUtils.showShortToast("密码不能少于4位");
            return false;
        }
        return true;
    }


    /**
     * Request code that ties the folder picker's result to onActivityResult.
     */
    private int filePickRequestCode = 1;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_path:
                    startActivityForResult(new Intent(view.getContext(), FileListActivity.class), filePickRequestCode);
                    break;
                case R.id.btn_output:
                    // Taps that FastClickGuard reports as too fast are dropped, so repeated taps
                    // start only one export; the send button has no such guard.
                    if (FastClickGuard.isFastClick()) {
                        return;
                    }
                    if (validateExport()) {
                        sourcePath = getAttachmentPath();
                        startLoading("正在导出...", false);
                        // Word is always regenerated through generateAndExport, even when an
                        // attachment exists; the other types use the attachment when one was
                        // found.
                        if (!TextUtils.isEmpty(sourcePath) && !typeDoc.equals(outputType)) {
                            exportCachedFile();
                        } else {
                            generateAndExport();
                        }
                        // Logged once per accepted export click, whether or not a file is then
                        // written; the sixth argument is "0" here and "1" on the mail path.
                        OperationLogger.logOperation(
                                LogModuleEnum.ZzBilu.getValue(),
                                LogOpertionEnum.EXPORT.getValue(),
                                "1",
                                outputType,
                                encryptMode,
                                "0", "");
                    }
                    break;
                case R.id.btn_send:
                    if (validateSend()) {
                        Context context = view.getContext();
                        if (isSendAvailable(context)) {
                            sendMail();
                            OperationLogger.logOperation(
                                    LogModuleEnum.ZzBilu.getValue(),
                                    LogOpertionEnum.EXPORT.getValue(),
                                    "1",
                                    outputType,
                                    encryptMode,
                                    "1", "");
                        }
                    }
                    break;
                case R.id.img_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is not checked; any returned Intent with a non-empty file_path replaces
        // the folder shown.
        if (requestCode == filePickRequestCode && data != null) {
            String extra = data.getStringExtra("file_path");
            if (StringUtils2.isNotEmpty(extra)) {
                pathView.setText(extra);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the generation reply. On error, the base class handles the message first and then
     * the loading dialog is closed.
     */
    ResultHandler exportCallback = new ResultHandler(OutputRecordActivity.this) {

        @Override
        public void onHandleError(String msg) {
            super.onHandleError(msg);
            finishLoading();
        }

        @Override
        public void onHandle(ResultMap result) {
            // Called first so the dialog closes even if decoding or copying later throws.
            finishLoading();
            try {
                if (result.getStatus().equals("0")) {
                    // results holds a JSON array of Base64 strings, one per page for JPG.
                    String base64Data = result.getData().getString("results");
                    if (StringUtils2.isNotEmpty(base64Data)) {
                        byte[] data;
                        int pagenum = 1;
                        for (String page : JSONArray.parseArray(base64Data, String.class)) {
                            data = CryptoUtils.fromBase64(page);
                            File pathTemp;
                            File pathOutput;
                            if (typeJpg.equals(outputType)) {
                                // The temp and output names are cut at the last '-' and
                                // renumbered per page. For example, "A+B(1)-1.jpg" gives page 3 as
                                // "A+B(1)-3.jpg". pagenum rises only on the JPG branch.
                                pathTemp = new File(getExternalFilesDir("wsTempData") + File.separator + tempFileName.substring(0, tempFileName.indexOf("-")) + "-" + (pagenum) + ".jpg");
                                pathOutput = new File(pathView.getText().toString() + File.separator + outputFileName.substring(0, outputFileName.lastIndexOf("-")) + "-" + (pagenum++) + ".jpg");
                            } else {
                                // For non-JPG types every entry is written to the same temp and
                                // output names.
                                pathTemp = new File(getExternalFilesDir("wsTempData") + File.separator + tempFileName);
                                pathOutput = new File(pathView.getText().toString() + File.separator + outputFileName);
                            }
                            // The bytes go to the cache first, so a later export with identical
                            // inputs finds them in generateAndExport.
                            MediaFileUtils.writeBytes(data, pathTemp);
                            // A failed copy returns at once, skipping the success toast and the
                            // Word event.
                            if (!MediaFileUtils.copyFile(pathTemp, pathOutput)) {
                                ToastUtils.showError("导出失败");
                                return;
                            }
                            Uri uri = Uri.fromFile(pathOutput);
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(scanIntent);
                            uri = Uri.fromFile(pathTemp);
                            scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(scanIntent);
                        }
                        // Word exports post a WORD_EXPORT event with the value 30 on the event
                        // bus.
                        if (outputType == typeDoc) {
                            EventBusUtils.post(
                                    new BaseEvent(
                                            ModuleTypeEnum.WORD_EXPORT.getValue(),
                                            30));
                        }
                        ToastUtils.showLongToast("导出成功：" + outputFileName);
                    } else {
                        ToastUtils.showError("没有文书返回");
                    }
                } else {
                    // A status other than "0" shows the message the server returned.
                    ToastUtils.showLongToast("生成文书失败:" + result.getMessage());
                }
            } catch (Exception ex) {
                ToastUtils.showError("未知错误" + ex.toString());
                ex.printStackTrace();
            }
        }
    };

    /**
     * Handles the mail reply: status "0" means the send succeeded, and Word mails post the same
     * WORD_EXPORT event as a Word export.
     */
    ResultHandler sendCallback = new ResultHandler(OutputRecordActivity.this) {
        @Override
        public void onHandle(ResultMap result) {
            try {
                if (result.getStatus().equals("0")) {
                    ToastUtils.showSuccess("发送成功");
                    if (outputType == typeDoc) {
                        EventBusUtils.post(
                                new BaseEvent(
                                        ModuleTypeEnum.WORD_EXPORT.getValue(),
                                        30));
                    }
                } else {
                    ToastUtils.showLongToast("发送失败:" + result.getMessage());
                }
            } catch (Exception ex) {
                ToastUtils.showError("未知错误");
                ex.printStackTrace();
            }
        }
    };
}
