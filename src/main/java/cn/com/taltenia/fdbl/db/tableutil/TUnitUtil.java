/*
 * Static helpers that save, list and clear UnitDicBean rows through the AppContext database
 * handle.
 */
package cn.com.taltenia.fdbl.db.tableutil;

import cn.com.taltenia.fdbl.bean.unit.UnitDicBean;
import cn.com.taltenia.fdbl.system.AppContext;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TUnitUtil {
    public static void saveOrUpdate(UnitDicBean unitDicBean) throws DbException {
        AppContext.getInstance().getDbUtils().saveOrUpdate(unitDicBean);
    }

    public static List<UnitDicBean> queryAll() throws DbException {
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(UnitDicBean.class));
    }

    /**
     * Deletes every UnitDicBean row at once, and the table stays empty until rows are saved again.
     */
    public static void deleteJglxDict() throws DbException{
        AppContext.getInstance().getDbUtils().deleteAll(UnitDicBean.class);
    }
}
