package com.talsaria.ci.entity;

/**
 * 我的保单(T1032),由Gson转为JSON
 */
public class MyInsurancePolicyInfo {

	/**
	 * Field names are the JSON keys. Every value, amounts included, is text.
	 */
	public String id;
	public String userId;
	/** 车牌号 */
	public String autoLicense;
	/** 保单号 */
	public String insuranceNo;
	public String mobile;
	public String address;
	public String insuranceDate;
	/**
	 * Dates are kept as text, as received.
	 */
	public String insuranceEndDate;
	public String insuranceStatus;
	/** 被保险人身份证号 */
	public String certificateNumber;
	/** 被保险人姓名 */
	public String insuredName;
	public String email;
	/** 车损险 0:不投保 1:投保 */
	public String damageLossCoverage;
	/** 三者险 0:不投保,否则为金额 */
	public String thirdPartyLiabilityCoverage;
	/** 盗抢险 0:不投保 1:投保 */
	public String theftCoverage;
	public String inCarDriverLiabilityCoverage;
	public String inCarPassengerLiabilityCoverage;
	/** 自燃险 0:不投保 1:投保 */
	public String selfIgniteCoverage;
	/** 1:太保 2:平安 3:人保 4:大地 5:太平 6:安盛 7:永安 8:国寿 9:三星 10:阳光 */
	public String spName;
	/** 操作标识 */
	public String flag;

	public MyInsurancePolicyInfo() {
	}

}
