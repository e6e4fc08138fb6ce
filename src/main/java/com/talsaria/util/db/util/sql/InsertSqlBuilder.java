/*
 * Builds a parameterized INSERT from the entity's set fields, including the key when it is not 0.
 */
package com.talsaria.util.db.util.sql;

import com.talsaria.exception.DBException;
import com.talsaria.util.db.util.DBUtils;

import org.apache.http.NameValuePair;

/**
 * INSERT of the entity's fields that hold a value.
 */
public class InsertSqlBuilder extends SqlBuilder {
	@Override
	protected String buildSql() throws DBException {
		StringBuilder columns = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (NameValuePair pair : DBUtils.getFieldsAndValue(entity, true)) {
			if (columns.length() > 0) {
				columns.append(',');
				values.append(',');
			}
			columns.append(pair.getName());
			values.append('?');
			// Values are bound, not inlined; the pairs name=a and age=3 give (name,age) VALUES
			// (?,?) with the args a and 3.
			bindArgs.add(pair.getValue());
		}
		return "INSERT INTO " + getTableName() + " (" + columns + ") VALUES (" + values + ")";
	}
}
