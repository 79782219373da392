/*
 * Static helpers that read and write dictionary tables through the single DbUtils instance held by
 * AppContext. Most methods are direct lookups by primary key, or exact matches on the MC column.
 * Others list a whole table in a fixed column order, or search DMAyDB by keyword with an optional
 * FL filter. getPrintConfig is the only method that catches DbException. It turns a DMWsSzDB row
 * into a PrintConfigBean, converting text flags to booleans. The other methods pass database
 * errors on to the caller.
 */
package cn.com.taltenia.fdbl.db;

import cn.com.taltenia.fdbl.bean.PrintConfigBean;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.StringUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 字典数据操作封装类
 */
public class DMDBUtils {

	/**
	 *  删除所有的案由字典
	 */
	public static void deleteAllAyDm() throws DbException {
		// Removes every DMAyDB row in one call. Nothing is kept, so a reload has to save the new
		// rows afterwards with saveOrUpdate.
		AppContext.getInstance().getDbUtils().deleteAll(DMAyDB.class);
	}

	/**
	 *  根据编号查询案由字典
	 *
	 * @param id 案由编号
	 * @return DMAyDB
	 */
	public static DMAyDB findAyById(String id) throws DbException {
		// Primary-key lookup through DbUtils.findById. It gives null when no row has this id.
		return AppContext.getInstance().getDbUtils().findById(DMAyDB.class, id);
	}

	/**
	 *  根据编号查询字典
	 *
	 * @param id 字典编号
	 * @return DMDyDB
	 */
	public static DMDyDB findDyById(String id) throws DbException {
		return AppContext.getInstance().getDbUtils().findById(DMDyDB.class, id);
	}

	/**
	 *  根据编号查询民族字典
	 *
	 * @param id 字典编号
	 */
	public static DMMzDB findMzById(String id) throws DbException {
		return AppContext.getInstance().getDbUtils().findById(DMMzDB.class, id);
	}

	/**
	 *  根据名称查询民族字典
	 *
	 * @param mc 字典名称
	 */
	public static DMMzDB findMzByMc(String mc) throws DbException {
		// MC is compared with "=", so it must match exactly. findFirst keeps only the first
		// matching row, so duplicate names yield a single entry in whatever order the database
		// returns.
		DMMzDB db = AppContext.getInstance().getDbUtils().findFirst(Selector.from(DMMzDB.class).where("MC","=",mc));
		return db;
	}

	/**
	 *  根据编号查询文化程度字典
	 *
	 * @param id 字典编号
	 */
	public static DMWhcdDB findWhcdById(String id) throws DbException {
		return AppContext.getInstance().getDbUtils().findById(DMWhcdDB.class, id);
	}

	/**
	 *  根据编号查询文书设置
	 *
	 * @param fl 字典编号
	 * @return DMWsSzDB
	 */
	public static DMWsSzDB findWsSzById(String fl) throws DbException {
        return AppContext.getInstance().getDbUtils().findById(DMWsSzDB.class, fl);
	}

	/**
	 * 根据编号查询证件类型字典
	 *
	 * @param id 字典编号
	 */
	public static DMZjlxDB findZjlxById(String id) throws DbException {
		return AppContext.getInstance().getDbUtils().findById(DMZjlxDB.class, id);
	}

    /**
     * 根据名称查询证件类型字典
     *
     * @param mc 字典名称
     */
    public static DMZjlxDB findZjlxByMc(String mc) throws DbException {
        // Same exact-name lookup as findMzByMc, applied to the DMZjlxDB table.
        DMZjlxDB db = AppContext.getInstance().getDbUtils().findFirst(Selector.from(DMZjlxDB.class).where("MC","=",mc));
        return db;
    }

    /**
     *  获取打印设置
     *
     * @param fl 字典编号
     * @return PrintConfigBean
     */
    public static PrintConfigBean getPrintConfig(String fl) {
	    // The bean is created before the lookup, so callers never get null. When no row exists for
	    // fl, or the query throws, it comes back with whatever defaults PrintConfigBean sets.
	    PrintConfigBean bean = new PrintConfigBean();
        try {
            DMWsSzDB db = DMDBUtils.findWsSzById(fl);
            if (db != null) {
                bean.setBh(db.getBh());
                bean.setFontName(db.getFontName());
                bean.setFontSize(db.getFontSize());
                bean.setLanguage(db.getLanguage());
                bean.setDeleteLine(db.getDeleteLine());
                // Flags are stored as text, and only the exact string "1" becomes true. So "0",
                // "true" or null all give false.
                bean.setBiluTime("1".equals(db.getBiluTime()));
                bean.setMkName("1".equals(db.getMkName()));
                bean.setMjUnit("1".equals(db.getMjUnit()));
                bean.setQrcode("1".equals(db.getQrcode()));
            }
        } catch (DbException e) {
            // The error is only printed, not rethrown, so a failed read looks the same to the
            // caller as a missing row.
            e.printStackTrace();
        }
        return bean;
    }

	/**
	 *  查询所有民族字典
	 */
	public static List<DMMzDB> queryAllMz() throws DbException {
		Selector sel = Selector.from(DMMzDB.class);
		sel.orderBy("BH");
		return AppContext.getInstance().getDbUtils().findAll(sel);
	}

	/**
	 *  查询所有文化程度字典
	 */
	public static List<DMWhcdDB> queryAllWhcd() throws DbException {
		Selector sel = Selector.from(DMWhcdDB.class);
		// Unlike the other dictionary lists, this one is ordered by XH rather than BH.
		sel.orderBy("XH");
		return AppContext.getInstance().getDbUtils().findAll(sel);
	}

	/**
	 * 查询所有证件类型字典
	 */
	public static List<DMZjlxDB> queryAllZjlx() throws DbException {
		Selector sel = Selector.from(DMZjlxDB.class);
		sel.orderBy("BH");
		return AppContext.getInstance().getDbUtils().findAll(sel);
	}

	/**
	 *  根据案由名称或拼音查询案由字典
	 *
	 * @param keyWord 案由名称
	 * @return List<DMAyDB>
	 */
	public static List<DMAyDB> queryAyByMcAndFl(String keyWord, String fl) throws DbException {
		Selector sel = Selector.from(DMAyDB.class);
		// This condition is true for every row, so each optional filter below can be appended with
		// and() whether or not one came before. With both arguments empty, the whole table is
		// returned ordered by BH.
		sel.where("'1'", "=", "1");
		if(StringUtils.isNotEmpty(keyWord)) {
			// The keyword is matched as a substring of either MC or PY. Both tests go in one
			// WhereBuilder, so the OR is scoped to this filter and does not loosen the FL
			// condition. Example: keyWord "ab" matches MC "xaby" or PY "abc". The keyword is
			// inserted unchanged, so % or _ in it act as LIKE wildcards.
			sel.and(WhereBuilder.b("MC", "like", "%" + keyWord + "%")
					.or("PY", "like", "%" + keyWord + "%"));
		}
		if(StringUtils.isNotEmpty(fl)) {
			sel.and("FL", "=", fl);
		}
		sel.orderBy("BH");
		return AppContext.getInstance().getDbUtils().findAll(sel);
	}

	/**
	 *  根据案由名称或拼音查询案由字典
	 *
	 * @param keyWord 案由名称
	 * @return List<DMAyDB>
	 */
	public static List<DMAyDB> queryAyByMcAndNotEqFl(String keyWord, String notEqFl) throws DbException {
        Selector sel = Selector.from(DMAyDB.class);
        sel.where("'1'", "=", "1");
        if(StringUtils.isNotEmpty(keyWord)) {
            sel.and(WhereBuilder.b("MC", "like", "%" + keyWord + "%")
                    .or("PY", "like", "%" + keyWord + "%"));
        }
        if(StringUtils.isNotEmpty(notEqFl)) {
            // Same search as queryAyByMcAndFl, except that FL excludes one value instead of
            // requiring it.
            sel.and("FL", "!=", notEqFl);
        }
        sel.orderBy("BH");
        return AppContext.getInstance().getDbUtils().findAll(sel);
    }

	/**
	 *  根据PH字段查询字典
	 *
	 * @param ph PH字段值
	 * @return List<DMDyDB>
	 */
	public static List<DMDyDB> queryDyByPh(String ph) throws DbException {
		Selector sel = Selector.from(DMDyDB.class);
		// Returns every DMDyDB row whose PH equals ph exactly, sorted by BH.
		sel.where("PH", "=", ph);
		sel.orderBy("BH");
		return AppContext.getInstance().getDbUtils().findAll(sel);
	}

	/**
	 *  保存或更新案由
	 *
	 * @param db [DMAyDB]
	 */
	public static void saveOrUpdate(DMAyDB db) throws DbException {
		// DbUtils.saveOrUpdate inserts when no row has the entity's id, and updates that row
		// otherwise.
		AppContext.getInstance().getDbUtils().saveOrUpdate(db);
	}

    /**
     *  保存或更新文书设置
     *
     * @param db [DMWsSzDB]
     */
    public static void saveOrUpdate(DMWsSzDB db) throws DbException {
        AppContext.getInstance().getDbUtils().saveOrUpdate(db);
    }

}
