/*
 * Shows the user's coupons in a pull-to-refresh list, first from a local cache and then from the
 * server. onCreate fills the adapter from the cache, wires pull-down to loadFirst and scroll-end
 * to loadMore, and starts a first load. loadFirst replaces the data, rewrites the cache and resets
 * page to 1; loadMore requests page + 1 and appends, so page names the last server page held. Both
 * keep further loading on only while fewer rows are held than the server's reported total.
 */
package com.talmetro.jujiayou.ui.me.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.CouponListInfo;
import com.talmetro.jujiayou.core.http.requester.me.GetCouponListRequester;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class CouponActivity extends BaseActivity {
    @FindViewById(R.id.coupon_listView)
    PullRefreshView lv;
    @FindViewById(R.id.empty_view)
    private ImageView emptyView;
    @MyApplication.Manager
    CacheManager cacheManager;
    private CouponListAdapter mAdapter;
    /**
     * Number of the last page loaded from the server; it stays 0 until the first successful
     * loadFirst.
     */
    private int page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        ViewInjecter.injectView(this);

        mAdapter=new CouponListAdapter(this);
        // Cached coupons under this key are shown at once, before any network reply; loadFirst
        // writes the same key, so the two strings must stay equal.
        mAdapter.setData(cacheManager.getList("key_coupen_list", CouponListInfo.DataBean.class));

        initEmptyView();
        lv.setAdapter(mAdapter);
        lv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshView refreshView) {
                loadMore();
            }
        });
        lv.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView refreshView) {
                loadFirst();
            }
        });
        // Shows the refresh indicator for the explicit loadFirst call below; stopPullRefresh in
        // that call's callback hides it.
        lv.startPullRefresh();
        loadFirst();
    }

    private void loadMore(){
        GetCouponListRequester requester=new GetCouponListRequester(new OnResultListener<CouponListInfo>() {
            @Override
            public void onResult(int flag, String msg, CouponListInfo array) {
                if (flag==1){
                    mAdapter.addData(array.getData());
                    page++;
                    // count arrives as a string and is parsed here, so a non-numeric value throws.
                    // For example, 20 rows held against a count of 35 keeps load-more on, while 35
                    // held turns it off.
                    lv.setLoadMoreEnable(mAdapter.getCount() < Integer.parseInt(array.getCount()));
                } else {
                    CouponActivity.this.showToast(msg);
                }
                lv.stopLoadMore();
            }
        });
        // With page at 1 after loadFirst, this asks for page 2; page is bumped only when that
        // reply succeeds, so after a failed request the next scroll asks for the same page again.
        requester.page= page + 1;
        requester.doPost();
    }
    private void loadFirst(){
        GetCouponListRequester getInvoiceRequester=new GetCouponListRequester(new OnResultListener<CouponListInfo>() {
            @Override
            public void onResult(int flag, String msg, CouponListInfo array) {
                if (flag==1){
                    cacheManager.putList("key_coupen_list", array.getData());
                    mAdapter.setData(array.getData());
                    page=1;
                    lv.setLoadMoreEnable(mAdapter.getCount()< Integer.parseInt(array.getCount()));
                    // Only loadFirst re-evaluates the empty image, because it is the only path
                    // that replaces the adapter's contents.
                    initEmptyView();
                } else {
                    CouponActivity.this.showToast(msg);
                }
                lv.stopPullRefresh();
            }
        });
        getInvoiceRequester.page=1;
        getInvoiceRequester.doPost();
    }
    private void initEmptyView(){
        if (mAdapter.getCount()==0){
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
