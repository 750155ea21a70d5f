/*
 * Shows the user's saved houses in a pull-to-refresh list. The list cached under "key_collection"
 * appears at once, and a fresh first page is fetched only after a location fix supplies the
 * coordinates that every request sends. Pull-down reloads page one and replaces both the adapter
 * data and the cache, while load-more appends page + 1 and advances page. A FavoritesManager
 * listener is registered in onCreate and removed in onDestroy. Whenever the manager reports a
 * removal, it drops that house from the adapter and rewrites the cache.
 */
package com.talmetro.jujiayou.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.Address;
import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.FavoritesInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.requester.me.favorites.FavoritesRequester;
import com.talmetro.jujiayou.core.manager.FavoritesManager;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.talmetro.jujiayou.core.manager.map.LocationListener;
import com.talmetro.jujiayou.core.manager.map.LocationManager;
import com.talmetro.jujiayou.ui.house.HouseDetailActivity;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

//我的收藏

public class MyCollectionActivity extends BaseActivity {

    private MyCollectionAdapter myCollectionAdapter;

    @FindViewById(R.id.activity_my_collection_list)
    private PullRefreshView mHouseList;

    /**
     * Page number sent by loadFirst. page is reset to it after each successful first load, so the
     * next loadMore asks for page + 1 = 2.
     */
    public static final int firstPage = 1;

    private int page;


    //管理收藏
    @MyApplication.Manager
    private FavoritesManager favoritesManager;

    @FindViewById(R.id.empty_view)
    private View emptyView;

    /**
     * Coordinates from the last location fix, narrowed to float. They stay at their default value
     * until onReceiveLocation succeeds, and both loadFirst and loadMore send whatever is stored
     * here.
     */
    float mLat;
    float mLng;

    @MyApplication.Manager
    LocationManager locationManager;
    @MyApplication.Manager
    CacheManager cacheManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);

        // Injection must run before addHouses, which uses mHouseList and emptyView.
        ViewInjecter.inject(this);
        addHouses();
        // The refresh indicator starts here, but the first network data only comes after the
        // location callback, whose loadFirst result calls stopPullRefresh. On a failed fix the
        // screen closes instead of loading.
        mHouseList.startPullRefresh();
        locationManager.requestLocation(new LocationListener() {
            @Override
            public void onReceiveLocation(boolean isSuccess, double latitude, double longitude, Address address) {
                if (isSuccess) {
                    mLat = (float) latitude;
                    mLng = (float) longitude;
                    loadFirst();
                } else {
                    showToast("定位失败，请稍后再试！");
                    finish();
                }
            }
        });

        favoritesManager.addOnFavoritesChangeListener(onFavoritesChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        favoritesManager.removeOnFavoritesChangeListener(onFavoritesChangeListener);
    }

    /**
     * Builds the adapter from the cached list so saved houses show before the network answers. It
     * then wires item clicks to HouseDetailActivity and the pull and load-more gestures to
     * loadFirst and loadMore.
     */
    private void addHouses() {
        myCollectionAdapter = new MyCollectionAdapter(this);
        myCollectionAdapter.setData(cacheManager.getList("key_collection", FavoritesInfo.class));
        initEmptyView();
        mHouseList.setAdapter(myCollectionAdapter);

        myCollectionAdapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<FavoritesInfo>() {
            @Override
            public void onAdapterItemClick(int position, FavoritesInfo favoritesInfo) {
                Intent intent = new Intent(getActivity(), HouseDetailActivity.class);
                // The detail screen reads the house id as an int, so the string from getHouseId is
                // parsed here.
                intent.putExtra("com.talmetro.jujiayou.ui.house.HouseDetailActivity.extra_data_id", Integer.parseInt(favoritesInfo.getHouseId()));
                startActivity(intent);
            }
        });

        mHouseList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView view) {
                loadFirst();
            }
        });
        mHouseList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshView view) {
                //加载更多
                loadMore();

            }
        });

    }

    private void loadFirst() {
        new FavoritesRequester(new OnResultListener<ListData<FavoritesInfo>>() {
            @Override
            public void onResult(int result, String msg, ListData<FavoritesInfo> favoritesInfos) {
                if (result == 1) {
                    // A successful first page replaces both the cache and the adapter contents.
                    // Later pages are added only to the adapter, so the cache holds the first page
                    // minus any local removals.
                    cacheManager.putList("key_collection", favoritesInfos.data);
                    myCollectionAdapter.setData(favoritesInfos.data);
                    page = firstPage;
                    // Load-more stays on while fewer items are shown than the server's total: 20
                    // shown of count 45 enables it, and 45 of 45 disables it.
                    mHouseList.setLoadMoreEnable(!(myCollectionAdapter.getCount() >= favoritesInfos.count));
                    initEmptyView();
                } else {
                    showToast(msg);
                }
                // Runs after success and failure alike, so the spinner is always stopped.
                mHouseList.stopPullRefresh();
            }

        }, firstPage, mLat, mLng).doPost(800);
    }

    private void initEmptyView() {
        if (myCollectionAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests page + 1 and advances page only on success, so a failed load-more asks for the same
     * page next time.
     */
    private void loadMore() {
        new FavoritesRequester(new OnResultListener<ListData<FavoritesInfo>>() {
            @Override
            public void onResult(int result, String msg, ListData<FavoritesInfo> favoritesInfos) {
                if (result == 1) {
                    myCollectionAdapter.addData(favoritesInfos.data);
                    page++;
                    mHouseList.setLoadMoreEnable(!(myCollectionAdapter.getCount() >= favoritesInfos.count));
                } else {
                    showToast(msg);

                }
                mHouseList.stopLoadMore();
            }
        }, page + 1, mLat, mLng).doPost(500);
    }

    /**
     * Only removals are handled: the house leaves the adapter, the cache is rewritten from the
     * remaining rows, and the empty view is re-evaluated. Additions are picked up only by the next
     * refresh.
     */
    FavoritesManager.OnFavoritesChangeListener onFavoritesChangeListener = new FavoritesManager.OnFavoritesChangeListener() {
        @Override
        public void onAddFavorites() {

        }

        @Override
        public void onRemoveFavorites(String houseId) {
            myCollectionAdapter.removeFavById(houseId);
            cacheManager.putList("key_collection", myCollectionAdapter.getData());
            initEmptyView();

        }
    };

}
