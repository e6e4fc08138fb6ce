/*
 * Maps entity classes to SQLite tables by reflection. getFields picks the columns, getColumnName
 * names them and getPrimaryKeyField picks the key. creatTableSql and getFieldsAndValue build on
 * these three for table creation and for the pairs the SQL builders bind. setValue turns a
 * cursor's text back into a field value.
 */
package com.talsaria.util.db.util;

import com.talsaria.common.StringUtils;
import com.talsaria.exception.DBException;
import com.talsaria.util.db.annotation.BaseTransient;
import com.talsaria.util.db.annotation.Column;
import com.talsaria.util.db.annotation.PrimaryKey;
import com.talsaria.util.db.annotation.TableName;
import com.talsaria.util.db.entity.BaseArrayList;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps entity classes to tables: each field that is not static or @BaseTransient is a column.
 */
public final class DBUtils {

	private DBUtils() {
	}

	/**
	 * @return @TableName's name, else the class's simple name
	 */
	public static String getTableName(Class<?> clazz) {
		TableName table = clazz.getAnnotation(TableName.class);
		return table != null && !StringUtils.isEmpty(table.name()) ? table.name() : clazz.getSimpleName();
	}

	/**
	 * @return the mapped fields of the class and its superclasses
	 */
	public static List<Field> getFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Subclass fields come before superclass fields; Object is never scanned.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
						&& field.getAnnotation(BaseTransient.class) == null) {
					// Opened once here so that getFieldsAndValue and setValue can read and write
					// private fields.
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	public static String getColumnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		PrimaryKey key = field.getAnnotation(PrimaryKey.class);
		// Precedence is a non-empty Column name, then a non-empty PrimaryKey name, then the field
		// name; for example, a field userId with @PrimaryKey(name = "uid") maps to the column uid.
		if (column != null && !StringUtils.isEmpty(column.name())) {
			return column.name();
		}
		if (key != null && !StringUtils.isEmpty(key.name())) {
			return key.name();
		}
		return field.getName();
	}

	/**
	 * @return the field marked @PrimaryKey, else the one named id or _id
	 */
	public static Field getPrimaryKeyField(Class<?> clazz) throws DBException {
		Field named = null;
		for (Field field : getFields(clazz)) {
			// An annotated key wins even when an id field was seen earlier; otherwise the first id
			// or _id in getFields order is used.
			if (field.getAnnotation(PrimaryKey.class) != null) {
				return field;
			}
			if (named == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
				named = field;
			}
		}
		if (named == null) {
			throw new DBException(clazz.getName() + " has no primary key");
		}
		return named;
	}

	/**
	 * @return (column, value) of every field that holds a value; the primary key only when
	 *         withKey and it is set (not 0)
	 */
	public static BaseArrayList getFieldsAndValue(Object entity, boolean withKey) throws DBException {
		Field key = getPrimaryKeyField(entity.getClass());
		BaseArrayList list = new BaseArrayList();
		try {
			for (Field field : getFields(entity.getClass())) {
				Object value = field.get(entity);
				// Null fields are skipped. The key is added only when withKey is true and its text
				// is not "0": an int id of 0 is left out so SQLite assigns it, while id 5 is sent.
				// A primitive non-key field is never null, so a value of 0 is still sent.
				if (value != null && (!field.equals(key) || withKey && !"0".equals(value.toString()))) {
					// Values travel as toString text, so a boolean goes as "true" or "false".
					list.add(getColumnName(field), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new DBException(e.toString());
		}
		return list;
	}

	/**
	 * 建表语句, CREATE TABLE IF NOT EXISTS
	 */
	public static String creatTableSql(Class<?> clazz) throws DBException {
		Field key = getPrimaryKeyField(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(clazz)).append(" (");
		for (Field field : getFields(clazz)) {
			// The last character is '(' only before the first column, which is how the first comma
			// is avoided.
			if (sql.charAt(sql.length() - 1) != '(') {
				sql.append(", ");
			}
			sql.append(getColumnName(field)).append(' ');
			Column column = field.getAnnotation(Column.class);
			PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
			// AUTOINCREMENT applies only when the key carries @PrimaryKey with autoIncrement; any
			// Column settings on that field are then ignored.
			if (field.equals(key) && primaryKey != null && primaryKey.autoIncrement()) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
				continue;
			}
			if (column != null) {
				// For example, columnType "VARCHAR" with length 20 gives VARCHAR(20), and a
				// default of it's becomes DEFAULT 'it''s'.
				sql.append(column.columnType()).append('(').append(column.columnLength()).append(')');
				if (!StringUtils.isEmpty(column.defaultValue())) {
					sql.append(" DEFAULT '").append(column.defaultValue().replace("'", "''")).append('\'');
				}
			} else {
				sql.append(columnType(field.getType()));
			}
			if (field.equals(key)) {
				sql.append(" PRIMARY KEY");
			}
		}
		return sql.append(')').toString();
	}

	private static String columnType(Class<?> type) {
		// Booleans are stored as INTEGER; char, byte and every other type fall through to TEXT.
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}

	/**
	 * Converts a column's text to the field's type and sets it.
	 */
	public static void setValue(Object entity, Field field, String value) throws IllegalAccessException {
		Class<?> type = field.getType();
		// A null column leaves a primitive field at its current value, which is 0 or false in a
		// new instance.
		if (value == null) {
			if (!type.isPrimitive()) {
				field.set(entity, null);
			}
		} else if (type == int.class || type == Integer.class) {
			// Text that is not a number throws NumberFormatException, and the caller receives it.
			field.set(entity, Integer.valueOf(value));
		} else if (type == long.class || type == Long.class) {
			field.set(entity, Long.valueOf(value));
		} else if (type == short.class || type == Short.class) {
			field.set(entity, Short.valueOf(value));
		} else if (type == float.class || type == Float.class) {
			field.set(entity, Float.valueOf(value));
		} else if (type == double.class || type == Double.class) {
			field.set(entity, Double.valueOf(value));
		} else if (type == boolean.class || type == Boolean.class) {
			// Only "1" or "true" in any case gives true, so both the stored "true" and a numeric 1
			// read back correctly; "0" or "yes" give false.
			field.set(entity, Boolean.valueOf(value.equals("1") || value.equalsIgnoreCase("true")));
		} else {
			// Any other field type gets the raw text, and field.set throws when String cannot be
			// assigned to that type.
			field.set(entity, value);
		}
	}
}
