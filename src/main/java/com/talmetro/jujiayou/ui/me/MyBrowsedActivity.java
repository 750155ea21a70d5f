/*
 * Shows the user's house browsing history as a pull-to-refresh, paged list, and opens
 * HouseDetailActivity for a tapped entry. addHouses first fills the list from the copy cached
 * under "key_history" in CacheManager, then wires the listeners and starts a refresh. loadFirst
 * replaces the list with the server's first page and writes that page back to the cache. loadMore
 * appends the next page without caching it. Both turn load-more off once the adapter holds at
 * least the server's reported total.
 */
package com.talmetro.jujiayou.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.HistoryInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.requester.me.HistoryRequester;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.talmetro.jujiayou.ui.house.HouseDetailActivity;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.List;

public class MyBrowsedActivity extends BaseActivity
{
    @FindViewById(R.id.activity_my_browsed_list)
    private PullRefreshView mHouseList;
    private HistoryAdapter historyAdapter;

    @MyApplication.Manager
    CacheManager cacheManager;

    @FindViewById(R.id.empty_view)
    private View emptyView;

    /**
     * Number of the last page that loaded successfully; loadMore requests page + 1 and advances it
     * only on success.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_browsed);
        ViewInjecter.inject(this);
        addHouses();
    }

    private void addHouses()
    {
        historyAdapter = new HistoryAdapter(this);
        // The cached first page is shown at once, before the network refresh finishes; the empty
        // view changes only in loadFirst's success handler.
        List<HistoryInfo> cacheHistory = cacheManager.getList("key_history", HistoryInfo.class);
        historyAdapter.setData(cacheHistory);

        mHouseList.setAdapter(historyAdapter);

        historyAdapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<HistoryInfo>()
        {
            @Override
            public void onAdapterItemClick(int position, HistoryInfo oItem)
            {
                Intent intent = new Intent(getActivity(), HouseDetailActivity.class);
                // The house id is stored as a string and parsed here, so a non-numeric id throws
                // NumberFormatException.
                intent.putExtra("com.talmetro.jujiayou.ui.house.HouseDetailActivity.extra_data_id", Integer.parseInt(oItem.getHouseId()));
                startActivity(intent);
            }
        });

        mHouseList.setOnPullRefreshListener(new OnPullRefreshListener()
        {
            @Override
            public void onPullDownRefresh(PullRefreshView view)
            {
                loadFirst();
            }
        });

        mHouseList.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(PullRefreshView view)
            {
                loadMore();
            }
        });

        // The indicator is shown and loadFirst is called directly; its result handler stops the
        // refresh.
        mHouseList.startPullRefresh();
        loadFirst();
    }

    private void loadFirst()
    {
        HistoryRequester historyRequester = new HistoryRequester(new OnResultListener<ListData<HistoryInfo>>()
        {
            @Override
            public void onResult(int result, String msg, ListData<HistoryInfo> oData)
            {
                if (result == 1)
                {
                    // Only the first page is cached, so the next visit starts from the latest
                    // first page, not from pages added by loadMore.
                    cacheManager.putList("key_history", oData.data);
                    historyAdapter.setData(oData.data);
                    page = 1;
                    // For example, 10 items held with oData.count 30 leaves load-more on; at 30 or
                    // more it is turned off.
                    mHouseList.setLoadMoreEnable(!(historyAdapter.getCount() >= oData.count));
                    if (historyAdapter.getCount() == 0)
                    {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                else
                {
                    showToast(msg);
                }

                // Runs after both outcomes, so the refresh indicator is always stopped.
                mHouseList.stopPullRefresh();
            }
        }, 1);
        historyRequester.doPost(800);
    }

    private void loadMore()
    {
        HistoryRequester historyRequester = new HistoryRequester(new OnResultListener<ListData<HistoryInfo>>()
        {
            @Override
            public void onResult(int result, String msg, ListData<HistoryInfo> oData)
            {
                if (result == 1)
                {
                    historyAdapter.addData(oData.data);
                    // A failed request leaves page unchanged, so the next load-more asks for the
                    // same page again.
                    page++;
                    mHouseList.setLoadMoreEnable(!(historyAdapter.getCount() >= oData.count));
                }
                else
                {
                    showToast(msg);
                }

                // Runs after both outcomes, so the load-more state always ends.
                mHouseList.stopLoadMore();
            }
        }, page + 1);
        historyRequester.doPost(500);
    }

    public void onClearClick(View view)
    {
    }
}
