/*
 * Draws a horizontal track with two draggable thumbs that select an integer range between minValue
 * and maxValue. onDraw turns both values into pixel positions on a track inset by half a thumb
 * width at each end, and the private onTouchEvent(float) turns a touch x back into a value. On the
 * first event of a gesture, the nearer thumb is chosen and kept in lastOptionValue until the
 * finger lifts. Dragging it pushes or pulls the other thumb to keep at least minDistance between
 * them, and each change is reported through OnRangeChangeListener.
 */
package com.talmetro.jujiayou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.talmetro.jujiayou.R;

/**
 * 自定义双向SeekBar，如设置自定义某控件的选择范围
 */
public class RangeSeekBar extends View {

    private Drawable leftSlider, rightSlider;
    private float lineHeight;
    /**
     * Smallest allowed gap between the two values. It is enforced only while dragging, not by
     * setLeftValue or setRightValue.
     */
    private int minDistance;
    private int maxValue = 100;
    private int minValue = 0;
    private int leftValue, rightValue;
    private int lastOptionValue;// 当前拖动的滑块：-1左边，1右边，0无
    private Paint linePaint;
    private OnRangeChangeListener onRangeChangeListener;
    private Paint lineBgPaint;

    /**
     * Called with the current left and right values after each touch step and each setter change.
     * During construction no listener is set yet, so those calls are skipped.
     */
    public interface OnRangeChangeListener {
        void onRangeChange(int leftCount, int rightCount);
    }

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);

        lineBgPaint = new Paint();
        lineBgPaint.setStyle(Paint.Style.FILL);
        lineBgPaint.setAntiAlias(true);

        // Both thumbs fall back to the same drawable when the attribute is absent. They must exist
        // before any drawing, because onDraw and getContentWidth read their sizes.
        Drawable left = typedArray.getDrawable(0);
        if (left == null) {
            left = context.getResources().getDrawable(R.drawable.house_btn_slider);
        }
        setLeftSlider(left);

        Drawable right = typedArray.getDrawable(1);
        if (right == null) {
            right = context.getResources().getDrawable(R.drawable.house_btn_slider);
        }
        setRightSlider(right);

        // Min and max are set before the two values, so the setters check against the configured
        // bounds, and the right value defaults to the new maxValue.
        setMinValue(typedArray.getInt(2, 0));
        setMaxValue(typedArray.getInt(3, 100));

        setLeftValue(typedArray.getInt(4, 0));
        setRightValue(typedArray.getInt(5, maxValue));

        setLineHeight(typedArray.getDimensionPixelSize(7, 12));
        setLineColor(typedArray.getColor(8, Color.parseColor("#00AFAD")));
        lineBgPaint.setColor(typedArray.getColor(9, Color.parseColor("#F1F1F1")));

        // Read after min and max are final, so the default is one twentieth of the span in integer
        // division: 0 to 100 gives 5, and any span below 20 gives 0.
        minDistance = typedArray.getInt(6, (maxValue - minValue) / 20);

        typedArray.recycle();
    }

    public int getRightValue() {
        return rightValue;
    }

    /**
     * 设置右边Slider值
     *
     * @param rightValue
     */
    public void setRightValue(int rightValue) {
        this.rightValue = rightValue;
        // Only the upper bound is checked; nothing compares this value with leftValue or
        // minDistance.
        if (rightValue > maxValue) {
            throw new RuntimeException("右值不能超过最大值");
        }
        notifyChange();
        invalidate();
    }

    public int getLeftValue() {
        return leftValue;
    }

    /**
     * 设置左边图标值
     *
     * @param leftValue
     */
    public void setLeftValue(int leftValue) {
        this.leftValue = leftValue;
        // Only minValue is checked here, not rightValue or minDistance.
        if (leftValue < minValue) {
            throw new RuntimeException("左值不能小于最小值：" + minValue);
        }
        notifyChange();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画线    宽度：总宽度-两侧滑块各一半的宽度
        int contentWidth = getContentWidth();// 填充的宽度

        float height = getHeight();
        // Pixels per unit of value. For example, a width of 220 with 20-px-wide thumbs gives
        // contentWidth 200, and a range of 0 to 100 gives 2 px per unit.
        float singleValuePx = contentWidth / (float) (maxValue - minValue); // 单个值对应的px
        float lineTop = height / 2 - lineHeight / 2;
        // lineBottom mirrors lineTop about the vertical centre, so the bar is lineHeight tall and
        // centred.
        float lineBottom = height - lineTop;

        // Continuing the example, leftValue 10 puts lineLeft at 10 × 2 + 10 = 30, and rightValue
        // 60 puts lineRight at 30 + 50 × 2 = 130. The thumbs are centred on these two points.
        float lineLeft = (leftValue - minValue) * singleValuePx + leftSlider.getMinimumWidth() / 2;
        float lineRight = lineLeft + (int) ((rightValue - leftValue) * singleValuePx);
        // The background spans the whole value range first, and the filled segment is then drawn
        // over it between the thumbs.
        canvas.drawRect(leftSlider.getMinimumWidth() / 2, lineTop, leftSlider.getMinimumWidth() / 2 + contentWidth, lineBottom, lineBgPaint);
        canvas.drawRect(lineLeft, lineTop, lineRight, lineBottom, linePaint);

        // 画左边滑块
        float leftSliderLeft = lineLeft - leftSlider.getMinimumWidth() / 2;
        float leftSliderTop = height / 2 - leftSlider.getMinimumHeight() / 2;
        float leftSliderRight = leftSliderLeft + leftSlider.getMinimumWidth();
        float leftSliderBottom = leftSliderTop + leftSlider.getMinimumHeight();

        // Thumbs are drawn at their drawable's minimum size, centred vertically, whatever the
        // view's height.
        leftSlider.setBounds((int) leftSliderLeft, (int) leftSliderTop, (int) leftSliderRight, (int) leftSliderBottom);
        leftSlider.draw(canvas);

        // 画右边滑块
        float rightSliderLeft = lineRight - rightSlider.getMinimumWidth() / 2;
        float rightSliderTop = height / 2 - rightSlider.getMinimumHeight() / 2;
        float rightSliderRight = rightSliderLeft + rightSlider.getMinimumWidth();
        float rightSliderBottom = rightSliderTop + rightSlider.getMinimumHeight();

        rightSlider.setBounds((int) rightSliderLeft, (int) rightSliderTop, (int) rightSliderRight, (int) rightSliderBottom);
        rightSlider.draw(canvas);
    }

    private int getContentWidth() {
        return getWidth() - leftSlider.getMinimumWidth() / 2 - rightSlider.getMinimumWidth() / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final ViewParent parent = getParent();
        super.onTouchEvent(event);

        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    // Stops a scrolling parent from taking over the gesture once a thumb is
                    // pressed; this is released again on up or cancel.
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                onTouchEvent(x);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchEvent(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the choice makes the next down pick the nearer thumb afresh.
                lastOptionValue = 0;
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Returning true for every event, including down, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    private void onTouchEvent(float x) {

        // 算出左边起点
        float left = leftSlider.getMinimumWidth() / 2;
        float contentWidth = getContentWidth();
        float singleValuePx = contentWidth / (float) (maxValue - minValue); // 单个值对应的px
        // Inverse of the drawing mapping, truncated: in the example above, x = 90 gives (90 - 10)
        // / 2 = 40. Touches past either end are clamped next.
        int value = (int) (minValue + (x - left) / singleValuePx);

        if (value < minValue) {
            value = minValue;
        } else if (value > maxValue) {
            value = maxValue;
        }

        if (lastOptionValue == 0) {
            int leftOffset = Math.abs(value - leftValue);
            int rightOffset = Math.abs(value - rightValue);

            // Ties, including both thumbs sitting at the same value, select the right thumb.
            if (leftOffset < rightOffset) {
                lastOptionValue = -1;
            } else {
                lastOptionValue = 1;
            }
        }
        if (lastOptionValue < 0) {// 移动左边
            leftValue = value;
            if (rightValue - leftValue < minDistance) {// 间距小于最小间距时推动右边
                rightValue = leftValue + minDistance;
            }

            // If pushing the right thumb would pass maxValue, it stops there and the left thumb is
            // held minDistance below it. With 0 to 100 and minDistance 5, dragging left to 98 ends
            // at 95 and 100.
            if (rightValue > maxValue) {
                rightValue = maxValue;
                leftValue = rightValue - minDistance;
            }
        } else {// 移动右边
            rightValue = value;
            if (rightValue - leftValue < minDistance) {
                leftValue = rightValue - minDistance;
            }

            // Mirror case: dragging the right thumb to 2, with left at 0 and minDistance 5, pulls
            // left to -3. That is clamped to 0, which pushes right back to 5.
            if (leftValue < minValue) {
                leftValue = minValue;
                rightValue = leftValue + minDistance;
            }
        }

        invalidate();
        notifyChange();
    }

    /**
     * 设置画线的颜色
     *
     * @param lineColor 颜色值
     */
    public void setLineColor(int lineColor) {
        linePaint.setColor(lineColor);
        invalidate();
    }

    /**
     * 设置左边slider样式
     *
     * @param leftSlider slider样式
     */
    public void setLeftSlider(Drawable leftSlider) {
        this.leftSlider = leftSlider;
        invalidate();
    }

    /**
     * 设置线大小
     *
     * @param lineHeight
     */
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    /**
     * 设置右边slider样式
     *
     * @param rightSlider slider样式
     */
    public void setRightSlider(Drawable rightSlider) {
        this.rightSlider = rightSlider;
        invalidate();
    }

    /**
     * 设置范围变化监听
     *
     * @param onRangeChangeListener event
     */
    public void setOnRangeChangeListener(OnRangeChangeListener onRangeChangeListener) {
        this.onRangeChangeListener = onRangeChangeListener;
    }

    private void notifyChange() {
        if (onRangeChangeListener != null) {
            onRangeChangeListener.onRangeChange(leftValue, rightValue);
        }
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        // Only rightValue is clamped when the new maximum drops below it; leftValue is left as is.
        // The listener is told only when a clamp happens.
        this.maxValue = maxValue;
        if (maxValue < rightValue) {
            rightValue = maxValue;
            notifyChange();
        }
        invalidate();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        // Only leftValue is clamped here, and the listener is notified only in that case.
        this.minValue = minValue;
        if (leftValue < minValue) {
            leftValue = minValue;
            notifyChange();
        }
        invalidate();
    }
}
