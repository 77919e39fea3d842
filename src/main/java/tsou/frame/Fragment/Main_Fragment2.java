/*
 * Shows a map of the user's position and nearby companies. initView posts a location start. On the
 * first fix the coordinates are saved to Save_Value_Static, the map is centred, nearby companies
 * are requested, a reverse geocode is issued and the location client is stopped. Each company
 * becomes a marker whose title is its index in listcompany, and onMarkerClick uses that index to
 * show an info window that opens ShopActivity. A successful reverse-geocode result is shown as an
 * info window at the saved position and shown again when the location dot is tapped.
 */
package tsou.frame.Fragment;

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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.List;

import tsou.frame.Activity.ShopActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.CompanyListNearbyBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.Widget.MyImageView;

public class Main_Fragment2 extends BaseFragment implements BaseInterface, View.OnClickListener, BaiduMap.OnMyLocationClickListener, OnGetGeoCoderResultListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is kept in view because initView finds its children there.
		view = inflater.inflate(R.layout.main_fragment2, null);
		initView();
		return view;
	}

	@Override
	public void initView() {
		bmapView = (MapView) view.findViewById(R.id.bmapView);

		//延迟启动定位
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				startLocationClient(null);
			}
		});

		mBaiduMap = bmapView.getMap();

		// The location layer must be enabled for setMyLocationData in GpsMap to draw the user's
		// position.
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMyLocationClickListener(this);

		// 初始化地图反编译监听
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
	}
	
	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDestroyView() {
		// The client exists only once startLocationClient has run, so it is checked. The geocoder
		// and map view were created in initView.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		mGeoCoder.destroy();
		bmapView.onDestroy();
		super.onDestroyView();
	}
	
	private void httpReques(double latitude,double longitude) { // 获取数据
		requesParam.clear();
		// gpsX carries latitude and gpsY carries longitude, each turned into a string by
		// concatenation, for example 31.3 becomes "31.3".
		requesParam.put("gpsX", latitude+"");
		requesParam.put("gpsY", longitude+"");
		requesParam.put("sortName", "distance");
		requesParam.put("sortOrder", "asc");

		// A status of 1 replaces listcompany and draws the markers. Any other status shows the
		// server's message.
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().companyListNearby(), new OkHttpClientManager.ResultCallback<CompanyListNearbyBean>() {

			@Override
			public void onError(Request request, Exception e) {
				showToast(getResources().getString(R.string.net_error));
			}

			@Override
			public void onResponse(CompanyListNearbyBean response) {
				if (response.getStatus() == 1) {
					listcompany = response.getData();
					showView();
				} else {
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);	
	}
	
	private void showView() {
		if (listcompany == null || listcompany.size() == 0) {
			return;
		}
		// The loop index becomes the marker title, so the third company gets "2" and onMarkerClick
		// can map it back to the list.
		for (int i = 0; i < listcompany.size(); i++) {
			CompanyListNearbyBean bean = listcompany.get(i);
			addmarker(bean.getLat(), bean.getLng(), i);
		}
	}

	/**
	 * gps 转换显示
	 * @param latitude
	 * @param longitude
	 */
	private void GpsMap(double latitude,double longitude) { 
		LatLng cenpt = new LatLng(latitude, longitude);//定义地图状态  
		// Centres on the fix at zoom level 16.
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build();  

		// The heading is fixed at 100 rather than read from the fix.
		MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(latitude).longitude(longitude).build();
		mBaiduMap.setMyLocationData(locData);
		
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);  

		mBaiduMap.animateMapStatus(mMapStatusUpdate);//改变地图状态  
	}  
	
	public void addmarker(double latitude, double longitude,int shopindex) {
		LatLng point = new LatLng(latitude, longitude);
		Bundle bundle = new Bundle();
		// 构建Marker图标
		BitmapDescriptor bitmap = shoptype == 10 ? company_mark : single_mark;

		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(19).draggable(false).title(shopindex+"");// 不可拖拽

		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option).setExtraInfo(bundle);
	}

	private void showLocationOverlayView(ReverseGeoCodeResult mReverseGeoCodeResult) {
		// The window is anchored to the coordinates saved by the location listener, not to a
		// position taken from the geocode result.
		LatLng ll = new LatLng(Save_Value_Static.latitude, Save_Value_Static.longitude);
		InfoWindow mInfoWindow;

		if (mReverseGeoCodeResult != null) {
			mInfoWindow = new InfoWindow(initLocationOverlayView(mReverseGeoCodeResult), ll, -Save_Value_Static.mScreenWidth * 10);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}

	public View initLocationOverlayView(ReverseGeoCodeResult bean) {
		LinearLayout mOverlayView = (LinearLayout) View.inflate(mContext, R.layout.location_overlay_view, null);
		TextView title = (TextView) mOverlayView.findViewById(R.id.item_title);
		TextView das = (TextView) mOverlayView.findViewById(R.id.item_des);
		// Uses the name of the first POI, or "" when the POI list is null.
		title.setText(String.format("我在%s附近", bean.getPoiList() != null ? ((PoiInfo) bean.getPoiList().get(0)).name : ""));
		// District and street are joined with no separator.
		das.setText(bean.getAddressDetail().district + bean.getAddressDetail().street);

		return mOverlayView;
	}

	public View initOverlayView(final CompanyListNearbyBean bean) {
		LinearLayout mOverlayView = (LinearLayout) View.inflate(mContext, R.layout.location_overlay_view, null);
		TextView item_title = (TextView)mOverlayView.findViewById(R.id.item_title);
		MyImageView locatin_img = (MyImageView)mOverlayView.findViewById(R.id.locatin_img);
		TextView das = (TextView) mOverlayView.findViewById(R.id.item_des);
		RatingBar ratingBar = (RatingBar) mOverlayView.findViewById(R.id.product_comment_bar);
		item_title.setText(bean.getShopName());
		// The score is a string parsed here, and a non-numeric value throws NumberFormatException.
		ratingBar.setRating(Float.parseFloat(bean.getScore()));
		das.setText(bean.getOrderCount() + " 单");
		locatin_img.setImageUrl(bean.getLogoPic());
		
		// A tap anywhere on the window opens ShopActivity with the company id in the "id" extra.
		mOverlayView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShopActivity.class);
				intent.putExtra("id", bean.getId());
				startActivity(intent);
			}
		});

		return mOverlayView;
	}
	
	
	////////////////////////////////////////////
	/**
	 * 启动定位
	 */
	public void startLocationClient(SubLocationListenner mSubLocationListenner) {
		// Replaces any earlier outside listener, and null clears it.
		this.mSubLocationListenner = mSubLocationListenner;

		// The client is created once and reused when location is started again.
		if (mLocationClient == null) {
			// 定位初始化
			mLocationClient = new LocationClient(mContext);

		}

		setLocationOption();

		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
		// start begins the service, and requestLocation asks for a fix straight away instead of
		// waiting for the first scan interval.
		mLocationClient.requestLocation();
	}

	/** 停止定位 */
	public void stopLocationClient() {
		mLocationClient.stop();
	}

	/** 定位相关设置 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll is Baidu's latitude/longitude system, the one the map overlays expect.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all");

		// Asks for a fix every 10000 ms (10 s), but the listener stops the client after the first
		// non-null fix.
		int span = 10000;
		option.setScanSpan(span);
		option.setPriority(2);
		// Turns off cached positions so each fix is fresh.
		option.disableCache(true);
		option.setLocationNotify(true);
		mLocationClient.setLocOption(option);
	}
	
	public class MyLocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The outside listener is told even when location is null, before the null check
			// below.
			if (mSubLocationListenner != null) {
				mSubLocationListenner.onReceiveLocation(location);
			}

			if (location != null) {
				// 保存定位结果
				Save_Value_Static.latitude = (location.getLatitude());
				Save_Value_Static.longitude = (location.getLongitude());
				GpsMap(location.getLatitude(), location.getLongitude());
				
				httpReques(location.getLatitude(), location.getLongitude());
				// The reverse-geocode answer comes back through onGetReverseGeoCodeResult.
				mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(), location.getLongitude())));
				//只获取一次定位
				mLocationClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation != null && mSubLocationListenner != null) {
				mSubLocationListenner.onReceivePoi(poiLocation);
			}
		}
	}
	
	public interface SubLocationListenner {
		public void onReceiveLocation(BDLocation location);

		public void onReceivePoi(BDLocation poiLocation);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onMapClick(LatLng point) {

	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (listcompany != null) {
			// Turns the title set by addmarker back into a list index.
			int shopindex = Integer.parseInt(marker.getTitle());
			CompanyListNearbyBean bean = listcompany.get(shopindex);
			LatLng ll = new LatLng(bean.getLat(), bean.getLng());
			InfoWindow mInfoWindow;
			// A -90 pixel y offset places the window above the marker icon.
			mInfoWindow = new InfoWindow(initOverlayView(bean), ll, -90);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
		// Returning false leaves the click unconsumed.
		return false;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Only an error-free result is cached and shown. A null or failed result shows a toast.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			mReverseGeoCodeResult = result;
			showLocationOverlayView(result);
		} else {
			showToast("抱歉，未能找到结果");
		}
	}

	@Override
	public boolean onMyLocationClick() {
		// page is only ever 1 here, so this re-shows the window whenever a geocode result is
		// cached.
		if (page == 1 && mReverseGeoCodeResult != null) {
			showLocationOverlayView(mReverseGeoCodeResult);
		}
		return false;
	}

	///////////////////////////////////////////////////////
	private MapView bmapView;
	private BaiduMap mBaiduMap; 									// 百度地图对象
	public LocationClient mLocationClient = null;					// 定位Client
	public MyLocationListenner myListener = new MyLocationListenner();	// 定位监听回调
	private static final int UPDATE_TIME = 5000;					// 定位时间间隔
	private static int LOCATION_COUTNS = 0;							// 定位次数
	/**
	 * Set by startLocationClient and called from MyLocationListenner before the fragment's own
	 * handling.
	 */
	SubLocationListenner mSubLocationListenner; 					// 对外定位监听
	/**
	 * Holds the last successful reverse-geocode result so onMyLocationClick can show it again.
	 */
	private ReverseGeoCodeResult mReverseGeoCodeResult; 			// 反编译结果
	private GeoCoder mGeoCoder; 									// 搜索对象
	private View view;
	
	private int shoptype = 10; 										// 10公司
	/**
	 * Null until the first successful response. Its order matches the marker titles.
	 */
	private List<CompanyListNearbyBean> listcompany = null;
	/**
	 * Both icons are decoded from drawables when the fragment is constructed.
	 */
	BitmapDescriptor company_mark = BitmapDescriptorFactory.fromResource(R.drawable.company_mark);
	BitmapDescriptor single_mark = BitmapDescriptorFactory.fromResource(R.drawable.single_mark);
	private int page = 1;
}
