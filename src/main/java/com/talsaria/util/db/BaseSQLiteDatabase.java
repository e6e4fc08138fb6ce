package com.talsaria.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talsaria.exception.DBNotOpenException;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.Register;
import com.talsaria.util.db.util.DBUtils;
import com.talsaria.util.db.util.SqlBuilderFactory;
import com.talsaria.util.db.util.sql.SqlBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作: opens the app database through DBHelper and maps entities to its tables
 */
public class BaseSQLiteDatabase {
	private static final String TAG = "BaseSQLiteDatabase";
	private final Context context;
	private final DBParams params;
	private SQLiteDatabase database;

	public BaseSQLiteDatabase(Context context) {
		this(context, new DBParams());
	}

	public BaseSQLiteDatabase(Context context, DBParams params) {
		this.context = context;
		this.params = params;
	}

	/**
	 * 数据库名称和版本
	 */
	public static class DBParams {
		private String dbName = "ci.db";
		private int dbVersion = 1;

		public DBParams() {
		}

		public DBParams(String dbName, int dbVersion) {
			this.dbName = dbName;
			this.dbVersion = dbVersion;
		}

		public String getDbName() {
			return dbName;
		}

		public int getDbVersion() {
			return dbVersion;
		}
	}

	/**
	 * 数据库升级监听
	 */
	public interface DBUpdateListener {
		void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion);
	}

	/**
	 * @return true when this instance holds an open database
	 */
	public boolean testSQLiteDatabase() {
		return database != null && database.isOpen();
	}

	/**
	 * Opens the database, creating and seeding it on first use, then the registered tables.
	 */
	public void openDatabase(DBUpdateListener listener, boolean isWrite) {
		// The listener is handed to DBHelper only when one is given.
		DBHelper helper = listener == null
				? new DBHelper(context, params.getDbName(), null, params.getDbVersion())
				: new DBHelper(context, params.getDbName(), null, params.getDbVersion(), listener);
		database = isWrite ? helper.getWritableDatabase() : helper.getReadableDatabase();
		// Tables are made only when a table list has been registered.
		if (Register.tableList != null) {
			Register.createDataTables(database);
		}
	}

	/**
	 * Works on a closed instance too, and leaves it as it was.
	 */
	public boolean hasTable(Class<?> clazz) {
		// On a closed instance, a temporary handle is opened and closed again in finally, so the
		// instance stays closed.
		SQLiteDatabase db = testSQLiteDatabase() ? database
				: new DBHelper(context, params.getDbName(), null, params.getDbVersion()).getReadableDatabase();
		// The name is bound as an argument and matched without case, as SQLite table names are
		// case-insensitive.
		Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
				new String[] { DBUtils.getTableName(clazz) });
		try {
			// count(*) always yields one row; a value above 0 means the table exists.
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
			if (db != database) {
				db.close();
			}
		}
	}

	public boolean creatTable(Class<?> clazz) {
		try {
			// Returns true also when the table already existed, since the statement is IF NOT
			// EXISTS; a closed instance gives false.
			open().execSQL(DBUtils.creatTableSql(clazz));
			return true;
		} catch (Exception e) {
			LoggerUtil.e(TAG, e.toString());
			return false;
		}
	}

	public boolean insert(Object entity) {
		return execute(SqlBuilderFactory.INSERT, entity, null);
	}

	/**
	 * Updates the row with the entity's key.
	 */
	public boolean update(Object entity) {
		return execute(SqlBuilderFactory.UPDATE, entity, null);
	}

	/**
	 * @param where a condition without the WHERE keyword
	 */
	public boolean update(Object entity, String where) {
		return execute(SqlBuilderFactory.UPDATE, entity, where);
	}

	/**
	 * Deletes the rows that match each field of the entity that holds a value.
	 */
	public boolean delete(Object entity) {
		return execute(SqlBuilderFactory.DELETE, entity, null);
	}

	/**
	 * @param where a condition without the WHERE keyword; blank for all rows
	 * @return the rows, never null
	 */
	public <T> List<T> query(Class<T> clazz, String where) {
		// On an error the rows read so far are still returned, so a short list need not mean no
		// more rows match.
		List<T> list = new ArrayList<T>();
		try {
			SqlBuilder builder = SqlBuilderFactory.getInstance().getSqlBuilder(SqlBuilderFactory.SELECT);
			builder.setClazz(clazz);
			builder.setWhere(where);
			// where goes into the SQL as written with nothing bound, so any values in it must be
			// quoted by the caller.
			Cursor cursor = open().rawQuery(builder.getSqlStatement(), null);
			try {
				List<Field> fields = DBUtils.getFields(clazz);
				while (cursor.moveToNext()) {
					// The entity class needs a no-argument constructor that newInstance can reach.
					T entity = clazz.newInstance();
					for (Field field : fields) {
						// A field whose column is absent from the result keeps its default value.
						int index = cursor.getColumnIndex(DBUtils.getColumnName(field));
						if (index >= 0) {
							DBUtils.setValue(entity, field, cursor.getString(index));
						}
					}
					list.add(entity);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			LoggerUtil.e(TAG, e.toString());
		}
		return list;
	}

	/**
	 * @return true when a row was inserted, or at least one updated or deleted
	 */
	private boolean execute(int operate, Object entity, String where) {
		try {
			SqlBuilder builder = SqlBuilderFactory.getInstance().getSqlBuilder(operate);
			builder.setEntity(entity);
			builder.setWhere(where);
			SQLiteStatement statement = open().compileStatement(builder.getSqlStatement());
			// Every value is bound as text; SQLite's column affinity turns it into a number where
			// the column is numeric.
			statement.bindAllArgsAsStrings(builder.getBindArgs());
			try {
				// executeInsert gives -1 on failure; an update or delete that matches no row gives
				// 0 and so false.
				return operate == SqlBuilderFactory.INSERT ? statement.executeInsert() != -1
						: statement.executeUpdateDelete() > 0;
			} finally {
				statement.close();
			}
		} catch (Exception e) {
			LoggerUtil.e(TAG, e.toString());
			return false;
		}
	}

	/**
	 * Throws rather than reopening; the callers catch it and answer false or an empty list.
	 */
	private SQLiteDatabase open() throws DBNotOpenException {
		if (!testSQLiteDatabase()) {
			throw new DBNotOpenException("Database is not open");
		}
		return database;
	}
}
