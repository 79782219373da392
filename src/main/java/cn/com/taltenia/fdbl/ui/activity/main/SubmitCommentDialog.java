/*
 * Collects a text comment in a cancelable, title-less dialog and hands it to a caller-supplied
 * SubmitListener. The submit button stays disabled until the trimmed input is non-empty. The input
 * is focused shortly after the views are built and the keyboard is shown; dismissing the dialog
 * hides the keyboard again. The dialog never dismisses itself on submit; the listener receives the
 * dialog so that it can close it.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.utils.KeyboardUtils;

public class SubmitCommentDialog extends DialogFragment {

    private View rootView;
    private EditText commentInput;
    private SubmitListener listener;
    private Button submitButton;

    /**
     * Close dismisses the dialog. Submit passes the raw, untrimmed text, so leading and trailing
     * spaces reach the listener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.img_close:
                    dismiss();
                    break;
                case R.id.btn_submit:
                    // With no listener set, submit does nothing and the dialog stays open.
                    if (listener != null) {
                        listener.onSubmit(commentInput.getText().toString(), SubmitCommentDialog.this);
                    }
                    break;
            }
        }
    };

    public static SubmitCommentDialog newInstance() {
        SubmitCommentDialog fragment = new SubmitCommentDialog();
        return fragment;
    }

    /**
     * Implemented by the caller, which receives the comment and the dialog instance so it can
     * dismiss the dialog itself.
     */
    public interface SubmitListener {
        void onSubmit(String comment, SubmitCommentDialog dialog);
    }

    /**
     * The listener is held in a plain field, so it is not kept if the fragment is recreated.
     */
    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike ShowQrCodeDialog, this dialog can be closed by a back press or a tap outside it.
        setCancelable(true);
        //不显示标题栏
        this.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_submit_comment, container, false);

        initViews();

        return rootView;
    }

    private void initViews() {

        commentInput = rootView.findViewById(R.id.et_comment_content);
        commentInput.setTextIsSelectable(true);

        // Focus is requested 100 ms later on the thread that built the views, rather than
        // immediately during view creation.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentInput.requestFocus();
            }
        }, 100);

        submitButton = rootView.findViewById(R.id.btn_submit);

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The check is on trimmed text, so input of three spaces keeps submit disabled,
                // while "ok" enables it.
                if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });

        submitButton.setOnClickListener(clickListener);
        // Disabled at first because the watcher reacts only to edits and the field starts empty.
        submitButton.setEnabled(false);

        KeyboardUtils.showSoftKeyboard(commentInput);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard before the base class handles the dismissal.
        KeyboardUtils.hideSoftKeyboard(commentInput);
        super.onDismiss(dialog);
    }
}
