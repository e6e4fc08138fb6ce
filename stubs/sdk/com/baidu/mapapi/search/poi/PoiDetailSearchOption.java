// Stand-in for the Baidu Search SDK's PoiDetailSearchOption: the uid of the point to look up.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
	String poiUid;

	public PoiDetailSearchOption poiUid(String poiUid) {
		this.poiUid = poiUid;
		return this;
	}
}
