/*
 * A quantity stepper: a LinearLayout holding a minus image, a number label and a plus image, with
 * the count starting at 1. Each click changes num, refreshes the label and reports the new value
 * to the registered listener. The children are added only by the two-argument constructor, the one
 * used when inflating from XML.
 */
package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;

public class ChooseNumTextView extends LinearLayout {

    /**
     * The minus handler keeps this at 1 or above; the plus handler has no upper limit.
     */
    private int num = 1;
    private OnDataChangeLitener mOnDataChangeLitener;

    public ChooseNumTextView(Context context) {
        super(context);
    }

    public ChooseNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChooseNumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化控件，作用动态添加三个子View，改变子控件属性等。
     */
    private void initView(Context context) {
        final TextView num_text = new TextView(context);
        ImageView iv_reduce = new ImageView(context);
        ImageView iv_add = new ImageView(context);
        iv_reduce.setImageResource(R.drawable.choose_num_textview_reduce);
        iv_add.setImageResource(R.drawable.choose_num_textview_add);
        // The number is padded with a space on each side, so 1 shows as " 1 ".
        num_text.setText(" " + num + " ");
        setImageStyle(iv_reduce);
        setImageStyle(iv_add);
        // The order of addView calls sets the on-screen order: minus, number, plus.
        addView(iv_reduce);
        addView(num_text);
        addView(iv_add);
        //iv_reduce,iv_add设置点击事件
        iv_reduce.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // At 1 a minus click does nothing and the listener is not called.
                if (num > 1) {
                    num--;
                    num_text.setText(" " + num + " ");
                    // The listener is called on each change, so it must be set before the user
                    // taps.
                    mOnDataChangeLitener.changed(num);
                }
            }
        });
        iv_add.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                num++;
                num_text.setText(" " + num + " ");
                mOnDataChangeLitener.changed(num);
            }
        });
    }

    public int getNum() {
        return num;
    }

    /**
     * 设置控件的属性
     */
    private void setImageStyle(ImageView image) {
        // These minimum sizes are in pixels, not dp.
        image.setMinimumWidth(50);
        image.setMinimumHeight(50);
        image.setClickable(true);
        //图片显示的比例
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    public void setOnDataChangeLitener(OnDataChangeLitener mOnDataChangeLitener) {
        this.mOnDataChangeLitener = mOnDataChangeLitener;
    }

    /**
     * 用于数据的更新。
     */
    public interface OnDataChangeLitener {
        void changed(int num);
    }
}
