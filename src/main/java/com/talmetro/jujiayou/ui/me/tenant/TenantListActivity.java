/*
 * Manages the user's saved check-in people: loads them from the server, opens EditTenantActivity
 * to add or edit, and deletes through DelCheckInRequester. The activity is the adapter's click
 * listener, so a row tap opens the edit screen with that person and a delete button tap sends the
 * delete request. Results from the edit screen come back in onActivityResult. There an edit
 * updates the matching row in place, and an add appends the new person.
 */
package com.talmetro.jujiayou.ui.me.tenant;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.TenantInfo;
import com.talmetro.jujiayou.core.http.requester.tenant.DelCheckInRequester;
import com.talmetro.jujiayou.core.http.requester.tenant.GetTenantInfoRequester;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.List;

public class TenantListActivity extends BaseActivity implements TenantListAdapter.OnTenantListAdapterItemClickListener {
    public static final int REQUEST_CODE_EDIT_TENANT = 12;//编辑一个入住人
    public static final int REQUEST_CODE_ADD_TENANT = 13;//添加一个入住人
    @FindViewById(R.id.activity_tenantlist_list)
    private ListView tenantList;
    private TenantListAdapter selectTenantAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenantlist);
        ViewInjecter.inject(this);

        // The ListView divider is turned off; the adapter shows a bottom line view only under the
        // last row.
        tenantList.setDivider(null);
        tenantList.setDividerHeight(0);
        selectTenantAdapter = new TenantListAdapter(this);
        // The footer is added before the adapter is set, as ListView requires on older platform
        // versions.
        initFooter();
        tenantList.setAdapter(selectTenantAdapter);
        // Registers this activity for both row taps and delete taps.
        selectTenantAdapter.setOnTenantListAdapterItemClickListener(this);
        final Dialog dialog = createProgressDialog("加载中，请稍候...");
        GetTenantInfoRequester getTenantInfoRequester = new GetTenantInfoRequester(new OnResultListener<List<TenantInfo>>() {
            @Override
            public void onResult(int result, String msg, List<TenantInfo> tenantInfos) {
                dialog.dismiss();
                if (result == 1) {
                    selectTenantAdapter.setData(tenantInfos);
                    // When there are no people, the add screen opens straight after the toast.
                    if (selectTenantAdapter.getCount() == 0) {
                        showToast("暂无入住人，请添加！！");
                        goToAddTenantActivity();
                    }
                } else {
                    showToast(msg);
                    // Any load failure closes the screen after showing the message.
                    finish();
                }
            }
        });
        getTenantInfoRequester.doPost(500);
    }

    private void initFooter() {
        TextView footerView = new TextView(this);
        footerView.setText("+ 添加入住人");
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(getResColor(R.color.blue));
        footerView.setBackgroundDrawable(getResDrawable(R.drawable.btn_white_item_selector));
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPx(this, 55));
        footerView.setLayoutParams(layoutParams);
        footerView.setOnClickListener(new View.OnClickListener() {//添加入住人
            @Override
            public void onClick(View v) {
                goToAddTenantActivity();
            }
        });
        tenantList.addFooterView(footerView);
    }
/**
 * 跳转到添加入住人页面
 */
    private void goToAddTenantActivity() {
        Intent intent = new Intent(this, EditTenantActivity.class);
        // No extra is passed, so EditTenantActivity runs in add mode.
        startActivityForResult(intent, REQUEST_CODE_ADD_TENANT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches read the tenantInfo extra only on RESULT_OK, so a cancelled edit screen
        // leaves the list as it was.
        if (requestCode == REQUEST_CODE_EDIT_TENANT) {
            if (resultCode == RESULT_OK) {
                TenantInfo tenantInfo = (TenantInfo) data.getSerializableExtra("tenantInfo");
                // An edit result is matched to the existing row by id and copied into it.
                selectTenantAdapter.updateTenantInfo(tenantInfo);
            }
        } else if (requestCode == REQUEST_CODE_ADD_TENANT) {
            if (resultCode == RESULT_OK) {
                TenantInfo tenantInfo = (TenantInfo) data.getSerializableExtra("tenantInfo");
                // The new person goes to the end of the current data, which is then set back on
                // the adapter to refresh the list.
                List<TenantInfo> infos = selectTenantAdapter.getData();
                infos.add(tenantInfo);
                selectTenantAdapter.setData(infos);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAdapterItemClick(int position, TenantInfo tenantInfo) {
        Intent intent = new Intent(this, EditTenantActivity.class);
        // Passing the person puts EditTenantActivity into edit mode with its fields pre-filled.
        intent.putExtra("tenantInfo", tenantInfo);
        startActivityForResult(intent, REQUEST_CODE_EDIT_TENANT);
    }

    @Override
    public void onAdapterItemDeleteClick(final int position, TenantInfo tenantInfo) {
        final Dialog dialog = createProgressDialog("正在删除，请稍候...");
        DelCheckInRequester requester = new DelCheckInRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(int result, String msg, Void aVoid) {
                if (1 == result) {
                    selectTenantAdapter.remove(position);
                } else {
                    showToast(msg);
                }
                dialog.dismiss();
            }
        });
        // Only the person's id is sent.
        requester.id = tenantInfo.getId();
        requester.doPostDelay();
    }


}
