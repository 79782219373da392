/*
 * Static helpers that query code tables and a print-settings table through the shared xUtils
 * DbUtils held by AppContext. Lookups by id or by MC return the first matching row, or null when
 * there is none. List queries sort ascending by BH, or by XH for DMWhcdDB. The DMAyDB list queries
 * build a Selector from optional filters, then drop in memory each row whose BZ equals "0",
 * keeping the sorted order. getPrintConfig turns one settings row into a PrintConfigBean and
 * absorbs DbException; the other methods pass it on.
 */
package cn.com.taltenia.fdbl.db.tableutil;

import cn.com.taltenia.fdbl.bean.PrintConfigBean;
import cn.com.taltenia.fdbl.db.table.DMAyDB;
import cn.com.taltenia.fdbl.db.table.DMDyDB;
import cn.com.taltenia.fdbl.db.table.DMMzDB;
import cn.com.taltenia.fdbl.db.table.DMWhcdDB;
import cn.com.taltenia.fdbl.db.table.DMWsSzDB;
import cn.com.taltenia.fdbl.db.table.DMZjlxDB;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.StringUtils2;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class DMDBUtils {

    /**
     * findById looks up by primary key and gives null when no row has that id.
     */
    public static DMDyDB findDyById(String id) throws DbException {
        return AppContext.getInstance().getDbUtils().findById(DMDyDB.class, id);
    }

    public static List<DMDyDB> findDyAll() throws DbException {
        return AppContext.getInstance().getDbUtils().findAll(DMDyDB.class);
    }


    /**
     * No orderBy here, so when several rows share an MC, the one returned is whichever SQLite
     * yields first.
     */
    public static DMDyDB findDybhByMc(String mc) throws DbException {
        return AppContext.getInstance().getDbUtils().findFirst(Selector.from(DMDyDB.class).where("MC", "=", mc));

    }


    public static List<DMDyDB> queryDyByPh(String ph) throws DbException {
        // Exact match on PH, sorted ascending by BH.
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(DMDyDB.class).where("PH", "=", ph).orderBy("BH"));
    }


    //*****************文书设置****************************************************************************************//

    public static void saveOrUpdate(DMWsSzDB dmWsSzDB) throws DbException {
        // Inserts the row, or replaces the stored one with the same id.
        AppContext.getInstance().getDbUtils().saveOrUpdate(dmWsSzDB);
    }

    public static DMWsSzDB findWsSzById(String id) throws DbException {
        return AppContext.getInstance().getDbUtils().findById(DMWsSzDB.class, id);
    }

    /**
     * Never returns null. When no settings row has id wsbh, or the query throws, the caller gets a
     * bean left at its defaults.
     */
    public static PrintConfigBean getPrintConfig(String wsbh) {

        PrintConfigBean printConfigBean = new PrintConfigBean();
        try {
            DMWsSzDB dbFaDa = findWsSzById(wsbh);
            if (dbFaDa != null) {
                printConfigBean.setBh(dbFaDa.getBh());
                printConfigBean.setFontName(dbFaDa.getFontName());
                printConfigBean.setFontSize(dbFaDa.getFontSize());
                printConfigBean.setLanguage(dbFaDa.getLanguage());
                printConfigBean.setDeleteLine(dbFaDa.getDeleteLine());
                // Each flag is true only for the exact string "1": "0", "true", "" or null all
                // give false. Calling equals on the literal also keeps a null value from throwing.
                printConfigBean.setBiluTime("1".equals(dbFaDa.getBiluTime()) ? true : false);
                printConfigBean.setMkName("1".equals(dbFaDa.getMkName()) ? true : false);
                printConfigBean.setMjUnit("1".equals(dbFaDa.getMjUnit()) ? true : false);
                printConfigBean.setQrcode("1".equals(dbFaDa.getQrcode()) ? true : false);
                printConfigBean.setGongZhiRenYuan("1".equals(dbFaDa.getGzry()) ? true : false);
                printConfigBean.setCsType(dbFaDa.getCsType());
            }
        } catch (DbException e) {
            // The error is only printed, so callers cannot tell a failed query from a missing row.
            e.printStackTrace();
        }
        return printConfigBean;
    }


    //*****************证件类型****************************************************************************************//

    public static List<DMZjlxDB> queryAllZjlx() throws DbException {
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(DMZjlxDB.class).orderBy("BH"));

    }

    /**
     * 根据id 查询证件类型
     */
    public static DMZjlxDB findZjlxById(String id) throws DbException {
        return AppContext.getInstance().getDbUtils().findById(DMZjlxDB.class, id);
    }

    /**
     * 根据名称查询证件类型
     */
    public static DMZjlxDB findZjlxByMc(String mc) throws DbException {
        // First row whose MC equals mc exactly, or null.
        return AppContext.getInstance().getDbUtils().findFirst(Selector.from(DMZjlxDB.class).where("MC", "=", mc));

    }

    //*****************罪名代码****************************************************************************************//


    public static DMAyDB findAyById(String id) throws DbException {
        return AppContext.getInstance().getDbUtils().findById(DMAyDB.class, id);
    }

    /**
     * 保存一个案由
     */
    public static void saveOrUpdate(DMAyDB dmAyDB) throws DbException {
        AppContext.getInstance().getDbUtils().saveOrUpdate(dmAyDB);
    }

    public static void deleteAllAyDm() throws DbException {
        // Removes every row of the DMAyDB table; nothing here restores it.
        AppContext.getInstance().getDbUtils().deleteAll(DMAyDB.class);
    }

    /**
     * 根据案由名称模糊查询
     */
    public static List<DMAyDB> queryAyByMcAndFl(String ay, String fl) throws DbException {
        Selector selector = Selector.from(DMAyDB.class);
        // An always-true first condition (xUtils quotes the String value, giving '1' = '1'), so
        // later and() calls always have a where clause to join. With no filters, every row comes
        // back.
        selector.where("'1'", "=", "1");
        if (StringUtils2.isNotEmpty(ay)) {
            // WhereBuilder groups the OR in parentheses, so it cannot escape the AND. For ay =
            // "ab" this adds (MC LIKE '%ab%' OR PY LIKE '%ab%'); any % or _ inside ay also acts as
            // a pattern.
            selector.and(WhereBuilder.b("MC", "like", "%" + ay + "%").or("PY", "like", "%" + ay + "%"));
        }
        if (StringUtils2.isNotEmpty(fl)) {
            selector.and("FL", "=", fl);
        }
        List<DMAyDB> list = AppContext.getInstance().getDbUtils().findAll(selector.orderBy("BH"));
        List<DMAyDB> newList = new ArrayList<>();
        // BZ filtering runs after the SQL sort, so the kept rows stay in BH order.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getBZ().equals("0")) {
                newList.add(list.get(i));
            }
        }
        return newList;
    }

    /**
     * 查询所有罪名
     */
    public static List<DMAyDB> queryAllAy() throws DbException {
        // No conditions: every DMAyDB row, sorted by BH, minus those with BZ "0".
        Selector selector = Selector.from(DMAyDB.class);
        List<DMAyDB> list = AppContext.getInstance().getDbUtils().findAll(selector.orderBy("BH"));
        List<DMAyDB> newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getBZ().equals("0")) {
                newList.add(list.get(i));
            }
        }
        return newList;
    }

    public static List<DMAyDB> queryAllAyByTypeAndContent(String type, String content) throws DbException {
        Selector selector = Selector.from(DMAyDB.class);
        // TYPE is always filtered, unlike the optional filters in the other DMAyDB queries.
        selector.where("TYPE", "=",type);
        // With empty content, every row of the given TYPE is returned.
        if(StringUtils2.isNotEmpty(content))selector.and(WhereBuilder.b("MC", "like", "%" + content + "%").or("PY", "like", "%" + content + "%"));
        List<DMAyDB> list = AppContext.getInstance().getDbUtils().findAll(selector.orderBy("BH"));
        List<DMAyDB> newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getBZ().equals("0")) {
                newList.add(list.get(i));
            }
        }
        return newList;
    }
    /**
     * 根据分类查询除外
     */
    public static List<DMAyDB> queryAyByMcAndNotEqFl(String ay, String excludedFl) throws DbException {
        Selector selector = Selector.from(DMAyDB.class);
        // Same always-true start as in queryAyByMcAndFl.
        selector.where("'1'", "=", "1");
        if (StringUtils2.isNotEmpty(ay)) {
            selector.and(WhereBuilder.b("MC", "like", "%" + ay + "%").or("PY", "like", "%" + ay + "%"));
        }
        if (StringUtils2.isNotEmpty(excludedFl)) {
            // Keeps rows whose FL differs from excludedFl. In SQL a row with a null FL also fails the
            // != test, so it is left out too.
            selector.and("FL", "!=", excludedFl);
        }

        List<DMAyDB> list = AppContext.getInstance().getDbUtils().findAll(selector.orderBy("BH"));
        List<DMAyDB> newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getBZ().equals("0")) {
                newList.add(list.get(i));
            }
        }
        return newList;
    }

    //*****************民族****************************************************************************************//

    public static List<DMMzDB> queryAllMz() throws DbException {
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(DMMzDB.class).orderBy("BH"));
    }

    public static DMMzDB findMzById(String id) throws DbException {
        return AppContext.getInstance().getDbUtils().findById(DMMzDB.class, id);
    }
    /**
     * 根据名称查询
     */
    public static DMMzDB findMzByMc(String mc) throws DbException {
        return AppContext.getInstance().getDbUtils().findFirst(Selector.from(DMMzDB.class).where("MC", "=", mc));

    }

    //*****************文化程度****************************************************************************************//

    public static List<DMWhcdDB> queryAllWhcd() throws DbException {

        // This table sorts by XH rather than BH.
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(DMWhcdDB.class).orderBy("XH"));
    }

    public static DMWhcdDB findWhcdById(String id) throws DbException {
        return AppContext.getInstance().getDbUtils().findById(DMWhcdDB.class, id);
    }
}
