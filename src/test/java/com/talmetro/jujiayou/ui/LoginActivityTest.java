/*
 * Exercises LoginActivity and the screens it leads to against the test server. The server records
 * the SMS codes it issues and exposes its tables to the test. Helpers type into fields, click
 * buttons found by their text, fetch the newest code for a phone and look up user rows. Each job
 * test walks one flow and then compares UserManager's state and the server rows with what was
 * entered. The rule tests cover empty input, a wrong code, the shared 60-second resend timer and a
 * nickname with a digit.
 */
package com.talmetro.jujiayou.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ServerTest;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.requester.ForgetModifyPwdRequest;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.ui.main.home.HomePageFragment;
import com.talmetro.jujiayou.ui.main.houseres.HouseResFragment;
import com.talmetro.jujiayou.ui.me.ModifyUserInfoActivity;
import com.talmetro.jujiayou.ui.setting.ForgetPwdActivity;
import com.talmetro.jujiayou.view.MeEditItem;
import com.normetec.library.util.Encoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2–6 (log in, profile completion, role switch, forgotten password) and the login rules. */
public class LoginActivityTest extends ServerTest {

    /**
     * Fetched from the application on each call. Its login state outlives the screens, so tests
     * check it after an activity finishes.
     */
    private static UserManager users() {
        return MyApplication.getInstance().getManager(UserManager.class);
    }

    /**
     * Setup takes the activity through create, start and resume before the test touches its views.
     */
    private static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(MyApplication.getInstance(), LoginActivity.class)).setup().get();
    }

    /** A user the server already knows, with a name; the app is left logged out. */
    private static void registered(int type, String mobile, String name) throws Exception {
        // Uses the base class's login for its server side. Logging out with a null callback then
        // leaves each test starting as a guest.
        login(type, mobile, name).logout(null);
    }

    /** The button showing this text. */
    public static View withText(View view, String text) {
        // This is a depth-first search. Only a Button whose whole text equals the string matches,
        // other TextViews are skipped, and the first match in child order wins.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when nothing matches, so a caller clicking the result throws if the
        // button's text changes.
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Phone, "获取验证码", then the code the server made up; returns it. */
    private static String sendSms(LoginActivity a, String mobile) throws Exception {
        // The earlier code is kept so the assertion below shows a new code was issued, not an old
        // one read back.
        String before = server.lastSmsCode(mobile);
        type(a, R.id.activity_login_phonenum_input_et, mobile);
        a.findViewById(R.id.activity_login_get_verify_code_btn).performClick();
        // Waits for the countdown to start, taken here as the sign that the send request has
        // returned.
        waitFor(() -> users().getVerifyCodeTimer().isRunning());
        String code = server.lastSmsCode(mobile);
        assertNotEquals(before, code);
        // Returned so callers can type it, or compare it later to check that no second code was
        // sent.
        return code;
    }

    private static void clickLogin(LoginActivity a, String secret) {
        // The same field takes the SMS code or the password, depending on the login mode chosen.
        type(a, R.id.activity_login_vrify_code_input_et, secret);
        withText(a.getWindow().getDecorView(), "登录").performClick();
    }

    private static String tabText(MainActivity main, int tab) {
        return ((TextView) main.findViewById(tab).findViewById(R.id.main_tab_text)).getText().toString();
    }

    private static Fragment tabFragment(MainActivity main, int tab) {
        // The lookup uses the tab view's id as a string, the tag the fragments are found under
        // here.
        return main.getFragmentManager().findFragmentByTag("" + tab);
    }

    private static JSONObject serverUser(int type, String mobile) throws Exception {
        JSONArray rows = server.table("users");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject u = rows.getJSONObject(i);
            // One mobile can have a row per user type, so both must match. Job 5 uses type 2 for
            // the landlord account.
            if (mobile.equals(u.optString("mobile")) && u.optInt("user_type") == type) {
                return u;
            }
        }
        return null;
    }

    @Test
    public void job2_logInWithSmsCode() throws Exception {
        registered(1, "13950000002", "小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A guest clicking the second tab is sent to LoginActivity instead of switching tabs.
        main.findViewById(R.id.main_tab_item_2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        // sendSms runs first as an argument, so the code is typed only after the server has issued
        // it.
        clickLogin(login, sendSms(login, "13950000002"));
        waitFor(login::isFinishing);
        assertTrue(users().isLogged());
        assertEquals("小明", users().getUser().getName());
        assertEquals(1, users().getUser().getType());
    }

    @Test
    public void job3_logInWithAccountAndPassword() throws Exception {
        registered(1, "13950000003", "阿三");
        // The password, set the way job 6 sets it (forgetPwd).
        final int[] result = new int[1];
        // Posting forgetPwd directly gives the account a password without using the screens.
        // result stays 0 until the reply arrives, which the wait below relies on.
        new ForgetModifyPwdRequest<Object>((r, msg, data) -> result[0] = r, "13950000003", "1", "mima333").doPost();
        waitFor(() -> result[0] != 0);

        LoginActivity login = openLogin();
        login.findViewById(R.id.activity_login_type_change_btn).performClick();
        // Item 1 of the login-type dialog switches to account-and-password mode, the only mode in
        // which the forgotten-password button shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login_forget_pwd_btn).getVisibility());
        type(login, R.id.activity_login_phonenum_input_et, "13950000003");
        clickLogin(login, "mima333");
        waitFor(login::isFinishing);
        assertTrue(users().isLogged());
        // A password login records login type 2.
        assertEquals(2, users().getUser().getLoginType());
    }

    @Test
    public void job4_completeProfileAfterFirstLogin() throws Exception {
        LoginActivity login = openLogin();
        clickLogin(login, sendSms(login, "13950000004"));
        // A number the server does not know starts the profile screen for a result instead of
        // finishing, and the user is not logged in yet.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(17, forResult.requestCode);
        assertFalse(users().isLogged());

        ModifyUserInfoActivity modify = Robolectric.buildActivity(ModifyUserInfoActivity.class, forResult.intent).setup().get();
        assertEquals("完善资料", ((TextView) modify.findViewById(R.id.action_bar_title)).getText().toString());
        ((MeEditItem) modify.findViewById(R.id.user_nameView)).setText("小红");
        modify.findViewById(R.id.action_bar_right_text).performClick();
        waitFor(modify::isFinishing);
        // Saving sets result code 17, equal to the request code.
        assertEquals(17, shadowOf(modify).getResultCode());

        // The two activities are built separately, so the result is handed to the login screen by
        // hand.
        shadowOf(login).receiveResult(forResult.intent, 17, null);
        assertTrue(login.isFinishing());
        assertTrue(users().isLogged());
        assertEquals("小红", serverUser(1, "13950000004").getString("username"));
    }

    @Test
    public void job5_switchRoleToLandlordAndBack() throws Exception {
        registered(2, "13950000005", "房东甲");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A short idle lets posted work finish before the first tab's label is read.
        idle(100);
        assertEquals("首页", tabText(main, R.id.main_tab_item_1));
        assertTrue(tabFragment(main, R.id.main_tab_item_1) instanceof HomePageFragment);

        LoginActivity login = openLogin();
        // Selects the landlord role on the login screen, so the type-2 account is the one logged
        // in.
        login.findViewById(R.id.activity_login_type_right_rb).performClick();
        clickLogin(login, sendSms(login, "13950000005"));
        waitFor(login::isFinishing);
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Login returns to MainActivity with CLEAR_TOP. The main activity built above then shows
        // the landlord's fragment in its first tab.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        idle(100);
        assertEquals("房源", tabText(main, R.id.main_tab_item_1));
        assertTrue(tabFragment(main, R.id.main_tab_item_1) instanceof HouseResFragment);

        // Logging out turns the first tab back into the guest home page without a new
        // MainActivity.
        users().logout(null);
        idle(100);
        assertEquals("首页", tabText(main, R.id.main_tab_item_1));
        assertTrue(tabFragment(main, R.id.main_tab_item_1) instanceof HomePageFragment);
    }

    @Test
    public void job6_resetForgottenPassword() throws Exception {
        registered(1, "13950000006", "忘了");
        LoginActivity login = openLogin();
        login.findViewById(R.id.activity_login_type_change_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        login.findViewById(R.id.activity_login_forget_pwd_btn).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The user type reaches ForgetPwdActivity as the string "1", the type of the account
        // registered above.
        assertEquals("1", intent.getStringExtra("user_type"));
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();

        type(forget, R.id.activity_forget_pwd_phonenum, "13950000006");
        forget.findViewById(R.id.activity_forget_pwd_phonenum_getcode).performClick();
        waitFor(() -> users().getVerifyCodeTimer().isRunning());
        ((MeEditItem) forget.findViewById(R.id.activity_forget_pwd_code)).setText(server.lastSmsCode("13950000006"));
        ((MeEditItem) forget.findViewById(R.id.activity_forget_pwd_new_1)).setText("xinmima6");
        ((MeEditItem) forget.findViewById(R.id.activity_forget_pwd_new_2)).setText("xinmima6");
        // The new password is typed twice and submitted with the button found by its text.
        withText(forget.getWindow().getDecorView(), "提交").performClick();
        waitFor(forget::isFinishing);
        // The server row must hold the MD5 of the new password. The compare ignores case, so
        // either hex case matches.
        assertTrue(Encoder.encodeByMD5("xinmima6").equalsIgnoreCase(serverUser(1, "13950000006").getString("password")));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void emptyPhoneNumberIsAskedFor() {
        LoginActivity login = openLogin();
        // The toast is checked right after the click without waiting, so the empty-phone check
        // runs on the main thread for both sending and logging in.
        login.findViewById(R.id.activity_login_get_verify_code_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        clickLogin(login, "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        LoginActivity login = openLogin();
        String code = sendSms(login, "13950000010");
        // Picks a six-digit code that always differs from the real one.
        clickLogin(login, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // Uid 0 means no user was stored by the refused attempt.
        assertEquals(0, users().getUid());
    }

    @Test
    public void verifyCodeTimerCountsDown60sAndBlocksResending() throws Exception {
        // This screen is built and destroyed before the timer starts. Its button must keep its
        // first label, showing that a closed screen no longer follows the countdown.
        ActivityController<LoginActivity> closed = Robolectric.buildActivity(LoginActivity.class).setup();
        Button closedSend = (Button) closed.get().findViewById(R.id.activity_login_get_verify_code_btn);
        closed.pause().stop().destroy();

        LoginActivity login = openLogin();
        Button send = (Button) login.findViewById(R.id.activity_login_get_verify_code_btn);
        String code = sendSms(login, "13950000011");
        idle(1000);
        // One second into the countdown the button shows 59 remaining.
        assertEquals("重发(59)", send.getText().toString());
        assertEquals("获取验证码", closedSend.getText().toString());
        // A click while the timer runs must not request a new code, so the server's last code is
        // unchanged after the idle.
        send.performClick();
        idle(500);
        assertEquals(code, server.lastSmsCode("13950000011"));

        // A login screen opened later shows the same countdown.
        Button again = (Button) openLogin().findViewById(R.id.activity_login_get_verify_code_btn);
        assertEquals("重发(59)", again.getText().toString());
        // A further 60 s ends the countdown, and both open screens reset their label.
        idle(60000);
        assertFalse(users().getVerifyCodeTimer().isRunning());
        assertEquals("获取验证码", send.getText().toString());
        assertEquals("获取验证码", again.getText().toString());
    }

    @Test
    public void nameWithDigitIsNotLoggedIn() throws Exception {
        LoginActivity login = openLogin();
        clickLogin(login, sendSms(login, "13950000012"));
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        ModifyUserInfoActivity modify = Robolectric.buildActivity(ModifyUserInfoActivity.class, forResult.intent).setup().get();

        ((MeEditItem) modify.findViewById(R.id.user_nameView)).setText("小明1");
        modify.findViewById(R.id.action_bar_right_text).performClick();
        // The digit check runs on the click before any request. The toast is already there and the
        // screen stays open.
        assertEquals("昵称中不能包含数字", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());

        final int[] result = new int[1];
        // Sending the same name straight through UserManager skips the screen's check. The server
        // accepts it and a uid is set, yet the app still does not count as logged in.
        users().upLoadUserInfo("", "", "小明1", 0, "", 0, "", "", (r, msg, data) -> result[0] = r);
        waitFor(() -> result[0] != 0);
        assertEquals("小明1", users().getUser().getName());
        assertNotEquals(0, users().getUid());
        assertFalse(users().isLogged());

        // Leaving by the back button also sets result 17. The login screen still stays open and
        // nobody is logged in.
        modify.findViewById(R.id.action_bar_left_btn).performClick();
        assertEquals(17, shadowOf(modify).getResultCode());
        shadowOf(login).receiveResult(forResult.intent, 17, null);
        assertFalse(login.isFinishing());
        assertFalse(users().isLogged());
    }
}
