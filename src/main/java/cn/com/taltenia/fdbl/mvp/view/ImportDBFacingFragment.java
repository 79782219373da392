/*
 * Face-to-face import screen: on creation and on every OK press it makes sure the camera
 * permission is granted and then opens ScanCodeActivity. A non-empty scan result is passed to
 * FaceImportPresenter.startServer; an empty one shows a failure toast and closes the screen. The
 * presenter's service is stopped in onDestroy.
 */
package cn.com.taltenia.fdbl.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.mvp.presenter.FaceImportPresenter;
import cn.com.taltenia.fdbl.mvp.sources.ViewSources;
import cn.com.taltenia.fdbl.system.ActivityFragment;
import cn.com.taltenia.fdbl.system.BaseViewFragment;

import com.solratro.code.ui.ScanCodeActivity;
import com.solratro.code.utils.ToastUtil;

public class ImportDBFacingFragment extends BaseViewFragment implements ViewSources.ImportDBCodeSources {
    FaceImportPresenter mPresenter;
    /**
     * Ties the request in checkPermission to the case in onRequestPermissionsResult.
     */
    final int PERMISSIONS_REQUEST = 4;

    public static void startActivity(Activity context) {
        ActivityFragment.startFragment(context, ImportDBFacingFragment.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_import_db_facing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, boolean isNew) {
        setTitle("面对面导入");
        mPresenter = new FaceImportPresenter(this);
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
        // Called on creation as well as from OK, so the permission check or scanner starts as soon
        // as the screen opens.
        checkVersion();

    }

    private void checkVersion() {
        // Below M, camera permission is granted at install, so the scanner opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            ScanCodeActivity.startActivityForResult(getActivity());
        }

    }

    public void checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA);
        if (result != PackageManager.PERMISSION_GRANTED) {
            // The rationale case only adds a toast; the request is sent either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                toastFailed("请允许打开摄像头权限或到设置中打开摄像头权限");
            }
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST);
        }else {
            ScanCodeActivity.startActivityForResult(getActivity());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST:

                // A grant opens the scanner at once; a denial or empty result shows the toast and
                // leaves the screen open so OK can retry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ScanCodeActivity.startActivityForResult(getActivity());

                } else {

                    toastFailed("请允许打开摄像头权限或到设置中打开摄像头权限");
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = ScanCodeActivity.getResult(requestCode,resultCode,data);

        // An empty or null result, whatever its cause, closes the screen rather than starting the
        // server.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.toast(getActivity(), "扫描失败");
            finishActivity();
            return;
        }
        mPresenter.startServer(result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mPresenter is set in onCreate; the check covers a destroy that comes before it.
        if(mPresenter!=null){
            mPresenter.stopService();
        }
    }
}
