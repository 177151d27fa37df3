/*
 * Converts JSON reply strings into model lists or single flag values. The list readers either take
 * a top-level array directly or pull a named array member out of a top-level object, then hand it
 * to Gson with a TypeToken so the generic element type survives erasure. The state, lock and
 * connect-way readers first check the object's "code" member and read the payload only when it
 * equals "0", otherwise falling back to a default. Every method parses its input afresh and keeps
 * no state between calls.
 */
package com.bravato.slwifi.biz;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.model.Energy;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonParserFactory {

	/**
	 * Expects an object whose "list" member is an array of devices.
	 */
	public static ArrayList<DeviceInfo> jsonParserDeviceList(String probeOut) {
		JsonObject jsonObject=new JsonParser().parse(probeOut).getAsJsonObject();
		JsonArray jsonArray=jsonObject.get("list").getAsJsonArray();
		Gson gson=new Gson();
		// The anonymous TypeToken subclass captures ArrayList<DeviceInfo>, so Gson builds
		// DeviceInfo elements rather than generic maps.
		Type type = new TypeToken<ArrayList<DeviceInfo>>(){}.getType();
		ArrayList<DeviceInfo> deviceList=gson.fromJson(jsonArray,type);
		return deviceList;
	}
	
	/**
	 * Unlike jsonParserDeviceList, the whole input must itself be a JSON array, with no wrapping
	 * object around it.
	 */
	public static ArrayList<DeviceInfo> jsonParserShareDeviceList(String probeOut) {
		Gson gson=new Gson();
		Type type = new TypeToken<ArrayList<DeviceInfo>>(){}.getType();
		ArrayList<DeviceInfo> deviceList=gson.fromJson(probeOut,type);
		return deviceList;
	}
	
	/**
	 * The week, month and year readers differ only in which member holds the Energy array; if that
	 * member is absent, get returns null and the following getAsJsonArray call throws a
	 * NullPointerException.
	 */
	public static ArrayList<Energy> jsonParserWeekPowerList(String probeOut) {
		JsonObject jsonObject=new JsonParser().parse(probeOut).getAsJsonObject();
		JsonArray jsonArray=jsonObject.get("week_energy").getAsJsonArray();
		Gson gson=new Gson();
		Type type = new TypeToken<ArrayList<Energy>>() {}.getType();
		ArrayList<Energy> energyList=gson.fromJson(jsonArray,type);
		return energyList;
	}
	
	public static ArrayList<Energy> jsonParserMonthPowerList(String probeOut) {
		JsonObject jsonObject=new JsonParser().parse(probeOut).getAsJsonObject();
		JsonArray jsonArray=jsonObject.get("month_energy").getAsJsonArray();
		Gson gson=new Gson();
		Type type = new TypeToken<ArrayList<Energy>>() {}.getType();
		ArrayList<Energy> energyList=gson.fromJson(jsonArray,type);
		return energyList;
	}
	
	public static ArrayList<Energy> jsonParserYearPowerList(String probeOut) {
		JsonObject jsonObject=new JsonParser().parse(probeOut).getAsJsonObject();
		JsonArray jsonArray=jsonObject.get("year_energy").getAsJsonArray();
		Gson gson=new Gson();
		Type type = new TypeToken<ArrayList<Energy>>() {}.getType();
		ArrayList<Energy> energyList=gson.fromJson(jsonArray,type);
		return energyList;
	}
	
	public static String jsonParserDeviceState(String probeOut){
		JsonObject jsonObject=new JsonParser().parse(probeOut).getAsJsonObject();
		String msg = null ;
		// A non-zero code yields the string "0" instead of the status, so a failed reply and a
		// status of "0" look the same to the caller.
		if (jsonObject.get("code").getAsString().equals("0")) {
			msg=jsonObject.get("status").getAsString();
		}else {
			msg="0";
		}
		return msg;
	}
	
	public static String jsonParserDeviceLock(String probeOut){
		JsonObject jsonObject=new JsonParser().parse(probeOut).getAsJsonObject();
		String msg = null ;
		if (jsonObject.get("code").getAsString().equals("0")) {
			msg=jsonObject.get("lock").getAsString();
		}else {
			msg="0";
		}
		return msg;
	}
	
	/**
	 * Maps the status text to a number: OFFLINE 0, LOCAL 1, REMOTE 2, NOT_INIT 3. For example,
	 * code "0" with status "REMOTE" returns 2, while a non-zero code or any other status text
	 * keeps the initial 0.
	 */
	public static int jsonParserDeviceConnectWay(String probeOut){
		JsonObject jsonObject=new JsonParser().parse(probeOut).getAsJsonObject();
		int msg=0 ;
		if (jsonObject.get("code").getAsString().equals("0")) {
			String way=jsonObject.get("status").getAsString();
			if (way.equals("OFFLINE")) {
				msg=0;
			}else if (way.equals("LOCAL")) {
				msg=1;
			}else if (way.equals("REMOTE")) {
				msg=2;
			}else if (way.equals("NOT_INIT")) {
				msg=3;
			}
		}
		return msg;
	}
	
	public static String jsonParserCode(String probeOut){
		JsonObject jsonObject=new JsonParser().parse(probeOut).getAsJsonObject();
		return jsonObject.get("code").getAsString();
	}
}
