/*
 * Edits the text of one question or answer entry of a record. newInstance packs the person, the
 * content bean, a list position and an active string into the fragment arguments. onCreateView
 * reads them back into fields, fills the editor, wires the buttons and schedules the soft
 * keyboard. Save posts a new RecordContentBean as an ET_RECORD_NR event carrying the same position
 * and active values, then closes. Text can be added at the cursor in two ways: from the
 * VoiceInputDialog callback, and from BACK_RECORD_INSERT events posted by RecordInsertDialog,
 * which arrive while the fragment is registered on EventBus between onStart and onDestroy.
 */
package cn.com.taltenia.fdbl.ui.fragment.dialogs;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.PermissionUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 询、答的内容的弹框
 */
public class RecordContentDialog extends DialogFragment implements ActivityCompat.OnRequestPermissionsResultCallback {
    private View rootView;
    private TextView titleView;
    private EditText contentEditText;
    private ImageView backButton;
    private LinearLayout saveButton;
    private LinearLayout cleanButton;
    private LinearLayout voiceButton;
    private LinearLayout insertButton;
    private RecordPersonBean personBean;
    private RecordContentBean contentBean;
    /**
     * Used once, to delay showing the soft keyboard; the scheduled task runs on the Timer's own
     * background thread, not the UI thread.
     */
    private Timer timer = new Timer();
    /**
     * Position and active are not interpreted here; they are only copied onto the saved bean so
     * the event receiver can tell which entry was edited.
     */
    private int position;
    private String active;

    /**
     * The argument keys written here must match the keys read back in loadArguments.
     */
    public static RecordContentDialog newInstance(RecordPersonBean person, RecordContentBean content, int pos,String act) {
        RecordContentDialog f = new RecordContentDialog();
        Bundle args = new Bundle();
        args.putSerializable("personBean", person);
        args.putSerializable("content", content);
        args.putInt("position", pos);
        args.putString("active",act);
        f.setArguments(args);
        return f;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onDestroy; while registered, MessageEvent receives the
        // insert events.
        EventBusUtils.register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelling turned off, the back key and outside touches do nothing, so the dialog
        // closes only through the back button or a successful save.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_record_content, container, false);
        // Order matters: initViews must run first because loadArguments writes into
        // contentEditText and titleView, and bindClickListeners needs the buttons it finds.
        initViews();
        loadArguments();
        bindClickListeners();
        // The 500 ms delay gives the dialog window time to show before the keyboard is requested
        // for the editor.
        timer.schedule(showKeyboardTask, 500);
        return rootView;
    }
    private void initViews() {
        this.titleView = rootView.findViewById(R.id.tv_title);
        this.contentEditText = rootView.findViewById(R.id.et_content);
        this.backButton = rootView.findViewById(R.id.btn_back);
        this.saveButton = rootView.findViewById(R.id.btn_save);
        this.cleanButton = rootView.findViewById(R.id.btn_clean);
        this.voiceButton = rootView.findViewById(R.id.btn_voice);
        this.insertButton = rootView.findViewById(R.id.btn_insert);
    }
    private void loadArguments() {
        if (getArguments() != null) {
            this.personBean = (RecordPersonBean)getArguments().getSerializable("personBean");
            this.contentBean = (RecordContentBean)getArguments().getSerializable("content");
            this.position = getArguments().getInt("position");
            this.active = getArguments().getString("active");
            this.contentEditText.setText(contentBean.getContent());
            // Puts the caret at the end of the loaded text, so later inserts at getSelectionStart
            // append by default; for "abc" the selection becomes 3.
            this.contentEditText.setSelection(contentEditText.getText().length());
            // Type 0 gives the question title and type 1 the answer title; any other type leaves
            // the title as laid out.
            if (this.contentBean.getType() == 0) {
                this.titleView.setText("问：");
            } else if (1 == this.contentBean.getType()){
                this.titleView.setText("答：");
            }
        }
    }
    private void bindClickListeners() {
        this.saveButton.setOnClickListener(clickListener);
        this.backButton.setOnClickListener(clickListener);
        this.cleanButton.setOnClickListener(clickListener);
        this.voiceButton.setOnClickListener(clickListener);
        this.insertButton.setOnClickListener(clickListener);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    dismiss();
                    break;
                case R.id.btn_clean:
                    contentEditText.setText("");
                    break;
                case R.id.btn_save:
                    {
                        // Empty text is refused with a toast and the dialog stays open; the new
                        // bean keeps the original entry's type.
                        if (StringUtils2.isNotEmpty(contentEditText.getText().toString())){
                            RecordContentBean contentBeanNew = new RecordContentBean(contentEditText.getText().toString(), contentBean.getType());
                            contentBeanNew.setPosition(position);
                            contentBeanNew.setActive(active);
                            // Posted before dismiss so the receiver gets the edited entry while
                            // this dialog is still attached.
                            EventBusUtils.post(new BaseEvent(contentBeanNew, BaseJsonEvent.EventType.ET_RECORD_NR));
                            dismiss();
                        } else {
                            ToastUtils.showInfo("输入内容不能为空");
                        }
                    }
                    break;
                case R.id.btn_voice:
                    // Request code 1 must match the 1 checked in onRequestPermissionsResult, or a
                    // granted permission would not start voice input.
                    if (!PermissionUtils.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        PermissionUtils.requestPermission(getActivity(), "语音识别需要录音权限授权", Manifest.permission.RECORD_AUDIO, 1);
                    } else {
                        startVoiceInput();
                    }
                    break;
                case R.id.btn_insert:
                    {
                        // Hides the keyboard first so it does not cover the bottom insert dialog;
                        // that dialog gets personBean so it can build the person summary.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
                        RecordInsertDialog.newInstance(personBean).show(getActivity().getSupportFragmentManager().beginTransaction(), "insertRecordPopView");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The callback inserts recognised text at the cursor; requestFocus comes first so the
     * selection read is the editor's. For text "ab" with the cursor at 1 and result "xy", the text
     * becomes "axyb" with the cursor at 3.
     */
    private void startVoiceInput () {
        VoiceInputDialog dialog = new VoiceInputDialog();
        dialog.setCallback(new VoiceInputDialog.ResultCallback() {
            @Override
            public void onResult(String result) {
                if (StringUtils2.isNotEmpty(result)) {
                    contentEditText.requestFocus();
                    int index = contentEditText.getSelectionStart();
                    contentEditText.getText().insert(index, result);
                    contentEditText.setSelection(index + result.length());
                }
            }
        });
        dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "");
    }
    /**
     * MAIN thread mode keeps the edit on the UI thread. Only BACK_RECORD_INSERT events are used;
     * they get the same cursor insertion as voice results, and other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        if (event.getEventType() == BaseJsonEvent.EventType.BACK_RECORD_INSERT) {
            contentEditText.requestFocus();
            int index = contentEditText.getSelectionStart();
            String res = event.getContent();
            contentEditText.getText().insert(index, res);
            contentEditText.setSelection(index + res.length());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Voice input starts only when the result is for request code 1 and grants RECORD_AUDIO.
        if (PermissionUtils.isPermissionGranted(this.getActivity(), requestCode, grantResults, 1,
                Manifest.permission.RECORD_AUDIO)) {
            startVoiceInput();
        }
    }
    /**
     * Runs on the Timer thread 500 ms after the view is created and asks the input method to show
     * the keyboard for the editor.
     */
    TimerTask showKeyboardTask = new TimerTask() {
        @Override
        public void run() {
            InputMethodManager inputManager =
                    (InputMethodManager)contentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(contentEditText, 0);
        }
    };
}
