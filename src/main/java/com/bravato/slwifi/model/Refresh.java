/*
 * Holds the name, lock, switch status and both task lists that a plug reports. The lists start
 * empty, so a reply that leaves a list out still yields an empty one. Here lock and status are
 * text, unlike the int lock of Arguments.
 */
package com.bravato.slwifi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The sp2_refresh reply, read by Gson.
 */
public class Refresh implements Serializable {
	private String name;
	private String lock;
	private String status;
	private List<Periodic> periodic_task = new ArrayList<Periodic>();
	private List<TimerModel> timer_task = new ArrayList<TimerModel>();

	public String getName() {
		return name;
	}
	public String getLock() {
		return lock;
	}
	public String getStatus() {
		return status;
	}
	public List<Periodic> getPeriodic_task() {
		return periodic_task;
	}
	public List<TimerModel> getTimer_task() {
		return timer_task;
	}
	public void setTimer_task(List<TimerModel> timer_task) {
		this.timer_task = timer_task;
	}
}
