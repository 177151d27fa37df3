/*
 * Collects the Wi-Fi credentials for adding a device. The SSID field is locked to the phone's
 * current network, and the password is prefilled from DataBase when that SSID is already stored.
 * Start saves new or changed credentials and hands both strings to ConnectingActivity as intent
 * extras. A password-visibility choice is kept in shared preferences, and both setPasswordView and
 * the toggle click read the same "show" entry, so the choice persists across visits.
 */
package com.bravato.slwifi.ui.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.db.DataBase;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.NetworkUtil;
import com.bravato.slwifi.util.SharedPreferenceUtil;

/**
 * 添加设备时填写wifi和密码
 * 
 */
public class AddDeviceActivity extends BaseWidgetActivity implements
		OnClickListener {
	
	private Context context;
	
	private ImageView ivShow;
	private EditText etWifiSsid;
	private EditText etWifiPassword;
	
	private String wifiName;
	private String wifiPassword;
	
	private DataBase db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddevice);
		context = this;
		// Opened before initData, which queries it for a saved password.
		db = new DataBase(context);
		initView();
		initData();
	}
	
	private void initView() {
		setText((TextView) findViewById(R.id.tvTitle), R.string.add);
		backActivity(findViewById(R.id.rllyBack));
		
		ivShow = (ImageView) findViewById(R.id.ivShow);
		etWifiSsid = (EditText) findViewById(R.id.etWifiSsid);
		etWifiPassword = (EditText) findViewById(R.id.etWifiPassword);
		// Applies the stored visibility choice before the user types, so the field starts masked
		// or plain as last chosen.
		setPasswordView();
		
		ivShow.setOnClickListener(this);
		((Button) findViewById(R.id.btnStart)).setOnClickListener(this);
	}

	private void initData() {
		// The SSID cannot be edited or focused, so its text comes only from getWiFiSSID and cannot
		// differ from the connected network's name.
		etWifiSsid.setEnabled(false);
		etWifiSsid.setFocusable(false);
		etWifiSsid.setFocusableInTouchMode(false);
		NetworkUtil networkUtil = new NetworkUtil(context);
		networkUtil.startScan();
		etWifiSsid.setText(networkUtil.getWiFiSSID());
		// findWifi guards findPassword, so the password is prefilled only for an SSID that is
		// already stored.
		if (db.findWifi(networkUtil.getWiFiSSID())) {
			etWifiPassword.setText(db.findPassword(networkUtil.getWiFiSSID()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivShow:
			// 显示密码／隐藏
			if (SharedPreferenceUtil.getSharedPreferences(context, "show", "show")
					.equals("")) {
				// 显示
				SharedPreferenceUtil.setSharedPreferences(context, "show", "show", "1");
			} else {
				// 隐藏
				SharedPreferenceUtil.clearSharedPreferences(context, "show");
			}
			// Reads the preference that was just flipped and updates the icon and input type to
			// match.
			setPasswordView();
			break;
		case R.id.btnStart:
			// 下一步
			wifiName = etWifiSsid.getText().toString().trim();
			wifiPassword = etWifiPassword.getText().toString().trim();
			// Both trimmed values must be non-empty; otherwise the tap does nothing and no message
			// is shown.
			if (!wifiName.equals("") && !wifiPassword.equals("")) {
				// A new SSID or a changed password is stored; findPassword reads the newest row, so a
				// corrected password is the one filled in on later visits.
				if (!db.findPassword(wifiName).equals(wifiPassword)) {
					db.addWifi(wifiName, wifiPassword);
				}
				Intent intent = new Intent();
				intent.setClass(context, ConnectingActivity.class);
				intent.putExtra("wifiName", wifiName);
				intent.putExtra("wifiPassword", wifiPassword);
				startActivityForResult(intent, 1);
				// This screen closes once ConnectingActivity is launched, so going back from there
				// does not return to this form.
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setBackgroundView(findViewById(R.id.rllyBackground), context);
	}
	
	/** 密码显示或隐藏 **/
	private void setPasswordView() {
		// An empty stored value means hidden, which uses the masked password variation. Any other
		// value, such as the "1" the toggle writes, switches to the visible-password variation.
		if (SharedPreferenceUtil.getSharedPreferences(context, "show", "show").equals("")) {
			// 隐藏
			ivShow.setBackgroundResource(R.drawable.ic_show_password_nor);
			etWifiPassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			// 显示
			ivShow.setBackgroundResource(R.drawable.ic_show_password_press);
			etWifiPassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}
}
