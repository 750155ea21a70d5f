/*
 * Keeps the app's single current user record in memory and mirrors it as JSON in the "user_info"
 * SharedPreferences under the key "user". onManagerCreate loads that record first, and
 * onAllManagerCreated then refreshes phone, background and profile from the server if someone is
 * logged in. Login and SMS sending are both two-step chains: fetch a login key, then post a
 * request signed with an uppercased MD5 of a query string built with that key. Each server reply
 * is merged into the shared user field, saved, and announced to the info-change listeners only
 * when a value actually changed. Logout replaces the record with an empty User and tells the state
 * listeners.
 */
package com.talmetro.jujiayou.core.manager.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.talmetro.jujiayou.core.BaseManager;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.FileUploader;
import com.talmetro.jujiayou.core.http.NormalRequester;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.CheckLoginRequester;
import com.talmetro.jujiayou.core.http.requester.GetLoginKeyRequester;
import com.talmetro.jujiayou.core.http.requester.GetLoginSmsCodeRequester;
import com.talmetro.jujiayou.core.http.requester.me.GetMemberPhoneRequester;
import com.talmetro.jujiayou.core.http.requester.me.GetUserBgRequester;
import com.talmetro.jujiayou.core.http.requester.me.SetUcBgRequester;
import com.talmetro.jujiayou.core.http.requester.me.SetUserInfoRequester;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.normetec.library.json.JsonHelper;
import com.normetec.library.util.Encoder;
import com.normetec.library.util.EncryptUtils;
import com.normetec.library.util.IOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能:
 *     1.首次启动从文件中读取用户数据，并重新获取用户的信息
 * */
public class UserManager extends BaseManager {
    //如果该变量为true，说明正在登陆，无法进行下一个请求
    private boolean isOnLogin = false;
    /**
     * The one shared record read by every method; loadUser and saveUser replace it, and the reply
     * callbacks change it in place before calling saveUser.
     */
    private User user;
    //用户头像获取器
    private AvatarGetter avatarGetter;
    //验证码计时器
    private VerifyCodeTimer verifyCodeTimer;

    /**
     * Stays null until onManagerCreate has run.
     */
    public VerifyCodeTimer getVerifyCodeTimer() {
        return verifyCodeTimer;
    }

    //监听用户变化的监听器
    private List<OnUserStateChangeListener> onUserStateChangeListeners = new ArrayList<>();
    //信息变化的监听器，如头像，电话，背景等
    private List<OnUserInfoChangeListener> onUserInfoChangeListenerList = new ArrayList<>();

    /**
     * @brief 添加用户变化的监听
     * @param onUserStateChangeListener 用户变化的监听
     */
    public void addOnUserStateChangeListener(OnUserStateChangeListener onUserStateChangeListener){
        // Duplicates are not filtered, so a listener added twice is called twice and needs two
        // removals.
        onUserStateChangeListeners.add(onUserStateChangeListener);
    }

    /**
     * @brief 移除用户变化的监听
     * @param onUserStateChangeListener 用户变化的监听
     */
    public void removeOnUserStateChangeListener(OnUserStateChangeListener onUserStateChangeListener) {
        onUserStateChangeListeners.remove(onUserStateChangeListener);
    }

    @Override
    public void onManagerCreate(MyApplication application) {
        // Must come before anything that reads the user, because getUser and isLogged dereference
        // the field without a null check.
        loadUser();
        logger.w("启动，加载用户信息：%s", getUser());
        avatarGetter = new AvatarGetter();
        verifyCodeTimer = new VerifyCodeTimer();
    }

    public AvatarGetter getAvatarGetter() {
        return avatarGetter;
    }

    @Override
    public void onAllManagerCreated() {
        super.onAllManagerCreated();
        // Relies on loadUser having already run in onManagerCreate; a fresh or logged-out install
        // sends no requests here.
        if (isLogged()) {
            refreshUserInfo();
        }
    }

    private void refreshUserInfo() {
        // The three requests go out independently with no callback, so their replies may arrive
        // and save in any order.
        getPhoneNum(null);
        getUserBg(null);
        getUserInfo(null);
    }

    /**
     * @brief 加载用户的信息，从SharedPreferences中加载用户信息到User
     */
    private void loadUser() {
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // The "{}" default gives a first launch a User built from an empty JSON object; only text
        // that fails to parse falls back to new User().
        String userInfo = sharedPreferences.getString("user", "{}");
        try {
            user = JsonHelper.toObject(new JSONObject(userInfo), User.class);
        } catch (JSONException e) {
            e.printStackTrace();
            user = new User();
        }
    }

    private void saveUser(User user) {
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously, but the field is set right away, so later reads
        // see the new value before the write finishes.
        sharedPreferences.edit().putString("user", JsonHelper.toJSONObject(user).toString()).apply();
        this.user = user;
    }

    //----------------------------------get------------------------------
    public int getUid() {
        return getUser().getUid();
    }

    /**
     * @brief 返回用户是否登录
     * @return 登录返回true，otherwise false
     */
    public boolean isLogged() {
        // Needs a non-empty name with no digit and a non-zero uid; for example name "amy" with uid
        // 12 counts as logged in, while "amy2" or uid 0 does not. The emptiness test runs first,
        // so hasDigit never gets an empty name from here.
        return  !TextUtils.isEmpty(user.getName()) && !hasDigit(user.getName()) && getUid() != 0;
    }

    /**
     * @brief 获取用户的拷贝
     * @return 返回用户复制
     * 注意：非UI线程尽可能用getUserWithoutClone
     */
    @NonNull
    @UiThread
    public User getUser() {
        // Each call returns the result of clone(), so callers get their own object rather than the
        // shared field.
        return user.clone();
    }

    /**
     * @brief 获取用户实体
     * @return 返回用户实体，请不要去做修改
     */
    public User getUserWithoutClone() {
        // Hands out the shared field itself; changes made through it alter what later saves write
        // without being saved now.
        return user;
    }

    protected List<OnUserStateChangeListener> getOnUserStateChangeListeners() {
        // Returns a snapshot so a listener can add or remove listeners while the loop is iterating
        // over the copy.
        return new ArrayList<>(onUserStateChangeListeners);
    }

    /**
     * @brief 发送短信
     * @param userType
     * @param phoneNum
     * @param onResultListener
     */
    public void sendSms(final int userType, final String phoneNum, final OnResultListener<String> onResultListener) {
        // The SMS request can be sent only after a login key arrives; the caller's listener is
        // passed straight to the second request.
        GetLoginKeyRequester getLoginKeyRequester = new GetLoginKeyRequester(new OnResultListener<String>() {
            @Override
            public void onResult(int result, String msg, String loginKey) {
                if (result == 1) {
                    GetLoginSmsCodeRequester requester = new GetLoginSmsCodeRequester(onResultListener);
                    requester.userType = userType;
                    requester.mobile = phoneNum;
                    // For example phone "100", user type 1 and key "k" give
                    // "mobile=100&user_type=1&loginkey=k", which is then MD5-hashed and
                    // uppercased.
                    String sign = String.format("mobile=%s&user_type=%d&loginkey=%s", phoneNum, userType, loginKey);
                    requester.sign = Encoder.encodeByMD5(sign).toUpperCase();
                    requester.doPost();
                } else {
                    // If no key comes back, the failure code and message go to the caller with
                    // null data and no SMS request is made.
                    onResultListener.onResult(result, msg, null);
                }
            }
        });
        getLoginKeyRequester.doGet();
    }

    //------------------------------logout----------------------------------------
    public void onAuthError(){
        // Does nothing unless a user is logged in, so repeated auth errors lead to at most one
        // logout.
        if (isLogged()){
            logout(new OnResultListener<Void>() {
                @Override
                public void onResult(int result, String msg, Void aVoid) {
                    //启动登陆页面
                    if (getApplication().isMainOn) {
                        // The login screen opens only when isMainOn is set; NEW_TASK is needed
                        // because the start comes from the Application context, not an Activity.
                        Intent intent = new Intent(getApplication(), MainActivity.class);
                        intent.putExtra("key_action", "action_start_login");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().startActivity(intent);
                    }
                }
            });
        }
    }
    /**
     * @brief 用户退出
     */
    public void logout(final OnResultListener<Void> onResultListener) {
        if (isOnLogin) {            //正在登陆，请等待
            // While a login is pending, the call re-posts itself every 1000 ms until isOnLogin
            // clears, so the callback is delayed by that much.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    logout(onResultListener);
                }
            }, 1000);

        } else {
            // State listeners are told only when a user was really logged in, but the callback
            // below reports 1 either way.
            if (isLogged()) {
                saveUser(new User());
                List<OnUserStateChangeListener> onUserStateChangeListeners = getOnUserStateChangeListeners();
                for (OnUserStateChangeListener onUserStateChangeListener : onUserStateChangeListeners) {
                    onUserStateChangeListener.onUserLogout();
                }
            }
            //回调
            if (onResultListener != null) {
                onResultListener.onResult(1, "退出成功", null);
            }

        }
    }

    //------------------------------------login------------------------------
    public void login(final int userType, final int loginType,
                      final String userName, final String pwd, final OnResultListener<User> onResultListener) {
        if (isLogged()) {
            // Misuse throws rather than calling back, so callers must check isLogged and wait for
            // a pending login before calling.
            throw new RuntimeException("已经登录了,请调用logout函数后再调用login");
        } else if (isOnLogin){
            throw new RuntimeException("正在登录,请等待上一个登录结果完成");
        }
        // Set before the first request goes out and cleared on every reply path of both steps;
        // logout polls it.
        isOnLogin = true;
        //获取loginKey
        GetLoginKeyRequester getLoginKeyRequester = new GetLoginKeyRequester(new OnResultListener<String>() {
            @Override
            public void onResult(int result, String msg, String loginKey) {
                if (result == 1) {
                    // The password is encrypted with the fresh login key, and that same sign64 and
                    // the Build.DISPLAY value are both signed and sent as fields, so signature and
                    // fields always match.
                    String sign64 = EncryptUtils.loginPwdEncrypt(pwd, loginKey);
                    String drive = Build.DISPLAY;
                    String loginSign = String.format("username=%s&password=%s&user_type=%d&login_type=%d&drive=%s",
                            userName, sign64, userType, loginType, drive);
                    // The signature is the uppercased MD5 of the whole query string built on the
                    // line above.
                    loginSign = Encoder.encodeByMD5(loginSign).toUpperCase();
                    CheckLoginRequester checkLoginRequester = new CheckLoginRequester(new OnResultListener<User>() {
                        @Override
                        public void onResult(int result, String msg, User user) {
                            // Cleared first, before saving or notifying, so a logout waiting in
                            // its retry loop can go ahead.
                            isOnLogin = false;
                            if (result == 1) {        //登录成功，保存数据
                                // The login type is not in the server's user data, so it is copied
                                // in before the first save.
                                user.setLoginType(loginType);
                                saveUser(user);
                                //通知用户已登录
                                List<OnUserStateChangeListener> onUserStateChangeListeners = getOnUserStateChangeListeners();
                                for (OnUserStateChangeListener onUserStateChangeListener : onUserStateChangeListeners) {
                                    onUserStateChangeListener.onUserLogin();
                                }
                                //刷新用户的信息
                                refreshUserInfo();
                            }
                            //回调函数
                            onResultListener.onResult(result, msg, null);
                        }
                    });
                    //设置参数
                    checkLoginRequester.userName = userName;
                    checkLoginRequester.userType = userType;
                    checkLoginRequester.loginType = loginType;
                    checkLoginRequester.password = sign64;
                    checkLoginRequester.drive = drive;
                    checkLoginRequester.loginSign = loginSign;
                    checkLoginRequester.doPost();
                } else {
                    isOnLogin = false;
                    onResultListener.onResult(result, msg, null);
                }

            }
        });
        getLoginKeyRequester.doGet();
    }


    //-----------------------------get phone num---------------------
    public void getPhoneNum(final OnResultListener<String> onResultListener) {
        GetMemberPhoneRequester getMemberPhoneRequester
                = new GetMemberPhoneRequester(new OnResultListener<String>() {
            @Override
            public void onResult(int result, String msg, String phoneNum) {
                // Saves and notifies only on a successful reply with a number that differs from
                // the stored one; the caller's listener is still called for every reply.
                if ((result == 1)
                        && !user.getPhoneNum().equals(phoneNum)) {
                    user.setPhoneNum(phoneNum);
                    saveUser(user);
                    notifyUserInfoChange();
                }
                if (onResultListener != null) {
                    onResultListener.onResult(result, msg, phoneNum);
                }
            }
        });
        getMemberPhoneRequester.doPost();
    }

    /**
     * @brief 获取用户信息
     * @param onResultListener 结果回调
     */
    public void getUserInfo(@Nullable final OnResultListener<Void> onResultListener) {
        // No extra parameters are added; the endpoint name comes from onGetFunction below.
        NormalRequester normalRequester = new NormalRequester() {
            @Override
            protected void onPutParams(Map<String, Object> params) { }

            @Override
            public void onResult(int result, String msg, JSONObject jsonObject) {
                if (result == 1) {
                    try {
                        JSONObject userInfo = jsonObject.getJSONObject("data");
                        // Each optString or optInt falls back to the current stored value, so a
                        // key missing from "data" leaves that field unchanged.
                        String trueName = userInfo.optString("true_name", UserManager.this.user.getTrueName());
                        String nickName = userInfo.optString("nick_name", UserManager.this.user.getName());
                        String headPic = userInfo.optString("head_pic", UserManager.this.user.getHeadUrl());
                        String point = userInfo.optString("point", UserManager.this.user.getPoint());
                        String rc = userInfo.optString("rc", UserManager.this.user.getRc());
                        String rcNum = userInfo.optString("rc", UserManager.this.user.getRcNum());
                        String COUPON_REC_STATE_VALUE = userInfo.optString("COUPON_REC_STATE_VALUE", UserManager.this.user.getCOUPON_REC_STATE_VALUE());
                        String COUPON_REC_STATE_VALUE_OTHER = userInfo.optString("COUPON_REC_STATE_VALUE_OTHER", UserManager.this.user.getCOUPON_REC_STATE_VALUE_OTHER());
                        //接口返回的头像地址可能以"."开头
                        if (headPic.startsWith(".")) {
                            headPic = headPic.substring(1);
                        }
                        int sex = userInfo.optInt("sex", UserManager.this.user.getSex());
                        String card = userInfo.optString("card", UserManager.this.user.getCard());
                        int age = userInfo.optInt("age", UserManager.this.user.getAge());
                        String occupation = userInfo.optString("zhiye", UserManager.this.user.getOccupation());

                        // Only name, head URL, true name, sex, card and occupation set this flag;
                        // point, rc and the coupon values are written every time but do not
                        // trigger a save or notification by themselves.
                        boolean isChange = false;
                        if (!UserManager.this.user.getName().equals(nickName)) {
                            UserManager.this.user.setName(nickName);
                            isChange = true;
                        }
                        UserManager.this.user.setPoint(point);
                        UserManager.this.user.setRc(rc);
                        UserManager.this.user.setCOUPON_REC_STATE_VALUE(COUPON_REC_STATE_VALUE);
                        UserManager.this.user.setCOUPON_REC_STATE_VALUE_OTHER(COUPON_REC_STATE_VALUE_OTHER);
                        UserManager.this.user.setRcNum(rcNum);
                        if (!UserManager.this.user.getHeadUrl().equals(headPic)) {
                            UserManager.this.user.setHeadUrl(headPic);
                            isChange = true;
                        }
                        if (!UserManager.this.user.getTrueName().equals(trueName)) {
                            UserManager.this.user.setTrueName(trueName);
                            isChange = true;
                        }
                        if (UserManager.this.user.getSex()!=sex) {
                            UserManager.this.user.setSex(sex);
                            isChange = true;
                        }
                        if (!UserManager.this.user.getCard().equals(card)) {
                            UserManager.this.user.setCard(card);
                            isChange = true;
                        }
                        if (!UserManager.this.user.getOccupation().equals(occupation)) {
                            UserManager.this.user.setOccupation(occupation);
                            isChange = true;
                        }
                        // Persists and notifies once, after all fields are merged, rather than
                        // once per changed field.
                        if (isChange) {
                            UserManager.this.saveUser(UserManager.this.user);
                            UserManager.this.notifyUserInfoChange();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sits inside the result == 1 branch, so the callback runs after a parse error
                    // but never for a failed request.
                    if (onResultListener != null) {
                        onResultListener.onResult(result, msg, null);
                    }
                }
            }

            @Override
            @NonNull
            protected String onGetFunction() {
                // Chooses the endpoint from the stored user type: type 2 calls "getUserInfo", any
                // other type calls "getFkUserInfo".
                if (UserManager.this.getUser().getType() == 2) {
                    return "getUserInfo";
                }
                return "getFkUserInfo";
            }
        };
        normalRequester.doPost();
    }

    public void getUserBg(@Nullable final OnResultListener<String> onResultListener) {
        GetUserBgRequester getUserBgRequester = new GetUserBgRequester(new OnResultListener<String>() {
            @Override
            public void onResult(int result, String msg, String bgUrl) {
                if (result == 1) {
                    if (!user.getBgUrl().equals(bgUrl)) {
                        user.setBgUrl(bgUrl);
                        saveUser(user);
                        notifyUserInfoChange();
                    }
                }
                if (onResultListener != null) {
                    onResultListener.onResult(result, msg, bgUrl);
                }
            }
        });
        getUserBgRequester.doPost();
    }

    /**
     * @brief 上传用户的信息
     * @param onResultListener 结果回调
     */
    public void upLoadUserInfo(String trueName, String headPic, String nickName, int sex,
                               String card,int age, String zhiye, String invit, final OnResultListener<Void> onResultListener) {
        // On success the caller's listener is handed to getUserInfo, so it fires only after the
        // new profile has been fetched and merged.
        SetUserInfoRequester requester = new SetUserInfoRequester(new OnResultListener<String>() {
            @Override
            public void onResult(int result, String msg, String data) {
                if (1 == result) {
                    getUserInfo(onResultListener);
                } else {
                    onResultListener.onResult(result, msg, null);
                }
            }
        });
        //设置参数
        requester.trueName = trueName;
        requester.headPic = headPic;
        requester.nickName = nickName;
        requester.sex = sex;
        requester.card = card;
        requester.age = age;
        requester.zhiye = zhiye;
        requester.invite = invit;

        requester.doPostDelay();
    }

    /**
     * 上传个人背景
     * @param filePath 文件路径
     * @param onResultListener 回调函数
     */
    public void uploadUserBg(final String filePath, final OnResultListener<String> onResultListener) {
        // Three steps: upload the file, then register the returned id as the background, then
        // store the new URL. The listener always gets an empty string as data.
        FileUploader fileUploader = new FileUploader(filePath, new OnResultListener<FileUploader.FileUploadResult>() {
            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }

            @Override
            public void onResult(int result, String msg, FileUploader.FileUploadResult resultData ) {
                if (result == 1) { //图片上传成功
                    SetUcBgRequester requester = new SetUcBgRequester(new OnResultListener<String>() {
                        @Override
                        public void onResult(int result, String msg, String bgUrl) {
                            if (result == 1) {
                                // The picked file is copied to the cache path computed for the
                                // full URL (Config.baseUrl plus bgUrl).
                                String url = Config.baseUrl + bgUrl;
                                String localFilePath = PathConfig.createImageCachePath(url);
                                IOUtils.copyFile(new File(filePath), new File(localFilePath));
                                user.setBgUrl(bgUrl); //更换用户背景
                                saveUser(user);
                                notifyUserInfoChange();
                            }
                            onResultListener.onResult(result, msg, "");
                        }
                    });
                    requester.bgId = resultData.id;
                    requester.doPost();
                } else {
                    onResultListener.onResult(result, msg, "");
                }
            }
        });
        fileUploader.start();
    }

    //----------------user info change
    private void notifyUserInfoChange() {
        // Iterates a snapshot, and each listener gets its own clone from getUser.
        List<OnUserInfoChangeListener> onUserInfoChangeListeners = new ArrayList<>(onUserInfoChangeListenerList);
        for (OnUserInfoChangeListener onUserInfoChangeListener : onUserInfoChangeListeners) {
            onUserInfoChangeListener.onUserInfoChange(getUser());
        }
    }

    public void addOnUserInfoChangeListener(OnUserInfoChangeListener onUserInfoChangeListener) {
        onUserInfoChangeListenerList.add(onUserInfoChangeListener);
    }

    public void removeOnUserInfoChangeListener(OnUserInfoChangeListener onUserInfoChangeListener) {
        onUserInfoChangeListenerList.remove(onUserInfoChangeListener);
    }

    /**
     * matches() needs the whole string to fit ".*\d+.*", so "ab3" and "3" give true and "abc"
     * gives false. The pattern is compiled again on every call.
     */
    public static boolean hasDigit(String content) {
        boolean flag = false;
        Pattern p = Pattern.compile(".*\\d+.*");
        Matcher m = p.matcher(content);
        if (m.matches()) {
            flag = true;
        }
        return flag;
    }

}
