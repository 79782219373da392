/*
 * Defines the data access for the customs record screens: loading a record's case row, its person
 * rows and its content row by record id, fetching a first sentence by number, and saving all three
 * kinds of row with a type and mode. Each result is delivered through its own nested callback
 * interface.
 */
package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

import android.app.Activity;

import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.table.TBlWdnrDB;

import java.util.List;

public interface RecordRepository {
    void loadCase(String blId, CaseCallback callback);
    void loadPersons(String blId, PersonsCallback callback);
    void loadContent(String blId, ContentCallback callback);
    void fetchFirstSentence(Activity activity, String bh, StringCallback callback);
    void saveRecord(String bllx, int mode,
                    TBlBlDB caseData, List<TBlRyDB> personData, TBlWdnrDB contentData,
                    SaveCallback callback);

    interface CaseCallback {
        void onCase(TBlBlDB caseDB);
    }

    interface PersonsCallback {
        void onPersons(List<TBlRyDB> persons, String qtlhgxr, String qtlhdlr);
    }

    interface ContentCallback {
        void onContent(TBlWdnrDB contentDB);
    }

    interface StringCallback {
        void onResult(String result);
    }

    interface SaveCallback {
        void onSaved(boolean success, String blId);
    }
}
