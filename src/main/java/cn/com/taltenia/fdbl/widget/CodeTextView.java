/*
 * Draws the content itself. The length filter caps input at CODE_LENGTH characters, and the cursor
 * and background are turned off. onDraw never calls the superclass, so the platform text is not
 * drawn; instead the width is split into CODE_LENGTH outlined cells with fixed gaps, and one
 * character is centred in each cell.
 */
package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Six-character code box (authorisation code): each character is drawn in its own cell.
 */
public class CodeTextView extends AppCompatEditText {

    private static final int CODE_LENGTH = 6;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CodeTextView(Context context) {
        this(context, null);
    }

    public CodeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        float density = getResources().getDisplayMetrics().density;
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(density);
        mBoxPaint.setColor(Color.GRAY);
        // The colour and size are read once here, from the view's text style.
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 8 * getResources().getDisplayMetrics().density;
        // Example: a view 600 px wide at density 2 has gaps of 16 px and cells of (600 - 5 × 16) /
        // 6 ≈ 86.7 px.
        float cell = (getWidth() - gap * (CODE_LENGTH - 1)) / CODE_LENGTH;
        float top = 0;
        float bottom = getHeight();
        CharSequence text = getText() == null ? "" : getText();
        // ascent is negative, so this moves the baseline until the middle of the glyphs sits on
        // the middle of the view.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        for (int i = 0; i < CODE_LENGTH; i++) {
            float left = i * (cell + gap);
            // Each cell is inset by 1 px so the stroke is not clipped at the view's edges.
            mRect.set(left + 1, top + 1, left + cell - 1, bottom - 1);
            canvas.drawRect(mRect, mBoxPaint);
            if (i < text.length()) {
                canvas.drawText(String.valueOf(text.charAt(i)), left + cell / 2f, baseline, mTextPaint);
            }
        }
    }
}
