/*
 * Distinct integer message codes, used as Message.what values for messages posted to the sharing
 * screen's handler.
 */
package com.bravato.slwifi.ui.share;

public class Constant {
	// 连接超时
	public final static int CONNECT_TIMEOUT = 1110;
	public final static int SERVICE_ON = 1111;
	public final static int MESSAGE_CONNECTED = 1112;
	public final static int MESSAGE_RECEIVED = 1113;
	public final static int INIT_PROG = 1114;
	public final static int UPDATE_PROG = 1115;
}
