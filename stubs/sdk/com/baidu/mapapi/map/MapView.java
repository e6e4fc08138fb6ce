// Stand-in for the Baidu Map SDK's MapView: a plain layout holding one BaiduMap; it draws no tiles and places the
// map's markers and info window as child views around the map centre at the map's zoom.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing here, unlike the real view's.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	/**
	 * Adds a view whose bottom centre sits yOffset pixels below position.
	 */
	void addPinned(View view, LatLng position, int yOffset) {
		Pin pin = new Pin();
		pin.position = position;
		pin.yOffset = yOffset;
		addView(view, pin);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		MapStatus status = map.getMapStatus();
		// The world is 256 pixels wide at zoom 0 and twice as wide at each next level.
		double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Pin pin = (Pin) child.getLayoutParams();
			int x = (int) ((right - left) / 2 + (pin.position.longitude - status.target.longitude) * pixelsPerDegree)
					- child.getMeasuredWidth() / 2;
			// Latitude is placed linearly here, not on the Mercator projection the real map uses.
			int y = (int) ((bottom - top) / 2 - (pin.position.latitude - status.target.latitude) * pixelsPerDegree)
					+ pin.yOffset - child.getMeasuredHeight();
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}

	static class Pin extends FrameLayout.LayoutParams {
		LatLng position;
		int yOffset;

		Pin() {
			super(WRAP_CONTENT, WRAP_CONTENT);
		}
	}
}
