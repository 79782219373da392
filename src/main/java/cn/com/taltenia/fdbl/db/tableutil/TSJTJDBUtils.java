/*
 * Static helpers over the TSJTJ table through the AppContext database handle: write a row, list
 * all rows ordered by id, delete every row or one row by its integer key, and count the rows.
 */
package cn.com.taltenia.fdbl.db.tableutil;

import cn.com.taltenia.fdbl.db.table.TSJTJ;
import cn.com.taltenia.fdbl.system.AppContext;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TSJTJDBUtils {
    public static void saveOrUpdate(TSJTJ tsjtj)throws DbException{
        AppContext.getInstance().getDbUtils().save(tsjtj);
    }

    public static List<TSJTJ> queryAll()throws DbException{
        // orderBy with no direction flag sorts by id in ascending order.
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(TSJTJ.class).orderBy("id"));
    }

    public static void delete()throws DbException{
        AppContext.getInstance().getDbUtils().deleteAll(TSJTJ.class);
    }

    /**
     * Removes one row by its ID.
     */
    public static void deleteById(int id)throws DbException{
        AppContext.getInstance().getDbUtils().deleteById(TSJTJ.class, id);
    }

    /**
     * The long count from the database is cast to int.
     */
    public static int countAll()throws DbException{
        long count = AppContext.getInstance().getDbUtils().count(TSJTJ.class);
        return (int)count;
    }
}
