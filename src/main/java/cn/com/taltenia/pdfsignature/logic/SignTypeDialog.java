/*
 * A dialog offering two choices, the finger layout and the signer layout, each clickable. A click
 * dismisses the dialog and then reports the choice to the listener. With no listener set, clicks
 * do nothing and the dialog stays open.
 */
package cn.com.taltenia.pdfsignature.logic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.taltenia.fdbl.R;

public class SignTypeDialog extends BaseDialog {

    ViewGroup fingerLayout;
    private ViewGroup signerLayout;
    private OnSignTypeListener listener;

    public SignTypeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dg_sign_figner;
    }

    @Override
    protected void initViews() {
        // This runs from the BaseDialog constructor, so listener is still null here; the handlers
        // read it at click time, so setListener may be called afterwards.
        fingerLayout = findViewById(R.id.vg_finger);
        signerLayout = findViewById(R.id.vg_signer);
        fingerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dismiss();
                    listener.onFingerClick();
                }
            }
        });
        signerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dismiss();
                    listener.onSignerClick();
                }
            }
        });
    }

    public void setListener(OnSignTypeListener listener) {
        this.listener = listener;
    }

    public interface OnSignTypeListener {
        void onFingerClick();

        void onSignerClick();
    }
}
