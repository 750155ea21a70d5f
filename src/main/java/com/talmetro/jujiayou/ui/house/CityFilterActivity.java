/*
 * Lets the user pick a city from a server-loaded list, either straight from a hot-city grid or
 * from an A–Z list grouped into blocks of four letters, with a text box that filters the list as
 * the user types. onCreate reads the launch flag, sizes the grid cells, asks for the current
 * location and starts the city request. When the response arrives it fills the hot grid, sorts the
 * full list by first pinyin letter, groups it, pads each group to a multiple of four cells and
 * builds the rows of views. A tap either returns the city at once (search mode) or opens the CBD
 * picker and returns the city with the chosen CBD.
 */
package com.talmetro.jujiayou.ui.house;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.Address;
import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.CbdInfo;
import com.talmetro.jujiayou.core.http.modol.HotCityInfo;
import com.talmetro.jujiayou.core.http.requester.GetCityRequester;
import com.talmetro.jujiayou.core.manager.map.LocationListener;
import com.talmetro.jujiayou.core.manager.map.LocationManager;
import com.talmetro.jujiayou.view.MyActionBar;
import com.normetec.library.sort.CharacterParser;
import com.normetec.library.view.ScrollGridView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityFilterActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Boolean extra read in intData; when true, choosing a city ends this screen with the city as
     * the result instead of opening the CBD picker first.
     */
    public static final String EXTRA_DATA_ISFROM_SEARCH = "com.talmetro.jujiayou.ui.house.CityFilterActivity.isfrom_search";


    /**
     * Gap in pixels, from dipToPx(1), used as the left margin between cells and the bottom margin
     * under each row.
     */
    private int dividerWidth;


    /**
     * One params object passed to addView for every city cell in displayCityList, so a change to
     * its leftMargin reaches every cell that shares it.
     */
    private LinearLayout.LayoutParams layoutParams;

    private int itemWidth;

    private int itemHeight;


    @MyApplication.Manager
    private LocationManager locationManager;


    @FindViewById(R.id.activity_city_filter_actionbar)
    private MyActionBar actionBar;

    @FindViewById(R.id.activity_destination_choice_current)
    private TextView currentCity;

    @FindViewById(R.id.city_filter_cbd)
    private EditText cbdTv;

    @FindViewById(R.id.activity_destination_choice_hot_list)
    private ScrollGridView hotSgv;

    @FindViewById(R.id.activity_destination_choice_all_list)
    private LinearLayout allCityContener;

    @FindViewById(R.id.activity_city_filter_contener)
    private ScrollView contenerSv;

    @FindViewById(R.id.activity_city_filter_empty)
    private ImageView emptyIv;


    @FindViewById(R.id.activity_city_top_layout)
    private LinearLayout topLl;


    private HotCityListAdapter hotCityListAdapter;

    /**
     * The list being grouped and shown: first the server list itself, later the result list of
     * each search.
     */
    private List<HotCityInfo> allCitys = new ArrayList<>();

    /**
     * Copy of the server list taken before sorting; every search filters this list, so typing
     * never narrows an already filtered result.
     */
    private List<HotCityInfo> allLocalCitys = new ArrayList<>();

    /**
     * Hot cities plus padding entries with id -1; it backs the grid, so onItemClick positions
     * index straight into it.
     */
    private List<HotCityInfo> hotCitys = new ArrayList<>();

    /**
     * LinkedHashMap keeps groups in insertion order, which is the order each group's first city
     * appears in the sorted list.
     */
    private Map<String, List<HotCityInfo>> groupCitys = new LinkedHashMap<>();

    /**
     * City the user last tapped; onActivityResult adds the chosen CBD to this same object before
     * returning it.
     */
    private HotCityInfo hotCityInfo;


    private List<HotCityInfo> searchCityInfos = new ArrayList<>();


    private CharacterParser characterParser;

    private CityComparator pinyinComparator;


    private boolean isFromSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_filter);
        // Views must be injected before intData, which sets a listener on hotSgv.
        ViewInjecter.inject(this);
        intData();
        getLocation();
        addListener();
        /**
         * 获取所有的城市列表
         */


        getCityList();
    }


    private void addListener() {
        cbdTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, and each call rebuilds the whole grouped list from
                // allLocalCitys.
                String cityName = s.toString();
                searchLocalCity(cityName);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void intData() {
        isFromSearch = getIntent().getBooleanExtra(EXTRA_DATA_ISFROM_SEARCH, false);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new CityComparator();
        hotSgv.setOnItemClickListener(this);

        //初始化热门城市的布局
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        dividerWidth = dipToPx(1);
        // Four cells and five gaps fill one row, e.g. a 1080 px screen with 3 px gaps gives (1080
        // - 15) / 4 = 266 px per cell.
        itemWidth = (width - dividerWidth * 5) / 4;
        itemHeight = dipToPx(45);
        layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
    }


    /**
     * 定位当前城市
     */
    private void getLocation() {
        locationManager.requestLocation(new LocationListener() {
            @Override
            public void onReceiveLocation(boolean isSuccess, double latitude, double longitude, Address
                    address) {
                if (isSuccess) {
                    // The listed suffix strings are stripped from the city name before it is
                    // shown; on failure the label keeps its layout text.
                    String cityName = address.city.replace("市", "").replace("直辖市", "").replace("自治州", "").replace("特别行政区", "");

                    currentCity.setText(cityName);
                } else {
                    showToast("定位失败！");
                }
            }
        });
    }


    /**
     * 获取城市列表
     */
    private void getCityList() {

        // The dialog is dismissed in the callback for both success and failure.
        final Dialog dialog = createProgressDialog("加载中，请稍候...");

        GetCityRequester getCityRequester = new GetCityRequester(new OnResultListener<List<HotCityInfo>>() {
            @Override
            public void onResult(int result, String msg, List<HotCityInfo> hotCityInfos) {
                dialog.dismiss();
                // Only result 1 is treated as success; anything else shows the server message and
                // leaves the lists empty.
                if (result == 1) {
                    logger.d("result = %d, 城市列表：%s", result, hotCityInfos);


                    //用来保存一份原始的数据
                    allLocalCitys = new ArrayList<>(hotCityInfos);

                    // Same list object the requester handed over, so the sort in handleData
                    // reorders it in place while allLocalCitys keeps the received order.
                    allCitys = hotCityInfos;

                    // Hot cities are picked out before handleData runs, so the grid keeps server
                    // order rather than pinyin order.
                    for (HotCityInfo info : hotCityInfos) {
                        if (info.isHot()) {
                            hotCitys.add(info);
                        }
                    }
                    displayHotCitys();
                    handleData();
                } else {
                    showToast(msg);
                }
            }
        });
        getCityRequester.doPost(500);
    }


    /**
     * 处理数据
     */
    private void handleData() {
        // Letters must be set before sorting, since the comparator and fullData both read them.
        setSortLetters(allCitys);


        // Sorts allCitys in place with CityComparator, which decides the order of cities within
        // each group and of the groups themselves.
        Collections.sort(allCitys, pinyinComparator);

        // Adds to groupCitys without clearing it, so callers other than the first load must clear
        // it first, as searchLocalCity does.
        fullData();

        // Padding must follow grouping so each group, not the whole list, reaches a multiple of
        // four.
        addEmptyData();


        displayCityList();
    }


    /**
     * 设置城市拼音首字母
     */
    private void setSortLetters(List<HotCityInfo> hotCitys) {
        // Writes into the shared HotCityInfo objects, which allLocalCitys holds too, so its
        // entries gain letters as well.
        for (HotCityInfo info : hotCitys) {
            //汉字转换为拼音
            String pinyin = characterParser.getSelling(info.getCity());
            //取拼音首字母
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // getSelling must give a non-empty string, since substring(0, 1) throws on an empty
            // one; anything not A–Z, such as a digit, becomes "#".
            if (sortString.matches("[A-Z]")) {
                info.setSortLetters(sortString.toUpperCase());
            } else {
                info.setSortLetters("#");
            }
        }
    }


    /**
     * 显示热门城市
     */
    private void displayHotCitys() {

        //将不满4的城市补进去
        if (hotCitys.size() != 0 && hotCitys.size() % 4 != 0) {
            // The bound is read again after each add, so the loop runs until the size is a
            // multiple of four: 5 cities add three entries, giving 8; 7 add one.
            for (int i = 0; i < hotCitys.size() % 4; i++) {
                HotCityInfo hotCityInfo = new HotCityInfo();
                hotCityInfo.setCity("");
                hotCityInfo.setId(-1);
                hotCitys.add(hotCityInfo);
            }
        }

        // The grid is built once per successful load; searches do not change it.
        hotCityListAdapter = new HotCityListAdapter(this, hotCitys);
        hotSgv.setAdapter(hotCityListAdapter);

    }


    /**
     * 填充数据
     */
    private void fullData() {

        // Each city goes into a four-letter group keyed by the letters it covers, and the group
        // list is created when its first city arrives.
        for (HotCityInfo info : allCitys) {
            String sortLetter = info.getSortLetters();
            if (sortLetter.equals("A") || sortLetter.equals("B") || sortLetter.equals("C") || sortLetter.equals("D")) {
                if (groupCitys.containsKey("ABCD")) {
                    groupCitys.get("ABCD").add(info);
                } else {
                    List<HotCityInfo> citys = new ArrayList<>();
                    citys.add(info);
                    groupCitys.put("ABCD", citys);
                }
            } else if (sortLetter.equals("E") || sortLetter.equals("F") || sortLetter.equals("G") || sortLetter.equals("H")) {
                if (groupCitys.containsKey("EFGH")) {
                    groupCitys.get("EFGH").add(info);
                } else {
                    List<HotCityInfo> citys = new ArrayList<>();
                    citys.add(info);
                    groupCitys.put("EFGH", citys);
                }
            } else if (sortLetter.equals("I") || sortLetter.equals("J") || sortLetter.equals("K") || sortLetter.equals("L")) {
                if (groupCitys.containsKey("IJKL")) {
                    groupCitys.get("IJKL").add(info);
                } else {
                    List<HotCityInfo> citys = new ArrayList<>();
                    citys.add(info);
                    groupCitys.put("IJKL", citys);
                }
            } else if (sortLetter.equals("M") || sortLetter.equals("N") || sortLetter.equals("O") || sortLetter.equals("P")) {
                if (groupCitys.containsKey("MNOP")) {
                    groupCitys.get("MNOP").add(info);
                } else {
                    List<HotCityInfo> citys = new ArrayList<>();
                    citys.add(info);
                    groupCitys.put("MNOP", citys);
                }
            } else if (sortLetter.equals("Q") || sortLetter.equals("R") || sortLetter.equals("S") || sortLetter.equals("T")) {
                if (groupCitys.containsKey("QRST")) {
                    groupCitys.get("QRST").add(info);
                } else {
                    List<HotCityInfo> citys = new ArrayList<>();
                    citys.add(info);
                    groupCitys.put("QRST", citys);
                }
            } else if (sortLetter.equals("U") || sortLetter.equals("V") || sortLetter.equals("W") || sortLetter.equals("X")) {
                if (groupCitys.containsKey("UVWX")) {
                    groupCitys.get("UVWX").add(info);
                } else {
                    List<HotCityInfo> citys = new ArrayList<>();
                    citys.add(info);
                    groupCitys.put("UVWX", citys);
                }
            } else {
                // Catch-all group: Y, Z and "#" all land under the key "YZ".
                if (groupCitys.containsKey("YZ")) {
                    groupCitys.get("YZ").add(info);
                } else {
                    List<HotCityInfo> citys = new ArrayList<>();
                    citys.add(info);
                    groupCitys.put("YZ", citys);
                }
            }
        }

    }


    /**
     * 填充空对象
     */
    private void addEmptyData() {

        for (Map.Entry<String, List<HotCityInfo>> entry : groupCitys.entrySet()) {
            List<HotCityInfo> info = entry.getValue();
            if (info.size() % 4 != 0) {
                // Same re-read bound as in displayHotCitys, so a group of 6 gets two entries and
                // reaches 8; padding entries have id -1 and no city name.
                for (int i = 0; i < info.size() % 4; i++) {
                    HotCityInfo tempCity = new HotCityInfo();
                    tempCity.setId(-1);
                    info.add(tempCity);
                }
            }
        }
    }


    /**
     * 显示城市列表
     */
    private void displayCityList() {
        // Clears the previous rows so a search replaces the list rather than adding to it.
        allCityContener.removeAllViews();
        for (Map.Entry entry : groupCitys.entrySet()) {
            String key = entry.getKey().toString();
            List<HotCityInfo> infos = (List<HotCityInfo>) entry.getValue();

            View view = getLayoutInflater().inflate(R.layout.item_hot_city, null);
            TextView titleTv = (TextView) view.findViewById(R.id.item_hot_city_title);
            LinearLayout items = (LinearLayout) view.findViewById(R.id.item_hot_city_item_contener);

            items.removeAllViews();
            LinearLayout item = null;
            for (int i = 0; i < infos.size(); i++) {
                // A new horizontal row starts at index 0 and every multiple of four, giving four
                // cells per row.
                if (i == 0 || i % 4 == 0) {
                    item = new LinearLayout(this);
                    item.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout
                            .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The bottom margin gives the gap between rows.
                    itemLayoutParams.setMargins(0, 0, 0, dividerWidth);
                    item.setLayoutParams(itemLayoutParams);
                }

                View itemView = getLayoutInflater().inflate(R.layout.item_hot_destination, null);

                TextView cityNameTv = (TextView) itemView.findViewById(R.id.item_hot_location_name);
                // Padding entries keep the blank layout text and get no click listener, so they
                // fill space but do nothing.
                if (infos.get(i).getId() != -1) {
                    final HotCityInfo tempInfo = infos.get(i);
                    cityNameTv.setText(infos.get(i).getCity());
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stored in the field so onActivityResult can attach the CBD to this
                            // city.
                            hotCityInfo = tempInfo;

                            if (isFromSearch) {
                                Intent intent = new Intent();
                                intent.putExtra("cityinfo", hotCityInfo);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                Intent intent = new Intent(CityFilterActivity.this, CbdFilterActivity.class);
                                // The id is sent as a string; the reply comes back in
                                // onActivityResult under REQUEST_CBD.
                                intent.putExtra("com.talmetro.jujiayou.ui.house.CbdFilterActivity.city_id", "" + tempInfo.getId());
                                startActivityForResult(intent, REQUEST_CBD);
                            }
                        }
                    });
                }
                if (i != 0) {
                    // Every cell after the first gets the divider as left margin; because
                    // layoutParams is shared, the value stays set for all later cells and groups.
                    layoutParams.leftMargin = dividerWidth;
                }
                item.addView(itemView, layoutParams);

                // The row is attached when it is started, at index 0, 4, 8 and so on; cells added
                // after that still appear because the attached row is the same object.
                if (i % 4 == 0 || (i == infos.size())) {
                    items.addView(item);
                }
            }
            titleTv.setText(key);

            allCityContener.addView(view);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Padding cells have id -1 and ignore taps.
        if (hotCitys.get(position).getId() != -1) {
            hotCityInfo = hotCitys.get(position);

            if (isFromSearch) {
                Intent intent = new Intent();
                intent.putExtra("cityinfo", hotCityInfo);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent(this, CbdFilterActivity.class);
                // Same flow as a tap in the grouped list: the city is held in hotCityInfo until
                // the CBD reply arrives.
                intent.putExtra("com.talmetro.jujiayou.ui.house.CbdFilterActivity.city_id", "" + hotCitys.get(position).getId());
                startActivityForResult(intent, REQUEST_CBD);
            }
        }

    }

    /**
     * Request code matched in onActivityResult for the CBD picker.
     */
    private static final int REQUEST_CBD = 5;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the CBD picker, leaves this screen
        // open.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CBD:
                    // Reaching here means a city tap has already set hotCityInfo, so the result
                    // carries the city together with the chosen CBD id and title.
                    CbdInfo cbdInfo = (CbdInfo) data.getSerializableExtra("cbdinfo");
                    hotCityInfo.setCbdId(cbdInfo.getId());
                    hotCityInfo.setCbdName(cbdInfo.getTitle());

                    Intent intent = new Intent();
                    intent.putExtra("cityinfo", hotCityInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }


    /**
     * 搜索当地城市
     */
    private void searchLocalCity(String cityName) {
        // Cleared first because searchCityInfos may be the list allCitys points to from the last
        // search.
        searchCityInfos.clear();

        if ("".equals(cityName)) {
            // An empty query shows every city again, as a copy so sorting it leaves allLocalCitys
            // alone.
            searchCityInfos = new ArrayList<>(allLocalCitys);
        } else {
            for (HotCityInfo info : allLocalCitys) {
                // Plain substring match on the city name, e.g. a query of one character keeps
                // every city whose name contains it.
                if (info.getCity().contains(cityName)) {
                    searchCityInfos.add(info);
                }
            }
        }
        // No match hides the list and shows the empty image instead of rebuilding.
        if (searchCityInfos.size() == 0) {
            emptyIv.setVisibility(View.VISIBLE);
            contenerSv.setVisibility(View.GONE);
        } else {
            contenerSv.setVisibility(View.VISIBLE);
            emptyIv.setVisibility(View.GONE);

            // The top block is shown only when the query is empty, so it hides while a search is
            // active.
            if("".equals(cityName)){
                topLl.setVisibility(View.VISIBLE);
            }else{
                topLl.setVisibility(View.GONE);
            }

            allCitys = searchCityInfos;
            // Cleared because fullData only adds to the map and would otherwise mix in the
            // previous groups.
            groupCitys.clear();
            handleData();
        }
    }
}
