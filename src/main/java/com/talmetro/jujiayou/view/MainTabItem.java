/*
 * Inflates view_main_tab_item into itself and keeps two drawables plus a selected flag.
 * setIsSelected is the single place that applies the flag: it shows the selected or normal
 * drawable and colours the text color_00AFAD when selected, color_999999 otherwise. Both drawable
 * setters call it again, so a new drawable appears at once in the current state. The red point is
 * set apart from selection.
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
 * A tab of the main screen's bottom bar: an icon, a text and a red unread point. Selection swaps
 * the icon between its normal and selected drawables and colours the text.
 */
public class MainTabItem extends FrameLayout {
    @FindViewById(R.id.main_tab_image)
    private ImageView imageIv;
    @FindViewById(R.id.main_tab_text)
    private TextView textTv;
    @FindViewById(R.id.main_tab_redpoint)
    private View redPoint;

    /**
     * Read from XML and replaceable at runtime. Either may be null, which leaves the icon empty in
     * that state.
     */
    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    /**
     * This is the tab's own flag, read back with isTabSelected. The View's own selected state is
     * not touched here.
     */
    private boolean isSelected;

    public MainTabItem(Context context) {
        this(context, null);
    }

    public MainTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = LayoutInflater.from(context).inflate(R.layout.view_main_tab_item, this, false);
        addView(root);
        ViewInjecter.inject(this, root);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTabItem);
        textTv.setText(typedArray.getString(R.styleable.MainTabItem_tabText));
        // Both drawables must be read before setIsSelected below, which picks one of them.
        normalDrawable = typedArray.getDrawable(R.styleable.MainTabItem_normalImage);
        selectedDrawable = typedArray.getDrawable(R.styleable.MainTabItem_selectedImage);
        // Defaults to false, so no red point shows unless showRedPoint is set.
        setIsShowReadPoint(typedArray.getBoolean(R.styleable.MainTabItem_showRedPoint, false));
        setIsSelected(typedArray.getBoolean(R.styleable.MainTabItem_isSelected, false));
        typedArray.recycle();
    }

    public boolean isTabSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
        imageIv.setImageDrawable(isSelected ? selectedDrawable : normalDrawable);
        textTv.setTextColor(getResources().getColor(isSelected ? R.color.color_00AFAD : R.color.color_999999));
    }

    public void setIsShowReadPoint(boolean show) {
        redPoint.setVisibility(show ? VISIBLE : GONE);
    }

    public void setNormalDrawable(Drawable drawable) {
        normalDrawable = drawable;
        // Re-applies the current state so the new icon shows immediately if the tab is not
        // selected.
        setIsSelected(isSelected);
    }

    public void setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
        setIsSelected(isSelected);
    }

    public void setText(String text) {
        textTv.setText(text);
    }
}
