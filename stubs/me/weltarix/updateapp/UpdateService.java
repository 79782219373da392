// Stand-in for the update library me.weltarix.updateapp (not served by the registry): its download service.
package me.weltarix.updateapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the update library's download service (me.weltarix.updateapp, not served by the
 * registry): downloads a file (an APK, or a printer firmware) into a folder and reports progress in
 * a notification. Started through the builder:
 * {@code UpdateService.Builder.create(url).setStoreDir(storeDir).build(context)}. When a callback
 * was set with {@link #setUpdateCallback(UpdateCallback)}, the downloaded file's path goes to it
 * (once); otherwise the downloaded APK is handed to the package installer.
 */
public class UpdateService extends Service {

    private static final String TAG = "UpdateService";
    private static final String EXTRA_URL = "update_download_url";
    private static final String EXTRA_STORE_DIR = "update_store_dir";
    private static final String CHANNEL_ID = "update_app";
    private static final int NOTIFY_ID = 2018;

    private static UpdateCallback finishCallback;
    private static boolean downloading;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Sets the callback that receives the next finished download's path. */
    public static void setUpdateCallback(UpdateCallback callback) {
        finishCallback = callback;
    }

    /** Builder: create(url) makes it, setStoreDir(dir) sets the folder, build(context) starts the download. */
    public static class Builder {
        private final String url;
        private String storeDir;

        private Builder(String url) {
            this.url = url;
        }

        public static Builder create(String url) {
            return new Builder(url);
        }

        public Builder setStoreDir(String storeDir) {
            this.storeDir = storeDir;
            return this;
        }

        public void build(Context context) {
            if (TextUtils.isEmpty(url)) {
                Log.e(TAG, "下载地址为空");
                return;
            }
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_STORE_DIR, storeDir);
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || downloading) {
            return START_NOT_STICKY;
        }
        final String url = intent.getStringExtra(EXTRA_URL);
        String dir = intent.getStringExtra(EXTRA_STORE_DIR);
        if (TextUtils.isEmpty(dir)) {
            dir = Environment.getExternalStorageDirectory() + "/download/";
        }
        final String storeDir = dir;
        downloading = true;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        showProgress(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, storeDir);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void download(String url, String storeDir) {
        HttpURLConnection connection = null;
        File target = null;
        try {
            File folder = new File(storeDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            target = new File(folder, fileName(url));
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            showProgress(percent);
                        }
                    }
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }
            onSuccess(target.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "下载失败:" + e.toString());
            if (target != null) {
                target.delete();
            }
            onFailure();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String fileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? "update.apk" : name;
    }

    private void showProgress(int percent) {
        if (notificationManager == null) {
            return;
        }
        if (notificationBuilder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
            }
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("正在下载")
                    .setOnlyAlertOnce(true);
        }
        notificationBuilder.setProgress(100, percent, false).setContentText(percent + "%");
        notificationManager.notify(NOTIFY_ID, notificationBuilder.build());
    }

    private void onSuccess(final String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloading = false;
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                UpdateCallback callback = finishCallback;
                finishCallback = null;
                if (callback != null) {
                    callback.onResult(path);
                } else {
                    Intent install = new ApkInstaller(UpdateService.this, path, notificationManager).getInstallIntent();
                    if (install != null) {
                        try {
                            startActivity(install);
                        } catch (Exception e) {
                            Log.e(TAG, "安装失败:" + e.toString());
                        }
                    }
                }
                stopSelf();
            }
        });
    }

    private void onFailure() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloading = false;
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                stopSelf();
            }
        });
    }
}
