/*
 * Edits one question or answer line of a record. The text and type come from the arguments; the
 * user can edit, clear, dictate by voice or insert quick phrases. Saving posts an ET_RECORD_NR
 * event with a new RecordContentBean that carries the original position and active tag back to the
 * caller. The insert button opens InsertRecordPopView for the same person, and its
 * BACK_RECORD_INSERT events return through MessageEvent, which inserts the text at the cursor. The
 * fragment registers on the bus in onStart and unregisters in onDestroy, and a Timer asks for the
 * soft keyboard 500 ms after the view is built.
 */
package cn.com.taltenia.fdbl.ui.fragment.record;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RecordContentEidtDialog extends DialogFragment {
    private RecordPersonBean personBean;
    private RecordContentBean contentBean;
    /**
     * position and activeTag are not interpreted here; they are copied unchanged into the saved
     * bean so the receiver can find the entry.
     */
    private int position;
    private String activeTag;
    private TextView titleView;
    private EditText contentEdit;
    private ImageView backButton;
    private LinearLayout saveButton;
    private LinearLayout cleanButton;
    private LinearLayout voiceButton;
    private LinearLayout insertButton;
    private View rootView;

    /**
     * 定时器：显示虚拟键盘
     */
    private Timer timer = new Timer();

    /**
     * The argument keys must match the ones loadArguments reads.
     */
    public static RecordContentEidtDialog newInstance(RecordPersonBean personBean, RecordContentBean contentBean, int position, String activeTag) {
        RecordContentEidtDialog fragment = new RecordContentEidtDialog();
        Bundle args = new Bundle();
        args.putSerializable("personBean", personBean);
        args.putSerializable("content", contentBean);
        args.putInt("position", position);
        args.putString("active", activeTag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 语音转文字
     */
    public static String parseVoiceResult(String result) {
        // Reads the recognizer JSON: "ws" holds one object per word, and each has a "cw" array of
        // candidates. The first candidate's "w" is appended for each word, e.g.
        // {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives "你好".
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(result);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject candidate = items.getJSONObject(0);
                ret.append(candidate.getString("w"));
            }
        } catch (Exception e) {
            // On any parse error the text appended so far is returned, and it may be empty.
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        contentEdit = (EditText) rootView.findViewById(R.id.et_content);
        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        saveButton = (LinearLayout) rootView.findViewById(R.id.btn_save);
        cleanButton = (LinearLayout) rootView.findViewById(R.id.btn_clean);
        voiceButton = (LinearLayout) rootView.findViewById(R.id.btn_voice);
        insertButton = (LinearLayout) rootView.findViewById(R.id.btn_insert);
    }

    /**
     * 解析传递数据
     */
    private void loadArguments() {
        if (getArguments() != null) {
            personBean = (RecordPersonBean) getArguments().getSerializable("personBean");
            contentBean = (RecordContentBean) getArguments().getSerializable("content");
            position = getArguments().getInt("position");
            activeTag = getArguments().getString("active");

            // contentBean must be present whenever arguments exist. The cursor is placed at the
            // end of the loaded text.
            contentEdit.setText(contentBean.getContent());
            contentEdit.setSelection(contentEdit.getText().length());
            // Type 0 shows "问：" (question) and 1 shows "答：" (answer); any other type leaves the
            // layout's title.
            if (contentBean.getType() == 0) {
                titleView.setText("问：");
            } else if (1 == contentBean.getType()) {
                titleView.setText("答：");
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:
                    RecordContentEidtDialog.this.dismiss();
                    break;
                case R.id.btn_save:
                    // Empty text shows a toast and keeps the dialog open.
                    if (StringUtils.isNotEmpty(contentEdit.getText().toString())) {
                        // The new bean keeps the original line's type.
                        RecordContentBean bean = new RecordContentBean(contentEdit.getText().toString(), contentBean.getType());
                        bean.setPosition(RecordContentEidtDialog.this.position);
                        bean.setActive(RecordContentEidtDialog.this.activeTag);
                        EventBusUtils.post(new BaseEvent(bean, BaseJsonEvent.EventType.ET_RECORD_NR));
                        RecordContentEidtDialog.this.dismiss();
                    } else {
                        ToastUtils.showShortToast("输入内容不能为空");
                    }
                    break;
                case R.id.btn_clean:
                    contentEdit.setText("");
                    break;
                case R.id.btn_voice:
                    //1.创建RecognizerDialog对象
                    RecognizerDialog recognizerDialog = new RecognizerDialog(rootView.getContext(), null);
                    //2.设置accent、language等参数
                    recognizerDialog.setParameter("language", "zh_cn");
                    recognizerDialog.setParameter("accent", "mandarin");
                    //3.设置回调接口
                    recognizerDialog.setListener(new RecognizerDialogListener() {
                        @Override
                        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                            // The recognizer can deliver several results per session (isLast marks
                            // the final one). Each piece is inserted at the current cursor and the
                            // cursor moves past it, so the pieces land in order.
                            String text = RecordContentEidtDialog.parseVoiceResult(recognizerResult.getResultString());
                            if (StringUtils.isNotEmpty(text)) {
                                contentEdit.requestFocus();
                                int startPos = contentEdit.getSelectionStart();
                                text = text.substring(0, text.length());
                                contentEdit.getText().insert(startPos, text);
                                contentEdit.setSelection(startPos + text.length());
                            }
                        }

                        @Override
                        public void onError(SpeechError speechError) {
                        }
                    });
                    //4.显示dialog，接收语音输入
                    recognizerDialog.show();
                    break;
                case R.id.btn_insert:
                    // Hides the keyboard before the popup opens, since the popup sits at the
                    // bottom of the screen.
                    InputMethodManager inputMethod = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    inputMethod.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                    // Entries picked in the popup come back as BACK_RECORD_INSERT events to
                    // MessageEvent.
                    InsertRecordPopView.newInstance(personBean).show(getActivity().getSupportFragmentManager().beginTransaction(), "insertRecordPopView");
                    break;
            }
        }
    };

    /**
     * 绑定监听器
     */
    private void setClickListeners() {
        saveButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        cleanButton.setOnClickListener(clickListener);
        voiceButton.setOnClickListener(clickListener);
        insertButton.setOnClickListener(clickListener);
    }

    /**
     * Delivered on the main thread, so the EditText can be changed directly. Event types other
     * than BACK_RECORD_INSERT are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case BaseJsonEvent.EventType.BACK_RECORD_INSERT:
                contentEdit.requestFocus();
                // Inserts at the cursor and moves the cursor after the insert; e.g. "ab" with the
                // cursor at 1, inserting "X", gives "aXb" with the cursor at 2.
                int startPos = contentEdit.getSelectionStart();
                String content = event.getContent();
                contentEdit.getText().insert(startPos, content);
                contentEdit.setSelection(startPos + content.length());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable by back or an outside touch; the back button and a successful save close
        // it.
        this.setCancelable(false);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_record_content, container, false);
        bindViews();
        loadArguments();
        setClickListeners();
        // Initialises the speech SDK before the voice button can open a RecognizerDialog.
        SpeechUtility.createUtility(rootView.getContext(), "appid=" + "YOUR_IFLYTEK_APPID");
        // The keyboard is requested once, 500 ms after this method returns the view.
        timer.schedule(showKeyboardTask, 500);
        return rootView;
    }

    TimerTask showKeyboardTask = new TimerTask() {
        @Override
        public void run() {
            InputMethodManager inputMan = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Runs on the Timer's own thread, not the main thread.
            inputMan.showSoftInput(contentEdit, 0);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the keyboard task if the dialog is destroyed before it fires.
        timer.cancel();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }
}
