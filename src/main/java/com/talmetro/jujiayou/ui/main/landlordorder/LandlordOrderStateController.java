/*
 * Drives one landlord order list, filtered by the type string, and can outlive the PullRefreshView
 * it is shown in. The constructor loads page 1 and subscribes to the order manager, so any
 * order-list change reloads from page 1. A pull-down calls loadFirst and reaching the end calls
 * loadMore. attach hands the adapter to a view and restores the refresh or load-more state, and
 * detach stops the animations and drops the view. destroy unsubscribes and clears the context, so
 * late results are ignored. The isRefreshing and isLoadingMore flags allow one request of each
 * kind at a time, and loadGeneration discards a load-more page that arrives after a page-1 reload.
 */
package com.talmetro.jujiayou.ui.main.landlordorder;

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

/**
 * 订单列表控制器
 */
public class LandlordOrderStateController implements OnPullRefreshListener, OnLoadMoreListener {

    private Context context;
    private PullRefreshView pullRefreshView;
    private LandlordOrderStateAdapter LandlordOrderAdapter;

    private String type;

    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    /**
     * Advances whenever page 1 replaces the adapter's data, so older load-more results are dropped.
     */
    private int loadGeneration = 0;

    /**
     * The last page merged into the adapter. loadMore asks for page+1 and only advances this value
     * when that page is accepted.
     */
    private int page;
    /**
     * The total order count reported by the server, compared with the adapter's row count to
     * decide whether more pages exist.
     */
    private int count = 0;

    @MyApplication.Manager
    private LandlordOrderManager orderManager;

    public LandlordOrderStateController(Context context, String type){
        // Injection must come first, because the listener registration below uses orderManager.
        MyApplication.getInstance().injectManager(this);
        this.context = context;
        this.type = type;
        LandlordOrderAdapter = new LandlordOrderStateAdapter(context);
        loadFirst();
        orderManager.addOnLandlordOrderListChangeListener(onLandlordOrderListChangeListener);
    }

    public void destroy(){
        orderManager.removeOnLandlordOrderListChangeListener(onLandlordOrderListChangeListener);
        // Clearing the context makes pending request callbacks return early and stops toasts from
        // showing after destroy.
        context = null;
    }

    private OnLandlordOrderListChangeListener onLandlordOrderListChangeListener = new OnLandlordOrderListChangeListener() {
        @Override
        public void onLandlordOrderListChange() {
            loadFirst();
        }
    };

    private void showToast(String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    private View emptyView;

    /**
     * Shows the empty view only while the adapter holds no rows, and does nothing when no view is
     * attached.
     */
    private void initEmptyView(){
        if(emptyView!=null)
            emptyView.setVisibility(LandlordOrderAdapter.getCount()==0? View.VISIBLE:View.GONE);
    }


    /**
     * Can be called again after detach: the adapter still holds its loaded rows. The checks below
     * re-show a refresh that is still running, keep pull-refresh off while a load-more runs, or
     * otherwise set load-more from the counts.
     */
    public void attach(PullRefreshView pullRefreshView,View empty){
        this.pullRefreshView = pullRefreshView;
        this.emptyView = empty;

        pullRefreshView.setAdapter(LandlordOrderAdapter);
        pullRefreshView.setOnPullRefreshListener(this);
        pullRefreshView.setOnLoadMoreListener(this);

        initEmptyView();

        if (isRefreshing) {
            pullRefreshView.startPullRefresh(0);
        }else if(isLoadingMore){
            pullRefreshView.setPullRefreshEnable(false);
        }else {
            initLoadMoreEnable();
        }
    }

    /**
     * 停止刷新动画，并解除与列表视图的绑定
     */
    public void detach(){
        // The animations are stopped because their end callbacks will no longer reach this view.
        // The requests themselves keep running, and their results still land in the adapter.
        if(pullRefreshView!=null){
            if(isRefreshing){
                pullRefreshView.stopPullRefresh(0);
            }else if(isLoadingMore){
                pullRefreshView.stopLoadMore();
            }


            pullRefreshView = null;
            emptyView = null;

        }
    }

    @Override
    public void onPullDownRefresh(PullRefreshView view) {
        loadFirst();
    }

    /**
     * Load-more stays enabled while fewer rows are loaded than the server total. For example, 20
     * of 45 rows enables it and 45 of 45 disables it.
     */
    private void initLoadMoreEnable(){
        if(pullRefreshView!=null){
            pullRefreshView.setLoadMoreEnable(LandlordOrderAdapter.getCount()<count);
        }
    }

    // 第一次加载
    private void loadFirst(){
        // A refresh already in flight absorbs repeated triggers, such as a pull-down during a
        // reload started by the manager.
        if(isRefreshing) return;
        isRefreshing = true;
        GetOrderListRequester requester = new GetOrderListRequester(new OnResultListener<ListData<OrderInfo>>() {
            @Override
            public void onResult(int code, String msg, ListData<OrderInfo> listData) {
                // The flag is cleared before the context check so that the guard never stays set,
                // even when this result is ignored.
                isRefreshing = false;
                if(context==null)
                    return;
                if (code == 1) {
                    count = listData.count;
                    page = 1;
                    // Bumping the generation marks any load-more still in flight as stale, because
                    // its page number was counted against the old list.
                    loadGeneration++;
                    // setData replaces the rows, unlike loadMore's addData, and page is reset to 1
                    // to match.
                    LandlordOrderAdapter.setData(listData.data);
                    initLoadMoreEnable();
                    initEmptyView();
                } else {
                    // On failure the existing rows, page and count stay as they were, and only the
                    // message is shown.
                    showToast(msg);
                }

                if (pullRefreshView != null) {
                    pullRefreshView.stopPullRefresh();
                }
            }
        });
        requester.page = 1;
        requester.state = type;
        requester.doPostDelay();
    }

    @Override
    public void onLoadMore(PullRefreshView view) {
        loadMore();
    }

    // 加载更多
    private void loadMore(){
        if(isLoadingMore) return;
        isLoadingMore = true;
        // The generation is captured when the request is made and compared again in the callback.
        final int generation = loadGeneration;
        GetOrderListRequester requester = new GetOrderListRequester(new OnResultListener<ListData<OrderInfo>>() {
            @Override
            public void onResult(int code, String msg, ListData<OrderInfo> listData) {
                isLoadingMore = false;
                if(context==null)
                    return;
                // For example, page 2 is requested, then a reload replaces the list with a new
                // page 1. When page 2 arrives the generation differs, so it is dropped instead of
                // being appended after the new first page, though the animation below is still
                // stopped.
                if (generation != loadGeneration) {
                    // The list was reloaded from page 1 meanwhile, so this page no longer fits.
                } else if (code == 1) {
                    count = listData.count;
                    page +=1;
                    LandlordOrderAdapter.addData(listData.data);
                    initLoadMoreEnable();
                } else {
                    showToast(msg);
                }

                if (pullRefreshView != null) {
                    pullRefreshView.stopLoadMore();
                }
            }
        });
        // Requests the page after the last merged one; page itself moves only when the result is
        // accepted.
        requester.page = page+1;
        requester.state = type;
        requester.doPost();
    }
}
