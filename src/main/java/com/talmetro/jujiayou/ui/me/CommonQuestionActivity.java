/*
 * Shows the FAQ list, first from the copy cached under "key_common_question" and then from a fresh
 * GetFaqListRequester result. On success, loadFirstPage replaces both the cache and the adapter
 * data. On failure it shows the message and closes the screen. Pull-down refresh calls the same
 * method again; there is no paging.
 */
package com.talmetro.jujiayou.ui.me;

import android.os.Bundle;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.CommonQuestionInfo;
import com.talmetro.jujiayou.core.http.requester.me.GetFaqListRequester;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.List;

public class CommonQuestionActivity extends BaseActivity {
    @MyApplication.Manager
    CacheManager cacheManager;

    private CommonQuestionAdapter commonQuestionAdapter;

    @FindViewById(R.id.listView)
    private PullRefreshView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_question);
        ViewInjecter.inject(this);

        commonQuestionAdapter = new CommonQuestionAdapter(this);
        // The cached list from the last successful load fills the screen right away, before the
        // request returns.
        List<CommonQuestionInfo> commonQuestionList = cacheManager.getList("key_common_question", CommonQuestionInfo.class);
        commonQuestionAdapter.setData(commonQuestionList);

        listView.setAdapter(commonQuestionAdapter);
        listView.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView pullRefreshView) {
                loadFirstPage();
            }
        });

        loadFirstPage();
        // The indicator is started after the request is queued; the result callback stops it in
        // every case.
        listView.startPullRefresh();
    }

    private void loadFirstPage() {
        GetFaqListRequester getFaqListRequester = new GetFaqListRequester(new OnResultListener<List<CommonQuestionInfo>>() {
            @Override
            public void onResult(int result, String msg, List<CommonQuestionInfo> commonQuestionInfos) {
                if (1 == result) {
                    cacheManager.putList("key_common_question", commonQuestionInfos);
                    commonQuestionAdapter.setData(commonQuestionInfos);
                } else {
                    showToast(msg);
                    // The screen closes on any failed load, including a failed refresh while
                    // cached questions are on screen.
                    finish();
                }
                // Still called after finish() on the failure branch, so the indicator is stopped
                // before the activity goes away.
                listView.stopPullRefresh();
            }
        });

        getFaqListRequester.doPostDelay();
    }
}
