/*
 * Static helpers over cached WsFile rows through the AppContext database handle. queryAll and
 * queryByKey limit rows to the current user through CREATEUSER, while queryByKeyNotMore and
 * queryById do not. Both paged queries count cpage from one. They filter by WENSHU_ID when an id
 * is given and by a CREATETIME range only when both bounds are given.
 */
package cn.com.taltenia.fdbl.db.tableutil;

import android.text.TextUtils;

import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.bean.xcba.WsFile;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 文书缓存工具类
 */
public class TWsfileDBUtils {
    public static void saveOrUpdate(WsFile wsFile) throws DbException {
        AppContext.getInstance().getDbUtils().saveOrUpdate(wsFile);
    }

    public static void deleteXcbaWs() throws DbException {
        // Removes every WsFile row for all users.
        AppContext.getInstance().getDbUtils().deleteAll(WsFile.class);
    }

    /**
     * Returns every cached file created by the current user, with no ordering.
     */
    public static List<WsFile> queryAll() throws DbException {
        Selector selector = Selector.from(WsFile.class);
        UserInfoBean userInfoBean = SupervisionPrefs.getUserInfo();
        String userID = userInfoBean.getUserId();
        selector.where("CREATEUSER","=",userID);
        return AppContext.getInstance().getDbUtils().findAll(selector);
    }
    public static WsFile queryById(String id) throws DbException {
        return AppContext.getInstance().getDbUtils().findFirst ( Selector.from ( WsFile.class ).where("ID","=",id));
    }
    /**
     * Returns the current user's files in pages, newest CREATETIME first.
     */
    public static List<WsFile> queryByKey(String id,String starttime,String endtime, int psize, int cpage) throws DbException {
        Selector selector = Selector.from(WsFile.class);
        // A non-empty id matches only that WENSHU_ID. Otherwise a != null condition on WENSHU_ID
        // becomes the base condition, so the and() calls below have a condition to join to.
        if (!TextUtils.isEmpty(id)) {
            selector.where("WENSHU_ID", "=", id);
        }else {
            selector.where("WENSHU_ID","!=",null);
        }
        selector.orderBy("CREATETIME",true);
        selector.and("CREATEUSER",  "=", SupervisionPrefs.getUserInfo ().getUserId ());
        // The time range is applied only when both bounds are non-empty; if only one bound is
        // given, no time filter is used.
        if (!TextUtils.isEmpty(starttime)&&!TextUtils.isEmpty(endtime)) {
            selector.and("CREATETIME",  ">=", starttime);
            selector.and("CREATETIME",  "<=", endtime);
        }
        selector.limit(psize);
        // cpage counts from one: cpage 1 gives offset 0, and cpage 3 with psize 10 skips 20 rows.
        // cpage 0 gives an offset of -psize.
        selector.offset ( psize*(cpage-1));
        return AppContext.getInstance().getDbUtils().findAll(selector);

    }
    /**
     * Uses the same id and time filters and one-based paging as queryByKey, but with no CREATEUSER
     * filter and no ordering, so rows of every user come back in no set order.
     */
    public static List<WsFile> queryByKeyNotMore(String id,String starttime,String endtime, int psize, int cpage) throws DbException {
        Selector selector = Selector.from(WsFile.class);
        if (!TextUtils.isEmpty(id)) {
            selector.where("WENSHU_ID", "=", id);
        }else {
            selector.where("WENSHU_ID","!=",null);
        }
        if (!TextUtils.isEmpty(starttime)&&!TextUtils.isEmpty(endtime)) {
            selector.and("CREATETIME",  ">=", starttime);
            selector.and("CREATETIME",  "<=", endtime);
        }
        selector.limit(psize);
        selector.offset ( psize*(cpage-1));
        return AppContext.getInstance().getDbUtils().findAll(selector);

    }

    /**
     * Deletes by primary key, then with a WHERE on the ID column, then by primary key again. A
     * DbException at any step stops the steps after it.
     */
    public static void deleteById(String id) throws DbException {
        AppContext.getInstance().getDbUtils().deleteById ( WsFile.class, id );
        AppContext.getInstance().getDbUtils().delete(WsFile.class, WhereBuilder.b ( "ID", "=", id ));
        AppContext.getInstance().getDbUtils().deleteById ( WsFile.class, id );
    }
}
