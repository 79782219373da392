/*
 * Wraps an AlertDialog built from a custom layout with two progress bars and a message label, and
 * exposes it as a DialogInterface. Only one bar shows at a time: showProgress(String) switches to
 * the second bar, while setProgress switches to the first and sets its value. show and dismiss
 * check isShowing, so each does nothing when the dialog is already in that state.
 */
package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.com.taltenia.fdbl.R;

public class BlProgressDialog implements DialogInterface {
    AlertDialog mDialog;
    HoriztalProgressBar mProgressBar;
    ProgressBar mProgressBar2;
    TextView textView;

    public BlProgressDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout_content = View.inflate(context, R.layout.dialog_progress_view, null);
        mProgressBar = layout_content.findViewById(R.id.progressBar);
        mProgressBar2 = layout_content.findViewById(R.id.progressBar2);
        textView = layout_content.findViewById(R.id.textView);
        builder.setView(layout_content);
        mDialog = builder.create();
    }


    @Override
    public void cancel() {
        if (mDialog!=null){
            mDialog.cancel();
        }
    }

    @Override
    public void dismiss() {
        if (mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    public void show(){
        if (mDialog!=null&&!mDialog.isShowing()){
            mDialog.show();
        }
    }

    public boolean isShowing(){
        return mDialog.isShowing();
    }
    public void setCancelable(boolean flag){
        mDialog.setCancelable(flag);
    }

    public void setMessage(CharSequence msg){
        textView.setText(msg);
    }

    public void showProgress(String msg){
        // Visibility is swapped only when needed, so repeated calls keep the second bar showing.
        if (mProgressBar2.getVisibility()==View.GONE){
            mProgressBar2.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
        setMessage(msg);
        show();
    }

    /**
     * Switches to the first bar before setting its value, but does not show the dialog by itself.
     */
    public void setProgress(int percent){
        if (mProgressBar2.getVisibility()==View.VISIBLE){
            mProgressBar2.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(percent);
    }

    public void showProgress(String msg,double percent){
        setMessage(msg);
        // The cast truncates, so 42.9 becomes 42.
        setProgress((int) percent);
        show();
    }
}
