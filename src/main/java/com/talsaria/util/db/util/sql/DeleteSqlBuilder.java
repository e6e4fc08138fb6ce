package com.talsaria.util.db.util.sql;

import com.talsaria.exception.DBException;
import com.talsaria.util.db.entity.BaseArrayList;
import com.talsaria.util.db.util.DBUtils;

/**
 * DELETE of the rows that match every field of the entity that holds a value.
 */
public class DeleteSqlBuilder extends SqlBuilder {
	@Override
	protected String buildSql() throws DBException {
		// The key is part of the match whenever it is set.
		BaseArrayList pairs = DBUtils.getFieldsAndValue(entity, true);
		// An entity with no values would otherwise delete every row.
		if (pairs.isEmpty()) {
			throw new DBException("No field set to delete by");
		}
		return "DELETE FROM " + getTableName() + " WHERE " + join(pairs, " AND ");
	}
}
