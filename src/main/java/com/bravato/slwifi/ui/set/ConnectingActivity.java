/*
 * Runs the Broadlink SDK easyconfig request on a background thread, using the SSID and password
 * from the launching intent, then posts the outcome to a Handler. A result code of 0 opens
 * BlueIndicatorActivity with action "success", and any other code opens it with "fail". This
 * screen finishes in either case.
 */
package com.bravato.slwifi.ui.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.plug.other.R;

/**
 * 添加设备连接中
 * 
 */
public class ConnectingActivity extends BaseWidgetActivity {
	
	public static final String HAOYA_PACKAGE_NAME = "com.bravato.corn";
	public static final String HAOYA_ACTIVITY_NAME = HAOYA_PACKAGE_NAME + ".MainActivity";
	
	private Context context;
	private BLNetwork mBlNetwork;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connecting);
		context = this;
		// Obtained before initView starts the worker thread that uses it.
		mBlNetwork = BLNetwork.getInstanceBLNetwork(context);
		initView();
	}
	
	private void initView() {
		setText((TextView) findViewById(R.id.tvTitle), R.string.connecting);
		backActivity(findViewById(R.id.rllyBack));
		
		// easyConfig calls the SDK and waits for its JSON reply on its own thread. Results reach
		// the screen only through handler messages.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				easyConfig(getIntent().getStringExtra("wifiName"),
						getIntent().getStringExtra("wifiPassword"), 1);
			}
		}).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setBackgroundView(findViewById(R.id.rllyBackground), context);
	}
	
	/** SDK中的设备配置 **/
	public void easyConfig(String ssid, String password, int v2) {
		// The request is a JSON object with api_id 10000, command "easyconfig", the ssid, the
		// password and broadlinkv2 set to v2, which is 1 from initView.
		JsonObject in = new JsonObject();
		in.addProperty("api_id", 10000);
		in.addProperty("command", "easyconfig");
		in.addProperty("ssid", ssid);
		in.addProperty("password", password);
		in.addProperty("broadlinkv2", v2);
		String paramIn = in.toString();
		String paramOut = mBlNetwork.requestDispatch(paramIn);
		JsonParser jsonParser = new JsonParser();
		JsonElement result = jsonParser.parse(paramOut);
		JsonObject out = result.getAsJsonObject();
		// Only the integer "code" of the reply is read. 0 sends message 0 (success), and any other
		// value sends message 1.
		int code = out.get("code").getAsInt();
		if (code == 0) {
			// 添加设备成功
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
		} else {
			// 添加设备失败
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	
	Handler handler = new Handler() {
		
		// Runs on the thread that created handler, the one running onCreate, so starting
		// activities and finishing here happens on that thread.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent();
			switch (msg.what) {
			case 0:
				intent.setAction("success");
				intent.setClass(context, BlueIndicatorActivity.class);
				startActivityForResult(intent, 1);
				finish();
				break;
			case 1:
				intent.setAction("fail");
				intent.setClass(context, BlueIndicatorActivity.class);
				startActivity(intent);
				finish();
			default:
				break;
			}
		};
	};
}
