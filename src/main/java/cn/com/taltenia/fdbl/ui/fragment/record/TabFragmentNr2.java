/*
 * Shows one editable text field for a record's content and keeps it in step with the rest of the
 * form through the event bus. An event of type 0 supplies the shared content list, whose first
 * item this field edits, along with the template type. Typing writes into that item and posts the
 * whole list back as event type 5. The template button opens a selection activity with the
 * template type, and an event of type 12 carries an id whose stored template content replaces the
 * field. The other button either opens a notification dialog or stops playback, and it keeps that
 * state in its own label.
 */
package cn.com.taltenia.fdbl.ui.fragment.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.db.TMbDBUtils;
import cn.com.taltenia.fdbl.db.TMbNrDB;
import cn.com.taltenia.fdbl.ui.activity.record.SelectTemplateActivity;
import cn.com.taltenia.fdbl.utils.EventBusUtil;
import cn.com.taltenia.fdbl.utils.PlaybackController;
import cn.com.taltenia.fdbl.utils.ToastUtil;

import com.lidroid.xutils.exception.DbException;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabFragmentNr2 extends Fragment implements View.OnClickListener {

    /**
     * Holds the first item of contentList once event 0 has arrived and is null before that. The
     * watcher edits it in place, so the list posted in event 5 already carries the new text.
     */
    RecordContentBean content;
    private Button gzsButton;
    private Button inputModelButton;
    private EditText etContent;
    private List<RecordContentBean> contentList;
    private String templateType;
    private String recordId;

    private void bindViews(View view) {
        gzsButton = (Button) view.findViewById(R.id.btn_gzs);
        inputModelButton = (Button) view.findViewById(R.id.btn_input_model);
        etContent = (EditText) view.findViewById(R.id.et_content);

        inputModelButton.setOnClickListener(this);
        gzsButton.setOnClickListener(this);

        // content is normally still null on first creation because it comes from event 0. This
        // restores the text when the view is rebuilt after that event.
        if (content != null) {
            etContent.setText(content.getContent());
        }

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before event 0 has supplied a content item are neither stored nor
                // posted.
                if (content == null) {
                    return;
                }
                content.setContent(s.toString());
                notifyContentChanged();
            }
        });
    }

    private void notifyContentChanged() {
        // The whole shared list is posted, not just the edited item, so subscribers receive every
        // entry.
        EventBusUtil.post(new BaseEvent(contentList, 5));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent message) {
        switch (message.getEventType()) {

            case 0://表单初始化
                contentList = message.getContentList();
                // An empty list leaves content null, so later typing is ignored by the watcher.
                // The setText call fires the watcher, which writes the same text back and posts
                // event 5.
                if(contentList.size() > 0) {
                    content = contentList.get(0);
                    etContent.setText(content.getContent());
                }
                templateType = message.getInfoBean().getBllx();
                break;

            case 12: //选中了模板或录入
                recordId = message.getContent();
                try {
                    // Looks up the stored template by the id carried in the event. A DbException
                    // is reported to the user with a toast instead of changing the field.
                    TMbNrDB per = TMbDBUtils.findNrById(recordId);
                    // setText fires the watcher, which copies the template text into content and
                    // posts event 5. The guarded block below then copies content into the list's
                    // first item and posts again, and it does nothing before event 0.
                    etContent.setText(per.getContent());
                    if (contentList != null && !contentList.isEmpty() && content != null) {
                        contentList.get(0).setContent(content.getContent());
                        notifyContentChanged();
                    }
                }catch (DbException e){
                    ToastUtil.showMessage("未找到相关模板，请选择模板");
                    e.printStackTrace();
                }
                break;
        }
    }

    public void toggleGzs(){
        // The label doubles as the playback state. "暂停" means something is playing, so a click
        // stops it and restores "告知书". Any other label opens the dialog.
        String btnText = gzsButton.getText().toString();
        if (btnText.equals("暂停")){
            PlaybackController.getInstance().stop();
            gzsButton.setText("告知书");
        } else {
            NotificationListDialog dialog = new NotificationListDialog();
            // The dialog reports play and stop through this listener, which keeps the label
            // matched to the playback state.
            dialog.setOnToggleListener(new NotificationListDialog.OnToggleListener() {
                @Override
                public void onToggle(boolean isPlaying) {
                    if (isPlaying) {
                        gzsButton.setText("暂停");
                    } else {
                        gzsButton.setText("告知书");
                    }
                }
            });
            dialog.show(getFragmentManager().beginTransaction(), "gzsDialog");

        }
    }

    public void openTemplateSelect(){
        Intent intent = new Intent(getActivity(), SelectTemplateActivity.class);
        // templateType is assigned only by event 0, so before that event the extra is null.
        intent.putExtra("mblx", templateType);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_gzs:
                toggleGzs();
                break;

            case R.id.btn_input_model:
                openTemplateSelect();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.tab_fragment_nr2, container, false);
        bindViews(root);
        return root;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens in onStart, after onCreateView has bound the views, so events are
        // delivered only once etContent exists.
        EventBusUtil.register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }
}
