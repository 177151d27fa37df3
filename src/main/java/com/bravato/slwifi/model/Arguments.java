/*
 * Holds one sp2_task request for fastjson to write: the plug's address and settings plus its full
 * weekly and one-off task lists. The two lists start empty and have only getters, so callers fill
 * them in place, and an unfilled list is written as an empty array.
 */
package com.bravato.slwifi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The sp2_task request, written by fastjson: the plug's whole task list.
 */
public class Arguments {
	private int api_id;
	private String command;
	private String mac;
	private String name;
	private int lock;
	private List<Periodic> periodic_task = new ArrayList<Periodic>();
	private List<TimerModel> timer_task = new ArrayList<TimerModel>();

	public int getApi_id() {
		return api_id;
	}
	public void setApi_id(int api_id) {
		this.api_id = api_id;
	}
	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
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
	public List<Periodic> getPeriodic_task() {
		return periodic_task;
	}
	public List<TimerModel> getTimer_task() {
		return timer_task;
	}
}
