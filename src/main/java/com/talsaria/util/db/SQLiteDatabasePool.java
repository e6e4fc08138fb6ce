package com.talsaria.util.db;

import android.content.Context;

/**
 * Hands every screen the one open database of the app.
 */
public class SQLiteDatabasePool {
	private final BaseSQLiteDatabase database;

	public SQLiteDatabasePool(Context context) {
		database = new BaseSQLiteDatabase(context);
	}

	public BaseSQLiteDatabase getSQLiteDatabase() {
		// Opened for writing on first use, and again whenever it has been closed since.
		if (!database.testSQLiteDatabase()) {
			database.openDatabase(null, true);
		}
		return database;
	}
}
