/*
 * Keeps one SpxwDetail shared with the host: setDetail hands it in, and every change made here (a
 * question appended to wdnr, a captured video with its end time) is written into that same object
 * and passed back through listener.setDetail. The checklist rows come from the spxw_questions
 * string array, and their asked state is read from wdnr when the view is built. Recording first
 * checks CAMERA and RECORD_AUDIO; if either is missing it asks for both and calls startRecord
 * again once all are granted. The capture result is saved through SpxwDetailSaver before the host
 * is told.
 */
package cn.com.taltenia.fdbl.spxw;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.spxw.SpxwDetail;
import cn.com.taltenia.fdbl.bean.spxw.SpxwQuestion;
import cn.com.taltenia.fdbl.ui.activity.basx.ItemBindListener;
import cn.com.taltenia.fdbl.utils.DateUtils;
import cn.com.taltenia.fdbl.utils.SpxwDetailSaver;
import cn.com.taltenia.fdbl.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Content tab of the video interview record: the question checklist (提问对照; a question is marked
 * asked and added to the record's question text) and the video recording. The host
 * (SpxwEditActivity) forwards request code 1 (video captured) and permission request 1001 (camera
 * and microphone) here, and gets the record back through OnDetailSetListener.
 */
public class SpxwContentFragment extends Fragment implements View.OnClickListener {

    /** Request code of the video capture; SpxwEditActivity routes it here. */
    private static final int REQUEST_VIDEO = 1;
    /** Request code of the camera/microphone permission request; SpxwEditActivity routes it here. */
    private static final int REQUEST_PERMISSION = 1001;

    private View rootView;
    /**
     * Null until onCreateView; refreshVideo skips while it is null, so setDetail may safely come
     * before the view exists.
     */
    private TextView tvVideo;
    /**
     * Null until the host calls setDetail; markAsked, refreshVideo and onActivityResult do nothing
     * while it is null.
     */
    private SpxwDetail detail;
    private OnDetailSetListener listener;
    /**
     * One entry per string of R.array.spxw_questions, in array order, so a row position indexes it
     * directly; the adapter is given this same list.
     */
    private final List<SpxwQuestion> questions = new ArrayList<>();
    private SpxwQuestionAdapter adapter;

    /**
     * Throws a RuntimeException when the host does not implement OnDetailSetListener, since
     * markAsked and onActivityResult call listener directly.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDetailSetListener) {
            listener = (OnDetailSetListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnDetailSetListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_spxw_content, container, false);
        tvVideo = rootView.findViewById(R.id.tv_video);
        Button btnRecord = rootView.findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(this);

        RecyclerView rcyQuestion = rootView.findViewById(R.id.rcy_question);
        rcyQuestion.setLayoutManager(new LinearLayoutManager(getContext()));
        // Questions are filled before the adapter is built, so the adapter starts with the whole
        // list.
        loadQuestions();
        adapter = new SpxwQuestionAdapter(getContext(), questions);
        // The position the adapter reports is used as an index into questions.
        adapter.setItemClickListener(new ItemBindListener() {
            @Override
            public void onItemBind(RecyclerView.ViewHolder holder, int position) {
                markAsked(position);
            }
        });
        rcyQuestion.setAdapter(adapter);
        // Shows the video state at once when setDetail already ran before the view was created.
        refreshVideo();
        return rootView;
    }

    /** The record both tabs edit. */
    public void setDetail(SpxwDetail detail) {
        this.detail = detail;
        refreshVideo();
    }

    private void loadQuestions() {
        questions.clear();
        // With no record or no wdnr yet, asked is empty, so every question starts unasked.
        String asked = detail != null && detail.getWdnr() != null ? detail.getWdnr() : "";
        for (String text : getResources().getStringArray(R.array.spxw_questions)) {
            SpxwQuestion question = new SpxwQuestion();
            question.setQuestion(text);
            // Asked is a substring test: a question counts as asked when its exact text appears
            // anywhere in wdnr, e.g. wdnr "A\nB" marks both A and B.
            question.setAsked(asked.contains(text));
            questions.add(question);
        }
    }

    private void markAsked(int position) {
        SpxwQuestion question = questions.get(position);
        // An already asked question is not appended again, so a second tap adds no repeat to wdnr.
        if (question.isAsked() || detail == null) {
            return;
        }
        question.setAsked(true);
        String wdnr = detail.getWdnr();
        // The first question becomes wdnr itself; each later one goes on a new line, e.g. "Q1"
        // then "Q1\nQ2".
        detail.setWdnr(StringUtils2.isEmpty(wdnr) ? question.getQuestion() : wdnr + "\n" + question.getQuestion());
        // Redraws all rows so the new mark shows, then hands the changed record to the host.
        adapter.notifyDataSetChanged();
        listener.setDetail(detail);
    }

    private void refreshVideo() {
        if (tvVideo == null || detail == null) {
            return;
        }
        tvVideo.setText(StringUtils2.isEmpty(detail.getVideoUri()) ? "尚未录制视频" : "已录制：" + detail.getVideoUri());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_record) {
            startRecord();
        }
    }

    private void startRecord() {
        Activity activity = getActivity();
        // Both permissions are requested together if either is missing; the answer reaches
        // onRequestPermissionsResult through the host, which calls startRecord again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // resolveActivity returns null when no app handles ACTION_VIDEO_CAPTURE, and starting the
        // intent would then throw, so a toast is shown instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, "未找到可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        // Started from the activity, so the result arrives at the host's onActivityResult with
        // request code 1, which the host forwards here.
        activity.startActivityForResult(intent, REQUEST_VIDEO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // One denied entry stops here with a toast; with all granted the recording starts right
        // away, and an empty grantResults also falls through to startRecord, which checks again.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "您已拒绝相机或麦克风权限，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                return;
            }
        }
        startRecord();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips other request codes, a cancelled capture, a result without a content Uri, and the
        // case where no record has been set.
        if (requestCode != REQUEST_VIDEO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                || detail == null) {
            return;
        }
        // Stored as the file name under DCIM/Camera, as the list screen deletes it from there.
        detail.setVideoUri(videoName(data.getData()));
        // The capture time is stored as bljssj in fourteen digits: year, month, day, hour, minute,
        // second.
        detail.setBljssj(DateUtils.formatNow("yyyyMMddHHmmss"));
        // Saved before the host is told, so the stored record already holds the video name and
        // time.
        SpxwDetailSaver.saveSpxwDetail(detail);
        listener.setDetail(detail);
        refreshVideo();
    }

    /**
     * Asks the content resolver for the Uri's DISPLAY_NAME; a failed query, an empty cursor or a
     * null name falls back to the Uri's last path segment, e.g. a media Uri ending in /42 gives
     * "42".
     */
    private String videoName(Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
        } finally {
            // Closed in finally whether the query threw or not.
            if (cursor != null) {
                cursor.close();
            }
        }
        return name != null ? name : uri.getLastPathSegment();
    }

    /**
     * Back from the host: with the video saved the screen closes; otherwise the host asks whether
     * to leave and discard the record.
     */
    public void onBack() {
        Activity activity = getActivity();
        // A non-empty videoUri counts as recorded; a host other than SpxwEditActivity with no
        // video gets no action.
        if (detail != null && StringUtils2.isNotEmpty(detail.getVideoUri())) {
            activity.finish();
        } else if (activity instanceof SpxwEditActivity) {
            ((SpxwEditActivity) activity).showExitDialog();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, dropping the reference to the host activity.
        listener = null;
    }

    /**
     * Implemented by the host activity; it receives the same SpxwDetail object after each change.
     */
    public interface OnDetailSetListener {
        void setDetail(SpxwDetail spxwDetail);
    }
}
