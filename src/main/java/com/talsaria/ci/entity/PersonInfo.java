package com.talsaria.ci.entity;

/**
 * 投保关系人信息
 */
public class PersonInfo {

	/** 01:投保人 02:权益人 03:车主 */
	public String type;
	public String name;
	/** 证件类型 */
	public String certificateType;
	/** 证件号码 */
	public String certificateNumber;

	public PersonInfo() {
	}

}
