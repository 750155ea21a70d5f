/*
 * Lists orders that are waiting for an invoice in a pull-to-refresh list. It shows the cached list
 * at once and then replaces it with the server's answer. onCreate fills the adapter from
 * CacheManager under "key_select_invoice", sends item taps to IssueInvoiceActivity, and hooks
 * pull-down to loadFirst and scrolling to the end to loadMore. loadFirst resets to page 1,
 * rewrites the cache and toggles the empty view, while loadMore requests page+1 and appends the
 * rows. The page field is the shared cursor, advanced only after a successful response.
 */
package com.talmetro.jujiayou.ui.me.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;
import com.talmetro.jujiayou.core.http.requester.me.GetInvoiceOrderListRequester;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class SelectInvoiceActivity extends BaseActivity {
    @FindViewById(R.id.empty_view)
    private View emptyView;

    @MyApplication.Manager
    CacheManager cacheManager;


    @FindViewById(R.id.listView)
    private PullRefreshView listView;

    private SelectInvoiceAdapter selectInvoiceAdapter;
    /**
     * Last page loaded; it is 0 until loadFirst succeeds, and loadMore always asks for page+1.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_invoice);
        ViewInjecter.inject(this);
        selectInvoiceAdapter=new SelectInvoiceAdapter(this);
        // The cached list is shown before any request is answered, and the initEmptyView call
        // right after reflects that cached count.
        selectInvoiceAdapter.setData(cacheManager.<OrderInfo>getList("key_select_invoice",OrderInfo.class));
        initEmptyView();
        selectInvoiceAdapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<OrderInfo>() {
            @Override
            public void onAdapterItemClick(int position, OrderInfo orderInfo) {
                Intent intent=new Intent(getActivity(), IssueInvoiceActivity.class);
                // The id is parsed to int and turned back into a string, so an id of "0042" is
                // sent as "42"; both extras are strings.
                intent.putExtra("order_id",""+ Integer.parseInt(orderInfo.getId()));
                intent.putExtra("money",""+orderInfo.getPayMoney());
                startActivity(intent);
            }
        });
        listView.setAdapter(selectInvoiceAdapter);
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshView view) {
                loadMore();
            }
        });
        listView.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView pullRefreshView) {
                loadFirst();
            }
        });
        // This starts the refresh indicator for the first load, which is also called directly; its
        // callback ends the indicator with stopPullRefresh.
        listView.startPullRefresh();
        loadFirst();
    }

    private void loadFirst() {
        GetInvoiceOrderListRequester getInvoiceOrderListRequester=new GetInvoiceOrderListRequester(new OnResultListener<ListData<OrderInfo>>() {
            @Override
            public void onResult(int code, String msg, ListData<OrderInfo> orderInfoListData) {
                if (code==1){
                    // Only the first page is cached, so the next launch starts from that page.
                    cacheManager.putList("key_select_invoice",orderInfoListData.data);
                    selectInvoiceAdapter.setData(orderInfoListData.data);
                    page=1;
                    // Load-more stays enabled while fewer rows are shown than the server's total
                    // count: 10 shown of a count of 25 keeps it on, and 25 of 25 turns it off.
                    listView.setLoadMoreEnable(selectInvoiceAdapter.getCount() < orderInfoListData.count);
                    initEmptyView();

                    if (selectInvoiceAdapter.getCount()==0){
                        showToast("暂无待开发票订单");
                    }
                }else {
                    showToast(msg);
                }
                // The refresh indicator is cleared whether or not the request succeeded.
                listView.stopPullRefresh();
            }
        });
        getInvoiceOrderListRequester.page=1;
        getInvoiceOrderListRequester.doPostDelay();
    }

    private void initEmptyView() {
        if (selectInvoiceAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void onHistoryInvoiceClick(View v){
        startActivity(HistoryInvoiceActivity.class);
    }

    private void loadMore() {
        GetInvoiceOrderListRequester getInvoiceOrderListRequester=new GetInvoiceOrderListRequester(new OnResultListener<ListData<OrderInfo>>() {
            @Override
            public void onResult(int code, String msg, ListData<OrderInfo> orderInfoListData) {
                if (code==1){
                    selectInvoiceAdapter.addData(orderInfoListData.data);
                    // The page advances only on success, so after a failed request the next scroll
                    // asks for the same page again.
                    page++;
                    listView.setLoadMoreEnable(selectInvoiceAdapter.getCount() < orderInfoListData.count);
                }else {
                    showToast(msg);
                }
                listView.stopLoadMore();
            }
        });
        // Requests the page after the last one loaded, for example page 2 right after loadFirst.
        getInvoiceOrderListRequester.page=page+1;
        getInvoiceOrderListRequester.doPost();
    }

}
