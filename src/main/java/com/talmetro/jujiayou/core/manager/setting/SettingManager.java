/*
 * Wraps two private SharedPreferences files, "application_setting" for string values and "setting"
 * for booleans. onManagerCreate must run before any getter or setter.
 */
package com.talmetro.jujiayou.core.manager.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.talmetro.jujiayou.core.BaseManager;
import com.talmetro.jujiayou.core.MyApplication;

/**
 * 设置管理器：应用级设置（字符串值，如是否看过引导页）与开关设置（布尔值，如提示音、振动），
 * 保存在 SharedPreferences 中
 */
public class SettingManager extends BaseManager {
    public static final String VALUE_TRUE = "true";
    public static final String VALUE_FALSE = "false";

    private SharedPreferences applicationSettings;
    private SharedPreferences settings;

    @Override
    public void onManagerCreate(MyApplication application) {
        applicationSettings = application.getSharedPreferences("application_setting", Context.MODE_PRIVATE);
        settings = application.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public String getApplicationSetting(String key, String defaultValue) {
        // Returns defaultValue when the key has never been stored.
        return applicationSettings.getString(key, defaultValue);
    }

    public void putApplicationSetting(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        applicationSettings.edit().putString(key, value).apply();
    }

    public boolean getSetting(String key, boolean defaultValue) {
        // A key stored under another type throws ClassCastException instead of giving
        // defaultValue.
        return settings.getBoolean(key, defaultValue);
    }

    public void putSetting(String key, boolean value) {
        settings.edit().putBoolean(key, value).apply();
    }
}
