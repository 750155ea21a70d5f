/*
 * Inflates view_filter_item into itself, binds the title and icon, and fills them from the
 * FilterItem XML attributes. Those attributes give an icon, the title text and a title colour
 * defaulting to color_333333. setIcon is the one runtime hook, used to swap or hide the icon.
 */
package com.talmetro.jujiayou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * A sort/filter tab of the house list: a title followed by an icon (the sort direction).
 */
public class FilterItem extends FrameLayout {
    @FindViewById(R.id.view_filter_item_title)
    private TextView titleTv;
    @FindViewById(R.id.view_filter_item_icon)
    private ImageView iconIv;

    public FilterItem(Context context) {
        this(context, null);
    }

    public FilterItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = LayoutInflater.from(context).inflate(R.layout.view_filter_item, this, false);
        addView(root);
        ViewInjecter.inject(this, root);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FilterItem);
        // This goes through setIcon so that a layout without filterItemIcon starts with the icon
        // GONE instead of an empty image taking space.
        setIcon(typedArray.getDrawable(R.styleable.FilterItem_filterItemIcon));
        titleTv.setText(typedArray.getString(R.styleable.FilterItem_filterItemTitleText));
        titleTv.setTextColor(typedArray.getColor(R.styleable.FilterItem_filterItemTitleColor,
                getResources().getColor(R.color.color_333333)));
        // Recycled once every attribute is read, so the array must not be used after this.
        typedArray.recycle();
    }

    /**
     * A null drawable hides the icon.
     */
    public void setIcon(Drawable drawable) {
        iconIv.setImageDrawable(drawable);
        // GONE takes the icon out of layout entirely instead of leaving a blank gap beside the
        // title.
        iconIv.setVisibility(drawable == null ? GONE : VISIBLE);
    }
}
