/*
 * Runs a three-second CountDownTimer that rewrites the label once a second. It calls onStartCount
 * as it begins and onFinishCount when it runs out; stop cancels it without any callback.
 */
package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * "Skip" button of the advert page that counts down from three seconds and then tells its
 * listener.
 */
public class CountDownView extends AppCompatTextView {

    private static final long DURATION = 3000;

    public interface CountDownTimerListener {
        void onStartCount();

        void onFinishCount();
    }

    private CountDownTimerListener mListener;
    private CountDownTimer mTimer;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        mListener = listener;
    }

    public void start() {
        // Any running timer is cancelled first, so calling start again restarts the count instead
        // of running two timers.
        stop();
        setText("跳过 " + DURATION / 1000);
        mTimer = new CountDownTimer(DURATION, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The division rounds up so a partial second still counts: 2990 ms left shows 3,
                // and 1001 ms shows 2.
                setText("跳过 " + (millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                setText("跳过 0");
                // The field is cleared so that a later stop finds nothing to cancel.
                mTimer = null;
                if (mListener != null) {
                    mListener.onFinishCount();
                }
            }
        };
        if (mListener != null) {
            mListener.onStartCount();
        }
        mTimer.start();
    }

    /**
     * Cancelling never reaches onFinishCount, so the listener hears nothing after an early stop.
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
