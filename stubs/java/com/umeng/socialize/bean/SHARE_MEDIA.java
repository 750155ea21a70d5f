// Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves: only the members the app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
