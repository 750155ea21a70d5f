// Stand-in for the Qihoo 360 update SDK (com.qihoo.updatesdk.lib), which no registry serves: only the members the app calls.
package com.qihoo.updatesdk.lib;

import android.util.Log;

/** Update checks are logged (tag "UpdataHelper") and always answer "no update". */
public class UpdataHelper {
    private static final UpdataHelper INSTANCE = new UpdataHelper();

    public static UpdataHelper getInstance() {
        return INSTANCE;
    }

    public void autoUpdate(String packageName) {
        Log.i("UpdataHelper", "autoUpdate " + packageName + ": no update");
    }

    public void manualUpdate(String packageName) {
        Log.i("UpdataHelper", "manualUpdate " + packageName + ": no update");
    }
}
