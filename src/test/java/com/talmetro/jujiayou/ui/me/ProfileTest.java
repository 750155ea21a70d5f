/*
 * Drives the Me tab's profile screens end to end against the test server. Each test logs in, opens
 * the tab with meTab, then either clicks through to ModifyUserInfoActivity or presses the
 * background edit button. It then compares three things with what was entered: the server's users
 * record, the UserManager's cached user, and the reopened screens. Picture changes go through
 * pickAndCrop, which feeds a generated PNG through the chooser and crop screens back to the host.
 * Saving is asynchronous, so every check on the record waits first for the form to finish or for a
 * toast.
 */
package com.talmetro.jujiayou.ui.me;

import android.app.AlertDialog;
import android.widget.TextView;

import com.normetec.library.imageloader.view.AsyncImageView;
import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.manager.user.User;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.view.MeEditItem;
import com.talmetro.jujiayou.view.MeItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 34 (edit the profile) and 35 (the Me page background), with the ID-card rules. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: a page that is not a picture fails to load
public class ProfileTest extends MeTest {

    @Test
    public void job34_editTheProfile() throws Exception {
        UserManager userManager = login(User.TYPE_LANDLORD, "13910003401", "房东老王");
        MainActivity main = meTab();
        // a fresh landlord has no pictures: the placeholders stay
        showPictures(me(main).findViewById(R.id.main_bg_view), me(main).findViewById(R.id.user_info_avatar));
        // clickMe takes the intent the click queued and builds a fresh activity from it, and it
        // asserts that this activity is ModifyUserInfoActivity.
        ModifyUserInfoActivity modify = clickMe(main, R.id.user_info_container, ModifyUserInfoActivity.class);
        showPictures(modify.findViewById(R.id.user_avatar_imageView));

        modify.findViewById(R.id.user_avatar_imageView).performClick();
        // Must come right after the avatar click, because pickAndCrop reads the next
        // started-for-result intent that the click left on the shadow.
        pickAndCrop(modify);
        ((MeEditItem) modify.findViewById(R.id.user_nameView)).setText("王老板");
        ((MeEditItem) modify.findViewById(R.id.user_true_nameView)).setText("王大同");
        modify.findViewById(R.id.user_true_gender).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the gender dialog is what the server stores as sex 2 and what the reopened
        // form shows as 女.
        shadowOf(dialog).clickOnItem(1);
        ((MeEditItem) modify.findViewById(R.id.user_cardView)).setText("11010519491231002X");
        ((MeEditItem) modify.findViewById(R.id.user_occupationView)).setText("设计师");
        // The right action-bar text submits the form. The record is only read after waitFor sees
        // the activity finishing, so the save has completed by then.
        modify.findViewById(R.id.action_bar_right_text).performClick();
        waitFor(modify::isFinishing);

        // Period.between counts whole years, so the expected age rises only once 31 December has
        // passed in the current year.
        int age = Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears();
        // record scans the users table for this uid and fails with an AssertionError if no row
        // matches.
        JSONObject u = record("users", "uid", userManager.getUid());
        assertEquals("王老板", u.getString("username"));
        assertEquals("王大同", u.getString("true_name"));
        assertEquals(2, u.getInt("sex"));
        assertEquals("11010519491231002X", u.getString("card"));
        assertEquals(age, u.getInt("age"));
        assertEquals("设计师", u.getString("zhiye"));
        // A server upload path in head_pic shows the cropped file was uploaded, not just kept
        // locally.
        assertTrue(u.getString("head_pic").startsWith("/Uploads/head/"));
        // getUserInfo brought the change back: the Me tab and the form show it
        assertEquals("王老板", ((TextView) me(main).findViewById(R.id.user_info_name)).getText().toString());
        assertEquals(u.getString("head_pic"), userManager.getUser().getHeadUrl());
        // A second click builds a new form instance, so its values come from the reloaded user and
        // not from the edited fields.
        ModifyUserInfoActivity again = clickMe(main, R.id.user_info_container, ModifyUserInfoActivity.class);
        assertEquals("女", ((MeItem) again.findViewById(R.id.user_true_gender)).getContentText());
        assertEquals(String.valueOf(age), ((MeItem) again.findViewById(R.id.user_age)).getContentText());
    }

    @Test
    public void idCardIsCheckedAndGivesTheAge() throws Exception {
        UserManager userManager = login(User.TYPE_LANDLORD, "13910003402", "房东小李");
        ModifyUserInfoActivity modify = clickMe(meTab(), R.id.user_info_container, ModifyUserInfoActivity.class);
        MeEditItem card = modify.findViewById(R.id.user_cardView);
        // This number differs from the accepted one in the previous test only in its last
        // character, and it must be rejected.
        card.setText("110105194912310021");
        modify.findViewById(R.id.action_bar_right_text).performClick();
        assertEquals("请输入正确的身份证信息", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        // The check runs before any request, so the server's card is still the empty string it
        // started with.
        assertEquals("", record("users", "uid", userManager.getUid()).getString("card"));

        // The same form is reused. This 15-character number passes the check, so the save
        // completes and the age is still derived from it.
        card.setText("110105491231002");
        modify.findViewById(R.id.action_bar_right_text).performClick();
        waitFor(modify::isFinishing);
        int age = Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears();
        assertEquals(age, record("users", "uid", userManager.getUid()).getInt("age"));
        // The cached user must carry the new age too, not only the server row.
        assertEquals(age, userManager.getUser().getAge());
    }

    @Test
    public void job35_changeTheMePageBackground() throws Exception {
        UserManager userManager = login(User.TYPE_TENANT, "13910003501", "背景君");
        MainActivity main = meTab();
        showPictures(me(main).findViewById(R.id.main_bg_view), me(main).findViewById(R.id.user_info_avatar));
        // The edit button starts the picture pick from MainActivity itself, so main is the host
        // that pickAndCrop drives and returns the crop to.
        me(main).findViewById(R.id.main_btn_edit).performClick();
        pickAndCrop(main);
        // Changing the background finishes no activity, so the success toast is the only signal
        // the upload went through.
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        String bg = record("users", "uid", userManager.getUid()).getString("bg");
        assertTrue(bg.startsWith("/Uploads/picture/"));
        assertEquals(bg, userManager.getUser().getBgUrl());
        AsyncImageView bgView = me(main).findViewById(R.id.main_bg_view);
        showPictures(bgView);
        // Comparing constant states shows the view now holds a decoded upload and not the default
        // background drawable. NATIVE graphics mode makes this a real decode.
        assertNotEquals(main.getDrawable(R.drawable.mine_default_bg).getConstantState(), bgView.getDrawable().getConstantState());
        // a new session reads it back through getUcBg
        userManager.logout(null);
        assertEquals(bg, login(User.TYPE_TENANT, "13910003501", "背景君").getUser().getBgUrl());
    }
}
