/*
 * Implements the listener's upgrade callback; onUpgrade performs no action for any old or new
 * version.
 */
package com.talsaria.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 未来数据库升级时使用的类
 */
public class DBUpdateListenerImpl implements BaseSQLiteDatabase.DBUpdateListener {

    @Override
    public void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
