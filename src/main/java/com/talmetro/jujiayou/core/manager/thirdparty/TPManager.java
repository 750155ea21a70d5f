/*
 * Registers the app keys for WeChat, Sina Weibo and QQ Zone with Umeng's PlatformConfig.
 */
package com.talmetro.jujiayou.core.manager.thirdparty;

import com.talmetro.jujiayou.core.BaseManager;
import com.talmetro.jujiayou.core.MyApplication;
import com.umeng.socialize.PlatformConfig;

/**
 * 第三方接口管理，一般为各个平台的appID和appSecret
 */
public class TPManager extends BaseManager {
    /**
     * Runs once at manager creation. Each setter takes the platform's id followed by its secret or
     * key.
     */
    @Override
    public void onManagerCreate(MyApplication application) {
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }
}
