/*
 * Pairs a network name with its password; both are fixed at construction.
 */
package com.bravato.slwifi.model;

/**
 * A saved Wi-Fi network and its password.
 */
public class Wifi {
	private String name;
	private String password;

	public Wifi(String name, String password) {
		this.name = name;
		this.password = password;
	}
}
