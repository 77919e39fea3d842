/*
 * Stand-in for the Baidu map SDK's BaiduMap (no registry serves that SDK): the map a MapView
 * shows. There are no tiles here; it keeps what the app gives it (map status, my-location data,
 * the overlays added, the info window shown) and reports taps to the listeners set. Taps come
 * from the perform* methods, which act as the renderer would when the user taps a marker, the
 * map, a place on the map or the my-location point.
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		/** true when the click was handled. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		/** true when the click was handled. */
		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMyLocationClickListener {
		/** true when the click was handled. */
		boolean onMyLocationClick();
	}

	private final MapView mapView;
	private MapStatus mapStatus = new MapStatus.Builder().build();
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMyLocationClickListener myLocationClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	// ---- status and my location ----

	/** There is no animation here: the map is at the new status as soon as this returns. */
	public void animateMapStatus(MapStatusUpdate update) {
		if (update != null && update.status != null) {
			mapStatus = update.status;
		}
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		this.locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	// ---- overlays ----

	/** Adds what the options describe and returns it; a MarkerOptions gives a Marker. */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** The overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		hideInfoWindow();
	}

	// ---- info window ----

	/** Shows this info window in place of the one shown before; its view goes into the MapView. */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		View view = window.getView();
		if (view != null) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// no projection here: the window is drawn in the middle of the map
			mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		}
	}

	public void hideInfoWindow() {
		if (infoWindow != null && infoWindow.getView() != null && infoWindow.getView().getParent() == mapView) {
			mapView.removeView(infoWindow.getView());
		}
		infoWindow = null;
	}

	/** The info window shown now, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	// ---- listeners and taps ----

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
		this.myLocationClickListener = listener;
	}

	/**
	 * The user taps this marker. Only a marker that is on the map can be tapped; the result is
	 * what the listener answers (false with no listener or a marker not on the map).
	 */
	public boolean performMarkerClick(Marker marker) {
		if (marker == null || !overlays.contains(marker) || markerClickListener == null) {
			return false;
		}
		return markerClickListener.onMarkerClick(marker);
	}

	/** The user taps the map at this point, where there is no marker and no place. */
	public void performMapClick(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/** The user taps a named place on the base map. */
	public boolean performMapPoiClick(MapPoi poi) {
		return mapClickListener != null && mapClickListener.onMapPoiClick(poi);
	}

	/**
	 * The user taps the my-location point. It is only there when my location is enabled and
	 * location data has been set; otherwise nothing is reported and this returns false.
	 */
	public boolean performMyLocationClick() {
		if (!myLocationEnabled || locationData == null || myLocationClickListener == null) {
			return false;
		}
		return myLocationClickListener.onMyLocationClick();
	}
}
