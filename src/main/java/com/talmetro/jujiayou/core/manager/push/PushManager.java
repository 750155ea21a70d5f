/*
 * Keeps the XG push registration in step with the user's login state. It registers once when the
 * manager is created, then registers again whenever UserManager reports a login or a logout.
 */
package com.talmetro.jujiayou.core.manager.push;

import com.talmetro.jujiayou.core.BaseManager;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.user.OnUserStateChangeListener;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.tencent.android.tpush.XGPushManager;

public class PushManager extends BaseManager {
    /**
     * Filled through the MyApplication.Manager annotation and used with no null check, so it must
     * be set before onManagerCreate runs.
     */
    @MyApplication.Manager
    UserManager userManager;
    @Override
    public void onManagerCreate(MyApplication application) {
        userManager.addOnUserStateChangeListener(new OnUserStateChangeListener() {
            @Override
            public void onUserLogin() {
                registerPush();
            }

            @Override
            public void onUserLogout() {
                registerPush();
            }
        });
        // Registers for the current state at creation instead of waiting for a login or logout
        // event.
        registerPush();
    }


    /**
     * Registers with the "*" account, then with the uid as a string if a user is logged in, or
     * without an account otherwise.
     */
    public void registerPush(){
        XGPushManager.registerPush(getApplication(),"*");

        if(userManager.isLogged()){
            XGPushManager.registerPush(getApplication(), userManager.getUid()+"");
        }else{
            XGPushManager.registerPush(getApplication());
        }
    }
}
