package com.talmetro.jujiayou;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * Activity for retrieving callback data from the Sina Weibo client.
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
