/*
 * Static helpers over the TSPXW table through the AppContext database handle. countAll and
 * queryByPage limit rows to the current user by matching CREATE_USERID to the user id from
 * SupervisionPrefs. queryAll, queryById, queryIdCount, delete and deleteById apply no user filter.
 * Because countAll and queryByPage share the same filter, a page total worked out from countAll
 * fits the rows queryByPage can return.
 */
package cn.com.taltenia.fdbl.db.tableutil;

import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.db.table.spxw.TSPXW;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TSPXWDBUtils {
    public static void saveOrUpdate(TSPXW tspxw)throws DbException{
        AppContext.getInstance().getDbUtils().saveOrUpdate(tspxw);
    }

    public static List<TSPXW> queryAll()throws DbException{
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(TSPXW.class).orderBy("id"));
    }

    public static TSPXW queryById(String id)throws DbException{
        // Matches on the ID column instead of a primary-key lookup and returns the first hit, or
        // null.
        return AppContext.getInstance().getDbUtils().findFirst ( Selector.from ( TSPXW.class ).where("ID","=",id));
    }

    public static void delete()throws DbException{
        AppContext.getInstance().getDbUtils().deleteAll(TSPXW.class);
    }

    /**
     * Counts only the current user's rows. A DbException is printed and reported as 0, the same
     * result as an empty table.
     */
    public static int countAll() {
        try {
            UserInfoBean userInfoBean = SupervisionPrefs.getUserInfo ();
            long count = AppContext.getInstance().getDbUtils().count(Selector.from(TSPXW.class).where("CREATE_USERID","=",userInfoBean.getUserId()));
            return (int)count;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the current user's rows, newest BLKSSJ first, in zero-based pages: pageIndex 1 with
     * pageSize 20 skips 20 rows and returns rows 21 to 40.
     */
    public static List<TSPXW> queryByPage(int pageIndex, int pageSize) throws DbException {
        UserInfoBean userInfoBean = SupervisionPrefs.getUserInfo ();
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(TSPXW.class).where("CREATE_USERID","=",userInfoBean.getUserId()).orderBy("BLKSSJ",true).limit(pageSize).offset(pageSize * pageIndex));
    }

    public static void deleteById( String id) throws DbException {
         AppContext.getInstance().getDbUtils().deleteById(TSPXW.class,id);
    }

    /**
     * Returns how many rows hold this ID value, so 0 means none and a number above 1 means the
     * value repeats.
     */
    public static int queryIdCount(String id)throws DbException{
        long idCount = AppContext.getInstance().getDbUtils().count(Selector.from(TSPXW.class).where("ID", "=", id));
        return (int)idCount;
    }
}
