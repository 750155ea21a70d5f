/*
 * Shows the about screen with a version label and a row that starts an update check. onCreate must
 * inflate the layout before ViewInjecter.inject binds the annotated fields. The OnClick annotation
 * routes taps on the check-update row to onClick, which passes the package name to UpdataHelper.
 */
package com.talmetro.jujiayou.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.qihoo.updatesdk.lib.UpdataHelper;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

public class AboutActivity extends BaseActivity
{
    @FindViewById(R.id.activity_about_check_update)
    private RelativeLayout checkUpdate;
    @FindViewById(R.id.version_info)
    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ViewInjecter.inject(this);
        // The version comes from a fixed literal, so the label reads v1.1.
        versionView.setText(String.format("v%s", "1.1"));//当前版本
    }

    @OnClick({R.id.activity_about_check_update})
    public void onClick(View v)
    {
        UpdataHelper.getInstance().manualUpdate(getPackageName());
    }
}
