package com.talsaria.util.db.util.sql;

/**
 * SELECT of a class's rows that meet the condition.
 */
public class QuerySqlBuilder extends SqlBuilder {
	@Override
	protected String buildSql() {
		// A null or blank where selects every row.
		return "SELECT * FROM " + getTableName() + (hasWhere() ? " WHERE " + where : "");
	}
}
