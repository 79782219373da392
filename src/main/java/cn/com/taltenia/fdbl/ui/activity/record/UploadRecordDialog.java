/*
 * Runs a modal dialog for uploading the selected records. It shows how many records were chosen
 * and passes the upload tap to an OnUploadListener. The host then calls showUploading, which hides
 * the window while the upload runs, and showUploadSuccess, which shows it again with a
 * six-character change code and a link to the upload history. setChooseNum must be called before
 * the view is created, because initViews writes the count into the header only once. Both show
 * methods use views built in onCreateView, so they need the dialog to have been shown first.
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;

/**
 * 笔录上传弹出框
 */
public class UploadRecordDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Inflated in onCreateView; every view lookup in initViews goes through it.
     */
    private View rootView;
    private TextView tvChooseNum;
    private OnUploadListener listener;
    private Button btnUpload;

    /**
     * Read once, in initViews, so changing it after the view exists does not update the header.
     */
    private int chooseNum;
    private ProgressBar progressBar;
    private TextView tvUploading;
    private TextView tvChangeCodeTip;
    private TextView tvGotoHistory;

    private LinearLayout layoutDownCode;
    /**
     * One box for each character of the change code, filled by showUploadSuccess.
     */
    private TextView tvCode1,tvCode2,tvCode3,tvCode4,tvCode5,tvCode6;

    /**
     * 上传按钮点击回调
     */
    public interface OnUploadListener{
         void onUploadClick();
    }

    /**
     * Runs from onCreateView right after inflation, so all fields below are null until the dialog
     * has been shown.
     */
    private void initViews(){
        tvChooseNum = (TextView) rootView.findViewById(R.id.tv_choose_num);
        btnUpload = (Button) rootView.findViewById(R.id.btn_upload_bl);
        progressBar =(ProgressBar) rootView.findViewById(R.id.pgb);
        tvUploading =(TextView) rootView.findViewById(R.id.tv_uploading);
        tvChangeCodeTip =(TextView) rootView.findViewById(R.id.tv_change_code_tip);
        tvGotoHistory =(TextView) rootView.findViewById(R.id.tv_goto_history);

        layoutDownCode = (LinearLayout) rootView.findViewById(R.id.rl_downcode);
        tvCode1 = (TextView) rootView.findViewById(R.id.tv_code_1);
        tvCode2 = (TextView) rootView.findViewById(R.id.tv_code_2);
        tvCode3 = (TextView) rootView.findViewById(R.id.tv_code3);
        tvCode4 = (TextView) rootView.findViewById(R.id.tv_code4);
        tvCode5 = (TextView) rootView.findViewById(R.id.tv_code5);
        tvCode6 = (TextView) rootView.findViewById(R.id.tv_code6);

        btnUpload.setOnClickListener(this);
        tvGotoHistory.setOnClickListener(this);

        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        // Replaces every "?" in the layout's header text with the count; for example "? selected"
        // with chooseNum 3 becomes "3 selected".
        tvChooseNum.setText(tvChooseNum.getText().toString().replace("?", chooseNum+""));
    }




    /**
     * Greys out the upload button and makes it unclickable, so a second tap cannot call the
     * listener again during the upload.
     */
    public void showUploading(){
        progressBar.setVisibility(View.VISIBLE);
        tvUploading.setVisibility(View.VISIBLE);
        tvChangeCodeTip.setVisibility(View.INVISIBLE);
        tvGotoHistory.setVisibility(View.INVISIBLE);

        btnUpload.setBackgroundColor(getResources().getColor(R.color.text_gray));
        btnUpload.setTextColor(getResources().getColor(R.color.white));
        btnUpload.setClickable(false);

        // Uses hide rather than dismiss, so the fragment and its views stay alive for
        // showUploadSuccess to show the window again.
        getDialog().hide();
    }
    /**
     * 设置选中的笔录数量
     */
    public void setChooseNum(int num){
        chooseNum = num;
    }

    public void setUploadListener(OnUploadListener listener){
        this.listener = listener;
    }

    /**
     * Shows the window that showUploading hid, swaps the upload button for the code boxes, and
     * changes the header to a success icon and text.
     */
    public void showUploadSuccess(String changeCode){

        getDialog().show();

        btnUpload.setVisibility(View.INVISIBLE);

        progressBar.setVisibility(View.INVISIBLE);

        layoutDownCode.setVisibility(View.VISIBLE);

        tvUploading.setVisibility(View.INVISIBLE);

        tvChangeCodeTip.setVisibility(View.VISIBLE);

        tvGotoHistory.setVisibility(View.VISIBLE);
        tvChooseNum.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_success),null,null,null);
        tvChooseNum.setText(getResources().getString(R.string.uploaded_bl_text));

        // The change code must hold at least six characters, one per code box; a shorter string
        // throws StringIndexOutOfBoundsException. For example, "AB12CD" fills the boxes A, B, 1,
        // 2, C, D.
        tvCode1.setText(changeCode.substring(0,1));
        tvCode2.setText(changeCode.substring(1,2));
        tvCode3.setText(changeCode.substring(2,3));
        tvCode4.setText(changeCode.substring(3,4));
        tvCode5.setText(changeCode.substring(4,5));
        tvCode6.setText(changeCode.substring(5,6));


    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }


    @Override
    public void onClick(View v) {
        switch ( v.getId() ){
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_upload_bl:
                // Needs setUploadListener to have been called before the button is tapped.
                listener.onUploadClick();
                break;
            case R.id.tv_goto_history:
                // Opens the upload history list and closes this dialog.
                startActivity(new Intent(getActivity(),UploadRecordListActivity.class));
                dismiss();
                break;
        }



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the dialog is not cancelable, back presses and outside taps do not close it;
        // only the close button and the history link dismiss it.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.dialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_record_upload, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        if (manager == null)  return;
        // Does nothing if the dialog is already visible, so a repeated call does not add a second
        // copy.
        if (getDialog() != null && getDialog().isShowing())  return;

        try{
            // An IllegalStateException thrown here is caught and ignored, so in that case show
            // quietly does nothing.
            super.show(manager, tag);
        }  catch (java.lang.IllegalStateException e){
        }
    }
}
