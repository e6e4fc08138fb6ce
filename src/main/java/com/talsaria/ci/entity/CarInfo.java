/*
 * Maps one row of the carInfo table, one field per column, with an auto-incrementing integer id as
 * the key; each row holds a car's details and its owner's phone and ID card number.
 */
package com.talsaria.ci.entity;

import com.talsaria.common.BaseEntity;
import com.talsaria.util.db.annotation.PrimaryKey;
import com.talsaria.util.db.annotation.TableName;

/**
 * 车辆信息表(carInfo),列与DBHelper建表语句一致
 */
@TableName(name = "carInfo")
public class CarInfo extends BaseEntity {

	@PrimaryKey(autoIncrement = true)
	public int id;
	/** 车牌号 */
	public String carNo;
	/** 车型 */
	public String carType;
	/** 车架号 */
	public String frameNo;
	public String pname;
	/** 发动机号 */
	public String engineNo;
	/** 初登日期 */
	public String registeDate;
	public String userId;
	/** 手机号 */
	public String phoneNo;
	/** 身份证号 */
	public String cardId;

	public CarInfo() {
	}

}
