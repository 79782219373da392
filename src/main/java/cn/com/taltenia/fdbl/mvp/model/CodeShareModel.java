/*
 * Prepares a local database for sharing and keeps, for each user, a two-way map between file MD5s
 * and authorization codes. Callers compute the MD5 with getMd5 and ask the server about it with
 * checkMd5Exists or queryMd5. They then zip the file with compressFile and upload it with upFile,
 * or ask for a new code with getAuthCode; codes returned by those two are stored by commitCode.
 * The map is a SharedPreferences file named after "user_loginName" from the "supervision"
 * preferences, or "unfind" when that is missing. upFile, checkMd5Exists and queryMd5 set the
 * shared mMd5, and the response handlers of upFile and getAuthCode read it.
 */
package cn.com.taltenia.fdbl.mvp.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.com.taltenia.fdbl.bean.CodeDbBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.mvp.sources.ModelSources;
import cn.com.taltenia.fdbl.mvp.sources.TaskCallBack;
import cn.com.taltenia.fdbl.mvp.sources.TaskListener;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.ZipUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class CodeShareModel implements ModelSources.CodeShareSource {

    Activity mActivity;
    /**
     * Read when a server response arrives, not when the request is sent, so a call that sets it in
     * between changes the MD5 a code is stored under. getAuthCode stores under this value rather
     * than its own argument, so an earlier call must have set it.
     */
    String mMd5;

    public CodeShareModel(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void upFile(CodeDbBean bean, final TaskListener<String> listener) {
        mMd5 = bean.fileMd5;
        if (listener != null) {
            // A null file means only a code is wanted for an MD5 the server already has; only the
            // start text differs, and the same upload call gets the null file.
            if (bean.getFile() == null)
                listener.onExecuteStart("正在生成授权码");
            else
                listener.onExecuteStart("正在上传文件");
        }

        new ZTApiService(new ResultHandler(mActivity) {

            @Override
            public void onHandleError(String msg) {
                super.onHandleError(msg);
                if (listener != null)
                    listener.onExecuteFail(msg);
            }

            @Override
            public void onHandle(ResultMap result) {
                JSONObject data = result.getData();
                String authcode = "";
                // Without a data object the listener still gets success, with an empty code, and
                // nothing is stored.
                if (data != null) {
                    authcode = data.getString("authCode");
                    commitCode(mMd5, authcode);
                }
                if (listener != null)
                    listener.onExecuteSuccess(authcode);
            }
        }, false).uploadEscapedFile(bean.fileMd5, bean.getFile());
    }


    @Override
    public void compressFile(File file, final TaskListener<File> listener) {
        // The archive path is fixed beside the source, so zipComplete can rebuild the File from it
        // without ZipUtils handing it back.
        final String zipFilePath = file.getParent() + "/zip.zip";
        ZipUtils zipUtils = new ZipUtils();
        zipUtils.setListener(new ZipUtils.ZipListener() {
            @Override
            public void zipStart() {
                if (listener != null)
                    listener.onExecuteStart("正在压缩数据库");
            }

            @Override
            public void zipProgress(int progress) {
                if (listener == null) return;

            }

            @Override
            public void zipComplete(boolean success) {
                if (listener == null) return;
                if (success) {
                    File zipFile = new File(zipFilePath);
                    listener.onExecuteSuccess(zipFile);
                } else {
                    listener.onExecuteFail("压缩失败");
                }
            }
        }).zip(zipFilePath, file);
    }

    public void getAuthCode(String md5, final TaskCallBack<String> callBack) {
        callBack.onExecuteStart("正在重新生成授权码");
        ZTApiService apiService = new ZTApiService(new ResultHandler(mActivity) {

            @Override
            public void onHandleError(String msg) {
                if (callBack != null)
                    callBack.onExecuteFail(null);
            }

            @Override
            public void onHandle(ResultMap result) {
                if (callBack == null) return;
                JSONObject data = result.getData();
                String authcode = "";
                if (result != null && data != null) {
                    authcode = data.getString("authCode");
                }

                // A missing or empty code fails with the server's message. Otherwise the code is
                // passed on first and then stored both ways by commitCode.
                if (TextUtils.isEmpty(authcode)) {
                    callBack.onExecuteFail(result.getMessage());
                } else {
                    callBack.onExecuteSuccess(authcode);
                    commitCode(mMd5, authcode);
                }
            }
        });

        apiService.getAuthCode(md5);
    }

    @Override
    public void getMd5(File file, final TaskListener<String> listener) {

        AsyncTask<File, Void, String> task = new AsyncTask<File, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null)
                    listener.onExecuteStart("正在计算文件MD5值");
            }

            @Override
            protected String doInBackground(File... files) {
                File file = files[0];
                return BitmapUtils2.fileMd5(file);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (listener != null) {
                    // An empty or null digest from fileMd5 counts as failure.
                    if (TextUtils.isEmpty(result)) {
                        listener.onExecuteFail("文件获取MD5值失败");
                    } else {
                        listener.onExecuteSuccess(result);
                    }
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
    }

    public void checkMd5Exists(String md5, final TaskListener<Boolean> listener) {
        mMd5 = md5;
        listener.onExecuteStart("正在判断文件是否已上传");
        new ZTApiService(new ResultHandler(mActivity) {
            @Override
            public void onHandle(ResultMap result) {
                // Status "0" means the query succeeded. isExist "1" gives true, and any other
                // value, including a missing one, gives false.
                if ("0".equals(result.getStatus())) {
                    JSONObject data = result.getData();
                    String exists = data.getString("isExist");
                    if (listener != null)
                        listener.onExecuteSuccess("1".equals(exists));
                } else {
                    if (listener != null)
                        listener.onExecuteFail(result.getMessage());
                }
            }
        }, false).queryMd5(mMd5);
    }

    @Override
    public void queryMd5(final String md5, final TaskListener<String> listener) {
        mMd5 = md5;

        new ZTApiService(new ResultHandler(mActivity) {
            @Override
            public void onHandle(ResultMap result) {
                if ("0".equals(result.getStatus())) {
                    JSONObject data = result.getData();
                    String exists = data.getString("isExist");
                    String code = "";
                    // The server only confirms that the file exists; the code itself comes from
                    // this user's local map, so success can carry an empty code. For example,
                    // isExist "1" with "ab12" mapped to "K9" gives "K9", while isExist "0" gives
                    // an empty string.
                    if ("1".equals(exists)) {
                        code = getLocalCode(md5);
                    }
                    if (listener != null)
                        listener.onExecuteSuccess(code);
                } else {
                    if (listener != null)
                        listener.onExecuteFail(result.getMessage());
                }
            }
        }, "正在获取授权码").queryMd5(md5);
    }

    public void commitCode(String md5, String code) {
        String userName = mActivity.getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("user_loginName", "unfind");

        SharedPreferences prefs1 = mActivity.getSharedPreferences(userName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = prefs1.edit();
        // Each direction is written only when its key is non-empty. For example, md5 "ab12" and
        // code "K9" store "K9" under "ab12" and "ab12" under "K9", while an empty code stores only
        // an empty value under "ab12".
        if (!TextUtils.isEmpty(md5)) {
            mEditor.putString(md5, code);
        }
        if (!TextUtils.isEmpty(code)) {
            mEditor.putString(code, md5);
        }

        mEditor.apply();
        mEditor.commit();
    }

    /**
     * Looks up the code stored for md5 in the named user's map, giving an empty string for an
     * empty md5 or when there is no entry.
     */
    private String getLocalCode(String userName, String md5) {
        if (TextUtils.isEmpty(md5)) return "";
        SharedPreferences prefs = mActivity.getSharedPreferences(userName, Context.MODE_PRIVATE);

        return prefs.getString(md5, "");
    }

    private String getLocalCode(String md5) {
        String userName = mActivity.getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("user_loginName", "unfind");
        return getLocalCode(userName, md5);
    }

    /**
     * Reverse lookup from code to MD5 in the current user's map, using the entry commitCode writes
     * under the code; the result is empty when the code is empty or unknown.
     */
    public String getLocalMD5(String code) {
        if (TextUtils.isEmpty(code)) return "";
        String userName = mActivity.getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("user_loginName", "unfind");
        SharedPreferences prefs = mActivity.getSharedPreferences(userName, Context.MODE_PRIVATE);

        return prefs.getString(code, "");
    }

}
