package cn.com.taltenia.fdbl.db.tableutil;

import android.text.TextUtils;

import cn.com.taltenia.fdbl.db.table.main.HDDB;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class ActivtiyDbUtils{

    /**
     * userId is always part of the filter, but activityId is added only when it is non-empty.
     * With an empty activityId the user's first HDDB row of any activity is returned. Returns null when nothing
     * matches.
     */
    public static HDDB findActivityRecord(String userId,String activityId) throws DbException {
        Selector selector=Selector.from(HDDB.class).where("userId","=",userId);
        if (!TextUtils.isEmpty(activityId)) {
            selector.and("activityId","=",activityId);
        }

        return AppContext.getInstance().getDbUtils().findFirst(selector);
    }

    public static void saveOrUpdate(HDDB hdddb) throws DbException {
        AppContext.getInstance().getDbUtils().saveOrUpdate(hdddb);
    }
    /**
     * True only when this user's record for the stored activity exists with its show flag set,
     * the user has an activity and the stored in-time flag is set. A DbException gives false.
     */
    public static boolean isCurrentActivityShown(){
        try {
            HDDB hdddb = ActivtiyDbUtils.findActivityRecord(
                    SupervisionPrefs.getUserInfo().getUserId(), SupervisionPrefs.getActivityId());
            boolean isActivity=hdddb!=null&&hdddb.isShowActivity()&& SupervisionPrefs.getUserInfo().isHasActivity()&& SupervisionPrefs.isActivityInTime();
            return isActivity;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
}
