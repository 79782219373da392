/*
 * Shows a promotional image with a close button, inflated from dg_discount into this LinearLayout.
 * Taps on the image go to the Listener's clickImg. Taps on the close button run startAnimal, which
 * shrinks the view while sliding it down and to the right, then calls the Listener's dimiss. A
 * Listener is optional: both callbacks are skipped when none is set.
 */
package cn.com.taltenia.fdbl.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.utils.BitmapUtils;
import cn.com.taltenia.fdbl.utils.ScreenSize;

/**
 * 活动弹窗View
 */
public class DialogView extends LinearLayout {

    private ImageView imgDiscount;
    private ImageView imgClose;
    private float targetX;
    private float targetY;

    /**
     * Host callbacks: clickImg runs on a tap of the image, and dimiss runs shortly before the
     * closing animation ends.
     */
    public interface Listener {
        void clickImg();

        void dimiss();
    }

    private Listener listener;

    public DialogView(Context context) {
        super(context);
        init();
    }

    public DialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here, so the child views and click handlers exist before any setter
     * runs; the layout is inflated directly into this view as its parent.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dg_discount, this);
        imgClose = view.findViewById(R.id.img_close);
        imgDiscount = view.findViewById(R.id.img_discount);
        imgDiscount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.clickImg();
            }
        });
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimal();
            }
        });
    }

    public void setActivityType(String activityType) {

    }

    public void setActivityId(String activityId) {

    }

    public void setActivityImage(String activityImage) {
        // A null or empty string leaves both images unchanged, and the close button's icon is
        // assigned here only after a non-empty image string.
        if (TextUtils.isEmpty(activityImage)) return;
        Bitmap bmp = BitmapUtils.decodeBitmap(activityImage);
        imgDiscount.setImageBitmap(bmp);
        imgClose.setImageResource(R.mipmap.ic_close);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
    }

    public void setXY(float x, float y) {
        this.targetX = x;
        this.targetY = y;
    }

    public void startAnimal() {
        // Each translation starts at the image's own position inside this view and ends at the
        // screen width or height held in ScreenSize's static fields, read after getInstance has
        // been called.
        float startX = imgDiscount.getX();
        ScreenSize.getInstance(getContext());
        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(this, "translationX", startX, ScreenSize.screenWidth);
        float startY = imgDiscount.getY();
        ScreenSize.getInstance(getContext());
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(this, "translationY", startY, ScreenSize.screenHeight);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators run together over 1000 ms, so the view slides right and down while
        // scaling from full size to nothing.
        animatorSet.playTogether(translateXAnimator, translateYAnimator, scaleYAnimator, scaleXAnimator);
        animatorSet.setDuration(1000);
        animatorSet.start();
        // dimiss fires at 900 ms, 100 ms before the animation finishes, and is skipped when no
        // listener is set.
        imgDiscount.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.dimiss();
            }
        }, 900);
    }
}
