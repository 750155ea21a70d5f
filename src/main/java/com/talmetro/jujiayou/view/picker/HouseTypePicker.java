/*
 * Shows a dialog with one wheel over a caller-supplied list of labels and reports the chosen index
 * on confirm. setPicker stores the list, the starting index and the listener. It must run before
 * the dialog is first shown, because onCreate builds the wheel from them. The wheel callback
 * tracks the live position in selected; cancel closes the dialog without a callback.
 */
package com.talmetro.jujiayou.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;

/**
 * 住房类型选择器
 */
public class HouseTypePicker extends Dialog {
    @FindViewById(R.id.options1)
    private WheelView wheelView;
    @FindViewById(R.id.picker_cancle)
    private TextView cancleTv;
    @FindViewById(R.id.picker_sure)
    private TextView sureTv;
    private ArrayList<String> optionsItems;
    private OnHouseTypeSureListener listener;
    /**
     * Used only in display, to place the wheel when it is built.
     */
    private int currentItem;//选中的Item
    private int selected;//当前选中的位置

    public HouseTypePicker(Context context) {
        super(context);
    }

    public void setPicker(ArrayList<String> optionsItems, int currentItem, OnHouseTypeSureListener listener) {
        this.optionsItems = optionsItems;
        this.currentItem = currentItem;
        // Seeds the result with the starting index, so confirming without moving the wheel reports
        // currentItem unchanged, e.g. 2 stays 2.
        this.selected = currentItem;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_house_type_picker);
        ViewInjecter.inject(this);

        display();
        setListener();
    }

    private void display() {
        wheelView.setAdapter(new ArrayWheelAdapter<String>(optionsItems, 4));
        wheelView.setCurrentItem(currentItem);
    }

    private void setListener() {
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selected = index;
            }
        });
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHouseTypeSure(selected);
                dismiss();
            }
        });
    }
}
