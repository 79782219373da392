/*
 * Custom title bar that inflates a layout holding a back button, a title and an expandable
 * container into itself. Every constructor runs initView, so the three views are found before any
 * setter is used. The setters then change the title's text, colour, size and alpha, add views to
 * the expand area and attach a back handler.
 */
package cn.com.taltenia.fdbl.system.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.taltenia.fdbl.R;

/**
 * 类描述：标题
 */
public class TitleBarLayout extends LinearLayout {

    ImageView backButton;
    TextView titleView;
    LinearLayout expandLayout;

    public TitleBarLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as the parent attaches the layout's views as children of the bar.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_base_title_layout, this);
        backButton = view.findViewById(R.id.top_btn_back);
        titleView = view.findViewById(R.id.tv_title);
        expandLayout = view.findViewById(R.id.expand_layout);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    public void setTitle(int titleId) {
        titleView.setText(getContext().getString(titleId));
    }

    /**
     * Takes a colour resource id; use setTitleTextColorInt for a colour value that is already
     * resolved.
     */
    public void setTitleTextColor(int colorId) {
        titleView.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    public void setTitleTextColorInt(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleTextSize(float textSize) {
        // The size is in scaled pixels, so it follows the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setTitleAlpha(float alpha) {
        titleView.setAlpha(alpha);
    }

    /**
     * 展开布局
     */
    public void setExpandVisible(boolean visible) {
        expandLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void addExpandView(View view) {
        // Adding a view also shows the area, so callers need not call setExpandVisible.
        expandLayout.addView(view);
        setExpandVisible(true);
    }

    public View getExpandView() {
        // Returns the container itself, not a view added to it.
        return expandLayout;
    }

    public void setOnBack(final OnBackListener listener) {
       this.backButton.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View view) {
               // The listener must be non-null; it is called on every click of the back button.
               listener.onBack();
           }
       });
    }

    public interface OnBackListener {
        void onBack();
    }
}
