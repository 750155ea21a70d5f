/*
 * Shows one house on a map and offers a transit route to it. The house coordinates and an optional
 * address label come from the intent, with fixed fallback coordinates when these are absent. The
 * marker is a plain icon when no label is given and a text view when one is, and the map is
 * centred on the marker at zoom 16. The map view follows the activity's resume, pause and destroy
 * calls. Tapping go locates the device and hands the start and end points to the Baidu Maps app.
 */
package com.talmetro.jujiayou.ui.house;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.Address;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.map.LocationListener;
import com.talmetro.jujiayou.core.manager.map.LocationManager;
import com.talmetro.jujiayou.view.MapLocationView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * 描述:显示房屋地理位置界面
 *
 */
public class HouseLocationMapActivity extends BaseActivity {
	@FindViewById(R.id.mapView)
	private MapView mapView;

	private BaiduMap mBaiduMap;
	
	@MyApplication.Manager
	private LocationManager locationManager;

	// 定位经纬度
	private float lat;
	private float lng;
	//地址
	private String location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_location_map);
		ViewInjecter.inject(this);

		// 获取定位经纬度
		lat = getIntent().getFloatExtra("lat", 39.963177f);
		lng = getIntent().getFloatExtra("lng", 116.400246f);
		location = getIntent().getStringExtra("location");

		mBaiduMap = mapView.getMap();

		LatLng locationLatLng = new LatLng(lat, lng);

		//定位点样式
		BitmapDescriptor descriptor = null;
		// A null label selects the drawable marker. Any non-null string, even an empty one, is
		// rendered into a MapLocationView and turned into a bitmap.
		if(location == null){
			descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_location);
		}else{
			descriptor = BitmapDescriptorFactory.fromView(getMapLocationView(location));
		}

		MarkerOptions option = new MarkerOptions().position(locationLatLng).icon(descriptor);

		mBaiduMap.addOverlay(option);
		
		//以定位点为中心点放大
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(locationLatLng, 16);
		mBaiduMap.setMapStatus(statusUpdate);

	}
	
	/**
	 * Builds the labelled marker view. It is only drawn into a bitmap descriptor and is not added
	 * to any layout here.
	 */
	private MapLocationView getMapLocationView(String location){
		MapLocationView mapLocationView = new MapLocationView(this);
		mapLocationView.setText(location);
		return mapLocationView;
	}
	

	/**
	 * Each MapView lifecycle call is forwarded so the map follows the activity's state.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	public void onGotoClick(View view) {
		final Dialog dialog = createProgressDialog("正在定位,请稍候...");
		locationManager.requestLocation(new LocationListener() {
			@Override
			public void onReceiveLocation(boolean isSucess, double lat, double lng, Address address) {
				// The progress dialog is dismissed as soon as any location reply arrives, success
				// or not.
				dialog.dismiss();
				if(isSucess){
					// 构建 route搜索参数
					RouteParaOption naviParaOption = new RouteParaOption();
					naviParaOption.startPoint(new LatLng(lat, lng));
					// The callback's lat and lng shadow the fields, so the house position is read
					// through the outer instance.
					naviParaOption.endPoint(new LatLng(HouseLocationMapActivity.this.lat,HouseLocationMapActivity.this.lng));
					naviParaOption.busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
					// Any throwable from opening the route is handled the same way as the app
					// being missing.
					try {
						boolean isInstalled = BaiduMapRoutePlan.openBaiduMapTransitRoute(naviParaOption, getActivity());
						if (!isInstalled) {
							Toast.makeText(getActivity(), "百度地图未安装", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getActivity(), "正在打开百度地图", Toast.LENGTH_SHORT).show();
						}
					} catch (Throwable e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "百度地图未安装", Toast.LENGTH_SHORT).show();
					}
					// Route-plan cleanup runs after every attempt in the success branch, whether
					// or not the app opened.
					BaiduMapRoutePlan.finish(getActivity());
				}else{
					Toast.makeText(getActivity(), "定位失败,请稍后再试...", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
}
