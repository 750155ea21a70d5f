/*
 * Lists travel news pages from GetNewsRequester and opens the tapped item's page in a web view.
 * initRefreshLayout triggers loadFirst right away. Pulling down reloads page one and replaces the
 * adapter's data, while load-more appends page currentPage + 1. After each successful response,
 * the adapter's item count is compared with the server's total to set both the list's load-more
 * switch and the adapter's no-more footer flag. emptyIv appears only when a first-page load
 * succeeds with no items.
 */
package com.talmetro.jujiayou.ui.journey;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.NewsInfo;
import com.talmetro.jujiayou.core.http.requester.news.GetNewsRequester;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class JourneyNewsActivity extends BaseActivity{

    @FindViewById(R.id.activity_journey_news_list)
    private PullRefreshView listView;
    @FindViewById(R.id.activity_journey_news_empty)
    private ImageView emptyIv;
    private JourneyNewsListAdapter adapter;
    /**
     * Stays 0 until a first load succeeds; before that, a load-more would request page 1.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_news);
        ViewInjecter.inject(this);

        initAdapter();
        initRefreshLayout();
    }

    private void initAdapter() {
        adapter = new JourneyNewsListAdapter(this);
        listView.setAdapter(adapter);
        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<NewsInfo>() {
            @Override
            public void onAdapterItemClick(int position, NewsInfo newsInfo) {
                // The item URL is lowercased and appended to Config.baseUrl; the same string is
                // logged and then opened with a fixed title.
                logger.e("url :%s", Config.baseUrl + newsInfo.getUrl().toLowerCase());
                startWebViewActivity(Config.baseUrl + newsInfo.getUrl().toLowerCase(), "旅游资讯");
            }
        });
    }

    private void initRefreshLayout() {
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshView pullRefreshView) {
                loadMore();
            }
        });
        listView.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView pullRefreshView) {
                loadFirst();
            }
        });

        listView.startPullRefresh();
        loadFirst();
    }

    private void loadFirst() {
        GetNewsRequester requester = new GetNewsRequester(new OnResultListener<ListData<NewsInfo>>() {
            @Override
            public void onResult(int result, String msg, ListData<NewsInfo> newsInfoListData) {
                if (result == 1) {
                    adapter.setData(newsInfoListData.data);
                    // The footer flag and the load-more switch come from the same comparison: with
                    // a total of 12 and 12 items shown, the footer is flagged and load-more is
                    // turned off.
                    adapter.setIsNoMore(adapter.getCount() >= newsInfoListData.count);
                    listView.setLoadMoreEnable(adapter.getCount() < newsInfoListData.count);
                    currentPage = 1;
                    // Called only on the success path, so a failed first load leaves the empty
                    // image as it was and just shows the toast.
                    initEmptyView();
                } else {
                    showToast(msg);
                }
                listView.stopPullRefresh();
            }
        });
        requester.page = 1;
        requester.doPost(500);
    }

    /**
     * 无数据时显示空白图片
     */
    private void initEmptyView() {
        if (adapter.getCount() == 0) {
            emptyIv.setVisibility(View.VISIBLE);
        } else {
            emptyIv.setVisibility(View.GONE);
        }
    }

    private void loadMore() {
        GetNewsRequester requester = new GetNewsRequester(new OnResultListener<ListData<NewsInfo>>() {
            @Override
            public void onResult(int result, String msg, ListData<NewsInfo> newsInfoListData) {
                if (result == 1) {
                    adapter.addData(newsInfoListData.data);
                    adapter.setIsNoMore(adapter.getCount() >= newsInfoListData.count);
                    listView.setLoadMoreEnable(!(adapter.getCount() >= newsInfoListData.count));
                    // The page counter moves only after a successful append, so a failed request
                    // is retried for the same page.
                    ++currentPage;
                } else {
                    showToast(msg);
                }
                listView.stopLoadMore();
            }
        });
        // For example, after the first load currentPage is 1, so this asks for page 2.
        requester.page = currentPage + 1;
        requester.doPost();
    }

}
