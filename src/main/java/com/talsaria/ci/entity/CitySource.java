/*
 * Maps one row of the citySource table, tying a province and city to its plate prefix: a short
 * name and a letter.
 */
package com.talsaria.ci.entity;

import com.talsaria.common.BaseEntity;
import com.talsaria.util.db.annotation.PrimaryKey;
import com.talsaria.util.db.annotation.TableName;

/**
 * 车牌代码表(citySource),列与DBHelper建表语句一致
 */
@TableName(name = "citySource")
public class CitySource extends BaseEntity {

	@PrimaryKey(autoIncrement = true)
	public int id;
	/** 省份 */
	public String province;
	/** 城市 */
	public String city;
	/** 车牌简称,如"皖" */
	public String simpleName;
	/** 车牌字母,如"A" */
	public String sequenceNum;

	public CitySource() {
	}

}
