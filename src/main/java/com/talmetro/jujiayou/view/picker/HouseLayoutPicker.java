/*
 * Shows a dialog with five wheels for choosing the number of rooms, halls, kitchens, balconies and
 * bathrooms. The caller first passes starting counts and a listener through setPicker. onCreate
 * then injects the views, fills the item lists, puts each wheel at its starting position and wires
 * the callbacks. Each wheel's selection callback overwrites one field, so the fields hold the
 * latest positions. Confirming sends the counts to the listener and closes the dialog; cancelling
 * closes it without a callback.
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
 * 房型选择对话框
 */
public class HouseLayoutPicker extends Dialog {
    @FindViewById(R.id.layout_picker_wheel1)
    private WheelView wheelView1;//房数量滚轮
    @FindViewById(R.id.layout_picker_wheel2)
    private WheelView wheelView2;//厅数量滚轮
    @FindViewById(R.id.layout_picker_wheel3)
    private WheelView wheelView3;//厨房数量滚轮
    @FindViewById(R.id.layout_picker_wheel4)
    private WheelView wheelView4;//阳台数量滚轮
    @FindViewById(R.id.layout_picker_wheel5)
    private WheelView wheelView5;//卫生间数量滚轮
    @FindViewById(R.id.picker_cancle)
    private TextView cancleTv;//取消按钮
    @FindViewById(R.id.picker_sure)
    private TextView sureTv;//确定按钮
    /**
     * Held as a zero-based wheel index, one below the room count it stands for, because the room
     * wheel starts at one room.
     */
    private int room;//房数量
    /**
     * These four counts equal their wheel index, since their wheels start at 0.
     */
    private int hall;//厅数量
    private int kitchen;//厨房数量
    private int balcony;//阳台数量
    private int bathroom;//卫生间数量
    /**
     * Filled in initData. The index-to-count mapping comes from the order of these items, not from
     * the text each one carries.
     */
    private ArrayList<String> roomItems = new ArrayList<>();//房
    private ArrayList<String> hallsItems = new ArrayList<>();//厅
    private ArrayList<String> kitchenItems = new ArrayList<>();//厨房
    private ArrayList<String> balconyItems = new ArrayList<>();//阳台
    private ArrayList<String> bathroomItems = new ArrayList<>();//卫生间

    private OnHouseLayoutSureListener listener;

    public HouseLayoutPicker(Context context) {
        super(context);
    }

    /**
     * Must be called before the dialog is first shown, because onCreate reads these fields to
     * place the wheels and the confirm button calls this listener.
     */
    public void setPicker(int room, int hall, int kitchen, int balcony, int bathroom, OnHouseLayoutSureListener listener) {
        // Converts a count to an index: 3 rooms becomes index 2, which shows 3室. A count of 0 has
        // no item, so it maps to index 0 and the wheel shows 1室.
        this.room = room == 0 ? 0 : room - 1;//默认选中位置
        this.hall = hall;
        this.kitchen = kitchen;
        this.balcony = balcony;
        this.bathroom = bathroom;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_house_layout_picker);
        ViewInjecter.inject(this);

        initData();
        display();
        setListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Indices 0 to 3 hold counts 0 to 3, so index and count are the same for these four
        // wheels.
        for (int i = 0; i < 4; i++) {
            hallsItems.add(i + "厅");
            kitchenItems.add(i + "厨");
            balconyItems.add(i + "阳台");
            bathroomItems.add(i + "卫生间");
        }
        // Room items run from 1 to 5, so index 0 means one room. This offset is why setPicker
        // subtracts one and the confirm button adds one back.
        for (int i = 1; i < 6; i++) {
            roomItems.add(i + "室");
        }
    }

    private void display() {
        wheelView1.setAdapter(new ArrayWheelAdapter<String>(roomItems, 4));
        wheelView1.setCurrentItem(room);
        wheelView2.setAdapter(new ArrayWheelAdapter<String>(hallsItems, 4));
        wheelView2.setCurrentItem(hall);
        wheelView3.setAdapter(new ArrayWheelAdapter<String>(kitchenItems, 4));
        wheelView3.setCurrentItem(kitchen);
        wheelView4.setAdapter(new ArrayWheelAdapter<String>(balconyItems, 4));
        wheelView4.setCurrentItem(balcony);
        wheelView5.setAdapter(new ArrayWheelAdapter<String>(bathroomItems, 4));
        wheelView5.setCurrentItem(bathroom);
    }

    private void setListener() {
        wheelView1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                room = index;
            }
        });
        wheelView2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hall = index;
            }
        });
        wheelView3.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                kitchen = index;
            }
        });
        wheelView4.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                balcony = index;
            }
        });
        wheelView5.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                bathroom = index;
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
                // Adds one to turn the room index back into a count, e.g. index 2 reports 3 rooms;
                // the other four values pass through unchanged.
                listener.onHouseLayoutSure(room + 1, hall, kitchen, balcony, bathroom);
                dismiss();
            }
        });
    }
}
