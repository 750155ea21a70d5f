/*
 * Shows the facility checklist for one house, loads the house's saved choices from the server and
 * sends the edited choices back. onCreate injects views, reads the house id, builds the adapter
 * and then requests data. A successful load fills the shared configInfos list; the item click
 * handler toggles its checked flags and onSaveClicked reads them. Free and charged facilities come
 * from two string arrays and are identified by their 1-based position in their own array, sent as
 * comma-separated lists. After a save, a house id of zero moves on to the fifth step and any other
 * id closes this screen.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.FacilityChargeInfo;
import com.talmetro.jujiayou.core.http.modol.FourthStepInfo;
import com.talmetro.jujiayou.core.http.requester.house.GetFourthStepRequester;
import com.talmetro.jujiayou.core.http.requester.house.SendFourthStepRequester;
import com.talmetro.jujiayou.view.MyActionBar;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HouseFourthStepActivity extends BaseActivity {

	/**
	 * Intent extra key for the int house id; a missing extra reads as 0.
	 */
	public static final String EXTRA_DATA_HOUSE_ID = "com.talmetro.jujiayou.ui.house.landlord.HouseFourthStepActivity.house_id";
	
	@FindViewById(R.id.fourth_step_actionbar)
	private MyActionBar actionBar;
	@FindViewById(R.id.edit_config_listview)
	private ListView listView;
	
	/**
	 * Zero selects the step-numbered title and forwarding to the next step; a nonzero id selects
	 * the edit title and finishing after a save.
	 */
	private int houseId;	
	private ConfigAdapter configAdapter;
	/**
	 * Holds every free item first, then every charged item, each group in array order; clicks and
	 * saving both read it.
	 */
	private List<FacilityChargeInfo> configInfos;
	/**
	 * Null until the load succeeds; onSaveClicked writes the new selections into it and sends it
	 * back.
	 */
	private FourthStepInfo fourthStepInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_config);
		// Injection must run before initData, which calls setAdapter on the injected listView.
		ViewInjecter.inject(this);
		
		initData();
		initView();
		getFourthStepData();
	}

	private void initData(){
		houseId=getIntent().getIntExtra(EXTRA_DATA_HOUSE_ID, 0);
		
		configInfos=new ArrayList<FacilityChargeInfo>();		
		configAdapter=new ConfigAdapter(this);
		configAdapter.setData(configInfos);
		listView.setAdapter(configAdapter);
		
		configAdapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<FacilityChargeInfo>() {

			@Override
			public void onAdapterItemClick(int position, FacilityChargeInfo conInfo) {
				// The position indexes configInfos directly, so the adapter's row order must match
				// this list.
				configInfos.get(position).setChecked(!conInfo.isChecked());
				configAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void initView(){
		if(houseId==0){
			actionBar.setTitle("STEP4:配套设施");
			actionBar.setRightText("下一步");
		}else{
			actionBar.setTitle("配套设施");
			actionBar.setRightText("保存");
		}
	}
	
	private void getFourthStepData(){
		final ProgressDialog dialog=createProgressDialog("加载中,请稍候...");
		GetFourthStepRequester fourthStepRequester=new GetFourthStepRequester(new OnResultListener<FourthStepInfo>() {

			@Override
			public void onResult(int result, String msg, FourthStepInfo data) {				
				dialog.dismiss();
				// Only on result 1 is the list built; otherwise the server message is shown and
				// the list stays empty.
				if(result==1){					
					fourthStepInfo=data;
					initConfigData();
				}else{
					showToast(msg);
				}
			}
		});
		fourthStepRequester.houseId=houseId;
		fourthStepRequester.doPost(500);
	}
	
	/**
	 * 初始化列表数据
	 */
	private void initConfigData(){
		String[] allFreeArr=getResources().getStringArray(R.array.facilityFree);
		String[] allChargeArr=getResources().getStringArray(R.array.facilityCharge);
		
		List<String> allFreeList=Arrays.asList(allFreeArr);
		List<String> allChargeList=Arrays.asList(allChargeArr);
		
		List<String> selectedFreeList=new ArrayList<String>();
		// An empty string means nothing was selected; splitting it would give one empty entry
		// instead.
		if(!"".equals(fourthStepInfo.getFree())){
			String[] selectedFreeArr=fourthStepInfo.getFree().split(",");
			selectedFreeList.addAll(Arrays.asList(selectedFreeArr));
		}
		
		
		List<String> selectedChargeList=new ArrayList<String>();
		if(!"".equals(fourthStepInfo.getCharge())){
			String[] selectedChargeArr=fourthStepInfo.getCharge().split(",");
			selectedChargeList.addAll(Arrays.asList(selectedChargeArr));
		}
		
		for (int i=0;i<allFreeList.size();i++) {
			FacilityChargeInfo con=new FacilityChargeInfo();
			con.setTitle(allFreeList.get(i));
			// Indexes are 1-based and restart at 1 for each array, so the type tells free index 2
			// from charged index 2. Example: a free string of "1,3" checks the first and third
			// free facilities.
			con.setIndex(i+1);
			con.setType(0);
			if(selectedFreeList.contains(""+con.getIndex())){
				con.setChecked(true);
			}
			configInfos.add(con);
		}
		
		for(int i=0;i<allChargeList.size();i++){
			FacilityChargeInfo con=new FacilityChargeInfo();
			con.setTitle(allChargeList.get(i));
			con.setIndex(i+1);
			con.setType(1);
			if(selectedChargeList.contains(""+con.getIndex())){
				con.setChecked(true);
			}
			configInfos.add(con);
		}
		
				
		configAdapter.addData(configInfos);
	}
	
	public void onSaveClicked(View view){
		// Example: checked free items 2 and 5 build "2,5,", and the trailing comma is cut below to
		// give "2,5".
		StringBuffer free=new StringBuffer("");
		StringBuffer charge=new StringBuffer("");
		for(FacilityChargeInfo con:configInfos){
			if(con.isChecked()){
				if(con.getType()==0){
					free.append(con.getIndex()).append(",");
				}else{
					charge.append(con.getIndex()).append(",");
				}
			}
		}
		String freeStr=free.toString();
		if(freeStr.endsWith(",")){
			freeStr=freeStr.substring(0, freeStr.length()-1);
		}
		String chargeStr=charge.toString();
		if(chargeStr.endsWith(",")){
			chargeStr=chargeStr.substring(0,chargeStr.length()-1);
		}
		
		// At least one facility in either group must be checked before anything is sent.
		if("".equals(chargeStr)&&"".equals(freeStr)){
			showToast("请选择配套设施");
		}else{
			fourthStepInfo.setFree(freeStr);
			fourthStepInfo.setCharge(chargeStr);
			final ProgressDialog dialog=createProgressDialog("正在提交，请稍候...");
			SendFourthStepRequester fourthStepRequester=new SendFourthStepRequester(new OnResultListener<Void>() {
				
				@Override
				public void onResult(int result, String msg, Void data) {
					dialog.dismiss();
					if(result==1){
						// The screen moves on only on result 1; the server message is shown in
						// both cases.
						if(houseId==0){
							startActivity(HouseFifthStepActivity.class);
						}else{
							finish();
						}
					}
					showToast(msg);
				}
			});
			fourthStepRequester.fourthStepInfo=fourthStepInfo;
			fourthStepRequester.doPostDelay();
		}
	}
}
