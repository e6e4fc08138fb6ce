/*
 * Name/value list for requests that keeps only pairs with a non-empty value; both add forms go
 * through the filtering override and return false when a pair is skipped.
 */
package com.talsaria.util.db.entity;

import com.talsaria.common.StringUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 自定义数组
 *
 */
public class BaseArrayList extends ArrayList<NameValuePair> {
	private static final long serialVersionUID = 1L;
	@Override
	public boolean add(NameValuePair nvp) {
		if(!StringUtils.isEmpty(nvp.getValue())){
			return super.add(nvp);
		}
		return false;
	}
	
	public boolean add(String key, String value){
		return this.add(new BasicNameValuePair(key, value));
	}
}
