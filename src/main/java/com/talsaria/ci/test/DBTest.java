/*
 * Runs BaseSQLiteDatabase against the UserInfo table: it creates the table and inserts a row,
 * queries id 1, updates that row and queries again, and deletes by user_id. Results go to the log
 * and are never asserted, and each method touches the database only when testSQLiteDatabase()
 * returns false.
 */
package com.talsaria.ci.test;

import android.test.AndroidTestCase;

import com.talsaria.ci.entity.UserInfo;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.db.BaseSQLiteDatabase;

import java.util.List;

public class DBTest extends AndroidTestCase {

	public void testInsert() {
		BaseSQLiteDatabase sqLiteDatabase = new BaseSQLiteDatabase(getContext());
		UserInfo user = new UserInfo();
		user.setId(1);
		user.setUname("flying");
		user.setPwd("123456");
		user.setUserName("fly");
		user.setUser_id("aaaaaaaa");
		user.setType("1");
		user.setPosition("shanghai");
		
		// 查询数据表是否存在
		boolean flag = sqLiteDatabase.hasTable(UserInfo.class);
		
		// If the table already exists nothing is inserted, so a repeat run leaves the first row as
		// it was.
		if (!flag) {
			if (!sqLiteDatabase.testSQLiteDatabase()) {
				sqLiteDatabase.openDatabase(null, true);
				
				// 创建表
				boolean tableCreated =  sqLiteDatabase.creatTable(UserInfo.class);
				if (tableCreated) {
					// 执行插入动作
					sqLiteDatabase.insert(user);
				}
			}
		}
	}
	
	/**
	 * 查询某条数据
	 */
	public void testQuery() {
		BaseSQLiteDatabase sqLiteDatabase = new BaseSQLiteDatabase(getContext());
		if (!sqLiteDatabase.testSQLiteDatabase()) {
			sqLiteDatabase.openDatabase(null, true);
			// id 1 is the id that both testInsert and testUpdate use.
			List<UserInfo> list = sqLiteDatabase.query(UserInfo.class, " id = 1 ");
			LoggerUtil.e("AAAA", list.toString());
		}
	}
	
	/**
	 * 更新某条数据
	 */
	public void testUpdate() {
		BaseSQLiteDatabase sqLiteDatabase = new BaseSQLiteDatabase(getContext());
		
		UserInfo user = new UserInfo();
		user.setId(1);
		user.setUname("flying2");
		user.setPwd("1234562");
		user.setUserName("fly2");
		user.setUser_id("aaaaaaaa2");
		user.setType("12");
		user.setPosition("shanghai2");
		
		if (!sqLiteDatabase.testSQLiteDatabase()) {
			sqLiteDatabase.openDatabase(null, true);
			// 执行更新动作
			boolean updateFlag = sqLiteDatabase.update(user);
			// 执行查询动作
			if (updateFlag) {
				// testQuery builds and opens its own database instance, then logs what it finds.
				testQuery();
			}
		}
	}
	
	/**
	 * 删除数据
	 */
	public void testDelete() {
		BaseSQLiteDatabase sqLiteDatabase = new BaseSQLiteDatabase(getContext());
		if (!sqLiteDatabase.testSQLiteDatabase()) {
			sqLiteDatabase.openDatabase(null, true);
			UserInfo user = new UserInfo();
			user.setUser_id("aaaaaaaa2");
			// Only user_id is set, to the value testUpdate writes, so this targets the updated
			// row.
			boolean delFlag = sqLiteDatabase.delete(user);
			LoggerUtil.e("AAAA", String.valueOf(delFlag));
		}
	}
	
}
