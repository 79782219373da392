/*
 * Imports a database described by a scanned QR string. The string is parsed into a FacingDbBean;
 * if parsing fails or the bean has no IP address, a toast is shown and the screen closes after 500
 * ms. Otherwise a dialog shows the file name and size, and confirming it downloads the file
 * through the model and then copies it onto the local database path while showing progress.
 * Success logs a WIFI import, records the database directory and import time, and closes the
 * screen; a failed copy also closes it. mDownFile carries the parsed bean from parsing to the
 * download.
 */
package cn.com.taltenia.fdbl.mvp.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import cn.com.taltenia.fdbl.bean.FacingDbBean;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.mvp.model.FaceImportModel;
import cn.com.taltenia.fdbl.mvp.sources.PresenterSources;
import cn.com.taltenia.fdbl.mvp.sources.TaskCallBack;
import cn.com.taltenia.fdbl.mvp.sources.TaskListener;
import cn.com.taltenia.fdbl.mvp.sources.ViewSources;
import cn.com.taltenia.fdbl.mvp.view.ImportDBActivity;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import java.io.File;

/**
 * 解析二维码后下载并导入数据库
 */

public class FaceImportPresenter implements PresenterSources.FaceImportSource {

    FaceImportModel mModel;
    ViewSources.ImportDBCodeSources mViewSources;
    /**
     * Set by onJieXi even when parsing yields null; the dialog and downLoadFile read it only after
     * a successful parse.
     */
    FacingDbBean mDownFile;

    public FaceImportPresenter(ViewSources.ImportDBCodeSources view) {
        mViewSources = view;
        mModel = new FaceImportModel(view.getActivity());

    }

    @Override
    public void stopService() {
        // Delegates to the model so that it can stop its database sharing.
        mModel.stopShareDb();
    }

    @Override
    public void startServer(String server) {

        if (!onJieXi(server)) {
            mViewSources.toastShow("不支持此二维码");
            // The no-argument Handler posts to the current thread's looper; the screen closes 500
            // ms after the toast is requested.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mViewSources.finishActivity();
                }
            }, 500);

        } else {

            // Only reached after onJieXi returned true, so mDownFile is non-null here.
            new AlertDialog.Builder(mViewSources.getActivity())
                    .setMessage("是否下载" + mDownFile.getFileName() + "?\n文件大小：" + mDownFile.getFileSize())
                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog can outlive the screen, so a tap after it has finished
                            // does nothing.
                            if(mViewSources.isFinish()){
                                return;
                            }
                            downLoadFile();
                        }
                    })
                    .setNegativeButton("取消", null).show();
        }
    }

    private void downLoadFile() {
        // Progress is set to non-cancelable before the download starts.
        mViewSources.setProgressCancelable(false);
        mModel.downLoadFile(mDownFile, new TaskCallBack<File>(mViewSources) {

            @Override
            public void onTaskFail(String str) {
                if (mViewSources.isFinish()) {
                    return;
                }
                mViewSources.toastFailed(str);
            }

            @Override
            public void onTaskSuccess(File result) {
                // The downloaded file goes straight to copyFile; the finish check happens in the
                // copy listener's completion callbacks.
                copyFile(result);
            }
        });
    }

    private void copyFile(File result) {
        // Uses a TaskListener rather than a TaskCallBack so that start and progress updates can
        // drive the progress text.
        BitmapUtils2.copyFile(result, ImportDBActivity.getZTDBFile(mViewSources.getActivity()).getPath(),
                new TaskListener<String>() {

                    @Override
                    public void onExecuteStart(String str) {
                        mViewSources.showProgress("下载成功，正在导入数据库");
                    }

                    @Override
                    public void onExecuteSuccess(String result) {
                        if (mViewSources.isFinish()) {
                            return;
                        }
                        mViewSources.dismissProgress();
                        mViewSources.toastShow("导入成功");
                        OperationLogger.logSimpleOperation(LogModuleEnum.ZaiTao.getValue(), LogOpertionEnum.WIFI_IMP.getValue(), "1");
                        SupervisionPrefs.setZtkPath(AppConstants.talteniaDir);
                        SharedPreferences sharedPreferences = mViewSources.getActivity().getSharedPreferences("zttime", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putLong("time", System.currentTimeMillis());
                        edit.apply();
                        // The import time is stored in milliseconds under "time" in the "zttime"
                        // preferences.
                        edit.commit();

                        mViewSources.finishActivity();
                    }

                    @Override
                    public void onExecuteFail(String str) {
                        if (mViewSources.isFinish()) {
                            return;
                        }
                        mViewSources.dismissProgress();
                        // Unlike a failed download, which only shows a toast, a failed copy also
                        // closes the screen.
                        mViewSources.toastFailed("导入失败");
                        mViewSources.finishActivity();
                    }

                    @Override
                    public void onProgressUpdate(double progress) {
                        // The cast truncates, so a progress value of 42.9 shows as 42%.
                        mViewSources.showProgress("正在导入中:" + (int) progress + "%");
                    }

                });

    }

    private boolean onJieXi(String server) {
        // The parsed bean is stored before it is checked, so mDownFile may be null after a failed
        // parse.
        FacingDbBean bean = FacingDbBean.getBean(server);
        mDownFile = bean;
        if (bean == null) {
            return false;
        }
        // A bean without an IP address is rejected, because the download needs a source address.
        if(bean.getIpAdress()==null){
            return false;
        }
        return true;
    }

}
