// Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves: only the members the app calls.
package com.umeng.socialize;

import android.util.Log;

/** Platform keys are accepted and logged; nothing is sent. */
public class PlatformConfig {
    private static final String TAG = "UMShare";

    public static void setWeixin(String appId, String appSecret) {
        Log.i(TAG, "setWeixin " + appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        Log.i(TAG, "setSinaWeibo " + appKey);
    }

    public static void setQQZone(String appId, String appKey) {
        Log.i(TAG, "setQQZone " + appId);
    }
}
