/*
 * Turns an authorization code into a local database file in three steps the caller chains.
 * getEscapedFile asks the server for a download URL, downLoadFile saves that URL as zaitao.zip in
 * the external cache directory, and decompressFile unzips it and hands back zaitao.db. Each step
 * ends by reporting success or failure through a TaskCallBack, and the file steps also send a
 * start text and progress text; every callback is skipped when the listener is null. The file
 * steps do their work on AsyncTask's thread pool, so callbacks arrive on the main thread while the
 * I/O stays off it.
 */
package cn.com.taltenia.fdbl.mvp.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.mvp.sources.ModelSources;
import cn.com.taltenia.fdbl.mvp.sources.TaskCallBack;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.ZipUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CodeImportModel implements ModelSources.CodeImportSource {

    @Override
    public void getEscapedFile(Activity activity, String authCode, final TaskCallBack<String> listener) {
        ZTApiService apiService = new ZTApiService(new ResultHandler(activity) {

            @Override
            public void onHandle(ResultMap result) {
                JSONObject data = result.getData();
                String url = null;
                if (data != null) {
                    url = data.getString("downUrl");
                }
                if (listener == null) return;
                // A missing data object and an empty downUrl both count as failure, reported with
                // the server's message.
                if (!TextUtils.isEmpty(url)) {
                    listener.onExecuteSuccess(url);
                } else {
                    listener.onExecuteFail(result.getMessage());
                }
            }
        });

        apiService.getEscapedFile(authCode);
    }

    @Override
    public void downLoadFile(final Activity activity, String url, final TaskCallBack<File> listener) {
        AsyncTask<String, String, File> task = new AsyncTask<String, String, File>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null)
                    listener.onExecuteStart("正在下载文件");
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                if (listener != null)
                    listener.onProgressUpdate(values[0]);
            }

            @Override
            protected File doInBackground(String... downloadUrl) {
                File file = null;
                OutputStream output = null;
                InputStream input = null;
                HttpURLConnection conn = null;
                // Every download writes the same zaitao.zip, and FileOutputStream truncates
                // whatever an earlier download left there.
                String myFile = activity.getExternalCacheDir() + "/zaitao.zip";

                file = new File(myFile);
                boolean isSuccess = true;
                long lastPublishTime = 0;
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    conn = (HttpURLConnection) new URL(downloadUrl[0]).openConnection();
                    // Asking for identity encoding keeps the body uncompressed, so
                    // getContentLength gives the real byte count shown as the total in the
                    // progress text; it is -1 when the server sends no length.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    long length = conn.getContentLength();
                    String fileSize = MediaFileUtils.formatSize(length);

                    input = conn.getInputStream();
                    output = new FileOutputStream(file);
                    int bytesRead = 0;
                    double bytesTotal = 0;
                    byte[] buffer = new byte[1024 * 1024];

                    while ((bytesRead = input.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                        bytesTotal += bytesRead;
                        String downloaded = MediaFileUtils.formatSize((long) bytesTotal);
                        // Progress is sent at most about every 500 ms. Because lastPublishTime
                        // starts at 0, the first chunk always publishes, but the last chunks may
                        // not, so the final text can trail the full size. For example, chunks
                        // arriving every 200 ms publish on roughly every third chunk.
                        if (System.currentTimeMillis() - lastPublishTime > 500) {
                            publishProgress("已下载：" + downloaded + "/" + fileSize);
                            lastPublishTime = System.currentTimeMillis();
                        }

                    }

                    output.flush();
                    input.close();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    isSuccess = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    isSuccess = false;
                } finally {
                    // Each close sits in its own try so that a failing output close does not skip
                    // closing the input or disconnecting.
                    try {
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                        System.out.println("fail");
                    }
                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException e) {
                        System.out.println("fail");
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                if (isSuccess) {
                    return file;
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                if (listener == null) return;
                if (file != null) {
                    listener.onExecuteSuccess(file);
                } else {
                    // A null file from doInBackground is the only failure signal, so every
                    // download error gets this one fixed message.
                    listener.onExecuteFail("下载失败,请稍候重试");
                }

            }
        };

        // THREAD_POOL_EXECUTOR lets this run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    @Override
    public void decompressFile(File file, final TaskCallBack<File> listener) {
        AsyncTask<File, String, File> task = new AsyncTask<File, String, File>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null)
                    listener.onExecuteStart("正在解压中");
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                if (listener != null)
                    listener.onProgressUpdate(values[0]);
            }

            @Override
            protected File doInBackground(File... files) {
                // The archive is expected to hold zaitao.db. Its path beside the archive is
                // returned, or null when the archive can't be read whole or that file is missing.
                File file = files[0];

                boolean unzipped = ZipUtils.unzip(file);
                File newFile = new File(file.getParent() + "/zaitao.db");
                // Requiring both a successful unzip and the file keeps a zaitao.db left by an
                // earlier import from being returned after a failed unzip.
                return unzipped && newFile.exists() ? newFile : null;
            }


            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                if (listener == null) return;
                if (file != null) {
                    listener.onExecuteSuccess(file);
                } else {
                    listener.onExecuteFail("解压失败");
                }
            }
        };

        // Runs on the pool too, so unzipping can overlap other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
    }

}
