/*
 * Lists system notices with pull-to-refresh, paging and an edit mode, and keeps the list cached
 * under "key_system_notice". setAdapter shows the cached notices, wires gestures and callbacks,
 * and starts the refresh indicator; loadFirst then replaces both the data and the cache. Deleting
 * a notice or marking it read rewrites the cache from the adapter's current data. Tapping a notice
 * opens its URL in a web view and marks it read locally before telling the server.
 */
package com.talmetro.jujiayou.ui.me;

import android.os.Bundle;
import android.view.View;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.SysNotice;
import com.talmetro.jujiayou.core.http.requester.me.GetNoticeListRequester;
import com.talmetro.jujiayou.core.http.requester.me.SetNoticeReadRequester;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.talmetro.jujiayou.view.MyActionBar;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * 通知列表
 */
public class SystemNoticeActivity extends BaseActivity {

    @FindViewById(R.id.activity_system_notice_list)
    private PullRefreshView noticeList;

    @MyApplication.Manager
    CacheManager cacheManager;

    @FindViewById(R.id.empty_view)
    private View emptyView;

    private SystemNoticeListAdapter adapter;

    @FindViewById(R.id.actionBar)
    private MyActionBar actionBar;

    /**
     * Last page loaded. loadFirst resets it to 1, and loadMore asks for page + 1.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_notice);

        ViewInjecter.inject(this);

        // setAdapter must run after injection, since it touches emptyView, noticeList and
        // cacheManager.
        setAdapter();

        loadFirst();
    }

    /**
     * Toggles the adapter's edit mode and swaps the action-bar text to name the next action.
     */
    public void onEditClick(View view) {
        if (adapter.isEditMode()) {

            adapter.setIsEditMode(false);
            actionBar.setRightText("修改");
        } else {

            adapter.setIsEditMode(true);
            actionBar.setRightText("完成");
        }

    }

    /**
     * The requester's page is left at its own default here, unlike in loadMore, which sets it
     * explicitly.
     */
    private void loadFirst() {
        GetNoticeListRequester getNoticeListRequester = new GetNoticeListRequester(new OnResultListener<ListData<SysNotice>>() {
            @Override
            public void onResult(int result, String msg, ListData<SysNotice> sysNotices) {
                if (result == 1) {
                    page = 1;
                    adapter.setData(sysNotices.data);
                    cacheManager.putList("key_system_notice", sysNotices.data);
                    emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    // Load-more stays on while fewer notices are shown than the total: 10 shown of
                    // count 12 keeps it on.
                    noticeList.setLoadMoreEnable(adapter.getCount() < sysNotices.count);
                } else {
                    showToast(msg);
                    // The screen closes only when there is nothing to show, i.e. the cache was
                    // empty too; with cached notices the old list stays visible.
                    if (adapter.getCount() == 0) {
                        finish();
                    }
                }
                noticeList.stopPullRefresh();
            }
        });
        getNoticeListRequester.doPost(600);
    }

    private void setAdapter() {
        adapter = new SystemNoticeListAdapter(this);
        adapter.setData(cacheManager.getList("key_system_notice", SysNotice.class));
        // Deletion removes the row by position and rewrites the cache from what remains.
        adapter.onDeleteNoticeListener = new SystemNoticeListAdapter.OnDeleteNoticeListener() {
            @Override
            public void onDeleteNotice(int position, SysNotice sysNotice) {
                adapter.remove(position);
                cacheManager.putList("key_system_notice", adapter.getData());
            }
        };
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<SysNotice>() {
            @Override
            public void onAdapterItemClick(int position, SysNotice sysNotice) {
                startWebViewActivity(Config.baseUrl + sysNotice.getUrl(), sysNotice.getTitle());
                // The page opens first, then the notice is marked read.
                setRead(sysNotice);
            }
        });
        noticeList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshView view) {
                loadMore();
            }
        });
        noticeList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView view) {
                loadFirst();
            }
        });

        noticeList.setAdapter(adapter);

        noticeList.startPullRefresh();

    }

    private void loadMore() {
        GetNoticeListRequester getNoticeListRequester = new GetNoticeListRequester(new OnResultListener<ListData<SysNotice>>() {
            @Override
            public void onResult(int result, String msg, ListData<SysNotice> sysNotices) {
                if (result == 1) {
                    // page advances only on success, so a failed request asks for the same page
                    // next time.
                    page++;
                    adapter.addData(sysNotices.data);
                    noticeList.setLoadMoreEnable(adapter.getCount() < sysNotices.count);
                } else {
                    showToast(msg);
                }
                noticeList.stopLoadMore();
            }
        });
        getNoticeListRequester.page = page + 1;
        getNoticeListRequester.doPost();
    }

    /**
     * Marks the notice read locally and saves that to the cache before the server call. The call's
     * result is ignored, so the notice shows as read even if the request fails.
     */
    private void setRead(SysNotice sysNotice) {
        sysNotice.setIsRead("1");
        cacheManager.putList("key_system_notice", adapter.getData());
        adapter.notifyDataSetChanged();
        SetNoticeReadRequester setNoticeReadRequester = new SetNoticeReadRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(int result, String msg, Void aVoid) {

            }
        });
        setNoticeReadRequester.id = sysNotice.getId();
        setNoticeReadRequester.doPost();
    }
}
