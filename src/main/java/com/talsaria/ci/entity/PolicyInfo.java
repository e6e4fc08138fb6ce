package com.talsaria.ci.entity;

import java.util.List;

/**
 * 投保信息(T1006),由Gson转为JSON
 */
public class PolicyInfo {

	public String userId;
	public String detailedCompareId;
	public String vciPremium;
	public String iciPremium;
	public String travelTax;
	public String phone;
	public String vciPeriod;
	public String iciPeriod;
	/** 1:太保 2:平安 3:人保 4:大地 */
	public String insuranceCompany;
	public String result;
	/** 平安 vehicleId */
	public String vehicleId;
	/** 平安车型名称 */
	public String moldName;
	public String remark;
	/** 配送地址 */
	public String address;
	public String postCode;
	/** 被保险人姓名 */
	public String autoUser;
	/** 被保险人身份证号 */
	public String certificateNo;
	/** 投保人、权益人、车主 */
	public List<PersonInfo> personInfo;
	public String email;
	public String serialCode;

	public PolicyInfo() {
	}

}
