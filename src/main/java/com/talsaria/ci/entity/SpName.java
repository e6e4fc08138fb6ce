package com.talsaria.ci.entity;

/**
 * 保险公司代码及中文简称
 */
public enum SpName {

	TAIBAO("太保"),
	PINGAN("平安"),
	RENBAO("人保"),
	DADI("大地"),
	TAIPING("太平"),
	ANSHENG("安盛"),
	YONGAN("永安"),
	GUOSHOU("国寿"),
	SANXING("三星"),
	YANGGUANG("阳光");

	private final String chineseName;

	SpName(String chineseName) {
		this.chineseName = chineseName;
	}

	public String getChineseName() {
		return chineseName;
	}

}
