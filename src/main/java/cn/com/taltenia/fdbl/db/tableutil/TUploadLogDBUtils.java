/*
 * Static helpers over the TUploadLogDB table through the AppContext database handle. queryAll
 * returns only the current user's logs, matching USER_ID to the user id from SupervisionPrefs,
 * with the newest UPLOAD_TIME first. deleteAll clears the logs of every user.
 */
package cn.com.taltenia.fdbl.db.tableutil;

import cn.com.taltenia.fdbl.db.table.TUploadLogDB;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TUploadLogDBUtils {
    public static void saveOrUpdate(TUploadLogDB tUploadLogDB) throws DbException {
        AppContext.getInstance().getDbUtils().saveOrUpdate(tUploadLogDB);
    }


    /**
     * Looks up one log by its primary key and returns null when no row has that key.
     */
    public static TUploadLogDB findById(String id) throws DbException {
        return AppContext.getInstance().getDbUtils().findById(TUploadLogDB.class, id);
    }


    public static List<TUploadLogDB> queryAll() throws DbException {
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(TUploadLogDB.class).where("USER_ID","=",SupervisionPrefs.getUserInfo().getUserId()).orderBy("UPLOAD_TIME",true));
    }


    public static void deleteAll() throws DbException {
        AppContext.getInstance().getDbUtils().deleteAll(TUploadLogDB.class);
    }
}
