// Stand-in for the Baidu Map SDK's Marker: a tappable point that BaiduMap shows as a small labelled view.
package com.baidu.mapapi.map;

import android.view.View;

public final class Marker {
	final View view;

	Marker(View view) {
		this.view = view;
	}
}
