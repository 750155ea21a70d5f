/*
 * Inflates view_comment_item into itself, binds the title and rating bar by annotation, and
 * configures them from the CommentItem XML attributes. Those attributes give the title text, the
 * title colour (defaulting to color_333333) and whether the stars are editable. getStar and
 * setStar read and write the bar's rating in whole stars.
 */
package com.talmetro.jujiayou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * One rating row: a title and five stars. With CommentItemInEdit the user sets the stars (the
 * comment form); otherwise they only show a score (the comment list header).
 */
public class CommentItem extends FrameLayout {
    @FindViewById(R.id.view_comment_item_title)
    private TextView titleTv;
    @FindViewById(R.id.view_comment_item_ratingbar)
    private RatingBar ratingBar;

    public CommentItem(Context context) {
        this(context, null);
    }

    public CommentItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with attachToRoot false and then added by hand, so root is the
        // layout's own top view, which the injection then searches.
        View root = LayoutInflater.from(context).inflate(R.layout.view_comment_item, this, false);
        addView(root);
        ViewInjecter.inject(this, root);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommentItem);
        titleTv.setText(typedArray.getString(R.styleable.CommentItem_CommentItemTitleText));
        titleTv.setTextColor(typedArray.getColor(R.styleable.CommentItem_CommentItemTitleColor,
                getResources().getColor(R.color.color_333333)));
        // The bar is a read-only indicator unless CommentItemInEdit is true. That attribute
        // defaults to false, so a row only displays stars unless the layout opts in.
        ratingBar.setIsIndicator(!typedArray.getBoolean(R.styleable.CommentItem_CommentItemInEdit, false));
        typedArray.recycle();
    }

    /**
     * Whole stars, 0 to 5.
     */
    public int getStar() {
        // The cast truncates a fractional rating, so 3.5 becomes 3.
        return (int) ratingBar.getRating();
    }

    public void setStar(int star) {
        ratingBar.setRating(star);
    }
}
