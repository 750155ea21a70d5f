/*
 * Shows a paged, pull-to-refresh list of order comment entries from GetCommentOrderListRequester.
 * It first shows whatever list is cached under "key_comment_list", so rows can appear before the
 * network answers. loadFirst replaces the adapter data, writes it back to the cache, resets page
 * to 1 and updates the empty view. loadMore appends the next page and advances page only on
 * success. A TenantOrderManager listener is added in onCreate and removed in onDestroy; it marks a
 * row as commented when that order is commented elsewhere.
 */
package com.talmetro.jujiayou.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.OrderComment;
import com.talmetro.jujiayou.core.http.requester.me.GetCommentOrderListRequester;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.talmetro.jujiayou.core.manager.order.OnOrderStateChangeListener;
import com.talmetro.jujiayou.core.manager.order.TenantOrderManager;
import com.talmetro.jujiayou.ui.house.HouseDetailActivity;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.List;

public class CommentManagerActivity extends BaseActivity {
    @FindViewById(R.id.activity_comment_manager_list)
    private PullRefreshView commentList;

    @FindViewById(R.id.empty_view)
    private View emptyView;

    private CommentMgrListEeAdapter commentMgrListAdapter;
    /**
     * The last page that loaded successfully; loadMore asks for page + 1 and raises page only when
     * that request succeeds, so a failed request asks for the same page again.
     */
    private int page;
    @MyApplication.Manager
    private TenantOrderManager tenantOrderManager;
    @MyApplication.Manager
    CacheManager cacheManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_mgr);
        ViewInjecter.inject(this);

        commentMgrListAdapter = new CommentMgrListEeAdapter(this);
        // The cache holds only what loadFirst last stored, which is the first page; rows appended
        // by loadMore are never cached.
        List<OrderComment.DataBean> commentList = cacheManager.getList("key_comment_list", OrderComment.DataBean.class);
        commentMgrListAdapter.setData(commentList);

        // Checked now against the cached rows, so the empty view matches the cache before any
        // request returns.
        initEmptyView();

        commentMgrListAdapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<OrderComment.DataBean>() {
            @Override
            public void onAdapterItemClick(int position, OrderComment.DataBean orderInfo) {
                Intent intent = new Intent(getActivity(), HouseDetailActivity.class);
                // The house id comes as a string on the row and is parsed, because the detail
                // screen gets its id as an int extra.
                intent.putExtra("com.talmetro.jujiayou.ui.house.HouseDetailActivity.extra_data_id", Integer.parseInt(orderInfo.getHouse_id()));
                startActivity(intent);
            }
        });

        this.commentList.setAdapter(commentMgrListAdapter);
        this.commentList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshView pullRefreshView) {
                loadMore();
            }
        });
        this.commentList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView pullRefreshView) {
                loadFirst();
            }
        });
        // The refresh indicator is started here; the loadFirst callback stops it whether the
        // request succeeds or fails.
        this.commentList.startPullRefresh();

        loadFirst();

        // Paired with the removal in onDestroy, so the manager holds this listener only while the
        // activity exists.
        tenantOrderManager.addOnOrderChangeListener(onOrderStateChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tenantOrderManager.removeOnOrderChangeListener(onOrderStateChangeListener);
    }

    private void loadFirst() {
        GetCommentOrderListRequester getCommentOrderListRequester = new GetCommentOrderListRequester
                (new OnResultListener<ListData<OrderComment.DataBean>>() {
                    @Override
                    public void onResult(int result, String msg, ListData<OrderComment.DataBean> dataList) {
                        if (result == 1) {
                            cacheManager.putList("key_comment_list", dataList.data);
                            logger.e("log+++%s",dataList.toString());
                            // setData replaces rows rather than appending, so a pull-down refresh
                            // drops every page loaded by loadMore.
                            commentMgrListAdapter.setData(dataList.data);
                            page = 1;
                            // Loading more stays enabled only while the adapter has fewer rows
                            // than the server's total; for example, with count 45, 20 rows keeps
                            // it on and 45 rows turns it off.
                            commentList.setLoadMoreEnable(commentMgrListAdapter.getCount() >= dataList.count ? false : true);
                            initEmptyView();
                        } else {
                            showToast(msg);
                        }
                        // Runs on both branches so the indicator never stays spinning after a
                        // failure.
                        commentList.stopPullRefresh();
                    }
                });
        getCommentOrderListRequester.page = 1;
        getCommentOrderListRequester.doPostDelay();
    }

    private void initEmptyView() {
        if (commentMgrListAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Only onComment is overridden; the other order callbacks keep the defaults of
     * SimpleOnOrderStateChangeListener.
     */
    private OnOrderStateChangeListener onOrderStateChangeListener = new OnOrderStateChangeListener.SimpleOnOrderStateChangeListener() {
        @Override
        public void onComment(String orderId) {
            commentMgrListAdapter.onCommentOrderInfo(orderId);
        }
    };

    private void loadMore() {
        GetCommentOrderListRequester getCommentOrderListRequester = new GetCommentOrderListRequester
                (new OnResultListener<ListData<OrderComment.DataBean>>() {
                    @Override
                    public void onResult(int result, String msg, ListData<OrderComment.DataBean> dataList) {
                        if (result == 1) {
                            commentMgrListAdapter.addData(dataList.data);
                            page += 1;
                            // Uses the same rule as loadFirst: when the appended rows reach
                            // dataList.count, load-more is switched off.
                            commentList.setLoadMoreEnable(commentMgrListAdapter.getCount() >= dataList.count ? false : true);
                        } else {
                            showToast(msg);
                        }
                        // Ends the load-more state on success and on failure alike.
                        commentList.stopLoadMore();
                    }
                });
        getCommentOrderListRequester.page = page + 1;
        getCommentOrderListRequester.doPost();
    }
}
