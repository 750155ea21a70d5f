/*
 * Checks PullRefreshView's footer click with counters kept in fields. It must not load more until
 * enabled, must call the load-more listener only once until stopLoadMore, must not load more while
 * a refresh is showing, and must work again once both are stopped.
 */
package com.normetec.library.view.listview;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshViewTest {
    private int loads;
    private int refreshes;

    @Test
    public void footerLoadsMoreOnceUntilStopped() {
        Context context = RuntimeEnvironment.getApplication();
        PullRefreshView view = new PullRefreshView(context);
        view.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        view.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshView pullRefreshView) {
                loads++;
            }
        });
        view.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView pullRefreshView) {
                refreshes++;
            }
        });
        // setAdapter wraps the list in a HeaderViewListAdapter; its last position is the footer,
        // and getView there returns the footer view.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) view.getAdapter();
        View footer = adapter.getView(adapter.getCount() - 1, null, view);

        footer.performClick();
        assertEquals(0, loads);          // 默认不加载更多
        view.setLoadMoreEnable(true);
        footer.performClick();
        footer.performClick();
        assertEquals(1, loads);          // stopLoadMore 之前只触发一次
        view.stopLoadMore();

        // Only the refresh state is checked here; the pull-refresh listener is never expected to
        // run.
        view.startPullRefresh();
        assertTrue(view.isRefreshing());
        assertEquals(0, refreshes);      // startPullRefresh 只显示刷新头
        footer.performClick();
        assertEquals(1, loads);          // 刷新中不加载更多
        view.stopPullRefresh();
        assertFalse(view.isRefreshing());
        // With refresh stopped and the previous load stopped, the footer triggers a second load.
        footer.performClick();
        assertEquals(2, loads);
    }
}
