package com.talsaria.util.db.util.sql;

import com.talsaria.common.StringUtils;
import com.talsaria.exception.DBException;
import com.talsaria.util.db.entity.BaseArrayList;
import com.talsaria.util.db.util.DBUtils;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one SQL statement for an entity or class; its values are bound as parameters.
 */
public abstract class SqlBuilder {
	protected Object entity;
	protected Class<?> clazz;
	protected String where;
	/**
	 * Filled by buildSql in the same order as the ? in the statement.
	 */
	protected List<String> bindArgs = new ArrayList<String>();

	public void setEntity(Object entity) {
		this.entity = entity;
		// The table comes from the entity's runtime class, not a declared type.
		this.clazz = entity.getClass();
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	/**
	 * @param where a condition without the WHERE keyword; blank for none
	 */
	public void setWhere(String where) {
		this.where = where;
	}

	public String getSqlStatement() throws DBException {
		// Cleared so a reused builder does not carry the previous statement's args; getBindArgs is
		// valid only after this.
		bindArgs.clear();
		return buildSql();
	}

	public String[] getBindArgs() {
		return bindArgs.toArray(new String[bindArgs.size()]);
	}

	protected abstract String buildSql() throws DBException;

	protected String getTableName() {
		return DBUtils.getTableName(clazz);
	}

	protected boolean hasWhere() {
		// Null, empty or whitespace-only counts as no condition.
		return !StringUtils.isBlank(where);
	}

	/**
	 * @return "a = ?" for each pair, joined by the separator; their values become bind args
	 */
	protected String join(BaseArrayList pairs, String separator) {
		StringBuilder sql = new StringBuilder();
		for (NameValuePair pair : pairs) {
			if (sql.length() > 0) {
				sql.append(separator);
			}
			// E.g. [(name,"a"), (age,"3")] joined by " AND " gives "name = ? AND age = ?" and adds
			// "a", "3" to the args.
			sql.append(pair.getName()).append(" = ?");
			bindArgs.add(pair.getValue());
		}
		return sql.toString();
	}
}
