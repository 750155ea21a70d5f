/*
 * Shows the tenant's orders under two tabs, "ongoing" and "over". Each tab has its own
 * OrderStateController, and both share one PullRefreshView and one empty-state image. onCreate
 * builds the controllers and registers their adapters, plus orderAdapter, with TenantOrderManager,
 * and onDestroy removes the same instances. onCreateView must run after onCreate, because
 * initRefreshLayout needs both controllers and the injected views. Login re-reads the cached list
 * and reloads the current tab, and logout clears all three adapters. Adding or deleting an order
 * clears both tab adapters and reloads the first page of each.
 */
package com.talmetro.jujiayou.ui.main.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseFragment;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;
import com.talmetro.jujiayou.core.http.requester.order.GetOrderListRequester;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.talmetro.jujiayou.core.manager.order.OnAddAndDelOrderListener;
import com.talmetro.jujiayou.core.manager.order.TenantOrderManager;
import com.talmetro.jujiayou.core.manager.user.OnUserStateChangeListener;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;

public class OrderFragment extends BaseFragment {
    @MyApplication.Manager
    CacheManager cacheManager;
    @MyApplication.Manager
    private UserManager userManager;
    @MyApplication.Manager
    TenantOrderManager tenantOrderManager;
    @FindViewById(R.id.order_listView)
    private PullRefreshView listView;
    @FindViewById(R.id.empty_view)
    private ImageView emptyView;
    /**
     * 当前页
     */
    private int currentPage;
    /**
     * Filled from the "key_order_list" cache and kept up to date as an order-change listener. It
     * is separate from the two controllers' adapters.
     */
    private OrderStateAdapter orderAdapter;
    /**
     * Holds the view id of the selected tab, not a position. It starts at 0, which matches neither
     * tab, until onCreate sets it to the ongoing tab.
     */
    private int currentTabId = 0;
    private OrderStateController ongoingStateController;
    private OrderStateController overStateController;
    @FindViewById(R.id.order_ongoing)
    private TextView onGoingTab;
    @FindViewById(R.id.order_over)
    private TextView overTab;

    /**
     * Clicking the tab that is already selected does nothing. Otherwise the old controller is
     * detached before the new one is attached, so the shared list and empty view are bound to one
     * controller at a time. Unlike initRefreshLayout, this method does not call loadFirst.
     */
    @OnClick({R.id.order_ongoing, R.id.order_over})
    public void onTabClick(TextView view) {
        if (currentTabId != view.getId()) {
            if (view.getId() == R.id.order_ongoing) {
                onGoingTab.setTextColor(getActivity().getResources().getColor(R.color.color_50BACC));
                overTab.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                overStateController.detach();
                ongoingStateController.attach(listView, emptyView);
            } else {
                onGoingTab.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                overTab.setTextColor(getActivity().getResources().getColor(R.color.color_50BACC));
                ongoingStateController.detach();
                overStateController.attach(listView, emptyView);
            }
            currentTabId = view.getId();
        }
    }

    private void initEmptyView() {
        if (emptyView != null) {
            if (orderAdapter.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderAdapter = new OrderStateAdapter(getActivity());
        tenantOrderManager.addOnOrderChangeListener(orderAdapter);
        tenantOrderManager.addOnNewOrderListener(onAddAndDelOrderListener);
        userManager.addOnUserStateChangeListener(onUserStateChangeListener);
        // Seeds the list with the last cached orders for "key_order_list" before any network
        // result comes in.
        orderAdapter.setData(cacheManager.getList("key_order_list", OrderInfo.class));
        // Set here, before onCreateView, so that the first initRefreshLayout attaches the ongoing
        // tab.
        currentTabId = R.id.order_ongoing;
        ongoingStateController = new OrderStateController(getActivity(),"ongoing");
        overStateController = new OrderStateController(getActivity(),"over");
        // Each tab's adapter is registered on its own, so order changes reach both tabs whichever
        // one is attached.
        tenantOrderManager.addOnOrderChangeListener(ongoingStateController.getAdagpter());
        tenantOrderManager.addOnOrderChangeListener(overStateController.getAdagpter());
    }

    @Override
    public void onDestroy() {
        // Removes exactly the listeners that onCreate added, using the same instances, so the
        // managers hold no references to this fragment afterwards.
        tenantOrderManager.removeOnOrderChangeListener(orderAdapter);
        tenantOrderManager.removeOnOrderChangeListener(ongoingStateController.getAdagpter());
        tenantOrderManager.removeOnOrderChangeListener(overStateController.getAdagpter());
        tenantOrderManager.removeOnNewOrderListener(onAddAndDelOrderListener);
        userManager.removeOnUserStateChangeListener(onUserStateChangeListener);
        super.onDestroy();
    }

    private OnUserStateChangeListener onUserStateChangeListener = new OnUserStateChangeListener() {
        @Override
        public void onUserLogin() {
            // Reloads the cache under the new login, then re-attaches the selected tab and loads
            // its first page.
            orderAdapter.setData(cacheManager.getList("key_order_list", OrderInfo.class));
            initRefreshLayout();
        }

        @Override
        public void onUserLogout() {
            // Empties the lists so no orders from the previous user stay visible.
            orderAdapter.setData(new ArrayList<OrderInfo>());
            ongoingStateController.getAdagpter().clear();
            overStateController.getAdagpter().clear();
        }
    };

    private OnAddAndDelOrderListener onAddAndDelOrderListener = new OnAddAndDelOrderListener() {
        @Override
        public void onNewOrder(String orderId) {
            // Skipped while the view does not exist yet or a pull refresh is running. Clearing
            // both adapters before loadFirst makes each tab rebuild from page one and not add to
            // old rows.
            if (listView != null && !listView.isRefreshing()) {
                ongoingStateController.getAdagpter().clear();
                overStateController.getAdagpter().clear();
                ongoingStateController.loadFirst();
                overStateController.loadFirst();
            }
        }

        @Override
        public void onDelOrder(String orderId) {
            // Unlike onNewOrder, this path has no view or refresh check and always reloads both
            // tabs.
            ongoingStateController.getAdagpter().clear();
            overStateController.getAdagpter().clear();
            ongoingStateController.loadFirst();
            overStateController.loadFirst();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        // Views must be injected before initRefreshLayout, which uses the tab views, listView and
        // emptyView.
        ViewInjecter.inject(this, view);
        initRefreshLayout();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadMore() {
        GetOrderListRequester getOrderListRequester = new GetOrderListRequester(new OnResultListener<ListData<OrderInfo>>() {
            @Override
            public void onResult(int result, String msg, ListData<OrderInfo> orderInfos) {
                logger.d("订单，更多 result = %d, data = %s", result, orderInfos);
                if (result == 1) {
                    currentPage++;
                    orderAdapter.addData(orderInfos.data);
                    listView.setLoadMoreEnable(orderAdapter.getCount() < orderInfos.count);
                    orderAdapter.isShowNoMore = orderAdapter.getCount() < orderInfos.count ? false : true;
                    tenantOrderManager.getOrderStateListener().checkOrderState(orderInfos.data);
                } else {
                    showToast(msg);
                }
                listView.stopLoadMore();
            }
        });
        getOrderListRequester.page = currentPage + 1;
        getOrderListRequester.doPost(500);
    }

    private void loadFirst() {
        GetOrderListRequester getOrderListRequester = new GetOrderListRequester(new OnResultListener<ListData<OrderInfo>>() {
            @Override
            public void onResult(int result, String msg, ListData<OrderInfo> orderInfos) {
                logger.d("订单，首页 result = %d, data = %s", result, orderInfos);
                if (result == 1) {
                    currentPage = 1;
                    cacheManager.putList("key_order_list", orderInfos.data);
                    orderAdapter.setData(orderInfos.data);
                    listView.setLoadMoreEnable(orderAdapter.getCount() < orderInfos.count);
                    orderAdapter.isShowNoMore = orderAdapter.getCount() < orderInfos.count ? false : true;
                    initEmptyView();
                    tenantOrderManager.getOrderStateListener().checkOrderState(orderInfos.data);
                } else {
                    showToast(msg);
                }
                listView.stopPullRefresh();
            }
        });
        getOrderListRequester.page = 1;
        getOrderListRequester.state="ongoing";
        getOrderListRequester.doPost(500);
    }

    /**
     * Applies the same highlight as onTabClick. The selected tab gets color_50BACC and the other
     * gets color_333333. It then attaches and loads the first page of only the selected tab's
     * controller.
     */
    private void initRefreshLayout() {
        if (currentTabId == R.id.order_ongoing) {
            onGoingTab.setTextColor(getActivity().getResources().getColor(R.color.color_50BACC));
            overTab.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            ongoingStateController.attach(listView, emptyView);
            ongoingStateController.loadFirst();
        } else {
            onGoingTab.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            overTab.setTextColor(getActivity().getResources().getColor(R.color.color_50BACC));
            overStateController.attach(listView, emptyView);
            overStateController.loadFirst();
        }
    }
}
