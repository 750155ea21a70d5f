/*
 * Drives the settings and account-security screens under Robolectric as a logged-in user and
 * checks each result in two places: on the screens (text, drawables, toasts, started intents, log
 * lines) and in the server's tables read back through server.table. Screens are opened the way the
 * app opens them, by clicking a view and building the activity from the intent it started. Steps
 * that go to the server are followed by waitFor before anything is read. Each test logs in its own
 * mobile, so tests share no user rows.
 */
package com.talmetro.jujiayou.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ServerTest;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.view.MeEditItem;
import com.normetec.library.util.Encoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.talmetro.jujiayou.ui.LoginActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 46–52: account security and the settings screen. */
public class SettingJobsTest extends ServerTest {

    /**
     * setup() runs the lifecycle up to resumed, so the views are laid out and clickable when this
     * returns.
     */
    private static SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(MyApplication.getInstance(), SettingActivity.class)).setup().get();
    }

    /** Clicks the view and opens the screen it starts, which must be of the given class. */
    private static <T extends Activity> T click(Activity from, int id, Class<T> cls) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call sees
        // only newer starts. If the click started nothing, intent is null and the test stops on
        // getComponent.
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The screen is built from the started intent itself, so any extras the caller put in
        // reach the new activity.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The id must name a MeEditItem; any other view fails the cast.
     */
    private static void edit(Activity a, int id, String text) {
        ((MeEditItem) a.findViewById(id)).setText(text);
    }

    private static JSONObject serverUser(int uid) throws Exception {
        // Linear scan of the users table. optInt gives 0 for a row without uid, so such rows never
        // match a logged-in uid.
        JSONArray rows = server.table("users");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optInt("uid") == uid) {
                return rows.getJSONObject(i);
            }
        }
        // No such row gives null, so callers that chain getString fail with a
        // NullPointerException, not an assertion.
        return null;
    }

    private static <T> T manager(Class<T> cls) {
        // The raw Class cast lets getManager be called with any class; the result is cast back
        // unchecked to T.
        return (T) MyApplication.getInstance().getManager((Class) cls);
    }

    @Test
    public void job46_changePassword() throws Exception {
        UserManager users = login(1, "13950000046", "改密码");
        int uid = users.getUid();
        SecuritySetActivity security = click(openSettings(), R.id.setting_security, SecuritySetActivity.class);
        ModifyPwdActivity modify = click(security, R.id.activity_security_set_modify_pwd, ModifyPwdActivity.class);
        // The mobile is masked to its first three and last four digits, e.g. 13950000046 becomes
        // 139****0046.
        assertEquals("139****0046", ((TextView) modify.findViewById(R.id.activity_modify_pwd_phonenum)).getText().toString());

        modify.findViewById(R.id.activity_modify_phonenum_getcode).performClick();
        // The timer starts only once a code was requested, so the SMS code can then be read from
        // the server.
        waitFor(() -> users.getVerifyCodeTimer().isRunning());
        edit(modify, R.id.activity_modify_pwd_code, server.lastSmsCode("13950000046"));
        edit(modify, R.id.activity_modify_pwd_new_1, "mima4646");
        edit(modify, R.id.activity_modify_pwd_new_2, "mima4646");
        withText(modify.getWindow().getDecorView(), "提交").performClick();
        waitFor(modify::isFinishing);

        // The server keeps the MD5 hex of the password; the hex case may differ from Encoder's,
        // hence equalsIgnoreCase.
        assertTrue(Encoder.encodeByMD5("mima4646").equalsIgnoreCase(serverUser(uid).getString("password")));
        // A password change logs the user out and sends them to MainActivity with the start-login
        // action.
        assertFalse(users.isLogged());
        Intent main = shadowOf(modify).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MainActivity.ACTION_START_LOGIN, main.getStringExtra(MainActivity.KEY_ACTION));
    }

    @Test
    public void job47_changeBoundPhone() throws Exception {
        UserManager users = login(1, "13950000047", "换手机");
        SecuritySetActivity security = click(openSettings(), R.id.setting_security, SecuritySetActivity.class);
        ModifyPhoneNumActivity modify = click(security, R.id.activity_security_set_modify_phone, ModifyPhoneNumActivity.class);

        ((EditText) modify.findViewById(R.id.activity_modify_phonenum_phoneinput)).setText("13950001047");
        modify.findViewById(R.id.activity_modify_phonenum_getcode).performClick();
        waitFor(() -> users.getVerifyCodeTimer().isRunning());
        edit(modify, R.id.activity_modify_phonenum_code, server.lastSmsCode("13950001047"));
        withText(modify.getWindow().getDecorView(), "确定").performClick();
        waitFor(modify::isFinishing);
        // The new mobile is read from the server row, not from the app.
        assertEquals("13950001047", serverUser(users.getUid()).getString("mobile"));

        // The next refresh of the profile (getMemberPhone) brings the new number to the screens.
        final String[] phone = new String[1];
        // The one-element array lets the lambda hand its result out; waitFor polls until the
        // callback has filled it.
        users.getPhoneNum((r, msg, data) -> phone[0] = data);
        waitFor(() -> phone[0] != null);
        // Opened from the same security screen; the masked number must now end in the new digits
        // 1047.
        ModifyPwdActivity pwd = click(security, R.id.activity_security_set_modify_pwd, ModifyPwdActivity.class);
        assertEquals("139****1047", ((TextView) pwd.findViewById(R.id.activity_modify_pwd_phonenum)).getText().toString());
    }

    @Test
    public void job48_soundAndVibrationSwitchesAreKept() {
        PromptSetActivity prompt = click(openSettings(), R.id.setting_notification, PromptSetActivity.class);
        ImageView voice = (ImageView) prompt.findViewById(R.id.activity_prompt_set_voice);
        // Voice starts switched on for a fresh install.
        assertEquals(R.drawable.ic_switch_on, shadowOf(voice.getDrawable()).getCreatedFromResId());
        ((android.view.View) voice.getParent()).performClick();
        assertEquals(R.drawable.ic_switch_off, shadowOf(voice.getDrawable()).getCreatedFromResId());

        // getBoolean's default is true, so false here proves the switch was written to the
        // "setting" preferences.
        assertFalse(MyApplication.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getBoolean("key_setting_voice_prompt", true));
        // A new instance reads the preferences again: voice stays off, and vibrate, never touched,
        // stays on.
        PromptSetActivity again = Robolectric.buildActivity(PromptSetActivity.class).setup().get();
        ImageView voiceAgain = (ImageView) again.findViewById(R.id.activity_prompt_set_voice);
        ImageView vibrateAgain = (ImageView) again.findViewById(R.id.activity_prompt_set_vibrate);
        assertEquals(R.drawable.ic_switch_off, shadowOf(voiceAgain.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_switch_on, shadowOf(vibrateAgain.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void job49_clearCache() throws Exception {
        login(1, "13950000049", "清缓存");
        CacheManager cache = manager(CacheManager.class);
        cache.put(CacheManager.KEY_HISTORY, "[1,2]");
        File image = new File(PathConfig.getImageCacheHomeFile(), "pic");
        File temp = new File(PathConfig.getTempFile(), "tmp");
        // The cache folders may not exist yet; createNewFile needs its parent folder.
        image.getParentFile().mkdirs();
        temp.getParentFile().mkdirs();
        assertTrue(image.createNewFile() && temp.createNewFile());

        openSettings().findViewById(R.id.setting_clean_cache).performClick();
        // The success toast marks the end of clearing, so the files are checked only after it
        // shows.
        waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(image.exists());
        assertFalse(temp.exists());
        // After clearing, the history key gives back the "" default.
        assertEquals("", cache.get(CacheManager.KEY_HISTORY, ""));
    }

    @Test
    public void job50_sendFeedback() throws Exception {
        int uid = login(1, "13950000050", "提意见").getUid();
        FeedbackActivity feedback = click(openSettings(), R.id.setting_feedback, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.activity_feedback_content)).setText("希望增加夜间客服");
        ((EditText) feedback.findViewById(R.id.activity_feedback_contact)).setText("13950000050");
        withText(feedback.getWindow().getDecorView(), "提交").performClick();
        waitFor(feedback::isFinishing);

        JSONObject kept = null;
        JSONArray rows = server.table("feedback");
        // Keeps the last matching row, so with several feedback rows for this uid the newest one
        // in table order is checked.
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optInt("uid") == uid) {
                kept = rows.getJSONObject(i);
            }
        }
        assertNotNull(kept);
        assertEquals("希望增加夜间客服", kept.getString("content"));
        assertEquals("13950000050", kept.getString("contact"));
    }

    @Test
    public void job51_aboutAndCheckForUpdates() {
        AboutActivity about = click(openSettings(), R.id.setting_about, AboutActivity.class);
        assertEquals("v1.1", ((TextView) about.findViewById(R.id.version_info)).getText().toString());
        about.findViewById(R.id.activity_about_check_update).performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UpdataHelper");
        // Only the latest UpdataHelper log line is checked: a manual check that found no newer
        // version.
        assertEquals("manualUpdate com.talmetro.jujiayou: no update", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void job52_logOut() throws Exception {
        UserManager users = login(1, "13950000052", "要退出");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_item_4).performClick();
        // idle lets the tab switch's fragment transaction run; the fragment is tagged with the
        // tab's id as a string.
        idle(100);
        android.app.Fragment me = main.getFragmentManager().findFragmentByTag("" + R.id.main_tab_item_4);
        me.getView().findViewById(R.id.action_bar_left_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        settings.findViewById(R.id.setting_exit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Still logged in while the dialog shows: clicking exit alone logs nobody out.
        assertTrue(users.isLogged());
        // Only the positive button logs out; afterwards the screen finishes and a toast confirms.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(users.isLogged());
        assertTrue(settings.isFinishing());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        List<ShadowLog.LogItem> push = ShadowLog.getLogsForTag("XGPush");
        // After logging out, the latest XGPush log line must be registerPush.
        assertEquals("registerPush", push.get(push.size() - 1).msg);
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void wrongCodeDoesNotChangeThePhone() throws Exception {
        UserManager users = login(1, "13950000053", "输错码");
        ModifyPhoneNumActivity modify = Robolectric.buildActivity(ModifyPhoneNumActivity.class).setup().get();
        // With the phone field empty, the check fails on the click and a toast asks for the number
        // before any code is requested.
        withText(modify.getWindow().getDecorView(), "确定").performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) modify.findViewById(R.id.activity_modify_phonenum_phoneinput)).setText("13950001053");
        modify.findViewById(R.id.activity_modify_phonenum_getcode).performClick();
        waitFor(() -> users.getVerifyCodeTimer().isRunning());
        String code = server.lastSmsCode("13950001053");
        // Picks a code sure to differ from the one sent: 111111 if the real code is 000000, else
        // 000000.
        edit(modify, R.id.activity_modify_phonenum_code, code.equals("000000") ? "111111" : "000000");
        withText(modify.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the screen open, and the server keeps the old mobile.
        assertFalse(modify.isFinishing());
        assertEquals("13950000053", serverUser(users.getUid()).getString("mobile"));
    }

    @Test
    public void mismatchedNewPasswordsAreRefused() throws Exception {
        login(1, "13950000054", "两次");
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        // Any code will do: the toast is asserted right after the click with no waiting, so the
        // mismatch is caught on the click itself.
        edit(modify, R.id.activity_modify_pwd_code, "123456");
        edit(modify, R.id.activity_modify_pwd_new_1, "mima5454");
        edit(modify, R.id.activity_modify_pwd_new_2, "mima5455");
        withText(modify.getWindow().getDecorView(), "提交").performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
    }
}
