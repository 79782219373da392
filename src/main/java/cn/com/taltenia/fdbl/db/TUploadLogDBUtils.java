/*
 * Static helpers over upload-log rows, each fetching the shared DbUtils from the application
 * context and passing any DbException on to the caller. Only queryAll is limited to the current
 * user; the others act on the whole table.
 */
package cn.com.taltenia.fdbl.db;

import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.AppInfoUtil;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TUploadLogDBUtils {
	
	  /**
     * 查询当前用户的全部数据,按上传时间倒序
     * @throws DbException
     */
    public static List<TUploadLogDB> queryAll() throws DbException {
        DbUtils db = AppContext.getInstance().getDbUtils();
        // Keeps rows whose USER_ID equals the logged-in user's id, sorted descending on
        // UPLOAD_TIME because the flag is true.
        List<TUploadLogDB> dbUpload = db.findAll(Selector.from(TUploadLogDB.class)
        		.where("USER_ID", "=", AppInfoUtil.getUserInfo().getUserId())
        		.orderBy("UPLOAD_TIME",true));
        return dbUpload;
    }

    /**
     * 添加或更新表
     * @throws DbException
     */
    public static void saveOrUpdate(TUploadLogDB entity) throws DbException {
        DbUtils db = AppContext.getInstance().getDbUtils();
        // Inserts when no row has this key, otherwise updates that row.
        db.saveOrUpdate(entity);
    }
    
    /**
     * 按主键查询表里面的数据
     * @throws DbException
     */
    public static TUploadLogDB findById(String path) throws DbException{
    	  DbUtils db = AppContext.getInstance().getDbUtils();
    	  // Returns null when no row has this key.
    	  TUploadLogDB tt = db.findById(TUploadLogDB.class, path);
    	  return tt;
    }
    

    /**
     * 删除表里所有数据
     * @throws DbException
     */
    public static void deleteAll() throws DbException {
        DbUtils db = AppContext.getInstance().getDbUtils();
        // Removes every user's rows, not only the current user's.
        db.deleteAll(TUploadLogDB.class);
    }
}
