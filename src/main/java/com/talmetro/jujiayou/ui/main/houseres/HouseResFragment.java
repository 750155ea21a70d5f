/*
 * Shows the landlord's houses in a pull-to-refresh list that is first filled from a cached copy,
 * then replaced by a page 0 request and extended page by page as the user scrolls. A successful
 * first load, a delete and an on/off change each write the adapter's list back to the cache under
 * one key, so the next launch starts from the latest list. The fragment listens to HouseManager
 * for delete and on/off results and to a broadcast action that forces a reload. Both registrations
 * are made in onCreate and removed in onDestroy.
 */
package com.talmetro.jujiayou.ui.main.houseres;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseFragment;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.FdHouseInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.requester.house.GetFdHousingRequester;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.talmetro.jujiayou.core.manager.house.HouseManager;
import com.talmetro.jujiayou.core.manager.house.OnHouseStateChangeListener;
import com.talmetro.jujiayou.ui.house.landlord.HouseFirstStepActivity;
import com.talmetro.jujiayou.view.MyActionBar;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.List;

public class HouseResFragment extends BaseFragment implements OnHouseStateChangeListener {
    @FindViewById(R.id.actionBar)
    private MyActionBar actionBar;
    @FindViewById(R.id.listView)
    private PullRefreshView listView;
    @FindViewById(R.id.empty_view)
    private View emptyView;

    @MyApplication.Manager
    private CacheManager cacheManager;
    @MyApplication.Manager
    private HouseManager houseManager;
    private HouseResAdapter houseResAdapter;
    /**
     * Set to 1 after each successful first load and increased by one on each successful load-more;
     * the next load-more asks for currentPage + 1.
     */
    private int currentPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        houseResAdapter = new HouseResAdapter(getActivity());
        // Seeding from the cache lets rows appear before the network answers; the first successful
        // load replaces them.
        houseResAdapter.setData(cacheManager.getList("key_landlord_house_res", FdHouseInfo.class));
        houseManager.addHouseStateChangeListener(this);
        IntentFilter intentFilter = new IntentFilter("action.home.landlord.refresh_house_list");
        // The receiver is registered on the activity, so it must be unregistered in onDestroy, or
        // the activity would keep a receiver that points back at a destroyed fragment.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_house_res, container, false);
        // Injection has to come before any use of listView, emptyView or actionBar below, since
        // those fields are null until it runs.
        ViewInjecter.inject(this, root);
        listView.setAdapter(houseResAdapter);
        initEmptyView();
        initRefreshLayout();
        actionBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseFirstStepActivity.startActivity(getActivity(), 0);
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        houseManager.removeHouseStateChangeListener(this);
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    private void initRefreshLayout() {
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshView view) {
                loadMore();
            }
        });
        listView.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView view) {
                loadFirst();
            }
        });
        // Shows the refresh indicator for the first load, which is started directly on the next
        // line; the callback in loadFirst stops the indicator.
        listView.startPullRefresh(0);
        loadFirst();
    }

    private void loadFirst() {
        GetFdHousingRequester getFdHousingRequester = new GetFdHousingRequester(new OnResultListener<ListData<FdHouseInfo>>() {
            @Override
            public void onResult(int state, String result, ListData<FdHouseInfo> fdHouseInfoListData) {
                // A state of 1 means success; any other state shows the server's message as a
                // toast and leaves the list unchanged.
                if (state == 1) {
                    currentPage = 1;
                    houseResAdapter.setData(fdHouseInfoListData.data);
                    // Load-more stays enabled only while fewer rows are shown than the server's
                    // total count; for example, 10 rows out of a count of 25 keeps it on.
                    listView.setLoadMoreEnable(houseResAdapter.getCount() < fdHouseInfoListData.count);
                    cacheManager.putList("key_landlord_house_res", fdHouseInfoListData.data);
                    initEmptyView();
                } else {
                    showToast(result);
                }
                // Runs on both success and failure, so the refresh indicator never stays stuck.
                listView.stopPullRefresh();
            }
        });
        getFdHousingRequester.page = 0;
        getFdHousingRequester.doPostDelay();
    }

    private void loadMore() {
        GetFdHousingRequester getFdHousingRequester = new GetFdHousingRequester(new OnResultListener<ListData<FdHouseInfo>>() {
            @Override
            public void onResult(int state, String result, ListData<FdHouseInfo> fdHouseInfoListData) {
                if (state == 1) {
                    // The page counter moves only on success, so a failed page is requested again
                    // on the next load-more.
                    currentPage++;
                    houseResAdapter.addData(fdHouseInfoListData.data);
                    listView.setLoadMoreEnable(houseResAdapter.getCount() < fdHouseInfoListData.count);
                } else {
                    showToast(result);
                }
                // Like stopPullRefresh above, this runs whether the request succeeded or failed.
                listView.stopLoadMore();
            }
        });
        getFdHousingRequester.page = currentPage + 1;
        getFdHousingRequester.doPost(500);
    }

    private void initEmptyView() {
        emptyView.setVisibility(houseResAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * As a field initializer, the receiver exists before onCreate registers it.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Checks the action even though the filter admits only this one.
            if (action.equals("action.home.landlord.refresh_house_list")) {
                loadFirst();
            }
        }
    };

    @Override
    public void onHouseDeleteStateChanged(int houseId, int resultCode, String resultStr) {
        if (resultCode == 1) {
            // Only the first row with a matching id is removed; the cache and the empty view are
            // updated even when no row matched.
            List<FdHouseInfo> list = houseResAdapter.getData();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == houseId) {
                    houseResAdapter.remove(i);
                    break;
                }
            }
            cacheManager.putList("key_landlord_house_res", houseResAdapter.getData());
            initEmptyView();
        }
    }

    @Override
    public void onHouseOnOffStateChanged(int houseId, int resultCode, String resultStr) {
        // Only a success (resultCode 1) flips the matching house between on (1) and off (0). The
        // change is made in the source list, the rows are redrawn, then the adapter's data is cached.
        if (resultCode != 1) return;
        // The house is changed in place, so notifyDataSetChanged is needed for the row to redraw
        // its online or offline label.
        List<FdHouseInfo> list = houseResAdapter.getSrcData();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == houseId) {
                list.get(i).setIsOn(list.get(i).isOn() ? 0 : 1);
                break;
            }
        }
        houseResAdapter.notifyDataSetChanged();
        cacheManager.putList("key_landlord_house_res", houseResAdapter.getData());
    }
}
