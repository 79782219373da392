/*
 * Edits the text content of one TBlWdnrDB record and drives the host's autosave. Every change to
 * contentEdit writes the text into record and calls presenter.updateWdnr, whether the change was
 * typed or came from setRecord or a chosen template. onStart starts a Timer that checks every 10
 * seconds. When the host HaiGuanRecordActivity has needAutoSave set, the timer calls its
 * saveRecord on the UI thread, and onStop cancels the timer. setPresenter must be called before
 * onCreateView, since loading happens inside bindViews.
 */
package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.TBlWdnrDB;
import cn.com.taltenia.fdbl.db.table.TMbNrDB;
import cn.com.taltenia.fdbl.db.tableutil.TMbDBUtils;
import cn.com.taltenia.fdbl.system.common.Constants.ResultCodes;
import cn.com.taltenia.fdbl.ui.activity.record.SelectTemplateActivity;
import cn.com.taltenia.fdbl.ui.activity.record.gzs.BlGzsListActivity;
import cn.com.taltenia.fdbl.utils.KeyboardLayoutHelper;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.lidroid.xutils.exception.DbException;
import com.socks.a.a_2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 海关笔录内容
 */
public class HaiguannNrFragment extends Fragment implements View.OnClickListener, HaiguanContract.ContentView {

    /**
     * Created anew on each onStart, because a cancelled java.util.Timer cannot schedule again.
     */
    Timer timer;


    ImageView gzsButton;

    ImageView inputModelButton;

    EditText contentEdit;

    HaiguanContract.RecordPresenter presenter;

    /**
     * Starts empty in loadRecord and may be replaced by setRecord. The watcher always writes into
     * whichever object is current.
     */
    TBlWdnrDB record;

    private String blid;
    private View rootView;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_input_model:
                this.openTemplateSelector();
                break;
            case R.id.btn_gzs:
                this.openGzsList();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_haiguan_nr, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View view) {
        gzsButton = view.findViewById(R.id.btn_gzs);
        inputModelButton = view.findViewById(R.id.btn_input_model);
        contentEdit = view.findViewById(R.id.et_content);
        inputModelButton.setOnClickListener(this);
        gzsButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                record.setWdnr(s.toString());
                presenter.updateWdnr(record);
            }
        });
        // record is created here, before any text change can reach the watcher, which dereferences
        // it.
        loadRecord();
        setupKeyboardListener();
    }

    /**
     * Pushes an empty record at once, so the presenter holds one even when no blid is given. blid
     * is also kept for openGzsList, where it may be null.
     */
    private void loadRecord() {
        this.record = new TBlWdnrDB();
        this.blid = getActivity().getIntent().getStringExtra("blid");
        if (StringUtils.isNotEmpty((Object) blid)) {
            presenter.loadWdnr(blid);
        }
        presenter.updateWdnr(record);
    }

    /**
     * A null record is ignored. setText fires the watcher, which copies the text back into the new
     * record and pushes it.
     */
    public void setRecord(TBlWdnrDB record) {
        if (record != null) {
            this.record = record;
            contentEdit.setText(record.getWdnr());
        }
    }

    private void setupKeyboardListener() {
        // The bottom bar belongs to the host activity's layout, so it is looked up through
        // getActivity. The keyboard state is watched on the fragment's main_layout.
        final LinearLayout bottomLayout = getActivity().findViewById(R.id.bottom);
        View decorView = rootView.findViewById(R.id.main_layout);
        // 软键盘弹出时隐藏底部栏，收起时再显示
        new KeyboardLayoutHelper(decorView).setKeyboardStateListener(new KeyboardLayoutHelper.KeyboardStateListener() {
            @Override
            public void onKeyboardShown(int bottom) {
                bottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void openGzsList() {
        Intent listIntent = new Intent(getActivity(), BlGzsListActivity.class);
        listIntent.putExtra("blid", blid);
        startActivity(listIntent);
    }

    @Override
    public void setPresenter(HaiguanContract.RecordPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Results without data are ignored. Otherwise the template is looked up by "mbid" whatever the
     * result code. Its content replaces the editor text and reaches the record through the
     * watcher. A DbException shows a toast and leaves the text unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        String mbid = data.getStringExtra("mbid");
        if (resultCode == ResultCodes.SELECT_TEMPLATE) {
            StringUtils.isNotEmpty((Object) mbid);
        }
        try {
            TMbNrDB tmnr = TMbDBUtils.findNrById(mbid);
            contentEdit.setText(tmnr.getContent());
            tmnr.setContent(tmnr.getContent());
        } catch (DbException e) {
            ToastUtils.show("未找到相关模板，请选择模板");
            e.printStackTrace();
        }

    }

    /**
     * The template type comes from "bllx_create", else from "bllx_update", else it is the empty
     * string. The "mblx" extra is therefore never null.
     */
    public void openTemplateSelector() {
        Intent intent = new Intent(getActivity(), SelectTemplateActivity.class);
        String mblx = getActivity().getIntent().getStringExtra("bllx_create");
        if (mblx == null) {
            mblx = getActivity().getIntent().getStringExtra("bllx_update");
        }
        if (mblx == null) {
            mblx = "";
        }
        intent.putExtra("mblx", mblx);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        timer = new Timer();
        SaveTimerTask saveTimerTask = new SaveTimerTask();
        // Delay 0 makes the first check run at once, then it repeats every 10000 ms.
        timer.schedule(saveTimerTask, 0, 10000);
    }


    class SaveTimerTask extends TimerTask {

        /**
         * Runs on the timer thread, so the save is posted with runOnUiThread. getActivity is read
         * again inside the posted Runnable because the fragment may detach in between, and a null
         * host skips the save.
         */
        @Override
        public void run() {
            final HaiGuanRecordActivity activity = (HaiGuanRecordActivity) getActivity();
            if (activity != null && activity.needAutoSave) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HaiGuanRecordActivity host = (HaiGuanRecordActivity) getActivity();
                        if (host == null) {
                            return;
                        }
                        host.saveRecord();
                        a_2.c("HaiGuanRecordActivity 自动保存");
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels on every stop, and the next onStart builds a fresh timer. The later cancel in
        // onDestroy then has no effect.
        timer.cancel();
    }
}
