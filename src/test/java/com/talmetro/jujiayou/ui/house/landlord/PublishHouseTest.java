/*
 * Exercises the six-step wizard that publishes a house, with place lookups answered by
 * ShadowPlaceGeocoder. The main test walks from the landlord's list through every step. Each
 * screen is built from the intent the previous one started, via next or waitNext, and returnResult
 * carries a child's result back to its parent. It ends by checking the stored house record and a
 * tenant's detail page. The other tests open single steps on the draft (house id 0) to check the
 * photo limit and cover swap, each step's validation toast, and the bounds of the picker wheels.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ui.house.CbdFilterActivity;
import com.talmetro.jujiayou.ui.house.CityFilterActivity;
import com.talmetro.jujiayou.ui.house.HouseDetailTest;
import com.talmetro.jujiayou.ui.image.SystemMultiImageChooserActivity;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.view.MeEditItem;
import com.talmetro.jujiayou.view.MeItem;
import com.talmetro.jujiayou.view.RuleItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 54: publishing a new house in six steps, from the landlord's list of houses. */
@Config(shadows = ShadowPlaceGeocoder.class)
public class PublishHouseTest extends LandlordTest {

    /**
     * Picks count photos of the device through the image chooser that step 1 starts; returns how
     * many the chooser was told it may return.
     */
    static int choosePhotos(Activity step1, int count) throws Exception {
        // The add button opens the multi-image chooser, which at once launches the system picker
        // for a result.
        step1.findViewById(R.id.add_pic_btn).performClick();
        SystemMultiImageChooserActivity chooser = next(step1, SystemMultiImageChooserActivity.class);
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        // Also takes the chooser's next plain start off its queue, so it does not linger there.
        shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            // nanoTime keeps file names apart across calls in one test, such as 3 photos and then
            // 12.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A tiny 8x8 JPEG is enough for a decodable image file.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            // ClipData needs its first item at construction and takes the rest by addItem, so the
            // result carries count URIs; with count 0 the clip stays null.
            if (clip == null) {
                clip = new ClipData("photos", new String[]{"image/jpeg"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // The picker's answer goes to the chooser first; the chooser then finishes with its own
        // result, which returnResult hands to step 1.
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, picked);
        returnResult(step1, chooser);
        // max_count is how many more photos the chooser may return: 15 with none chosen, 12 after
        // three.
        return chooser.getIntent().getIntExtra("max_count", 0);
    }

    /** A step of the wizard opened as the step before it opens it: a plain intent (house id 0). */
    static <T extends Activity> T step(Class<T> cls) throws Exception {
        // Built directly from the application context, not started by a previous step, so there is
        // no intent for next() to read.
        T step = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
        waitLoaded();
        return step;
    }

    /** Saves the step with its right-hand button and waits for the toast that tells what is wrong. */
    static void refused(Activity step, String toast) throws Exception {
        // Clearing old toasts stops a message from an earlier step from satisfying the wait.
        ShadowToast.reset();
        clickRight(step);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // Validation blocked navigation: nothing was started.
        assertNull(shadowOf(step).getNextStartedActivity());
    }

    /** The upload ids of the draft's photos, in order (the first is the cover). */
    static String draftPhotos() throws Exception {
        // getStep1 with house_id 0 reads the draft; cover_id is a comma-separated list.
        return answer("getStep1", "house_id", 0).getJSONObject("data").getString("cover_id");
    }

    @Test
    public void job54_publishANewHouse() throws Exception {
        login(2, "13970000054", "孙房东");
        MainActivity main = mainScreen();
        final ListView houses = (ListView) main.findViewById(R.id.listView);
        // The add button lives in the action bar of the list tab's fragment, looked up by the tab
        // id as a string tag.
        main.getFragmentManager().findFragmentByTag("" + R.id.main_tab_item_1).getView()
                .findViewById(R.id.action_bar_right_btn).performClick();

        // Step 1: two photos, then next: both are uploaded and sent in order.
        HouseFirstStepActivity step1 = next(main, HouseFirstStepActivity.class);
        waitLoaded();
        choosePhotos(step1, 2);
        clickRight(step1);

        // Step 2: house type and layout from their pickers, area and guests typed.
        HouseSecondStepActivity step2 = waitNext(step1, HouseSecondStepActivity.class);
        waitLoaded();
        step2.findViewById(R.id.base_info_type).performClick();
        // Confirming without spinning keeps the picker's default; it is captured to compare with
        // the tenant's page at the end.
        pickerSure();
        String type = ((MeItem) step2.findViewById(R.id.base_info_type)).getContentText();
        step2.findViewById(R.id.base_info_basement_yes).performClick();
        step2.findViewById(R.id.base_info_layout).performClick();
        // One row down on the rooms wheel moves it from 1 to 2; the other wheels keep their
        // defaults, hence 2 rooms, 1 hall and 0 of the rest.
        spin(wheel(R.id.layout_picker_wheel1), 1);
        pickerSure();
        assertEquals("2室1厅0厨0阳台0卫生间", ((MeItem) step2.findViewById(R.id.base_info_layout)).getContentText());
        ((MeEditItem) step2.findViewById(R.id.base_info_area)).setText("75");
        ((MeEditItem) step2.findViewById(R.id.base_info_day_peoples)).setText("4");
        clickRight(step2);

        // Step 3: one bed type added with the picker (saved at once), then next.
        HouseThirdStepActivity step3 = waitNext(step2, HouseThirdStepActivity.class);
        waitLoaded();
        step3.findViewById(R.id.bedinfo_add).performClick();
        spin(wheel(R.id.bed_type), -6);
        pickerSure();
        // The bed picker saves at once, so its request must finish before next.
        waitLoaded();
        clickRight(step3);

        // Step 4: a free and a charged facility ticked.
        HouseFourthStepActivity step4 = next(step3, HouseFourthStepActivity.class);
        waitLoaded();
        AdapterView<?> facilities = (AdapterView<?>) step4.findViewById(R.id.edit_config_listview);
        clickRow(facilities, 0);
        // Rows 0 and 18 end up stored as one free and one charged facility.
        clickRow(facilities, 18);
        clickRight(step4);

        // Step 5: nightly price and discounts.
        HouseFifthStepActivity step5 = waitNext(step4, HouseFifthStepActivity.class);
        waitLoaded();
        ((RuleItem) step5.findViewById(R.id.price_rule_day)).setContentText("358");
        ((RuleItem) step5.findViewById(R.id.price_rule_week_discount)).setContentText("9");
        ((RuleItem) step5.findViewById(R.id.price_rule_month_discount)).setContentText("8.5");
        clickRight(step5);

        // Step 6: title, city and business district, the place on the map, intro.
        HouseSixStepActivity step6 = waitNext(step5, HouseSixStepActivity.class);
        waitLoaded();
        ((MeEditItem) step6.findViewById(R.id.intro_title)).setText("西湖边的观景房");
        step6.findViewById(R.id.intro_cbd).performClick();
        CityFilterActivity cities = next(step6, CityFilterActivity.class);
        waitLoaded();
        AdapterView<?> hot = (AdapterView<?>) cities.findViewById(R.id.activity_destination_choice_hot_list);
        // The hot-city row at position 3 is the one stored as city_id 4.
        hot.performItemClick(null, 3, 0);
        CbdFilterActivity cbds = next(cities, CbdFilterActivity.class);
        waitLoaded();
        clickRow((AdapterView<?>) cbds.findViewById(R.id.activity_location_filter_hot_list), 0);
        // Innermost first: the district screen's result lets the city screen finish, and
        // returnResult asserts the child is finishing before handing its result up.
        returnResult(cities, cbds);
        returnResult(step6, cities);
        assertEquals("杭州西湖商圈", ((MeItem) step6.findViewById(R.id.intro_cbd)).getContentText());

        // Sets what the geocoder shadow answers for lookups: this address, city and coordinates.
        ShadowPlaceGeocoder.answer("浙江省杭州市西湖区北山街32号", "杭州市", 30.2610, 120.1450);
        // Location permission and a last-known GPS fix near the address let the map screen start
        // from a position.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.14);
        here.setTime(System.currentTimeMillis());
        LocationManager device = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        step6.findViewById(R.id.intro_location).performClick();
        SelectLocationActivity map = next(step6, SelectLocationActivity.class);
        final TextView place = (TextView) map.findViewById(R.id.select_location_location);
        waitFor(() -> place.getText().toString().contains("北山街"));
        TextView search = (TextView) map.findViewById(R.id.select_location_search);
        search.setText("北山街32号");
        ((ViewGroup) search.getParent()).getChildAt(1).performClick();
        waitLoaded();
        waitFor(() -> place.getText().toString().contains("北山街"));
        clickRight(map);
        returnResult(step6, map);
        ((TextView) step6.findViewById(R.id.intro_intro)).setText("推窗即见西湖。");
        clickRight(step6);

        // Published: the app says it awaits review and goes back to the list, where it shows so.
        waitFor(() -> "房源发布成功，请耐心等待审核。".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // Confirming the dialog returns to MainActivity with the tab id extra pointing at the
        // house list.
        Intent back = shadowOf(step6).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(R.id.main_tab_item_1, back.getIntExtra("key_action_change_tab_id", 0));
        // The list reloads with exactly this one house, shown as awaiting review.
        waitFor(() -> rows(houses).getCount() == 1 && ((TextView) rows(houses).getView(0, null, houses)
                .findViewById(R.id.house_res_state)).getText().toString().equals("待审核"));

        JSONObject house = house(((com.talmetro.jujiayou.core.http.modol.FdHouseInfo) rows(houses).getItem(0)).getId());
        assertEquals(2, house.getJSONArray("pics").length());
        // peaples holds the 4 guests typed in step 2; room holds the 2 rooms from the layout
        // picker.
        assertEquals(4, house.getInt("peaples"));
        assertEquals(2, house.getInt("room"));
        assertEquals(3, house.getInt("bed_double"));
        assertEquals("1", house.getString("facility_free"));
        assertEquals("1", house.getString("facility_charge"));
        assertEquals(358, house.getDouble("price"), 0);
        assertEquals(85, house.getInt("day30_price"));
        assertEquals(4, house.getInt("city_id"));
        assertEquals("浙江省杭州市西湖区北山街32号", house.getString("address"));
        assertEquals("推窗即见西湖。", house.getString("intro"));
        // status stays 0 until the reviewer acts below.
        assertEquals(0, house.getInt("status"));

        // Once approved, a tenant's detail page shows the type and the basement chosen in step 2.
        server.reviewHouse(house.getInt("id"), true);
        View detail = HouseDetailTest.open(house.getInt("id")).getWindow().getDecorView();
        assertEquals(type, detailValue(detail, "房屋类型"));
        assertEquals("是", detailValue(detail, "是否地下室"));
    }

    private static String detailValue(View detail, String title) {
        // Finds the row whose title has this text; the value sits in the same row.
        View row = (View) HouseDetailTest.withText(detail, title).getParent();
        return ((TextView) row.findViewById(R.id.view_house_detail_value_tv)).getText().toString();
    }

    @Test
    public void photosOneToFifteenAndCoverChoice() throws Exception {
        login(2, "13970001054", "孙二房东");
        // Opens step 1 with an explicit id 0, the draft.
        HouseFirstStepActivity step1 = Robolectric.buildActivity(HouseFirstStepActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HouseFirstStepActivity.class).putExtra("id", 0)).setup().get();
        waitLoaded();
        refused(step1, "最少需要添加1张照片");

        // With no photos yet, the chooser is told the full allowance of 15.
        assertEquals(15, choosePhotos(step1, 3));
        clickRight(step1);
        waitNext(step1, HouseSecondStepActivity.class);
        String[] ids = draftPhotos().split(",");
        assertEquals(3, ids.length);

        // A long press on the third photo makes it the cover: it swaps places with the first.
        ListView photos = (ListView) step1.findViewById(R.id.listView);
        // Confirming swaps the chosen photo with the first, so ids a,b,c become c,b,a and only the
        // ends move.
        rows(photos).getView(1, null, photos).findViewById(R.id.add_pic_3).performLongClick();
        AlertDialog cover = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定设置该图为封面吗？", shadowOf(cover).getMessage().toString());
        cover.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // Saving again writes the new order, which is then read back from the draft.
        clickRight(step1);
        waitNext(step1, HouseSecondStepActivity.class);
        assertEquals(ids[2] + "," + ids[1] + "," + ids[0], draftPhotos());

        // 15 − 3 = 12 remain, and choosing all 12 fills the allowance.
        assertEquals(12, choosePhotos(step1, 12));
        // At 15 photos the add button only toasts and starts nothing.
        step1.findViewById(R.id.add_pic_btn).performClick();
        assertEquals("最多可添加15张照片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    @Test
    public void requiredFieldsOfEachStep() throws Exception {
        login(2, "13970002054", "孙三房东");
        HouseSecondStepActivity step2 = step(HouseSecondStepActivity.class);
        ((MeEditItem) step2.findViewById(R.id.base_info_day_peoples)).setText("");
        refused(step2, "请输入可住人数");

        // A fresh draft has no beds and no facilities, so steps 3 and 4 refuse straight away.
        refused(step(HouseThirdStepActivity.class), "请先添加床铺信息");
        refused(step(HouseFourthStepActivity.class), "请选择配套设施");

        HouseFifthStepActivity step5 = step(HouseFifthStepActivity.class);
        ((RuleItem) step5.findViewById(R.id.price_rule_week_discount)).setContentText("10");
        // 10 is outside the allowed 0 to 9.9; the refusals in turn show step 5 checks the
        // discount, then the minimum stay, then the price.
        refused(step5, "请输入正确的入住满7天折扣, 范围:0~9.9");
        ((RuleItem) step5.findViewById(R.id.price_rule_week_discount)).setContentText("0");
        ((RuleItem) step5.findViewById(R.id.price_rule_mine_days)).setContentText("");
        refused(step5, "请输入最少入住天数");
        ((RuleItem) step5.findViewById(R.id.price_rule_mine_days)).setContentText("2");
        refused(step5, "请输入房源价格");

        HouseSixStepActivity step6 = step(HouseSixStepActivity.class);
        refused(step6, "请输入房源标题");
        ((MeEditItem) step6.findViewById(R.id.intro_title)).setText("无图无价的房子");
        // A title alone is not enough: step 6 also needs the photos and price of earlier steps.
        refused(step6, "请先完成照片和价格的设置");
    }

    @Test
    public void pickerRanges() throws Exception {
        login(2, "13970003054", "孙四房东");
        HouseSecondStepActivity step2 = step(HouseSecondStepActivity.class);
        step2.findViewById(R.id.base_info_type).performClick();
        // Spinning past the last option stops at the last one.
        spin(wheel(R.id.options1), 10);
        pickerSure();
        assertEquals("其他", ((MeItem) step2.findViewById(R.id.base_info_type)).getContentText());
        step2.findViewById(R.id.base_info_layout).performClick();
        for (int wheel : new int[]{R.id.layout_picker_wheel1, R.id.layout_picker_wheel2, R.id.layout_picker_wheel3,
                R.id.layout_picker_wheel4, R.id.layout_picker_wheel5}) {
            // Ten rows down takes every wheel to its maximum: 5 rooms and 3 of each other kind.
            spin(wheel(wheel), 10);
        }
        pickerSure();
        assertEquals("5室3厅3厨3阳台3卫生间", ((MeItem) step2.findViewById(R.id.base_info_layout)).getContentText());
        step2.findViewById(R.id.base_info_layout).performClick();
        spin(wheel(R.id.layout_picker_wheel1), -10);
        spin(wheel(R.id.layout_picker_wheel5), -10);
        pickerSure();
        // Ten rows up stops rooms at 1 but bathrooms at 0; the untouched middle wheels keep 3.
        assertEquals("1室3厅3厨3阳台0卫生间", ((MeItem) step2.findViewById(R.id.base_info_layout)).getContentText());

        HouseThirdStepActivity step3 = step(HouseThirdStepActivity.class);
        step3.findViewById(R.id.bedinfo_add).performClick();
        // The bed count wheel tops out at 5.
        spin(wheel(R.id.bed_num), 10);
        pickerSure();
        waitLoaded();
        ListView beds = (ListView) step3.findViewById(R.id.bedinfo_listview);
        assertEquals("5张", text(rows(beds).getView(0, null, beds), R.id.item_bedinfo_num));

        // Step 5 opens the refund rules of the draft: 1 to 5 days.
        HouseFifthStepActivity step5 = step(HouseFifthStepActivity.class);
        step5.findViewById(R.id.price_rule_refund).performClick();
        RefundRulesActivity rules = next(step5, RefundRulesActivity.class);
        waitLoaded();
        rules.findViewById(R.id.activity_refund_rules_refund_days).performClick();
        spin(wheel(R.id.days_num), 10);
        pickerSure();
        rules.findViewById(R.id.activity_refund_rules_debit_days).performClick();
        spin(wheel(R.id.days_num), -10);
        pickerSure();
        assertEquals("5天", ((MeItem) rules.findViewById(R.id.activity_refund_rules_refund_days)).getContentText());
        // The days wheel is bounded to 1 through 5: ten rows down gives 5, ten up gives 1.
        assertEquals("1天", ((MeItem) rules.findViewById(R.id.activity_refund_rules_debit_days)).getContentText());
    }
}
