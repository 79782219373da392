/*
 * An image view that consumes all its touch events and, on release, pins its current position as
 * RelativeLayout margins with the fixed px_204 by px_288 size. It does not move itself; it records
 * wherever it was laid out, so a later layout pass keeps that spot.
 */
package cn.com.taltenia.pdfsignature.logic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import cn.com.taltenia.fdbl.R;

public class DraglayoutImageview extends androidx.appcompat.widget.AppCompatImageView {

    public DraglayoutImageview(Context context) {
        super(context);
    }

    public DraglayoutImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraglayoutImageview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP){
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.px_204),
                    (int) getResources().getDimension(R.dimen.px_288)
            );
            params.setMargins(getLeft(),getTop(),0,0);
            this.setLayoutParams(params);
        }
        // Returning true for every action keeps the whole gesture, including ACTION_UP, coming to
        // this view.
        return true;
    }

}
