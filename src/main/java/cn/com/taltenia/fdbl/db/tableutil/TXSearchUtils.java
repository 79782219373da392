/*
 * Static helpers for cached SearchBean rows through the AppContext database handle: save a row,
 * list all rows, or list the five newest rows by creattime.
 */
package cn.com.taltenia.fdbl.db.tableutil;

import cn.com.taltenia.fdbl.bean.search.SearchBean;
import cn.com.taltenia.fdbl.system.AppContext;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 查询缓存工具类
 */
public class TXSearchUtils {

    public static List<SearchBean> queryAll() throws DbException {
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(SearchBean.class));
    }
    /**
     * The true flag asks for descending creattime, and limit 5 keeps only the five most recent
     * entries; fewer come back when the table holds fewer rows.
     */
    public static List<SearchBean> queryAllinFive() throws DbException {
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(SearchBean.class).orderBy("creattime",true).limit(5));
    }
    public static void saveOrUpdate(SearchBean searchBean) throws DbException {
        AppContext.getInstance().getDbUtils().saveOrUpdate(searchBean);
    }
}
