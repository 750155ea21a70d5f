/*
 * Lets the user pick check-in people from the server list and returns the picks to the caller. The
 * caller may pass "max_count" to cap the number of picks and "select_list" to pre-tick earlier
 * picks by id. The adapter holds the picked ids and enforces the cap on row taps. The footer ticks
 * every listed person when they fit under the cap, and people added through EditTenantActivity are
 * appended and ticked. Confirming returns the picked TenantInfo objects under "select_list" with
 * RESULT_OK.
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
import com.talmetro.jujiayou.core.http.requester.tenant.GetTenantInfoRequester;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 入住人选择页面
 */

public class SelectTenantActivity extends BaseActivity {
    public static final int REQUEST_CODE_ADD_TENANT = 13;//添加一个入住人
    @FindViewById(R.id.listView)
    private ListView listView;
    private SelectTenantAdapter selectTenantAdapter;
    /**
     * Defaults to no limit when the caller passes no "max_count"; it also guards the footer and
     * newly added people.
     */
    private int maxCount = Integer.MAX_VALUE;


    /**
     * Walks the adapter items in list order, so the returned list follows display order; e.g.
     * picked ids {a, c} over items [a, b, c] give [a, c]. Ids that are ticked but not among the
     * loaded items are dropped.
     */
    public void onSureClick(View view) {//点击选择按钮，把选中的入住人返回

        Set<String> ids = selectTenantAdapter.getSelectId();
        ArrayList<TenantInfo> tenantInfos = new ArrayList<>();

        for (int i = 0; i < selectTenantAdapter.getCount(); i++) {
            TenantInfo tenantInfo = selectTenantAdapter.getItem(i);
            if (ids.contains(tenantInfo.getId())) {
                tenantInfos.add(tenantInfo);
            }
        }

        Intent intent = new Intent();
        intent.putExtra("select_list", tenantInfos);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tenant);
        ViewInjecter.inject(this);
        maxCount = getIntent().getIntExtra("max_count", Integer.MAX_VALUE);
        selectTenantAdapter = new SelectTenantAdapter(this);
        selectTenantAdapter.setMaxCount(maxCount);//选择入住人最多容纳数量
        // Pre-ticks by id before any data arrives; only ids matter, so a previous pick matches the
        // fresh server object once it loads.
        ArrayList<TenantInfo> tenantInfos = (ArrayList<TenantInfo>) getIntent().getSerializableExtra("select_list");
        if (tenantInfos != null) {
            for (TenantInfo tenantInfo : tenantInfos) {
                selectTenantAdapter.addSelect(tenantInfo.getId());
            }

        }
        // The footer is added before setAdapter, as ListView requires on older platform versions.
        initFooter();
        listView.setAdapter(selectTenantAdapter);

        final Dialog dialog = createProgressDialog("正在获取数据，请稍候...");//创建一个进度对话框
        GetTenantInfoRequester getTenantInfoRequester = new GetTenantInfoRequester(new OnResultListener<List<TenantInfo>>() {
            @Override
            public void onResult(int result, String msg, List<TenantInfo> tenantInfos) {
                dialog.dismiss();//关闭对话框

                if (result == 1) {
                    selectTenantAdapter.setData(tenantInfos);
                    // An empty list only shows a hint, and the screen stays open so the user can
                    // add someone.
                    if (tenantInfos.size() == 0) {
                        showToast("暂无入住人，请到添加");
                    }
                } else {
                    showToast(msg);
                    // Any failure other than result code 2 closes the screen; with code 2 only the
                    // message is shown.
                    if (result != 2) {
                        finish();
                    }
                }
            }
        });
        getTenantInfoRequester.doPost();
    }

    private void initFooter() {//设置listview的ListFooterView
        TextView footerView = new TextView(this);
        footerView.setText("选择以上入住人");
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(getResColor(R.color.blue));
        footerView.setBackgroundDrawable(getResDrawable(R.drawable.btn_white_item_selector));
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPx(this, 55));
        footerView.setLayoutParams(layoutParams);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the number of listed people, not the number ticked, against the cap.
                // For example, 5 listed with a cap of 3 shows the limit toast and ticks nothing,
                // while 3 listed ticks all 3.
                int maxCount = selectTenantAdapter.getCount();
                if (maxCount > SelectTenantActivity.this.maxCount) {
                    showToast(String.format("最多选择%d人", SelectTenantActivity.this.maxCount));
                } else {
                    selectTenantAdapter.selectAll();
                }
            }
        });

        listView.addFooterView(footerView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ADD_TENANT) {
            if (resultCode == RESULT_OK) {
                // data is read only on RESULT_OK, when EditTenantActivity has put the tenantInfo
                // extra.
                TenantInfo tenantInfo = (TenantInfo) data.getSerializableExtra("tenantInfo");
                selectTenantAdapter.addToLast(tenantInfo);
                // The new person is ticked only if the item count, taken after the new person is
                // passed to addToLast, is still below the cap.
                if (selectTenantAdapter.getCount() < maxCount) {
                    selectTenantAdapter.addSelect(tenantInfo.getId());
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens EditTenantActivity with no extra, so it runs in add mode; the result arrives in
     * onActivityResult under REQUEST_CODE_ADD_TENANT.
     */
    public void onAddTenantClick(View view) {//添加一个新入住人
        Intent intent = new Intent(this, EditTenantActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADD_TENANT);
    }
}
