/*
 * Downloads one URL into a file on disk through OkHttp's asynchronous queue and reports the
 * outcome through a DownloadListener. download enqueues the request. onResponse then prepares the
 * directory and rejects replies that are not successful or whose body length is not positive.
 * Otherwise it streams the body to dirPath/fileName in 2048-byte chunks, calling onProgress after
 * every chunk and onSuccess once the stream ends. Listener calls happen on OkHttp's callback
 * thread; only the failure toast is posted to the main thread.
 */
package cn.com.taltenia.fdbl.utils;

import android.util.Log;

import cn.com.taltenia.pdfsignature.logic.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader {
    /**
     * Created lazily by getInstance, so every download made through it shares one OkHttpClient.
     */
    private static FileDownloader instance;
    private final OkHttpClient client;

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    private FileDownloader() {
        this.client = new OkHttpClient();
    }

    public void download(String url, final String dirPath, final String fileName, final DownloadListener listener) {
        // Asking for identity encoding makes the server's reported body length match the bytes
        // streamed, which both the length check and the progress division below depend on.
        Request request = new Request.Builder().header("Accept-Encoding", "identity").url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports only through onDownloadFailed. No toast is shown on this
                // path.
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buffer = new byte[2048];
                InputStream is = null;
                int len;
                FileOutputStream fos = null;
                try {
                    // This runs before the status check, so the directory is prepared even for a
                    // reply that is then rejected. An IOException here goes to the catch below.
                    String savePath = ensureDirectory(dirPath);
                    ResponseBody body = response.body();
                    Objects.requireNonNull(body);
                    // A length of -1 (unknown, as with a chunked reply) or 0 counts as a failure,
                    // so the progress formula always divides by a positive contentLength.
                    if (!response.isSuccessful() || body.contentLength() <= 0) {
                        ThreadUtil.runOnMainThread(() -> showFailureToast());
                        listener.onDownloadFailed();
                        // The finally block still runs on this return and closes the response.
                        return;
                    }
                    is = response.body().byteStream();

                    long total = 0;
                    long contentLength = response.body().contentLength();

                    File file = new File(savePath, fileName);

                    Log.e("---", "存储的路径" + file.getAbsolutePath());

                    fos = new FileOutputStream(file);
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        total += len;

                        // Float math keeps integer division from truncating to 0 until the last
                        // chunk. Example: 1024 of 4096 bytes gives 0.25 * 100 = 25.
                        int progress = (int) ((total * 1.0f / contentLength) * 100);

                        listener.onProgress(progress);
                    }
                    fos.flush();
                    // Reached only after the whole stream has been written and flushed; the file
                    // itself is closed afterwards in finally.
                    listener.onSuccess();

                } catch (Exception e) {
                    // Any exception after the response arrived, including a null body caught by
                    // requireNonNull, ends here and reports onDownloadFailed without the toast.
                    Log.e("异常", e.getMessage() + " --");
                    listener.onDownloadFailed();
                } finally {
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Log.e("异常2", e.getMessage() + " --");
                        }
                    }
                    // Closing the response releases the connection on every path, the early
                    // failure return included.
                    response.close();
                }

            }

            private void showFailureToast() {
                ToastUtils.showShortToast("告知书下载失败，请联系小度!");
            }
        });
    }

    /**
     * 获取需要存储文件的路径
     */
    private String ensureDirectory(String dir) throws IOException {
        // mkdirs creates the directory and any missing parents, returning false if the path
        // already exists or cannot be made. In that case createNewFile is tried on the same path,
        // and it does nothing if something is already there. The absolute path is returned either
        // way.
        File file = new File(dir);
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    /**
     * Implemented by callers of download. onProgress receives a whole percentage after each chunk
     * is written.
     */
    public interface DownloadListener {
        void onSuccess();

        void onProgress(int progress);

        void onDownloadFailed();
    }
}
