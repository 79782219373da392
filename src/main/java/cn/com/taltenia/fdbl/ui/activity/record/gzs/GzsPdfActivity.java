/*
 * Shows a notice PDF for the record given in the "blid" extra inside PdfManagerView and lets the
 * user sign on it or write on it by hand. The PDF is cached as "." + blid + ".pdf" under the
 * external cache's "download/sign" folder; if it is missing, it is downloaded there using the
 * "bl_gzs_id" extra as its fid while a download layout is shown. PdfManagerView callbacks drive
 * the toolbar: signing locks the screen orientation and disables print and undo, clearing restores
 * auto-rotate and re-enables them, and finishing a compose marks the composed file for use. Print
 * and back choose between the composed file and the original according to getUploadFile. The
 * original file is deleted on destroy, and the finger device is reset in both finish and
 * onDestroy.
 */
package cn.com.taltenia.fdbl.ui.activity.record.gzs;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.ServerUrls;
import cn.com.taltenia.fdbl.utils.FileDownloader;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.PrintShareHelper;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.supervision.SupervisionSettings;
import cn.com.taltenia.pdfsignature.PdfManagerView;
import cn.com.taltenia.pdfsignature.logic.DragEditView;

import java.io.File;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * PDF显示及签字页面
 */
public class GzsPdfActivity extends BaseActivity implements View.OnClickListener,CancelAdapt {

    /**
     * Holds the original and current PDF paths and the signing, upload-file and finger-device
     * state that this screen reads.
     */
    PdfManagerView pdfView;
    private String blId;
    private File pdfFile;
    private String pdfFileName;

    private View  downloadLayout;

    private ImageView printButton;//打印
    private ImageView backButton;
    private ImageView playButton;
    private ImageView guidanceButton;
    private ImageView signatureButton;

    //返回操作
    private ImageView backTextButton;

    /**
     * Tracks the orientation last reported by a configuration change and passes it to the PDF
     * view.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bl_print_view);

        downloadLayout = findViewById(R.id.ll_down);

        super.init();
        loadPdf();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // While signing, orientation changes are not passed on, because enterSigningMode has
        // locked the screen to its current orientation.
        if(pdfView.getSign()==true)return;

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        pdfView.setOrientation(orientation);
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        pdfView = findViewById(R.id.pdfmanger_view);
        printButton = findViewById(R.id.btn_print);
        backButton = findViewById(R.id.btn_back);
        playButton = findViewById(R.id.img_play);
        guidanceButton = findViewById(R.id.img_guidance);
        signatureButton = findViewById(R.id.img_signature);

        // When finger input is enabled, the signature button gets a different icon and the view
        // does not auto-confirm signatures.
        signatureButton.setImageResource(SupervisionSettings.isFingerEnabled() ? R.mipmap.ic_ed_ws : R.mipmap.bl_pdf_btn_bg_signature);
        pdfView.setAutoConfirm(!SupervisionSettings.isFingerEnabled());

        signatureButton.setOnClickListener(GzsPdfActivity.this);
        printButton.setOnClickListener(GzsPdfActivity.this);
        backButton.setOnClickListener(GzsPdfActivity.this);
        playButton.setOnClickListener(GzsPdfActivity.this);
        guidanceButton.setOnClickListener(this);

        backTextButton = (ImageView) findViewById(R.id.tv_back);

        backTextButton.setOnClickListener(GzsPdfActivity.this);
    }


    /**
     * 加载PDF
     */
    public void loadPdf() {
        String pdfId = getIntent().getStringExtra("bl_gzs_id");
        // This value is replaced two lines later, so the file name depends only on blid. For
        // example, blid "A1" gives ".A1.pdf", and a missing blid gives ".null.pdf".
        pdfFileName = getIntent().getStringExtra("bl_gzs_name");
        blId =  getIntent().getStringExtra("blid");
        pdfFileName = "."+blId+".pdf";

        // Resolves to the same directory and name that downloadPdf writes to, so a finished
        // download lands exactly at pdfFile.
        pdfFile = new File(getExternalCacheDir() + File.separator + "download/sign" + File.separator + pdfFileName);
        // The original path is set before any download starts, so print and the deletion in
        // onDestroy know the path even while the file is still downloading.
        pdfView.setOriginalPdf(pdfFile.getAbsolutePath());
        // When the local file exists, it is shown at once. Otherwise the file is downloaded to
        // the same directory and name, so showPdf gets the same path either way.
        if (MediaFileUtils.isFileExists(pdfFile)) {
            showPdf(pdfFile);
        } else {
            downloadPdf(pdfId, pdfFileName);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        // Of the callbacks, only the clear, undo-unavailable, cancel, compose, signature-cleared
        // and finger-authorized ones change this screen.
        pdfView.setListener(new PdfManagerView.ViewCallback() {
            @Override
            public void onSignatureRequested() {
                //签字操作
            }

            @Override
            public void onOperationStarted() {
                //手写等操作
            }

            // Clearing restores the idle toolbar and lets the screen rotate again.
            @Override
            public void onClearStarted() {
                //状态恢到初始状态
                restoreIdleState();
            }

            @Override
            public void onUndoUnavailable() {
                //返回按钮不可点击:
                backTextButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back_unclick));
            }

            @Override
            public void onCancelled() {
                //返回按钮不可点击:
                backTextButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back_unclick));
            }

            @Override
            public void onComposeStarting() {
                //隐藏按钮
                hidePlayButton();
            }

            @Override
            public void onComposeFinished() {
                //恢复按钮点击
                enableActions();
            }

            // Both callbacks lock the screen through enterSigningMode; the boolean only decides
            // whether the no-rotation toast is shown.
            @Override
            public void onSignatureCleared() {
                enterSigningMode(true);
            }

            @Override
            public void onFingerReady() {

            }

            @Override
            public void onFingerAuthorized(boolean reason) {
                enterSigningMode(reason);
            }

            @Override
            public void onModeSwitched(int mode) {
            }

            @Override
            public void onTipAttached(DragEditView view, int viewId) {
            }

            @Override
            public void onTipTextChanged(String text, int viewId) {

            }
        });
    }

    /**
     * Locks the current orientation, then highlights the signature button, hides play and disables
     * print and undo until compose finishes or the state is cleared.
     */
    private void enterSigningMode(boolean reason) {
        // 锁定当前屏幕方向
        applyScreenOrientation();
        // The toast mentions fingerprint pressing only when finger input is enabled.
        if(reason){
            ToastUtils.showLongToast("签名" + (SupervisionSettings.isFingerEnabled() ? "或者指纹按捺" : "") + "状态时，屏幕不可旋转");

        }
        signatureButton.setBackgroundColor(getResources().getColor(R.color.app_topbar_btn_clicked));
        playButton.setVisibility(View.GONE);
        printButton.setClickable(false);
        printButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_btn_bg_print_unclick));

        //操作不可用
        backTextButton.setClickable(false);
        backTextButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back_unclick));
    }

    /**
     * Called when compose finishes. Setting the upload flag makes print and back use the composed
     * PDF from getCurPdf instead of the original.
     */
    private void enableActions() {

        //签名完成,操作可用
        printButton.setClickable(true);
        printButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_btn_bg_print_click));

        //返回操作可用:
        backTextButton.setClickable(true);
        backTextButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back));

        pdfView.setUploadFile(true);
    }

    private void hidePlayButton() {
        playButton.setVisibility(View.GONE);
    }

    /**
     * Unlike enableActions, this leaves the upload flag unchanged and also clears the signature
     * highlight.
     */
    private void restoreIdleState() {
        // Releases the orientation lock only if system auto-rotate is on; otherwise the locked
        // orientation stays.
        restoreAutoRotate();
        playButton.setVisibility(View.GONE);
        signatureButton.setBackgroundColor(Color.TRANSPARENT);
        printButton.setClickable(true);
        printButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_btn_bg_print_click));
        //操作可用
        backTextButton.setClickable(true);
        backTextButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back));
    }

    /**
     * 下载PDF
     */
    private void downloadPdf(String pdfId, String pdfFileName) {
        // The download URL is the server's data URL followed by "fid=" and the "bl_gzs_id" extra.
        String downUrl = ServerUrls.getInstance().getDataUrl()+"fid="+pdfId;
        // Every listener callback switches to the UI thread with runOnUiThread before it touches
        // any view.
        FileDownloader.getInstance().download(downUrl, getExternalCacheDir() + File.separator + "download/sign" + File.separator, pdfFileName, new FileDownloader.DownloadListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadLayout.setVisibility(View.GONE);
                        showPdf(pdfFile);
                    }
                });
            }

            @Override
            public void onProgress(int currentLength) {
                // The progress value is not used; each progress report only makes sure the
                // download layout is visible.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadLayout.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onDownloadFailed() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the layout visible but replaces the spinner with a load-failed
                        // message.
                        downloadLayout.setVisibility(View.VISIBLE);
                        findViewById(R.id.pb_down).setVisibility(View.GONE);
                        TextView textView = (TextView)findViewById(R.id.tv_down_tip);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("加载失败");
                    }
                });
            }
        });
    }


    /**
     * Loads the given file into the view.
     */
    private void showPdf(File pdfFile) {
        pdfView.loadPdf(pdfFile);

    }

    public void onClick(View view) {
        switch (view.getId()) {

            // With a composed file pending, back goes through handleBack; otherwise the activity
            // finishes directly.
            case R.id.btn_back:
                //在执行了竖起或者手写后返回要判断是否生成新的PDF,按钮是否可用
                if(pdfView.getUploadFile()){
                    handleBack();
                }else{
                    finish();
                }
                break;

            // Undo is delegated to the PDF view, which reports through onUndoUnavailable when
            // nothing is left to undo.
            case R.id.tv_back:
                pdfView.undo(GzsPdfActivity.this);
                break;

            // When both the original and current paths are empty, print does nothing. A composed
            // file is printed if the upload flag is set and the file exists; otherwise the
            // original is printed, or an error naming its path is shown.
            case R.id.btn_print:
                //原始与当前PDF路径都为空时不处理
                if (TextUtils.isEmpty(pdfView.getOriginalPdf()) && TextUtils.isEmpty(pdfView.getCurPdf())) {
                    return;
                }

                if (pdfView.getUploadFile() && new File(pdfView.getCurPdf()).exists()) {
                    PrintShareHelper.printFile(this, new File(pdfView.getCurPdf()));
                } else {
                    String oriPdf = pdfView.getOriginalPdf();
                    if (new File(oriPdf).exists()) {
                        PrintShareHelper.printFile(this, new File(oriPdf));
                    } else {
                        ToastUtils.showError(oriPdf + " 不存在");
                    }
                }
                break;
            case R.id.img_signature:
                // Signing is started only when the view is not already signing, so repeated taps
                // do not restart it.
                if (!pdfView.getSign()) {
                    pdfView.startSigning();
                }
                break;
            default:
                break;
        }
    }

    private void finishActivity(String pdfPath, boolean delOri, String mediaType) {
        finish();
    }

    /**
     * If the auto-rotate setting cannot be read, the exception is printed and the current
     * orientation request stays in place.
     */
    private void restoreAutoRotate() {
        try {
            if (Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取屏幕旋转角度,0,90,180,270
     *
     * @return 设备旋转角度
     */
    public int getDisplayRotationDegrees() {
        // Maps the display's Surface rotation constant to degrees; any other value counts as 0.
        int rotation = getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
            default:
                return 0;
        }
    }

    /**
     * 锁定当前屏幕方向
     */
    private void applyScreenOrientation() {
        // Landscape at 90 degrees locks to LANDSCAPE and at 270 to REVERSE_LANDSCAPE, so the lock
        // matches how the device is held. Landscape at any other rotation leaves the request
        // unchanged.
        int origin = this.getResources().getConfiguration().orientation;
        if (origin == Configuration.ORIENTATION_LANDSCAPE) {
            if (getDisplayRotationDegrees() == 90) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (getDisplayRotationDegrees() == 270) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }

        } else if (origin == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait locks to the normal portrait orientation.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Sends the back key through handleBack instead of the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击的是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //后退
            handleBack();
            return false;
        } else {//传递按键事件
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Both branches end by finishing the activity.
     */
    private void handleBack() {
        if (pdfView.getUploadFile()) {
            finishActivity(pdfView.getCurPdf(), false, "4");
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deleting the cached original means the next visit finds no file and downloads it again.
        // Any exception is printed so that the finger reset below still runs.
        try {
            //删除临时文件
            MediaFileUtils.deleteFile(pdfView.getOriginalPdf());
        } catch (Exception e) {
            e.printStackTrace();
        }
        pdfView.resetFingerDevice(this);
    }

    @Override
    public void finish() {
        // Resets the finger device before finishing; onDestroy resets it again.
        pdfView.resetFingerDevice(this);
        super.finish();
    }

    @Override
    public boolean canChangScreen() {
        return true;
    }
}
