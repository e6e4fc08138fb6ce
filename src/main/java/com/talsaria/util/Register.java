/*
 * Reads class names from two XML resources into static lists of activity classes and table
 * classes. It then loads each activity class by name, and later creates a SQLite table for each
 * table class. registerActivity must run before createDataTables, since it is where tableList is
 * created.
 */
package com.talsaria.util;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talsaria.BaseApplication;
import com.talsaria.ci.R;
import com.talsaria.exception.DBException;
import com.talsaria.util.db.util.DBUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class Register {
	 public static String ACTIVITY = "activity";
	 public static String TABLE = "table";
	 public static List<String> actityList;
	 public static List<String> tableList;
	 public static void registerActivity(Activity activity,BaseApplication taApplication)
	{
		// Both lists are replaced on each call, so entries from an earlier call are dropped.
		actityList = new ArrayList<String>();
		tableList = new ArrayList<String>();
		loadXmlData(activity,taApplication,R.xml.regist_activity,actityList);
		loadXmlData(activity,taApplication,R.xml.regist_tables,tableList);
		for (int i=0;i<actityList.size();i++) {
			String className = actityList.get(i);
			try {
				 // Class.forName loads and initialises the class by name; a missing class is
				 // printed and the loop moves on to the next name.
				 Class<?> clazz = Class.forName(className);
				 clazz.getSimpleName();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Walks the parser's events until END_DOCUMENT; each start tag whose name ends in "activity"
	 * or "table" has its first attribute added to actityList or tableList, going by that suffix.
	 */
	private static void loadXmlData(Activity activity,BaseApplication taApplication,int xmlId,List<String> list)
	{
		XmlResourceParser xrp = activity.getResources().getXml(xmlId);
		try {
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					// 开始元素事件
					String tagname = xrp.getName();
					if(tagname.endsWith(Register.ACTIVITY)){
						actityList.add(xrp.getAttributeValue(0));
					}else if(tagname.endsWith(Register.TABLE)){
						tableList.add(xrp.getAttributeValue(0));
					}
				}
				xrp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			xrp.close();
		}
	}
	
	
	/**
	 * Executes the SQL that DBUtils.creatTableSql builds for each class in tableList; a class that
	 * fails to load or build is printed and skipped.
	 */
	public static void createDataTables(SQLiteDatabase db){
		for (int i=0;i<tableList.size();i++) {
			String className = tableList.get(i);
			try{
				Class clazz = Class.forName(className);
				db.execSQL(DBUtils.creatTableSql(clazz));
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (DBException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
