/*
 * Shows one of several state panels in an upload dialog sized to 80% of screen width. The `show*`
 * methods swap which panel is visible and can only run after `findViews` has bound the fields.
 * Both the share button and the login button report the same `onConfirm` callback, so the listener
 * cannot tell which one was tapped. The copy button puts the text of `tvWz` on the clipboard and
 * shows a toast.
 */
package cn.com.taltenia.fdbl.ui.dl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.dialog.BaseDialog;
import cn.com.taltenia.fdbl.utils.ScreenSize;
import cn.com.taltenia.fdbl.utils.ToastUtils;

public class SsUploadDialog extends BaseDialog {
    @BindView(R.id.vg_wjcd)
    ViewGroup vgWjcdl;
    @BindView(R.id.vg_ljcs)
    ViewGroup vgLjcs;
    @BindView(R.id.vg_cswc)
    ViewGroup vgCswc;
    @BindView(R.id.vg_jcdlzt)
    ViewGroup vgJcdlzt;
    @BindView(R.id.vg_dlz)
    ViewGroup vgDlz;
    @BindView(R.id.vg_ydl)
    ViewGroup vgYdl;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.tv_wz)
    TextView tvWz;
    @BindView(R.id.tv_ljdl)
    TextView tvLjdl;
    @BindView(R.id.img_clear)
    ImageView imgClear;

    //未接插盘登录
    public void showInitialState() {
        vgWjcdl.setVisibility(View.VISIBLE);
        vgLjcs.setVisibility(View.GONE);
        vgCswc.setVisibility(View.GONE);
        vgJcdlzt.setVisibility(View.GONE);
        vgDlz.setVisibility(View.GONE);
        vgYdl.setVisibility(View.GONE);
    }

    /**
     * Shows only the `vgDlz` panel and also hides the close icon, so the dialog can no longer be
     * closed through that icon. `showInitialState` does not make the icon visible again.
     */
    public void showLoginState() {
        vgWjcdl.setVisibility(View.GONE);
        vgLjcs.setVisibility(View.GONE);
        vgCswc.setVisibility(View.GONE);
        vgJcdlzt.setVisibility(View.GONE);
        vgDlz.setVisibility(View.VISIBLE);
        imgClear.setVisibility(View.GONE);
        vgYdl.setVisibility(View.GONE);
    }

    public SsUploadDialog(Context context) {
        super(context);
    }

    public void setSelectedCount(int count) {
        // Rebuilds the whole sentence each time, inserting the count as given.
        tvNum.setText("您已选中" + count + "条数据，实时传输笔录需要在外网电脑上同步登录账号并接收，");
    }

    @Override
    protected void findViews() {
        // Must run before any `show*` or `setSelectedCount` call, since the fields are null until
        // then.
        ButterKnife.bind(this);
        DisplayMetrics display = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(display);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        double width = ScreenSize.getInstance(this.getContext()).getScreenWidth();
        // The dialog width is 80% of the screen width, so a 1080 px screen gives 864 px.
        lp.width = (int) (width * 0.8);
        window.setAttributes(lp);
        // This button is looked up by id here rather than through a bound field.
        findViewById(R.id.tv_share_dw).setOnClickListener(this::onShareClick);
        tvLjdl.setOnClickListener(this::onLoginClick);
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever `tvWz` currently shows.
                copyToClipboard(tvWz.getText().toString());
            }
        });
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon dismisses the dialog without notifying the listener.
                dismiss();
            }
        });
    }

    private void onShareClick(View v) {
        // Both this handler and `onLoginClick` call the same callback, and a missing listener
        // makes the tap do nothing.
        if (uploadListener != null) {
            uploadListener.onConfirm();
        }
    }

    private void onLoginClick(View v) {
        if (uploadListener != null) {
            uploadListener.onConfirm();
        }
    }

    private void copyToClipboard(String text) {
        ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("clip_data", text));
        // The toast appears right after the clipboard write.
        ToastUtils.showShortToast("复制成功");
    }


    private SsUploadConfirmListener uploadListener;

    public interface SsUploadConfirmListener {
        void onConfirm();
    }

    public void setUploadListener(SsUploadConfirmListener listener) {
        uploadListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dl_ss_upload;
    }
}
