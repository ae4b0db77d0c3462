/*
 * Creates and versions the local SQLite database of saved login records, each row holding a
 * username, password and time string keyed by an autoincrement id.
 */
package com.belreria.sdk.user.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
private static final String DATABASE_NAME = "tiantuousersdkdata.db";
private static final int DATABASE_VERSION = 1;

// Table Name
public static final String TABLE_NAME = "logindata";// 存放已经登录成功的用户数据
// Table columns
public static final String _id = "_id";
public static final String USER_NAME = "username";
public static final String PASSWORD = "password";
public static final String TIME = "time";

public DBHelper(Context context) {
super(context, DATABASE_NAME, null, DATABASE_VERSION);
}

// Creating Tables
@Override
public void onCreate(SQLiteDatabase db) {
// Column 0 of a SELECT * is _id; DBManager.datadelete relies on that position.
String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
+ _id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + USER_NAME
+ " VARCHAR, " + PASSWORD + " VARCHAR, " + TIME
+ " VARCHAR)";
db.execSQL(CREATE_TABLE);
}

// Upgrading database
@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
// Runs for any version bump and adds one column named other with declared type STRING; rows
// already stored keep their data.
String ALTER_TABLE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN other STRING";
db.execSQL(ALTER_TABLE);
}

}
