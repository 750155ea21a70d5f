/*
 * Account balance screen: a list header shows the total, frozen and usable amounts, with a paged
 * list of capital records below it. loadData fetches the capital figures and then chains loadFirst
 * with the same progress dialog, which loadFirst closes; a failure in either step closes the
 * screen. Scrolling to the end calls loadMore for the next page. The cash button opens
 * CashActivity for a result, and a RESULT_OK reply reruns loadData, so both the figures and the
 * list refresh.
 */
package com.talmetro.jujiayou.ui.me.money;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.CapitalInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.requester.money.GetCapitalListRequester;
import com.talmetro.jujiayou.core.http.requester.money.GetCapitalRequester;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMoneyActivity extends BaseActivity {
    /**
     * Request code for CashActivity; onActivityResult handles this code and passes any other code
     * to the superclass.
     */
    public static final int REQUEST_CODE_CASH=13;

    @FindViewById(R.id.listView)
    private PullRefreshView listView;
    /**
     * These four header views are not injected; initListView looks them up in the inflated header,
     * and they stay null until it runs.
     */
    private TextView allMoneyView;
    private TextView cantMoveMoneyView;
    private TextView canUserMoneyView;
    private TextView detailView;

    private MyMoneyAdapter myMoneyAdapter;

    private float frozen;
    private float wallet;
    /**
     * Last page loaded; loadFirst sets it to 1, and only a successful loadMore advances it.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money);
        ViewInjecter.inject(this);
        // The list becomes visible only in the success branch of loadFirst, since a failure there
        // finishes the activity instead.
        listView.setVisibility(View.INVISIBLE);
        // Must run before loadData, because loadData's callbacks write to the header views that
        // initListView creates.
        initListView();
        loadData();
    }

    private void loadData() {
        final Dialog dialog=createProgressDialog("正在获取资金信息，请稍候...");
        GetCapitalRequester getCapitalRequester=new GetCapitalRequester(new OnResultListener<JSONObject>() {
            @Override
            public void onResult(int code, String msg, JSONObject jsonObject) {
                if (code==1){
                    try {
                       wallet= (float) jsonObject.getDouble("wallet");
                       frozen=(float)jsonObject.getDouble("frozen");
                       // %.02f renders a value such as 8.5 as "8.50".
                       allMoneyView.setText(String.format("%.02f",wallet));
                       cantMoveMoneyView.setText(String.format("%.02f",frozen));
                       canUserMoneyView.setText(String.format("%.02f",wallet));
                    } catch (JSONException e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        finish();
                        // Returns so that loadFirst is not called once the screen is closing.
                        return;
                    }

                    // The dialog is handed on and loadFirst dismisses it, so it spans both
                    // requests.
                    loadFirst(dialog);
                }else {
                    dialog.dismiss();
                    showToast(msg);
                    finish();
                }
            }
        });
        getCapitalRequester.doPost();
    }

    private void loadFirst(final Dialog dialog) {
        GetCapitalListRequester getCapitalListRequester=new GetCapitalListRequester(new OnResultListener<ListData<CapitalInfo>>() {
            @Override
            public void onResult(int code, String msg, ListData<CapitalInfo> capitalInfoListData) {
                // The only caller, loadData, passes a dialog; the check also lets loadFirst run
                // without one.
                if (dialog!=null){
                    dialog.dismiss();
                }
                if (code==1){
                    page=1;
                    listView.setVisibility(View.VISIBLE);
                    myMoneyAdapter.setData(capitalInfoListData.data);
                    // With 20 records of a count of 45, load-more stays on; at 45 of 45 it turns
                    // off.
                    listView.setLoadMoreEnable(myMoneyAdapter.getCount()< capitalInfoListData.count);

                    // The detail button is shown only when there is at least one record.
                    if (myMoneyAdapter.getCount()==0){
                        detailView.setVisibility(View.GONE);
                    }else {
                        detailView.setVisibility(View.VISIBLE);
                    }
                }else {
                    showToast(msg);
                    finish();
                }
            }
        });
        getCapitalListRequester.page=1;
        getCapitalListRequester.doPostDelay();
    }

    private void loadMore() {
        GetCapitalListRequester getCapitalListRequester=new GetCapitalListRequester(new OnResultListener<ListData<CapitalInfo>>() {
            @Override
            public void onResult(int code, String msg, ListData<CapitalInfo> capitalInfoListData) {
                if (code==1){
                    myMoneyAdapter.addData(capitalInfoListData.data);
                    // The page advances only on success, so a failed request retries the same page
                    // next time.
                    page++;
                    listView.setLoadMoreEnable(myMoneyAdapter.getCount()< capitalInfoListData.count);
                }else {
                    showToast(msg);
                }
                // The load-more indicator stops whatever the outcome; unlike loadFirst, a failure
                // here only shows the message and keeps the screen open.
                listView.stopLoadMore();
            }
        });
        getCapitalListRequester.page=page+1;
        getCapitalListRequester.doPostDelay();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==REQUEST_CODE_CASH){
            if (resultCode==RESULT_OK){
                // After a successful withdrawal, loadData opens a new dialog and reloads the
                // figures and the first page, which replaces the list.
                loadData();
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initListView() {
        // Inflated with the list as parent but not attached, so its layout params fit the list; it
        // is added as a header further down.
        View headerView= LayoutInflater.from(this).inflate(R.layout.view_my_money_info,listView,false);
        allMoneyView= (TextView) headerView.findViewById(R.id.money_all);
        cantMoveMoneyView= (TextView) headerView.findViewById(R.id.money_cant_move);
        canUserMoneyView= (TextView) headerView.findViewById(R.id.money_can_user);
        detailView= (TextView) headerView.findViewById(R.id.btn_detail_list);

        headerView.findViewById(R.id.money_cant_move_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyMoneyListActivity with the string "getCapitalListWait"; the
                // usable-amount box below passes "getCapitalListPass" instead.
                MyMoneyListActivity.startActivity(getActivity(),"getCapitalListWait");
            }
        });
        headerView.findViewById(R.id.money_can_user_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMoneyListActivity.startActivity(getActivity(),"getCapitalListPass");
            }
        });
        headerView.findViewById(R.id.money_cash_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),CashActivity.class);
                startActivityForResult(intent,REQUEST_CODE_CASH);
            }
        });
        listView.addHeaderView(headerView);
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshView view) {
                loadMore();
            }
        });
        myMoneyAdapter=new MyMoneyAdapter(this);
        listView.setAdapter(myMoneyAdapter);

        myMoneyAdapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<CapitalInfo>() {
            @Override
            public void onAdapterItemClick(int position, CapitalInfo capitalInfo) {
                // Opens the detail screen with the tapped record's id.
                MyMoneyDetailActivity.startActivity(getActivity(),capitalInfo.getId());
            }
        });
    }
}
