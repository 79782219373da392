/*
 * A non-cancelable dialog fragment that walks an upload through three states. At first it shows
 * the chosen count and an upload button whose click goes to the host's listener; showUploading
 * greys out the button and hides the dialog window; showUploaded swaps in a success message,
 * spreads a six-character code over six views and shows the window again after a short delay. The
 * host must call setCount before the view is created, because initViews writes the count into the
 * text only once. The close button dismisses the dialog, and the history link opens
 * UploadRecordListActivity before dismissing.
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.pdfsignature.logic.ThreadUtil;

public class UploadProgressDialog extends DialogFragment implements View.OnClickListener {

    private TextView countView;
    private TextView gotoHistoryView;
    private Button uploadButton;
    private View rootView;
    private int count;
    private UploadActionListener uploadListener;
    private ProgressBar progressBar;
    private TextView uploadingView;
    private TextView changeCodeTipView;
    private LinearLayout codeLayout;
    private TextView codeView1;
    private TextView codeView2;
    private TextView codeView3;
    private TextView codeView4;
    private TextView codeView5;
    private TextView codeView6;

    public UploadProgressDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot dismiss it; only the close button or the history
        // link do.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE,R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_record_upload,container,false);
        initViews();
        return rootView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if(manager==null) return;
        // A second show while the dialog is already visible is skipped, and a swallowed failure
        // from super.show means the dialog just does not appear.
        if(this.getDialog()==null || !this.getDialog().isShowing()) {
            //这里可能会抛出一个异常IllegalStateException
            try {
                super.show(manager,tag);
            } catch (IllegalStateException e) {}
        }
    }

    private void initViews() {
        countView = rootView.findViewById(R.id.tv_choose_num);
        uploadButton = rootView.findViewById(R.id.btn_upload_bl);
        progressBar = rootView.findViewById(R.id.pgb);
        uploadingView = rootView.findViewById(R.id.tv_uploading);
        changeCodeTipView = rootView.findViewById(R.id.tv_change_code_tip);
        gotoHistoryView = rootView.findViewById(R.id.tv_goto_history);

        codeLayout = rootView.findViewById(R.id.rl_downcode);
        codeView1 = (TextView) rootView.findViewById(R.id.tv_code_1);
        codeView2 = (TextView) rootView.findViewById(R.id.tv_code_2);
        codeView3 = (TextView) rootView.findViewById(R.id.tv_code3);
        codeView4 = (TextView) rootView.findViewById(R.id.tv_code4);
        codeView5 = (TextView) rootView.findViewById(R.id.tv_code5);
        codeView6 = (TextView) rootView.findViewById(R.id.tv_code6);

        uploadButton.setOnClickListener(this);
        gotoHistoryView.setOnClickListener(this);
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        // The layout text carries a "?" placeholder that is replaced by count, e.g. a count of 3
        // turns "?" into "3"; a count set after this point is never shown.
        countView.setText(countView.getText().toString().replace("?",count+""));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload_bl:
                // Called without a null check, so setUploadListener must be called before the user
                // can press upload.
                uploadListener.onUploadClick();
                break;
            case R.id.btn_close:
                this.dismiss();
                break;
            case R.id.tv_goto_history:
                startActivity(new Intent(getActivity(), UploadRecordListActivity.class));
                this.dismiss();
                break;
        }
    }

    public void showUploading() {
        progressBar.setVisibility(View.VISIBLE);
        uploadingView.setVisibility(View.VISIBLE);
        changeCodeTipView.setVisibility(View.INVISIBLE);
        gotoHistoryView.setVisibility(View.INVISIBLE);

        uploadButton.setBackgroundColor(getResources().getColor(R.color.text_gray));
        uploadButton.setTextColor(getResources().getColor(R.color.white));
        // Stops a second upload from being triggered; showUploaded later hides the button rather
        // than enabling it again.
        uploadButton.setClickable(false);
        // hide keeps the dialog attached but invisible, which lets showUploaded bring the same
        // window back.
        getDialog().hide();
    }

    public void showUploaded(String changeCode) {
        uploadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        codeLayout.setVisibility(View.VISIBLE);
        uploadingView.setVisibility(View.INVISIBLE);
        changeCodeTipView.setVisibility(View.VISIBLE);
        gotoHistoryView.setVisibility(View.VISIBLE);

        countView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_success),null,null,null);
        countView.setText(getResources().getString(R.string.uploaded_bl_text));

        // changeCode must have at least six characters or substring throws; with "A1B2C3" the
        // views get "A", "1", "B", "2", "C", "3", and any characters past the sixth are not shown.
        codeView1.setText(changeCode.substring(0,1));
        codeView2.setText(changeCode.substring(1,2));
        codeView3.setText(changeCode.substring(2,3));
        codeView4.setText(changeCode.substring(3,4));
        codeView5.setText(changeCode.substring(4,5));
        codeView6.setText(changeCode.substring(5,6));
        // Shows again the window hidden by showUploading after 100 ms; the null check covers a
        // fragment whose dialog is gone by the time the task runs.
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (getDialog() != null) {
                    getDialog().show();
                }
            }
        },100L);

    }

    public void setUploadListener(UploadActionListener listener) {
        uploadListener = listener;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Callback fired by the upload button click.
     */
    public interface UploadActionListener {
        void onUploadClick();
    }
}
