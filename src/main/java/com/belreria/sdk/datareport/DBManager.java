/*
 * Stores game events in the local database and lets callers read and remove them. The constructor
 * opens one writable connection that each database method reuses. Each CreateDataBase_ method
 * copies fields from an SdkDataInfo into one new row of its matching table. queryTheCursor returns
 * every row of a table, and datadelete removes one row by _id, so a caller can read stored rows
 * and then delete each by its _id. MD5 is separate from the database and hashes a string to
 * lowercase hex.
 */
package com.belreria.sdk.datareport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.security.MessageDigest;

/** 
 * 数据库帮助类 
 */  
public class DBManager {  
  
        private DBHelper helper;  
        /**
         * Opened once in the constructor and held for the life of this object; no method here
         * closes it.
         */
        private SQLiteDatabase db;  
        public DBManager(Context context) {  
  
                helper = new DBHelper(context);  
                //因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0, mFactory);  
                //所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里  
                db = helper.getWritableDatabase(); 
                  
        }  
        
        public void CreateDataBase_gameopen(SdkDataInfo sdkdatainfo){    
        	
        	ContentValues cValue = new ContentValues(); 
        	cValue.put("ts", sdkdatainfo.getTs());
        	cValue.put("gid", sdkdatainfo.getGid());
        	cValue.put("uaid", sdkdatainfo.getUaid());
        	cValue.put("uwid", sdkdatainfo.getUwid());
        	cValue.put("mac", sdkdatainfo.getMac());
        	cValue.put("ip", sdkdatainfo.getIp());
        	cValue.put("imei", sdkdatainfo.getImei());
        	// ontest is stored as the string "1" when getOnTest() is true and "2" otherwise, and
        	// the same mapping is used for all four tables.
        	if (sdkdatainfo.getOnTest()){
        		cValue.put("ontest", "1");
        	}else{
        		cValue.put("ontest", "2");
        	}
        	// Every key put above must name a column of the gameopen table, or the insert fails.
        	db.insert("gameopen", null, cValue);

        }  
        
        public void CreateDataBase_Login(SdkDataInfo sdkdatainfo){ 

        	ContentValues cValue = new ContentValues(); 
        	cValue.put("ts", sdkdatainfo.getTs());
        	cValue.put("gid", sdkdatainfo.getGid());
        	cValue.put("uaid", sdkdatainfo.getUaid());
        	cValue.put("uwid", sdkdatainfo.getUwid());
        	cValue.put("sid", sdkdatainfo.getSid());
        	cValue.put("uid", sdkdatainfo.getUid());
        	cValue.put("uname", sdkdatainfo.getUname());
        	cValue.put("mac", sdkdatainfo.getMac());
        	cValue.put("ip", sdkdatainfo.getIp());
        	cValue.put("types", sdkdatainfo.getType());
        	cValue.put("imei", sdkdatainfo.getImei());
        	if (sdkdatainfo.getOnTest()){
        		cValue.put("ontest", "1");
        	}else{
        		cValue.put("ontest", "2");
        	}
        	db.insert("login", null, cValue);

        }    
        
        /**
         * Unlike the other insert methods, this one also logs the row before inserting it.
         */
        public void CreateDataBase_createrole(SdkDataInfo sdkdatainfo){ 

        	ContentValues cValue = new ContentValues(); 
        	cValue.put("ts", sdkdatainfo.getTs());
        	cValue.put("gid", sdkdatainfo.getGid());
        	cValue.put("uaid", sdkdatainfo.getUaid());
        	cValue.put("uwid", sdkdatainfo.getUwid());
        	cValue.put("sid", sdkdatainfo.getSid());
        	cValue.put("uid", sdkdatainfo.getUid());
        	cValue.put("uname", sdkdatainfo.getUname());
        	cValue.put("mac", sdkdatainfo.getMac());
        	cValue.put("ip", sdkdatainfo.getIp());
        	cValue.put("roleid", sdkdatainfo.getRoleid());
        	cValue.put("rolename", sdkdatainfo.getRolename());
        	cValue.put("types", sdkdatainfo.getType());
        	cValue.put("imei", sdkdatainfo.getImei());
        	if (sdkdatainfo.getOnTest()){
        		cValue.put("ontest", "1");
        	}else{
        		cValue.put("ontest", "2");
        	}
        	// Writes the whole row under the tag "list" at error level, just before the insert.
        	Log.e("list", cValue.toString());
        	db.insert("createrole", null, cValue);

        }    
        
        /**
         * Fills the pay table, which holds more event fields than the other three: order id,
         * money, nums, rid and rname.
         */
        public void CreateDataBase_pay(SdkDataInfo sdkdatainfo){ 

        	ContentValues cValue = new ContentValues(); 
        	cValue.put("ts", sdkdatainfo.getTs());
        	cValue.put("gid", sdkdatainfo.getGid());
        	cValue.put("uaid", sdkdatainfo.getUaid());
        	cValue.put("uwid", sdkdatainfo.getUwid());
        	cValue.put("sid", sdkdatainfo.getSid());
        	cValue.put("uid", sdkdatainfo.getUid());
        	cValue.put("uname", sdkdatainfo.getUname());
        	cValue.put("uoid", sdkdatainfo.getUoid());
        	cValue.put("money", sdkdatainfo.getMoney());
        	cValue.put("nums", sdkdatainfo.getNums());
        	cValue.put("mac", sdkdatainfo.getMac());
        	cValue.put("ip", sdkdatainfo.getIp());
        	cValue.put("types", sdkdatainfo.getType());
        	cValue.put("rid", sdkdatainfo.getRid());
        	cValue.put("rname", sdkdatainfo.getRname());
        	cValue.put("imei", sdkdatainfo.getImei());
        	if (sdkdatainfo.getOnTest()){
        		cValue.put("ontest", "1");
        	}else{
        		cValue.put("ontest", "2");
        	}
        	db.insert("pay", null, cValue);

        }
        
        /**
         * The table name is joined straight into the SQL text, so it must be one of the four table
         * names. The Cursor stays open for the caller to iterate and close.
         */
        public Cursor queryTheCursor(String table) { 
            Cursor c = db.rawQuery("SELECT * FROM "+table, null); 
            
            return c; 
        }
        
        public void datadelete(String table, String id){
        	// Only the id is bound as a parameter, while the table name is concatenated; an id
        	// with no matching row deletes nothing.
        	String sql = "delete from "+table+" where _id = ?";
        	db.execSQL(sql, new Object[]{id});
        }
        
        /**
         * Hashes the bytes of s in the platform default charset and returns 32 lowercase hex
         * characters, two for each of the 16 digest bytes; any exception, such as a null s, makes
         * it return null.
         */
        public String MD5(String s) { //计算MD5摘要，返回十六进制字符串 
    		char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'}; 
    		String MD5Value = null; 
    		try {
    		    byte[] strTemp = s.getBytes(); 
    		    //使用MD5创建MD5对象
    		    MessageDigest mdTemp = MessageDigest.getInstance("MD5");
    		    mdTemp.update(strTemp);
    		    byte[] md = mdTemp.digest();
    		    int j = md.length;
    		    char str[] = new char[j * 2];
    		    int k = 0;
    		    for (int i = 0; i < j; i++) {
    		    // Example: byte 0xA7 is -89 as a Java byte, and >>> 4 sign-extends it, but & 0xf
    		    // keeps only the high nibble 0xA, giving 'a', and the low nibble 7 gives '7', so
    		    // the pair is "a7".
    		    byte byte0 = md[i];
    		    // 每个字节的高4位和低4位分别转为一个十六进制字符
    		    str[k++] = hexDigits[byte0 >>> 4 & 0xf];
    		    str[k++] = hexDigits[byte0 & 0xf]; 
    		   }
    		   MD5Value = new String(str);
    		  } catch (Exception e) {
    		   // 出错时返回null
    		   }
    		   return MD5Value;
    		  }
          
        
  
}
