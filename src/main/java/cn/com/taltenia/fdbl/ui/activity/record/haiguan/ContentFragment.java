/*
 * Edits the text body of a record: on creation it either asks the presenter to load saved content
 * for the intent's blid or to fetch an opening sentence for the bllx_create type. After that,
 * every change to the editor is written into a TBlWdnrDB and handed back to the presenter. A
 * template picked in SelectTemplateActivity comes back through onActivityResult and is fetched
 * with BiluApiService, and its text replaces the editor content. While the fragment is started, a
 * Timer asks the hosting HaiGuanRecordActivity to save every three minutes if its fromContentTab
 * flag is set. setPresenter must be called before onCreateView, because view binding already calls
 * the presenter.
 */
package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.mb.TempInfo;
import cn.com.taltenia.fdbl.db.table.TBlWdnrDB;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.ui.activity.record.SelectTemplateActivity;
import cn.com.taltenia.fdbl.ui.activity.record.gzs.BlGzsListActivity;
import cn.com.taltenia.fdbl.utils.KeyboardWatcher;
import cn.com.taltenia.fdbl.utils.StringUtils2;

import com.alibaba.fastjson.JSON;

import java.util.Timer;
import java.util.TimerTask;

public class ContentFragment extends Fragment implements View.OnClickListener, HaiGuanContracts.SentenceView {
    ImageView gzsButton;
    ImageView modelButton;
    EditText contentEdit;
    /**
     * The current text record; showRecord can swap in a loaded instance, and the text watcher
     * always writes into whichever instance is current.
     */
    TBlWdnrDB wdnrDb;
    HaiGuanContracts.Presenter presenter;
    private String blid;
    private View rootView;
    /**
     * Created anew in each onStart, because a java.util.Timer cannot be rescheduled after cancel,
     * which onStop does.
     */
    Timer timer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_haiguan_nr, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        gzsButton = (ImageView) rootView.findViewById(R.id.btn_gzs);
        modelButton = (ImageView) rootView.findViewById(R.id.btn_input_model);
        contentEdit = (EditText) rootView.findViewById(R.id.et_content);

        modelButton.setOnClickListener(this);
        gzsButton.setOnClickListener(this);
        // This watcher is added before loadRecord creates wdnrDb, so contentEdit must not receive
        // text before that call.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for programmatic setText calls (showRecord, setContent, template
                // loading), so those texts reach the presenter the same way typing does.
                wdnrDb.setWdnr(s.toString());
                presenter.setWdnr(wdnrDb);
            }
        });
        // Needs presenter already set; setupKeyboardListener relies on rootView, which
        // onCreateView assigns before calling bindViews.
        loadRecord();

        setupKeyboardListener();
    }

    /**
     * Starts from an empty record; a non-empty blid means an existing record to load, otherwise a
     * first sentence is requested for the bllx_create type, which may be null.
     */
    private void loadRecord() {
        wdnrDb = new TBlWdnrDB();
        blid = getActivity().getIntent().getStringExtra("blid");
        String bllxCreate = getActivity().getIntent().getStringExtra("bllx_create");
        if (StringUtils2.isNotEmpty(blid)) {
            presenter.loadWdnr(blid);
        } else {
            presenter.fetchFirstSentence(getActivity(), bllxCreate);
        }
        // Runs in both branches so the presenter holds a record object at once, before any loaded
        // record replaces it.
        presenter.setWdnr(wdnrDb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gzs:
                openGzsList();
                break;
            case R.id.btn_input_model:
                openTemplateSelector();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled selection, is ignored. Otherwise a template
        // is loaded only for the expected result code and a non-empty template id.
        if (data == null) return;
        String mbid = data.getStringExtra("mbid");
        if (resultCode == AppConstants.Limits.maxCount && StringUtils2.isNotEmpty(mbid)) {
            loadTemplate(mbid);
        }

    }

    /**
     * Asynchronous query; on status "0" the data's tempInfo JSON string is parsed into TempInfo
     * and its content replaces the editor text, which the watcher then stores. Any other status
     * leaves the editor unchanged.
     */
    private void loadTemplate(String mbid) {
        ResultHandler handler = new ResultHandler(getActivity()) {

            @Override
            public void onHandle(ResultMap resultMap) {
                if (resultMap.getStatus().equals("0")) {
                    TempInfo tempInfo = JSON.parseObject(resultMap.getData().getString("tempInfo"), TempInfo.class);
                    String content = tempInfo.getContent();
                    contentEdit.setText(content);
                }
            }
        };
        new BiluApiService(handler).queryBlTempInfo(mbid);
    }

    public void openGzsList() {
        Intent intent = new Intent(getActivity(), BlGzsListActivity.class);
        // blid is null here for a record opened without one.
        intent.putExtra("blid", this.blid);
        startActivity(intent);
    }

    /**
     * The template type is bllx_create when present, else bllx_update, else "". For example,
     * create null and update "A" gives "A". Request code 0 is used.
     */
    public void openTemplateSelector() {
        Intent intent = new Intent(getActivity(), SelectTemplateActivity.class);
        String mblx = getActivity().getIntent().getStringExtra("bllx_create");
        String bllx_update = getActivity().getIntent().getStringExtra("bllx_update");
        if (mblx == null) {
            mblx = bllx_update != null ? bllx_update : "";
        }
        intent.putExtra("mblx", mblx);
        startActivityForResult(intent, 0);
    }

    @Override
    public void setPresenter(HaiGuanContracts.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A null record is ignored; a non-null one is assigned before setText so the watcher writes
     * the shown text into that loaded record.
     */
    public void showRecord(TBlWdnrDB tBlWdnrDb) {
        if (tBlWdnrDb != null) {
            this.wdnrDb = tBlWdnrDb;
            contentEdit.setText(tBlWdnrDb.getWdnr());
        }
    }

    public void setContent(String content) {
        contentEdit.setText(content);
    }

    @Override
    public void onStart() {
        super.onStart();
        timer = new Timer();
        RefreshTask refreshTask = new RefreshTask();
        // Zero delay saves once right on start, then every 1000 * 60 * 3 = 180000 ms.
        timer.schedule(refreshTask, 0, 1000 * 60 * 3);
    }

    @Override
    public void onStop() {
        super.onStop();
        timer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because timer is only assigned in onStart.
        if (timer != null) timer.cancel();
    }

    /**
     * Runs on the Timer's own thread: the flag is read there, and saveRecord is posted to the UI
     * thread.
     */
    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            if (((HaiGuanRecordActivity) getActivity()).fromContentTab) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((HaiGuanRecordActivity) getActivity()).saveRecord();
                    }
                });
            }
        }
    }

    private void setupKeyboardListener() {
        // The bottom bar belongs to the activity's layout, not this fragment's; it is hidden while
        // the soft keyboard is shown and restored when the keyboard hides.
        final LinearLayout bottom = (LinearLayout) getActivity().findViewById(R.id.bottom);
        KeyboardWatcher keyboardWatcher = new KeyboardWatcher(rootView.findViewById(R.id.main_layout));
        keyboardWatcher.addListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int i) {
                bottom.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                bottom.setVisibility(View.VISIBLE);
            }
        });
    }
}
