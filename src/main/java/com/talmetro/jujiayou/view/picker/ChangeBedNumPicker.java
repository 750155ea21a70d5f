/*
 * Dialog for changing the count of one existing bed. It shows the bed's name and a wheel of counts
 * 1 to 5, starting at the bed's current count, and passes the bed and the chosen count to a
 * listener on confirm. setPicker must run before the dialog is first shown, since onCreate reads
 * bedInfo and the confirm handler calls listener.
 */
package com.talmetro.jujiayou.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ui.house.landlord.LocalBedInfo;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;

/**
 * 选择修改床的数量
 */
public class ChangeBedNumPicker extends Dialog {

	@FindViewById(R.id.bed_num)
	private WheelView numWwhee; // 床数量选择
	@FindViewById(R.id.picker_cancle)
	private TextView cancleTv; // 取消按钮
	@FindViewById(R.id.picker_sure)
	private TextView sureTv; // 完成按钮
	@FindViewById(R.id.bed_name)
	private TextView nameTv;

	private LocalBedInfo bedInfo;
	private ArrayList<String> numItems; // 数量列表
	/**
	 * Holds the count itself (1–5), one higher than the matching wheel index.
	 */
	private int num; // 选中数量

	private OnChangeBedSureListener listener; // 确定按钮监听

	/**
	 * 设置要修改的床和完成按钮监听器
	 * 
	 * @param bedInfo
	 *            :要修改的床
	 * @param listener
	 *            :完成按钮监听器
	 */
	public void setPicker(LocalBedInfo bedInfo, OnChangeBedSureListener listener) {
		this.bedInfo = bedInfo;
		this.listener = listener;
	}

	public ChangeBedNumPicker(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_change_bed_num_picker);
		ViewInjecter.inject(this);
		initData();
		display();
		setListener();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		numItems = new ArrayList<>();
		for (int i = 1; i < 6; i++) {
			numItems.add(i + "张");
		}
	}

	/**
	 * 展示数据
	 */
	private void display() {
		nameTv.setText(bedInfo.getName());
		numWwhee.setAdapter(new ArrayWheelAdapter<String>(numItems, 4));
		// The wheel index is count - 1, so a bed with 3 gives index 2, which shows "3张".
		num = bedInfo.getNum();
		numWwhee.setCurrentItem(num-1);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {

		numWwhee.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				// Adding 1 keeps num a count. If the user confirms without scrolling, num is
				// unchanged and the original count is reported.
				num = index+1;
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
				listener.onChangeBedSure(bedInfo, num);
				dismiss();
			}
		});

	}

}
