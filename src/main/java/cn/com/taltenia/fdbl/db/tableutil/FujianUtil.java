/*
 * Saves or looks up DBFuJianDB rows by primary key through the shared DbUtils from AppContext,
 * passing any DbException to the caller.
 */
package cn.com.taltenia.fdbl.db.tableutil;

import cn.com.taltenia.fdbl.db.table.DBFuJianDB;
import cn.com.taltenia.fdbl.system.AppContext;

import com.lidroid.xutils.exception.DbException;

public class FujianUtil{

    public static void saveOrUpdate(DBFuJianDB dbFuJianDB) throws DbException {
        AppContext.getInstance().getDbUtils().saveOrUpdate(dbFuJianDB);
    }
    /**
     * Id查询附件表
     */
    public static DBFuJianDB findById(String id) throws DbException {
        return AppContext.getInstance().getDbUtils().findById(DBFuJianDB.class, id);
    }


}
