/*
 * Lets the user pick a point on a map and returns its coordinates, address and city to the caller.
 * onCreate centres the map in one of two ways: on the device location, or on the city and address
 * from the intent after geocoding them. After that, map taps, POI taps and the end of every pan or
 * zoom all feed showLocationInfo, which runs at most one reverse geocode at a time and parks the
 * newest point in waitLatLng. The shared listener fills address, currentLatLng and currentCity
 * from reverse results. onCompleteClick sends those three back, and onSearchClick needs
 * currentCity before it will geocode typed text.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.map.LocationListener;
import com.talmetro.jujiayou.core.manager.map.LocationManager;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class SelectLocationActivity extends BaseActivity {

    @FindViewById(R.id.mapView)
    private MapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * One geocoder serves both forward and reverse lookups; its results arrive on listener, and
     * onDestroy releases it.
     */
    private GeoCoder mSearch;
    @FindViewById(R.id.select_location_location)
    private TextView addressView;
    private String address;
    @FindViewById(R.id.select_location_search)
    private EditText searchEditText;
    /**
     * Set only by onSearchClick, and dismissed when a forward geocode result comes back.
     */
    private Dialog loadingDialog;
    /**
     * Filled only from a successful reverse geocode; onSearchClick refuses to search until it is
     * non-empty.
     */
    private String currentCity;
    /**
     * Last point whose reverse geocode succeeded, or null after a failed one; while it is null,
     * onCompleteClick returns no result.
     */
    private LatLng currentLatLng;
    @MyApplication.Manager
    private LocationManager locationManager;

    /**
     * isSearch is true while a reverse geocode is in flight, and waitLatLng holds only the newest
     * point asked for meanwhile. Three pans during one request leave just the third point queued.
     */
    private LatLng waitLatLng;
    private boolean isSearch = false;

    /**
     * onCreate reads these extras back under the same keys; an empty string in either one makes
     * the screen start from the device location instead of geocoding.
     */
    public static void startActivityForResult(Activity activity, String city, String address, int reqCode) {
        Intent intent = new Intent(activity, SelectLocationActivity.class);
        intent.putExtra("city", city);
        intent.putExtra("addr", address);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the geocoder and the map view, both of which onCreate set up.
        mSearch.destroy();
        mapView.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        ViewInjecter.inject(this);
        mBaiduMap = mapView.getMap();
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Taps recentre the map at zoom 16 and then look up the address of the tapped
                // point.
                goToLocation(latLng.latitude, latLng.longitude);
                showLocationInfo(latLng.latitude, latLng.longitude);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                LatLng latLng = mapPoi.getPosition();
                goToLocation(latLng.latitude, latLng.longitude);
                showLocationInfo(latLng.latitude, latLng.longitude);
                // Returning true marks the POI tap as handled.
                return true;
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Hides the address label while the map moves, so the old address is not shown
                // against the new centre.
                setAddress("");
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The map centre at the end of the move becomes the point to look up.
                LatLng latLng = mapStatus.target;
                showLocationInfo(latLng.latitude, latLng.longitude);
            }
        });
        final String city = getIntent().getStringExtra("city");
        String addr = getIntent().getStringExtra("addr");
        // Only an empty-string extra leads here. Otherwise the given address is geocoded within
        // the given city, and the result handler moves the map.
        if ("".equals(city) || "".equals(addr)) {
            final Dialog dialog = createProgressDialog("加载中，请稍候...");
            locationManager.requestLocation(new LocationListener() {
                @Override
                public void onReceiveLocation(boolean isSuccess, double lat, double lng, Address address) {
                    // The dialog closes on both outcomes; on failure the label is just hidden and
                    // no point is chosen.
                    dialog.dismiss();
                    if (isSuccess) {
                        goToLocation(lat, lng);
                        showLocationInfo(lat, lng);
                    } else {
                        setAddress("");
                    }
                }
            });
        } else {
            setAddress("加载中，请稍候...");
            mSearch.geocode(new GeoCodeOption().address(addr).city(city));
        }
    }

    private void setAddress(String addr) {
        // Empty text uses INVISIBLE rather than GONE, so the label keeps its space in the layout.
        if (addr.length() == 0) {
            addressView.setVisibility(View.INVISIBLE);
        } else {
            addressView.setVisibility(View.VISIBLE);
        }
        addressView.setText(addr);
    }

    private void showLocationInfo(double lat, double lng) {
        // A request is already running, so remember the point and let onGetReverseGeoCodeResult
        // start it when the current request returns.
        if (isSearch) {
            waitLatLng = new LatLng(lat, lng);
        } else {
            isSearch = true;
            setAddress("加载中，请稍候...");
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
        }
    }

    private void goToLocation(double lat, double lng) {
        // Every recentre uses zoom level 16.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16);
        mBaiduMap.setMapStatus(u);
    }

    private OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // A failed search keeps any point already chosen; the label switches to the failure
            // text only when there is no point yet.
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                showToast("解析失败...");
                if (currentLatLng == null) {
                    setAddress("加载失败...");
                }
            } else {
                LatLng latLng = geoCodeResult.getLocation();
                showLocationInfo(latLng.latitude, latLng.longitude);
                goToLocation(latLng.latitude, latLng.longitude);
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Clearing the flag first lets showLocationInfo start the queued lookup instead of
            // queuing it again; the result just received is then discarded unread.
            isSearch = false;
            // 查询期间位置又变了，改为查询最新的位置
            if (waitLatLng != null) {
                showLocationInfo(waitLatLng.latitude, waitLatLng.longitude);
                waitLatLng = null;
            } else {
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    setAddress("加载失败...");
                    // Clearing the point means Complete returns nothing until a later lookup
                    // succeeds.
                    currentLatLng = null;
                } else {
                    address = reverseGeoCodeResult.getAddress();
                    currentLatLng = reverseGeoCodeResult.getLocation();
                    currentCity = reverseGeoCodeResult.getAddressDetail().city;
                    setAddress(address);
                }
            }
        }

    };

    public void onCompleteClick(View v) {
        // With no resolved point, the activity finishes without calling setResult, so the caller
        // gets RESULT_CANCELED and no extras.
        if (currentLatLng != null) {
            Intent intent = new Intent();
            intent.putExtra("lat", currentLatLng.latitude);
            intent.putExtra("lng", currentLatLng.longitude);
            intent.putExtra("address", address);
            intent.putExtra("city", currentCity);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public void onSearchClick(View v) {
        String searchKey = searchEditText.getText().toString().trim();
        if (searchKey.isEmpty()) {
            showToast("请输入房源地址");
        } else if (currentCity == null || currentCity.isEmpty()) {
            showToast("无法确定当前城市，请先在地图上选择位置");
        } else {
            loadingDialog = createProgressDialog("正在解析，请稍候...");
            mSearch.geocode(new GeoCodeOption().address(searchKey).city(currentCity));
        }
    }

}
