/*
 * Static helpers over two cached tables, XcbaWs and XcbaDict, through the AppContext database
 * handle. XcbaWs rows can be saved, cleared, listed, looked up by the ID column and read in pages.
 * XcbaDict rows link to a parent through PARENT_ID. queryDictByBH goes down one level of that
 * tree: it finds a row by BH and then lists the rows whose parent it is.
 */
package cn.com.taltenia.fdbl.db.tableutil;

import android.text.TextUtils;

import cn.com.taltenia.fdbl.db.table.xcba.XcbaDict;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.system.AppContext;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 文书及字典缓存工具类
 */
public class TXcbaUtil {
    public static void saveOrUpdate(XcbaWs xcbaWs) throws DbException {
        AppContext.getInstance().getDbUtils().saveOrUpdate(xcbaWs);
    }

    public static void deleteXcbaWs() throws DbException {
        AppContext.getInstance().getDbUtils().deleteAll(XcbaWs.class);
    }

    public static List<XcbaWs> queryAll() throws DbException {
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(XcbaWs.class));
    }

    /**
     * Returns the first row whose ID column matches, or null.
     */
    public static XcbaWs queryById( String id) throws DbException {
        return AppContext.getInstance().getDbUtils().findFirst ( Selector.from ( XcbaWs.class ).where("ID","=",id));
    }

    /**
     * A null or empty id returns the whole table through queryAll; otherwise only rows whose ID
     * equals id are returned.
     */
    public static List<XcbaWs> queryByKey(String id) throws DbException {
        if (TextUtils.isEmpty(id)) {
            return queryAll();
        }else {
            return AppContext.getInstance().getDbUtils().findAll(Selector.from(XcbaWs.class).where("ID","=",id));
        }

    }

    /**
     * Deletes by primary key, then with a WHERE on the ID column, then by primary key again. An
     * exception at any step leaves the later steps unrun.
     */
    public static void deleteById( String id) throws DbException {
        AppContext.getInstance().getDbUtils().deleteById ( XcbaWs.class, id );
        AppContext.getInstance().getDbUtils().delete(XcbaWs.class, WhereBuilder.b ( "ID", "=", id ));
        AppContext.getInstance().getDbUtils().deleteById ( XcbaWs.class, id );
    }
    /**
     * Passes an offset and a page size as strings, with cpage counted from one: cpage 3 and psize
     * 10 give {"20", "10"}.
     */
    public static List<XcbaWs> queryDz( int cpage, int psize) throws DbException {
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(XcbaWs.class), new String[]{"" + (cpage - 1) * psize, "" + psize});
    }

    public static void saveOrUpdateDict( XcbaDict xcbaDict) throws DbException {
        AppContext.getInstance().getDbUtils().saveOrUpdate(xcbaDict);
    }

    public static void deleteXcbaDict() throws DbException {
        AppContext.getInstance().getDbUtils().deleteAll(XcbaDict.class);
    }

    public static List<XcbaDict> queryAllDict() throws DbException {
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(XcbaDict.class));
    }

    /**
     * Lists the rows whose PARENT_ID equals parentId, and the false flag sorts them by SORT in
     * ascending order.
     */
    public static List<XcbaDict> queryDictByParentId(String parentId) throws DbException {
        return AppContext.getInstance().getDbUtils().findAll (Selector.from(XcbaDict.class).where("PARENT_ID","=",parentId).orderBy("SORT", false));
    }

    /**
     * A row with this BH must exist: otherwise findFirst returns null and dict.getId() throws
     * NullPointerException. The found row's id is then used as the PARENT_ID whose child rows are
     * listed.
     */
    public static List<XcbaDict> queryDictByBH(String bh) throws DbException {
        XcbaDict dict = AppContext.getInstance().getDbUtils().findFirst(Selector.from(XcbaDict.class).where("BH", "=", bh));
        return queryDictByParentId (dict.getId () );
    }
}
