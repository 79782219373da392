/*
 * Shows an app version with its release notes and, when the user confirms, starts the update
 * download once the storage write permission is held. newInstance packs the version, notes, URL
 * and force flag into the fragment arguments. onCreateView inflates the layout, then fillData
 * copies those arguments into the views and into downloadUrl, which the update click and the
 * permission callback both read later. A force value of "1" hides the cancel button, so update is
 * the only choice left. A permission request made with code 1 gets its answer in
 * onRequestPermissionsResult.
 */
package cn.com.taltenia.fdbl.ui.fragment.systemset;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.AppUpdateConfig;
import cn.com.taltenia.fdbl.utils.PermissionHelper;

import me.weltarix.updateapp.UpdateService;

public class AppUpdateDialog extends DialogFragment {

    private View contentView;
    private TextView infoText;
    private LinearLayout cancelButton, updateButton;
    /**
     * The value 1 has to match the case 1 in onRequestPermissionsResult. If only one of them
     * changes, a granted result is silently ignored.
     */
    private final int requestCode = 1;
    private PermissionHelper permissionHelper;
    /**
     * Starts empty and is replaced only in fillData, and only when arguments exist. If the "url"
     * key was never put, getString returns null and the field becomes null.
     */
    private String downloadUrl = "";

    /**
     * The values go into the arguments Bundle, so they survive when the fragment is recreated.
     * Only the exact string "1" counts as forced. A force of "true" or null leaves the cancel
     * button visible.
     */
    public static AppUpdateDialog newInstance(String ver, String info, String url, String force){
        AppUpdateDialog dialog = new AppUpdateDialog();
        Bundle args = new Bundle();
        args.putString("ver", ver);
        args.putString("force", force);
        args.putString("info", info);
        args.putString("url", url);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Must run after contentView has been inflated. ScrollingMovementMethod lets long release
     * notes scroll inside the fixed-size text view.
     */
    private void bindViews() {
        infoText = (TextView)contentView.findViewById(R.id.tv_info);
        infoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        cancelButton = (LinearLayout)contentView.findViewById(R.id.btn_cancle);
        updateButton = (LinearLayout)contentView.findViewById(R.id.btn_update);
    }

    /**
     * The version and notes are joined with a newline, so "2.1" and "Fixes" show as two lines. A
     * missing key is concatenated as the text "null".
     */
    private void fillData() {
        if(getArguments() != null){
            infoText.setText(getArguments().getString("ver")+"\n"+getArguments().getString("info"));
            downloadUrl = getArguments().getString("url");
            if("1".equals(getArguments().getString("force"))){
                cancelButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by view id.
     */
    private void bindListeners() {
        cancelButton.setOnClickListener(clickListener);
        updateButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_cancle:
                    a();
                    break;
                // startDownload runs first, either starting the download or requesting permission.
                // After that comes the same a() call that the cancel button makes.
                case R.id.btn_update:
                    startDownload();
                    a();
                    break;
            }
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. PermissionHelper takes the inflated view's context, and bindViews
        // must fill the view fields before fillData and bindListeners use them.
        contentView = inflater.inflate(R.layout.dialog_update_app, container, false);
        permissionHelper = new PermissionHelper(contentView.getContext());
        bindViews();
        fillData();
        bindListeners();
        return contentView;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults array, as returned when a request is interrupted, is
                // handled like a denial and shows the settings tip.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))   {
                    ((UpdateService.a) null)
                            .a(downloadUrl)			    //下载地址
                            .b(AppUpdateConfig.downloadOption)
                            .a(contentView.getContext());			//传入上下文
                }else {
                    permissionHelper.showPermissionTip("当前应用缺少必要权限，请去系统设置确认");

                }
                break;
            default:

                break;
        }
    }

    private void startDownload() {
        // If write permission is already held, the download starts at once. Otherwise the helper
        // is asked to request it with the message text and requestCode 1.
        if(permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            ((UpdateService.a) null)
                    .a(downloadUrl)			    //下载地址
                    .b(AppUpdateConfig.downloadOption)
                    .a(contentView.getContext());			//传入上下文
        }else {
            permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "没有获取到文件读写权限，更新功能将无法使用，请去系统设置确认", this.requestCode);
        }
    }
}
