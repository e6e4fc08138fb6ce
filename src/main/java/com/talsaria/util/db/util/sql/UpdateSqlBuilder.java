package com.talsaria.util.db.util.sql;

import com.talsaria.exception.DBException;
import com.talsaria.util.db.util.DBUtils;

import java.lang.reflect.Field;

/**
 * UPDATE of the entity's fields that hold a value, other than the key, in the rows that meet the
 * condition, or else in the row with the entity's key.
 */
public class UpdateSqlBuilder extends SqlBuilder {
	@Override
	protected String buildSql() throws DBException {
		// join runs first, so the SET args precede the key's arg, matching the order of the ?
		// marks.
		String sql = "UPDATE " + getTableName() + " SET " + join(DBUtils.getFieldsAndValue(entity, false), ", ");
		if (hasWhere()) {
			// Nothing is bound for the condition, so it must not contain a ?.
			return sql + " WHERE " + where;
		}
		Field key = DBUtils.getPrimaryKeyField(clazz);
		Object value;
		try {
			value = key.get(entity);
		} catch (IllegalAccessException e) {
			throw new DBException(e.toString());
		}
		// A key of null or 0 marks an unsaved entity; it is refused rather than updating by id 0.
		if (value == null || "0".equals(value.toString())) {
			throw new DBException("No key to update by");
		}
		// {id=5, name="b"} gives "UPDATE User SET name = ? WHERE id = ?" with args "b", "5".
		bindArgs.add(value.toString());
		return sql + " WHERE " + DBUtils.getColumnName(key) + " = ?";
	}
}
