/*
 * Callback pair: one method receives a JSON string for down and move events, the other signals the
 * up event.
 */
package com.talsaria.ci.widget;

public interface OnclikViewRight {

	void setEventDownAndMove(String json);

	void setEventUP();

}
