/*
 * Builds the app's common title bar by inflating a layout into this FrameLayout and keeping its
 * title text, logo image, right image and right container. Every constructor runs initView, so the
 * fields are set before any setter or getter is used, and each setter changes the inflated
 * children directly.
 */
package cn.com.taltenia.fdbl.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;

/**
 * 描述：App统一标题
 *
 */
public class AppTitleView extends FrameLayout implements AppTitleSource {
    TextView mAppTitle;
    ImageView mIvLogo;
    ImageView mIvRight;
    FrameLayout mRightLayout;
    public AppTitleView(Context context) {
        super(context);
        initView();
    }

    public AppTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView(){
        inflate(getContext(), R.layout.view_title_app,this);
        mAppTitle = findViewById(R.id.tvTitle);
        mIvLogo = findViewById(R.id.ivLogo);
        mIvRight = findViewById(R.id.ivRight);
        mRightLayout = findViewById(R.id.rightLayout);
        // The right image starts hidden and nothing here shows it again; callers reach it through
        // getRightView.
        mIvRight.setVisibility(GONE);
        // Tapping the logo finishes the screen; the cast needs this view's context to be an
        // Activity.
        mIvLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });
    }
    @Override
    public void setTitle(CharSequence msg) {
        mAppTitle.setText(msg);
    }

    @Override
    public void setLogo(int resource) {
        // Setting an image also makes the logo visible, undoing an earlier setLogo(false).
        mIvLogo.setVisibility(VISIBLE);
        mIvLogo.setImageResource(resource);
    }

    @Override
    public void setRightView(View view) {
        // Each call adds another child to the right container rather than replacing earlier ones.
        mRightLayout.addView(view);
    }

    @Override
    public void setLogo(boolean flag) {
        mIvLogo.setVisibility(flag?VISIBLE:GONE);
    }

    @Override
    public TextView getTitleView() {
        return mAppTitle;
    }

    @Override
    public ImageView getLogoView() {
        return mIvLogo;
    }

    @Override
    public ImageView getRightView() {
        return mIvRight;
    }
}
