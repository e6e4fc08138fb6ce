package com.talsaria.util.db.entity;

import java.util.HashMap;

/**
 * 一行查询结果: column name to value
 */
public class BaseHashMap<T> extends HashMap<String, T> {
	/**
	 * HashMap is Serializable; a fixed id keeps the serialized form readable across builds.
	 */
	private static final long serialVersionUID = 1L;
}
