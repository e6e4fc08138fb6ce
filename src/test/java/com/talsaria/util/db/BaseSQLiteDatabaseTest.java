/*
 * Robolectric test of BaseSQLiteDatabase, the entity-class database layer. It walks the calls in
 * order: the table for UserInfo is missing before openDatabase, then the test creates it, inserts,
 * queries with a where string, updates by id and deletes by user_id. A second test checks that
 * opening the database also seeds CitySource rows and creates an empty login log table, reading
 * the file through DBHelper with DBParams' name and version.
 */
package com.talsaria.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.talsaria.ci.entity.CitySource;
import com.talsaria.ci.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The calls ci/test/DBTest makes, in its order.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseSQLiteDatabaseTest {

	/**
	 * Every user gets the same password, so the update check can see that pwd survives.
	 */
	private static UserInfo user(int id, String uname, String userId) {
		UserInfo user = new UserInfo();
		user.setId(id);
		user.setUname(uname);
		user.setPwd("123456");
		user.setUser_id(userId);
		return user;
	}

	/**
	 * Reads a declared field by reflection and returns it as text, which is "null" when the field
	 * is null.
	 */
	private static String field(Object entity, String name) throws Exception {
		Field field = entity.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return String.valueOf(field.get(entity));
	}

	@Test
	public void createInsertQueryUpdateDelete() throws Exception {
		BaseSQLiteDatabase db = new BaseSQLiteDatabase(RuntimeEnvironment.getApplication());
		// Before openDatabase there is no table and testSQLiteDatabase reports false.
		assertFalse(db.hasTable(UserInfo.class));
		assertFalse(db.testSQLiteDatabase());
		db.openDatabase(null, true);
		assertTrue(db.creatTable(UserInfo.class));
		assertTrue(db.hasTable(UserInfo.class));
		assertTrue(db.insert(user(1, "flying", "aaaaaaaa")));
		assertTrue(db.insert(user(0, "other", "bbbbbbbb")));

		List<UserInfo> list = db.query(UserInfo.class, " id = 1 ");
		assertEquals(1, list.size());
		assertEquals("flying", field(list.get(0), "uname"));

		assertTrue(db.update(user(1, "flying2", "aaaaaaaa2")));
		// Update matches on id: the id-1 row changes, and the call with id 0 matches no row and
		// returns false.
		assertFalse(db.update(user(0, "nobody", "x")));
		list = db.query(UserInfo.class, " id = 1 ");
		assertEquals("flying2", field(list.get(0), "uname"));
		assertEquals("123456", field(list.get(0), "pwd"));

		UserInfo byUserId = new UserInfo();
		byUserId.setUser_id("aaaaaaaa2");
		// Only user_id is set, and that alone is enough to delete the renamed row.
		assertTrue(db.delete(byUserId));
		assertEquals(0, db.query(UserInfo.class, " id = 1 ").size());
		// An empty where string returns every row, leaving only the second user; an unknown column
		// gives an empty list, not an exception.
		assertEquals(1, db.query(UserInfo.class, "").size());
		assertEquals(0, db.query(UserInfo.class, " nosuchcolumn = 1 ").size());
	}

	@Test
	public void citySourceAndTheLoginLogAreMadeWithTheDatabase() {
		BaseSQLiteDatabase db = new BaseSQLiteDatabase(RuntimeEnvironment.getApplication());
		db.openDatabase(null, true);
		// CitySource rows are present right after openDatabase and are looked up by province
		// abbreviation and plate letter.
		List<CitySource> list = db.query(CitySource.class, " simpleName = '浙' and sequenceNum = 'B' ");
		assertEquals(1, list.size());
		assertEquals("宁波", list.get(0).city);
		assertEquals("吴忠", db.query(CitySource.class, " simpleName = '宁' and sequenceNum = 'C' ").get(0).city);
		BaseSQLiteDatabase.DBParams params = new BaseSQLiteDatabase.DBParams();
		// Opens the same file directly to count rows in the login log table.
		SQLiteDatabase file = new DBHelper(RuntimeEnvironment.getApplication(), params.getDbName(), null, params.getDbVersion()).getReadableDatabase();
		assertEquals(0, DatabaseUtils.queryNumEntries(file, "T_USER_LOGIN_LOG"));
		file.close();
	}
}
