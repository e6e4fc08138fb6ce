// Stand-in for the Baidu Location SDK's BDLocation: one position fix built by LocationClient from its settings.
package com.baidu.location;

/**
 * A position fix: latitude and longitude in degrees, accuracy radius in metres.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;

	BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}
}
