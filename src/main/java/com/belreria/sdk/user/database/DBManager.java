/*
 * Wraps the saved-login table behind one shared instance that holds a single writable connection.
 * Logins add rows stamped with the current epoch seconds, and later logins or password resets
 * update those rows by username. Reads return rows newest first, and a trim step drops the oldest
 * row once more than five exist. An MD5 helper turns strings into lowercase hex digests.
 */
package com.belreria.sdk.user.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.security.MessageDigest;

public class DBManager {

	private static DBManager instance = null;
	
	private SQLiteDatabase db;
	
	private DBHelper helper;
	
	boolean haveUsernamein;
	
	/**
	 * Lazy singleton: the Context passed on the first call builds the instance, and contexts
	 * passed later are ignored.
	 */
	public static DBManager getInstance(Context cxt){
		if(instance == null){
			instance = new DBManager(cxt);
		}
		return instance;
	}
	
	public DBManager(Context context) {
		// Use the DBHelper class to create (if necessary) and open the database
		helper = new DBHelper(context);
		// The connection opens once here and every method below reuses it; none of them closes it.
		db = helper.getWritableDatabase();
	}
	
	//登录成功后存储用户信息
		public void LoginSuccess(String username, String password) {
			ContentValues cValue = new ContentValues();
			cValue.put(DBHelper.USER_NAME, username);
			cValue.put(DBHelper.PASSWORD, password);
			cValue.put(DBHelper.TIME, getTs());
			// Inserts a new row on every call without checking for an existing username, so the
			// same name can appear more than once.
			db.insert(DBHelper.TABLE_NAME, null, cValue);
		}
		// 用户登录成功之后，更新登录时间
		public void updateTs(String uname) {
			String sql = "UPDATE " + DBHelper.TABLE_NAME + " SET "
					+ DBHelper.TIME + " = ?" + " WHERE "
					+ DBHelper.USER_NAME + " = ?";
			// Restamps every row whose username matches, not just one.
			db.execSQL(sql, new Object[] { getTs(), uname });
		}
		// 重置密码成功后的更新
		public void updatePWD(String pwd, String uname) {
			String sql = "UPDATE " + DBHelper.TABLE_NAME + " SET "
					+ DBHelper.PASSWORD + " = ?" + " WHERE "
					+ DBHelper.USER_NAME + " = ?";
			db.execSQL(sql, new Object[] { pwd, uname });
		}
		// 遍历在数据库中存储的用户
		
		public Cursor queryTheCursor() {
			Cursor c = db.rawQuery("SELECT * FROM " + DBHelper.TABLE_NAME
					+ " order by " + DBHelper.TIME + " desc ", null);
			return c;
		}
		// 查询数据库中是否存在相同的用户名
		public boolean haveUsernamein(String uname) {
			Cursor c1 = db.rawQuery("SELECT " + DBHelper.USER_NAME + " from "
					+ DBHelper.TABLE_NAME + " where " + DBHelper.USER_NAME + " = ?",
					new String[] { String.valueOf(uname) });
			// The result is true when no row holds the name and false when one or more do.
			if (c1.getCount() == 0) {
				haveUsernamein = true;
			} else {
				haveUsernamein = false;
			}
			c1.close();
			return haveUsernamein;
		}

		// 删除数据表中的多余数据
		public void datadelete() {
			Cursor c = db.rawQuery("select " + "*" + " from "
					+ DBHelper.TABLE_NAME + " order by " + DBHelper.TIME + " asc",
					null);
			// Rows are sorted oldest first, and only the first one is deleted, by its _id from
			// column 0; with 7 rows one call leaves 6, so reaching five can take repeated calls.
			if (c.getCount() > 5) {
				c.moveToFirst();
				String sql = "delete from " + DBHelper.TABLE_NAME + " where " + "_id"
						+ " = " + "'" + c.getString(0) + "'";
				db.execSQL(sql);
			}
			c.close();
		}

		// 删除数据表中的数据
		public void listdelete(String uname) {
			String sql = "delete from " + DBHelper.TABLE_NAME + " where " + DBHelper.USER_NAME
					+ " = ?";
			db.execSQL(sql, new Object[] { uname });
		}
		// 获取系统当前时间戳
		public String getTs() {
			// Whole seconds since the epoch, truncated: 12345678 ms gives "12345".
			Long tsLong = System.currentTimeMillis() / 1000;
			String ts = tsLong.toString();

			return ts;

		}
		// MD5加密
		public String MD5(String s) {
			char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
					'a', 'b', 'c', 'd', 'e', 'f' };
			String s1;

			try {
				// Uses the platform default charset, so non-ASCII input hashes by that encoding.
				byte strTemp[] = s.getBytes();
				MessageDigest mdTemp = MessageDigest.getInstance("MD5");
				mdTemp.update(strTemp);
				byte md[] = mdTemp.digest();
				int len = md.length;
				char str[] = new char[len * 2];
				int k = 0;
				for (int i = 0; i < len; i++) {
					byte b = md[i];
					// Each digest byte becomes two hex chars, high nibble first; the & 0xf drops
					// sign bits, e.g. byte 0xA5 (-91) >> 4 is -6, masked to 10, giving 'a', then
					// '5'. Sixteen bytes yield 32 chars.
					str[k++] = hexDigits[b >> 4 & 0xf];
					str[k++] = hexDigits[b & 0xf];
				}
				s1 = new String(str);
				return s1;

			} catch (Exception e) {
				// Any failure, including a null input that throws on getBytes, returns null
				// instead of a digest.
				return null;
			}

		}
}
