package com.talsaria.ci.entity;

import com.talsaria.common.BaseEntity;
import com.talsaria.util.db.annotation.PrimaryKey;
import com.talsaria.util.db.annotation.TableName;

/**
 * 用户信息表(数据库测试用)
 */
@TableName(name = "userInfo")
public class UserInfo extends BaseEntity {

	@PrimaryKey(autoIncrement = true)
	private int id;
	private String uname;
	private String pwd;
	private String userName;
	private String user_id;
	private String type;
	private String position;

	public UserInfo() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPosition(String position) {
		this.position = position;
	}

}
