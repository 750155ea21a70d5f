package com.talmetro.jujiayou.ui.house.landlord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ServerTest;
import com.talmetro.jujiayou.core.http.NormalRequester;
import com.talmetro.jujiayou.core.http.modol.FdHouseInfo;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.view.picker.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Landlord listing tests: screens opened with the intents the app builds, and houses of one's own
 * set up through the app's requesters and the reviewer of the stand-in server.
 */
public abstract class LandlordTest extends ServerTest {

    /** The activity that the given one started last, created with the intent it built. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(shadowOf(from).getNextStartedActivity(), cls);
    }

    /** Waits until the activity has started another one, then opens it. */
    protected static <T extends Activity> T waitNext(final Activity from, Class<T> cls) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(started[0], cls);
    }

    /** Creates the activity the intent names, with the intent passed through a parcel as Android does. */
    private static <T extends Activity> T open(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(cls, delivered).setup().get();
    }

    /** Hands the result that the child finished with to the activity that started it for result. */
    protected static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Waits until the progress dialog shown last is gone (a screen's data loaded or saved). */
    protected static void waitLoaded() throws Exception {
        idle(600);
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A wheel of the picker dialog shown last. */
    protected static WheelView wheel(int id) {
        return (WheelView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Turns the wheel by steps rows (negative: up) with a slow drag of a finger, then lets it settle. */
    protected static void spin(WheelView wheel, int steps) {
        wheel.measure(0, 0);
        float row = wheel.getMeasuredHeight() / 5f, y = row * 2.5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, y - row * steps, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, y - row * steps, 0));
        idle(500);
    }

    /** Clicks the text button on the right of the screen's action bar (next / save). */
    protected static void clickRight(Activity activity) {
        activity.findViewById(R.id.action_bar_right_text).performClick();
    }

    /** The list's own adapter, without the header and footer rows. */
    protected static ListAdapter rows(AdapterView<?> list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Clicks a row of the list as the adapter binds it. */
    protected static void clickRow(AdapterView<?> list, int row) {
        rows(list).getView(row, null, list).performClick();
    }

    /** Confirms the picker dialog shown last with whatever its wheels show. */
    protected static void pickerSure() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.picker_sure).performClick();
    }

    /** The landlord's main screen, on tab 1: the list of houses. */
    protected static MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return main;
    }

    /** The row of this house in the landlord's list, once the list has loaded it. */
    protected static View houseRow(final ListView list, final int houseId) throws Exception {
        final int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < rows(list).getCount(); i++) {
                if (((FdHouseInfo) rows(list).getItem(i)).getId() == houseId) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        return rows(list).getView(at[0], null, list);
    }

    /** The text of a view of the given row or screen. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The house of the stand-in server with this id. */
    protected static JSONObject house(int id) {
        JSONArray houses = server.table("houses");
        for (int i = 0; i < houses.length(); i++) {
            if (houses.optJSONObject(i).optInt("id") == id) {
                return houses.optJSONObject(i);
            }
        }
        return null;
    }

    /** Calls one server function through the app's signed requester; returns the answer's state. */
    protected static int call(String function, Object... params) throws Exception {
        return answer(function, params).optInt("state");
    }

    /** The whole answer of one server function called through the app's signed requester. */
    protected static JSONObject answer(final String function, final Object... params) throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        new NormalRequester() {
            @Override
            protected String onGetFunction() {
                return function;
            }

            @Override
            protected void onPutParams(Map<String, Object> map) {
                for (int i = 0; i < params.length; i += 2) {
                    map.put((String) params[i], params[i + 1]);
                }
            }

            @Override
            public void onResult(int result, String msg, JSONObject data) {
                answer[0] = data != null ? data : new JSONObject();
            }
        }.doPost();
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * Publishes a house for the logged-in landlord (photo, price, title) and returns its id; when
     * approved is not null the reviewer approves or rejects it.
     */
    protected static int publishedHouse(String title, Boolean approved) throws Exception {
        assertEquals(1, call("sendStep1", "house_id", "", "picture", "1"));
        assertEquals(1, call("sendStep5", "house_id", "", "price", "320", "least_days", "1"));
        JSONArray houses = server.table("houses");
        int id = houses.optJSONObject(houses.length() - 1).optInt("id");
        assertEquals(1, call("sendStep6", "house_id", id, "title", title, "address", "杭州市西湖区" + title));
        if (approved != null) {
            server.reviewHouse(id, approved);
        }
        return id;
    }
}
