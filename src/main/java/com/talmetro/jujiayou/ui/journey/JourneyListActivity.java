/*
 * Shows a paged list of SlideInfo entries, eight per request, and opens HouseFilterActivity for
 * the tapped entry's city. onCreate injects the views and wires the adapter, then
 * initRefreshLayout starts the first load. Pulling down calls loadFirst, which replaces the list;
 * reaching the end calls loadMore, which appends the next page. curentPage and the adapter's item
 * count, compared with the server's total, decide which page to request and whether load-more
 * stays on. When the first load fails, emptyIv replaces the list, and tapping it swaps them back
 * and retries.
 */
package com.talmetro.jujiayou.ui.journey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.SlideInfo;
import com.talmetro.jujiayou.core.http.requester.SlideReqester;
import com.talmetro.jujiayou.ui.house.HouseFilterActivity;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class JourneyListActivity extends BaseActivity {

    @FindViewById(R.id.activity_journe_list_empty)
    private ImageView emptyIv;
    @FindViewById(R.id.activity_journe_list_refresh_listView)
    private PullRefreshView listView;
    /**
     * The total item count the server reported for the first page.
     */
    private int count;
    private JourneyListAdapter adapter;
    /**
     * Last page loaded successfully: 0 until the first load succeeds, then 1, and each successful
     * loadMore adds one.
     */
    private int curentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journe_list);
        // Fills the @FindViewById fields, so it comes before initAdapter and initRefreshLayout,
        // which use listView and emptyIv.
        ViewInjecter.inject(this);

        initAdapter();

        initRefreshLayout();
    }

    private void initAdapter() {
        adapter = new JourneyListAdapter(this);
        listView.setAdapter(adapter);
        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<SlideInfo>() {
            @Override
            public void onAdapterItemClick(int position, SlideInfo slideInfo) {
                Intent intent = new Intent(getActivity(), HouseFilterActivity.class);
                // Both extras are keyed by strings naming HouseFilterActivity and carry the tapped
                // entry's name and city id.
                intent.putExtra("com.talmetro.jujiayou.ui.house.HouseFilterActivity.city_name", slideInfo.getName());
                intent.putExtra("com.talmetro.jujiayou.ui.house.HouseFilterActivity.city_id", slideInfo.getCityId());
                startActivity(intent);
            }
        });
    }

    private void initRefreshLayout() {
        listView.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView pullRefreshView) {
                loadFirst();
            }
        });

        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshView pullRefreshView) {
                loadMore();
            }
        });

        emptyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the failure state set in loadFirst, making the list visible again before
                // the refresh indicator starts and the first page is requested anew.
                emptyIv.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.startPullRefresh();
                loadFirst();
            }
        });

        // The first page is requested on creation, and the refresh indicator stays up until the
        // callback stops it.
        listView.startPullRefresh();
        loadFirst();
    }

    private void loadFirst() {
        SlideReqester requester = new SlideReqester(new OnResultListener<ListData<SlideInfo>>() {
            @Override
            public void onResult(int result, String msg, ListData<SlideInfo> info) {
                logger.i("SlideReqester result = %d, msg = %s, slideInfos = %s", result, msg, info);
                if (result == 1) {
                    count = info.count;
                    curentPage = 1;
                    adapter.setData(info.data);
                    // Load-more stays on only while fewer items are shown than the server's total:
                    // with a total of 20, the first 8 items leave it on.
                    listView.setLoadMoreEnable(!(adapter.getCount() >= info.count));
                } else {
                    showToast(msg);
                    // On failure the list is hidden and emptyIv is shown; its click handler
                    // retries the load.
                    listView.setVisibility(View.GONE);
                    emptyIv.setVisibility(View.VISIBLE);
                }
                // Reached on success and failure alike, so the refresh indicator ends either way.
                listView.stopPullRefresh();
            }
        });
        requester.pagination = 1;
        requester.number = 8;
        requester.doPost(500);
    }

    private void loadMore() {
        SlideReqester requester = new SlideReqester(new OnResultListener<ListData<SlideInfo>>() {
            @Override
            public void onResult(int result, String msg, ListData<SlideInfo> info) {
                logger.i("SlideReqester result = %d, msg = %s, slideInfos = %s", result, msg, info);

                if (result == 1) {
                    // curentPage advances only on success, so after a failed load-more the same
                    // page is requested next time.
                    curentPage++;
                    adapter.addData(info.data);
                    listView.setLoadMoreEnable(!(adapter.getCount() >= info.count));
                } else {
                    showToast(msg);
                }
                listView.stopLoadMore();
            }
        });
        // After loadFirst, curentPage is 1, so this asks for page 2. With a total of 20, pages 2
        // and 3 bring the adapter to 16 and then 20 items, and the count check then turns
        // load-more off.
        requester.pagination = curentPage + 1;
        // Pages are 8 long, as in loadFirst: the server finds a page's first item by
        // (pagination - 1) * number, and the last page simply holds fewer.
        requester.number = 8;
        requester.doPost(500);
    }

}
