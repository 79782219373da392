/*
 * Static helpers over the TMessageDB table through the AppContext database handle: save a row,
 * fetch one by key, list rows newest BEGIN_TIME first, and mark every message as read.
 */
package cn.com.taltenia.fdbl.db.tableutil;

import cn.com.taltenia.fdbl.db.table.TMessageDB;
import cn.com.taltenia.fdbl.system.AppContext;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TMessageDBUtils {
    public static void saveOrUpdate(TMessageDB messageDB) throws DbException {
        AppContext.getInstance().getDbUtils().saveOrUpdate(messageDB);
    }

    public static TMessageDB findById(String id) throws DbException {
        return AppContext.getInstance().getDbUtils().findById(TMessageDB.class, id);
    }


    /**
     * The true flag to orderBy gives descending BEGIN_TIME, so the newest messages come first.
     */
    public static List<TMessageDB> queryAll() throws DbException {
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(TMessageDB.class).orderBy("BEGIN_TIME",true));
    }


    /**
     * Loads every message with no filter, sets each read status to "1" and saves the rows one at a
     * time. A DbException is printed and ends the loop, so rows after the failing one keep their
     * old status.
     */
    public static void updateReadStatus(){
        try {
            List<TMessageDB> messageList=AppContext.getInstance().getDbUtils().findAll(Selector.from(TMessageDB.class));
            for(TMessageDB messageDB:messageList){
                messageDB.setReadStatus("1");
                saveOrUpdate(messageDB);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
