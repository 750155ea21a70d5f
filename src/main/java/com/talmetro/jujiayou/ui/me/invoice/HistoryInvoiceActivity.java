/*
 * Lists the user's past invoices with pull-to-refresh and paging, seeding the list from a cache so
 * rows appear before the server answers. onCreate loads cached InvoiceInfo items, wires pull-down
 * to loadFirst and scroll-end to loadMore, and triggers a first load. loadFirst replaces the data,
 * stores it back in the cache and sets page to 1; loadMore asks for page + 1 and appends on
 * success. The empty view reflects the adapter count after the cache fill and after each
 * successful first load.
 */
package com.talmetro.jujiayou.ui.me.invoice;

import android.os.Bundle;
import android.view.View;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.InvoiceInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.requester.me.GetInvoiceRequester;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class HistoryInvoiceActivity extends BaseActivity {
    private InvoiceListAdapter adapter;
    /**
     * Last server page held; loadMore derives the next request from it.
     */
    private int page;

    @FindViewById(R.id.listView)
    private PullRefreshView listView;

    @FindViewById(R.id.empty_view)
    private View emptyView;

    @MyApplication.Manager
    CacheManager cacheManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_invoice);
        ViewInjecter.inject(this);
        adapter=new InvoiceListAdapter(this);
        // This key must match the one in loadFirst's putList so that cached data round-trips.
        adapter.setData(cacheManager.getList("key_invoice_list",InvoiceInfo.class));
        // Runs before any request, so an empty cache shows the empty view right away.
        initEmptyView();
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshView refreshView) {
                loadMore();
            }
        });
        listView.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView refreshView) {
                loadFirst();
            }
        });
        listView.startPullRefresh();
        loadFirst();
    }

    private void loadFirst(){
        GetInvoiceRequester getInvoiceRequester=new GetInvoiceRequester(new OnResultListener<ListData<InvoiceInfo>>() {
            @Override
            public void onResult(int flag, String msg, ListData<InvoiceInfo> array) {
                if (flag==1){
                    cacheManager.putList("key_invoice_list",array.data);
                    adapter.setData(array.data);
                    page=1;
                    // array.count is the server's total, and paging stays on while fewer items are
                    // held: 10 of 23 enables it, and 23 of 23 disables it.
                    listView.setLoadMoreEnable(adapter.getCount()<array.count);
                    initEmptyView();
                } else {
                    HistoryInvoiceActivity.this.showToast(msg);
                }
                listView.stopPullRefresh();
            }
        });
        getInvoiceRequester.page=1;
        getInvoiceRequester.doPostDelay();
    }

    private void initEmptyView(){
        if (adapter.getCount()==0){
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
    private void loadMore(){
        GetInvoiceRequester requester=new GetInvoiceRequester(new OnResultListener<ListData<InvoiceInfo>>() {
            @Override
            public void onResult(int flag, String msg, ListData<InvoiceInfo> array) {
                if (flag==1){
                    adapter.addData(array.data);
                    // page advances only on success, so after a failure the next scroll requests
                    // the same page again.
                    page++;
                    listView.setLoadMoreEnable(adapter.getCount()<array.count);
                } else {
                    HistoryInvoiceActivity.this.showToast(msg);
                }
                listView.stopLoadMore();
            }
        });
        requester.page= page +1;
        requester.doPost();
    }
}
