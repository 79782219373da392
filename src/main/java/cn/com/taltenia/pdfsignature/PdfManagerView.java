/*
 * Shows a PDF in a MuPDF page reader and lets the user stamp either a hand-drawn signature or a
 * fingerprint image onto the displayed page, writing each stamp into a new numbered PDF. A long
 * press or startSigning opens the sign-type choice; signature mode draws on SignatureView, while
 * fingerprint mode drives FingerprintController, whose listener hands captured bitmaps back on the
 * main thread. Pressing compose turns the on-screen position into fractions of the page size,
 * passes them to PdfImageSigner through PdfSignTask, and on success reloads the reader from the
 * composed file. composeNum, currentPdf and composedPdf track a chain of numbered files that undo
 * walks back, and loadPdf must run before composing or undoing.
 */
package cn.com.taltenia.pdfsignature;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.pdfsignature.logic.DragEditView;
import cn.com.taltenia.pdfsignature.logic.FileUtil;
import cn.com.taltenia.pdfsignature.logic.PdfSignTask;
import cn.com.taltenia.pdfsignature.logic.SignTypeDialog;
import cn.com.taltenia.pdfsignature.logic.TextChangedListener;
import cn.com.taltenia.pdfsignature.logic.ThreadUtil;
import cn.com.taltenia.pdfsignature.logic.ToastUtil2;
import cn.com.taltenia.pdfsignature.logic.UnConnectDialog;

import com.artifex.mupdf.viewer.MuPDFCore;
import com.artifex.mupdf.viewer.PageAdapter;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bigkoo.svprogresshud.listener.OnDismissListener;
import com.fardo.base.finger.Listener;

import java.io.File;

public class PdfManagerView extends FrameLayout implements View.OnClickListener, OnDismissListener {
    ViewGroup rootLayout;
    /**
     * Path of the loaded document and the base for every numbered file name: its last four
     * characters are cut and a number plus ".pdf" is appended, so "/d/a.pdf" yields "/d/a1.pdf",
     * "/d/a2.pdf" and so on.
     */
    String originalPdf;
    /**
     * Output path of the next compose; it is advanced by onComposeSuccess and rewound by undo.
     */
    String composedPdf;
    /**
     * Input file of the next compose, which is the file currently shown in the reader.
     */
    String currentPdf;
    LinearLayout tipLayout;
    private View portraitHandle;
    private ViewGroup fingerLayout;
    private DragEditView tipEdit;
    private TextView clearTextTop, clearText;
    private ViewCallback callback;
    private LinearLayout contentParent;
    private MuPDFCore muPdfCore;
    /**
     * Kept so that onDismiss can cancel it when the progress HUD is dismissed while a compose is
     * running.
     */
    private PdfSignTask composeTask;
    /**
     * Set while a signing session is open, so long presses and startSigning don't open a second
     * dialog; it is cleared by cancelAction, by cancelling the type dialog and by
     * onComposeSuccess.
     */
    boolean signed = false;

    private ReaderView readerView;  // readerView 全局的代表当前的showView
    private SignatureView signatureView;
    private LinearLayout handleLayout;
    /**
     * Read by applyOrientation to choose a set of handles and by composeFinger to compute the
     * horizontal page gap; setOrientation updates it.
     */
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Count of composes that have not been undone; 0 means the reader still shows the original
     * file.
     */
    int composeNum = 0;
    TextView clearTextPortrait;
    private Boolean uploadFile = false;
    private ImageView fingerImage;
    private Bitmap fingerBitmap;
    UnConnectDialog deviceWaitDialog;
    ViewGroup contentMain;
    SVProgressHUD progressHud;
    FingerprintController fingerprintDevice;
    boolean showTip;
    private LinearLayout portraitTip;
    ViewGroup fingerTipLayout;
    boolean topMenu = false;
    boolean longPressEnabled = true;  // 由上层决定开关
    private int signMode = 1; // 签名模式 1是签名，0是指纹模式
    /**
     * When true, a long press skips SignTypeDialog and goes straight into signature drawing.
     */
    private boolean autoConfirm = false;
    String tempBitmapPath = "/sdcard/DCIM/Camera/aaa" + System.currentTimeMillis() + ".bmp";

    public PdfManagerView(Context context) {
        super(context);
    }

    public PdfManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PdfManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The styleable flags are read first because topMenu decides which of two handle, tip,
     * compose, clear and cancel views get bound below.
     */
    private void initView(final Context context, AttributeSet attrs) {
        appContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pdf_manager_view, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PdfManagerView);
        showTip = a.getBoolean(R.styleable.PdfManagerView_pdf_mv_show_tip, false); // 布局设置是否显示提示
        topMenu = a.getBoolean(R.styleable.PdfManagerView_pdf_mv_top_menu, false);
        longPressEnabled = a.getBoolean(R.styleable.PdfManagerView_pdf_long_listener_yes, true); // 长按监听的开关由上层决定

        rootLayout = view.findViewById(R.id.rl_main);
        contentParent = view.findViewById(R.id.ll_content_parent);
        fingerLayout = view.findViewById(R.id.vg_finger);
        fingerTipLayout = view.findViewById(R.id.vg_finger_tip);
        fingerImage = view.findViewById(R.id.img_zfinger);
        signatureView = view.findViewById(R.id.signature_view);
        // With topMenu the top-bar variants are used, otherwise the bottom ones; the
        // portrait-named variants are always bound, and applyOrientation shows them for
        // non-portrait orientations.
        handleLayout = view.findViewById(topMenu ? R.id.ll_pdf_handle_top : R.id.ll_pdf_handle);
        portraitHandle = view.findViewById(R.id.ll_portrait_pdf_handle);
        contentMain = view.findViewById(R.id.rel_content_main);
        tipEdit = view.findViewById(R.id.et_tip);
        tipLayout = view.findViewById(topMenu ? R.id.tv_tip_top : R.id.tv_tip);
        portraitTip = view.findViewById(R.id.tv_portrait_tip);
        view.findViewById(R.id.tv_portrait_compose).setOnClickListener(this);
        view.findViewById(topMenu ? R.id.tv_compose_top : R.id.tv_compose).setOnClickListener(this);

        clearTextPortrait = view.findViewById(R.id.tv_text_portrait_clear);
        clearTextTop = view.findViewById(R.id.tv_text_clear_top);
        clearText = view.findViewById(R.id.tv_text_clear);


        view.findViewById(R.id.tv_portrait_clear).setOnClickListener(this);
        view.findViewById(topMenu ? R.id.tv_clear_top : R.id.tv_clear).setOnClickListener(this);

        view.findViewById(R.id.tv_portrait_cur_sign_cancle).setOnClickListener(this);
        view.findViewById(topMenu ? R.id.tv_cur_sign_cancle_top : R.id.tv_cur_sign_cancle).setOnClickListener(this);

        view.findViewById(topMenu ? R.id.tv_tip_top : R.id.tv_tip).setOnClickListener(this);
        view.findViewById(R.id.tv_portrait_tip).setOnClickListener(this);

        // Dismissing this HUD calls onDismiss, which is how the cancellable mask used during
        // compose reaches the running task.
        progressHud = new SVProgressHUD(context);
        progressHud.setOnDismissListener(this);
        initListeners();
        if (a != null) a.recycle();
    }

    private void initListeners() {
        // Returning true marks the long press as handled on the tip editor.
        tipEdit.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true; //消耗长按事件
            }
        });
        tipEdit.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The text is forwarded together with the page count only once a document is
                // loaded, since muPdfCore is null before loadPdf.
                if (callback != null && muPdfCore != null) {
                    callback.onTipTextChanged(editable.toString(), muPdfCore.countPages());
                }
            }
        });

        fingerprintDevice = new FingerprintController(2);
        fingerprintDevice.setListener(new Listener() {
            @Override
            public void backLatestImage(final Bitmap bitmap) {
                // The captured bitmap is stored and shown through ThreadUtil.runOnMainThread, so
                // the field write and the view updates happen on the main thread.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        fingerBitmap = bitmap;
                        showFingerBitmap(bitmap);
                    }
                });
            }

            @Override
            public void getImageFail(String msg) {
            }

            @Override
            public void time(long l) {

            }

            @Override
            public void backLatestMessage(String message) {

            }

            @Override
            public void beforeGetImage() {

            }

            @Override
            public void needConnecteDevice() {
                // Hides every fingerprint element and the handles, then shows the wait dialog;
                // connectDevice continues only while that dialog is still open.
                portraitTip.setVisibility(GONE);
                fingerLayout.setVisibility(GONE);
                fingerTipLayout.setVisibility(GONE);
                fingerImage.setVisibility(GONE);
                fingerImage.setBackground(null);
                hideHandles();
                showLoadingDialog();
            }

            @Override
            public void connectDevice() {
                // A non-null deviceWaitDialog means we are waiting for a device; cancelling the
                // dialog sets it to null, so a connect that arrives after the user cancelled does
                // nothing.
                if (deviceWaitDialog != null) {
                    deviceWaitDialog.dismiss();
                    deviceWaitDialog = null;
                    switchToFingerMode(getContext());
                    fingerprintDevice.startScan(getContext());
                }
            }

            @Override
            public void disConnect() {
                cancelAction();
            }

            @Override
            public void notRightDeviece(String msg) {
                cancelAction();
                ToastUtil2.showToast(getContext().getApplicationContext(), msg);
            }

            @Override
            public void openFingerSuccess() {
                // After the device opens, the placeholder is shown and centred, and the callback
                // is told whether the device reports itself available.
                showFingerTip();
                switchToFingerMode(getContext());
                centerFingerImage();
                boolean available = fingerprintDevice.isDeviceAvailable();
                if (callback != null) {
                    callback.onFingerAuthorized(available);
                }
            }

            @Override
            public void connectRightDevice() {

            }


        });
    }

    private void showLoadingDialog() {
        // Cancelling the wait dialog clears the field first, so a later connectDevice sees no
        // pending wait, and then resets the page as a cancel does.
        deviceWaitDialog = new UnConnectDialog(getContext());
        deviceWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                deviceWaitDialog = null;
                cancelAction();
            }
        });
        deviceWaitDialog.show();
    }

    private void showFingerBitmap(Bitmap bitmap) {
        // With no image the placeholder tip is shown and the previous layout is left unchanged.
        if (bitmap == null) {
            showFingerTip();
            return;
        }
        fingerImage.setVisibility(VISIBLE);
        fingerImage.setImageBitmap(bitmap);
        fingerImage.setBackground(null);
        placeFingerImage();
    }

    void placeFingerImage() {
        // Pins the image where it is currently drawn by turning its current x and y into the left
        // and top margins of a fixed px_204 by px_288 box.
        RelativeLayout.LayoutParams fingerParam = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.px_204), (int) getResources().getDimension(R.dimen.px_288));
        fingerParam.setMargins((int) fingerImage.getX(), (int) fingerImage.getY(), 0, 0);
        fingerImage.setLayoutParams(fingerParam);
    }

    void centerFingerImage() {
        // Same fixed box as placeFingerImage, but centred in its parent instead of placed by
        // margins.
        RelativeLayout.LayoutParams fingerParam = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.px_204), (int) getResources().getDimension(R.dimen.px_288));
        fingerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        fingerImage.setLayoutParams(fingerParam);
    }

    private void hideFingerLayout() {
        fingerLayout.setVisibility(GONE);
    }

    public void setTip(String tip) {
        tipEdit.setText(tip);
    }

    public void setListener(ViewCallback callback) {
        this.callback = callback;
    }

    public int getCurComposeNum() {
        return composeNum;
    }

    @Override
    public void onDismiss(SVProgressHUD hud) {
        // The page is reset only when cancel reports success; a task that has already finished or
        // was already cancelled is left alone.
        if (composeTask != null && !composeTask.isCancelled()) {
            if (composeTask.cancel(true)) {
                cancelAction();
            }
        }
    }

    public void setCurComposeNum(int num) {
        composeNum = num;
    }

    public void setOriginalPdf(String filePath) {
        this.originalPdf = filePath;
    }

    public String getOriginalPdf() {
        return originalPdf;
    }

    public void setUploadFile(boolean upload) {
        uploadFile = upload;
    }

    public boolean getUploadFile() {
        return uploadFile;
    }

    public void switchToFingerMode(Context context) {
        // Enters fingerprint mode: signMode becomes 0, the overlay shows the placeholder
        // background, the handles are reapplied, the clear buttons are relabelled and both tip
        // entries are hidden.
        signMode = 0;
        fingerLayout.setVisibility(VISIBLE);
        fingerImage.setVisibility(VISIBLE);

        resetFingerImage();
        applyOrientation(orientation);
        clearTextPortrait.setText(R.string.dg_finger_clear);
        clearTextTop.setText(R.string.dg_finger_clear);
        clearText.setText(R.string.dg_finger_clear);
        tipLayout.setVisibility(GONE);
        portraitTip.setVisibility(GONE);
    }

    /**
     * 设置是否显示提示
     *
     * @param show 是否显示
     */
    public void setTipVisiable(boolean show) {
        this.showTip = show;
    }

    public boolean getSign() {
        return signed;
    }

    public boolean isSignMode() {
        return signMode == 1;
    }

    private void resetSignature() {
        // Enters signature drawing: the callback is notified, the clear buttons are relabelled,
        // the signature view is shown and the handles for the current orientation appear.
        if (callback != null) {
            callback.onSignatureCleared();
        }

        clearTextPortrait.setText(R.string.dg_sign_clear);
        clearTextTop.setText(R.string.dg_sign_clear);
        clearText.setText(R.string.dg_sign_clear);
        signatureView.setVisibility(VISIBLE);
        applyOrientation(orientation);
    }


    public String getCurPdf() {
        return currentPdf;
    }

    private void hideHandles() {
        // Both handle bars are hidden whatever the orientation.
        handleLayout.setVisibility(GONE);
        portraitHandle.setVisibility(GONE);
    }

    private void applyOrientation(int orientation) {
        // In portrait, handleLayout and tipLayout are used with a vertical content row; in every
        // other orientation, portraitHandle and portraitTip are used with a horizontal row, and
        // each tip respects showTip.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            handleLayout.setVisibility(View.VISIBLE);
            portraitHandle.setVisibility(GONE);
            contentParent.setOrientation(LinearLayout.VERTICAL);
            tipLayout.setVisibility(showTip ? VISIBLE : GONE);
        } else {
            handleLayout.setVisibility(GONE);
            contentParent.setOrientation(LinearLayout.HORIZONTAL);
            portraitHandle.setVisibility(View.VISIBLE);
            portraitTip.setVisibility(showTip ? VISIBLE : GONE);
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Before loadPdf only the value is stored; once a reader exists, its zoom is reset and the
        // same page is shown again so the layout follows the new orientation.
        if (readerView == null) {
            return;
        }
        readerView.resetLayout();
        readerView.setmScale(1);
        readerView.setIsDoubleScale(false);
        readerView.setDisplayedViewIndex(readerView.getDisplayedViewIndex());
        reservedHook();
    }

    /**
     * 指纹合成
     *
     * @param context 上下文
     * @param bitmap  指纹图片
     */
    private void composeFinger(Context context, Bitmap bitmap) {
        // 根据指纹的中心位置来画，指纹的中心位置减去pdf的偏移量 再除以 pdf的宽度
        if (bitmap == null) {
            // Without a captured fingerprint nothing is composed and the user is asked to record
            // one first.
            Log.e("pdfmanager", "暂无指纹");
            Toast.makeText(getContext(), "请先录入指纹", Toast.LENGTH_SHORT).show();
            return;
        }
        fingerImage.setVisibility(GONE);
        // Scanning stops before composing, so no newer image replaces the one being placed.
        fingerprintDevice.stopScan(context);
        if (callback != null) {
            callback.onComposeStarting();
        }
        // On the first compose the input is the original and the output is its stem plus 1, for
        // example "/d/a.pdf" to "/d/a1.pdf"; later composes use the names set by onComposeSuccess.
        if (composeNum == 0) {
            currentPdf = originalPdf;
            composedPdf = originalPdf.substring(0, originalPdf.length() - 4) + (composeNum + 1) + ".pdf";
        }
        PdfImageSigner imageSigner = new PdfImageSigner(currentPdf, composedPdf);
        // The signer takes a 1-based page number, while the reader index is 0-based.
        imageSigner.setPageNumber(readerView.getDisplayedViewIndex() + 1);
        // 屏幕比页面宽时，减去页面居中留下的左侧空白
        int offsetSWidth = 0;
        float targetX = 0, targetY = 0;
        // When the page fits within the screen width it is centred, so the side gap is subtracted;
        // when it is wider (zoomed), the reader's pan offset is added instead.
        if (getScreenWidth(getContext()) >= readerView.getDisplayedView().getWidth()) {  // 屏幕宽度大于pdf宽度
            // Example: in portrait a 1080-wide screen with a 900-wide page gives (1080-900)/2 =
            // 90; in landscape a 1920 screen, 1200 page and 120-wide side handle give
            // (1920-1200-120)/2 = 300; equal widths give 0.
            offsetSWidth = getScreenWidth(getContext()) > readerView.getDisplayedView().getWidth() ? (orientation == Configuration.ORIENTATION_PORTRAIT ? (getScreenWidth(getContext()) - readerView.getDisplayedView().getWidth()) / 2 : (getScreenWidth(getContext()) - readerView.getDisplayedView().getWidth() - portraitHandle.getWidth()) / 2) : 0;
            targetX = fingerImage.getX() - offsetSWidth;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                int offsetSHeight = (readerView.getMeasuredHeight() - readerView.getDisplayedView().getHeight()) / 2;
                // targetY is measured upward from the reader's bottom edge to the image's bottom
                // edge, minus the vertical centring gap; for example, reader 1600, page 1400,
                // image y 800 and height 288 give 1600-800-288-100 = 412.
                targetY = readerView.getHeight() - fingerImage.getY() - fingerImage.getHeight() - offsetSHeight;
            } else {
                targetY = readerView.getHeight() - fingerImage.getY() - fingerImage.getHeight() + readerView.offsetY;
            }
        } else {
            targetX = fingerImage.getX() + readerView.offsetX;
            targetY = readerView.getHeight() - fingerImage.getY() - fingerImage.getHeight() + readerView.offsetY;
        }
        //专门为指纹2定制的 指纹大小
        float stampWidth = readerView.getDisplayedView().getWidth() * 0.05952381f; // 指纹的宽度
        // The stamp is the same fraction of the page height as of its width, the factor also
        // passed to setScale below.
        float stampHeight = readerView.getDisplayedView().getHeight() * 0.05952381f;
        // The insets centre the smaller stamp inside the on-screen image box; for example, a
        // 900-wide page gives a stamp about 53.6 wide, so a 204-wide image gives an insetX of
        // about 75.2.
        float insetX = (fingerImage.getWidth() - stampWidth) / 2.0f;
        float insetY = (fingerImage.getHeight() - stampHeight) / 2.0f;
        // Offsets are passed as fractions of the displayed page size rather than pixels, so they
        // do not depend on zoom or screen density.
        imageSigner.setOffsetX((targetX + insetX) / readerView.getDisplayedView().getWidth()); // 圆心位置，可调指纹位置
        imageSigner.setOffsetY((targetY + insetY) / readerView.getDisplayedView().getHeight());
        // Uses the same factor as stampWidth and stampHeight, so the placed size matches the
        // centring computed above.
        imageSigner.setScale(0.05952381f, 0.05952381f); // 可调指纹大小
        // The signer also receives the bitmap's own pixel size.
        imageSigner.setMargin(bitmap.getWidth(), bitmap.getHeight());
        imageSigner.setImage(bitmap);
        composeTask = new PdfSignTask(imageSigner);
        composeTask.setSignFlag(false);
        startCompose(context, imageSigner);
    }

    /**
     * 获取屏幕宽度像素
     *
     * @return 屏幕宽度，取不到时为0
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private void startCompose(final Context context, PdfImageSigner imageSigner) {
        // The finish listener is attached before execute, so the result of the task cannot arrive
        // before a listener is there to handle it.
        composeTask.setCallback(new PdfSignTask.OnFinishListener() {

            @Override
            public void onFinished(boolean written) {
                if (!written) { // nothing was written: back to the page as a cancel leaves it
                    progressHud.dismissImmediately();
                    cancelAction();
                    Toast.makeText(context, "合成失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // In fingerprint mode the overlay and the stored image are cleared only after a
                // successful write; a failure goes through cancelAction instead.
                if (signMode == 0) {
                    fingerLayout.setVisibility(GONE);
                    fingerBitmap = null;
                }
                onComposeSuccess(context);
            }
        });
        composeTask.execute();
        // The BlackCancel mask lets the user dismiss the HUD, which reaches onDismiss and cancels
        // the task.
        progressHud.showWithStatus(signMode == 1 ? "正在合成签名中..." : "正在合成指纹中...", SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
        // The drawing area and handles are hidden while the task runs, so no further strokes are
        // made on a page that is being written.
        hideSignArea();
    }

    private void composeSignature(final Context context) {
        // 根据Pdf的左上角坐标
        // 横屏时由于页面会向左或右偏移一定的位置
        if (signatureView == null || signatureView.getWidth() == 0 || signatureView.getHeight() == 0) return;
        // Reached only when the signature view has a non-zero size; otherwise the method returned
        // before notifying anyone or creating a bitmap.
        if (callback != null) {
            callback.onComposeStarting();
        }
        //获取签名的图片
        Bitmap bitmap = Bitmap.createBitmap(signatureView.getWidth(), signatureView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        signatureView.draw(canvas);
        // File names follow the same first-compose rule as composeFinger.
        if (composeNum == 0) {
            currentPdf = originalPdf;
            composedPdf = originalPdf.substring(0, originalPdf.length() - 4) + (composeNum + 1) + ".pdf";
        }
        PdfImageSigner imageSigner = new PdfImageSigner(currentPdf, composedPdf);
        imageSigner.setPageNumber(readerView.getDisplayedViewIndex() + 1);
        // The signature's position is the reader's pan offset, expressed as a fraction of the
        // displayed page size.
        float panX = (readerView.offsetX * 1.0f);
        float panY = (readerView.offsetY * 1.0f);
        imageSigner.setOffsetX(panX / readerView.getDisplayedView().getWidth());
        imageSigner.setOffsetY(panY / readerView.getDisplayedView().getHeight());
        // 签名图比当前页宽时，裁掉页面的偏移部分
        float scaleW = bitmap.getWidth() * 1.0f / readerView.getDisplayedView().getWidth();
        float scaleH = bitmap.getHeight() * 1.0f / readerView.getDisplayedView().getHeight();
        // A snapshot wider than the page is redrawn into a narrower bitmap, shifted left by the
        // reader's offsetX; the scales are then recomputed from the new size and the horizontal
        // offset is set to 0.
        if (scaleW > 1) {
            int w = readerView.getDisplayedView().getWidth() > bitmap.getWidth() ? bitmap.getHeight() - readerView.offsetX : readerView.getDisplayedView().getWidth();
            bitmap = Bitmap.createBitmap(w, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas croppedCanvas = new Canvas(bitmap);
            croppedCanvas.translate(-readerView.offsetX, 0);
            signatureView.draw(croppedCanvas); // 为剪切图画出数据
            scaleW = bitmap.getWidth() * 1.0f / readerView.getDisplayedView().getWidth();
            scaleH = bitmap.getHeight() * 1.0f / readerView.getDisplayedView().getHeight();
            imageSigner.setOffsetX(0.0f / readerView.getDisplayedView().getWidth());
        }
        Matrix m = new Matrix();
        // scaleW and scaleH were taken before this halving, so the smaller bitmap is given the
        // same page fractions as the full snapshot.
        m.setScale(0.5f, 0.5f);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        imageSigner.setScale(scaleW, scaleH);   // 图片与当前页宽高的比例
        imageSigner.setImage(bitmap);
        composeTask = new PdfSignTask(imageSigner);
        composeTask.setSignFlag(false);
        startCompose(context, imageSigner);
    }

    /**
     * @param pdfFile 传递的是pdf
     */
    public void loadPdf(File pdfFile) {
        // Both the original and the current path point to the chosen file, so the first compose
        // reads from it.
        String path = originalPdf = pdfFile.getAbsolutePath();
        muPdfCore = new MuPDFCore(path);
        currentPdf = originalPdf;
        View readerLayout = LayoutInflater.from(getContext()).inflate(R.layout.bl_view_pdfview, null);
        readerView = readerLayout.findViewById(R.id.pdf_reader_view);
        rootLayout.addView(readerView);
        // The adapter supplies the reader's pages from the core opened on the same path.
        readerView.setAdapter(new PageAdapter(getContext(), muPdfCore)); // 1、传递核心pdf对象 2、readerView的适配器
        readerView.setDisplayedViewIndex(0); // 显示第一页
        readerView.setLongPressListener(new ReaderView.LongPressListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                PdfManagerView.this.onLongPress();
            }
        });
        // The tip is attached only if setListener was called before loadPdf and showTip is on.
        if (callback != null && showTip) {
            callback.onTipAttached(tipEdit, muPdfCore.countPages());
        }
    }

    public void onComposeSuccess(Context context) {
        if (callback != null) {
            callback.onComposeFinished();
        }
        // The upload flag is raised once any compose succeeds; only setUploadFile lowers it.
        uploadFile = true;
        progressHud.dismissImmediately();
        progressHud.showWithStatus("合成成功，正在载入...", SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
        // The counter rises before the reload, but composedPdf still names the file just written,
        // which is what the new core opens below.
        composeNum++;
        resetAfterCompose();
        // The page index is saved before the views are removed, so the reader can return to the
        // same page.
        int pageIndex = readerView.getDisplayedViewIndex(); //获取当前页
        rootLayout.removeAllViews();
        readerView.clearPages();
        readerView.resetLayout();
        rootLayout.addView(readerView);
        MuPDFCore oldCore = muPdfCore;
        muPdfCore = new MuPDFCore(composedPdf);
        PageAdapter adapter = new PageAdapter(context, muPdfCore);
        readerView.setAdapter(adapter);//重新设置适配器
        // The old core is destroyed only after the reader has a new adapter, so the reader never
        // points at a destroyed core.
        if (oldCore != null) {
            oldCore.onDestroy();
        }
        readerView.setmScale(1);
        readerView.setIsDoubleScale(false);
        // Ends the signing session, so the next long press can start another one.
        signed = false;
        adapter.notifyDataSetChanged();
        readerView.setDisplayedViewIndex(pageIndex); // 设置到编辑前的那页
        progressHud.dismissImmediately();
        // The names advance for the next compose; for example, after the first success composeNum
        // is 1, currentPdf is "/d/a1.pdf" and composedPdf is "/d/a2.pdf".
        currentPdf = originalPdf.substring(0, originalPdf.length() - 4) + composeNum + ".pdf";
        composedPdf = originalPdf.substring(0, originalPdf.length() - 4) + (composeNum + 1) + ".pdf";
    }


    private void onLongPress() {
        // signed is set before the dialog opens, so repeated long presses are ignored until the
        // session ends.
        if (longPressEnabled && !signed) {
            signed = true;
            showConfirmDialog();
        }
    }

    public void setAutoConfirm(boolean confirm) {
        this.autoConfirm = confirm;
    }

    private void showConfirmDialog() {
        // Auto-confirm skips the choice and enters signature drawing directly; signMode is left as
        // it was.
        if (autoConfirm) {
            if (callback != null) {
                callback.onSignatureRequested();
            }
            resetSignature();
            return;
        }
        SignTypeDialog signTypeDialog = new SignTypeDialog(getContext());
        signTypeDialog.setListener(new SignTypeDialog.OnSignTypeListener() {
            @Override
            public void onFingerClick() {
                if (callback != null) {
                    // Choosing fingerprint only starts the scan; the device listener then switches
                    // modes and shows the placeholder.
                    callback.onFingerReady();
                }
                signed = true;
                fingerprintDevice.startScan(appContext);
            }

            @Override
            public void onSignerClick() {
                if (callback != null) {
                    callback.onSignatureRequested();
                }
                signMode = 1;
                signed = true;
                resetSignature();
            }
        });
        signTypeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the choice reopens the page to long presses.
                signed = false;
            }
        });
        signTypeDialog.show();
    }

    private void showFingerTip() {
        fingerTipLayout.setVisibility(VISIBLE);
        fingerImage.setVisibility(VISIBLE);
    }

    private void resetAfterCompose() {
        // Shared by cancelAction and by the success path: it hides the tip, handles and signature
        // view and wipes any strokes.
        tipEdit.setVisibility(View.GONE);
        if (callback != null) {
            callback.onClearStarted();
        }
        hideHandles();
        signatureView.setVisibility(View.GONE);
        signatureView.clear();
    }

    private void hideSignArea() {
        signatureView.setVisibility(GONE);
        handleLayout.setVisibility(View.GONE);
    }


    public void undo(Context context) {
        // Strokes not yet composed are always discarded, even when there is nothing to undo.
        signatureView.clear();
        readerView.resetLayout();
        // Example: with composeNum 3 the reader reopens "/d/a2.pdf" and "/d/a3.pdf" is deleted;
        // with 1 the original is reopened and "/d/a1.pdf" is deleted; either way the deleted name
        // becomes the next output.
        if (composeNum == 0) {
            if (callback != null) {
                callback.onUndoUnavailable();
            }
            Toast.makeText(context, "无可撤销的" + (signMode == 1 ? "签名" : "指纹") + "信息！", Toast.LENGTH_LONG).show();
        } else {
            if (composeNum == 1) { // 第一次合成
                currentPdf = originalPdf;
                composedPdf = originalPdf.substring(0, originalPdf.length() - 4) + this.composeNum + ".pdf";
            } else { // 第2、3、4或更多次合成
                currentPdf = originalPdf.substring(0, originalPdf.length() - 4) + (this.composeNum - 1) + ".pdf";
                composedPdf = originalPdf.substring(0, originalPdf.length() - 4) + this.composeNum + ".pdf";
            }
            readerView.setmScale(1);
            MuPDFCore oldCore = muPdfCore;
            muPdfCore = new MuPDFCore(currentPdf);
            readerView.setAdapter(new PageAdapter(context, muPdfCore));
            // As in onComposeSuccess, the old core is released only after the new adapter is in
            // place.
            if (oldCore != null) {
                oldCore.onDestroy();
            }
            // The same page index is set again so the new adapter shows the page that was on
            // screen.
            readerView.setDisplayedViewIndex(readerView.getDisplayedViewIndex());
            this.composeNum--;
            FileUtil.deleteFile(composedPdf);
        }
    }

    public void startSigning() {
        if (!signed) {
            signMode = 1;
            showConfirmDialog();
        }
    }

    private Context appContext;

    @Override
    public void onClick(View v) {
        // Each action has portrait, top and bottom variants of its button, and all three ids lead
        // to the same branch.
        int id = v.getId();
        if (id == R.id.tv_portrait_compose || id == R.id.tv_compose_top || id == R.id.tv_compose) {
            if (callback != null) {
                callback.onOperationStarted(); // 通知前，进行合成
            }
            // The compose path is chosen from the current signMode; in signature mode,
            // composeSignature returns early if the view has no size.
            if (signMode == 1) {
                composeSignature(v.getContext());
            } else if (signMode == 0) {
                composeFinger(getContext(), fingerBitmap);
            }
        } else if (id == R.id.tv_cur_sign_cancle || id == R.id.tv_cur_sign_cancle_top || id == R.id.tv_portrait_cur_sign_cancle) {
            cancelAction();
        } else if (id == R.id.tv_portrait_clear || id == R.id.tv_clear || id == R.id.tv_clear_top) {
            if (callback != null) {
                // The callback receives the mode before the clear is applied.
                callback.onModeSwitched(signMode);
            }
            clearAction();
        } else if (id == R.id.tv_tip_top || id == R.id.tv_tip || id == R.id.tv_portrait_tip) {
            // The tip buttons do nothing in fingerprint mode.
            if (signMode != 1) {
                return;
            }
            toggleTip();
        }
    }

    private void toggleTip() {
        // Hidden is tracked as INVISIBLE, so the tip's space stays reserved; showing it again
        // yields GONE when showTip is off.
        if (tipEdit.getVisibility() != VISIBLE) {
            tipEdit.setVisibility(showTip && signMode != 0 ? VISIBLE : GONE);
        } else {
            tipEdit.setVisibility(View.INVISIBLE);
        }
    }

    private void clearAction() {
        // In signature mode only the strokes are cleared; in fingerprint mode the placeholder
        // returns and the device is released.
        if (signMode == 1) { // 签名
            signatureView.clear();
        } else if (signMode == 0) { // 指纹
            resetFingerImage();
            showFingerTip();
            clearFinger();
        }
    }

    void resetFingerImage() {
        fingerImage.setImageBitmap(null);
        fingerImage.setBackground(getResources().getDrawable(R.drawable.bg_finger));
    }

    private void clearFinger() {
        // The stored image is dropped, so compose in fingerprint mode refuses until a new capture
        // arrives.
        fingerBitmap = null;
        fingerprintDevice.release();
    }

    private void cancelAction() {
        // Cancelling in fingerprint mode releases and destroys the device and hides the overlay
        // before the shared page reset.
        if (signMode == 0) {
            clearFinger();
            fingerprintDevice.destroy(getContext());
            hideFingerLayout();
        }
        resetAfterCompose();
        signed = false;
        // Once a compose has succeeded, cancelling a later session does not report a cancel to the
        // host.
        if (composeNum == 0) { // 仅未合成前回调取消
            if (callback != null) {
                callback.onCancelled();
            }
        }
    }

    public void resetFingerDevice(Context context) {
        // Lets the host drop the captured image and shut the device down from outside.
        fingerBitmap = null;
        fingerprintDevice.destroy(context);
    }


    private void reservedHook() {
    }

    public interface ViewCallback {
        // 点击清空时回调，参数为当前模式
        void onModeSwitched(int mode);

        void onClearStarted(); // 取消或合成成功后清理时回调

        /**
         * Called at the start of both compose paths, before any bitmap is built.
         */
        void onComposeStarting();

        /**
         * Called from onComposeSuccess before the reader reloads the composed file.
         */
        void onComposeFinished();

        void onUndoUnavailable(); // 回退时无可退后调用

        /**
         * Called only from loadPdf when showTip is on.
         */
        void onTipAttached(DragEditView tipView, int pageCount);

        void onTipTextChanged(String text, int pageCount);

        /**
         * Called only when no compose has succeeded yet.
         */
        void onCancelled();

        void onSignatureRequested();

        void onFingerReady();

        /**
         * Receives the device's availability once it has opened.
         */
        void onFingerAuthorized(boolean auth);

        void onSignatureCleared();

        /**
         * Called on every compose button press, before the mode-specific compose runs.
         */
        void onOperationStarted();
    }
}
