package com.talsaria.ci.entity;

/**
 * 我的车辆(T1010),由Gson转为JSON
 */
public class MyCarInfo {

	/**
	 * Field names are the JSON keys. flag is sent with the car.
	 */
	public String id;
	public String userId;
	/** 行驶城市 */
	public String drivingCity;
	/** 车牌号 */
	public String autoLicense;
	/** 车架号 */
	public String vinCode;
	/** 发动机号 */
	public String engineCode;
	/** 初登日期 */
	public String registrationDate;
	/** 品牌型号 */
	public String autoBrand;
	public String phone;
	/** 车主姓名 */
	public String realName;
	/** 行驶证照片 */
	public String drivingLicense;
	/** 操作标识 */
	public String flag;

	public MyCarInfo() {
	}

}
