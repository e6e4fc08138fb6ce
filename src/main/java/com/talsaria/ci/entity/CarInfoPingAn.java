/*
 * Request fields for a cascading car-model lookup, where step sets the level being queried.
 */
package com.talsaria.ci.entity;

/**
 * 平安车型级联查询请求(T1035),由Gson转为JSON
 */
public class CarInfoPingAn {

	/** 查询级别 */
	public String step;
	public String brandName;
	public String familyName;
	public String engineDesc;
	public String gearboxName;
	public String vehicleFgwCode;
	public String parentVehName;

	public CarInfoPingAn() {
	}

}
