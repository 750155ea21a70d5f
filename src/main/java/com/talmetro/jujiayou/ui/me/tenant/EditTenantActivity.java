/*
 * Screen for entering a check-in person's name and ID number, used both to add a new person and to
 * edit an existing one. When the intent carries a TenantInfo under the "tenantInfo" extra, the
 * screen runs in edit mode and pre-fills both fields; without it, the screen adds a new person. On
 * confirm it posts to the add or the edit requester. On success it builds a new TenantInfo and
 * returns it under the same extra key with RESULT_OK, so both list screens can read it in
 * onActivityResult.
 */
package com.talmetro.jujiayou.ui.me.tenant;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.TenantInfo;
import com.talmetro.jujiayou.core.http.requester.tenant.AddCheckInRequester;
import com.talmetro.jujiayou.core.http.requester.tenant.EditCheckInRequester;
import com.talmetro.jujiayou.view.MyActionBar;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class EditTenantActivity extends BaseActivity {
    @FindViewById(R.id.activity_house_detail_actionbar)
    private MyActionBar actionBar;
    @FindViewById(R.id.activity_edit_checkinfo_name)
    private EditText nameEditText;
    @FindViewById(R.id.activity_edit_checkinfo_num)
    private EditText numEditText;
    /**
     * Null means add mode; otherwise it is the person being edited, whose id is sent in the edit
     * request and kept on the returned object.
     */
    private TenantInfo tenantInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tenant);
        ViewInjecter.inject(this);
        tenantInfo = (TenantInfo) getIntent().getSerializableExtra("tenantInfo");//传递进来的客户对象，没有则为添加客户，有则为编辑客户
        // The title and the pre-filled text follow the mode; in add mode the fields keep whatever
        // the layout defines.
        if (tenantInfo == null) {
            actionBar.setTitle("添加入住人");
        } else {
            actionBar.setTitle("编辑入住人");
            nameEditText.setText(tenantInfo.getUserName());
            numEditText.setText(tenantInfo.getIdentity());
        }
    }

    /**
     * Validates the trimmed input, name first and then ID number, so each tap shows at most one
     * toast; input made only of whitespace counts as empty.
     */
    public void onSureClick(View view) {
        final String name = nameEditText.getText().toString().trim();
        final String identity = numEditText.getText().toString().trim();

        if (name.equals("")) {
            showToast("请输入姓名");
        } else if (identity.equals("")) {
            showToast("请输入证件号码");
        } else if (tenantInfo == null) {
            // In add mode the id comes back as the callback data and becomes the id of the
            // returned TenantInfo.
            final Dialog dialog = createProgressDialog("正在添加，请稍候...");
            AddCheckInRequester addCheckInRequester = new AddCheckInRequester(new OnResultListener<String>() {
                @Override
                public void onResult(int result, String msg, final String id) {
                    // The dialog is dismissed before the result is checked, so it closes on
                    // success and on failure alike.
                    dialog.dismiss();
                    if (result == 1) {
                        TenantInfo tenantInfo = new TenantInfo();
                        // The card type is set to "1" in both modes; the form has no field for it.
                        tenantInfo.setCardType("1");
                        tenantInfo.setUserName(name);
                        tenantInfo.setId(id);
                        tenantInfo.setIdentity(identity);

                        Intent intent = new Intent();
                        intent.putExtra("tenantInfo", tenantInfo);
                        // -1 is Activity.RESULT_OK, which both caller screens check before they
                        // read the extra.
                        setResult(-1, intent);
                        finish();
                    } else {
                        showToast(msg);
                    }
                }
            });
            // The fields are filled after the listener is built but before doPost sends the
            // request.
            addCheckInRequester.name = name;
            addCheckInRequester.cardId = identity;
            addCheckInRequester.doPost(500);
        } else {
            final Dialog dialog = createProgressDialog("正在修改，请稍候...");
            EditCheckInRequester editCheckInRequester = new EditCheckInRequester(new OnResultListener<String>() {
                @Override
                public void onResult(int result, String msg, String data) {
                    dialog.dismiss();
                    if (result == 1) {
                        TenantInfo tenantInfo = new TenantInfo();
                        tenantInfo.setCardType("1");
                        tenantInfo.setUserName(name);
                        // The outer field must be qualified because the local variable of the same
                        // name shadows it; this keeps the edited person's original id.
                        tenantInfo.setId(EditTenantActivity.this.tenantInfo.getId());
                        tenantInfo.setIdentity(identity);

                        Intent intent = new Intent();
                        intent.putExtra("tenantInfo", tenantInfo);
                        setResult(-1, intent);
                        finish();
                    } else {
                        showToast(msg);
                    }
                }
            });
            editCheckInRequester.name = name;
            editCheckInRequester.id = tenantInfo.getId();
            editCheckInRequester.cardId = identity;
            editCheckInRequester.doPost(500);
        }
    }
}
