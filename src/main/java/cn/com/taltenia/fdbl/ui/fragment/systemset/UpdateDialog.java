/*
 * Offers an app update in a dialog that back presses and outside taps cannot close. newInstance
 * packs version, notes, download URL and force flag into the arguments. loadData shows version and
 * notes and hides the cancel button for a forced update. Updating needs WRITE_EXTERNAL_STORAGE:
 * with it, UpdateService downloads the URL into AppConstants.talteniaDir. Without it, the user is
 * either pointed to system settings or asked for the permission, and a grant in
 * onRequestPermissionsResult starts the same download.
 */
package cn.com.taltenia.fdbl.ui.fragment.systemset;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.utils.PermissionHelper;

import me.weltarix.updateapp.UpdateService;

/***
 * 检测更新
 */
public class UpdateDialog extends androidx.fragment.app.DialogFragment {
    /**
     * Matched in onRequestPermissionsResult, so only this dialog's own request starts a download.
     */
    private final int permissionRequestCode = 1;
    private TextView infoText;
    private android.view.View contentView;
    private LinearLayout cancelButton, updateButton;
    /**
     * Stays empty if the dialog was built without arguments, since loadData only overwrites it
     * when arguments exist.
     */
    private String downloadUrl = "";
    private PermissionHelper permissionChecker;

    /***
     * 点击事件
     */
    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            switch (v.getId()) {
                case R.id.btn_cancle:
                    //关闭当前页
                    dismiss();
                    break;
                //更新
                case R.id.btn_update:
                    // The permission is checked before startUpdate so the dialog closes only when
                    // the download could start at once; otherwise it stays open for the permission
                    // prompt and its result.
                    boolean granted = permissionChecker.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    startUpdate();
                    if (granted) {
                        dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * The values go into a Bundle set through setArguments, so they come back with the fragment
     * after recreation; only isforce equal to "1" marks a forced update.
     */
    public static UpdateDialog newInstance(String ver, String info, String url, String isforce) {

        UpdateDialog frag = new UpdateDialog();
        Bundle args = new Bundle();
        args.putString("ver", ver);
        args.putString("force", isforce);
        args.putString("info", info);
        args.putString("url", url);
        frag.setArguments(args);
        return frag;
    }

    /***
     * 创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    /***
     * 创建视图
     */
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_update_app, container, false);
        // Created before loadData and the listeners, because the click handler and startUpdate
        // both use it.
        permissionChecker = new PermissionHelper(getActivity());
        //绑定控件
        bindViews();
        //加载数据
        loadData();
        //绑定事件
        bindListeners();
        return contentView;
    }

    /***
     * 绑定控件
     */
    private void bindViews() {
        //消息文本
        infoText = (TextView) contentView.findViewById(R.id.tv_info);
        //文本滚动
        infoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        //取消按钮
        cancelButton = (LinearLayout) contentView.findViewById(R.id.btn_cancle);
        //更新按钮
        updateButton = (LinearLayout) contentView.findViewById(R.id.btn_update);
    }

    /***
     * 加载数据
     */
    private void loadData() {
        //获取数据
        if (getArguments() != null) {
            //设置文本内容
            infoText.setText(getArguments().getString("ver") + "\n" + getArguments().getString("info"));
            //设置下载路径
            downloadUrl = getArguments().getString("url");
            //如果是强制更新，则影藏取消按钮
            if ("1".equals(getArguments().getString("force"))) {
                // With cancel hidden and the dialog not cancellable, the update button is the only
                // way to close it.
                cancelButton.setVisibility(android.view.View.GONE);
            }
        }
    }

    /***
     * 绑定事件
     */
    private void bindListeners() {
        //点击事件
        cancelButton.setOnClickListener(clickListener);
        //更新按钮点击
        updateButton.setOnClickListener(clickListener);
    }

    private void startUpdate() {
        if (permissionChecker.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            UpdateService.Builder.create(downloadUrl).setStoreDir(AppConstants.talteniaDir).build(contentView.getContext());
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // When the system says a rationale should be shown, as after an earlier denial, the
            // user is pointed to settings instead of being asked again.
            permissionChecker.showSettingsDialog("没有获取到文件读写权限，更新功能将无法使用，请去系统设置确认");
        } else {
            // Requested through this fragment, not the activity, so that the result reaches
            // onRequestPermissionsResult below, which checks the same permissionRequestCode.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        }
    }

    /***
     * 更新权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // An empty result array, which is what an interrupted request returns, counts as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 有权限
                // 已经有了就直接运行

                UpdateService.Builder.create(downloadUrl).setStoreDir(AppConstants.talteniaDir).build(contentView.getContext());
                // Dismissed only on a grant; after a denial the dialog stays open so the update
                // can be tried again.
                dismiss();
            } else {
                // 没有权限
                permissionChecker.showSettingsDialog("当前应用缺少必要权限，请去系统设置确认");
            }
        }
    }
}
