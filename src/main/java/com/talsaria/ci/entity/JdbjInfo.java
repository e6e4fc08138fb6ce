/*
 * Holds the two inputs of a simple quote: the city and the car's price.
 */
package com.talsaria.ci.entity;

/**
 * 简单报价请求(T1005),由Gson转为JSON
 */
public class JdbjInfo {

	/** 行驶城市 */
	public String cityName;
	/** 车辆价格(元) */
	public String price;

	public JdbjInfo() {
	}

}
