/*
 * Uploads one PDF in the background and, when the upload succeeds, stores an attachment record and
 * posts a finish event. onStartCommand reads the file path, upload path, document id and source
 * from the intent extras. It hands the file to BitmapUtils2.uploadFile with a listener. On success
 * the listener reaches saveFujianRecord, which saves a DBFuJianDB row keyed by the document id.
 * That row holds the upload path, and the method then posts a FINISH_BACK event.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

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

public class XcbaUploadFujianPdfService extends Service {


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // curPdf is the local file that is sent. uploadFilePath is the value that ends up in the
        // saved record.
        String curPdf = intent.getStringExtra("curPdf");
        String uploadFilePath = intent.getStringExtra("uploadFilePath");
        String keyXcbaWsId = intent.getStringExtra("key_xcba_ws_id");
        String fujianFrom = intent.getStringExtra("key_fujian_from");
        File file = new File(curPdf);
        BitmapUtils2.uploadFile(file, uploadFilePath, new TaskListener() {
            @Override
            public void onProgressUpdate(double progressValue) {

            }

            @Override
            public void onExecuteSuccess(Object object) {
                String uploadResult = (String) object;
                onUploadFinished(uploadResult);
            }

            public void onUploadFinished(String strRsp) {
                // The record stores the upload path, not the local PDF path.
                saveFujianRecord(uploadFilePath, keyXcbaWsId, fujianFrom);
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

        // Not restarted after the process is killed: a restart would bring no intent to read.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means nothing can bind, so the service is driven only through start
        // intents.
        return null;
    }

    private void saveFujianRecord(final String uploadFilePath, String wsId, String fujianFrom) {
        final DBFuJianDB fuJianDB = new DBFuJianDB();

        fuJianDB.setId(wsId);
        fuJianDB.setPath(uploadFilePath);

        try {
            // A database error is only printed. The event below is still posted, so whoever
            // listens for it finishes even when no record was stored.
            FujianUtil.saveOrUpdate(fuJianDB);
        } catch (DbException e) {
            e.printStackTrace();
        }

        EventBusUtils.post(new BaseEvent("finish", BaseJsonEvent.EventType.FINISH_BACK));
    }

}
