/*
 * Dialog with five wheels for a home's layout: rooms, halls, kitchens, balconies and bathrooms.
 * setPicker stores the starting wheel indices and the listener. onCreate builds three labels per
 * wheel, sets each wheel to its stored index, and registers listeners that overwrite the index
 * fields as the wheels move. Confirm reports the five indices rather than the label values, then
 * closes the dialog. setPicker must come before the dialog is first shown for its positions to
 * apply, and before confirm, since the handler calls listener.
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

public class HouseBathroomPicker extends Dialog {

	@FindViewById(R.id.layout_picker_wheel1)
	private WheelView wheelView1;
	@FindViewById(R.id.layout_picker_wheel2)
	private WheelView wheelView2;
	@FindViewById(R.id.layout_picker_wheel3)
	private WheelView wheelView3;
	@FindViewById(R.id.layout_picker_wheel4)
	private WheelView wheelView4;
	@FindViewById(R.id.layout_picker_wheel5)
	private WheelView wheelView5;
	@FindViewById(R.id.picker_cancle)
	private TextView cancleTv; // 取消按钮
	@FindViewById(R.id.picker_sure)
	private TextView sureTv; // 完成按钮

	private ArrayList<String> roomItems = new ArrayList<>();
	private ArrayList<String> hallsItems = new ArrayList<>();
	private ArrayList<String> kitchenItems = new ArrayList<>();
	private ArrayList<String> balconyItems = new ArrayList<>();
	private ArrayList<String> bathroomItems = new ArrayList<>();

	/**
	 * These five fields always hold wheel indices (0–2): first the values from setPicker, then the
	 * latest selections.
	 */
	private int room; // 室
	private int hall; // 厅
	private int kitchen; // 厨房
	private int balcony; // 阳台
	private int bathroom; // 卫生间
	
	private OnHouseLayoutSureListener listener; // 确定按钮监听

	/**
	 * 设置选择器初始位置
	 * 
	 * @param room
	 *            :室初始位置
	 * @param hall
	 *            :厅初始位置
	 * @param kitchen
	 *            :厨房初始位置
	 * @param balcony
	 *            :阳台初始位置
	 * @param bathroom
	 *            :卫生间初始位置
	 * @param listener
	 *            :完成按钮监听器
	 */
	public void setPicker(int room, int hall, int kitchen, int balcony,
			int bathroom, OnHouseLayoutSureListener listener) {
		// The values are indices into the label lists, so callers convert counts to indices; two
		// rooms is index 1, while two halls is index 2.
		this.room = room;
		this.hall = hall;
		this.kitchen = kitchen;
		this.balcony = balcony;
		this.bathroom = bathroom;
		this.listener = listener;
	}

	public HouseBathroomPicker(Context context) {
		super(context);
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
		// Each list gets three labels. Room, balcony and bathroom labels start at 1 (index 0 is
		// "1室"), while hall and kitchen labels start at 0 (index 0 is "0厅"). The same index
		// therefore means different counts on different wheels.
		for (int i = 0; i < 3; i++) {
			roomItems.add(i+1 + "室");
			hallsItems.add(i + "厅");
			kitchenItems.add(i + "厨");
			balconyItems.add(i+1 + "阳台");
			bathroomItems.add(i+1 + "卫生间");
		}
	}

	/**
	 * 展示数据
	 */
	private void display() {
		// Each wheel starts at the index from setPicker, or at 0 if setPicker was never called.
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

	/**
	 * 设置监听器
	 */
	private void setListener() {

		// The selection listeners only record the new index; nothing is reported until confirm.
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

		// 取消按钮监听
		cancleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 完成按钮监听
		sureTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes raw indices; for example, selecting "2室" and "1厅" reports room 1 and hall
				// 1.
				listener.onHouseLayoutSure(room, hall, kitchen, balcony, bathroom);
				dismiss();
			}
		});

	}

}
