/*
 * Dialog with two wheels: one picks a bed type from a list the caller supplies, the other a count
 * from 1 to 5. Both choices go to a listener when the confirm button is pressed. setPicker must be
 * called before the dialog is first shown, because onCreate builds the type labels from bedInfos
 * and the confirm handler calls listener. onCreate fills the label lists, attaches them to the
 * wheels at a middle starting position, and registers listeners that track the selected indices.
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
import java.util.List;

/**
 * 添加床铺
 */
public class AddBedPicker extends Dialog {

	@FindViewById(R.id.bed_type)
	private WheelView typeWwhee; // 床类型选择
	@FindViewById(R.id.bed_num)
	private WheelView numWwhee; // 床数量选择
	@FindViewById(R.id.picker_cancle)
	private TextView cancleTv; // 取消按钮
	@FindViewById(R.id.picker_sure)
	private TextView sureTv; // 完成按钮
	
	private List<LocalBedInfo> bedInfos; // 床类型列表
	private ArrayList<String> typesItems = new ArrayList<>(); // 床类型列表
	private ArrayList<String> numItems; // 数量列表
	private int typeIndex; // 类型选中位置
	/**
	 * Holds the count wheel's index (0–4), not the count itself; the confirm handler adds 1.
	 */
	private int num; // 选中数量
	
	private OnAddBedSureListener listener; // 确定按钮监听
	
	
	/**
	 * 设置床类型列表和完成按钮监听器
	 * @param bedInfos :床类型列表
	 * @param listener :完成按钮监听器
	 */
	public void setPicker(List<LocalBedInfo> bedInfos,OnAddBedSureListener listener) {
		this.bedInfos = bedInfos;
		this.listener = listener;
	}
	
	public AddBedPicker(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_bed_picker);
		ViewInjecter.inject(this);
		initData();
		display();
		setListener();
	}

	/**
	 *初始化数据
	 */
	private void initData() {
		// Labels follow the order of bedInfos, so a wheel index maps straight back through
		// bedInfos.get(index).
		for (LocalBedInfo bedInfo : bedInfos) {
			typesItems.add(bedInfo.getName());
		}
		numItems = new ArrayList<>();
		// Produces the labels "1张" to "5张" at indices 0–4.
		for (int i = 1; i < 6; i++) {
			numItems.add(i+"张");
		}
	}

	/**
	 * 展示数据
	 */
	private void display() {
		typeWwhee.setAdapter(new ArrayWheelAdapter<String>(typesItems, 4));
		// Starts in the middle; with five types, index 5/2 = 2 selects the third entry.
		typeIndex = typesItems.size()/2;
		typeWwhee.setCurrentItem(typeIndex);
		
		numWwhee.setAdapter(new ArrayWheelAdapter<String>(numItems, 4));
		// Index 5/2 = 2 preselects "3张", so confirming without scrolling reports 3.
		num = numItems.size()/2;
		numWwhee.setCurrentItem(num);
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener() {
		
		typeWwhee.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int index) {
				typeIndex = index;
			}
		});
		
		numWwhee.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int index) {
				num = index;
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
				// The index becomes a count here: index 0 gives 1 bed.
				listener.onAddBedSure(bedInfos.get(typeIndex), num + 1);
				dismiss();
			}
		});
		
	}
	
	
}
