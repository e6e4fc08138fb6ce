/*
 * Holds one insurer's quote: a total, a discount and a value for each cover, all kept as strings.
 * The cover fields share JqbjInfo's names, so each reply lines up with what was asked.
 */
package com.talsaria.ci.entity;

/**
 * 一家保险公司的报价结果
 */
public class JqbjResponse {

	/** 总保费 */
	public String total;
	public String spName;
	public String discount;
	public String damageLossCoverage;
	public String damageLossExemptDeductibleSpecialClause;
	public String thirdPartyLiabilityCoverage;
	public String thirdPartyLiabilityExemptDeductibleSpecialClause;
	public String theftCoverage;
	public String theftCoverageExemptDeductibleSpecialClause;
	public String inCarDriverLiabilityCoverage;
	public String inCarPassengerLiabilityCoverage;
	public String inCarPersonLiabilityExemptDeductibleSpecialClause;
	public String glassBrokenCoverage;
	public String carBodyPaintCoverage;
	public String selfIgniteCoverage;
	public String riderExemptDeductibleSpecialClause;
	public String appointedRepairFactorySpecialClause;
	public String damageLossEngineerSpecialCluse;

	public JqbjResponse() {
	}

}
