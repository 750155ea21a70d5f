package com.normetec.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.normetec.library.R;

/**
 * Shows a centred row of indicator images: the constructor reads spacing, two drawables and a
 * count from styled attributes, then setSize builds the children, and select marks one child
 * selected and the rest normal. Drawables are read before setSize because each child takes one on
 * creation; select casts every child to ImageView.
 */
public class ViewPagerIntroduction extends LinearLayout {
    private int contentMargin = 15;
    private Drawable normalBG;
    private Drawable selectBG;

    public ViewPagerIntroduction(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIntroduction);
        // Spacing defaults to 15 pixels when the attribute is absent; missing drawables fall back
        // to bundled resources below.
        contentMargin = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIntroduction_introduction_margin, 15);
        normalBG = typedArray.getDrawable(R.styleable.ViewPagerIntroduction_introduction_normal);
        if(normalBG == null) {
            normalBG = getResources().getDrawable(R.drawable.viewpager_introduction_normal);
        }
        selectBG = typedArray.getDrawable(R.styleable.ViewPagerIntroduction_introduction_checked);
        if(selectBG == null) {
            selectBG = getResources().getDrawable(R.drawable.viewpager_introduction_checked);
        }
        int size = typedArray.getInt(R.styleable.ViewPagerIntroduction_introduction_count, 0);
        setSize(size);
        typedArray.recycle();
    }

    public ViewPagerIntroduction(Context context) {
        this(context, null);
    }

    public void setSize(int size) {
        // Existing children are cleared, so repeated calls rebuild rather than append, and index 0
        // always starts selected.
        removeAllViews();
        for(int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            if(i == 0) {
                imageView.setImageDrawable(selectBG);
            } else {
                // Only children after the first get a left margin, so spacing falls between images
                // and not before the first.
                params.leftMargin = contentMargin;
                imageView.setImageDrawable(normalBG);
            }
            addView(imageView, params);
        }
    }

    public void select(int select) {
        // An index at or past the child count is ignored; a negative one leaves every child normal
        // because no loop index matches it.
        if(select < getChildCount()) {
            for(int i = 0; i < getChildCount(); i++) {
                if(i == select) {
                    ImageView current = (ImageView) getChildAt(select);
                    if(current != null) {
                        current.setImageDrawable(selectBG);
                    }
                } else {
                    ImageView pre = (ImageView) getChildAt(i);
                    if(pre != null) {
                        pre.setImageDrawable(normalBG);
                    }
                }
            }
        }
    }
}
