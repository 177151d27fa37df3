/*
 * Reads and writes the device, wifi, powershow and devicePic tables through one DBHelper kept in a
 * static field. Constructing a DataBase sets that field, and the instance methods all use it, so
 * an instance must exist before any query runs. Each method opens the database, does its work and
 * closes it before returning, so no connection is held between calls. Device-related rows are
 * matched by mac, and several lookups read columns by position, which relies on the column order
 * DBHelper creates.
 */
package com.bravato.slwifi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.model.Wifi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public final class DataBase {

	/**
	 * Replaces the shared static helper each time, so the context of the most recently constructed
	 * instance is the one every DataBase then uses.
	 */
	public DataBase(Context c) {
		helper = new DBHelper(c);
	}

	public static DBHelper helper = null;

	/**
	 * Creates the helper only when none exists yet; an existing helper is returned unchanged,
	 * whichever context built it.
	 */
	public static DBHelper getDbHelper(Context c) {
		if (helper == null)
			helper = new DBHelper(c);
		return helper;
	}

	/**
	 * 每次初始化添加所有的设备到数据库
	 */
	public long addAllDevice(List<DeviceInfo> arrayList) {
		// Returns the row id of the last insert, 0 for an empty list, or -1 if that final insert
		// failed; earlier results are overwritten.
		long id = 0;
		SQLiteDatabase db = helper.getReadableDatabase();

		// Inserts without checking mac, so calling this twice with the same list stores each
		// device twice.
		for (int i = 0; i < arrayList.size(); i++) {
			ContentValues args = new ContentValues();
			args.put("mac", arrayList.get(i).getMac());
			args.put("type", arrayList.get(i).getType());
			try {
				// The name is URL-decoded before storage; if decoding throws, the name key is left
				// out of the row.
				args.put("name", URLDecoder.decode(arrayList.get(i).getName(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			args.put("lock", arrayList.get(i).getLock());
			args.put("password", arrayList.get(i).getPassword());
			args.put("id", arrayList.get(i).getId());
			args.put("subdevice", arrayList.get(i).getSub_device());
			args.put("key", arrayList.get(i).getKey());
			args.put("status", arrayList.get(i).getStatus());
			args.put("online", arrayList.get(i).getOnline());
			id = db.insert("device", null, args);
		}
		db.close();
		return id;
	}

	/**
	 * 添加设备到数据库，已存在的按mac更新
	 */
	public long addOtherDevice(ArrayList<DeviceInfo> arrayList) {
		long id = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		for (int i = 0; i < arrayList.size(); i++) {
			cursor = db.query("device", null, "mac = ?",
					new String[] { arrayList.get(i).getMac() }, null, null,
					null);
			// If no row has this mac, the device is inserted; otherwise every row with that mac is
			// overwritten. id ends as either the last insert's row id or the last update's
			// affected-row count, depending on which branch ran last.
			if (!cursor.moveToNext()) {
				ContentValues args = new ContentValues();
				args.put("mac", arrayList.get(i).getMac());
				args.put("type", arrayList.get(i).getType());
				// Here the name is stored as given, without the URL decoding that addAllDevice and
				// updateDevice apply.
				args.put("name", arrayList.get(i).getName());
				args.put("lock", arrayList.get(i).getLock());
				args.put("password", arrayList.get(i).getPassword());
				args.put("id", arrayList.get(i).getId());
				args.put("subdevice", arrayList.get(i).getSub_device());
				args.put("key", arrayList.get(i).getKey());
				args.put("status", arrayList.get(i).getStatus());
				args.put("online", arrayList.get(i).getOnline());
				id = db.insert("device", null, args);
			} else {
				ContentValues args = new ContentValues();
				args.put("mac", arrayList.get(i).getMac());
				args.put("type", arrayList.get(i).getType());
				args.put("name", arrayList.get(i).getName());
				args.put("lock", arrayList.get(i).getLock());
				args.put("password", arrayList.get(i).getPassword());
				args.put("id", arrayList.get(i).getId());
				args.put("subdevice", arrayList.get(i).getSub_device());
				args.put("key", arrayList.get(i).getKey());
				args.put("status", arrayList.get(i).getStatus());
				args.put("online", arrayList.get(i).getOnline());
				String[] ids = new String[] { String.valueOf(arrayList.get(i)
						.getMac()) };
				id = db.update("device", args, "mac=?", ids);
			}
			// Each pass closes its cursor before the next query reuses the variable.
			cursor.close();
		}
		db.close();

		return id;

	}

	/**
	 * 根据mac更新其他字段
	 */
	public long updateDevice(DeviceInfo de) {
		// Rewrites every column except mac for rows matching de's mac and returns how many rows
		// changed, which is 0 when the mac is unknown.
		SQLiteDatabase db = helper.getReadableDatabase();

		ContentValues args = new ContentValues();
		args.put("type", de.getType());
		try {
			args.put("name", URLDecoder.decode(de.getName(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		args.put("lock", de.getLock());
		args.put("password", de.getPassword());
		args.put("id", de.getId());
		args.put("subdevice", de.getSub_device());
		args.put("key", de.getKey());
		args.put("status", de.getStatus());
		args.put("online", de.getOnline());
		String[] id = new String[] { String.valueOf(de.getMac()) };
		long num = db.update("device", args, "mac=?", id);
		db.close();
		return num;
	}

	/**
	 * 根据mac更新设备锁
	 */
	public long updateDeviceLock(String mac, boolean lock) {
		SQLiteDatabase db = helper.getReadableDatabase();

		ContentValues args = new ContentValues();
		// The lock is stored as 1 or 0, which findAllDevice later reads back with
		// Integer.parseInt.
		if (lock) {
			args.put("lock", 1);
		} else {
			args.put("lock", 0);
		}
		String[] ids = new String[] { String.valueOf(mac) };
		long num = db.update("device", args, "mac=?", ids);
		db.close();
		return num;
	}

	/**
	 * 根据mac更新设备开关状态
	 */
	public long updateDeviceSwitch(String mac, String status) {
		SQLiteDatabase db = helper.getReadableDatabase();

		ContentValues args = new ContentValues();
		args.put("status", status);
		String[] ids = new String[] { String.valueOf(mac) };
		long num = db.update("device", args, "mac=?", ids);
		db.close();
		return num;
	}

	/**
	 * 根据mac更新设备名称
	 */
	public long updateDeviceName(String mac, String name) {
		SQLiteDatabase db = helper.getReadableDatabase();

		ContentValues args = new ContentValues();
		try {
			args.put("name", URLDecoder.decode(name, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String[] ids = new String[] { String.valueOf(mac) };
		long num = db.update("device", args, "mac=?", ids);
		db.close();
		return num;
	}

	/**
	 * 根据mac更新设备在线状态
	 */
	public long updateDeviceOnLine(String mac, String online) {
		SQLiteDatabase db = helper.getReadableDatabase();

		ContentValues args = new ContentValues();
		args.put("online", online);
		String[] ids = new String[] { String.valueOf(mac) };
		long num = db.update("device", args, "mac=?", ids);
		db.close();
		return num;
	}

	/**
	 * 查找所有设备
	 */
	public ArrayList<DeviceInfo> findAllDevice() {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<DeviceInfo> fujins = new ArrayList<DeviceInfo>();

		Cursor cursor = db.query("device", new String[] { "mac", "type",
				"name", "lock", "password", "id", "subdevice", "key", "status",
				"online" }, null, null, null, null, null);

		// An empty table yields an empty list.
		while (cursor.moveToNext()) {
			DeviceInfo de = new DeviceInfo();
			de.setMac(cursor.getString(cursor.getColumnIndex("mac")));
			de.setType(cursor.getString(cursor.getColumnIndex("type")));
			de.setName(cursor.getString(cursor.getColumnIndex("name")));
			// lock, password, id and subdevice are stored as text but parsed as integers here, so
			// a row where any of them is not numeric makes Integer.parseInt throw
			// NumberFormatException and the whole call fails.
			de.setLock(Integer.parseInt(cursor.getString(cursor.getColumnIndex("lock"))));
			de.setPassword(Integer.parseInt(cursor.getString(cursor.getColumnIndex("password"))));
			de.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
			de.setSub_device(Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("subdevice"))));
			de.setKey(cursor.getString(cursor.getColumnIndex("key")));
			de.setStatus(cursor.getString(cursor.getColumnIndex("status")));
			de.setOnline(cursor.getString(cursor.getColumnIndex("online")));
			fujins.add(de);
		}
		cursor.close();
		db.close();
		return fujins;
	}
	
	/**
	 * 查找所有设备用于分享界面返回所有设备状态
	 */
	public ArrayList<DeviceInfo> findAllDeviceShare() {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<DeviceInfo> fujins = new ArrayList<DeviceInfo>();

		Cursor cursor = db.query("device", new String[] { "mac", "type",
				"name", "lock", "password", "id", "subdevice", "key", "status",
				"online" }, null, null, null, null, null);

		while (cursor.moveToNext()) {
			DeviceInfo de = new DeviceInfo();
			de.setMac(cursor.getString(cursor.getColumnIndex("mac")));
			de.setType(cursor.getString(cursor.getColumnIndex("type")));
			de.setName(cursor.getString(cursor.getColumnIndex("name")));
			de.setLock(Integer.parseInt(cursor.getString(cursor.getColumnIndex("lock"))));
			de.setPassword(Integer.parseInt(cursor.getString(cursor.getColumnIndex("password"))));
			de.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
			de.setSub_device(Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("subdevice"))));
			de.setKey(cursor.getString(cursor.getColumnIndex("key")));
			de.setStatus(cursor.getString(cursor.getColumnIndex("status")));
			de.setOnline(cursor.getString(cursor.getColumnIndex("online")));
			// For each device, a second query fetches its devicePic row. If several rows match,
			// the loop keeps the last one's pic, and a device with no row gets an empty string.
			Cursor co = db.query("devicePic", null, "mac = ?", new String[]{cursor.getString(cursor
					.getColumnIndex("mac")) }, null, null,null);
			String pic="";
			while (co.moveToNext()) {
				// Index 2 is the pic column, after id and mac.
				pic=co.getString(2);
			}
			de.setDeviceImage(pic);
			co.close();
			fujins.add(de);
		}
		cursor.close();
		db.close();
		return fujins;
	}

	/**
	 * 根据mac查找设备名称
	 */
	public String findDeviceName(String mac) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("device", null, "mac = ?", new String[] { mac },
				null, null, null);
		String indexTm = "";
		while (cursor.moveToNext()) {
			// Index 3 is the name column, after uid, mac and type; with no match the result stays
			// an empty string.
			indexTm = cursor.getString(3);
		}
		cursor.close();
		db.close();
		return indexTm;

	}

	/**
	 * 删除所有设备
	 */
	public int deleteDevice() {
		// Clears every device row without touching wifi, powershow or devicePic, and returns the
		// number of rows removed.
		SQLiteDatabase db = helper.getWritableDatabase();
		int number = db.delete("device", null, null);
		db.close();
		return number;
	}

	/**
	 * 根据mac删除单个设备
	 */
	public int deleteOneDevice(String mac) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int number = db.delete("device", "mac = ?", new String[] { mac });
		db.close();
		return number;
	}

	/**
	 * 添加wifi账号密码
	 */
	public long addWifi(String name, String psw) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("wifiName", name);
		args.put("wifiPassword", psw);
		// No duplicate check is made, so saving the same network twice adds a second row, and
		// findPassword returns whichever matching row its cursor visits last.
		long id = db.insert("wifi", null, args);
		db.close();
		return id;
	}

	/**
	 * 根据wifi账号找密码
	 */
	public String findPassword(String name) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("wifi", null, "wifiName = ?",
				new String[] { name }, null, null, null);
		String indexTm = "";
		while (cursor.moveToNext()) {
			// Index 2 is wifiPassword; an unknown name returns an empty string.
			indexTm = cursor.getString(2);
		}
		cursor.close();
		db.close();
		return indexTm;

	}

	/**
	 * 查找wifi账号是否存在
	 */
	public boolean findWifi(String name) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("wifi", null, "wifiName = ?",
				new String[] { name }, null, null, null);
		boolean first = cursor.moveToNext();// 是否有下一个元素
		cursor.close();
		db.close();
		return first;

	}

	/**
	 * 查找所有wifi账号
	 */
	public List<Wifi> findAllWifi() {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Wifi> fujins = new ArrayList<Wifi>();

		// Sorted by id descending, so the most recently saved network comes first.
		Cursor cursor = db.query("wifi", new String[] { "wifiName",
				"wifiPassword" }, null, null, null, null, "id desc");

		while (cursor.moveToNext()) {
			String indexTm1 = cursor.getString(cursor
					.getColumnIndex("wifiName"));
			String indexTm2 = cursor.getString(cursor
					.getColumnIndex("wifiPassword"));
			Wifi p = new Wifi(indexTm1, indexTm2);
			fujins.add(p);
		}
		cursor.close();
		db.close();
		return fujins;
	}


	/**
	 * 每次初始化为新设备添加电量显示参数到数据库
	 */
	public long powerShow(List<DeviceInfo> arrayList) {
		
		long id = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		// Only macs with no powershow row get a new row, defaulting to "1". Flags already set by
		// updatePowerShow are kept, and the result is 0 when nothing was inserted.
		for (int i = 0; i < arrayList.size(); i++) {
			cursor = db.query("powershow", null, "mac = ?",
					new String[] { arrayList.get(i).getMac() }, null, null,
					null);
			if (!cursor.moveToNext()) {
				ContentValues args = new ContentValues();
				args.put("mac", arrayList.get(i).getMac());
				args.put("powershow", "1");
				id = db.insert("powershow", null, args);
			}
			cursor.close();
		}
		db.close();
		return id;
	}

	/**
	 * 查找是否展示
	 */
	public String findpowerShow(String mac) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("powershow", null, "mac = ?",
				new String[] { mac }, null, null, null);
		String power = "";
		while (cursor.moveToNext()) {
			// Index 2 is the powershow value, "1" or "0" as written by this class; an empty string
			// means the mac has no row.
			power = cursor.getString(2);
		}
		cursor.close();
		db.close();
		return power;

	}

	/**
	 * 根据mac更新电量显示状态
	 */
	public long updatePowerShow(String mac, boolean check) {
		SQLiteDatabase db = helper.getReadableDatabase();

		ContentValues args = new ContentValues();
		if (check) {
			args.put("powershow", "1");
		} else {
			args.put("powershow", "0");
		}
		String[] ids = new String[] { String.valueOf(mac) };
		// Updates only an existing row, so a mac that powerShow never added affects 0 rows and
		// nothing is stored.
		long num = db.update("powershow", args, "mac=?", ids);
		db.close();
		return num;
	}
	
	/**
	 * 每次初始化为新设备添加图片地址到数据库
	 */
	public long insertDevicePic(List<DeviceInfo> arrayList) {
		
		long id = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		for (int i = 0; i < arrayList.size(); i++) {
			cursor = db.query("devicePic", null, "mac = ?",
					new String[] { arrayList.get(i).getMac() }, null, null,
					null);
			if (!cursor.moveToNext()) {
				ContentValues args = new ContentValues();
				args.put("mac", arrayList.get(i).getMac());
				// New picture rows start at "1", the same value updateAllDevicePic stores for an
				// image containing a dot.
				args.put("pic", "1");
				id = db.insert("devicePic", null, args);
			}
			cursor.close();
		}
		db.close();
		return id;
	}
	
	/**
	 * 根据mac查找图片地址
	 */
	public String findDevicePicAddress(String mac) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("devicePic", null,"mac = ?",new String[] { mac }, null, null, null);
		String pic = "";
		while (cursor.moveToNext()) {
			pic = cursor.getString(2);
		}
		cursor.close();
		db.close();
		return pic;

	}
	
	/**
	 * 根据mac更新图片地址；不含"."时按编号加1保存
	 */
	public long updateDevicePic(String mac,String picAddress) {
		SQLiteDatabase db = helper.getReadableDatabase();
		ContentValues args = new ContentValues();
		// A value containing a dot is stored as is. Any other value must be an integer string and
		// is stored incremented, so "3" becomes 4, while non-numeric text such as "abc" makes
		// parseInt throw.
		if (picAddress.contains(".")) {
			args.put("pic", picAddress);
		}else {
			args.put("pic", Integer.parseInt(picAddress)+1);
		}
		String[] ids = new String[] { String.valueOf(mac) };
		long num = db.update("devicePic", args, "mac=?", ids);
		db.close();
		return num;
	}
	
	/**
	 * 更新所有设备图片信息，不存在的添加
	 */
	public long updateAllDevicePic(ArrayList<DeviceInfo> reArrayList) {
		long id=0;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;

		for (int i = 0; i < reArrayList.size(); i++) {
			// Inserts or updates by mac. An image text containing a dot is stored as "1" and
			// anything else is stored unchanged, so "img.png" becomes "1" while "4" stays "4".
			cursor = db.query("devicePic", null, "mac = ?", new String[]{reArrayList.get(i).getMac()}, null, null, null);
			if (!cursor.moveToNext()) {
				ContentValues args = new ContentValues();
				args.put("mac", reArrayList.get(i).getMac());
				args.put("pic", reArrayList.get(i).getDeviceImage().contains(".") ? "1":reArrayList.get(i).getDeviceImage());
				id = db.insert("devicePic", null, args);
			} else {
				ContentValues args = new ContentValues();
				args.put("pic", reArrayList.get(i).getDeviceImage().contains(".") ? "1":reArrayList.get(i).getDeviceImage());
				String[] ids = new String[] { String.valueOf(reArrayList.get(i).getMac()) };
				// As in addOtherDevice, id ends as either a row id or an affected-row count,
				// depending on which branch ran last.
				id = db.update("devicePic", args, "mac=?", ids);
			}
			cursor.close();
		}
		db.close();
		return id;
	}

}
