/*
 * Produces a share authorization code for a database file. The file's MD5 is computed first; if
 * the stored MD5 matches it, the code saved for the current login name is reused, otherwise the
 * server is asked whether that MD5 already exists. If it does, upFile is called with no file; if
 * not, the file is compressed and the compressed copy is uploaded. The code the server returns is
 * shown and saved with the MD5 in the "fileCode" preferences. overrideCode either refreshes the
 * code for an unchanged file or reruns the check and upload. mBean and mMd5 are shared across the
 * callbacks, so queryFileCode or getMd5 must run before anything else.
 */
package cn.com.taltenia.fdbl.mvp.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import cn.com.taltenia.fdbl.bean.CodeDbBean;
import cn.com.taltenia.fdbl.mvp.model.CodeShareModel;
import cn.com.taltenia.fdbl.mvp.sources.PresenterSources;
import cn.com.taltenia.fdbl.mvp.sources.TaskCallBack;
import cn.com.taltenia.fdbl.mvp.sources.ViewSources;

import java.io.File;

/**
 * 生成数据库分享授权码：计算文件 MD5，需要时压缩并上传文件
 */

public class CodeSharePresenter2 implements PresenterSources.ShareSource {

    CodeShareModel mModel;
    /**
     * MD5 of mBean's file from the last computation; while it is empty, checkMd5Exists computes it
     * first.
     */
    String mMd5;
    /**
     * Latest code returned by the server; it is set even when the view has already finished.
     */
    String mCode;
    File mCompressFile;

    ViewSources.ShareDBCodeSources mView;
    CodeDbBean mBean;

    public CodeSharePresenter2(ViewSources.ShareDBCodeSources view) {
        mView = view;
        mModel = new CodeShareModel(view.getActivity());
    }

    @Override
    public void queryFileCode(CodeDbBean bean) {
        // Stored before the async call because checkMd5Exists and compressFile read the file from
        // mBean later.
        mBean = bean;
        mModel.getMd5(bean.getFile(), new TaskCallBack<String>(mView) {

            @Override
            public void onTaskFail(String str) {
                if (mView.isFinish()) {
                    return;
                }
                mView.toastFailed(str);
            }

            @Override
            public void onTaskSuccess(String result) {
                if (mView.isFinish()) {
                    return;
                }
                mMd5 = result;
                // For example, if the stored fileMd5 is "A" and the new MD5 is "A", the saved code
                // is shown at once; if the new MD5 is "B", the empty result sends the request to
                // the server check.
                String code = getLocalCode(mMd5);
                if (TextUtils.isEmpty(code)) {
                    checkMd5Exists();
                } else {
                    mView.onTaskSuccess(code);
                }
            }
        });

    }

    /**
     * Unlike queryFileCode, skips the local lookup and goes straight to the server check; an empty
     * MD5 result stops the flow without a message.
     */
    public void getMd5(CodeDbBean bean) {
        mBean = bean;
        mModel.getMd5(bean.getFile(), new TaskCallBack<String>() {

            @Override
            public void onTaskFail(String str) {
                if (mView.isFinish()) {
                    return;
                }
                mView.toastFailed(str);
            }

            @Override
            public void onTaskSuccess(String result) {
                if (mView.isFinish()) {
                    return;
                }
                mMd5 = result;
                if (!TextUtils.isEmpty(mMd5))
                    checkMd5Exists();

            }
        });
    }

    private void checkMd5Exists() {
        // When the MD5 is still unknown, it is computed first; getMd5 calls back into this method
        // once it has a non-empty value.
        if (TextUtils.isEmpty(mMd5)) {
            getMd5(mBean);
            return;
        }
        mModel.checkMd5Exists(mMd5, new TaskCallBack<Boolean>(mView) {

            @Override
            public void onTaskFail(String str) {
                if (mView.isFinish()) {
                    return;
                }
                mView.toastFailed(str);
            }

            @Override
            public void onTaskSuccess(Boolean result) {
                // true means the server already has content for this MD5, so compression is
                // skipped and upFile gets null, which sends a null path together with the MD5.
                if (result) {
                    // 存在
                    upFile(null);
                } else {
                    compressFile();
                }
            }
        });
    }

    @Override
    public void stopShare() {

    }

    /**
     * Asks for confirmation first, because generating again replaces the existing code.
     */
    @Override
    public void overrideCode(final String code) {

        new AlertDialog.Builder(mView.getActivity())
                .setMessage("授权码重新生效，原授权码将失效，是否生成？").setPositiveButton("生成", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Reruns the full check when no code was passed or the stored MD5 differs from
                // mMd5; for example, stored "A" and current "B" leads to checkMd5Exists instead of
                // a refresh. getLocalMD5 returns "" rather than null, so equals is always called
                // on a non-null value.
                if (TextUtils.isEmpty(code)||!getLocalMD5().equals(mMd5)) {
                    //密文更新了
                    checkMd5Exists();
                } else {
                    getAuthCode(code);
                }

            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Asks the server for a fresh code for the existing code; an empty result is reported as a
     * regeneration failure and nothing is stored.
     */
    private void getAuthCode(String code) {

        mModel.getAuthCode(code, new TaskCallBack<String>(mView) {

            @Override
            public void onTaskFail(String str) {
                if (mView.isFinish()) {
                    return;
                }
                mView.toastFailed(str);
            }

            @Override
            public void onTaskSuccess(String result) {
                mCode = result;
                if (mView.isFinish()) {
                    return;
                }

                if (!TextUtils.isEmpty(mCode)) {
                    mView.onTaskSuccess(mCode);
                    mView.toastSuccess("授权码已更新");
                    // Storing the code and MD5 lets later queryFileCode and overrideCode calls find
                    // them.
                    commitCode(mMd5, mCode);
                } else {
                    mView.toastFailed("重新生成失败");
                }

            }
        });

    }

    private void compressFile() {
        // Compresses the original file and uploads the compressed copy.
        mModel.compressFile(mBean.getFile(), new TaskCallBack<File>(mView) {

            @Override
            public void onTaskFail(String str) {
                if (mView.isFinish()) {
                    return;
                }
                mView.toastFailed(str);
            }

            @Override
            public void onTaskSuccess(File result) {
                if (mView.isFinish()) {
                    return;
                }
                mCompressFile = result;
                upFile(mCompressFile);
            }
        });
    }

    private void upFile(File file) {

        // A null file leaves the path null, as used after checkMd5Exists reports an existing MD5.
        String path = null;
        if (file != null) {
            path = file.getPath();
        }

        mModel.upFile(CodeDbBean.uploadEscapedFile(path, mMd5),
                new TaskCallBack<String>(mView) {

                    @Override
                    public void onTaskFail(String str) {
                        if (mView.isFinish()) {
                            return;
                        }
                        mView.toastFailed(str);
                    }

                    @Override
                    public void onTaskSuccess(String result) {
                        mCode = result;
                        if (mView.isFinish()) {
                            return;
                        }

                        mView.onTaskSuccess(mCode);
                        mView.toastSuccess("授权码已更新");
                        commitCode(mMd5, mCode);
                    }
                });
    }

    /**
     * 查询该用户是否已经上传过，上传过就直接把授权码返回，不在上传
     */
    public String getLocalCode(String md5) {
        // Codes are keyed by the login name from the "supervision" preferences, falling back to
        // the key "unfind", but only one fileMd5 is kept for all users.
        String user_loginName = mView.getActivity().getSharedPreferences("supervision", Context.MODE_PRIVATE).
                getString("user_loginName", "unfind");
        SharedPreferences storage = mView.getActivity().getSharedPreferences("fileCode", Context.MODE_PRIVATE);
        String storageCode = storage.getString(user_loginName, "");
        // A stored code is only valid for the file it was made from; for example, stored fileMd5
        // "A" and a request for "B" returns "" even when a code exists for this user.
        if (!TextUtils.equals(md5, storage.getString("fileMd5", ""))) {
            return "";
        }
        return storageCode;
    }

    public String getLocalMD5() {
        SharedPreferences storage = mView.getActivity().getSharedPreferences("fileCode", Context.MODE_PRIVATE);
        // Returns "" when nothing has been stored yet.
        return storage.getString("fileMd5", "");
    }

    /**
     * 把信息存到手机
     */
    private void commitCode(String md5, String code) {
        // Overwrites this user's code and the single shared fileMd5, so the most recently shared
        // file defines which MD5 every stored code is matched against.
        String user_loginName = mView.getActivity().getSharedPreferences("supervision", Context.MODE_PRIVATE).
                getString("user_loginName", "unfind");

        SharedPreferences shareStorage = mView.getActivity().getSharedPreferences("fileCode", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shareStorage.edit();
        edit.putString(user_loginName, code);
        edit.putString("fileMd5", md5);
        edit.apply();
        edit.commit();
    }
}
