// Stand-in for the Baidu Location SDK's LocationClientOption: the request settings; only the scan span changes what the client does.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	/**
	 * Ignored here, unlike the real client, which returns its fixes in the coordinate system
	 * named.
	 */
	public void setCoorType(String coorType) {
	}

	/**
	 * Milliseconds between fixes; below 1000 the client sends one fix only.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
