/*
 * Static helpers over the TMessageDB table through AppContext's getDbManager: list all messages,
 * save one, find one by id, and mark every stored message as read.
 */
package cn.com.taltenia.fdbl.db;

import cn.com.taltenia.fdbl.system.AppContext;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TMessageDBUtils {

	/**
	 * 查询全部信息
	 * @throws DbException
	 */
	public static List<TMessageDB> queryAll() throws DbException{		
		// true sorts descending, so the latest BEGIN_TIME comes first.
		return  AppContext.getInstance().getDbManager()
				.findAll(Selector.from(TMessageDB.class)
						.orderBy("BEGIN_TIME",true));
	}
	
	/**
	 * 保存或者更新
	 * @param messageDB
	 * @throws DbException
	 */
	public static void saveOrUpdate(TMessageDB messageDB) throws DbException{
		AppContext.getInstance().getDbManager().saveOrUpdate(messageDB);
	}
	
	/**
	 * 根据ID查询信息
	 * @param id
	 * @throws DbException 
	 */
	public static TMessageDB findById(String id) throws DbException{
		return (TMessageDB)AppContext.getInstance().getDbManager()
				.findById(TMessageDB.class,id);
	}
	
	/**
	 * 将本地的读取状态改为“已读”
	 * 
	 */
	public static void updateReadStatus(){
		// Each row is loaded, set to read status "1" and saved one at a time. An error stops the
		// loop, leaves rows already saved as read, and is only printed, never thrown to the
		// caller.
		try {
			List<TMessageDB> mDbs=AppContext.getInstance()
					.getDbManager()
					.findAll(Selector.from(TMessageDB.class));
			
			for(TMessageDB mDB:mDbs){
				mDB.setReadStatus("1");
				AppContext.getInstance().getDbManager().saveOrUpdate(mDB);
			}			
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
}
