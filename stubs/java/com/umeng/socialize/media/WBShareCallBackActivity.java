// Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves: only the members the app calls.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/** The Sina Weibo client returns here after a share; the stand-in has nothing to receive and closes. */
public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
