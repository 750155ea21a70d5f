/*
 * Labelled value row. It inflates view_house_detail_item, binds a title TextView and a value
 * TextView, and fills them from the hdi_title and hdi_value XML attributes; the setters can change
 * either value later.
 */
package com.talmetro.jujiayou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class HouseDetailItem extends FrameLayout {
    @FindViewById(R.id.view_house_detail_value_tv)
    private TextView valueTv;
    @FindViewById(R.id.view_house_detail_title_tv)
    private TextView titleTv;

    public HouseDetailItem(Context context) {
        this(context, null);
    }

    public HouseDetailItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HouseDetailItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //1.将layout文件添加到本控件上
        View root = LayoutInflater.from(context).inflate(R.layout.view_house_detail_item, this, false);
        // The setters called in steps 4 and 5 use titleTv and valueTv, so injection has to come
        // before them.
        addView(root);

        //2.注入
        ViewInjecter.inject(this, root);

        //3.获取xml上的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HouseDetailItem);
        //4.设标题
        setTitleText(typedArray.getString(R.styleable.HouseDetailItem_hdi_title));
        //5.设置内容
        setValueText(typedArray.getString(R.styleable.HouseDetailItem_hdi_value));
        //6.回收TypedArray
        typedArray.recycle();
    }

    /**
     * @param string 要设置的标题
     */
    public void setTitleText(String string) {
        // A missing hdi_title attribute arrives here as null, which leaves the title empty.
        titleTv.setText(string);
    }

    /**
     * @param string 要设置的内容
     */
    public void setValueText(String string) {
        // A missing hdi_value attribute likewise arrives as null and leaves the value empty.
        valueTv.setText(string);
    }
}
