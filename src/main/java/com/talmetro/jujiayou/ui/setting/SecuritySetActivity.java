/*
 * Menu screen that opens the password and phone-number change screens. ViewInjecter.inject, called
 * after setContentView, wires both items to onClick, which dispatches on the clicked item's id.
 */
package com.talmetro.jujiayou.ui.setting;

import android.os.Bundle;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.view.MeItem;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

public class SecuritySetActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_set);
        ViewInjecter.inject(this);
    }

    @OnClick({R.id.activity_security_set_modify_pwd, R.id.activity_security_set_modify_phone})
    public void onClick(MeItem item)
    {
        // Only the two ids named in the OnClick annotation are expected here; any other id matches
        // no case and does nothing.
        switch (item.getId())
        {
            case R.id.activity_security_set_modify_pwd:
                startActivity(ModifyPwdActivity.class);
                break;
            case R.id.activity_security_set_modify_phone:
                startActivity(ModifyPhoneNumActivity.class);
                break;
        }
    }
}
