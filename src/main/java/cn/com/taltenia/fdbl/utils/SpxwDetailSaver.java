/*
 * Copies a SpxwDetail into a new TSPXW row field by field and stores it with
 * TSPXWDBUtils.saveOrUpdate, running the work through an AsyncTask.
 */
package cn.com.taltenia.fdbl.utils;

import android.os.AsyncTask;

import cn.com.taltenia.fdbl.bean.spxw.SpxwDetail;
import cn.com.taltenia.fdbl.db.table.spxw.TSPXW;
import cn.com.taltenia.fdbl.db.tableutil.TSPXWDBUtils;

import com.lidroid.xutils.exception.DbException;

public class SpxwDetailSaver {
    /**
     * The detail must be non-null, because each of its getters is called inside the task.
     */
    public static void saveSpxwDetail(final SpxwDetail detail) {
        new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                TSPXW tspxw = new TSPXW();
                // The id is copied as well, so the stored row carries the same id as the detail
                // and later lookups by that id find it.
                tspxw.setID(detail.getId());
                tspxw.setXM(detail.getXm());
                tspxw.setZJLX(detail.getZjlx());
                tspxw.setZJHM(detail.getZjhm());
                tspxw.setCSRQ(detail.getCsrq());
                tspxw.setXB(detail.getXb());
                tspxw.setNL(detail.getNl());
                tspxw.setMZ(detail.getMz());
                tspxw.setHJD(detail.getHjd());
                tspxw.setMJ1(detail.getMj1());
                tspxw.setMJ2(detail.getMj2());
                tspxw.setBADW(detail.getBadw());
                tspxw.setBLKSSJ(detail.getBlkssj());
                tspxw.setBLJSSJ(detail.getBljssj());
                tspxw.setVIDEOURI(detail.getVideoUri());
                tspxw.setWDNR(detail.getWdnr());
                tspxw.setH5URI(detail.getH5Uri());
				tspxw.setCREATEUSERID(detail.getCreatedUserId());
                try {
                    TSPXWDBUtils.saveOrUpdate(tspxw);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                return null;
            }
        // Runs at once on the caller's thread: SpxwEditActivity.save looks the row up right after.
        } .executeOnExecutor(Runnable::run);
    }
}
