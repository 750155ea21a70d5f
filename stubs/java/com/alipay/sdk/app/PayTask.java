// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves: only the members the app calls.
// pay() never pays: it answers the cancelled result (6001). testResult is for tests only: a test may set it to the
// raw result pay() should answer instead (e.g. "resultStatus={9000};memo={};result={...}").
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    public static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";
    /** Test only: when set, pay() answers this instead of the cancelled result. */
    public static volatile String testResult;

    public PayTask(Activity activity) {
    }

    /** Called off the UI thread in the real SDK; answers at once. */
    public String pay(String orderInfo, boolean showLoading) {
        String result = testResult != null ? testResult : CANCELLED;
        Log.i("PayTask", "pay " + orderInfo + " -> " + result);
        return result;
    }
}
