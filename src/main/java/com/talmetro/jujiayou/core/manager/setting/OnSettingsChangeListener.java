/*
 * Callback interface that reports a changed setting as a type and value pair.
 */
package com.talmetro.jujiayou.core.manager.setting;

public interface OnSettingsChangeListener {
    void onSettingsChange(String type,String value);
}
