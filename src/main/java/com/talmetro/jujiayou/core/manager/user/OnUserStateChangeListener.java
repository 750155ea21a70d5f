/*
 * Callback interface with separate methods for login and logout events.
 */
package com.talmetro.jujiayou.core.manager.user;

public interface OnUserStateChangeListener {
    void onUserLogin();
    void onUserLogout();
}
