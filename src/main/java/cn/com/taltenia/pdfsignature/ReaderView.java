/*
 * Shows one adapter page at a time, centred, and drives it with a GestureDetector: a double tap
 * toggles the scale between 1 and 2, a drag pans only while scaled, a horizontal fling at scale 1
 * moves one page, and a long press is forwarded. The scale and pan are kept in scale, offsetX and
 * offsetY. They reach the page view only through applyTransform, which scales the page about its
 * top-left corner and shifts it so the page pixel at (offsetX, offsetY) sits at the view's
 * top-left.
 */
package cn.com.taltenia.pdfsignature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Page viewer of PdfManagerView: shows one page of its adapter at a time, centred. A horizontal
 * fling turns the page, a double tap toggles double scale, dragging a scaled page pans it
 * (offsetX/offsetY hold the pan in page pixels, measured from the page's top-left corner), and a
 * long press goes to the LongPressListener.
 */
public class ReaderView extends FrameLayout {

    public interface LongPressListener {
        void onLongPress(MotionEvent e);
    }

    /** How far the displayed page is panned, in page pixels. */
    public int offsetX;
    /**
     * Vertical counterpart of offsetX; both are reset when the page changes or the scale returns
     * to 1.
     */
    public int offsetY;

    private Adapter adapter;
    private int displayedIndex;
    private View displayedView;
    private float scale = 1;
    /**
     * Records only the double-tap toggle; the scale itself is set separately through setmScale.
     */
    private boolean doubleScale;
    private LongPressListener longPressListener;
    private final GestureDetector gestureDetector;

    public ReaderView(Context context) {
        this(context, null);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector receive the rest of the gesture, which
                // scroll, fling and double tap depend on.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longPressListener != null) {
                    longPressListener.onLongPress(e);
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setIsDoubleScale(!doubleScale);
                setmScale(doubleScale ? 2 : 1);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1 || displayedView == null) {
                    return false;
                }
                // The screen distance is divided by the scale to get page pixels: a 100 px drag at
                // scale 2 pans 50 page pixels.
                panBy((int) (dx / scale), (int) (dy / scale));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (scale > 1 || Math.abs(vx) < Math.abs(vy)) {
                    return false;
                }
                // A leftward fling (negative vx) goes to the next page; at the first or last page
                // nothing changes, but the fling is still consumed.
                int next = displayedIndex + (vx < 0 ? 1 : -1);
                if (adapter != null && next >= 0 && next < adapter.getCount()) {
                    setDisplayedViewIndex(next);
                }
                return true;
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        clearPages();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public int getDisplayedViewIndex() {
        return displayedIndex;
    }

    /** Shows page index (clamped to the adapter's pages), unpanned at the current scale. */
    public void setDisplayedViewIndex(int index) {
        if (adapter == null || adapter.getCount() == 0) {
            displayedIndex = 0;
            return;
        }
        // Out-of-range indices are clamped: with 7 pages, 10 shows page 6 and -3 shows page 0.
        displayedIndex = Math.max(0, Math.min(index, adapter.getCount() - 1));
        removeAllViews();
        // Each call builds a fresh page view; passing null gives the adapter no view to reuse.
        displayedView = adapter.getView(displayedIndex, null, this);
        // The page keeps its own requested width and height, or wraps its content when it has
        // none, and is centred in the frame.
        LayoutParams params = new LayoutParams(displayedView.getLayoutParams() != null
                ? displayedView.getLayoutParams().width : LayoutParams.WRAP_CONTENT,
                displayedView.getLayoutParams() != null ? displayedView.getLayoutParams().height
                        : LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(displayedView, params);
        offsetX = 0;
        offsetY = 0;
        applyTransform();
    }

    public View getDisplayedView() {
        return displayedView;
    }

    public void setLongPressListener(LongPressListener listener) {
        longPressListener = listener;
    }

    public void setmScale(float scale) {
        // Scales below 1 are raised to 1, and a return to 1 drops any pan.
        this.scale = Math.max(1, scale);
        if (this.scale == 1) {
            offsetX = 0;
            offsetY = 0;
        }
        applyTransform();
    }

    public float getmScale() {
        return scale;
    }

    public void setIsDoubleScale(boolean doubleScale) {
        this.doubleScale = doubleScale;
    }

    /** Back to the unpanned, unscaled page. */
    public void resetLayout() {
        offsetX = 0;
        offsetY = 0;
        scale = 1;
        doubleScale = false;
        applyTransform();
    }

    /** Drops the page views; the next setDisplayedViewIndex builds them again. */
    public void clearPages() {
        // The scale and the double-tap flag are kept, so the next page shows at the current scale.
        removeAllViews();
        displayedView = null;
        offsetX = 0;
        offsetY = 0;
    }

    private void panBy(int dx, int dy) {
        // The pan is limited so the scaled page still covers its own area: on a 1000 px wide page
        // at scale 2, offsetX ranges 0-500, and at 500 the page's right half fills that area.
        int maxX = (int) (displayedView.getWidth() * (1 - 1 / scale));
        int maxY = (int) (displayedView.getHeight() * (1 - 1 / scale));
        offsetX = Math.max(0, Math.min(offsetX + dx, maxX));
        offsetY = Math.max(0, Math.min(offsetY + dy, maxY));
        applyTransform();
    }

    private void applyTransform() {
        if (displayedView == null) {
            return;
        }
        // A 0,0 pivot scales from the top-left corner, so a translation of -offset x scale brings
        // page pixel offset to the view's origin; for example, offsetX 300 at scale 2 shifts the
        // page by -600 px.
        displayedView.setPivotX(0);
        displayedView.setPivotY(0);
        displayedView.setScaleX(scale);
        displayedView.setScaleY(scale);
        displayedView.setTranslationX(-offsetX * scale);
        displayedView.setTranslationY(-offsetY * scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume fall back to the frame's default handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
