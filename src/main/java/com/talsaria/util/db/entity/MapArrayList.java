/*
 * List of BaseHashMap rows whose add skips null entries, returning false instead of storing them.
 */
package com.talsaria.util.db.entity;

import java.util.ArrayList;

/**
 * 自定义数组
 *
 */
public class MapArrayList<T> extends ArrayList<BaseHashMap<T>> {
	private static final long serialVersionUID = 1L;
	
	@Override
	public boolean add(BaseHashMap<T> ta) {
		if(ta != null){
			return super.add(ta);
		}
		return false;
	}
}
