/*
 * Draws two labels on one line in color_00AFAD at 14sp, each centred horizontally over its own
 * progress along the padded width. The right label may not start before the left label ends, so
 * the two never overlap. Each setter stores a value and invalidates. The view measures its height
 * from the font and paddings and takes its width from the parent's spec. Text and values come from
 * the RangeTextView attributes, with maxValue defaulting to 100.
 */
package com.talmetro.jujiayou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talmetro.jujiayou.R;

/**
 * The two values of a RangeSeekBar, each drawn above its slider: a text sits at progress/maxValue
 * of the width between the paddings (set them to half a slider's width so the texts line up with
 * the sliders), kept inside the view.
 */
public class RangeTextView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String leftText, rightText;
    private int leftProgress, rightProgress;
    private int maxValue;

    public RangeTextView(Context context) {
        this(context, null);
    }

    public RangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        paint.setColor(getResources().getColor(R.color.color_00AFAD));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RangeTextView);
        leftText = typedArray.getString(R.styleable.RangeTextView_RangeTextView_leftText);
        rightText = typedArray.getString(R.styleable.RangeTextView_RangeTextView_rightText);
        leftProgress = typedArray.getInt(R.styleable.RangeTextView_RangeTextView_leftValue, 0);
        maxValue = typedArray.getInt(R.styleable.RangeTextView_RangeTextView_maxValue, 100);
        // This is read after maxValue so that its default can be the maximum, which puts the right
        // label at the far end.
        rightProgress = typedArray.getInt(R.styleable.RangeTextView_RangeTextView_rightValue, maxValue);
        typedArray.recycle();
    }

    public void setLeftText(String text) {
        leftText = text;
        invalidate();
    }

    public void setRightText(String text) {
        rightText = text;
        invalidate();
    }

    public void setLeftProgress(int progress) {
        leftProgress = progress;
        invalidate();
    }

    public void setRightProgress(int progress) {
        rightProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // One line tall: ascent to descent plus the vertical paddings. ceil rounds a fractional
        // font height up so glyphs are not clipped.
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        // Width follows the parent's spec. resolveSize lets an exact or smaller height limit win
        // over the text height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ascent is negative, so subtracting it places the baseline one ascent below the top
        // padding, and the tallest glyphs start at that padding line.
        float baseline = getPaddingTop() - paint.getFontMetrics().ascent;
        // The left label's right edge becomes the minimum x for the right label.
        float leftEnd = drawAt(canvas, leftText, leftProgress, baseline, 0);
        drawAt(canvas, rightText, rightProgress, baseline, leftEnd);
    }

    /** Draws text centred over its progress, not left of minX; returns where it ends. */
    private float drawAt(Canvas canvas, String text, int progress, float baseline, float minX) {
        if (text == null) {
            // A missing text draws nothing and passes minX on unchanged, so the right label is
            // then limited only by 0.
            return minX;
        }
        float content = getWidth() - getPaddingLeft() - getPaddingRight();
        float textWidth = paint.measureText(text);
        // Example: width 300, paddings 20 each, maxValue 100, progress 50 and a text 40 wide give
        // content 260 and x = 20 + 130 - 20 = 130, so the text is centred at 150. Math.max(1,
        // maxValue) keeps a zero maxValue from dividing by zero.
        float x = getPaddingLeft() + content * progress / Math.max(1, maxValue) - textWidth / 2;
        // The label is first held so it ends no further right than the view edge, then pushed
        // right to minX. minX wins, so a crowded right label can run past the edge.
        x = Math.max(minX, Math.min(x, getWidth() - textWidth));
        // A label wider than the view is made to start at 0 instead of a negative x.
        x = Math.max(0, x);
        canvas.drawText(text, x, baseline, paint);
        // The returned end is where the next label may start.
        return x + textWidth;
    }
}
