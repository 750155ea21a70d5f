/*
 * Callback interface whose single method receives a User object.
 */
package com.talmetro.jujiayou.core.manager.user;

public interface OnUserInfoChangeListener {
    void onUserInfoChange(User user);
}
