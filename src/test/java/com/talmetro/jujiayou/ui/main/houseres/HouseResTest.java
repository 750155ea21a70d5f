/*
 * Checks the landlord's listings tab: it logs a landlord in through LandlordTest, creates houses
 * in each review state plus a draft, opens the main screen and compares each row's title and state
 * label in list order. It then adds a house and sends the refresh broadcast to check that the list
 * loads again.
 */
package com.talmetro.jujiayou.ui.main.houseres;

import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ui.house.landlord.LandlordTest;
import com.talmetro.jujiayou.ui.main.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 53: the landlord's listings, tab 1 of the main screen. */
public class HouseResTest extends LandlordTest {

    /** The title and state label of each row, e.g. "小院:已上线". */
    static List<String> labels(ListView list) {
        // Each row is built with a null convertView and its title and state TextViews are joined
        // with a colon, in adapter order.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            android.view.View row = rows(list).getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.house_res_title)).getText() + ":"
                    + ((TextView) row.findViewById(R.id.house_res_state)).getText());
        }
        return rows;
    }

    @Test
    public void job53_seeMyListings() throws Exception {
        login(2, "13970000053", "钱房东");
        // The last argument picks the review outcome, as the labels below show: true is online,
        // false is not passed, null is pending; setHousingOnOff then takes the first house
        // offline.
        int offline = publishedHouse("下线小院", true);
        publishedHouse("上线公寓", true);
        publishedHouse("未过别墅", false);
        publishedHouse("待审客栈", null);
        assertEquals(1, call("setHousingOnOff", "house_id", offline));
        // An empty house_id makes sendStep1 create a new draft, which lists under the untitled
        // placeholder.
        assertEquals(1, call("sendStep1", "house_id", "", "picture", "2"));

        MainActivity main = mainScreen();
        final ListView list = (ListView) main.getFragmentManager().findFragmentByTag("" + R.id.main_tab_item_1)
                .getView().findViewById(R.id.listView);
        waitFor(() -> rows(list).getCount() == 5);
        // Newest first: the draft, then the houses in reverse creation order, each with its state
        // label.
        assertEquals(Arrays.asList("未命名标题:草稿", "待审客栈:待审核", "未过别墅:未通过", "上线公寓:已上线",
                "下线小院:已下线"), labels(list));

        // A step that saves sends the refresh broadcast: the list loads again.
        publishedHouse("新发布民宿", null);
        main.sendBroadcast("action.home.landlord.refresh_house_list");
        // The wait needs both 5 rows and the new house on top, so it passes only after the reload
        // has replaced the rows.
        waitFor(() -> rows(list).getCount() == 5 && labels(list).get(0).equals("新发布民宿:待审核"));
    }
}
