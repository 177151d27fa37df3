/*
 * Final step of adding a device, showing a sized panel with two choices. ivNo restarts credential
 * entry in a fresh AddDeviceActivity. ivOff records success in the "deviceadd" preferences under
 * "resultCode", then returns RESULT_OK with an intent naming MainActivity to whichever activity
 * started this one for a result.
 */
package com.bravato.slwifi.ui.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.MainActivity;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.ScreenUtil;
import com.bravato.slwifi.util.SharedPreferenceUtil;

/**
 * 蓝灯指示
 * 
 */
public class BlueIndicatorActivity extends BaseWidgetActivity implements OnClickListener {
	
	private String action;
	private Context context;
	private LinearLayout lily;
	private ImageView ivNo;
	private ImageView ivOff;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blueindicate);
		context = this;
		initView();
	}
	
	private void initView() {
		setText((TextView) findViewById(R.id.tvTitle), R.string.connecting);
		backActivity(findViewById(R.id.rllyBack));
		
		// ConnectingActivity sets this to "success" or "fail".
		action = getIntent().getAction();
		
		lily = (LinearLayout) findViewById(R.id.lily);
		ivNo = (ImageView) findViewById(R.id.ivNo);
		ivOff = (ImageView) findViewById(R.id.ivOff);
        
		int width = ScreenUtil.getScreenWidth(context);
		// At 1080 px wide the panel is 1054 x 1184 (1080*125/128 and 1080*159/145, both
		// truncated), and each button is 202 px square (1080*3/16).
		ScreenUtil.setWidthHeightNumber(lily, width*125/128, width*159/145);
		ScreenUtil.setWidthHeightNumber(ivNo, width*3/16, width*3/16);
		ScreenUtil.setWidthHeightNumber(ivOff, width*3/16, width*3/16);
		
		ivNo.setOnClickListener(this);
		ivOff.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivNo:
			// 重新填写wifi和密码
			Intent intent = new Intent(context, AddDeviceActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.ivOff:
			// Written before finish, so the success can be read from preferences as well as from
			// the activity result.
			SharedPreferenceUtil.setSharedPreferences(context, "deviceadd", "resultCode", "RESULT_OK");
			
			Intent intentOff = new Intent();
			intentOff.setClass(context, MainActivity.class);
			setResult(RESULT_OK, intentOff);
			finish();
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
}
