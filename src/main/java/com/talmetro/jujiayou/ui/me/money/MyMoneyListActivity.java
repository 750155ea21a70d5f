/*
 * Lists wallet records for one of two lists, pending review or withdrawable, chosen by the
 * "method" extra. Loading runs as a chain: loadData fetches the wallet and frozen totals, and only
 * when that succeeds does loadFirst request page 1. Pull-to-refresh calls loadFirst directly, and
 * scrolling to the end calls loadMore for the page after the last loaded one. The page field, the
 * adapter's item count and the server's total count together decide whether more pages can be
 * loaded. Tapping a row opens the detail screen for that record's id.
 */
package com.talmetro.jujiayou.ui.me.money;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.CapitalInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.requester.money.GetCapitalListRequester;
import com.talmetro.jujiayou.core.http.requester.money.GetCapitalRequester;
import com.talmetro.jujiayou.view.MyActionBar;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的余额详情，审核中，可提现
 */

public class MyMoneyListActivity extends BaseActivity {
    /**
     * Filled from the summary request in loadData together with frozen; neither is read anywhere
     * else in this class.
     */
    private float wallet;
    private float frozen;
    private String method;
    /**
     * Last page loaded successfully. loadFirst resets it to 1, and it is only incremented after a
     * loadMore succeeds, so a failed load does not skip a page.
     */
    private int page;

    @FindViewById(R.id.actionBar)
    private MyActionBar actionBar;
    @FindViewById(R.id.listView)
    private PullRefreshView listView;
    @FindViewById(R.id.empty_view)
    private View emptyView;


    private MyMoneyAdapter myMoneyAdapter;

    /**
     * 我的钱包中的审核中、可提现列表
     *
     * @param method  getCapitalListWait 审核中
     *                getCapitalListPass 可提现
     */
    public static void startActivity(Activity activity, String method) {
        Intent intent = new Intent(activity, MyMoneyListActivity.class);
        intent.putExtra("method", method);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money_list);
        ViewInjecter.inject(this);

        // Any value other than the two known method names closes the screen before the list is set
        // up. A missing extra leaves method null, and the equals call would then throw.
        method = getIntent().getStringExtra("method");
        if (method.equals("getCapitalListWait")) {
            actionBar.setTitle("审核中详情");
        } else if (method.equals("getCapitalListPass")) {
            actionBar.setTitle("可提现详情");
        } else {
            finish();
            return;
        }

        // initListView must run before loadData, because the request callbacks use myMoneyAdapter.
        initListView();
        loadData();

    }

    private void loadData() {
        // The refresh indicator started here is stopped in loadFirst's callback. If the summary
        // request fails, the screen finishes instead.
        listView.startPullRefresh();
        GetCapitalRequester getCapitalRequester = new GetCapitalRequester(new OnResultListener<JSONObject>() {
            @Override
            public void onResult(int resultCode, String msg, JSONObject data) {
                if (resultCode == 1) {
                    try {
                        // If either key is missing or not numeric, a JSONException is thrown and
                        // the screen closes without loading the list.
                        wallet = (float) data.getDouble("wallet");
                        frozen = (float) data.getDouble("frozen");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                        return;
                    }
                    loadFirst();
                } else {
                    showToast(msg);
                    finish();
                }

            }
        });
        getCapitalRequester.doPost();
    }

    private void loadFirst() {
        GetCapitalListRequester getCapitalListRequester = new GetCapitalListRequester(new OnResultListener<ListData<CapitalInfo>>() {
            @Override
            public void onResult(int resultCode, String msg, ListData<CapitalInfo> listData) {
                if (resultCode == 1) {
                    page = 1;
                    // setData replaces the adapter's contents, so a pull-to-refresh does not
                    // duplicate rows already shown.
                    myMoneyAdapter.setData(listData.data);
                    // Load-more stays enabled while fewer items are shown than the server's total.
                    // For example, 10 of 25 keeps it on, and 25 of 25 turns it off.
                    listView.setLoadMoreEnable(myMoneyAdapter.getCount() < listData.count);
                    if (myMoneyAdapter.getCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                } else {
                    showToast(msg);
                    // A failure on the first page closes the screen, while a failure in loadMore
                    // only shows the message and keeps the rows already loaded.
                    finish();
                }
                // Runs on success and failure alike, ending both the initial refresh started in
                // loadData and any user pull.
                listView.stopPullRefresh();

            }
        });
        getCapitalListRequester.page = 1;
        getCapitalListRequester.method = method;
        getCapitalListRequester.doPostDelay();
    }

    private void loadMore() {
        GetCapitalListRequester getCapitalListRequester = new GetCapitalListRequester(new OnResultListener<ListData<CapitalInfo>>() {
            @Override
            public void onResult(int resultCode, String msg, ListData<CapitalInfo> listData) {
                if (resultCode == 1) {
                    myMoneyAdapter.addData(listData.data);
                    page++;
                    listView.setLoadMoreEnable(myMoneyAdapter.getCount() < listData.count);
                } else {
                    showToast(msg);
                }
                listView.stopLoadMore();

            }
        });
        // Asks for the page after the last one loaded. After pages 1 and 2, this requests page 3.
        getCapitalListRequester.page = page + 1;
        getCapitalListRequester.method = method;
        getCapitalListRequester.doPostDelay();
    }

    private void initListView() {
        listView.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView view) {
                loadFirst();
            }
        });
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshView view) {
                loadMore();
            }
        });
        myMoneyAdapter = new MyMoneyAdapter(this);
        // The adapter receives the same method name that the list requests use.
        myMoneyAdapter.setMethod(method);
        listView.setAdapter(myMoneyAdapter);
        myMoneyAdapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<CapitalInfo>() {
            @Override
            public void onAdapterItemClick(int position, CapitalInfo item) {
                MyMoneyDetailActivity.startActivity(getActivity(), item.getId());
            }
        });
    }

}
