/*
 * Inflates view_me_item into itself, binds icon, title, content and arrow by annotation, and sets
 * them up once from the MeItem XML attributes. After construction only the content text changes,
 * through setContentText and getContentText.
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
 * A settings/menu row: optional icon, title, content text on the right and an arrow. The content
 * starts as itemContentText (or itemValueText when that is absent); showValue="false" hides it and
 * showArrow="false" hides the arrow.
 */
public class MeItem extends FrameLayout {
    @FindViewById(R.id.me_item_icon)
    private ImageView iconIv;
    @FindViewById(R.id.me_item_title)
    private TextView titleTv;
    @FindViewById(R.id.me_item_content)
    private TextView contentTv;
    @FindViewById(R.id.me_item_arrow)
    private View arrowIv;

    public MeItem(Context context) {
        this(context, null);
    }

    public MeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = LayoutInflater.from(context).inflate(R.layout.view_me_item, this, false);
        addView(root);
        ViewInjecter.inject(this, root);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeItem);
        Drawable icon = typedArray.getDrawable(R.styleable.MeItem_icon);
        iconIv.setImageDrawable(icon);
        // An absent icon attribute yields null, which hides the icon entirely.
        iconIv.setVisibility(icon == null ? GONE : VISIBLE);
        titleTv.setText(typedArray.getString(R.styleable.MeItem_itemTitleText));
        String content = typedArray.getString(R.styleable.MeItem_itemContentText);
        // itemContentText wins when both are set. If neither is set, the text is set to null,
        // which a TextView shows as empty.
        setContentText(content != null ? content : typedArray.getString(R.styleable.MeItem_itemValueText));
        contentTv.setTextColor(typedArray.getColor(R.styleable.MeItem_itemContentTextColor,
                getResources().getColor(R.color.color_999999)));
        // Both flags default to true, so a row shows its content and arrow unless the layout sets
        // showValue or showArrow to false.
        contentTv.setVisibility(typedArray.getBoolean(R.styleable.MeItem_showValue, true) ? VISIBLE : GONE);
        arrowIv.setVisibility(typedArray.getBoolean(R.styleable.MeItem_showArrow, true) ? VISIBLE : GONE);
        typedArray.recycle();
    }

    public void setContentText(String text) {
        contentTv.setText(text);
    }

    public String getContentText() {
        // Returns the displayed text as a String. A TextView never returns null here, so content
        // set to null reads back as the empty string.
        return contentTv.getText().toString();
    }
}
