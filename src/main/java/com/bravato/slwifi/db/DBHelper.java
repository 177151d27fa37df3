/*
 * Creates and versions the local SQLite file holding device records, saved Wi-Fi credentials,
 * per-device power-display flags and per-device picture entries. SQLiteOpenHelper calls onCreate
 * on first open and onUpgrade when the stored version is below the one passed to the superclass.
 */
package com.bravato.slwifi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static String DATABASE_NAME_DBHelper = "wifi.db";
	public static int DATABASE_VERSION_DBHelper = 1;


	public DBHelper(Context context) {
		this(context, DATABASE_NAME_DBHelper, null, DATABASE_VERSION_DBHelper);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, DATABASE_NAME_DBHelper, null,
				DATABASE_VERSION_DBHelper);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column besides the uid key is text, so numeric device fields are stored as strings
		// and parsed on read. mac is not declared unique.
		db.execSQL("create table device (uid integer primary key autoincrement, mac varchar(30),"
				+ "type varchar(10),name varchar(50),lock varchar(5),password varchar(20),id varchar(10),"
				+ "subdevice varchar(10),key varchar(30),status varchar(5),online varchar(5),pic varchar(100))");
		
		db.execSQL("create table wifi (id integer primary key autoincrement, wifiName varchar(30),wifiPassword varchar(50))");
		
		db.execSQL("create table powershow (id integer primary key autoincrement, mac varchar(30),powershow varchar(5))");
		
		db.execSQL("create table devicePic (id integer primary key autoincrement, mac varchar(30),pic varchar(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops the tables and rebuilds the schema, so stored devices, Wi-Fi entries
		// and flags are discarded, not migrated.
		db.execSQL("DROP TABLE IF EXISTS filedownlog");
		db.execSQL("DROP TABLE IF EXISTS device");
		db.execSQL("DROP TABLE IF EXISTS wifi");
		db.execSQL("DROP TABLE IF EXISTS powershow");
		db.execSQL("DROP TABLE IF EXISTS devicePic");
		onCreate(db);
	}

}
