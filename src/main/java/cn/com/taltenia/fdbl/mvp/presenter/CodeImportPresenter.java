/*
 * Imports a database by authorization code through a chain of asynchronous model calls: resolve
 * the code to a file path, download that file, decompress it, then copy the result onto the local
 * database path from ImportDBActivity.getZTDBFile. Each step is started only from the previous
 * step's success callback, so the order is fixed. Every callback except the final copy's returns
 * early once the view reports it is finished, so no later step starts on a closed screen. A failed
 * step shows its message and ends the chain. Final success logs the import, records the database
 * directory and the import time, and closes the screen.
 */
package cn.com.taltenia.fdbl.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.taltenia.fdbl.bean.CodeDbBean;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.mvp.model.CodeImportModel;
import cn.com.taltenia.fdbl.mvp.sources.PresenterSources;
import cn.com.taltenia.fdbl.mvp.sources.TaskCallBack;
import cn.com.taltenia.fdbl.mvp.sources.ViewSources;
import cn.com.taltenia.fdbl.mvp.view.ImportDBActivity;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import java.io.File;

/**
 * 通过授权码导入数据库：获取文件地址、下载、解压并复制到本地
 */

public class CodeImportPresenter implements PresenterSources.CodeImportSource {

    /**
     * Supplies the activity context for the model calls, shows toasts, and is polled through
     * isFinish before each next step.
     */
    ViewSources.ImportDBCodeSources view;
    CodeImportModel mModel;

    public CodeImportPresenter(ViewSources.ImportDBCodeSources view) {
        this.view = view;
        mModel = new CodeImportModel();
    }

    @Override
    public void downFile(CodeDbBean bean) {

        // A null or empty code stops here before any model call; the bean itself must not be null,
        // since its field is read directly.
        if (TextUtils.isEmpty(bean.fileCode)) {
            view.toastFailed("请输入授权码");
            return;
        }

        // First step: the success callback receives a path string, which is handed to doDownFile.
        mModel.getEscapedFile(view.getActivity(), bean.fileCode, new TaskCallBack<String>() {

            @Override
            public void onTaskFail(String str) {
                if (view.isFinish()) {
                    return;
                }
                view.toastFailed(str);
            }

            @Override
            public void onTaskSuccess(String filePath) {
                if (view.isFinish()) {
                    return;
                }
                doDownFile(filePath);
            }
        });

    }

    /**
     * Second step: downloads the file at the path resolved from the authorization code.
     */
    private void doDownFile(String filePath) {
        mModel.downLoadFile(view.getActivity(), filePath, new TaskCallBack<File>(view) {

            @Override
            public void onTaskFail(String str) {
                if (view.isFinish()) {
                    return;
                }
                view.toastFailed(str);
            }

            @Override
            public void onTaskSuccess(File outputFile) {
                if (view.isFinish()) {
                    return;
                }

                // A successful callback with a null file is still treated as a download failure.
                if (outputFile != null) {
                    unzip(outputFile);
                } else {
                    view.toastFailed("下载失败");
                }

            }
        });
    }

    /**
     * Third step: the decompressed result, not the downloaded archive, is what gets copied into
     * place.
     */
    private void unzip(File outputFile) {
        mModel.decompressFile(outputFile, new TaskCallBack<File>(view) {

            @Override
            public void onTaskFail(String str) {
                if (view.isFinish()) {
                    return;
                }
                view.toastFailed(str);
            }

            @Override
            public void onTaskSuccess(File result) {
                if (view.isFinish()) {
                    return;
                }
                // As with the download, a null result counts as failure, so copyFile only ever
                // receives a real file.
                if (result != null) {
                    copyFile(result);
                } else {
                    view.toastFailed("解压失败");
                }

            }
        });
    }

    private void copyFile(File result) {
        // Final step: copies the decompressed file over the database path that getZTDBFile returns
        // for the current activity.
        BitmapUtils2.copyFile(result, ImportDBActivity.getZTDBFile(view.getActivity()).getPath(),
                new TaskCallBack<String>(view) {

                    @Override
                    public void onTaskFail(String str) {
                        ToastUtils.showError("导入失败");
                    }

                    @Override
                    public void onTaskSuccess(String result) {
                        // Checks for a null activity rather than isFinish, because the preference
                        // writes below need a live activity.
                        if (view.getActivity()==null) {
                            return;
                        }
                        ToastUtils.showSuccess("导入成功");
                        OperationLogger.logSimpleOperation(LogModuleEnum.ZaiTao.getValue(), LogOpertionEnum.CODE_IMP.getValue(), "1");
                        SupervisionPrefs.setZtkPath(AppConstants.talteniaDir);
                        // Stores the import time in milliseconds under "time" in the "zttime"
                        // preferences, replacing any earlier value.
                        SharedPreferences sharedPreferences = view.getActivity().getSharedPreferences("zttime", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putLong("time", System.currentTimeMillis());
                        edit.apply();
                        edit.commit();

                        view.finishActivity();
                    }
                });

    }

}
