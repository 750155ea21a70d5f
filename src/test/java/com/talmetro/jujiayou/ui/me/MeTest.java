package com.talmetro.jujiayou.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ServerTest;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.order.BookRequester;
import com.talmetro.jujiayou.core.http.requester.order.CheckOrderRequester;
import com.talmetro.jujiayou.core.http.requester.order.OrderRequester;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.soundcloud.android.crop.CropImageActivity;
import com.normetec.library.imageloader.view.AsyncImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the "Me" tests: the Me tab, the screens it starts, list rows and the image pick and crop. */
public abstract class MeTest extends ServerTest {

    /** The server's record of the table whose key has this value. */
    static org.json.JSONObject record(String table, String key, int value) throws Exception {
        org.json.JSONArray rows = server.table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt(key) == value) {
                return rows.getJSONObject(i);
            }
        }
        throw new AssertionError("no " + key + " " + value + " in " + table);
    }

    /** The main screen on tab 4 (MeFragment or LandlordMineFragment, by the logged role). */
    static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_item_4).performClick();
        idle(100);
        return main;
    }

    /** The view of the Me tab's fragment. */
    static View me(MainActivity main) {
        return main.getFragmentManager().findFragmentByTag(String.valueOf(R.id.main_tab_item_4)).getView();
    }

    /** Clicks the view of the Me tab and starts the activity the click asked for. */
    static <T extends Activity> T clickMe(MainActivity main, int viewId, Class<T> cls) {
        me(main).findViewById(viewId).performClick();
        return next(main, cls);
    }

    /** Clicks the view and starts the activity the click asked for, which must be of the given class. */
    static <T extends Activity> T click(Activity from, int viewId, Class<T> cls) {
        from.findViewById(viewId).performClick();
        return next(from, cls);
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric lists every start twice (with and without its request code): take it from both
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        Intent plain = shadowOf(from).peekNextStartedActivity();
        if (plain != null && plain.filterEquals(intent)) {
            shadowOf(from).getNextStartedActivity();
        }
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until the picture views have ended their loads, then checks each still shows a drawable. */
    static void showPictures(View... views) throws Exception {
        java.lang.reflect.Field task = AsyncImageView.class.getDeclaredField("imageLoadTask");
        task.setAccessible(true);
        for (View view : views) {
            waitFor(() -> task.get(view) == null);
            assertNotNull(((AsyncImageView) view).getDrawable());
        }
    }

    /** The list's own adapter, without the header and footer. */
    static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    /**
     * After a click on host that asked SystemImageChooserActivity for a picture: the system picker
     * answers with a new PNG, the chooser hands its path back, then crop's CropImageActivity crops it
     * and its result goes back to host.
     */
    static void pickAndCrop(Activity host) throws Exception {
        ShadowActivity.IntentForResult choose = shadowOf(host).getNextStartedActivityForResult();
        Activity chooser = Robolectric.buildActivity(com.talmetro.jujiayou.ui.image.SystemImageChooserActivity.class, choose.intent).setup().get();
        File image = File.createTempFile("pick", ".png");
        BufferedImage bitmap = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        bitmap.setRGB(10, 10, Color.ORANGE.getRGB());
        ImageIO.write(bitmap, "png", image);
        shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(host).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        final Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        waitFor(() -> {
            cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            return cropper.isFinishing();
        });
        shadowOf(host).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Logs in by SMS code and stops before the profile, as a new user stands after login. */
    static UserManager loginOnly(int userType, String mobile) throws Exception {
        UserManager userManager = MyApplication.getInstance().getManager(UserManager.class);
        int[] state = new int[1];
        userManager.sendSms(userType, mobile, (OnResultListener) (result, msg, data) -> state[0] = 1);
        waitFor(() -> state[0] != 0);
        state[0] = 0;
        userManager.login(userType, 1, mobile, server.lastSmsCode(mobile), (OnResultListener) (result, msg, data) -> state[0] = result);
        waitFor(() -> state[0] != 0);
        assertEquals(1, state[0]);
        return userManager;
    }

    /**
     * A paid order of the tenant with this mobile (logged in at the end): booked and committed by the
     * tenant, confirmed by the seeded landlord, paid with the provider.
     */
    static int paidOrder(String mobile, String name, int houseId) throws Exception {
        UserManager userManager = login(1, mobile, name);
        Object[] answer = new Object[2];
        BookRequester book = new BookRequester((result, msg, id) -> { answer[0] = result; answer[1] = id; });
        book.houseId = String.valueOf(houseId);
        book.doPost();
        waitFor(() -> answer[0] != null);
        assertEquals(1, answer[0]);
        String orderId = (String) answer[1];
        answer[0] = null;
        OrderRequester order = new OrderRequester((result, msg, data) -> { answer[0] = result; answer[1] = msg; });
        order.orderId = orderId;
        order.count = 1;
        order.rooms = 1;
        order.peoples = 1;
        order.checkIn = "";
        order.startDate = LocalDate.now().plusDays(30).toString();
        order.endDate = LocalDate.now().plusDays(32).toString();
        order.doPost();
        waitFor(() -> answer[0] != null);
        assertEquals(String.valueOf(answer[1]), 1, answer[0]);
        userManager.logout(null);
        login(2, "13900000002", "王房东");
        answer[0] = null;
        CheckOrderRequester check = new CheckOrderRequester((result, msg, data) -> answer[0] = result);
        check.orderId = orderId;
        check.doPost();
        waitFor(() -> answer[0] != null);
        assertEquals(1, answer[0]);
        userManager.logout(null);
        server.payOrder(Integer.parseInt(orderId));
        login(1, mobile, name);
        return Integer.parseInt(orderId);
    }
}
