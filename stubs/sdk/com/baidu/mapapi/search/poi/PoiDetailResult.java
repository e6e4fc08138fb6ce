// Stand-in for the Baidu Search SDK's PoiDetailResult: the details of one point, or RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	private final PoiInfo poi;

	/**
	 * @param poi the point found, or null when there is none
	 */
	PoiDetailResult(PoiInfo poi) {
		this.poi = poi;
		error = poi == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public LatLng getLocation() {
		return poi.location;
	}

	public String getName() {
		return poi.name;
	}

	/**
	 * The phone number, "" when the point has none.
	 */
	public String getTelephone() {
		return poi.phoneNum;
	}
}
