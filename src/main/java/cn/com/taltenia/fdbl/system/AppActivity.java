/*
 * Supplies a shared frame for screens: every layout set through setContentView is placed under a
 * common title view, and the title helpers act on that view. It also answers the BaseViewSources
 * calls a presenter makes, showing toasts and one reusable progress HUD, and reporting whether the
 * screen is finishing.
 */
package cn.com.taltenia.fdbl.system;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.mvp.sources.BaseViewSources;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.AppTitleView;
import cn.com.taltenia.fdbl.widget.BlProgressDialog;

import com.bigkoo.svprogresshud.SVProgressHUD;

public class AppActivity extends BaseActivity implements BaseViewSources {

    protected AppTitleView mAppTitle;
    protected LinearLayout mRootLayout;

    @Override
    public void setContentView(int layoutResID) {
        // The frame layout is set first and the caller's layout is inflated into its rootView, so
        // mAppTitle is non-null only after this runs; the title methods below must not be called
        // earlier.
        super.setContentView(R.layout.activity_app_layout);
        View.inflate(this,layoutResID, (mRootLayout = (LinearLayout) findViewById(R.id.rootView)));
        mAppTitle = (AppTitleView) findViewById(R.id.appTitle);
    }

    public void setTitle(CharSequence title) {
        mAppTitle.setTitle(title);
    }

    public void setTitle(CharSequence title,boolean enableBack) {
        mAppTitle.setTitle(title);
        mAppTitle.setLogo(enableBack);
    }

    public void setRightViewOnClickListener(View.OnClickListener listener){
        ImageView iv = mAppTitle.getRightView();
        // Making the right view visible here means a caller only has to supply a listener for it
        // to appear.
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(listener);
    }

    public void setRightViewImageResource(int resId) {
        mAppTitle.getRightView().setImageResource(resId);
    }


    public AppTitleView getAppTitleView(){
        return mAppTitle;
    }

    protected boolean mIsFinish;

    @Override
    public void finish() {
        super.finish();
        // Set both on finish and on destroy so isFinish reports true as soon as finishing starts,
        // not only after teardown.
        mIsFinish = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsFinish = true;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void toastShow(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toastFailed(String message) {
        // A null message shows nothing.
        if(message!=null){
            ToastUtils.showShortToast(message);
        }
    }

    @Override
    public void toastSuccess(String message) {
        ToastUtils.showSuccess(message);
    }

    @Override
    public boolean isFinish() {
        return this.mIsFinish;
    }

    SVProgressHUD mSVProgressHUD;
    protected BlProgressDialog mProgressDialog;

    @Override
    public void showProgress(String text) {
        // One HUD is created lazily and kept; while it is showing only its text changes, so
        // repeated calls do not stack overlays.
        if(this.mSVProgressHUD == null){
            mSVProgressHUD = new SVProgressHUD(this);
        }
        if(mSVProgressHUD.isShowing()){
            mSVProgressHUD.setText(text);
        }else{
            mSVProgressHUD.showWithStatus(text, SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
        }
    }

    @Override
    public void onProgressUpdate(String text, double progress) {
        // The percentage is cast to int, which truncates: text "Upload" with progress 42.7 shows
        // "Upload:42%".
        showProgress(text + ":" + (int)(progress) + "%");
    }

    @Override
    public void dismissProgress() {
        if(mSVProgressHUD!=null && mSVProgressHUD.isShowing()){
            mSVProgressHUD.dismissImmediately();
        }
    }

    @Override
    public void setProgressCancelable(boolean cancelable) {
        // Acts only on mProgressDialog, which is separate from the HUD, and does nothing while it
        // is null.
        if(mProgressDialog!=null){
            mProgressDialog.setCancelable(cancelable);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
