/*
 * Shows a closing layout and, when confirmed, returns to MainActivity with extras asking it to
 * change to the first tab item.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.normetec.library.viewinject.ViewInjecter;

public class HouseSeventhStepActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seventh_step);
		initSystemBar();
		ViewInjecter.inject(this);
	}
	
	public void onSureClicked(View view){
		Intent intent=new Intent(getApplication(), MainActivity.class);
		intent.putExtra("key_action", "action_change_tab");
		intent.putExtra("key_action_change_tab_id", R.id.main_tab_item_1);
		// CLEAR_TOP closes any screens above an existing MainActivity in the task, and NEW_TASK is
		// set because the intent is built from the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
