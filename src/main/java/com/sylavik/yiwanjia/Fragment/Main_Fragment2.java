/*
 * Map screen that locates the device once, centres the map there, reverse-geocodes that point and
 * posts the coordinates to a nearby-companies endpoint, then drops one marker per returned
 * company. Control flows from initView to a posted startLocationClient and then to
 * MyLocationListenner.onReceiveLocation, which stores the fix in Save_Value_Static, calls GpsMap,
 * the GeoCoder and httpReques, and stops the client. Each marker title carries its list index,
 * which onMarkerClick uses to find the company in listcompany and show an info window that opens
 * ShopActivity. The reverse-geocode result is kept so that a tap on the own-location dot shows the
 * address window again.
 */
package com.sylavik.yiwanjia.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Activity.ShopActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.CompanyListNearbyBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Widget.MyImageView;

import java.util.List;

public class Main_Fragment2  extends  BaseFragment implements BaseInterface, View.OnClickListener, BaiduMap.OnMyLocationClickListener, OnGetGeoCoderResultListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener{
	/********************************共用************************************/
	private View view;


		/********************************百度地图***********************************/
	public LocationClient mLocationClient = null;
	/**
	 * Created along with the fragment; startLocationClient registers it and onDestroyView
	 * unregisters it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private static final int UPDATE_TIME = 5000;
	private BaiduMap mBaiduMap;
	private MapView  bmapView;
	/**
	 * shoptype is never reassigned in this class, so addmarker always picks company_mark.
	 */
	private int shoptype = 10; //10	商户、20	单品
	/**
	 * Stays null until the first response with status 1; each index matches the title of the
	 * marker drawn for it.
	 */
	private List<CompanyListNearbyBean> listcompany = null;//所有商户的信息
	BitmapDescriptor company_mark = BitmapDescriptorFactory.fromResource(R.drawable.company_mark);
	BitmapDescriptor single_mark = BitmapDescriptorFactory.fromResource(R.drawable.single_mark);
	private GeoCoder mGeoCoder;//地理编码
	private static int LOCATION_COUTNS = 0;
	private ReverseGeoCodeResult mReverseGeoCodeResult;
	/********************************百度地图************************************/
	private int page = 1;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_fragment2, null);
		initView();
		return view;
	}

	/**
	 * 初始化从布局中找到的控件
	 * */
	public void initView() {
		bmapView = (MapView) view.findViewById(R.id.bmapView);
		Handler handler = new Handler();
		// Posting delays the location start until initView has returned, so mBaiduMap and
		// mGeoCoder, which the location callback uses, are already assigned.
		handler.post(new Runnable() {
			public void run() {
				startLocationClient(null);
			}
		});

		mBaiduMap = bmapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMyLocationClickListener(this);//定位监听
		//初始化地理编码
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void initData() {

	}

	/**
	 * The shared map is cleared first; latitude goes under gpsX and longitude under gpsY, and
	 * results are requested sorted by ascending distance.
	 */
	private void httpReques(double latitude,double longitude){
		requesParam.clear();
		requesParam.put("gpsX", "" + latitude);//纬度存入经度
		requesParam.put("gpsY", "" + longitude);//经度存入纬度
		requesParam.put("sortName","distance");
		requesParam.put("sortOrder","asc");

		mOkHttpClientManager.postAsyn(ServersPort.getInstance().companyListNearby(),  new OkHttpClientManager.ResultCallback<CompanyListNearbyBean>() {
			@Override
			public void onError(Request request, Exception e) {
				showToast(getResources().getString(R.string.net_error));
			}

			@Override
			public void onResponse(CompanyListNearbyBean response) {
				// Status 1 replaces the company list and draws markers; any other status only
				// shows the server's message, and a network failure shows the net_error string.
				if (response.getStatus() == 1){
					listcompany = response.getData();
					showView();
				}else{
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);
	}

	/**
	 * Each company's position i becomes its marker title, e.g. the third company gets title "2".
	 */
	private void showView(){
		if (listcompany != null && listcompany.size() != 0){
			for (int i = 0;i < listcompany.size();i++){
				CompanyListNearbyBean bean = listcompany.get(i);
				addmarker(bean.getLat(), bean.getLng(), i);
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// The sub-listener is told even when location is null, before the null check below.
			if (mSubLocationListenner != null)
				mSubLocationListenner.onReceiveLocation(location);
			if (location != null) {
				Save_Value_Static.latitude = location.getLatitude();
				Save_Value_Static.longitude = location.getLongitude();

				GpsMap(location.getLatitude(), location.getLongitude());
				// The reverse geocode is asynchronous; its result arrives in
				// onGetReverseGeoCodeResult.
				mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(), location.getLongitude())));
				httpReques(location.getLatitude(), location.getLongitude());
				// Stopping after the first non-null fix makes location one-shot, even though
				// setLocationOption asks for a 10000 ms scan span.
				mLocationClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null)
				return;
			if (mSubLocationListenner != null)
				mSubLocationListenner.onReceivePoi(poiLocation);
		}
	}

	/**
	 * site_y is the latitude and site_x the longitude; the map animates to zoom 16 with a fixed
	 * heading of 100 degrees.
	 */
	private void GpsMap(double site_y,double site_x){
		/*********************设置定位的中心点和级别*********************/
		LatLng cenpt = new LatLng(site_y,site_x);

		MapStatus mMapStatus = new MapStatus.Builder()
				.target(cenpt)
				.zoom(16)
				.build();

		/****************************设置定位数据****************************/
		MyLocationData locData = new MyLocationData.Builder()
				.direction(100)				   // 此处设置开发者获取到的方向信息，顺时针0-360
				.latitude(site_y)				// 纬度
				.longitude(site_x)
				.build();

		mBaiduMap.setMyLocationData(locData);
		/*****************设置中心点级别的更新*****************/
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
	}

	/**
	 * The index is stored as the title string because onMarkerClick parses it back to find the
	 * company.
	 */
	public void addmarker(double latitude,double longitude,int positon) {
		LatLng point = new LatLng(latitude,longitude);
		Bundle bundle = new Bundle();
		BitmapDescriptor bitmd = null;
		if (shoptype == 10) {
			bitmd = company_mark;
		} else {
			bitmd = single_mark;
		}

		OverlayOptions option = new MarkerOptions()
				.position(point)
				.icon(bitmd)
				.zIndex(19).draggable(false)//绘制大头针
				.title(positon + "");
		Overlay overlay = mBaiduMap.addOverlay(option);
		overlay.setExtraInfo(bundle);
	}

	private void showLocationOverlayView(ReverseGeoCodeResult mReverseGeoCodeResult){
		LatLng ll = new LatLng(Save_Value_Static.latitude,Save_Value_Static.longitude);
		InfoWindow mInfoWindow;
		// With a null result no window is shown; the offset below lifts the window above the
		// point.
		if (mReverseGeoCodeResult != null){
			// The vertical offset scales with screen width. With a 1080-pixel width it is -108.
			mInfoWindow = new InfoWindow(initLocationOverlayView(mReverseGeoCodeResult), ll, -Save_Value_Static.mScreenWidth / 10);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}

	public View initLocationOverlayView(ReverseGeoCodeResult bean) {
		LinearLayout mOverlayView = (LinearLayout) View.inflate(mContext, R.layout.location_overlay_view, null);
		TextView title = (TextView) mOverlayView.findViewById(R.id.item_title);
		TextView das = (TextView) mOverlayView.findViewById(R.id.item_des);
		// The title uses the name of the first POI, or an empty string when the POI list is null
		// or empty.
		title.setText(String.format("我在%s附近", bean.getPoiList() != null && !bean.getPoiList().isEmpty() ?bean.getPoiList().get(0).name : ""));
		das.setText(bean.getAddressDetail().district + bean.getAddressDetail().street);
		return mOverlayView;
	}

	public View initOverlayView(final CompanyListNearbyBean bean) {
		LinearLayout mOverlayView = (LinearLayout) View.inflate(mContext, R.layout.location_overlay_view, null);
		TextView item_title = (TextView)mOverlayView. findViewById(R.id.item_title);
		MyImageView locatin_img = (MyImageView)mOverlayView. findViewById(R.id.locatin_img);
		TextView das = (TextView)mOverlayView. findViewById(R.id.item_des);
		RatingBar ratingBar = (RatingBar)mOverlayView. findViewById(R.id.product_comment_bar);
		item_title.setText(bean.getShopName());
		// parseFloat throws if the score is null or not numeric, so a bad score breaks the marker
		// tap.
		ratingBar.setRating(Float.parseFloat(bean.getScore()));/*****级别****/
		das.setText(bean.getOrderCount() + " 单");
		locatin_img.setImageUrl(bean.getLogoPic());
		mOverlayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShopActivity.class);
				// ShopActivity receives the company under the "id" extra.
				intent.putExtra("id", bean.getId());
				startActivity(intent);
			}
		});
		return mOverlayView;
	}
	public interface SubLocationListenner {
		void onReceiveLocation(BDLocation location);
		void onReceivePoi(BDLocation poiLocation);
	}

	SubLocationListenner mSubLocationListenner;
	/**
	 * The client is created once and reused, but the listener is registered again on every call.
	 */
	public void startLocationClient(SubLocationListenner mSubLocationListenner) {
		this.mSubLocationListenner = mSubLocationListenner;
		if (mLocationClient == null)
			mLocationClient = new LocationClient(mContext);
		setLocationOption();//设置定位参数
		mLocationClient.registerLocationListener(myListener);//注册监听函数
		mLocationClient.start();
		mLocationClient.requestLocation();
	}
	//结束定位
	public void stopLocationClient() {
		mLocationClient.stop();
	}
	//设置定位参数
	private void setLocationOption() {
		// The bd09ll coordinate type matches the coordinates passed to the map and geocoder.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all");
		option.setScanSpan(10000);
		option.setPriority(2);
		option.disableCache(true);
		option.setLocationNotify(true);
		mLocationClient.setLocOption(option);
	}

	@Override
	public void onMapClick(LatLng arg0) {

	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (listcompany != null){
			// parseInt throws for a marker whose title is not a number; the index must still fit
			// the current listcompany.
			int position = Integer.parseInt(marker.getTitle());
			CompanyListNearbyBean bean = listcompany.get(position);
			LatLng point = new LatLng(bean.getLat(), bean.getLng());
			InfoWindow mInfoWindow = new InfoWindow(initOverlayView(bean), point, -90);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
		return false;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null or failed result only shows a toast and leaves the previously stored result in
		// place.
		if (result == null|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未能找到结果");
		}else{
			mReverseGeoCodeResult = result;
			showLocationOverlayView(result);
		}
	}
	@Override
	public boolean onMyLocationClick() {
		// page is never changed in this class, so only a stored geocode result decides whether the
		// window appears.
		if (page == 1 && mReverseGeoCodeResult != null){
			showLocationOverlayView(mReverseGeoCodeResult);
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		bmapView.onResume();
	}

	@Override
	public void onPause() {
		// The map view is paused before the fragment so it stops drawing while the fragment is
		// still active.
		bmapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The client is null if the posted start never ran, so it is only released when it exists.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		// mGeoCoder and mBaiduMap are assumed set, which holds once onCreateView has run initView.
		mGeoCoder.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		bmapView.onDestroy();
		super.onDestroyView();
	}

}
