/*
 * Static helpers over the TNoticeDB table through AppContext's getDbManager: clear every notice,
 * find one by id, list all of them in no set order, and save one.
 */
package cn.com.taltenia.fdbl.db;

import cn.com.taltenia.fdbl.system.AppContext;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TNoticeDBUtils {

	/**
	 * 删除所有公告
	 * @throws DbException
	 */
	public static void deleteAll() throws DbException{
		// This removes every row of the table at once, with no filter.
		AppContext.getInstance()
				.getDbManager()
				.deleteAll(TNoticeDB.class);
	}
	
	/**
	 * 根据公告ID查询公告
	 * @param id
	 * @throws DbException 
	 */
	public static TNoticeDB findById(String id) throws DbException {
		// The result is null when no notice has this id.
		return (TNoticeDB) AppContext.getInstance().getDbManager().findById(TNoticeDB.class, id);
	}

	/**
	 * 查询全部公告
	 * @throws DbException
	 */
	public static List<TNoticeDB> queryAll() throws DbException {
		// No orderBy is given, so the row order is whatever the database returns.
		return AppContext.getInstance().getDbManager().findAll(Selector.from(TNoticeDB.class));	
	}
	
	/**
	 * 保存公告
	 * @param tNoticeDB
	 * @throws DbException
	 */
	public static void saveOrUpdate(TNoticeDB tNoticeDB) throws DbException{
		AppContext.getInstance().getDbManager().saveOrUpdate(tNoticeDB);	
	}
}
