/*
 * Defines the local SQLite store for four kinds of game events: opening the game, logging in,
 * creating a role and paying. SQLiteOpenHelper opens the database file on first use and calls
 * onCreate once, only when the file does not yet exist, to build all four tables, where every
 * column except the autoincrement _id holds text.
 */
package com.belreria.sdk.datareport;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 
 * 数据库访问辅助类 
 */  
public class DBHelper extends SQLiteOpenHelper {  
  
    //数据库名字  
    private final static String DATABASE_NAME = "ttdata.db";  
      
    //第一次创建数据，定义其版本  
    private final static int DATABASE_VERSION = 1;  
  
    /** 
     * 构造函数 
     * @param context 
     */  
        public DBHelper(Context context) {  
                // SQLiteOpenHelper compares version 1 with the version stored in the file; raising
                // it makes the helper call onUpgrade on an existing database instead of onCreate.
                super(context, DATABASE_NAME, null, DATABASE_VERSION);  
        }  
          
        /** 
         * 在数据库创建的时候初始化表 
         * 只有在数据库不存在的时候，这个方法才被调用 
         * @param db 
         */  
        @Override  
        public void onCreate(SQLiteDatabase db) {  
                
        	// Each table repeats the shared columns ts, gid, uaid, uwid, mac, ip, imei and ontest
        	// and adds its own event fields; these names must match the keys DBManager puts into
        	// ContentValues.
        	String gameopen = "CREATE TABLE gameopen (_id INTEGER PRIMARY KEY AUTOINCREMENT, ts VARCHAR, gid VARCHAR, uaid VARCHAR, uwid VARCHAR, mac VARCHAR, ip VARCHAR, imei VARCHAR, ontest VARCHAR)"; 
                String login = "CREATE TABLE login (_id INTEGER PRIMARY KEY AUTOINCREMENT, ts VARCHAR, gid VARCHAR, uaid VARCHAR, uwid VARCHAR, sid VARCHAR, uid VARCHAR, uname VARCHAR, mac VARCHAR, ip VARCHAR, types VARCHAR, imei VARCHAR, ontest VARCHAR)";  
                String createrole = "CREATE TABLE createrole (_id INTEGER PRIMARY KEY AUTOINCREMENT, ts VARCHAR, gid VARCHAR, uaid VARCHAR, uwid VARCHAR, sid VARCHAR, uid VARCHAR, uname VARCHAR, mac VARCHAR, ip VARCHAR, roleid VARCHAR, rolename VARCHAR, types VARCHAR, imei VARCHAR, ontest VARCHAR)"; 
                String pay = "CREATE TABLE pay (_id INTEGER PRIMARY KEY AUTOINCREMENT, ts VARCHAR, gid VARCHAR, uaid VARCHAR, uwid VARCHAR, sid VARCHAR, uid VARCHAR, uname VARCHAR, uoid VARCHAR, money VARCHAR, nums VARCHAR, mac VARCHAR, ip VARCHAR, types VARCHAR, rid VARCHAR, rname VARCHAR, imei VARCHAR, ontest VARCHAR)"; 
                db.execSQL(gameopen);  
                db.execSQL(login);  
                db.execSQL(createrole); 
                db.execSQL(pay); 
        }  
  
        /**
         * Runs only when DATABASE_VERSION is greater than the version stored in the file, so with
         * the version left at 1 it is not reached.
         */
        @Override  
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
                db.execSQL("ALTER TABLE person ADD COLUMN other STRING");  
        }  
  
}
