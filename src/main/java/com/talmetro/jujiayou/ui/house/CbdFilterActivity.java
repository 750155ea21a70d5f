/*
 * Lets the user pick one CbdInfo entry of a city and returns it to the caller. getCbdList loads
 * the city's entries once and copies them into allLocalCitys as the search source. Hot entries
 * fill a grid padded to full rows of four. The rest get sort letters, are sorted, and are grouped
 * into lettered sections with header rows before being shown in a list. Typing in the search box
 * filters allLocalCitys by title and rebuilds the grouped list. Header and padding rows carry id
 * -1, both click handlers ignore them, and a real pick goes back under "cbdinfo" with RESULT_OK.
 */
package com.talmetro.jujiayou.ui.house;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.CbdInfo;
import com.talmetro.jujiayou.core.http.requester.house.GetCbdRequester;
import com.talmetro.jujiayou.view.MyActionBar;
import com.normetec.library.sort.CharacterParser;
import com.normetec.library.view.ScrollGridView;
import com.normetec.library.view.ScrollListView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 位置
 *
 */
public class CbdFilterActivity extends BaseActivity {
    /**
     * The list currently behind the list view. Searches replace it and fullData rewrites it to
     * include header rows, so list positions index straight into it.
     */
    private List<CbdInfo> allCbdInfos = new ArrayList<>();
    /**
     * Hot entries plus the id -1 padding added by displayHot; it is filled only from the single
     * load in getCbdList.
     */
    private List<CbdInfo> hotCbdInfos = new ArrayList<>();
    /**点击搜索后，新的城市列表*/
    private List<CbdInfo> searchCityInfos = new ArrayList<>();
    /**当前城市所有商圈列表*/
    private List<CbdInfo> allLocalCitys = new ArrayList<>();


    private CharacterParser characterParser;
    private CbdComparator cbdComparator;

    /**
     * City whose entries are requested, sent unchanged; null if the extra is absent.
     */
    private String cityId;

    private HotCbdAdapter hotCbdAdapter;
    private CbdListAdapter searchLocationListAdapter;

    private boolean isFromSearch;
    @FindViewById(R.id.activity_destination_actionbar)
    private MyActionBar actionBar;
    @FindViewById(R.id.activity_destination_hot)
    private LinearLayout hotLayout;

    @FindViewById(R.id.activity_location_filter_search_list)
    private ScrollListView searchSlv;

    @FindViewById(R.id.activity_destination_search)
    private EditText cbdTv;

    @FindViewById(R.id.activity_location_filter_hot_list)
    private ScrollGridView hotSgv;
    @FindViewById(R.id.activity_destination_contener)
    private ScrollView contenerSv;
    @FindViewById(R.id.activity_destination_empty)
    private ImageView emptyIv;

    /**intent传递数据key(获取城市id)*/
    public static final String EXTRA_DATA_CITY_ID = "com.talmetro.jujiayou.ui.house.CbdFilterActivity.city_id";
    /**intent传递是否响应搜索功能*/
    public static final String EXTRA_DATA_IS_FROM_SEARCH = "com.talmetro.jujiayou.ui.house.CbdFilterActivity.is_from_search";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_filter);
        ViewInjecter.inject(this);
        initData();
        setListener();
        getCbdList();
    }

    /**
     * Must run before setListener, which registers a click listener on the hotCbdAdapter created
     * here.
     */
    private void initData() {
        cityId=getIntent().getStringExtra(EXTRA_DATA_CITY_ID);
        isFromSearch=getIntent().getBooleanExtra(EXTRA_DATA_IS_FROM_SEARCH,false);
        characterParser = CharacterParser.getInstance();
        cbdComparator = new CbdComparator();
        hotCbdAdapter=new HotCbdAdapter(this);
    }

    private void setListener() {
        hotCbdAdapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<CbdInfo>() {
            @Override
            public void onAdapterItemClick(int position, CbdInfo cbdInfo) {
                // Padding cells have id -1 and cannot be picked.
                if (cbdInfo.getId()!=-1){
                    setActivityResult(hotCbdInfos.get(position));
                }
            }
        });
        searchSlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Section headers inserted by fullData have id -1, so tapping one does nothing.
                // Positions index allCbdInfos because displayCbdList gives that same list to the
                // adapter.
                if (allCbdInfos.get(position).getId()!=-1){
                    setActivityResult(allCbdInfos.get(position));
                }
            }
        });
        cbdTv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, so the filtered list is rebuilt on each keystroke.
                String cityName = s.toString();
                searchLocalPlace(cityName);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Filters allLocalCitys, which never holds header rows, by a case-sensitive substring match on
     * the title; an empty query keeps every entry. With no matches, only the empty image shows and
     * the previous list and adapter are left untouched. Otherwise the hot grid shows only for an
     * empty query, and the matches are sorted, regrouped and given to a new adapter. For example,
     * query "an" keeps every title containing "an".
     */
    private void searchLocalPlace(String cityName) {
        //清空搜索的城市列表
        searchCityInfos = new ArrayList<CbdInfo>();
        if ("".equals(cityName)) {
            searchCityInfos = new ArrayList<CbdInfo>(allLocalCitys);
        } else {
            for (CbdInfo cityInfo : allLocalCitys) {
                if (cityInfo.getTitle().contains(cityName)) {
                    searchCityInfos.add(cityInfo);
                }
            }
        }
        //判断搜索条件下的城市列表数量
        if (searchCityInfos.size() == 0) {
            emptyIv.setVisibility(View.VISIBLE);
            contenerSv.setVisibility(View.GONE);
        } else {
            contenerSv.setVisibility(View.VISIBLE);
            emptyIv.setVisibility(View.GONE);
            if ("".equals(cityName)) {
                hotLayout.setVisibility(View.VISIBLE);
            } else {
                hotLayout.setVisibility(View.GONE);
            }
            //重新赋值城市列表
            allCbdInfos=searchCityInfos;
            // The sort letters were set on these same objects during the load, because
            // allLocalCitys holds the same references. So sorting and grouping work here without
            // calling setSortLetters again.
            Collections.sort(allCbdInfos,cbdComparator);
            fullData();
            //重新显示列表数据
            displayCbdList();
        }
    }

    /**
     * Returns only the picked entry, under the "cbdinfo" extra with RESULT_OK, and closes the
     * screen.
     */
    private void setActivityResult(CbdInfo cbdInfo){
        Intent intent=new Intent();
        intent.putExtra("cbdinfo",cbdInfo);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Called once from onCreate, and on result 1 the order of steps matters. allLocalCitys is
     * copied before fullData adds header rows, so searches start from plain entries. Hot entries
     * are collected before any headers exist. setSortLetters must run before fullData, which reads
     * each entry's sort letter. On failure only a toast shows and the screen stays open.
     */
    private void getCbdList() {
        final ProgressDialog dialog = createProgressDialog("数据加载中...");
        GetCbdRequester requester = new GetCbdRequester(new OnResultListener<List<CbdInfo>>() {
            @Override
            public void onResult(int result, String msg, List<CbdInfo> cbdInfos) {
                logger.i("CbdFilterActivity->getCbdList()->GetCbdRequester->result:%d, msg:%s, cbdInfos:%s", result, msg, cbdInfos);
                dialog.dismiss();
                if (result == 1) {
                    allLocalCitys =new ArrayList<>(cbdInfos);
                    allCbdInfos=cbdInfos;
                    // Chooses between the empty image and the content from the raw list, before
                    // any padding or headers are added.
                    showEmpty();
                    if (allCbdInfos.size()!=0){
                        //保存热门商圈
                        for (CbdInfo locationInfo:allCbdInfos){
                            if (locationInfo.isHot()){
                                hotCbdInfos.add(locationInfo);
                            }
                        }
                        //显示热门
                        displayHot();
                        //设置排序字母
                        setSortLetters(allCbdInfos);
                        //排序
                        Collections.sort(allCbdInfos,cbdComparator);
                        //插入分组标题项
                        fullData();
                        //显示商圈列表
                        displayCbdList();
                    }

                } else {
                    showToast(msg);
                }
            }
        });
        requester.cityId=cityId;
        requester.doPost(500);
    }

    /**
     *给List中的商圈赋予首字母值
     */
    private void setSortLetters(List<CbdInfo> cbdInfos){
        // Takes the first character of characterParser.getSelling(title) in upper case; a letter A
        // to Z is kept and anything else becomes "#". For example, a result starting with "w"
        // gives "W", and one starting with a digit gives "#".
        for (CbdInfo cbdInfo : cbdInfos){
            String firstLetter=characterParser.getSelling(cbdInfo.getTitle()).substring(0,1).toUpperCase();
            if (firstLetter.matches("[A-Z]")){
                cbdInfo.setSortLetters(firstLetter.toUpperCase());
            }else {
                cbdInfo.setSortLetters("#");
            }
        }
    }
    /**
     * Rebuilds allCbdInfos in place as sections ABCD, EFGH, IJKL, MNOP, QRST, UVWX and YZ; the YZ
     * section also takes "#" and any other letter. Each section starts with a header CbdInfo
     * titled with the section name and with id -1. LinkedHashMap keeps sections in the order the
     * sorted list first reaches them, and entries keep their order within a section. For example,
     * sorted letters A, C, F give [ABCD, A, C, EFGH, F].
     */
    private void fullData(){
        Map<String, List<CbdInfo>> tempMap = new LinkedHashMap<>();
        for(CbdInfo cityInfo : allCbdInfos){
            String sortLetter = cityInfo.getSortLetters();
            if (sortLetter.equals("A") || sortLetter.equals("B") || sortLetter.equals("C") || sortLetter.equals("D")) {
                if(tempMap.containsKey("ABCD")) {
                    tempMap.get("ABCD").add(cityInfo);
                }else{
                    List<CbdInfo> sortLetterList = new ArrayList<>();
                    CbdInfo sortLetterCity = new CbdInfo();
                    sortLetterCity.setTitle("ABCD");
                    sortLetterCity.setId(-1);
                    sortLetterList.add(sortLetterCity);
                    sortLetterList.add(cityInfo);
                    tempMap.put("ABCD",sortLetterList);
                }
            }else if (sortLetter.equals("E") || sortLetter.equals("F") || sortLetter.equals("G") || sortLetter.equals("H")) {
                if(tempMap.containsKey("EFGH")) {
                    tempMap.get("EFGH").add(cityInfo);
                }else{
                    List<CbdInfo> sortLetterList = new ArrayList<>();
                    CbdInfo sortLetterCity = new CbdInfo();
                    sortLetterCity.setTitle("EFGH");
                    sortLetterCity.setId(-1);
                    sortLetterList.add(sortLetterCity);
                    sortLetterList.add(cityInfo);
                    tempMap.put("EFGH",sortLetterList);
                }
            }else if (sortLetter.equals("I") || sortLetter.equals("J") || sortLetter.equals("K") || sortLetter.equals("L")) {
                if(tempMap.containsKey("IJKL")) {
                    tempMap.get("IJKL").add(cityInfo);
                }else{
                    List<CbdInfo> sortLetterList = new ArrayList<>();
                    CbdInfo sortLetterCity = new CbdInfo();
                    sortLetterCity.setTitle("IJKL");
                    sortLetterCity.setId(-1);
                    sortLetterList.add(sortLetterCity);
                    sortLetterList.add(cityInfo);
                    tempMap.put("IJKL",sortLetterList);
                }
            }else if (sortLetter.equals("M") || sortLetter.equals("N") || sortLetter.equals("O") || sortLetter.equals("P")) {
                if(tempMap.containsKey("MNOP")) {
                    tempMap.get("MNOP").add(cityInfo);
                }else{
                    List<CbdInfo> sortLetterList = new ArrayList<>();
                    CbdInfo sortLetterCity = new CbdInfo();
                    sortLetterCity.setTitle("MNOP");
                    sortLetterCity.setId(-1);
                    sortLetterList.add(sortLetterCity);
                    sortLetterList.add(cityInfo);
                    tempMap.put("MNOP",sortLetterList);
                }
            }else if (sortLetter.equals("Q") || sortLetter.equals("R") || sortLetter.equals("S") || sortLetter.equals("T")) {
                if(tempMap.containsKey("QRST")) {
                    tempMap.get("QRST").add(cityInfo);
                }else{
                    List<CbdInfo> sortLetterList = new ArrayList<>();
                    CbdInfo sortLetterCity = new CbdInfo();
                    sortLetterCity.setTitle("QRST");
                    sortLetterCity.setId(-1);
                    sortLetterList.add(sortLetterCity);
                    sortLetterList.add(cityInfo);
                    tempMap.put("QRST",sortLetterList);
                }
            }else if (sortLetter.equals("U") || sortLetter.equals("V") || sortLetter.equals("W") || sortLetter.equals("X")) {
                if(tempMap.containsKey("UVWX")) {
                    tempMap.get("UVWX").add(cityInfo);
                }else{
                    List<CbdInfo> sortLetterList = new ArrayList<>();
                    CbdInfo sortLetterCity = new CbdInfo();
                    sortLetterCity.setTitle("UVWX");
                    sortLetterCity.setId(-1);
                    sortLetterList.add(sortLetterCity);
                    sortLetterList.add(cityInfo);
                    tempMap.put("UVWX",sortLetterList);
                }
            }else {
                if(tempMap.containsKey("YZ")) {
                    tempMap.get("YZ").add(cityInfo);
                }else{
                    List<CbdInfo> sortLetterList = new ArrayList<>();
                    CbdInfo sortLetterCity = new CbdInfo();
                    sortLetterCity.setTitle("YZ");
                    sortLetterCity.setId(-1);
                    sortLetterList.add(sortLetterCity);
                    sortLetterList.add(cityInfo);
                    tempMap.put("YZ",sortLetterList);
                }
            }
        }
        // Clearing is safe because every entry is already held in tempMap. The list is refilled in
        // place, so callers holding allCbdInfos see the grouped result.
        allCbdInfos.clear();
        for (Map.Entry<String, List<CbdInfo>> entry : tempMap.entrySet()) {
            allCbdInfos.addAll(entry.getValue());
        }
    }


    /**
     * Pads the hot grid so the last row of four is full. The loop bound is re-read after each add
     * and still stops on a multiple of four. With 5 entries the bound is 1; adding gives 6 (bound
     * 2), then 7 (bound 3), then 8 (bound 0), so three cells are added. With 7 entries one cell is
     * added. Padding cells have an empty title and id -1.
     */
    private void displayHot(){
        if (hotCbdInfos.size() != 0){
            if (hotCbdInfos.size()%4 !=0){
                for (int i=0;i<hotCbdInfos.size()%4;i++){
                    CbdInfo placeholderInfo=new CbdInfo();
                    placeholderInfo.setId(-1);
                    placeholderInfo.setTitle("");
                    hotCbdInfos.add(placeholderInfo);
                }
            }
            hotCbdAdapter.setData(hotCbdInfos);
            hotSgv.setAdapter(hotCbdAdapter);
        }
    }

    private void displayCbdList() {
        // A new adapter is built on each call because a search may have swapped allCbdInfos for a
        // different list object.
        searchLocationListAdapter = new CbdListAdapter(this, allCbdInfos);
        searchSlv.setAdapter(searchLocationListAdapter);
    }

    private void showEmpty(){
        // The empty image and the content container are shown one at a time, never together.
        if (allCbdInfos.size()==0){
            emptyIv.setVisibility(View.VISIBLE);
            contenerSv.setVisibility(View.GONE);
        }else {
            emptyIv.setVisibility(View.GONE);
            contenerSv.setVisibility(View.VISIBLE);
        }
    }
}
