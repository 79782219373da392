/*
 * Reads the locally stored fast-record configuration through AppContext's getDbUtils and turns it
 * into bean lists. The tables are case causes (TKJBLAy), types (TKJBLLx), gather items (TKJBLCjx)
 * with their answers (TKJBLCjxDa), document templates (TKJBLWdmb) and a personal menu (TKJBLUser).
 * getMainMenus and getSystemMenus split the enabled case causes into what the user shows and what
 * they can still add. saveUserMenus rewrites the personal menu that both of them read. The clear
 * and saveOrUpdate methods fill the tables one table at a time. Flags are stored as the text "1"
 * and "0".
 */
package cn.com.taltenia.fdbl.db.tableutil;

import cn.com.taltenia.fdbl.bean.FastRecordAnswerBean;
import cn.com.taltenia.fdbl.bean.FastRecordGatherBean;
import cn.com.taltenia.fdbl.bean.FastRecordLxBean;
import cn.com.taltenia.fdbl.bean.FastRecordMenuBean;
import cn.com.taltenia.fdbl.bean.FastRecordWdmbBean;
import cn.com.taltenia.fdbl.db.table.TKJBLAy;
import cn.com.taltenia.fdbl.db.table.TKJBLCjx;
import cn.com.taltenia.fdbl.db.table.TKJBLCjxDa;
import cn.com.taltenia.fdbl.db.table.TKJBLLx;
import cn.com.taltenia.fdbl.db.table.TKJBLUser;
import cn.com.taltenia.fdbl.db.table.TKJBLWdmb;
import cn.com.taltenia.fdbl.enums.GatherTypeEnum;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class TKJBLUtils {

	/**
	 * Flag columns are text and are compared with equals, so any value other than "1" or "0", null
	 * included, is neither true nor false here.
	 */
	private static final String TRUE = "1";
	private static final String FALSE = "0";
	
	/**
	 * 构建类型
	 * @throws DbException 
	 */
	private static void buildCjxData(List<TKJBLCjx> list,List<FastRecordGatherBean> gathers) throws DbException{
		for(TKJBLCjx item:list){
			FastRecordGatherBean gather = new FastRecordGatherBean();
			gather.setId(item.getID());
			gather.setName(item.getNAME());
			gather.setShortName(item.getSHORT_NAME());
			gather.setHint(item.getHINT());
			gather.setType(item.getCJX_XS());
			
			if(GatherTypeEnum.SELECT.getValue().equals(item.getCJX_XS())
					|| GatherTypeEnum.SWITCH.getValue().equals(item.getCJX_XS())
					|| GatherTypeEnum.SINGLE_TEXT.getValue().equals(item.getCJX_XS())
					|| GatherTypeEnum.MUTI_TEXT.getValue().equals(item.getCJX_XS())){
				List<TKJBLCjxDa> cjxDas = AppContext.getInstance()
					.getDbUtils()
					.findAll(Selector.from(TKJBLCjxDa.class)
							.where("CJX_ID","=",item.getID())
							.orderBy("SORT"));
			
				List<FastRecordAnswerBean> answers =  new ArrayList<FastRecordAnswerBean>();
				for(TKJBLCjxDa cjxDa:cjxDas){
					FastRecordAnswerBean answer = new FastRecordAnswerBean();
					answer.setId(cjxDa.getID());
					answer.setKeyName(cjxDa.getKEY_NAME());
					answer.setKeyValue(cjxDa.getKEY_VALUE());
					answer.setIsDefault(cjxDa.getIS_DEFAULT());
					
					answers.add(answer);
				}
				gather.setItems(answers);
			}
			gathers.add(gather);
		}
	}
	
	/**
	 * 清空案由
	 * @throws DbException
	 */
	public static void deleteAllKJBLAy() throws DbException{
		// Each clear method empties a single table. Clearing gather items leaves their answers in
		// place until deleteAllKJBLCjxDa is also called.
		AppContext.getInstance().getDbUtils().deleteAll(TKJBLAy.class);
	}
	
	/**
	 * 清空采集项
	 * @throws DbException
	 */
	public static void deleteAllKJBLCjx() throws DbException{
		AppContext.getInstance().getDbUtils().deleteAll(TKJBLCjx.class);
	}
	
	/**
	 * 清空采集项答案
	 * @throws DbException
	 */
	public static void deleteAllKJBLCjxDa() throws DbException{
		AppContext.getInstance().getDbUtils().deleteAll(TKJBLCjxDa.class);
	}
	
	/**
	 * 清空类型
	 * @throws DbException
	 */
	public static void deleteAllKJBLLx() throws DbException{
		AppContext.getInstance().getDbUtils().deleteAll(TKJBLLx.class);
	}
	
	/**
	 * 清空文档模板
	 *  @throws DbException
	 */
	public static void deleteAllKJBLMb() throws DbException{
		AppContext.getInstance().getDbUtils().deleteAll(TKJBLWdmb.class);
	}
	
	/**
	 * 根据案由id获取采集项及答案
	 * @param ayid
	 * @throws DbException
	 */
	public static List<FastRecordGatherBean> getAyGathers(String ayid) throws DbException{
		List<FastRecordGatherBean> gathers = new ArrayList<FastRecordGatherBean>();
		// Gather items are tied to a case cause through their LXDX_ID column.
		List<TKJBLCjx> cjxList = AppContext.getInstance()
			.getDbUtils()
			.findAll(Selector.from(TKJBLCjx.class)
					.where("LXDX_ID","=",ayid)
					.orderBy("SORT"));
		
		// 构建类型
		buildCjxData(cjxList,gathers);
	
		return gathers;
	}
	
	/**
	 * 查询公用采集项
	 * @throws DbException
	 */
	public static List<FastRecordGatherBean> getCommonGathers() throws DbException{
		List<FastRecordGatherBean> gathers = new ArrayList<FastRecordGatherBean>();
		// Shared items are those flagged IS_COMMON = "1", whatever case cause they belong to.
		List<TKJBLCjx> cjxList = AppContext.getInstance()
			.getDbUtils()
			.findAll(Selector.from(TKJBLCjx.class)
					.where("IS_COMMON","=",TRUE)
					.orderBy("SORT"));
		
		buildCjxData(cjxList,gathers);
		return gathers;
	}
	
	/**
	 * 获得下载路径
	 * @param fid
	 */
	private static String getDownLoadUrl(String fid){
		// An empty or missing file id gives "" rather than a bare prefix.
		if(StringUtils.isEmpty(fid)){
			return "";
		}
		
		// The prefix and "fid=" are joined with no separator added, so the prefix from getBatUrl
		// must already end where a query parameter can follow.
		return SupervisionPrefs.getBatUrl()
				+"fid="+fid;
	}
	
	/**
	 * 获取顶部菜单
	 * @throws DbException 
	 */
	public static List<FastRecordMenuBean> getMainMenus() throws DbException {
		List<FastRecordMenuBean> beans = new ArrayList<FastRecordMenuBean>();
		List<TKJBLUser> users = AppContext.getInstance().getDbUtils().findAll(Selector.from(TKJBLUser.class).orderBy("SORT"));
		
		// An empty personal menu falls back to the case causes that are both enabled and default.
		// Otherwise the personal rows are used, in their SORT order.
		if(users ==null || users.size()==0){
			// 从案由表中读取数据
			List<TKJBLAy> ays = AppContext.getInstance()
				.getDbUtils()
				.findAll(Selector.from(TKJBLAy.class)
						.where("IS_ENABLED","=",TRUE)
						.and("IS_DEFAULT","=",TRUE)
						.orderBy("SORT"));
			for(TKJBLAy item:ays){
				FastRecordMenuBean bean = new FastRecordMenuBean();
				bean.setAyid(item.getID());
				bean.setAybh(item.getAYBH());
				bean.setAymc(item.getAYMC());
				bean.setAymcFull(item.getAYMC_FULL());
				bean.setAytpUrl(getDownLoadUrl(item.getAYTP_ID()));
				bean.setSort(item.getSORT());
				bean.setIsUse(TRUE);
				
				beans.add(bean);
			}
		}else{
			// 从个人表里读取数据
			for(TKJBLUser item:users){
				FastRecordMenuBean bean = new FastRecordMenuBean();
				// One lookup runs per personal row. A row whose case cause is missing or not
				// enabled is skipped, so the result can be shorter than the personal table.
				TKJBLAy ay = AppContext.getInstance().getDbUtils().findById(TKJBLAy.class, item.getAyId());
				if(ay ==null || !TRUE.equals(ay.getIS_ENABLED())){
					continue;
				}
				bean.setId(item.getId());
				bean.setAyid(item.getAyId());
				bean.setAybh(ay.getAYBH());
				bean.setAymc(ay.getAYMC());
				bean.setAymcFull(ay.getAYMC_FULL());
				bean.setAytpUrl(getDownLoadUrl(ay.getAYTP_ID()));
				// The sort value comes from the personal row, not the case cause, so the order
				// saved by saveUserMenus is kept.
				bean.setSort(item.getSort());
				bean.setIsUse(TRUE);
				
				beans.add(bean);
			}
		}
		return beans;
	}
	
	/**
	 * 根据案由类型获得类型数据
	 * @throws DbException 
	 */
	public static List<FastRecordLxBean> getQuickRecordlx(String ayid,String aybh) throws DbException {
		List<FastRecordLxBean> lxs = new ArrayList<FastRecordLxBean>();
		List<TKJBLLx> kjbllxs = AppContext.getInstance()
				.getDbUtils()
				.findAll(Selector.from(TKJBLLx.class)
						.where("AY_ID","=",ayid)
						.orderBy("SORT"));
		
		for(TKJBLLx item:kjbllxs){
			FastRecordLxBean bean = new FastRecordLxBean();
			bean.setLxid(item.getID());
			bean.setAybh(aybh);
			// The code is the two numbers joined with no separator, and the name uses "-": type
			// names "A" and "B" give "A-B". A null part becomes the text "null".
			bean.setKjblbh(item.getBLLX_BH()+item.getXWDX_BH());
			bean.setMc(item.getBLLX_MC()+"-"+item.getXWDX_MC());
			lxs.add(bean);
		}
		
		return lxs;
	}
	
	/**
	 * 获取菜单数据
	 * @throws DbException 
	 */
	public static List<FastRecordMenuBean> getSystemMenus() throws DbException {
		List<FastRecordMenuBean> beans = new ArrayList<FastRecordMenuBean>();
		List<TKJBLAy> ays = AppContext.getInstance()
				.getDbUtils()
				.findAll(Selector.from(TKJBLAy.class)
						.where("IS_ENABLED","=",TRUE)
						.orderBy("SORT"));
		// The personal table is counted once, before the loop, to choose which rule below applies.
		long count = AppContext.getInstance().getDbUtils().count(TKJBLUser.class);
		for(TKJBLAy item:ays){
			FastRecordMenuBean bean = new FastRecordMenuBean();
			bean.setAyid(item.getID());
			bean.setAybh(item.getAYBH());
			bean.setAymc(item.getAYMC());
			bean.setAymcFull(item.getAYMC_FULL());
			bean.setAytpUrl(getDownLoadUrl(item.getAYTP_ID()));
			bean.setSort(item.getSORT());
			bean.setIsUse(FALSE);
			
			// With a personal menu, a cause is offered only if no personal row points to it.
			// Without one, only causes with IS_DEFAULT = "0" are offered, since getMainMenus
			// already shows the "1" ones. A cause with any other IS_DEFAULT value appears in
			// neither list.
			if(count >0){
				TKJBLUser user = AppContext.getInstance().getDbUtils().findFirst(Selector.from(TKJBLUser.class).where("AY_ID","=",item.getID()));
				if(user==null){
					beans.add(bean);
				}
			}else{
				if(FALSE.equals(item.getIS_DEFAULT())){
					beans.add(bean);
				}
			}
		}
		return beans;
	}
	
	/**
	 * 根据类型id查询所属模板数据
	 * @param lxid
	 * @throws DbException 
	 */
	public static List<FastRecordWdmbBean> getWdmb(String lxid) throws DbException {
		List<FastRecordWdmbBean> wdmbs = new ArrayList<FastRecordWdmbBean>();
		List<TKJBLWdmb> mbs = AppContext.getInstance()
				.getDbUtils()
				.findAll(Selector.from(TKJBLWdmb.class)
						.where("LXDX_ID","=",lxid)
						.orderBy("SORT"));
		
		// Only the two template columns are copied; the id, LXDX_ID and SORT stay out of the bean.
		for(TKJBLWdmb mb:mbs){
			FastRecordWdmbBean bean = new FastRecordWdmbBean();
			bean.setWhMb(mb.getWH_MB());
			bean.setHdMb(mb.getHD_MB());
			wdmbs.add(bean);
		}
		 
		return wdmbs;
	}
	
	/**
	 * 保存网修数据
	 * @param ay
	 */
	public static void saveOrUpdate(TKJBLAy ay) throws DbException{
		// Each overload stores one row, inserting it or replacing the row with the same id.
		AppContext.getInstance().getDbUtils().saveOrUpdate(ay);	
	}
	public static void saveOrUpdate(TKJBLLx lx) throws DbException{
		AppContext.getInstance().getDbUtils().saveOrUpdate(lx);	
	}
	public static void saveOrUpdate(TKJBLWdmb wdmb) throws DbException{
		AppContext.getInstance().getDbUtils().saveOrUpdate(wdmb);	
	}
	public static void saveOrUpdate(TKJBLCjx cjx) throws DbException{
		AppContext.getInstance().getDbUtils().saveOrUpdate(cjx);		
	}
	public static void saveOrUpdate(TKJBLCjxDa cjxda) throws DbException{
		AppContext.getInstance().getDbUtils().saveOrUpdate(cjxda);		
	}

	/**
	 * 保存个人菜单
	 * @param menuBeans
	 * @throws DbException 
	 */
	public static void saveUserMenus(List<FastRecordMenuBean> menuBeans) throws DbException {
		// The whole personal menu is removed before the new rows are written, with no transaction.
		// A failure partway leaves only the rows saved so far.
		AppContext.getInstance().getDbUtils().deleteAll(TKJBLUser.class);
		for(FastRecordMenuBean bean:menuBeans){
			TKJBLUser user = new TKJBLUser();
			// Every row gets a freshly generated id, so ids from earlier saves are not kept.
			user.setId(StringUtils.generateId());
			user.setAyId(bean.getAyid());
			// SORT is the bean's position padded to four digits, so index 3 becomes "0003" and
			// text order matches list order for up to 10000 entries. indexOf returns the first
			// equal element, so a repeated bean gets the same number twice.
			user.setSort(String.format("%04d", menuBeans.indexOf(bean)));
			
			AppContext.getInstance().getDbUtils().saveOrUpdate(user);
		}
	}
	
	
	
}
