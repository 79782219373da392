/*
 * Shows a bottom, undimmed dialog that starts speech recognition through the speech SDK's "asr"
 * EventManager as soon as its view is created, and hands the recognised text to a ResultCallback.
 * The listener parses each event's params JSON into AudioBaidu: partial results overwrite
 * recognizedText, and when the original result reports the success message, the stored text goes
 * to the callback. The listed error codes show a toast and close the dialog, and event names drive
 * the status text and the icon animation. onDestroy cancels and stops the engine and removes the
 * listener. The callback field is static and must be set through newInstance or setCallback before
 * the dialog is shown.
 */
package cn.com.taltenia.fdbl.ui.fragment.dialogs;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.AudioBaidu;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.socks.library.KLog;

public class VoiceInputDialog extends DialogFragment {
    /**
     * Static, so every instance shares the callback that was set most recently.
     */
    private static ResultCallback callback;

    private ImageView iconView;
    private TextView messageView;
    private AnimationDrawable animation;
    private static String dialogTag;
    private EventManager eventManager;
    private EventListener eventListener;
    /**
     * Holds only the latest best_result; each partial result replaces it rather than adding to it.
     */
    String recognizedText = new String();

    /**
     * 创建实例并设置回调
     */
    public static final VoiceInputDialog newInstance(ResultCallback resultCall) {
        callback = resultCall;
        return new VoiceInputDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelable, so the back key or an outside touch closes it and runs the onDestroy
        // cleanup.
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, R.style.voiceDialog);

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // No dim, so the screen behind stays fully visible while the user speaks.
        wl.dimAmount = 0.0f;
        window.setAttributes(wl);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_voice_record, container, false);
        messageView = view.findViewById(R.id.tv_msg);
        iconView = view.findViewById(R.id.img_icon);
        dialogTag = getTag();
        // Recognition starts here, so each view creation starts a new recognition session.
        startRecognition();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    private void startRecognition() {

        // 初始化EventManager类并注册自定义输出事件
        eventManager = EventManagerFactory.create(getActivity(), "asr");

        // 注册自己的输出事件类（EventListener接口）
        eventListener = new EventListener() {
            @Override
            public void onEvent(String name, String params, byte[] bytes, int offset, int length) {
                // Events without params skip parsing but still update the status text below.
                if (params != null && !params.isEmpty()) {
                    Log.e("返回",params );
                    AudioBaidu bean = null;
                    try{
                        // Parse failures are caught; bean stays null and the event only updates
                        // messageView.
                        bean = parseResult(params);
                        Log.e("解析结果：", bean!=null?bean.toString():"");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (bean != null){
                        switch (bean.getError()){
                            case 0:
                                // When the original result carries the success message, the
                                // callback gets the text stored from earlier events, not the text
                                // of this event. Any other error-0 event just stores best_result.
                                if (bean.getOrigin_result().getError() != null&&bean.getOrigin_result().getError().equals("Speech Recognize success.")){
                                    //当最终回调识别结果时手动返回
                                    callback.onResult(recognizedText);
                                }else {
                                    recognizedText = bean.getBest_result();
                                }
                                break;
                            // Each listed nonzero code shows its message and closes the dialog;
                            // unlisted codes are ignored.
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
                // 引擎就绪，可以说话，一般在收到此事件后通过UI通知用户可以说话了
                messageView.setText("");
                if (name.equals("asr.ready")) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText("引擎就绪，可以说话");
                }
                if (name.equals("asr.begin")) {
                    // Requires the icon's background to be an AnimationDrawable; it is kept in a
                    // field so onDestroy and onSaveInstanceState can stop it.
                    animation = (AnimationDrawable)iconView.getBackground();
                    animation.start();
                }
                if (name.equals("asr.end")) {
                    messageView.setText("说话结束");
                }
                if (name.equals("asr.finish")) {
                    messageView.setText("识别结束");
                }
                if (name.equals("asr.cancel")) {
                    messageView.setText("取消说话");
                }
                if (name.equals("asr.error")) {
                    messageView.setText("错误: " + params);
                }
                if (name.equals("asr.long-speech.finish")) {
                    messageView.setText("长语音识别结束");
                }
            }
        };
        eventManager.registerListener(eventListener);
        // Start options passed to the engine unchanged along with asr.start.
        String json = " {\"accept-audio-volume\":false,\"vad.endpoint-timeout\":0,\"pid\":15362}";

        // 向EventManager发送开始识别事件
        eventManager.send("asr.start", json, null, 0, 0);
    }
    /**
     * Uses fastjson to map fields by name onto AudioBaidu; malformed JSON throws, and the caller
     * catches it.
     */
    private AudioBaidu parseResult(String json){
        return JSON.parseObject(json, AudioBaidu.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animation != null) {
            animation.stop();
        }
        // Cancels and stops the session, then unregisters the listener so later engine events no
        // longer reach it.
        eventManager.send("asr.cancel", null, null, 0, 0);
        eventManager.send("asr.stop", null, null, 0, 0);
        eventManager.unregisterListener(eventListener);
        KLog.e("onDestroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The animation is also stopped when state is saved, for example when the host is going to
        // the background.
        if (animation != null) {
            animation.stop();
        }
    }

    public interface ResultCallback {
        void onResult(String res);
    }
    /**
     * Writes the same static field as newInstance; RecordContentDialog uses this path after
     * creating the dialog with its plain constructor.
     */
    public void setCallback(ResultCallback cb) {
        callback = cb;
    }
}
