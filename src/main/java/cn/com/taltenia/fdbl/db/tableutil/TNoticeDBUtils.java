/*
 * Thin static wrappers over the TNoticeDB table through the AppContext database handle: save or
 * update one row, fetch one by primary key, list every row with no ordering, or clear the table.
 */
package cn.com.taltenia.fdbl.db.tableutil;

import cn.com.taltenia.fdbl.db.table.TNoticeDB;
import cn.com.taltenia.fdbl.system.AppContext;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TNoticeDBUtils {
    public static void saveOrUpdate(TNoticeDB noticeDB)throws DbException{
        AppContext.getInstance().getDbUtils().saveOrUpdate(noticeDB);
    }

    public static TNoticeDB findById(String id)throws DbException{
        return AppContext.getInstance().getDbUtils().findById(TNoticeDB.class,id);
    }

    public static List<TNoticeDB> queryAll()throws DbException{
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(TNoticeDB.class));
    }

    /**
     * Removes every notice row in a single call, with no filter.
     */
    public static void deleteAll()throws DbException{
        AppContext.getInstance().getDbUtils().deleteAll(TNoticeDB.class);
    }
}
