/*
 * Draws its own underline beneath each laid-out line of text, then lets the text view draw the
 * text over it. The line is painted with a stroke Paint whose color and width can be changed at
 * runtime, and those two setters redraw at once. Underlining stays off until
 * setDrawUnderline(true) is called.
 */
package com.ixlenex.ixlenex_catalogue.views.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.ViewGroup;

import widget.BaseTextView;

/**
 * Custom view that has button like appearance but is a true TextView.
 * Draws underline right beneath the text.
 */

public class UnderlineButton extends BaseTextView {
    /**
     * Initial stroke width of the underline in pixels; setUnderlineWidth replaces it.
     */
    private static final int STROKE_WIDTH = 5;
    /**
     * Pixels added below each line's baseline, before the stroke width is added as well.
     */
    private static final int Y_OFFSET = 7;

    private Rect mRect;
    private Paint mPaint;
    private float mStrokeWidth;
    /**
     * Read only in onDraw, so a change shows at the next redraw of the view.
     */
    private boolean drawUnderline;

    public UnderlineButton(Context context) {
        this(context, null);
    }

    public UnderlineButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        int color = getResources().getColor(android.R.color.black);
        mStrokeWidth = STROKE_WIDTH;

        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    public int getUnderLineColor() {
        return mPaint.getColor();
    }

    public float getUnderlineWidth() {
        return mStrokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (drawUnderline) {
            final int lineCount = getLineCount();
            final Layout layout = getLayout();
            // The layout params must be margin params or this cast throws; half of the left margin
            // is added to both ends of every underline.
            final float leftPadding = ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin;
            for (int i = 0; i < lineCount; ++i) {
                // getLineBounds returns the baseline of line i; mRect only receives the line's
                // bounds.
                int baseline = getLineBounds(i, mRect) + Y_OFFSET;
                final int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                // A trailing space in the text shortens the last line's end by one character.
                if (i == lineCount - 1 && getText().toString().endsWith(" ")) {
                    --lineEnd;
                }
                final float startXOnDevice = layout.getPrimaryHorizontal(lineStart);
                // take 1 advance and calculate a difference
                final float intercharacterSpace = layout.getPrimaryHorizontal(lineStart + 1) - startXOnDevice;
                final float endXOnDevice = layout.getPrimaryHorizontal(lineEnd - 1) + intercharacterSpace;
                final float startX = startXOnDevice + leftPadding / 2;
                final float endX = endXOnDevice + leftPadding / 2;
                // With the defaults 7 and 5, the line sits 12 pixels below the baseline.
                canvas.drawLine(startX, baseline + mStrokeWidth, endX, baseline + mStrokeWidth, mPaint);
            }
        }
        super.onDraw(canvas);
    }

    public void setDrawUnderline(boolean drawUnderline) {
        this.drawUnderline = drawUnderline;
    }

    public void setUnderLineColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setUnderlineWidth(float width) {
        mStrokeWidth = width;
        mPaint.setStrokeWidth(width);
        invalidate();
    }
}
