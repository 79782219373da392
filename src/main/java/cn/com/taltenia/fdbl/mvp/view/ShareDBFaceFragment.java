/*
 * Shows an image produced by FaceSharePresenter for the imported database, after obtaining the
 * permissions the share needs. On Android 6.0 and later, onCreate calls checkVersion, which calls
 * getWriteSetting. Without write-settings access, a dialog sends the user to the system page and
 * onActivityResult resumes the flow; with it, checkPermission asks for ACCESS_WIFI_STATE and
 * onRequestPermissionsResult resumes. Each path ends with a 100 ms delayed call that wraps the
 * database file and calls getFileCode, whose bitmap arrives in onTaskSuccess. Closing goes through
 * a confirmation that stops the share before finishing.
 */
package cn.com.taltenia.fdbl.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.CodeDbBean;
import cn.com.taltenia.fdbl.mvp.presenter.FaceSharePresenter;
import cn.com.taltenia.fdbl.mvp.sources.ViewSources;
import cn.com.taltenia.fdbl.system.ActivityFragment;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.BaseViewFragment;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.socks.library.KLog;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 数据库面对面分享
 */
public class ShareDBFaceFragment extends BaseViewFragment implements ViewSources.ShareFaceDbSources {


    ImageView mImageView;
    FaceSharePresenter mPresenter;
    /**
     * Set by checkPermission and onRequestPermissionsResult; once true it stays true until a later
     * denial result, and it alone decides whether onRequestPermissionsResult starts code
     * generation.
     */
    boolean isGranted;

    /**
     * Static so the static shuomingDialog listener can dismiss it; one field is shared by every
     * instance.
     */
    static AlertView mAlertView;


    /**
     * Starts the host ActivityFragment with this class passed as a Serializable extra under the
     * key "TAG_KET_FRAGMENT_CLASS".
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ActivityFragment.class);
        intent.putExtra("TAG_KET_FRAGMENT_CLASS", ShareDBFaceFragment.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, boolean isNew) {
        setTitle("面对面分享", true);
        mPresenter = new FaceSharePresenter(this);
        mImageView = (ImageView) findViewById(R.id.imageCode);

        // Without a recorded import time only a toast is shown, and no permission or code work
        // starts.
        SharedPreferences sp = getActivity().getSharedPreferences("zttime", Context.MODE_PRIVATE);
        long startTime = sp.getLong("time", 0);
        if (startTime == 0) {//未导入过数据库
            toastFailed("请先导入数据库");
            return;
        }

        checkVersion();
    }

    /**
     * This value also serves as the runtime permission request code that onRequestPermissionsResult
     * checks.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 1;

    /**
     * Shows a cancel/confirm dialog attached to ActivityStack's top activity; confirm opens the
     * system write-settings page for this package, started from the given activity with
     * REQUEST_CODE_WRITE_SETTINGS, and only cancel dismisses the dialog.
     */
    public static void shuomingDialog(final Activity context){
        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if(position==-1){ //取消
                    mAlertView.dismissImmediately();
                }else if(position==0){ //打开系统设置授权页面
                    Intent localIntent = new Intent( Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri .parse("package:" + context.getPackageName()));
                    context.startActivityForResult(localIntent, REQUEST_CODE_WRITE_SETTINGS);
                }
            }
        };
        mAlertView = new AlertView("提示", "开启热点需要授权系统设置权限",
                "取消", new String[]{"确认"}, null, ActivityStack.getTopActivity(), AlertView.Style.Alert, onItemClickListener);
        mAlertView.show();
    }

    /**
     * 跳转到系统设置权限页面，谷歌6.0以上的机器权限授权必须手动去授权
     */
    private void getWriteSetting() {
        // Below 6.0 this method does nothing; checkVersion handles that branch itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getActivity())){
                shuomingDialog(getActivity());
            }else{
                checkPermission(Manifest.permission.ACCESS_WIFI_STATE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        KLog.i("获取权限回调" + requestCode);
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            // Below 6.0 write-settings access needs no grant, so the WiFi permission check follows
            // directly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(getActivity())){
                    checkPermission(Manifest.permission.ACCESS_WIFI_STATE);
                }else{
                    ToastUtils.showLongToast("未授权系统设置权限，无法打开热点，生成分享二维码");
                }
            }else{
                checkPermission(Manifest.permission.ACCESS_WIFI_STATE);
            }
        }
    }

    private void checkVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWriteSetting();
        } else {
            // Below 6.0 runtime permissions are not requested, so code generation starts straight
            // away.
            mImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CodeDbBean file = CodeDbBean.getCodeFile(ImportDBActivity.getZTDBFile(getActivity()));
                    mPresenter.getFileCode(file);
                }
            }, 100);
        }
    }


    public void checkPermission(String permission) {
        int flag = ContextCompat.checkSelfPermission(getActivity(), permission);
        if (flag != PackageManager.PERMISSION_GRANTED) {
            // When the system reports that a rationale should be shown, no request is made and
            // nothing else happens, so generation does not start from this call.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                // Reuses the write-settings constant as the request code, which is the value
                // onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, REQUEST_CODE_WRITE_SETTINGS);
            }
        } else {
            //已经授权
            isGranted = true;
            // Posting through the image view with a 100 ms delay gives layout time to run, since
            // getImageWidth returns 0 for a view not yet laid out.
            mImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CodeDbBean file = CodeDbBean.getCodeFile(ImportDBActivity.getZTDBFile(getActivity()));
                    mPresenter.getFileCode(file);
                }
            }, 100);
        }
    }

    /*接收权限结果*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            // An empty result array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;  //已经授权
            } else {
                isGranted = false;
                toastShow("没有获取到WIFI权限，请到权限管理中开启");
            }
        }

        // Checked for every request code, so a flag already true from an earlier grant also
        // triggers generation.
        if (isGranted) {
            mImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CodeDbBean file = CodeDbBean.getCodeFile(ImportDBActivity.getZTDBFile(getActivity()));
                    mPresenter.getFileCode(file);
                }
            }, 100);
        }
    }

    @Override
    public void onTaskSuccess(Bitmap codeResult) {
        // A null bitmap leaves the previous image in place.
        if (codeResult != null) {
            mImageView.setImageBitmap(codeResult);
        }
    }

    @Override
    public int getImageWidth() {
        return mImageView.getWidth();
    }

    /**
     * Replaces a direct finish: only the "关闭" button stops the share and finishes, while "取消" just
     * closes the dialog.
     */
    @Override
    public void finishActivity() {
        Activity context = getActivity();
        // No dialog can be built once the fragment is detached, so the call is ignored.
        if (context == null) {
            return;
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage("关闭后将中断文件分享，是否关闭？");
        alertBuilder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField(
                            "mShowing");
                    field.setAccessible(true);
                    // 将mShowing变量设为true，使对话框能正常关闭
                    field.set(dialog, true);
                } catch (NoSuchFieldException e) {
                    // Reflection failures are only printed; stopping the share and finishing still
                    // go ahead.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                mPresenter.stopShare();
                ShareDBFaceFragment.super.finishActivity();
            }
        });
        alertBuilder.setPositiveButton("取消", null).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_dbface;
    }



}
