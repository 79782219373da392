/*
 * Declares the contract between the record screen's presenter and its views. The presenter's load
 * methods push stored data out to the views. Its setters collect the case, persons, content and
 * two qtl strings that the views edit. save checks and stores what was collected. Each view
 * interface extends ResultCallback, typed on this Presenter.
 */
package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

import android.app.Activity;

import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.table.TBlWdnrDB;

import java.util.List;

public interface HaiGuanContracts {

    interface Presenter {

        void loadBl(String blId);

        void loadPersons(String blId);

        void loadWdnr(String blId);

        void fetchFirstSentence(Activity activity, String bh);

        void setBlDb(TBlBlDB caseDb);

        void setQtlInfo(String qtlhgxr, String qtlhdlr, List<TBlRyDB> persons);

        void setWdnr(TBlWdnrDB wdnr);

        void setRyList(List<TBlRyDB> persons);

        /**
         * The state value picks the repository path: 1 creates a new record and 2 updates an
         * existing one.
         */
        void save(String bllx, int state);
    }

     interface CaseView extends ResultCallback<Presenter> {
        void showBl(TBlBlDB blDb);
    }


    interface WdnrView extends ResultCallback<Presenter> {
    }


    interface SaveView extends ResultCallback<Presenter> {

        void showFieldError(String key, String value);

        void onSaveResult(boolean success, String blId);
    }

    interface SentenceView extends ResultCallback<Presenter> {

    }

    interface CaseSelectView extends ResultCallback<Presenter> {

    }




}
