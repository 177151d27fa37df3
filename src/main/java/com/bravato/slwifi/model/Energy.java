/*
 * Plain data holder for energy figures: three double amounts and an integer on-time. Each value is
 * read and written only through its paired getter and setter. Nothing is validated or derived, so
 * any number, including zero or a negative, is kept as given.
 */
package com.bravato.slwifi.model;

public class Energy {
	
	private double peak_energy;
	private double low_energy;//ÕıÔÚ°æ±¾ÖÐÎª0
	private int on_time;//¿ªÆôÊ±¼ä £¨·ÖÖÓ£©
	private double standby_energy;
	public double getPeak_energy() {
		return peak_energy;
	}
	public void setPeak_energy(double peak_energy) {
		this.peak_energy = peak_energy;
	}
	public double getLow_energy() {
		return low_energy;
	}
	public void setLow_energy(double low_energy) {
		this.low_energy = low_energy;
	}
	public int getOn_time() {
		return on_time;
	}
	public void setOn_time(int on_time) {
		this.on_time = on_time;
	}
	
	public double getStandby_energy() {
		return standby_energy;
	}
	public void setStandby_energy(double standby_energy) {
		this.standby_energy = standby_energy;
	}
}
