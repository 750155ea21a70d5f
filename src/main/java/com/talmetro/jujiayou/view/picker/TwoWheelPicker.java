/*
 * Shows a dialog with two independent wheels over caller-supplied label lists and reports both
 * chosen indices on confirm. setPicker stores the starting indices, the lists and the listener. It
 * must run before the dialog is first shown, because onCreate builds the wheels from them. Cancel
 * closes the dialog without calling the listener.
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
 * 两个滚轮选择器
 */
public class TwoWheelPicker extends Dialog {
    @FindViewById(R.id.wheel1)
    private WheelView wheel1;
    @FindViewById(R.id.picker_cancle)
    private TextView cancleTv;
    @FindViewById(R.id.picker_sure)
    private TextView sureTv;
    @FindViewById(R.id.wheel2)
    private WheelView wheel2;
    /**
     * These start as the initial wheel positions and are then overwritten by the wheel callbacks.
     * They hold the current selection, which the confirm button reports.
     */
    private int default1;
    private int default2;
    private ArrayList<String> arr1;
    private ArrayList<String> arr2;
    private OnTwoWheelSureListener listener;

    public TwoWheelPicker(Context context) {
        super(context);
    }

    public void setPicker(int default1, int default2, ArrayList<String> arr1, ArrayList<String> arr2, OnTwoWheelSureListener listener) {
        this.default1 = default1;
        this.default2 = default2;
        this.arr1 = arr1;
        this.arr2 = arr2;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_two_wheel_picker);
        ViewInjecter.inject(this);

        display();
        setListener();
    }

    private void display() {
        wheel1.setAdapter(new ArrayWheelAdapter<String>(arr1, 4));
        wheel1.setCurrentItem(default1);
        wheel2.setAdapter(new ArrayWheelAdapter<String>(arr2, 4));
        wheel2.setCurrentItem(default2);
    }

    private void setListener() {
        wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Overwrites the starting index. If wheel 1 is never moved, confirm reports
                // default1 as given, e.g. setPicker(1, 0, ...) followed by confirm reports (1, 0).
                default1 = index;
            }
        });
        wheel2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                default2 = index;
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
                // Reports positions into arr1 and arr2, not the label strings themselves.
                listener.onTwoWheelSure(default1, default2);
                dismiss();
            }
        });
    }
}
