/*
 * Downloads a shared file onto this device. It turns Wi-Fi on, joins the hotspot named in a
 * FacingDbBean, then fetches the file over FTP into the external cache directory, reporting
 * progress and the result through a TaskCallBack. downLoadFile runs these steps on a pooled
 * AsyncTask, and stopShareDb cancels them and resets Wi-Fi. The two methods share state: the
 * volatile isFinish flag, which every wait loop and onPostExecute check, and the ssid and openWifi
 * fields, which the task writes and stopShareDb reads.
 */
package cn.com.taltenia.fdbl.mvp.model;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;

import cn.com.taltenia.fdbl.bean.FacingDbBean;
import cn.com.taltenia.fdbl.mvp.sources.ModelSources;
import cn.com.taltenia.fdbl.mvp.sources.TaskCallBack;

import com.solratro.code.ftp.FTPUtils;
import com.solratro.code.share.WifiAdmin;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FaceImportModel implements ModelSources.FaceImportSource {
    Activity mActivity;
    /**
     * Set in doInBackground and read in onPostExecute to build the File given to onExecuteSuccess.
     */
    String mDownloadFile;
    WifiAdmin mWifiAdmin;
    String ssid;
    /**
     * Result of the first openWifi call; stopShareDb reopens Wi-Fi only when it is true.
     */
    boolean openWifi;
    /**
     * Written by stopShareDb on the caller's thread and polled by the background thread; once
     * true, the wait loops return false and onPostExecute skips every callback.
     */
    volatile boolean isFinish;

    public FaceImportModel(Activity activity) {
        mWifiAdmin = new WifiAdmin(activity);
        mActivity = activity;
    }

    @Override
    public void downLoadFile(FacingDbBean bean, TaskCallBack<File> listener) {
        AsyncTask<FacingDbBean, String, Boolean> asyncTask = new AsyncTask<FacingDbBean, String, Boolean>() {
            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                // Each publishProgress call in this task passes one string, so only values[0] is
                // forwarded.
                if (listener != null)
                    listener.onProgressUpdate(values[0]);
            }

            @Override
            protected Boolean doInBackground(FacingDbBean... beans) {
                //打开wifi
                openWifi = mWifiAdmin.openWifi();
                // On a failed first attempt the user is prompted through progress and openWifi is
                // tried once more; the loop below waits for the enabled state in either case.
                if (!openWifi) {
                    publishProgress("\u8bf7\u5141\u8bb8\u5f00\u542fwifi");
                    mWifiAdmin.openWifi();
                }
                //等待wifi打开成功
                while (true) {
                    // Polls once a second with no timeout, so isFinish is the only way out before
                    // WIFI_STATE_ENABLED.
                    if (isFinish) return false;
                    SystemClock.sleep(1000);
                    if (mWifiAdmin.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                        break;
                    }
                }

                publishProgress("\u6b63\u5728\u8fde\u63a5\u5bf9\u65b9\u7684\u624b\u673a\u4e2d");
                FacingDbBean fileBean = beans[0];
                String ipAdress = fileBean.getIpAdress();
                // Kept in a field so stopShareDb can later find and remove this network.
                ssid = fileBean.getSsid();
                String pwd = fileBean.getPwd();
                String fileName = fileBean.getFileName();

                //开始连接wifi
                mWifiAdmin.connectToHotpot(ssid, pwd);
                while (true) {
                    if (isFinish) return false;
                    SystemClock.sleep(1000);
                    // Same one-second polling, until isConnect reports the bean's SSID.
                    if (mWifiAdmin.isConnect(ssid)) {
                        break;
                    }
                }
                publishProgress("\u8fde\u63a5\u6210\u529f\uff0c\u51c6\u5907\u4e0b\u8f7d");

                //连接ftp下载文件
                FTPUtils ftpUtils = FTPUtils.getInstance();
                ftpUtils.initFTPSetting(ipAdress, 2121, "FTP_USER", "FTP_PASSWORD");
                publishProgress("\u6b63\u5728\u4e0b\u8f7d\u6587\u4ef6\u4e2d");
                String cacheDir = String.valueOf(mActivity.getExternalCacheDir());
                mDownloadFile = cacheDir + "/" + fileName;
                // Rejects a file name that resolves outside the cache directory, such as ../a.db,
                // before anything is written.
                if (!isInsideDir(new File(cacheDir), new File(mDownloadFile))) {
                    return false;
                }
                // The download's boolean becomes the task result; each percent from the listener
                // is appended to a progress message.
                return ftpUtils.downLoadFile2(mDownloadFile, fileName, new FTPUtils.DownListener() {
                    @Override
                    public void onPublishProgress(double percent) {
                        publishProgress("\u6b63\u5728\u4e0b\u8f7d\u6587\u4ef6\u4e2d\uff1a" + percent + "%");
                    }
                });
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.onExecuteStart("\u8bf7\u7a0d\u5019...");
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (listener != null) {
                    // After stopShareDb neither success nor failure is reported, even if the
                    // download finished.
                    if (isFinish) return;
                    if (success) {
                        listener.onExecuteSuccess(new File(mDownloadFile));
                    } else {
                        listener.onExecuteFail("\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25");
                    }
                }
            }
        };
        // The thread pool keeps the long polling loops off the serial AsyncTask executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,bean);
    }

    @Override
    public void stopShareDb() {
        isFinish = true;
        WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // If the task has not read the bean yet, ssid is null; getNetworkId finds no match,
        // returns -1 and the reset is skipped.
        int netId = getNetworkId(wifiManager, ssid);
        if (netId != -1) {
            //重置wifi
            wifiManager.removeNetwork(netId);
            wifiManager.saveConfiguration();
            mWifiAdmin.closeWifi();
        }
        // new Handler() binds to the calling thread's Looper, so this method needs a thread with
        // one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (openWifi) {
                    mWifiAdmin.openWifi();
                }
            }
        }, 1000);

    }


    /**
     * Canonical paths resolve .. and links first, and the appended separator keeps /a/cache from
     * accepting /a/cacheX/f. For base /a/cache, /a/cache/f.db passes, while /a/cache/../f.db,
     * canonically /a/f.db, fails; the directory itself and any IOException count as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the networkId of the first saved configuration whose unquoted SSID equals ssid; a
     * null or empty list, a null ssid or no match gives -1.
     */
    static int getNetworkId(WifiManager wifiManager, String ssid) {
        // 所有的配置网络
        List<WifiConfiguration> configuration = wifiManager.getConfiguredNetworks();

        if ((configuration == null) || (configuration.size() == 0)) {
            return -1;
        } else {
            for (int index = 0; index < configuration.size(); index++) {
                WifiConfiguration wConfig = configuration.get(index);
                if (wConfig.SSID != null) {
                    // Saved SSIDs are wrapped in double quotes, so a stored "fzbl42" becomes
                    // fzbl42 before comparing.
                    String conn_ssid = wConfig.SSID.replace("\"", "");
                    if (conn_ssid.equals(ssid)) {
                        return wConfig.networkId;
                    }
                }
            }

            return -1;
        }
    }
}
