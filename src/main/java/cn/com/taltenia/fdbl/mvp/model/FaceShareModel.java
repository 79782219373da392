/*
 * Shares a file from this phone. It starts a Wi-Fi hotspot with a random name and password, serves
 * the file's folder through an FTP server, and encodes the connection details as a QR code bitmap.
 * startShareDb does this on a pooled AsyncTask and reports the bitmap or a failure through a
 * TaskListener. stopShareDb closes the hotspot, restores the Wi-Fi state recorded at start and
 * stops the server, using the fields that startShareDb filled in.
 */
package cn.com.taltenia.fdbl.mvp.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.FacingDbBean;
import cn.com.taltenia.fdbl.mvp.sources.ModelSources;
import cn.com.taltenia.fdbl.mvp.sources.TaskListener;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;

import com.solratro.code.ftp.FTPUtils;
import com.solratro.code.ftp.FtpServerlet;
import com.solratro.code.share.WifiApAdmin;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.ftpserver.ftplet.FtpException;

public class FaceShareModel implements ModelSources.FaceShareSource {
    WifiManager mWifiManager;
    Activity mActivity;
    /**
     * wifiEnabled is the Wi-Fi state before sharing, restored by stopShareDb; wifiApisEnabled
     * holds the startWifiAp result checked in onPostExecute.
     */
    boolean wifiEnabled, wifiApisEnabled;
    WifiApAdmin mWifiApAdmin;
    FtpServerlet mFtpServerlet;
    int mImageWidth;
    String localIp;
    /**
     * Reset before each server start and set only when start throws no FtpException.
     */
    boolean ftpStarted;

    @Override
    public void startShareDb(File file, Activity activity, int imageWidth, TaskListener<Bitmap> listener) {
        mActivity = activity;
        mImageWidth = imageWidth;
        mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiEnabled = mWifiManager.isWifiEnabled();
        AsyncTask<File, Void, Bitmap> bitmapAsyncTask = new AsyncTask<File, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Created on the main thread and reused by later shares.
                if (mWifiApAdmin == null) {
                    mWifiApAdmin = new WifiApAdmin(mActivity);
                }
                if (listener != null) {
                    listener.onExecuteStart("\u6b63\u5728\u5f00\u542fwifi\u670d\u52a1");
                }

            }

            @Override
            protected Bitmap doInBackground(File... files) {
                File file = files[0];

                //启动热点和ftp

                Random random = new SecureRandom();
                // For example nextInt giving 42 yields SSID fzbl42; the password is fzblwifipwd
                // plus 1 to 16 hex digits, 12 to 27 characters in all.
                String ssid = "fzbl" + random.nextInt(1000);
                String pwd = "fzblwifipwd" + Long.toHexString(random.nextLong());
                // A failed start does not stop the task here; onPostExecute reports it.
                wifiApisEnabled = mWifiApAdmin.startWifiAp(ssid, pwd);

                //获取wifi的ip
                localIp = FTPUtils.getIpAddress(getActivity());
                onStartServer(file.getParent());
                // Without a running FTP server the task returns null, which onPostExecute reports
                // as failure.
                if (!ftpStarted) return null;
                int maxCount = 0;
                // Retries the IP once a second, at most 10 times, about 10 seconds in all.
                while (TextUtils.isEmpty(localIp) && maxCount < 10) {
                    SystemClock.sleep(1000);
                    maxCount++;
                    localIp = FTPUtils.getIpAddress(getActivity());
                }
                // An empty string passes this check, but the isEmpty test in onPostExecute turns
                // it into a failure.
                if (localIp == null) return null;
                // The bean carries the IP, file name, file MD5, SSID, password and formatted size;
                // its string form becomes a square QR image of the requested width, with the app
                // icon as its logo.
                FacingDbBean bean = FacingDbBean.getBean(localIp, file.getName(), BitmapUtils2.fileMd5(file), ssid, pwd);
                bean.setFileSize(MediaFileUtils.formatSize(file.length()));
                return CodeUtils.createImage(bean.toString(), getImageWidth(), getImageWidth(), BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.icon_taltenia));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (listener == null) return;
                // Failure is reported alone when the bitmap, hotspot or IP is missing; otherwise
                // success is delivered.
                if (bitmap == null || !wifiApisEnabled || TextUtils.isEmpty(localIp)) {
                    listener.onExecuteFail("\u70ed\u70b9\u5f00\u542f\u5931\u8d25\uff0c\u65e0\u6cd5\u542f\u52a8\u5206\u4eab\u670d\u52a1");
                } else {
                    listener.onExecuteSuccess(bitmap);
                }

            }
        };
        bitmapAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
    }

    @Override
    public void stopShareDb() {

        WifiApAdmin.closeWifiAp(mActivity);
        // Puts Wi-Fi back to the state captured in startShareDb.
        mWifiManager.setWifiEnabled(wifiEnabled);
        // Stops the server on its own thread, off the caller's, and clears the field so the next
        // start fetches the instance again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mFtpServerlet != null) {
                    mFtpServerlet.stop();
                    mFtpServerlet = null;
                }
            }
        }).start();
    }

    void onStartServer(String path) {
        // Serves the directory passed in, which startShareDb sets to the shared file's parent
        // folder.
        mFtpServerlet = FtpServerlet.getInstance();
        ftpStarted = false;
        try {
            mFtpServerlet.start(path);
            ftpStarted = true;
        } catch (FtpException e) {
            e.printStackTrace();
        }
    }


    public Activity getActivity() {
        return mActivity;
    }

    public int getImageWidth() {
        return mImageWidth;
    }
}
