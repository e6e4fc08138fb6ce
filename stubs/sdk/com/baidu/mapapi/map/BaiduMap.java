// Stand-in for the Baidu Map SDK's BaiduMap: keeps the map status and location data, and shows markers and
// the info window as views of its MapView. It starts over a fixed point (central Beijing, zoom 12) until the screen moves it.
package com.baidu.mapapi.map;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private MapStatus mapStatus;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<OnMarkerClickListener>();
	private InfoWindow infoWindow;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
		mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	/**
	 * Applied at once, like setMapStatus.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/**
	 * Moves the centre and/or zoom the update carries; the zoom is kept within levels 3 to 21.
	 */
	public void setMapStatus(MapStatusUpdate update) {
		MapStatus status = update.status;
		mapStatus = new MapStatus(status.target != null ? status.target : mapStatus.target,
				Float.isNaN(status.zoom) ? mapStatus.zoom : Math.max(3f, Math.min(21f, status.zoom)));
		mapView.requestLayout();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * Only stored here; the real map draws this position on its location layer, which this stub
	 * never shows.
	 */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/**
	 * Removes all markers and the info window.
	 */
	public void clear() {
		mapView.removeAllViews();
		infoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListeners.add(listener);
	}

	public void removeMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListeners.remove(listener);
	}

	/**
	 * Shows the window's view at its position, in place of the previous window.
	 */
	public void showInfoWindow(InfoWindow window) {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
		}
		infoWindow = window;
		mapView.addPinned(window.view, window.position, window.yOffset);
	}

	/**
	 * Shows a marker labelled title at position; a tap asks the marker click listeners in turn until one
	 * returns true.
	 */
	public Marker addMarker(LatLng position, String title) {
		TextView view = new TextView(mapView.getContext());
		view.setText(title);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(0xD3, 0x2F, 0x2F));
		final Marker marker = new Marker(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (OnMarkerClickListener listener : new ArrayList<OnMarkerClickListener>(markerClickListeners)) {
					if (listener.onMarkerClick(marker)) {
						break;
					}
				}
			}
		});
		mapView.addPinned(view, position, 0);
		return marker;
	}

	public void removeMarker(Marker marker) {
		mapView.removeView(marker.view);
	}
}
