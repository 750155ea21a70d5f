// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves: only the members the app calls.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

/** Registrations are accepted and logged (tag "XGPush"); nothing is sent. */
public class XGPushManager {
    private static final String TAG = "XGPush";

    public static void registerPush(Context context) {
        Log.i(TAG, "registerPush");
    }

    public static void registerPush(Context context, String account) {
        Log.i(TAG, "registerPush account=" + account);
    }
}
