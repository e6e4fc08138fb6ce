/*
 * Callback pair telling a listener when a wheel starts and when it finishes scrolling.
 */
package com.talsaria.ci.widget;

/**
 * Wheel scrolled listener interface.
 * 
 */
public interface OnWheelScrollListener {

	public abstract void onScrollingStarted(WheelView wheel);

	public abstract void onScrollingFinished(WheelView wheel);

}
