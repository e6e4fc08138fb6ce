// Stand-in for the Baidu Map demo's PoiOverlay: shows a PoiResult as markers on a BaiduMap and turns a tap on one
// of them into onPoiClick(index).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap baiduMap;
	private PoiResult poiResult;
	private final List<Marker> markers = new ArrayList<Marker>();

	public PoiOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	/**
	 * One marker per point, in the result's order, labelled with the point's name.
	 */
	public void addToMap() {
		for (PoiInfo poi : poiResult.getAllPoi()) {
			markers.add(baiduMap.addMarker(poi.location, poi.name));
		}
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			baiduMap.removeMarker(marker);
		}
		markers.clear();
	}

	/**
	 * Centres the map on the points' bounds, at the zoom where the larger side of the bounds spans 256 pixels.
	 */
	public void zoomToSpan() {
		double south = 90, north = -90, west = 180, east = -180;
		for (PoiInfo poi : poiResult.getAllPoi()) {
			south = Math.min(south, poi.location.latitude);
			north = Math.max(north, poi.location.latitude);
			west = Math.min(west, poi.location.longitude);
			east = Math.max(east, poi.location.longitude);
		}
		float zoom = (float) (Math.log(360 / Math.max(north - south, east - west)) / Math.log(2));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng((south + north) / 2, (west + east) / 2)).zoom(zoom).build()));
	}

	/**
	 * Called with the index in getPoiResult().getAllPoi() of the tapped point; true if the tap is handled.
	 */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = markers.indexOf(marker);
		return index >= 0 && onPoiClick(index);
	}
}
