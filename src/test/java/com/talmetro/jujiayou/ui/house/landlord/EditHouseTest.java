/*
 * Covers a landlord's editing of a published listing, reached from that house's row in the main
 * screen's list. openEditor taps the row's edit button and builds the editor from the started
 * intent. open does the same for each part of the house, and saveAndClose saves a part and checks
 * that the screen finishes without starting another. Outcomes are checked on screen, in the cached
 * list, and through LandlordTest's server calls house, answer and call. The list field is set by
 * openEditor and read by shownState and the delete test, so each test opens the editor before
 * reading the list.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.modol.FdHouseInfo;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.view.MeEditItem;
import com.talmetro.jujiayou.view.MeItem;
import com.talmetro.jujiayou.view.RuleItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 55–59: editing, refund rules, on/off and deleting a listing, from its row in the list. */
public class EditHouseTest extends LandlordTest {
    /**
     * Stays null until openEditor runs.
     */
    private ListView list;

    /** Opens the list of houses and the editor of this one through its row's edit button. */
    private EditHouseActivity openEditor(int houseId) throws Exception {
        MainActivity main = mainScreen();
        list = (ListView) main.findViewById(R.id.listView);
        // houseRow from LandlordTest finds the visible row for this house id.
        houseRow(list, houseId).findViewById(R.id.house_res_edit_btn).performClick();
        EditHouseActivity editor = next(main, EditHouseActivity.class);
        waitLoaded();
        return editor;
    }

    /** Opens one part of the house from the editor. */
    private static <T extends android.app.Activity> T open(EditHouseActivity editor, int item, Class<T> cls) throws Exception {
        editor.findViewById(item).performClick();
        T screen = next(editor, cls);
        waitLoaded();
        return screen;
    }

    /** Saves the screen with its right-hand button; it closes instead of going on. */
    private static void saveAndClose(android.app.Activity screen) throws Exception {
        // The right-hand action bar button saves this part.
        clickRight(screen);
        waitFor(screen::isFinishing);
        // No next screen may be started: while editing, a part returns to the editor.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The state label that the list on screen shows for the house with this title. */
    private String shownState(String title) {
        // Idling gives the list time to redraw after a change before its visible rows are read.
        idle(100);
        // Only rows currently laid out as children are searched. Rows without a title view are
        // skipped, and a house with no visible row gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.house_res_title) != null && text(row, R.id.house_res_title).equals(title)) {
                return text(row, R.id.house_res_state);
            }
        }
        return null;
    }

    /** How many houses a tenant's search by this title finds. */
    private static int found(String title) throws Exception {
        // Counts only the first page of the tenant search for the title.
        return answer("getHousing", "keywords", title, "page", 1).getJSONArray("data").length();
    }

    @Test
    public void job55_editPhotos() throws Exception {
        login(2, "13970000055", "周房东");
        int id = publishedHouse("湖景小筑", true);
        EditHouseActivity editor = openEditor(id);
        // The photo count starts at "1". Adding one photo raises both the count on screen and the
        // server's pics array to 2.
        assertEquals("1", text(editor.getWindow().getDecorView(), R.id.activity_edit_house_thumb_num));

        HouseFirstStepActivity photos = open(editor, R.id.activity_edit_house_pic, HouseFirstStepActivity.class);
        PublishHouseTest.choosePhotos(photos, 1);
        photos.findViewById(R.id.commit_pic_btn).performClick();
        waitFor(photos::isFinishing);
        returnResult(editor, photos);
        assertEquals("2", text(editor.getWindow().getDecorView(), R.id.activity_edit_house_thumb_num));
        assertEquals(2, house(id).getJSONArray("pics").length());
    }

    @Test
    public void job56_editBasicInfoBedsIntroFacilitiesPrices() throws Exception {
        login(2, "13970000056", "吴房东");
        int id = publishedHouse("竹林别院", true);
        EditHouseActivity editor = openEditor(id);

        HouseSecondStepActivity base = open(editor, R.id.activity_edit_house_base_info, HouseSecondStepActivity.class);
        ((MeEditItem) base.findViewById(R.id.base_info_day_peoples)).setText("6");
        saveAndClose(base);

        HouseThirdStepActivity beds = open(editor, R.id.activity_edit_house_bed_info, HouseThirdStepActivity.class);
        beds.findViewById(R.id.bedinfo_add).performClick();
        pickerSure();
        waitLoaded();
        assertEquals(1, rows((AdapterView<?>) beds.findViewById(R.id.bedinfo_listview)).getCount());
        // The bed screen is closed with finish, not saveAndClose.
        beds.finish();

        HouseSixStepActivity intro = open(editor, R.id.activity_edit_house_intro, HouseSixStepActivity.class);
        // The intro screen opens with the current title filled in, which the next step then edits.
        assertEquals("竹林别院", ((MeEditItem) intro.findViewById(R.id.intro_title)).getText());
        ((MeEditItem) intro.findViewById(R.id.intro_title)).setText("竹林别院·听雨");
        saveAndClose(intro);

        HouseFourthStepActivity config = open(editor, R.id.activity_edit_house_config, HouseFourthStepActivity.class);
        // Clicking the row at index 1 toggles that facility before saving.
        clickRow((AdapterView<?>) config.findViewById(R.id.edit_config_listview), 1);
        saveAndClose(config);

        HouseFifthStepActivity prices = open(editor, R.id.activity_edit_house_price, HouseFifthStepActivity.class);
        ((RuleItem) prices.findViewById(R.id.price_rule_day)).setContentText("420");
        saveAndClose(prices);

        // Every part is saved separately. A single fetch of the house then checks all of them
        // together.
        JSONObject house = house(id);
        assertEquals(6, house.getInt("peaples"));
        assertEquals(3, house.getInt("bed_twosofa"));
        assertEquals("竹林别院·听雨", house.getString("title"));
        assertEquals("2", house.getString("facility_free"));
        assertEquals(420, house.getDouble("price"), 0);
        assertEquals(100, house.getInt("day7_price"));
    }

    @Test
    public void job57_refundRules() throws Exception {
        login(2, "13970000057", "郑房东");
        int id = publishedHouse("松间小屋", true);
        EditHouseActivity editor = openEditor(id);
        RefundRulesActivity rules = open(editor, R.id.activity_edit_house_debit_rules, RefundRulesActivity.class);
        // The refund and debit days are chosen on a wheel: each row opens a picker, spin moves the
        // days_num wheel by the given steps, and pickerSure confirms.
        assertEquals("1天", ((MeItem) rules.findViewById(R.id.activity_refund_rules_refund_days)).getContentText());
        rules.findViewById(R.id.activity_refund_rules_refund_days).performClick();
        spin(wheel(R.id.days_num), 1);
        pickerSure();
        rules.findViewById(R.id.activity_refund_rules_debit_days).performClick();
        spin(wheel(R.id.days_num), -1);
        pickerSure();
        saveAndClose(rules);

        // Reopening the screen shows that the saved days are loaded back, and refund_rules on the
        // server matches the refund days shown.
        rules = open(editor, R.id.activity_edit_house_debit_rules, RefundRulesActivity.class);
        assertEquals("4天", ((MeItem) rules.findViewById(R.id.activity_refund_rules_refund_days)).getContentText());
        assertEquals("2天", ((MeItem) rules.findViewById(R.id.activity_refund_rules_debit_days)).getContentText());
        assertEquals("4", house(id).getString("refund_rules"));
    }

    @Test
    public void job58_takeAListingOnlineOrOffline() throws Exception {
        login(2, "13970000058", "冯房东");
        int id = publishedHouse("山顶木屋", true);
        EditHouseActivity editor = openEditor(id);
        final TextView onOff = (TextView) editor.findViewById(R.id.activity_edit_house_down);
        // "下线" is the action offered while the house is online. Each toggle flips the label, the
        // list's state label and whether a tenant search finds the house.
        assertEquals("下线", onOff.getText().toString());
        assertEquals("已上线", shownState("山顶木屋"));
        assertEquals(1, found("山顶木屋"));

        onOff.performClick();
        waitFor(() -> onOff.getText().toString().equals("上线"));
        assertEquals("房源已下线", ShadowToast.getTextOfLatestToast());
        assertEquals("已下线", shownState("山顶木屋"));
        assertEquals(0, found("山顶木屋"));

        onOff.performClick();
        waitFor(() -> onOff.getText().toString().equals("下线"));
        assertEquals("已上线", shownState("山顶木屋"));
        assertEquals(1, found("山顶木屋"));
    }

    @Test
    public void onOffThatFailsChangesNothing() throws Exception {
        login(2, "13970000158", "冯二房东");
        int id = publishedHouse("河畔木屋", true);
        EditHouseActivity editor = openEditor(id);
        // Deleting the house on the server first makes the editor's toggle request fail with
        // "房源不存在".
        assertEquals(1, call("delHousing", "house_id", id));
        editor.findViewById(R.id.activity_edit_house_down).performClick();
        waitFor(() -> "房源不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the label, the list state and every cached house entry must still
        // show the house as online.
        assertEquals("下线", text(editor.getWindow().getDecorView(), R.id.activity_edit_house_down));
        assertEquals("已上线", shownState("河畔木屋"));
        for (FdHouseInfo cached : MyApplication.getInstance().getManager(CacheManager.class)
                .getList("key_landlord_house_res", FdHouseInfo.class)) {
            assertEquals(true, cached.isOn());
        }
    }

    @Test
    public void job59_deleteAListing() throws Exception {
        login(2, "13970000059", "陈房东");
        int id = publishedHouse("临河客栈", null);
        EditHouseActivity editor = openEditor(id);
        editor.findViewById(R.id.activity_edit_house_del).performClick();
        // Delete first asks for confirmation with the message checked below. Only the positive
        // button goes on to delete.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除后不可恢复,你确定删除吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        waitFor(editor::isFinishing);
        assertEquals("房源已删除", ShadowToast.getTextOfLatestToast());
        // The deleted house's row is gone and this account's list has no rows. On the server,
        // is_delete becomes 1.
        assertEquals(0, rows(list).getCount());
        assertEquals(1, house(id).getInt("is_delete"));
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        login(2, "13970000159", "陈二房东");
        int id = publishedHouse("临河小院", true);
        EditHouseActivity editor = openEditor(id);
        editor.findViewById(R.id.activity_edit_house_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After Cancel, idling a full second gives any stray request time to run before the test
        // checks that the house is still not deleted and the editor is still open.
        idle(1000);
        assertEquals(0, house(id).getInt("is_delete"));
        assertEquals(false, editor.isFinishing());
    }
}
