/*
 * Hands out SQL builders by operation code: callers get the shared factory through getInstance,
 * then pass one of the four constants to getSqlBuilder, which creates a fresh builder on every
 * call.
 */
package com.talsaria.util.db.util;

import com.talsaria.util.db.util.sql.DeleteSqlBuilder;
import com.talsaria.util.db.util.sql.InsertSqlBuilder;
import com.talsaria.util.db.util.sql.QuerySqlBuilder;
import com.talsaria.util.db.util.sql.SqlBuilder;
import com.talsaria.util.db.util.sql.UpdateSqlBuilder;

public class SqlBuilderFactory {
	public static final int INSERT = 0x0000;
	public static final int SELECT = 0x0001;
	public static final int DELETE = 0x0002;
	public static final int UPDATE = 0x0003;
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static SqlBuilderFactory instance;
	/**
	 * 单例获取
	 * @return
	 */
	public static SqlBuilderFactory getInstance(){
		if(instance == null){
			instance = new SqlBuilderFactory();
		}
		return instance;
	}
	
	/**
	 * 获取SqlBuilder实例
	 * @param operate
	 * @return
	 */
	public synchronized SqlBuilder getSqlBuilder(int operate){
		SqlBuilder sqlBuilder = null;
		switch (operate) {
		case INSERT:
			sqlBuilder = new InsertSqlBuilder();
			break;
		case SELECT:
			sqlBuilder = new QuerySqlBuilder();
			break;
		case DELETE:
			sqlBuilder = new DeleteSqlBuilder();
			break;
		case UPDATE:
			sqlBuilder = new UpdateSqlBuilder();
			break;
		// Any other code leaves sqlBuilder null, so callers must check the result before using it.
		default:
			break;
		}
		return sqlBuilder;
	}
}
