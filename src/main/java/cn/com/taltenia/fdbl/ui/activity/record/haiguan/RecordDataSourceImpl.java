/*
 * Backs the record presenter. It reads the case, persons and content from the local database
 * through TBlDBUtils, fetches a first sentence from the API, and saves records. The load methods
 * call their callback straight away on the calling thread. On DbException they print the trace and
 * skip the callback. saveRecord chooses by saveType: 1 creates the record with fresh ids and
 * timestamps, and 2 updates it. Both paths report through SaveCallback, and only a successful
 * create posts the event that refreshes the record list.
 */
package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

import android.app.Activity;
import android.text.TextUtils;

import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.table.TBlWdnrDB;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class RecordDataSourceImpl implements RecordRepository {

    @Override
    public void loadCase(String blid, CaseCallback callback) {
        try {
            TBlBlDB blDb = TBlDBUtils.findAjById(blid);
            callback.onCase(blDb);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadPersons(String blid, PersonsCallback callback) {
        try {
            List<TBlRyDB> tBlRys = TBlDBUtils.findRyListByBlId(blid);
            // The case is read as well because the two qtl values are stored on the case row, not
            // on the persons.
            TBlBlDB tBlBl=TBlDBUtils.findAjById(blid);
            callback.onPersons(tBlRys,tBlBl.getQtlhgxr(),tBlBl.getQtlhdlr());

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadContent(String blid, ContentCallback callback) {
        try {
            TBlWdnrDB tBlWdnr = TBlDBUtils.findNrById(blid);
            callback.onContent(tBlWdnr);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void fetchFirstSentence(final Activity activity, String bh, final StringCallback callback) {


        // A code shorter than six characters resolves to "" without making a request.
        if (bh.length() < 6) {

            callback.onResult("");
            return;
        }

        // The code is split after six characters. For example, "ABCDEF12" sends "ABCDEF" and "12",
        // and "ABCDEF" sends "ABCDEF" and "".
        String bllx = bh.substring(0, 6);
        String bhh = bh.length() > 6 ? bh.substring(6) : "";
        // An API error and an empty or missing "content" both resolve to "", so the callback
        // receives a string in every answered case.
        BiluApiService service = new BiluApiService(new ResultHandler(activity) {
            @Override
            public void onHandleError(String error) {
                super.onHandleError(error);
                callback.onResult("");
            }

            @Override
            public void onHandle(ResultMap resultMap) {
                JSONObject data = resultMap.getData();


                if (data == null || TextUtils.isEmpty(data.getString("content"))) {
                    callback.onResult("");
                } else {
                    String firstSentence = data.getString("content");
                    callback.onResult(firstSentence);
                }
            }


        }, "请稍等...");
        service.getCustomFirstSentence(bllx, bhh);
    }

    @Override
    public void saveRecord(String bllx, int saveType, TBlBlDB caseDb, List<TBlRyDB> rys, TBlWdnrDB tBlWdnr, SaveCallback callback) {

        // A saveType other than 1 or 2 does nothing, and the callback is never called.
        switch (saveType) {
            //新增保存
            case 1:
                createRecord(bllx, caseDb, rys, tBlWdnr, callback);
                break;
            case 2:
                updateRecord(caseDb, rys, tBlWdnr, callback);
                break;
        }
    }

    private void updateRecord(TBlBlDB caseDb, List<TBlRyDB> rys, TBlWdnrDB tBlWdnr, SaveCallback callback) {

        // An update keeps the existing id and refreshes only the modified time before saving the
        // case, persons and content together.
        caseDb.setXgsj(DeviceUtils2.getCurrentTime(2).substring(0, 16));
        try {
            TBlDBUtils.saveOrUpdate(caseDb, rys, tBlWdnr);
            callback.onSaved(true, caseDb.getId());

        } catch (DbException e) {
            e.printStackTrace();
            callback.onSaved(false, caseDb.getId());
        }
    }

    private void createRecord(String bllx, TBlBlDB caseDb, List<TBlRyDB> rys, TBlWdnrDB tBlWdnr, SaveCallback callback) {

        // One new id is used as the case id, as each person's blId and as the content's id. The
        // stored type keeps only the first six characters of bllx, so bllx must have at least six.
        String id = StringUtils2.generateId();
        caseDb.setId(id);
        caseDb.setBllx(bllx.substring(0, 6));
        caseDb.setCjsj(DeviceUtils2.getCurrentTime(2).substring(0, 16));
        caseDb.setCreateUserid(SupervisionPrefs.getUserInfo().getUserId());
        caseDb.setXgsj(DeviceUtils2.getCurrentTime(2).substring(0, 16));
        // A start time left empty defaults to the creation time.
        if (!StringUtils2.isNotEmpty(caseDb.getKssj())) {
            caseDb.setKssj(DeviceUtils2.getCurrentTime(2).substring(0, 16));
        }


        for (TBlRyDB tBlRy : rys) {
            tBlRy.setId(StringUtils2.generateId());
            tBlRy.setBlId(id);
            // The rest of the type code after its first six characters, as RecordDataMapper keeps
            // it: the list reopens a record by bllx + rylx.
            tBlRy.setRylx(bllx.substring(6));
        }

        // The content row takes the case's id, which requires tBlWdnr to be non-null.
        tBlWdnr.setId(id);
        try {
            TBlDBUtils.saveOrUpdate(caseDb, rys, tBlWdnr);
            callback.onSaved(true, id);
            // The list-refresh event is posted only after a successful save, and after the
            // callback has run.
            EventBusUtils.post(new BaseEvent("update", BaseJsonEvent.EventType.BACK_UPDATE_RECORD_LIST));

        } catch (DbException e) {
            e.printStackTrace();
            // A failed create reports "" because the generated id was never stored.
            callback.onSaved(false, "");
        }
    }
}
