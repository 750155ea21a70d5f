/*
 * Builds the home screen: a list with a banner header, hot-house rows followed by city rows, and a
 * footer, plus shortcut buttons that open other screens. Cached banner, slide and hot-house lists
 * are loaded in onCreate so the screen can draw right away. Each server request then caches its
 * new list, replaces the field and rebuilds its part of the screen. A separate location lookup
 * resolves the device's city to a city id, which the nearby-house shortcut passes on. Page changes
 * on the banner keep a row of index dots in step with the visible page.
 */
package com.talmetro.jujiayou.ui.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.Address;
import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseFragment;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.HotCityInfo;
import com.talmetro.jujiayou.core.http.modol.HotHouseInfo;
import com.talmetro.jujiayou.core.http.modol.JourneyInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.SlideInfo;
import com.talmetro.jujiayou.core.http.requester.GetCityRequester;
import com.talmetro.jujiayou.core.http.requester.HotHouseRequester;
import com.talmetro.jujiayou.core.http.requester.JourneyRequester;
import com.talmetro.jujiayou.core.http.requester.SlideReqester;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.talmetro.jujiayou.core.manager.map.LocationListener;
import com.talmetro.jujiayou.core.manager.map.LocationManager;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.LoginActivity;
import com.talmetro.jujiayou.ui.WebActivity;
import com.talmetro.jujiayou.ui.house.HouseDetailActivity;
import com.talmetro.jujiayou.ui.house.HouseFilterActivity;
import com.talmetro.jujiayou.ui.house.HouseSearchActivity;
import com.talmetro.jujiayou.ui.journey.JourneyNewsActivity;
import com.talmetro.jujiayou.ui.me.MyCollectionActivity;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends BaseFragment implements ViewPager.OnPageChangeListener, HomeAdapter.OnHomeItemClickListenr, View.OnClickListener {

    public static final int REQUEST_CODE_CITY = 0x01;
    public static final int REQUEST_CODE_DATE = 0x02;

    @FindViewById(R.id.fragment_home_page_listview)
    private ListView listView;

    @FindViewById(R.id.frgment_home_page_search_house_tv)
    private TextView searHouseTv;

    private TextView nearHouseTv;
    private TextView newsTv;
    private TextView collectionTv;
    private TextView recruitTv;

    /**
     * Auto-scrolling banner inside the list header; it is found in initHeader, so it is null until
     * onCreateView has run.
     */
    private Banner banner;
    /**
     * Holds one horizontal LinearLayout of index dots as child 0, which switchIndex reads back.
     */
    private RelativeLayout bannerIndexRl;
    /**
     * Position of the dot now drawn as checked; addIndex resets it to 0 and switchIndex moves it.
     */
    private int currentIndex;
    private List<SlideInfo> allSlideInfos = new ArrayList<>();
    private List<HotHouseInfo> allHotHouseInfos = new ArrayList<>();
    private List<JourneyInfo> banners = new ArrayList<>();

    private HomeAdapter homeAdapter;
    private List<HomeItem> homeItems = new ArrayList<>();
    /**
     * Id of the located city as a string; it stays null until getCityList finds a name match, and
     * it is passed to the filter screen as is.
     */
    private String cityId;
    /**
     * City name from the location result; getCityList shortens it in place before matching.
     */
    private String currentCityName;

    @MyApplication.Manager
    private LocationManager locationManager;
    @MyApplication.Manager
    private UserManager userManager;
    @MyApplication.Manager
    private CacheManager cacheManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads cached lists before the view exists, so the first displayList and initBanner calls
        // can show them.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page,container,false);

        // Fills the @FindViewById fields from the inflated view; initHeader and setListener use
        // listView and searHouseTv, so this must come first.
        ViewInjecter.inject(this, view);

        // The header must be added before initAdapter sets the adapter, because older ListView
        // versions reject addHeaderView once an adapter is set.
        initHeader();
        initFooter();
        initAdapter();
        // Runs after initHeader, since four of the five buttons are created by the header.
        setListener();
        // When no banners are cached, initBanner starts the request itself, so the guarded call
        // below only fires when a cache exists and each path makes one banner request.
        initBanner();
        // Cached banners are shown first and then refreshed from the server.
        if (banners != null && banners.size() != 0) {
            getBanner();
        }
        displayList();
        getHouseList();
        getSlideList();
        getLocation();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops banner playback so it does not go on running after the view is torn down.
        banner.stop();
    }

    private void initData(){
        banners = cacheManager.getList("key_journey", JourneyInfo.class);
        allSlideInfos = cacheManager.getList("key_slide", SlideInfo.class);
        allHotHouseInfos = cacheManager.getList("key_hothouse", HotHouseInfo.class);
    }

    /**
     * Fetches banner entries; on result 1 it caches them under key_journey and rebuilds the banner
     * with dots and adapter.
     */
    private void getBanner(){
        JourneyRequester journeyRequester = new JourneyRequester(new OnResultListener<List<JourneyInfo>>() {
            @Override
            public void onResult(int result, String msg, List<JourneyInfo> journeyInfos) {
                logger.i("JourneyRequester result = %d, msg = %s, journeyInfos = %s", result, msg, journeyInfos);

                if (result == 1) {
                    cacheManager.putList("key_journey", journeyInfos);
                    banners = journeyInfos;
                    initBanner();
                }
            }
        });
        journeyRequester.doPost();
    }

    /**
     * Fetches hot houses; on result 1 the list is cached under key_hothouse and the whole home
     * list is rebuilt, slides included.
     */
    private void getHouseList(){
        HotHouseRequester hotHouseRequester = new HotHouseRequester(new OnResultListener<List<HotHouseInfo>>() {
            @Override
            public void onResult(int result, String msg, List<HotHouseInfo> hotHouseInfos) {
                logger.i("HotHouseRequester result = %d, msg = %s, slideInfos = %s", result, msg, hotHouseInfos);
                if (result == 1) {
                    cacheManager.putList("key_hothouse", hotHouseInfos);
                    allHotHouseInfos = hotHouseInfos;
                    displayList();
                }
            }
        });
        // The requester's time field is set to the current epoch milliseconds as a decimal string.
        hotHouseRequester.time = System.currentTimeMillis()+"";
        hotHouseRequester.doPost();
    }

    /**
     * Fetches slide entries, which become the city rows; on result 1 only info.data is cached and
     * shown.
     */
    private void getSlideList(){
        SlideReqester slideReqester = new SlideReqester(new OnResultListener<ListData<SlideInfo>>() {
            @Override
            public void onResult(int result, String msg, ListData<SlideInfo> info) {
                logger.i("SlideReqester result = %d, msg = %s, slideInfos = %s", result, msg, info);
                if (result == 1) {
                    cacheManager.putList("key_slide", info.data);
                    allSlideInfos = info.data;
                    displayList();
                }
            }
        });
        // Asks for pagination 1 with number 5.
        slideReqester.pagination = 1;
        slideReqester.number = 5;
        slideReqester.doPost();
    }

    private void getLocation(){
        locationManager.requestLocation(new LocationListener() {
            @Override
            public void onReceiveLocation(boolean isSuccess, double lat, double lng, Address address) {
                // Only a successful fix goes on to the city lookup; on failure cityId keeps its
                // current value.
                if (isSuccess) {
                    currentCityName = address.city;
                    getCityList();
                }else{
                    showToast("定位失败！");
                }
            }
        });
    }

    /**
     * Maps currentCityName to an id from the server's city list; the argument 500 is passed to
     * doPost as is.
     */
    private void getCityList(){
        new GetCityRequester(new OnResultListener<List<HotCityInfo>>() {
            @Override
            public void onResult(int result, String msg, List<HotCityInfo> hotCityInfos) {
                if (result == 1) {
                    logger.d("result = %d, 城市列表：%s", result, hotCityInfos);
                    if (currentCityName != null && !"".equals(currentCityName)) {

                        // 直辖市 is removed before 市, since removing 市 first would leave 直辖 behind;
                        // for example 杭州市 becomes 杭州 and can then match a list entry.
                        currentCityName = currentCityName.replace("直辖市","").replace("市","").replace("自治州","").replace("特别行政区","");
                        logger.d("currentCityName =  %s", currentCityName);

                        // The first city whose name equals the shortened name sets cityId; with no
                        // match cityId is left unchanged.
                        for(HotCityInfo cityInfo: hotCityInfos){
                            if (cityInfo.getCity().equals(currentCityName)) {
                                cityId = cityInfo.getId()+"";
                                break;
                            }
                        }
                    }
                }
            }
        }).doPost(500);
    }

    private void initHeader(){
        // Inflated with a null parent because the ListView attaches it as a header.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.layout_home_header, null);

        banner = (Banner) headerView.findViewById(R.id.frgment_home_page_banner);
        bannerIndexRl = (RelativeLayout) headerView.findViewById(R.id.frgment_home_page_banner_index_rl);
        nearHouseTv = (TextView) headerView.findViewById(R.id.fragment_home_page_near_tv);
        newsTv = (TextView) headerView.findViewById(R.id.fragment_home_page_journey_news);
        collectionTv = (TextView) headerView.findViewById(R.id.fragment_home_page_collection);
        recruitTv = (TextView) headerView.findViewById(R.id.fragment_home_page_recruit);

        listView.addHeaderView(headerView);
        // Sets the gap drawn between list rows to 6 pixels.
        listView.setDividerHeight(6);
    }

    private void initFooter(){
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.layout_home_footer, null);
        listView.addFooterView(footerView);
    }

    private void initAdapter(){
        homeAdapter = new HomeAdapter(getActivity());
        homeAdapter.setData(homeItems);
        homeAdapter.setOnHomeItemClickListenr(this);
        listView.setAdapter(homeAdapter);
    }

    private void setListener(){
        searHouseTv.setOnClickListener(this);
        nearHouseTv.setOnClickListener(this);
        newsTv.setOnClickListener(this);
        collectionTv.setOnClickListener(this);
        recruitTv.setOnClickListener(this);
    }

    /**
     * Rebuilds the shared homeItems list from scratch on each call, so whichever response arrives
     * last still shows both data sets.
     */
    private void displayList(){
        homeItems.clear();

        // Hot houses are added first, so they take positions 0 to n-1 in the adapter data.
        if (allHotHouseInfos.size() != 0) {
            for (HotHouseInfo hothouseInfo : allHotHouseInfos) {
                HomeItem item = new HomeItem();
                item.setId(hothouseInfo.getId());
                item.setPicUrl(hothouseInfo.getPicture());
                item.setPrice(hothouseInfo.getPrice());
                item.setName(hothouseInfo.getCity());
                item.setTitle(hothouseInfo.getTitle());
                // 0: hot house item
                item.setType(0);
                homeItems.add(item);
            }
        }
        // Slide entries follow the hot houses; for example 3 houses and 5 slides give house rows
        // at 0 to 2 and city rows at 3 to 7.
        if (allSlideInfos.size() != 0) {
            for (SlideInfo slideInfo : allSlideInfos) {
                HomeItem item = new HomeItem();
                item.setId(slideInfo.getId());
                item.setPicUrl(slideInfo.getPath());
                item.setName(slideInfo.getName());
                item.setCityId(slideInfo.getCityId());
                // 1: city item
                item.setType(1);
                homeItems.add(item);
            }
        }

        // Tells the adapter where the city rows begin, which equals the hot-house count, 3 in the
        // example above.
        homeAdapter.setTitlePosition(allHotHouseInfos.size());
        homeAdapter.setData(homeItems);
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the dots and the banner adapter from banners; with nothing to show it requests
     * banners and returns without touching the banner view.
     */
    private void initBanner(){
        if (banners == null || banners.size() == 0) {
            getBanner();
            return;
        }
        addIndex(banners.size());

        // paths and urls are filled in step, so entry i of each belongs to the same banner.
        List<String> paths = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (JourneyInfo journey: banners) {
            paths.add(journey.getPath());
            urls.add(journey.getUrl());
        }
        BannerAdapter bannerAdapter = new BannerAdapter(getActivity(), paths, true);
        bannerAdapter.setJumpUrlList(urls);

        banner.setAdapter(bannerAdapter);
        banner.setOnPageChangeListener(this);
        // Only more than one page gets swiping and auto-play with 3000 passed to play; a single
        // page is held still.
        if (banners.size() > 1) {
            banner.setScanScroll(true);
            banner.play(3000);
        }else{
            banner.setScanScroll(false);
            banner.stop();
        }
    }

    /**
     * Replaces any earlier dots with num new ones, the first checked, and sets currentIndex back
     * to 0 to match.
     */
    private void addIndex(int num) {
        bannerIndexRl.removeAllViews();
        currentIndex = 0;

        LinearLayout linearLayout = new LinearLayout(getActivity());
        for (int i = 0; i < num; i++) {
            ImageView imageView = new ImageView(getActivity());
            // The 10-pixel right padding spaces the dots apart.
            imageView.setPadding(0, 0, 10, 0);
            if (i == 0) {
                imageView.setImageResource(R.drawable.ic_banner_index_check);
            }else{
                imageView.setImageResource(R.drawable.ic_banner_index_normal);
            }
            linearLayout.addView(imageView);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centres the dot row both ways inside bannerIndexRl.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        bannerIndexRl.addView(linearLayout, layoutParams);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the checked dot to the newly selected page.
        switchIndex(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Unchecks the dot at currentIndex and checks the one at index; index must be below the dot
     * count addIndex created.
     */
    private void switchIndex(int index){
        // Selecting the page that is already marked needs no redraw.
        if (currentIndex == index) {
            return;
        }

        LinearLayout linearLayout = (LinearLayout) bannerIndexRl.getChildAt(0);
        ImageView lastImgView = (ImageView) linearLayout.getChildAt(currentIndex);
        lastImgView.setImageDrawable(getResources().getDrawable(R.drawable.ic_banner_index_normal));
        ImageView currentImgView = (ImageView) linearLayout.getChildAt(index);
        currentImgView.setImageDrawable(getResources().getDrawable(R.drawable.ic_banner_index_check));

        currentIndex = index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frgment_home_page_search_house_tv:
                startActivity(HouseSearchActivity.class);
                break;
            case R.id.fragment_home_page_near_tv:
                // cityId may still be null here if location or the city match has not finished.
                Intent intent = new Intent(getActivity(), HouseFilterActivity.class);
                intent.putExtra("com.talmetro.jujiayou.ui.house.HouseFilterActivity.city_id", cityId);
                startActivity(intent);
                break;
            case R.id.fragment_home_page_journey_news:
                startActivity(JourneyNewsActivity.class);
                break;
            case R.id.fragment_home_page_collection:

                // Collections need a signed-in user; otherwise the login screen opens and the
                // collection screen does not.
                if (!userManager.isLogged()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                startActivity(MyCollectionActivity.class);

                break;
            case R.id.fragment_home_page_recruit:
                WebActivity.startWebViewActivity(getActivity(), Config.recruitUrl, "招聘房东");
                break;
            default:
                break;
        }
    }

    /**
     * Type 0 rows open the house detail screen with the row's id; any other type opens the filter
     * screen with the row's city name and city id.
     */
    @Override
    public void onHomeItemCliced(HomeItem item) {

        if (item.getType() == 0) {
            Intent intent = new Intent(getActivity(), HouseDetailActivity.class);
            intent.putExtra("com.talmetro.jujiayou.ui.house.HouseDetailActivity.extra_data_id", item.getId());
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), HouseFilterActivity.class);
            intent.putExtra("com.talmetro.jujiayou.ui.house.HouseFilterActivity.city_name", item.getName());
            intent.putExtra("com.talmetro.jujiayou.ui.house.HouseFilterActivity.city_id", item.getCityId());
            startActivity(intent);
        }
    }
}
