/*
 * Offers two sharing choices and forwards the tapped one to a `ShareChoiceListener`. It does not
 * dismiss itself, and taps do nothing until a listener is set.
 */
package cn.com.taltenia.fdbl.ui.dl;

import android.content.Context;
import android.view.View;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.dialog.BaseDialog;

public class ShareChoiceDialog extends BaseDialog {

    public ShareChoiceDialog(Context context) {
        super(context);
    }

    @Override
    protected void findViews() {
        // Each button gets a method reference to its own handler, so one tap triggers exactly one
        // callback.
        findViewById(R.id.tv_share_pt).setOnClickListener(this::onPtShareClick);
        findViewById(R.id.tv_share_dw).setOnClickListener(this::onDwShareClick);
    }

    // 普通传输
    private void onPtShareClick(View v) {
        // With no listener set, the tap is ignored.
        if (listener != null) {
            listener.onPtShare();
        }
    }

    // 实时传输
    private void onDwShareClick(View v) {
        if (listener != null) {
            listener.onDwShare();
        }
    }

    private ShareChoiceListener listener;

    public interface ShareChoiceListener {
        void onPtShare();

        void onDwShare();
    }

    public void setShareChoiceListener(ShareChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dl_share;
    }
}
