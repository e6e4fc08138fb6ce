/*
 * Holds an id with the value shown for it; both are set once by the constructor and only read
 * afterwards.
 */
package com.talsaria.util.view;

import java.io.Serializable;

/**
 * 下拉选择项: an id and the value shown
 */
public class DataItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String value;

	public DataItem(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
