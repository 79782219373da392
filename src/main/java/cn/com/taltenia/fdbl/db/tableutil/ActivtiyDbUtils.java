package cn.com.taltenia.fdbl.db.tableutil;

import android.text.TextUtils;

import cn.com.taltenia.fdbl.db.table.main.HDDB;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class ActivtiyDbUtils{

    /**
     * userId is always part of the filter, but activityId is added only when id is non-empty. With
     * an empty id the user's first HDDB row of any activity is returned. Returns null when nothing
     * matches.
     */
    public static HDDB findAyById(String userId,String id) throws DbException {
        Selector selector=Selector.from(HDDB.class).where("userId","=",userId);
        if (!TextUtils.isEmpty(id)) {
            selector.and("activityId","=",id);
        }

        return AppContext.getInstance().getDbUtils().findFirst(selector);
    }

    public static void saveOrUpdate(HDDB hdddb) throws DbException {
        AppContext.getInstance().getDbUtils().saveOrUpdate(hdddb);
    }
    /**
     * True only when a record exists, its show flag is set, the user has an activity and the
     * preference enables it. A DbException gives false.
     */
    public static boolean saveActivity(){
        try {
            HDDB hdddb = ActivtiyDbUtils.findAyById(
                    SupervisionPrefs.getUserInfo().getUserId(), SupervisionPrefs.getActivityId());
            boolean isActivity=hdddb!=null&&hdddb.isShowActivity()&& SupervisionPrefs.getUserInfo().isHasActivity()&& SupervisionPrefs.isActivityInTime();
            return isActivity;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
}
