/*
 * Coordinates the record screen. The constructor registers this presenter with the activity and
 * each fragment. The load methods pass each repository callback on to the view that shows that
 * data. The setters keep the latest case, persons, content and qtl strings that the fragments push
 * in. save writes the qtl strings onto the case, checks the case time and then the persons, and
 * only then hands everything to the repository. The result goes to the save view and to the result
 * fragment. The person view is either PersonInfoFragment or CustomsRecordFragment2, chosen once by
 * the fragment's runtime type.
 */
package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.table.TBlWdnrDB;
import cn.com.taltenia.fdbl.utils.StringUtils2;

import java.util.List;

public class HaiGuanPresenter implements HaiGuanContracts.Presenter {

    /**
     * These fields hold the edited data and stay null until the views call the setters. save
     * dereferences caseDb and persons, so setBlDb and then setQtlInfo or setRyList must have run
     * before it.
     */
    TBlBlDB caseDb;
    List<TBlRyDB> persons;
    TBlWdnrDB wdnr;
    String qtlhgxr;
    String qtlhdlr;

    Fragment fragment;
    RecordRepository dataSource;

    CustomsRecordFragment resultView;
    PersonInfoFragment personFragmentView;
    CustomsRecordFragment2 personActivityView;
    HaiGuanContracts.CaseView caseView;
    ContentFragment wdnrView;
    HaiGuanContracts.SaveView saveView;
    String savedBlId;

    /**
     * Any fragment that is not a PersonInfoFragment is cast to CustomsRecordFragment2, so a
     * fragment of a third type makes the constructor throw ClassCastException.
     */
    public HaiGuanPresenter(HaiGuanRecordActivity activity, HaiGuanRecordFragment caseView, RecordDataSourceImpl dataSource, Fragment fragment, ContentFragment wdnrView, CustomsRecordFragment resultView) {
        this.dataSource = dataSource;
        this.saveView = activity;
        this.fragment = fragment;
        this.wdnrView = wdnrView;
        this.caseView = caseView;
        this.resultView = resultView;
        activity.setPresenter(this);
        caseView.setPresenter(this);
        if (fragment instanceof PersonInfoFragment) {
            this.personFragmentView = (PersonInfoFragment) fragment;
            personFragmentView.setPresenter(this);
        } else {
            personActivityView = (CustomsRecordFragment2) fragment;
            personActivityView.setPresenter(this);
        }
        wdnrView.setPresenter(this);
        resultView.setPresenter(this);
    }


    @Override
    public void loadBl(String blId) {
        dataSource.loadCase(blId, new RecordRepository.CaseCallback() {
            @Override
            public void onCase(TBlBlDB data) {
                caseView.showBl(data);
            }
        });
    }

    @Override
    public void loadPersons(String blId) {
        dataSource.loadPersons(blId, new RecordRepository.PersonsCallback() {

            @Override
            public void onPersons(List<TBlRyDB> persons, String qtlhgxr, String qtlhdlr) {
                // This is the same type test as in the constructor, so the call reaches whichever
                // person view was stored there.
                if (fragment instanceof PersonInfoFragment) {
                    personFragmentView.loadRecords(persons, qtlhgxr, qtlhdlr);
                } else {
                    personActivityView.updateRecords(persons, qtlhgxr, qtlhdlr);
                }
            }
        });
    }

    @Override
    public void loadWdnr(String blId) {
        dataSource.loadContent(blId, new RecordRepository.ContentCallback() {
            @Override
            public void onContent(TBlWdnrDB data) {
                wdnrView.showRecord(data);
            }
        });
    }

    @Override
    public void fetchFirstSentence(Activity activity, String bh) {
        dataSource.fetchFirstSentence(activity, bh, new RecordRepository.StringCallback() {
            @Override
            public void onResult(String value) {
                wdnrView.setContent(value);
            }
        });
    }

    @Override
    public void setBlDb(TBlBlDB caseDb) {
        this.caseDb = caseDb;
    }

    @Override
    public void setQtlInfo(String qtlhgxr, String qtlhdlr, List<TBlRyDB> persons) {
        this.qtlhgxr = qtlhgxr;
        this.qtlhdlr = qtlhdlr;
        this.persons = persons;
    }

    @Override
    public void setWdnr(TBlWdnrDB wdnr) {
        this.wdnr = wdnr;
    }

    @Override
    public void setRyList(List<TBlRyDB> persons) {
        this.persons = persons;
    }

    @Override
    public void save(String bllx, int state) {
        // The qtl values come from the person view through setQtlInfo. They are copied onto the
        // case here so they are saved with the case row.
        caseDb.setQtlhdlr(qtlhdlr);
        caseDb.setQtlhgxr(qtlhgxr);
        // Because of short-circuit evaluation, persons are checked only if the case passes. Only
        // the first error is shown, and nothing is saved when either check fails.
        if (checkCase() && checkPersons()) {
            dataSource.saveRecord(bllx, state, caseDb, persons, wdnr, new RecordRepository.SaveCallback() {
                @Override
                public void onSaved(boolean success, String blId) {
                    // On a create this is the newly generated id, or "" if the create failed. On
                    // an update it is the existing case id.
                    savedBlId = blId;
                    saveView.onSaveResult(success, blId);
                    resultView.setBlid(savedBlId);
                }
            });
        }

    }

    /**
     * The validator returns an error message, and any non-empty message counts as failure. The
     * message is reported under the key "aj".
     */
    private boolean checkCase() {

        String caseResult = RecordValidator.validateCaseTime(caseDb);
        if (StringUtils2.isNotEmpty(caseResult)) {
            saveView.showFieldError("aj", caseResult);
            return false;
        }
        return true;
    }

    private boolean checkPersons() {
        // The first person is always validated, the others only when a name is filled in
        for (int i = 0; i < persons.size(); i++) {
            if (i == 0 || StringUtils2.isNotEmpty(persons.get(i).getXm())) {
                String personError = RecordValidator.validatePerson(persons.get(i));
                if (StringUtils2.isNotEmpty(personError)) {
                    // The loop stops at the first invalid person. For persons [A, B with an empty
                    // name, C with bad data], A is checked, B is skipped, and C's error is shown.
                    saveView.showFieldError("ry", personError);
                    return false;
                }
            }
        }
        return true;
    }


}
