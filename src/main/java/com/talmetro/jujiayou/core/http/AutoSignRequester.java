/*
 * Base requester that signs requests: putParams gathers parameters, which are joined with the
 * user's token appended, and the upper-case MD5 of that text goes on the index URL as sign. uid
 * and time are always added; GET is refused.
 */
package com.talmetro.jujiayou.core.http;

import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.normetec.library.util.Encoder;

import java.util.HashMap;
import java.util.Map;

public abstract class AutoSignRequester<Data> extends SimpleHttpRequester<Data> {

    @MyApplication.Manager
    UserManager userManager;
    /**
     * Taken once, in seconds, at construction, so every signature from this instance uses the same
     * time.
     */
    private long time = (long) (System.currentTimeMillis() / 1000);

    public AutoSignRequester(OnResultListener<Data> onResultListener) {
        super(onResultListener);
        MyApplication.getInstance().injectManager(this);
    }

    @Override
    protected String getUrl() {
        HashMap<String, Object> params = new HashMap<>();
        putParams(params);
        String postString = changeParams(params);
        // The token enters only the signed text, never the parameters; getUser() must return a
        // user here.
        String signSrc = postString + "&token=" + userManager.getUser().getToken();
        String md5 = Encoder.encodeByMD5(signSrc);
        String sign = md5.toUpperCase();
        String url = getServerUrl() + "?sign=" + sign;
        return url;
    }

    protected String getServerUrl() {
        return Config.getFunctionIndexUrl(onGetFunction());
    }

    @Override
    protected void putParams(Map<String, Object> params) {
        super.putParams(params);
        // A uid of 0 is sent as an empty string.
        if (userManager.getUid() != 0) {
            params.put("uid", userManager.getUid());
        } else {
            params.put("uid", "");
        }
        params.put("time", time);
    }

    @Override
    public void doGet() {
        throw new RuntimeException(getClass().getSimpleName() + " 不支持POST请求");
    }
}
