/*
 * Scrolls a list of text rows by a single pixel offset and draws each row relative to the view's
 * middle. Touches go through a GestureDetector. Drags move the offset directly. A fling hands it
 * to the Scroller in FLING mode. A tap or a plain release starts a 250 ms SETTLE scroll onto a
 * whole row. The animator runnable copies the Scroller's position each frame. When a fling ends it
 * chains into a settle, and when a settle ends it snaps the offset and calls select, which reports
 * the index only if it changed and is in range.
 */
package com.talmetro.jujiayou.view.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.talmetro.jujiayou.R;

/**
 * A vertical wheel of the adapter's items (not cyclic): five rows show, the middle one between two
 * divider lines is the selection. Dragging scrolls, a fling coasts, a tap on a row brings it to the
 * middle; when the wheel comes to rest on a new row the listener gets its index. setCurrentItem
 * moves the wheel without calling the listener.
 */
public class WheelView extends View {
    /**
     * Used only for the preferred height in onMeasure; onDraw paints every row that falls within
     * one row of the view's bounds.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * IDLE: no animation. FLING: the Scroller is coasting and a settle follows. SETTLE: a scrollTo
     * is running and select follows. onTouchEvent settles on release only in IDLE, so a release
     * that produced a fling or a tap does not cut that animation short.
     */
    private static final int IDLE = 0, FLING = 1, SETTLE = 2;

    /**
     * Rows away from the middle are drawn with outPaint, the middle row with centerPaint; both get
     * the same text size.
     */
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    /**
     * onDraw compares it with Gravity.LEFT and Gravity.RIGHT exactly; any other value centers the
     * text.
     */
    private final int gravity;
    /**
     * Twice the text size; for example 17sp at density 2 is 34 px text and 68 px rows.
     */
    private final float itemHeight;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Compared in select, so coming to rest again on the same row does not call the listener.
     */
    private int currentItem;
    /** Offset of the wheel in pixels: item i is in the middle when offset == i * itemHeight. */
    private float offset;
    private int mode = IDLE;

    /**
     * Posted by onFling and scrollTo and re-posted each frame while the Scroller runs; onDown and
     * setCurrentItem stop it with removeCallbacks.
     */
    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                // getCurrY is whole pixels; select later puts the offset exactly on a row.
                offset = scroller.getCurrY();
                invalidate();
                postOnAnimation(this);
            } else if (mode == FLING) {
                // The fling is over, so a settle to the nearest row starts and switches the mode
                // to SETTLE.
                settle();
            } else if (mode == SETTLE) {
                mode = IDLE;
                // For example offset 140 with 68 px rows gives 2.06, so row 2, and select snaps
                // the offset to 136.
                select(Math.round(offset / itemHeight));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Missing attributes fall back to centered text, 17sp and the three colors given here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wheelview);
        gravity = a.getInt(R.styleable.wheelview_gravity, Gravity.CENTER);
        float textSize = a.getDimension(R.styleable.wheelview_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        outPaint.setColor(a.getColor(R.styleable.wheelview_textColorOut, 0xFFA8A8A8));
        centerPaint.setColor(a.getColor(R.styleable.wheelview_textColorCenter, 0xFF2A2A2A));
        dividerPaint.setColor(a.getColor(R.styleable.wheelview_dividerColor, 0xFFD5D5D5));
        a.recycle();
        outPaint.setTextSize(textSize);
        centerPaint.setTextSize(textSize);
        itemHeight = textSize * 2;
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops any fling or settle so the finger holds the wheel where it is; returning
                // true makes the detector deliver the later events.
                scroller.forceFinished(true);
                removeCallbacks(animator);
                mode = IDLE;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is the previous y minus the current y, so dragging up increases the offset
                // and brings later rows to the middle. Clamped, e.g. 3 rows of 68 px allow 0 to
                // 136.
                offset = Math.max(0, Math.min(maxOffset(), offset + dy));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                mode = FLING;
                // The velocity is negated for the same reason as dy above; the fling is bounded to
                // 0..maxOffset.
                scroller.fling(0, (int) offset, 0, (int) -vy, 0, 0, 0, (int) maxOffset());
                post(animator);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap's distance from the middle plus the offset, in rows: height 340, rows
                // 68, offset 136, tap at y 238 gives (136 + 238 - 170) / 68 = 3.
                int index = Math.round((offset + e.getY() - getHeight() / 2f) / itemHeight);
                scrollTo(Math.max(0, Math.min(count() - 1, index)));
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        // The measured width depends on the items' text.
        requestLayout();
        setCurrentItem(0);
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        removeCallbacks(animator);
        mode = IDLE;
        // With no items min gives -1 and max lifts it to 0, so currentItem is 0 even when the
        // wheel is empty.
        currentItem = Math.max(0, Math.min(count() - 1, index));
        offset = currentItem * itemHeight;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float maxOffset() {
        // Zero rather than negative when there are no items.
        return Math.max(0, count() - 1) * itemHeight;
    }

    private void settle() {
        // The offset stays within 0..maxOffset, so the rounded row is a valid index.
        scrollTo(Math.round(offset / itemHeight));
    }

    private void scrollTo(int index) {
        mode = SETTLE;
        // The distance is truncated to whole pixels; select fixes the last fraction.
        scroller.startScroll(0, (int) offset, 0, (int) (index * itemHeight - offset), 250);
        post(animator);
    }

    private void select(int index) {
        offset = index * itemHeight;
        invalidate();
        // The offset is snapped in every case, but the listener only hears of an in-range row that
        // differs from currentItem.
        if (index != currentItem && index >= 0 && index < count()) {
            currentItem = index;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(index);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the wheel takes no touches, so the rounding in tap and settle never meets
        // an empty range.
        if (count() == 0) {
            return false;
        }
        // Keeps a scrolling parent from taking over the vertical drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A plain drag ends with the mode still IDLE and needs a settle; a fling or tap has
        // already set FLING or SETTLE.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mode == IDLE) {
            settle();
        }
        return handled || action == MotionEvent.ACTION_UP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        // Widest item text; String.valueOf writes a null item as "null".
        for (int i = 0; i < count(); i++) {
            width = Math.max(width, centerPaint.measureText(String.valueOf(adapter.getItem(i))));
        }
        setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        // The divider lines sit half a row above and below the middle, framing the selected row.
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, dividerPaint);
        for (int i = 0; i < count(); i++) {
            // Row i is centered on the middle exactly when offset equals i * itemHeight.
            float y = center + i * itemHeight - offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Only the row within half a row of the middle gets the center color.
            Paint paint = Math.abs(y - center) < itemHeight / 2 ? centerPaint : outPaint;
            String text = String.valueOf(adapter.getItem(i));
            float textWidth = paint.measureText(text);
            float x;
            if (gravity == Gravity.LEFT) {
                x = getPaddingLeft();
            } else if (gravity == Gravity.RIGHT) {
                x = getWidth() - getPaddingRight() - textWidth;
            } else {
                x = (getWidth() - textWidth) / 2;
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative and descent positive, so subtracting half their sum centers the
            // glyphs vertically on y.
            canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
