package com.talsaria.ci.widget;

/**
 * Wheel changed listener interface
 * 
 */
public interface OnWheelChangedListener {

	/**
	 * Receives the wheel plus its previous and new values.
	 */
	public abstract void onChanged(WheelView wheel, int oldValue, int newValue);

}
