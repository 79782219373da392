/*
 * Shows a bottom-anchored voice dialog that runs speech recognition through the speech SDK's
 * EventManager and passes the recognized text to a ResultCallback. Building the view starts
 * recognition. The listener parses each event's JSON params into an AudioBaidu and keeps the
 * latest partial best result. It hands that result to the callback on the success event, and on
 * known error codes it shows a toast and dismisses. Destroying the fragment cancels and stops
 * recognition and unregisters the listener.
 */
package cn.com.taltenia.fdbl.ui.fragment.record;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.AudioBaidu;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.socks.library.KLog;

/**
 * @desc: 百度录音弹框
 */
public class RecordVoiceBaiduDialog extends DialogFragment {

    private TextView statusText;
    private ImageView iconView;
    private EventListener listener;
    /**
     * Latest best_result from a non-final event; starts empty, so a success event arriving first
     * delivers an empty string.
     */
    String bestResult = new String();
    /**
     * Null until an asr.begin event assigns it, which is why onDestroy and onSaveInstanceState
     * check it before stopping.
     */
    private AnimationDrawable animation;
    /**
     * Static, so every instance shares it, and the tag of whichever dialog most recently built its
     * view wins.
     */
    private static String dialogTag;
    /**
     * Created by startRecognition when the view is built; onDestroy sends cancel and stop through
     * it.
     */
    private EventManager eventManager;
    /**
     * Held per instance: newInstance or setCallback sets it for this dialog only.
     */
    private ResultCallback callback;

    /**
     * Maps the listener's JSON params string onto AudioBaidu with fastjson.
     */
    private AudioBaidu parseResult(String result) {
        return JSON.parseObject(result, AudioBaidu.class);
    }

    public interface ResultCallback {
        void onResult(String voiceText);
    }

    /**
     * Stores the callback on the new instance. The dialog gets no arguments bundle.
     */
    public final static RecordVoiceBaiduDialog newInstance(ResultCallback callback) {
        RecordVoiceBaiduDialog dialog = new RecordVoiceBaiduDialog();
        dialog.callback = callback;
        return dialog;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title style with the voiceDialog theme is set in onCreate, before the dialog
        // itself is created.
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.voiceDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_voice_record, container, false);
        statusText = (TextView) view.findViewById(R.id.tv_msg);
        iconView = (ImageView) view.findViewById(R.id.img_icon);
        dialogTag = getTag();
        // Recognition starts only after statusText and iconView are assigned, because the listener
        // writes to both.
        startRecognition();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animation != null)
            animation.stop();
        // Cancel is sent before stop, then the listener is unregistered so later engine events no
        // longer reach this fragment's views.
        eventManager.send("asr.cancel", null, null, 0, 0);
        eventManager.send("asr.stop", null, null, 0, 0);
        eventManager.unregisterListener(listener);
        KLog.d("onDestroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (animation != null)
            animation.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Anchors the window to the bottom at full width with a dim amount of zero, so the screen
        // behind is not darkened.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);
    }

    /**
     * 设置 结果回调，
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    private void startRecognition() {
        eventManager = EventManagerFactory.create(getActivity(), "asr");
        // As an anonymous inner class, the listener reads callback and bestResult and calls
        // parseResult on this dialog instance.
        listener = new EventListener() {
            @Override
            public void onEvent(String name, String params, byte[] data, int offset, int length) {
                // Events without params skip parsing and go straight to the status text update
                // below.
                if (params != null && !params.isEmpty()) {
                    Log.e("返回", params);
                    AudioBaidu result = RecordVoiceBaiduDialog.this.parseResult(params);
                    Log.e("解析结果：", result.toString());
                    if (result != null) {
                        // Codes 1, 2, 3, 4, 7 and 9 each toast a message and dismiss the dialog;
                        // code 9 uses an info toast, and any other nonzero code is ignored.
                        switch (result.getError()) {
                            case 0:
                                // Partial results only update bestResult, and the success event
                                // forwards the stored value; events with best_result "hel", then
                                // "hello", then success call onResult("hello").
                                if (result.getOrigin_result().getError() != null && result.getOrigin_result().getError().equals("Speech Recognize success.")) {

                                    if (callback != null)
                                        callback.onResult(bestResult);
                                } else {
                                    bestResult = result.getBest_result();
                                }
                                break;
                            case 1:
                                ToastUtils.showError("网络连接超时 ");
                                dismiss();
                                break;
                            case 2:
                                ToastUtils.showError("网络连接失败 ");
                                dismiss();
                                break;
                            case 3:
                                ToastUtils.showError("音频错误 ");
                                dismiss();
                                break;
                            case 4:
                                ToastUtils.showError(" appid和appkey的鉴权失败 ");
                                dismiss();
                                break;
                            case 7:
                                ToastUtils.showError("信噪比差，请配合语音识别的使用场景，避开嘈杂的环境");
                                dismiss();
                                break;
                            case 9:
                                ToastUtils.showInfo("没有录音权限 ");
                                dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Cleared on every event, so only the events named below leave a message on
                // screen.
                statusText.setText("");
                if (name.equals("asr.ready")) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("引擎就绪，可以说话");
                }

                if (name.equals("asr.begin")) {
                    // The icon's background must be an AnimationDrawable, or this cast throws
                    // ClassCastException.
                    animation = (AnimationDrawable) iconView.getBackground();
                    animation.start();
                }

                if (name.equals("asr.end")) {
                    statusText.setText("说话结束");
                }

                if (name.equals("asr.finish")) {
                    statusText.setText("识别结束");
                }

                if (name.equals("asr.cancel")) {
                    statusText.setText("取消说话");
                }

                if (name.equals("asr.error")) {
                    statusText.setText("错误: " + params);
                }

                if (name.equals("asr.long-speech.finish")) {
                    statusText.setText("长语音识别结束");
                }
            }
        };
        eventManager.registerListener(listener);
        // asr.start takes its parameters as this JSON string in the params argument.
        String json = " {\"accept-audio-volume\":false,\"vad.endpoint-timeout\":0,\"pid\":15362}";

        // Sent after registerListener so the listener receives asr.ready and every later event.
        eventManager.send("asr.start", json, null, 0, 0);
    }
}
