/*
 * Lists houses that match one shared HouseFilter and lets the user re-sort, narrow and re-scope
 * that list. The filter starts from the city id and stay dates in the launching intent. If no city
 * name came along, the device is located first and its coordinates are added before the first
 * load. Each change (a sort tap, or a result from the city, business-area or configuration screen)
 * mutates the same filter and calls loadFirst, which asks for page 1 and replaces the list.
 * loadMore asks for the next page with that filter and appends it, and curentPage advances only
 * when a page succeeds.
 */
package com.talmetro.jujiayou.ui.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.Address;
import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.CbdInfo;
import com.talmetro.jujiayou.core.http.modol.HotCityInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.SimpleHouseInfo;
import com.talmetro.jujiayou.core.http.requester.house.GetHouseListRequester;
import com.talmetro.jujiayou.core.manager.map.LocationListener;
import com.talmetro.jujiayou.core.manager.map.LocationManager;
import com.talmetro.jujiayou.view.FilterItem;
import com.normetec.library.util.StringUtils;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * 描述:房屋信息过滤
 *
 */
public class HouseFilterActivity extends BaseActivity {
    /**
     * Used only by location(), and only when the intent carries no city name.
     */
    @MyApplication.Manager
    private LocationManager locationManager;

    //跳转传递参数
    private static final String EXTRA_DATA = "com.talmetro.jujiayou.ui.house.HouseFilterActivity.";
    /**
     * Public keys on a common prefix, so other screens can fill the intent that initData reads
     * back. The city id and both dates go into the filter; the city name only decides whether the
     * device is located.
     */
    public static final String EXTRA_DATA_CITY_ID = EXTRA_DATA + "city_id";
    public static final String EXTRA_DATA_FROM_DTAE = EXTRA_DATA + "from_date";
    public static final String EXTRA_DATA_END_DATE = EXTRA_DATA + "end_date";
    public static final String EXTRA_DATA_CITY_NAME = EXTRA_DATA + "city_name";

    //所属界面跳转标记
    public static final int REQUEST_CODE_CITY = 3;
    /**
     * Request codes for the three result screens. onActivityResult tells the results apart only by
     * these values, so they must stay distinct.
     */
    public static final int REQUEST_CODE_CBD = 4;
    public static final int REQUEST_CODE_CONFIG = 6;

    @FindViewById(R.id.activity_house_filter_city_tv)
    private TextView cityTv;
    @FindViewById(R.id.activity_house_filter_cbd_tv)
    private TextView cbdTv;

    @FindViewById(R.id.activity_house_filter_distance_item)
    private FilterItem distanceItem;

    @FindViewById(R.id.activity_house_filter_price_item)
    private FilterItem priceItem;

    @FindViewById(R.id.activity_house_filter_refresh_listView)
    private PullRefreshView listView;

    @FindViewById(R.id.ctivity_house_filter_empty)
    private ImageView emptyIv;

    /**
     * One mutable filter handed to every request. Sort, city, keyword and configuration changes
     * therefore accumulate across reloads instead of replacing one another.
     */
    private HouseFilter houseFilter;
    //分页功能需要
    private int curentPage = 1;

    private NearHouseListAdapter nearHouseListAdapter;

    //纬度
    private float mLat;
    //经度
    private float mLng;

    //城市名
    private String cityName;

    /**
     * True while the distance order last applied is ascending. A tap sends the opposite direction
     * and then flips this flag, so starting at true the first tap asks for desc and shows the down
     * arrow.
     */
    private boolean isDistanceAsc = true;//是否升序

    /**
     * The same toggle for price, but starting at false, so the first price tap asks for asc and
     * shows the up arrow.
     */
    private boolean isPriceAsc = false;//是否升序

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_filter);
        ViewInjecter.inject(this);

        // initData must run before location(), which reads cityName and writes into houseFilter.
        // The refresh listeners are wired before the indicator is started.
        initData();
        initRefreshLayout();
        // Shows the refresh indicator while the first load is pending; loadFirst's callback stops
        // it when a reply arrives.
        listView.startPullRefresh();

        location();
        initAdapter();

    }

    /**
     * Copies the intent's city id and stay dates into a fresh filter. Missing extras come back
     * from getStringExtra as null and are stored as null.
     */
    private void initData() {
        houseFilter = new HouseFilter();
        houseFilter.setCity(getIntent().

                getStringExtra(EXTRA_DATA_CITY_ID)

        );
        houseFilter.setStartTime(

                getIntent().

                        getStringExtra(EXTRA_DATA_FROM_DTAE)

        );
        houseFilter.setEndTime(

                getIntent().

                        getStringExtra(EXTRA_DATA_END_DATE)

        );

        cityName = getIntent().getStringExtra(EXTRA_DATA_CITY_NAME);
    }

    /**
     * With a city name from the intent, it displays that name and loads at once, with no
     * coordinates in the filter. Otherwise it asks for the device location. Success stores the
     * position in the filter and shows the located city; failure shows a toast and closes the
     * screen.
     */
    private void location() {
        if (StringUtils.isEmpty(cityName)) {
            locationManager.requestLocation(new LocationListener() {
                @Override
                public void onReceiveLocation(boolean isSuccess, double lat, double lng, Address address) {
                    if (isSuccess) {
                        mLat = (float) lat;
                        mLng = (float) lng;
                        // The filter takes coordinates as text, built by string concatenation of
                        // the float-cast values.
                        houseFilter.setLat(mLat + "");
                        houseFilter.setLon(mLng + "");
                        // Strips the listed administrative suffixes from the located city before
                        // display. This local shadows the cityName field, which stays empty.
                        String cityName = address.city.replace("市", "").replace("直辖市", "").replace("自治州", "").replace("特别行政区", "");
                        cityTv.setText(cityName);

                        loadFirst();
                    } else {
                        showToast("定位失败，请稍后再试！");
                        finish();
                    }
                }
            });
        } else {
            cityTv.setText(cityName);
            loadFirst();
        }
    }

    /**
     * Tapping a row opens the detail screen, passing the house id under that screen's extra key
     * written out in full.
     */
    private void initAdapter() {
        nearHouseListAdapter = new NearHouseListAdapter(this);
        listView.setAdapter(nearHouseListAdapter);
        nearHouseListAdapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<SimpleHouseInfo>() {
            @Override
            public void onAdapterItemClick(int position, SimpleHouseInfo simpleHouseInfo) {
                Intent intent = new Intent(HouseFilterActivity.this, HouseDetailActivity.class);
                intent.putExtra("com.talmetro.jujiayou.ui.house.HouseDetailActivity.extra_data_id", simpleHouseInfo.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * A pull-down always restarts from page 1, and reaching the end asks for the next page. Both
     * read the shared filter.
     */
    private void initRefreshLayout() {
        listView.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onPullDownRefresh(PullRefreshView pullRefreshView) {
                loadFirst();
            }
        });
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshView pullRefreshView) {
                loadMore();
            }
        });

    }

    /**
     * 下拉刷新接口调用
     */
    private void loadFirst() {
        // Any result code other than 1 counts as failure and hides the list behind the empty
        // image, whatever was shown before.
        GetHouseListRequester requester = new GetHouseListRequester(new OnResultListener<ListData<SimpleHouseInfo>>() {
            @Override
            public void onResult(int code, String msg, ListData<SimpleHouseInfo> simpleHouseInfoListData) {
                logger.i("HouseDetailActivity->loadFirst()->result:%d, msg:%s, simpleHouseInfos: %s", code, msg, simpleHouseInfoListData);
                if (code == 1) {
                    // The page counter is reset only here, on success, so the next loadMore asks
                    // for page 2.
                    curentPage = 1;
                    listView.setVisibility(View.VISIBLE);
                    nearHouseListAdapter.setData(simpleHouseInfoListData.data);
                    // Load more stays enabled while fewer items are shown than the server's total
                    // count. For example, 10 shown of 25 keeps it on, and 25 of 25 turns it off.
                    listView.setLoadMoreEnable(!(nearHouseListAdapter.getCount() >= simpleHouseInfoListData.count));
                    if (simpleHouseInfoListData.data.size() == 0) {//服务器返回数据为空
                        emptyIv.setVisibility(View.VISIBLE);
                    } else {
                        emptyIv.setVisibility(View.GONE);
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    emptyIv.setVisibility(View.VISIBLE);
                }
                // Stopped on both outcomes, so the refresh indicator does not keep spinning after
                // a reply.
                listView.stopPullRefresh();

            }
        });
        // The page number is written into the shared filter before posting; loadMore overwrites it
        // the same way.
        houseFilter.setPage(1);
        requester.houseFilter = houseFilter;
        requester.doPost(500);
    }

    /**
     * 加载更多接口调用
     */
    private void loadMore() {
        // A failed page leaves curentPage unchanged, so the next attempt asks for the same page
        // again. The list is hidden only if the adapter holds nothing.
        GetHouseListRequester requester = new GetHouseListRequester(new OnResultListener<ListData<SimpleHouseInfo>>() {
            @Override
            public void onResult(int code, String msg, ListData<SimpleHouseInfo> simpleHouseInfoListData) {
                logger.i("HouseDetailActivity->loadMore()->result:%d, msg:%s, simpleHouseInfos: %s", code, msg, simpleHouseInfoListData);
                if (code == 1) {
                    // Example: after a first load curentPage is 1 and this request asked for page
                    // 2. Success moves the counter to 2, so the next call asks for page 3.
                    curentPage += 1;
                    nearHouseListAdapter.addData(simpleHouseInfoListData.data);
                    listView.setLoadMoreEnable(!(nearHouseListAdapter.getCount() >= simpleHouseInfoListData.count));

                } else if (nearHouseListAdapter.getCount() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyIv.setVisibility(View.VISIBLE);
                }

                // Ends the load-more state whatever the outcome.
                listView.stopLoadMore();

            }
        });
        houseFilter.setPage(curentPage + 1);
        requester.houseFilter = houseFilter;
        requester.doPost(500);
    }

    /**
     * Handles the five tool-bar items. Business area and configuration open result screens that
     * are handled in onActivityResult. The three sort items rewrite order and by on the filter and
     * reload from page 1 at once.
     */
    @OnClick({R.id.activity_house_filter_default_item, R.id.activity_house_filter_distance_item, R.id.activity_house_filter_price_item, R.id.activity_house_filter_filter_item, R.id.activity_house_filter_cbd_tv})
    public void onMyClick(View v){
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.activity_house_filter_cbd_tv://商圈
                intent.setClass(this, CbdFilterActivity.class);
                intent.putExtra("com.talmetro.jujiayou.ui.house.CbdFilterActivity.is_from_search", true);
                // The area picker is scoped to the filter's current city id.
                intent.putExtra("com.talmetro.jujiayou.ui.house.CbdFilterActivity.city_id", houseFilter.getCity());
                startActivityForResult(intent, REQUEST_CODE_CBD);
                break;
            case R.id.activity_house_filter_filter_item://筛选
                intent.setClass(this, HouseConfigActivity.class);
                // The whole current filter is sent along; only five of its fields are read back on
                // return.
                intent.putExtra("com.talmetro.jujiayou.ui.house.HouseConfigActivity.house_filter", houseFilter);
                startActivityForResult(intent, REQUEST_CODE_CONFIG);
                break;
            case R.id.activity_house_filter_default_item://默认
                // Resets to ascending distance without touching the toggle flags or arrow icons,
                // so the next distance or price tap still follows the old flag state.
                houseFilter.setOrder("distance");
                houseFilter.setBy("asc");
                listView.startPullRefresh();
                loadFirst();
                break;
            case R.id.activity_house_filter_distance_item://距离
                houseFilter.setOrder("distance");
                if (isDistanceAsc) {
                    houseFilter.setBy("desc");
                    distanceItem.setIcon(getResources().getDrawable(R.drawable.ic_sort_down));
                } else {
                    houseFilter.setBy("asc");                    distanceItem.setIcon(getResources().getDrawable(R.drawable.ic_sort_up));
                }
                isDistanceAsc = !isDistanceAsc;
                listView.startPullRefresh();
                loadFirst();
                break;
            case R.id.activity_house_filter_price_item://价格排序
                // Switching to price leaves the distance flag as it was; each sort field keeps its
                // own direction.
                houseFilter.setOrder("price");
                if (isPriceAsc) {
                    houseFilter.setBy("desc");
                    priceItem.setIcon(getResources().getDrawable(R.drawable.ic_sort_down));
                } else {
                    houseFilter.setBy("asc");                    priceItem.setIcon(getResources().getDrawable(R.drawable.ic_sort_up));
                }
                isPriceAsc = !isPriceAsc;
                listView.startPullRefresh();
                loadFirst();
                break;        }
    }
    /**
     * Public and not listed in the OnClick annotation above. It opens the city picker with the
     * same search flag the search screen uses, and the result arrives under REQUEST_CODE_CITY.
     */
    public void onLocationBtnClick(View v){
        Intent intent = new Intent(this, CityFilterActivity.class);
        intent.putExtra("com.talmetro.jujiayou.ui.house.CityFilterActivity.isfrom_search", true);
        startActivityForResult(intent, REQUEST_CODE_CITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing and leaves the list as it is.
        if (resultCode == RESULT_OK) {
            HotCityInfo cityinfo;
            switch (requestCode) {
                case REQUEST_CODE_CONFIG://房屋筛选回调,更新数据
                    HouseFilter hF = (HouseFilter) data.getSerializableExtra("housefilter");
                    // Only these five fields are copied back, so city, dates, coordinates,
                    // keywords and sort order survive the configuration screen.
                    houseFilter.setPeaples(hF.getPeaples());
                    houseFilter.setPrice(hF.getPrice());
                    houseFilter.setRoom(hF.getRoom());
                    houseFilter.setFacilityCharge(hF.getFacilityCharge());
                    houseFilter.setHouseType(hF.getHouseType());
                    listView.startPullRefresh();
                    loadFirst();
                    break;
                case REQUEST_CODE_CBD://商圈城市
                    CbdInfo cbdInfo = (CbdInfo) data.getSerializableExtra("cbdinfo");
                    cbdTv.setText(cbdInfo.getTitle());
                    // The chosen area's title both labels the view and becomes the search
                    // keywords; the city id is left as it was.
                    houseFilter.setKeywords(cbdInfo.getTitle());
                    listView.startPullRefresh();
                    loadFirst();
                    break;
                case REQUEST_CODE_CITY:
                    cityinfo = (HotCityInfo) data.getSerializableExtra("cityinfo");
                    // Only one label is updated: an area pick rewrites the area text and a city
                    // pick the city text. The filter's city id is set from the returned id in both
                    // cases.
                    if (cityinfo.isCbd()) {
                        cbdTv.setText(cityinfo.getCbdName());
                    } else {
                        cityTv.setText(cityinfo.getCity());
                    }
                    houseFilter.setCity(cityinfo.getId() + "");
                    listView.startPullRefresh();
                    loadFirst();
                    break;
            }
        }
    }
}
