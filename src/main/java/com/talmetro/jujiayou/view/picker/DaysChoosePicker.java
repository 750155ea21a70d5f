/*
 * Dialog with one wheel of stay lengths, "1天" to "5天"; on confirm it passes the selected label to
 * an onDaysChooseSureListener and closes. setPicker must be called before confirm is pressed,
 * since the handler calls listener directly.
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
 * 入住时间选择器
 */
public class DaysChoosePicker extends Dialog {

	@FindViewById(R.id.days_num)
	private WheelView daysWwhee; // 入住天数选择
	@FindViewById(R.id.picker_cancle)
	private TextView cancleTv; // 取消按钮
	@FindViewById(R.id.picker_sure)
	private TextView sureTv; // 完成按钮
	
	private ArrayList<String> numItems; // 数量列表
	/**
	 * The selected wheel index, used on confirm to look up the label that is reported.
	 */
	private int typeIndex; // 类型选中位置
	private int num; // 选中数量
	
	private onDaysChooseSureListener listener; // 确定按钮监听
	
	
	/**
	 * 设置完成按钮监听器
	 * @param listener :完成按钮监听器
	 */
	public void setPicker(onDaysChooseSureListener listener) {
		this.listener = listener;
	}
	
	public DaysChoosePicker(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_days_choose_picker);
		ViewInjecter.inject(this);
		initData();
		display();
		setListener();
	}

	/**
	 *初始化数据
	 */
	private void initData() {
		numItems = new ArrayList<>();
		for (int i = 1; i < 6; i++) {
			numItems.add(i+"天");
		}
	}

	/**
	 * 展示数据
	 */
	private void display() {
		daysWwhee.setAdapter(new ArrayWheelAdapter<String>(numItems, 4));
		// Starts at index 5/2 = 2, so "3天" is preselected.
		typeIndex = numItems.size()/2;
		daysWwhee.setCurrentItem(typeIndex);
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener() {
		
		daysWwhee.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int index) {
				typeIndex = index;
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
				// Reports the label text, such as "3天", so the listener receives a string rather
				// than a number of days.
				listener.onDaysChooseSure(numItems.get(typeIndex));
				dismiss();
			}
		});
		
	}
	
	
	/**
	 * 完成按钮监听
	 */
	public interface onDaysChooseSureListener {

		/**
		 * Called with the selected label just before the dialog is dismissed.
		 */
		public void onDaysChooseSure(String item);
	}
	
	

}
