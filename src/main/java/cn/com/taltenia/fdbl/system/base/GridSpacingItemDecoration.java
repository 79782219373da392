/*
 * Item decoration for a GridLayoutManager that spaces cells by setting offsets from each cell's
 * adapter position. Rows after the first get a top gap of spacing. Neighbouring columns split
 * spacing in half on their shared side, and the outer edges of the first and last columns get
 * none. The paint is built from the spacing and colour in the constructor.
 */
package cn.com.taltenia.fdbl.system.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager的间距分割线
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private int spacing;
    private int color;

    public GridSpacingItemDecoration() {
        // A default spacing of 1 pixel gives 0 horizontal gap per side, because spacing / 2 is
        // integer division.
        this(1);
    }

    public GridSpacingItemDecoration(int spacing) {
        this(spacing, Color.TRANSPARENT);
    }

    public GridSpacingItemDecoration(int spacing, int color) {
        this.spacing = spacing;
        this.color = color;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast throws ClassCastException if the RecyclerView uses any other layout manager.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        parent.getChildCount();
        int spanCount = layoutManager.getSpanCount();

        int position = parent.getChildAdapterPosition(view);
        // The column is the position modulo the span count; with spanCount 3 and spacing 10,
        // position 4 is column 1 of the second row and gets left 5, top 10, right 5, bottom 0,
        // while position 0 gets only right 5.
        int column = position % spanCount;

        //首行不留上边距，其余行上边距为spacing；列间距左右各一半
        if (position < spanCount) {
            if (column == 0) {
                outRect.set(0, 0, spacing / 2, 0);
            } else if (column == spanCount - 1) {
                outRect.set(spacing / 2, 0, 0, 0);
            } else {
                outRect.set(spacing / 2, 0, spacing / 2, 0);
            }
        } else {
            if (column == 0) {
                outRect.set(0, spacing, spacing / 2, 0);
            } else if (column == spanCount - 1) {
                outRect.set(spacing / 2, spacing, 0, 0);
            } else {
                outRect.set(spacing / 2, spacing, spacing / 2, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
