// Stand-in for the Baidu Search SDK's PoiInfo: one point of interest read from the stand-in's POI data file.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String uid;
	public String name;
	public String address;
	public String phoneNum;
	public LatLng location;
}
