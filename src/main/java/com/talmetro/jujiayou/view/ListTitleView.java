/*
 * Section title row made of a coloured icon view and a text label. It inflates view_list_title,
 * binds both views, and then applies the ltv_icon_color, ltv_title and ltv_title_color attributes.
 * Setters allow each of these to be changed later.
 */
package com.talmetro.jujiayou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class ListTitleView extends FrameLayout {
    @FindViewById(R.id.view_list_title_icon)
    private View iconView;
    @FindViewById(R.id.view_list_title_text)
    private TextView titleTv;

    public ListTitleView(Context context) {
        this(context, null);
    }

    public ListTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //1.将layout文件添加到本控件上
        View root = LayoutInflater.from(context).inflate(R.layout.view_list_title, this, false);
        // The setters called after this read the injected fields, so inflation and injection must
        // come first.
        addView(root);

        //2.注入
        ViewInjecter.inject(this, root);

        //3.获取xml上的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListTitleView);

        // color_00AFAD is the fallback for both the icon and the title whenever the XML leaves a
        // colour out, so an unconfigured row shows both in the same colour.
        int defColor = getResources().getColor(R.color.color_00AFAD);
        //4.设置ltv_icon_color
        setIconColor(typedArray.getColor(R.styleable.ListTitleView_ltv_icon_color, defColor));
        //5.设置Title
        setTitleText(typedArray.getString(R.styleable.ListTitleView_ltv_title));
        //6. 设置color
        setTitleColor(typedArray.getColor(R.styleable.ListTitleView_ltv_title_color, defColor));
        //7.回收TypedArray
        typedArray.recycle();
    }

    public void setIconColor(@ColorInt int color) {
        // The icon is a plain View, so its colour is applied as the background fill.
        iconView.setBackgroundColor(color);
    }

    public void setTitleText(String string) {
        // A missing ltv_title attribute reaches here as null and leaves the label empty.
        titleTv.setText(string);
    }

    public void setTitleColor(@ColorInt int color) {
        titleTv.setTextColor(color);
    }
}
