/*
 * Shows a pull-to-refresh, paged list of landlord comment entries fetched with
 * GetFdCommentRequester, and opens HouseCommentActivity for the house of a tapped entry. onCreate
 * wires the adapter, the empty view and the refresh and load-more listeners, then shows the
 * refresh indicator and calls loadFirst. loadFirst replaces the adapter's data and resets page to
 * 1, while loadMore asks for page + 1 and appends. Both turn load-more off once the adapter holds
 * at least as many items as the server's reported total.
 */
package com.talmetro.jujiayou.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.LandlordCommentInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.requester.me.GetFdCommentRequester;
import com.talmetro.jujiayou.ui.house.HouseCommentActivity;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class LandlordCommentManagerActivity extends BaseActivity
{
    @FindViewById(R.id.listView)
    private PullRefreshView listView;

    @FindViewById(R.id.empty_view)
    private View emptyView;

    private LandlordCommentManagerAdapter adapter;

    /**
     * Number of the last page that loaded successfully, and 0 before the first success; loadMore
     * requests page + 1 and advances it only when the request succeeds.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landlord_comment);
        ViewInjecter.inject(this);

        adapter = new LandlordCommentManagerAdapter(this);

        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<LandlordCommentInfo>()
        {
            @Override
            public void onAdapterItemClick(int position, LandlordCommentInfo oItem)
            {
                Intent intent = new Intent(getActivity(), HouseCommentActivity.class);
                // The house id of the tapped comment is the only extra HouseCommentActivity
                // receives.
                intent.putExtra("com.talmetro.jujiayou.ui.house.HouseCommentActivity.house_id", oItem.getHouseId());
                startActivity(intent);
            }
        });

        listView.setAdapter(adapter);

        // Runs while the adapter is still empty, so the empty view shows until loadFirst's result
        // arrives and calls this again.
        initEmptyView();

        listView.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(PullRefreshView view)
            {
                loadMore();
            }
        });

        listView.setOnPullRefreshListener(new OnPullRefreshListener()
        {
            @Override
            public void onPullDownRefresh(PullRefreshView view)
            {
                loadFirst();
            }
        });

        // The indicator is shown here and loadFirst is called directly; its result handler ends
        // the refresh with stopPullRefresh.
        listView.startPullRefresh();
        loadFirst();
    }

    private void initEmptyView()
    {
        if (adapter.getCount() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadFirst()
    {
        GetFdCommentRequester requester = new GetFdCommentRequester(new OnResultListener<ListData<LandlordCommentInfo>>()
        {
            @Override
            public void onResult(int result, String msg, ListData<LandlordCommentInfo> oData)
            {
                if (result == 1)
                {
                    // A refresh replaces the whole list, so page must be reset to 1 along with the
                    // data.
                    adapter.setData(oData.data);
                    page = 1;
                    // For example, 10 items held with oData.count 25 keeps load-more on; once the
                    // adapter holds 25 or more, it is turned off.
                    listView.setLoadMoreEnable(!(adapter.getCount() >= oData.count));
                    initEmptyView();
                }
                else
                {
                    showToast(msg);
                }

                // Runs after both success and failure, so the refresh indicator is always stopped.
                listView.stopPullRefresh();
            }
        });

        requester.page = 1;
        requester.doPostDelay();
    }

    private void loadMore()
    {
        GetFdCommentRequester requester = new GetFdCommentRequester(new OnResultListener<ListData<LandlordCommentInfo>>()
        {
            @Override
            public void onResult(int result, String msg, ListData<LandlordCommentInfo> oData)
            {
                if (result == 1)
                {
                    adapter.addData(oData.data);
                    // A failed request leaves page unchanged, so the next load-more asks for the
                    // same page again.
                    page++;
                    listView.setLoadMoreEnable(!(adapter.getCount() >= oData.count));
                }
                else
                {
                    showToast(msg);
                }

                // Runs after both outcomes, so the load-more state always ends.
                listView.stopLoadMore();
            }
        });

        // With page 1 loaded, this asks for page 2; page becomes 2 only in the success callback.
        requester.page = page + 1;
        requester.doPost();
    }
}
