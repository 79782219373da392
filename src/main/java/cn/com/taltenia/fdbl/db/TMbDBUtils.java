/*
 * Static helpers that read and write templates, each held as an info row (TMbXxDB) and a content
 * row (TMbNrDB), through AppContext's getDbManager. The search methods share one filter: a name
 * matched by substring or exactly, and a type code whose first ten characters are split across
 * TYPE_ID and XWDXLX. List results are sorted by MODIFY_TIME, newest first, and are either paged
 * by page and size or read from an offset. Deleting and saving always touch both rows, info first
 * and content second, as separate calls.
 */
package cn.com.taltenia.fdbl.db;

import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.StringUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TMbDBUtils {

	/**
	 * 求记录数
	 * @throws DbException 
	 */
	public static int countAll() throws DbException{
		// The long count is narrowed to int, so a count above Integer.MAX_VALUE would wrap.
		long count=AppContext.getInstance().getDbManager().count(TMbXxDB.class);
		return (int)count;
	}
	
	/**
	 * 根据模板名称和模板类型求记录数
	 * @param mbmc
	 * @param mblx
	 * @throws DbException
	 */
	public static int countAllByCondition(String mbmc,String mblx) throws DbException{
		Selector selector = Selector.from(TMbXxDB.class);
		// A constant is compared with itself so that the base condition matches every row, which
		// lets each optional filter below be added with and() whether or not any came before it.
		selector.where("'1'","=","1");
		
		if(StringUtils.isNotEmpty(mbmc)){
			// This is a substring match: "abc" finds "xabcx". Any % or _ inside mbmc also acts as
			// a wildcard.
			selector.and("NAME","like","%"+mbmc+"%");
		}
		
		if(StringUtils.isNotEmpty(mblx)){
			// mblx must hold at least 10 characters, or substring throws
			// StringIndexOutOfBoundsException. For "ABCDEFGHIJ", TYPE_ID gets "ABCDEF" and XWDXLX
			// gets "GHIJ"; characters after the tenth are ignored.
			selector.and("TYPE_ID","=",mblx.substring(0, 6));
			selector.and("XWDXLX", "=", mblx.substring(6, 10));
		}
		
		return (int) AppContext.getInstance().getDbManager().count(selector);
	}
	
	/**
	 * 根据模板ID来删除模板信息及模板试内容数据
	 * @param mbid
	 * @throws DbException
	 */
	public static void deleteById(String mbid) throws DbException{
		// The info row is deleted first. If finding or deleting the content row then throws, the
		// info row stays deleted.
		AppContext.getInstance()
			.getDbManager()
			.deleteById(TMbXxDB.class,mbid);
				
		// The content row is looked up first under the same id and then by its TEMPLATE_ID column.
		// If neither finds a row, only the info row is removed.
		TMbNrDB nr = AppContext.getInstance().getDbManager().findById(TMbNrDB.class,mbid);
		if(nr==null){
			nr = (TMbNrDB) AppContext.getInstance()
					.getDbManager()
					.findFirst(Selector.from(TMbNrDB.class)
							.where("TEMPLATE_ID","=",mbid));
		}
		
		if(nr!=null){
			AppContext.getInstance().getDbManager().delete(nr);
		}
	}
	
	/**
	 * 根据模板ID查找相应模板信息
	 * @param mbid
	 * @throws DbException
	 */
	public static TMbXxDB findMbById(String mbid) throws DbException{
		// The result is null when no info row has this id.
		return (TMbXxDB) AppContext.getInstance().getDbManager().findById(TMbXxDB.class, mbid);
	}
	
	/**
	 * 根据模板名称和模板类型查找模板信息
	 * @param mbmc
	 * @param mblx
	 * @throws DbException
	 */
	public static TMbXxDB findMbByMcAndLx(String mbmc,String mblx) throws DbException{
		Selector selector = Selector.from(TMbXxDB.class);
		selector.where("'1'","=","1");
		
		if(StringUtils.isNotEmpty(mbmc)){
			selector.and("NAME","=",mbmc);
		}
		
		if(StringUtils.isNotEmpty(mblx)){
			selector.and("TYPE_ID","=",mblx.substring(0, 6));
			selector.and("XWDXLX", "=", mblx.substring(6, 10));
		}
		
		return (TMbXxDB) AppContext.getInstance().getDbManager().findFirst(selector);	
	}
	
	/**
	 * 根据模板ID查找相应模板内容
	 * @param mbid
	 * @throws DbException
	 */
	public static TMbNrDB findNrById(String mbid) throws DbException{
		// The lookup has two steps, as in deleteById: a content row keyed by the template id,
		// otherwise the first row whose TEMPLATE_ID equals it. The result is null if both miss.
		TMbNrDB nr = (TMbNrDB) AppContext.getInstance().getDbManager().findById(TMbNrDB.class, mbid);
		
		if(nr == null){
			nr = (TMbNrDB) AppContext.getInstance()
					.getDbManager()
					.findFirst(Selector.from(TMbNrDB.class)
							.where("TEMPLATE_ID","=",mbid));
		}
		
		return nr;
	}
	
	/**
	 * 验证有无此模板
	 * @param mbmc
	 * @param mblx
	 */
	public static boolean hasMbByMcAndLx(String mbmc,String mblx){
		Selector selector = Selector.from(TMbXxDB.class);
		selector.where("'1'","=","1");
		
		if(StringUtils.isNotEmpty(mbmc)){
			selector.and("NAME","=",mbmc);
		}
		
		if(StringUtils.isNotEmpty(mblx)){
			selector.and("TYPE_ID","=",mblx.substring(0, 6));
			selector.and("XWDXLX", "=", mblx.substring(6, 10));
		}
		
		try {
			return (TMbXxDB) AppContext.getInstance().getDbManager().findFirst(selector) !=null ? true : false;
		} catch (DbException e) {
			// A database error is only printed, so false can mean either that no template was
			// found or that the query failed.
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 根据模板名称和模板类型查询分页数据
	 * @param mbmc
	 * @param mblx
	 * @param page
	 * @throws DbException 
	 */
	public static List<TMbXxDB> queryByCondition(String mbmc, String mblx,int page,int size) throws DbException {
		Selector selector = Selector.from(TMbXxDB.class);
		selector.where("'1'","=","1");
		
		if(StringUtils.isNotEmpty(mbmc)){
			selector.and("NAME","like","%"+mbmc+"%");
		}
		
		if(StringUtils.isNotEmpty(mblx)){
			selector.and("TYPE_ID","=",mblx.substring(0, 6));
			selector.and("XWDXLX", "=", mblx.substring(6, 10));
		}
		
		// Passing true to orderBy sorts descending, so the most recently modified templates come
		// first.
		return AppContext.getInstance().getDbManager().findAll(selector.orderBy("MODIFY_TIME", true).limit(size).offset(page*size));	
	}

	/**
	 * 根据模板名称和模板类型查询不分页的数据
	 * @param mbmc
	 * @param mblx
	 * @param offset 第offset条数据开始
	 * @throws DbException 
	 */
	public static List<TMbXxDB> queryByConditionAndOffset(String mbmc, String mblx,int offset) throws DbException {
		Selector selector = Selector.from(TMbXxDB.class);
		selector.where("'1'","=","1");
		
		if(StringUtils.isNotEmpty(mbmc)){
			selector.and("NAME","like","%"+mbmc+"%");
		}
		
		if(StringUtils.isNotEmpty(mblx)){
			selector.and("TYPE_ID","=",mblx.substring(0, 6));
			selector.and("XWDXLX", "=", mblx.substring(6, 10));
		}
		
		// No limit is set here, only an offset applied to the same filtered, newest-first list.
		return AppContext.getInstance().getDbManager().findAll(selector.orderBy("MODIFY_TIME", true).offset(offset));	
	}	
	
	/**
	 * 根据模板类型和模板名称查询模板信息(不分页)
	 * @param mbmc 模板名称
	 * @param mblx 模板类型
	 * @throws DbException
	 */
	public static List<TMbXxDB> queryByMblxAndMc(String mbmc,String mblx) throws DbException{
		Selector selector = Selector.from(TMbXxDB.class);
		selector.where("'1'","=","1");
		
		if(StringUtils.isNotEmpty(mbmc)){
			selector.and("NAME","like","%"+mbmc+"%");
		}
		
		if(StringUtils.isNotEmpty(mblx)){
			selector.and("TYPE_ID","=",mblx.substring(0, 6));
			selector.and("XWDXLX", "=", mblx.substring(6, 10));
		}
		
		return AppContext.getInstance().getDbManager()
				.findAll(selector.orderBy("MODIFY_TIME", true));
	}
	
	/**
	 * 根据offSet查询分页数据
	 * @param offset
	 * @throws DbException 
	 */
	public static List<TMbXxDB> queryByOffset(int offset) throws DbException {
		// There is no filter, only the newest-first order and the offset.
		return AppContext.getInstance().getDbManager()
				.findAll(Selector.from(TMbXxDB.class).orderBy("MODIFY_TIME", true).offset(offset));	
	}
	
	/**
	 * 根据分页为来查询分页数据
	 * @param page
	 * @param size
	 * @throws DbException
	 */
	public static List<TMbXxDB> queryByPage(int page,int size) throws DbException {
		return AppContext.getInstance().getDbManager()
				.findAll(Selector.from(TMbXxDB.class).orderBy("MODIFY_TIME", true).limit(size).offset(page*size));	
	}
	
	/**
	 * 保存或更新模板
	 * @param mbxx
	 * @param mbnr
	 * @throws DbException
	 */
	public static void saveOrUpdate(TMbXxDB mbxx,TMbNrDB mbnr) throws DbException{
		// The two saves are separate calls. If saving mbnr throws, mbxx is already saved.
		AppContext.getInstance().getDbManager().saveOrUpdate(mbxx);
		AppContext.getInstance().getDbManager().saveOrUpdate(mbnr);
	}
}
