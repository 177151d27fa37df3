/*
 * One weekly on/off schedule, as sent in sp2_task and read from sp2_refresh. It is Serializable,
 * like the Refresh that holds it.
 */
package com.bravato.slwifi.model;

import java.io.Serializable;

/**
 * A weekly schedule of the plug: times are "HH:mm:ss" plug time or "--:--"; repeat is a weekday
 * mask, bit 0 Sunday.
 */
public class Periodic implements Serializable {
	private int enable;
	private String on_time;
	private String off_time;
	/**
	 * Monday to Friday are bits 1 to 5, so their mask is 2 + 4 + 8 + 16 + 32 = 62.
	 */
	private int repeat;

	public int getEnable() {
		return enable;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public String getOn_time() {
		return on_time;
	}
	public void setOn_time(String on_time) {
		this.on_time = on_time;
	}
	public String getOff_time() {
		return off_time;
	}
	public void setOff_time(String off_time) {
		this.off_time = off_time;
	}
	public int getRepeat() {
		return repeat;
	}
	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}
}
