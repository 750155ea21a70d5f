/*
 * Edits a house's basic information (type, layout, area, basement, resident count and two radio
 * options), loaded from and saved to the server as one SecondStepInfo. onCreate reads the house id
 * and the house type names, sets the title, then requests the info. On success it becomes the
 * shared secondStepInfo: displayBaseInfo shows it, the two pickers update it, and onSaveClicked
 * fills in the form values and sends it. Until the load succeeds secondStepInfo is null, so picker
 * taps and save do nothing. After a save, a zero house id continues to the third step and any
 * other id closes the screen.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.SecondStepInfo;
import com.talmetro.jujiayou.core.http.requester.house.GetSecondStepRequester;
import com.talmetro.jujiayou.core.http.requester.house.SendSecondStepRequester;
import com.talmetro.jujiayou.view.MeEditItem;
import com.talmetro.jujiayou.view.MeItem;
import com.talmetro.jujiayou.view.MyActionBar;
import com.talmetro.jujiayou.view.picker.HouseLayoutPicker;
import com.talmetro.jujiayou.view.picker.HouseTypePicker;
import com.talmetro.jujiayou.view.picker.OnHouseLayoutSureListener;
import com.talmetro.jujiayou.view.picker.OnHouseTypeSureListener;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.Arrays;

public class HouseSecondStepActivity extends BaseActivity {

	public static final String EXTRA_DATA_HOUSE_ID = "com.talmetro.jujiayou.ui.house.landlord.HouseSecondStepActivity.house_id";

	@FindViewById(R.id.second_step_actionbar)
	private MyActionBar actionBar;
	@FindViewById(R.id.base_info_type)
	private MeItem typeItem;
	@FindViewById(R.id.base_info_layout)
	private MeItem layoutItem;
	@FindViewById(R.id.base_info_area)
	private MeEditItem areaItem;
	@FindViewById(R.id.base_info_basement_yes)
	private RadioButton basementYesRb;
	@FindViewById(R.id.base_info_basement_no)
	private RadioButton basementNoRb;
	@FindViewById(R.id.base_info_day_peoples)
	private MeEditItem peoplesItem;
	@FindViewById(R.id.base_info_people_change)
	private RadioButton peopleChangeRb;
	@FindViewById(R.id.base_info_day_change)
	private RadioButton dayChange;
	/**
	 * House type names from resources; the stored house type is a 1-based index into this array,
	 * with 0 meaning none chosen.
	 */
	private String[] houseTypes;
	/**
	 * A list copy of houseTypes, passed to the type picker and searched with indexOf.
	 */
	private ArrayList<String> houseTypeArr;
	private SecondStepInfo secondStepInfo;
	/**
	 * Zero selects the step-numbered title and moving to the third step after saving; a nonzero id
	 * selects the edit title and finishing.
	 */
	private int houseId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_base_info);
		initSystemBar();
		// Injection runs after setContentView so the annotated ids exist in the inflated layout.
		ViewInjecter.inject(this);

		initData();
		initView();
		getBaseInfo();
	}

	private void initData(){
		houseId=getIntent().getIntExtra(EXTRA_DATA_HOUSE_ID, 0);
		houseTypes = getResources().getStringArray(R.array.houseType);
		houseTypeArr = new ArrayList<String>(Arrays.asList(houseTypes));
	}
	
	private void initView(){
		if(houseId==0){
			actionBar.setTitle("STEP2:填写基本信息");
			actionBar.setRightText("下一步");
		}else{
			actionBar.setTitle("基本信息");
			actionBar.setRightText("保存");
		}
	}
	
	/**
	 * 获取基本信息
	 */
	private void getBaseInfo(){
		final Dialog dialog=createProgressDialog("加载中，请稍候...");
		GetSecondStepRequester baseInforeRequester=new GetSecondStepRequester(new OnResultListener<SecondStepInfo>() {

			@Override
			public void onResult(int result, String msg, SecondStepInfo data) {
				logger.i("HouseSecondStepActivity->getBaseInfo()->result:%d, msg:%s, info:%s",result,msg,data);
				dialog.dismiss();
				if(result==1){
					secondStepInfo=data;
					displayBaseInfo();
				}else{
					showToast(msg);
				}
			}
		});
		baseInforeRequester.houseId=houseId;
		baseInforeRequester.doPost(500);
	}
	
	
	/**
	 * 显示基本信息
	 */
	private void displayBaseInfo(){
		if(secondStepInfo!=null){
			areaItem.setText(secondStepInfo.getAreas());
			// Puts the cursor after the loaded area text.
			areaItem.getEditText().setSelection(secondStepInfo.getAreas().length());
			if(secondStepInfo.getHouseType()!=0){
				// Example: a stored house type of 3 shows houseTypes[2].
				typeItem.setContentText(houseTypes[secondStepInfo.getHouseType()-1]);
			}
			
			basementYesRb.setChecked(secondStepInfo.isBasement());
			basementNoRb.setChecked(!secondStepInfo.isBasement());
			// The bathroom figure is the public and private toilet counts added together.
			layoutItem.setContentText(secondStepInfo.getRoom()+"房"+secondStepInfo.getHall()+"厅"+
					secondStepInfo.getKitchen()+"厨"+secondStepInfo.getBalcony()+"阳台"+
					(secondStepInfo.getPublicWC()+secondStepInfo.getPriveteWC())+"卫生间");
			peopleChangeRb.setChecked(secondStepInfo.isSheetPeoplePlace());
			dayChange.setChecked(secondStepInfo.isSheetDayPlace());
			peoplesItem.setText(""+secondStepInfo.getPeaples());
		}
	}

	
	@OnClick({ R.id.base_info_type, R.id.base_info_layout })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.base_info_type:
			HouseTypePicker houseTypePicker = new HouseTypePicker(this);
			// The picker opens on the middle entry while no type is stored, e.g. index 2 of 5
			// names.
			int isCheckedIndex = houseTypeArr.size() / 2;
			if (secondStepInfo == null)
				return;
			if (secondStepInfo.getHouseType() != 0)
				isCheckedIndex = houseTypeArr.indexOf(houseTypes[secondStepInfo.getHouseType() - 1]);
			houseTypePicker.setPicker(houseTypeArr, isCheckedIndex,new OnHouseTypeSureListener() {

						@Override
						public void onHouseTypeSure(int position) {
							// The picker position is 0-based, so 1 is added to keep the stored
							// value 1-based and leave 0 for unset.
							secondStepInfo.setHouseType(position+1);
							typeItem.setContentText(houseTypes[position]);
						}
					});
			houseTypePicker.show();
			break;
		case R.id.base_info_layout:
			if (secondStepInfo == null)
				return;
			HouseLayoutPicker houseLayoutPicker = new HouseLayoutPicker(this);
			houseLayoutPicker.setPicker(secondStepInfo.getRoom(),secondStepInfo.getHall(), 
					secondStepInfo.getKitchen(),
					secondStepInfo.getBalcony()==0?0:secondStepInfo.getBalcony(),
					secondStepInfo.getPriveteWC(), 
					new OnHouseLayoutSureListener() {

						@Override
						public void onHouseLayoutSure(int room, int hall,
								int kitchen, int balcony, int bathroom) {
							secondStepInfo.setRoom(room);
							secondStepInfo.setHall(hall);
							secondStepInfo.setKitchen(kitchen);
							secondStepInfo.setBalcony(balcony);
							// The picker's bathroom value replaces only the private toilet count;
							// the public count is kept and still added into the label below.
							secondStepInfo.setPriveteWC(bathroom);
							layoutItem.setContentText(secondStepInfo.getRoom()+"室"+secondStepInfo.getHall()+"厅"+
									secondStepInfo.getKitchen()+"厨"+secondStepInfo.getBalcony()+"阳台"+
									(secondStepInfo.getPublicWC()+secondStepInfo.getPriveteWC())+"卫生间");
						}
					});
			houseLayoutPicker.show();
			break;
		default:
			break;
		}
	}

	public void onSaveClicked(View view) {
		if(secondStepInfo==null){
			return;
		}
		secondStepInfo.setAreas(areaItem.getText());
		// Basement and the people-change option are stored as 1 when their first radio button is
		// checked and 2 otherwise.
		secondStepInfo.setBasement(basementYesRb.isChecked()?1:2);
		secondStepInfo.setSheetreplace(peopleChangeRb.isChecked()?1:2);
		String peoples=peoplesItem.getText();
		// The resident count must be a number above zero; an empty field stops here with a toast
		// before any request is made.
		if(peoples.isEmpty()||Integer.parseInt(peoples)<=0){
			showToast("请输入可住人数");
			return;
		}
		secondStepInfo.setPeaples(peoples);
		// Sent as "1" on every save; the form has no control for it.
		secondStepInfo.setSameHouse("1");
		
		final ProgressDialog dialog=createProgressDialog("正在提交，请稍候...");
		SendSecondStepRequester baseInforReuester=new SendSecondStepRequester(new OnResultListener<Void>() {
			
			@Override
			public void onResult(int result, String msg, Void data) {
				dialog.dismiss();
				// The screen moves on only on result 1; the server message is shown in both cases.
				if(result==1){
					if(houseId==0){
						startActivity(HouseThirdStepActivity.class);
					}else{
						finish();
					}
				}
				showToast(msg);
			}
		});
		baseInforReuester.secondStepInfo=secondStepInfo;
		baseInforReuester.doPost(500);
	}
}
