package com.talsaria.ci.entity;

/**
 * 订单信息,订单列表传给订单详情
 */
public class OrderInfo {

	/** 订单号 */
	public String orderNo;
	public String detailedCompareId;
	public String userId;
	/** 被保险人姓名 */
	public String autoUser;
	/** 身份证号 */
	public String certificateNo;
	public String insuranceCompany;
	public String phone;
	public String email;
	public String address;

	public OrderInfo() {
	}

}
