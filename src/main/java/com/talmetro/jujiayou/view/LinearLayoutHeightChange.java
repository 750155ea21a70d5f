package com.talmetro.jujiayou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports each change of its height after the first layout, e.g. when the
 * soft keyboard opens or closes under a resizing window.
 */
public class LinearLayoutHeightChange extends LinearLayout {
    private OnHeightChangeListener onHeightChangeListener;

    public interface OnHeightChangeListener {
        void onHeightChange(int newHeight, int oldHeight);
    }

    public LinearLayoutHeightChange(Context context) {
        super(context);
    }

    public LinearLayoutHeightChange(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeightChangeListener(OnHeightChangeListener onHeightChangeListener) {
        this.onHeightChangeListener = onHeightChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh != 0 && h != oldh && onHeightChangeListener != null) {
            onHeightChangeListener.onHeightChange(h, oldh);
        }
    }
}
