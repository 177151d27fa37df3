/*
 * Carries one plug from the SDK's JSON into the database and on to the screens. Being Serializable
 * lets a whole ArrayList of them travel as a single Intent extra, as MainActivity sends it. The
 * fields from mac to key are what addDevice sends back to the SDK in device_add. status and online
 * are filled on each load from two separate replies.
 */
package com.bravato.slwifi.model;

import java.io.Serializable;

/**
 * One plug as the network SDK lists it; the field names are the JSON keys that Gson and fastjson read.
 */
public class DeviceInfo implements Serializable {
	private String mac;
	private String type;
	private String name;// URL-encoded UTF-8
	private int lock;
	/**
	 * Kept as an int and sent as a number in device_add.
	 */
	private int password;
	private int id;
	/**
	 * The JSON key here is sub_device, but addDevice sends the value under "subdevice".
	 */
	private int sub_device;
	private String key;
	private String status;// "1" on
	private String online;// "0" offline, "1" local, "2" remote, "3" not init
	private String deviceImage;

	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getLock() {
		return lock;
	}
	public void setLock(int lock) {
		this.lock = lock;
	}
	public int getPassword() {
		return password;
	}
	public void setPassword(int password) {
		this.password = password;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSub_device() {
		return sub_device;
	}
	public void setSub_device(int sub_device) {
		this.sub_device = sub_device;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getOnline() {
		return online;
	}
	public void setOnline(String online) {
		this.online = online;
	}
	public String getDeviceImage() {
		return deviceImage;
	}
	public void setDeviceImage(String deviceImage) {
		this.deviceImage = deviceImage;
	}
}
