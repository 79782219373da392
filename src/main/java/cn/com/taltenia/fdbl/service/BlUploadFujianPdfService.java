/*
 * Uploads one signed PDF per start. onStartCommand reads the extras and passes the file and target
 * path to BitmapUtils2.uploadFile with a listener. On success, saveFujianRecord writes a
 * DBFuJianDB row keyed by the record id and then posts the finish event. On failure only a toast
 * appears. The start and progress callbacks do nothing.
 */
package cn.com.taltenia.fdbl.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.db.table.DBFuJianDB;
import cn.com.taltenia.fdbl.db.tableutil.FujianUtil;
import cn.com.taltenia.fdbl.mvp.sources.TaskListener;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.lidroid.xutils.exception.DbException;

import java.io.File;

/**
 * 笔录签名文书上传：每次启动上传一个签名后的PDF（extra curPdf / uploadFilePath），成功后把它记为该笔录
 * （extra blid）的附件，并发出 FINISH_BACK (66) 事件让打印页面关闭。
 */
public class BlUploadFujianPdfService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart without an intent has no extras to read, so it returns without doing any work.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        final String curPdf = intent.getStringExtra("curPdf");
        final String uploadFilePath = intent.getStringExtra("uploadFilePath");
        final String blId = intent.getStringExtra("blid");
        // Only the local PDF path is required; a null uploadFilePath or blid is passed on
        // unchecked to the upload and to the saved row.
        if (curPdf == null) {
            return START_NOT_STICKY;
        }
        BitmapUtils2.uploadFile(new File(curPdf), uploadFilePath, new TaskListener() {
            @Override
            public void onProgressUpdate(double progressValue) {
            }

            @Override
            public void onExecuteSuccess(Object object) {
                saveFujianRecord(uploadFilePath, blId);
            }

            // On failure nothing is saved and no event is posted; the page stays, so back tries again.
            @Override
            public void onExecuteFail(String errorMessage) {
                ToastUtils.showError("上传失败");
            }

            @Override
            public void onExecuteStart(String startMessage) {
            }
        });
        // Not sticky: if the process is killed, the system does not recreate the service to resume
        // the upload.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The attachment row carries the record id and the uploaded file's path.
     */
    private void saveFujianRecord(String uploadFilePath, String blId) {
        DBFuJianDB fuJianDB = new DBFuJianDB();
        // Using the record id as the @Id gives each record at most one attachment row, and a later
        // upload for the same record targets that row.
        fuJianDB.setId(blId);
        fuJianDB.setPath(uploadFilePath);
        // A database error is only printed; the event below is still posted, so the page closes
        // even when the row was not stored.
        try {
            FujianUtil.saveOrUpdate(fuJianDB);
        } catch (DbException e) {
            e.printStackTrace();
        }
        EventBusUtils.post(new BaseEvent("finish", BaseJsonEvent.EventType.FINISH_BACK));
    }
}
