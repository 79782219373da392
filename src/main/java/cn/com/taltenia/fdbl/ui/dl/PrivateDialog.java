/*
 * Shows a consent dialog at 90% of screen width whose text carries two tappable links, one for the
 * user agreement and one for the privacy policy. The link targets come from `ServerUrls`. The back
 * key is swallowed, so the dialog closes only through code that reacts to the agree or refuse
 * callbacks. It never dismisses itself.
 */
package cn.com.taltenia.fdbl.ui.dl;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.config.ServerUrls;
import cn.com.taltenia.fdbl.system.dialog.BaseDialog;
import cn.com.taltenia.fdbl.utils.ScreenSize;

public class PrivateDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.tv_private)
    TextView tvPrivate;

    @Override
    protected int getLayoutId() {
        return R.layout.dl_private;
    }

    public PrivateDialog(Context context) {
        super(context);
    }

    @Override
    protected void findViews() {
        // Must run first, since `tvPrivate` is null until the bind fills it.
        ButterKnife.bind(this);
        DisplayMetrics display = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(display);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        double width = ScreenSize.getInstance(this.getContext()).getScreenWidth();
        // The dialog width is 90% of the screen width, cast down to whole pixels, so a 1080 px
        // screen gives 972.
        lp.width = (int) (width * 0.9);

        window.setAttributes(lp);

        String dialogText = getContext().getResources().getString(R.string.wel_string_private);
        // Each marker is six characters: the two brackets plus the four-character title. The
        // string resource must contain both markers, because a missing one gives -1 and the span
        // ranges below rely on real indexes.
        int indexOne = dialogText.indexOf("《用户协议》");

        int indexTwo = dialogText.indexOf("《隐私政策》");

        SpannableString ss = new SpannableString(dialogText);

        // The URL span covers the first marker, and a color span over the same range makes that
        // text look like a link.
        URLSpan userProtocol = new URLSpan(ServerUrls.getInstance().getUserAgreementUrl());
        ss.setSpan(userProtocol, indexOne, indexOne + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.main_color)),
                indexOne, indexOne + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        URLSpan privacyPolicy = new URLSpan(ServerUrls.getInstance().getAppAgreementUrl());
        ss.setSpan(privacyPolicy, indexTwo, indexTwo + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.main_color)),
                indexTwo, indexTwo + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPrivate.setText(ss);
        // Without this movement method the URL spans render but do not respond to taps.
        tvPrivate.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.tv_refuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refuse:
                // With no listener set, either button does nothing, and the dialog stays open in
                // both cases.
                if (null != privacyListener) {
                    privacyListener.onRefuse();
                }
                break;
            case R.id.tv_sure:
                if (null != privacyListener) {
                    privacyListener.onAgree();
                }
                break;
            default:
                break;
        }
    }

    private PrivacyListener privacyListener;

    public interface PrivacyListener {
        void onRefuse();

        void onAgree();
    }

    public void setPrivacyListener(PrivacyListener listener) {
        privacyListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the base class never gets a chance to cancel
        // the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 禁止返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
