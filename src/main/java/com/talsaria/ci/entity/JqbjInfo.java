/*
 * Carries a full quote request made of car and owner details, the insurer and each cover chosen.
 * Most int covers use 0 for not bought, but glass uses -1. PhotoActivity fills owner, licenseNo,
 * carModel, frameNo, engineNo and enrollDate from a licence scan, and drivingLicense with the
 * photo's storage name.
 */
package com.talsaria.ci.entity;

/**
 * 车险报价请求(T1003),由Gson转为JSON并以JQBJObject保存
 */
public class JqbjInfo {

	/** 行驶城市 */
	public String cityName;
	/** 车牌号 */
	public String licenseNo;
	/** 初登日期 */
	public String enrollDate;
	public String userId;
	public String mobile;
	/** 身份证号 */
	public String idcard;
	public String spName;
	/** 车主姓名 */
	public String owner;
	/** 车型 */
	public String carModel;
	/** 车架号 */
	public String frameNo;
	/** 发动机号 */
	public String engineNo;
	/** 品牌型号 */
	public String moldName;
	/** 平安 vehicleId */
	public String vehicleId;
	/** 平安车型名称 */
	public String modelNamePingAn;
	/** 行驶证照片 */
	public String drivingLicense;

	/** 车损险 */
	public boolean damageLossCoverage;
	public boolean damageLossExemptDeductibleSpecialClause;
	/** 三者险金额,0为不投保 */
	public int thirdPartyLiabilityCoverage;
	public boolean thirdPartyLiabilityExemptDeductibleSpecialClause;
	/** 盗抢险 */
	public boolean theftCoverage;
	public boolean theftCoverageExemptDeductibleSpecialClause;
	/** 司机险金额,0为不投保 */
	public int inCarDriverLiabilityCoverage;
	/** 乘客险金额,0为不投保 */
	public int inCarPassengerLiabilityCoverage;
	public boolean inCarPersonLiabilityExemptDeductibleSpecialClause;
	/** 玻璃险 -1:不投保 0:国产玻璃 1:进口玻璃 */
	public int glassBrokenCoverage;
	/** 划痕险金额,0为不投保 */
	public int carBodyPaintCoverage;
	/** 自燃险 0:不投保 1:投保 */
	public int selfIgniteCoverage;
	public boolean riderExemptDeductibleSpecialClause;
	public boolean appointedRepairFactorySpecialClause;
	public boolean damageLossEngineerSpecialCluse;

	public JqbjInfo() {
	}

}
