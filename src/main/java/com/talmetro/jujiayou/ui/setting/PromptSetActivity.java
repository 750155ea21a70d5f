/*
 * Shows two on/off switches for voice and vibrate prompts, stored in SettingManager under
 * key_setting_voice_prompt and key_setting_voice_vibrate. Each click flips the stored boolean,
 * then redraws the switch from the value read back. An unset key reads as true, so both switches
 * start on.
 */
package com.talmetro.jujiayou.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.setting.SettingManager;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class PromptSetActivity extends BaseActivity
{
    @FindViewById(R.id.activity_prompt_set_voice)
    private ImageView voiceSwitch;
    @FindViewById(R.id.activity_prompt_set_vibrate)
    private ImageView vibrateSwitch;
    @MyApplication.Manager
    private SettingManager settingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt_set);
        ViewInjecter.inject(this);
        initVoiceStateView();
        initVibrateStateView();
    }

    /**
     * Reads the current value with a default of true and writes its opposite, so a first click on
     * an unset key stores false.
     */
    public void onVoiceClick(View v)
    {
        boolean voice = settingManager.getSetting("key_setting_voice_prompt", true);
        if (voice)
        {
            settingManager.putSetting("key_setting_voice_prompt", false);
        }
        else
        {
            settingManager.putSetting("key_setting_voice_prompt", true);
        }
        initVoiceStateView();
        // A voice toggle redraws both switches, while a vibrate toggle redraws only its own.
        initVibrateStateView();
    }

    /**
     * Picks the on or off drawable from the stored voice value and treats an unset key as on.
     */
    private void initVoiceStateView()
    {
        boolean voice = settingManager.getSetting("key_setting_voice_prompt", true);
        if (voice)
        {
            voiceSwitch.setImageResource(R.drawable.ic_switch_on);
        }
        else
        {
            voiceSwitch.setImageResource(R.drawable.ic_switch_off);
        }
    }

    public void onVibrateClick(View v)
    {
        boolean vibrate = settingManager.getSetting("key_setting_voice_vibrate", true);
        if (vibrate)
        {
            settingManager.putSetting("key_setting_voice_vibrate", false);
        }
        else
        {
            settingManager.putSetting("key_setting_voice_vibrate", true);
        }
        initVibrateStateView();
    }

    private void initVibrateStateView()
    {
        boolean vibrate = settingManager.getSetting("key_setting_voice_vibrate", true);
        if (vibrate)
        {
            vibrateSwitch.setImageResource(R.drawable.ic_switch_on);
        }
        else
        {
            vibrateSwitch.setImageResource(R.drawable.ic_switch_off);
        }
    }
}
