/*
 * Loads the landlord's orders of one type into an OrderStateAdapter page by page: loadFirst
 * replaces the list with page 1, and loadMore appends the next page. The isRefreshing and
 * isLoadingMore flags block duplicate requests, and loadGeneration drops a load-more result that
 * arrives after a page-1 reload. A PullRefreshView and an empty view can be attached and detached
 * at any time while requests outlive them, and attach restores the refresh and load-more state.
 * destroy unregisters the order-list listener and clears the context, after which results only
 * reset the flags.
 */
package com.talmetro.jujiayou.ui.main.order;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;
import com.talmetro.jujiayou.core.http.requester.order.GetOrderListRequester;
import com.talmetro.jujiayou.core.manager.order.LandlordOrderManager;
import com.talmetro.jujiayou.core.manager.order.OnLandlordOrderListChangeListener;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;

public class OrderStateController implements OnPullRefreshListener, OnLoadMoreListener {
    @MyApplication.Manager
    private LandlordOrderManager orderManager;
    private OrderStateAdapter orderStateAdapter;
    /**
     * Each flag is set when its request is sent and cleared first thing in its result callback,
     * whether or not the request succeeded.
     */
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    /**
     * Advances whenever page 1 replaces the adapter's data, so older load-more results are dropped.
     */
    private int loadGeneration = 0;
    /**
     * Last page number merged into the adapter; loadMore asks for page + 1.
     */
    private int page;
    /**
     * Total number of orders reported by the server; load-more stays enabled while fewer than this
     * are loaded.
     */
    private int count = 0;
    private Context context;
    private String type;
    private PullRefreshView pullRefreshView;
    private View emptyView;
    private OnLandlordOrderListChangeListener onLandlordOrderListChangeListener = new OnLandlordOrderListChangeListener() {
        @Override
        public void onLandlordOrderListChange() {
            // Any change to the landlord's order list reloads from page 1.
            loadFirst();
        }
    };

    public OrderStateController(Context context, String type) {
        // Injection fills orderManager, so it must run before the listener is registered below.
        MyApplication.getInstance().injectManager(this);
        this.context = context;
        this.type = type;

        orderStateAdapter = new OrderStateAdapter(context);
        // Runs before any view is attached, so the result callback checks pullRefreshView for
        // null; attach shows the spinner later if the request is still running.
        loadFirst();
        orderManager.addOnLandlordOrderListChangeListener(onLandlordOrderListChangeListener);
    }

    public OrderStateAdapter getAdagpter() {
        return orderStateAdapter;
    }

    /**
     * After the context is nulled, pending callbacks skip all list and view updates.
     */
    public void destroy() {
        orderManager.removeOnLandlordOrderListChangeListener(onLandlordOrderListChangeListener);
        context = null;
    }

    private void showToast(String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void initEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(orderStateAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void attach(PullRefreshView pullRefreshView, View emptyView) {
        this.pullRefreshView = pullRefreshView;
        this.emptyView = emptyView;
        pullRefreshView.setAdapter(orderStateAdapter);
        pullRefreshView.setOnPullRefreshListener(this);
        pullRefreshView.setOnLoadMoreListener(this);
        initEmptyView();

        // If a page-1 request is still running, the newly attached view shows the refresh
        // indicator; during a load-more, pull refresh is disabled so a refresh cannot start then.
        if (isRefreshing) {
            pullRefreshView.startPullRefresh(0);
        } else if (isLoadingMore) {
            pullRefreshView.setPullRefreshEnable(false);
        } else {
            initLoadMoreEnable();
        }
    }

    /**
     * Stops any running indicator on the old view before dropping it; the requests keep running,
     * and their results update only the adapter.
     */
    public void detach() {
        if (pullRefreshView != null) {
            if (isRefreshing) {
                pullRefreshView.stopPullRefresh(0);
            } else if (isLoadingMore) {
                pullRefreshView.stopLoadMore();
            }
            pullRefreshView = null;
            emptyView = null;
        }
    }

    @Override
    public void onPullDownRefresh(PullRefreshView pullRefreshView) {
        loadFirst();
    }

    /**
     * 初始化加载更多
     */
    private void initLoadMoreEnable() {
        if (pullRefreshView != null) {
            // E.g. count 25 with 20 rows loaded enables load-more; once 25 rows are loaded it is
            // disabled.
            pullRefreshView.setLoadMoreEnable(orderStateAdapter.getCount() < count);
        }
    }

    public void loadFirst() {
        // A call made while page 1 is already loading is ignored rather than queued.
        if (!isRefreshing) {
            isRefreshing = true;
            GetOrderListRequester getBuySellRequester = new GetOrderListRequester(new OnResultListener<ListData<OrderInfo>>() {
                @Override
                public void onResult(int code, String msg, ListData<OrderInfo> data) {
                    isRefreshing = false;
                    if (context != null) {
                        if (code == 1) {
                            count = data.count;
                            page = 1;
                            // Bumping the generation on every successful page-1 load makes any
                            // load-more sent before it discard its result.
                            loadGeneration++;
                            orderStateAdapter.setData(data.data);
                            orderStateAdapter.notifyDataSetChanged();
                            initLoadMoreEnable();
                            initEmptyView();
                        } else {
                            // On failure the old rows, page and count stay as they were, and only
                            // a toast is shown.
                            showToast(msg);
                        }
                        if (pullRefreshView != null) {
                            pullRefreshView.stopPullRefresh();
                        }
                    }
                }
            });
            getBuySellRequester.page = 1;
            getBuySellRequester.state = type;
            getBuySellRequester.doPostDelay();
        }
    }

    @Override
    public void onLoadMore(PullRefreshView pullRefreshView) {
        loadMore();
    }

    private void loadMore() {
        if (!isLoadingMore) {
            isLoadingMore = true;
            // Captured when the request is sent; if a page-1 reload succeeds before this result
            // arrives, the numbers differ and the page is not appended. E.g. sent at generation 3
            // for page 3, with a reload in between raising it to 4, the page is dropped and page
            // stays 1.
            final int generation = loadGeneration;
            GetOrderListRequester getBuySellRequester = new GetOrderListRequester(new OnResultListener<ListData<OrderInfo>>() {
                @Override
                public void onResult(int code, String msg, ListData<OrderInfo> data) {
                    isLoadingMore = false;
                    if (context != null) {
                        if (generation != loadGeneration) {
                            // The list was reloaded from page 1 meanwhile, so this page no longer fits.
                        } else if (code == 1) {
                            count = data.count;
                            page++;
                            orderStateAdapter.addData(data.data);
                            initLoadMoreEnable();
                        } else {
                            showToast(msg);
                        }
                        if (pullRefreshView != null) {
                            pullRefreshView.stopLoadMore();
                        }
                    }
                }
            });
            // Requests page + 1 and advances page only on success, so a failed load-more asks for
            // the same page again.
            getBuySellRequester.page = page + 1;
            getBuySellRequester.state = type;
            getBuySellRequester.doPost();
        }
    }
}
