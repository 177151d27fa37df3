/*
 * Plays a looping light animation that prompts the user to prepare the device, with images sized
 * from the screen width. The Next image opens AddDeviceActivity only when the Wi-Fi network
 * reports CONNECTED; otherwise a toast asks the user to connect. The underlined link opens
 * HelpActivity and leaves this screen on the stack.
 */
package com.bravato.slwifi.ui.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.ScreenUtil;
import com.bravato.slwifi.util.ToastSingle;

/**
 * 模拟添加设备过程（按钮闪烁）
 * 
 * 
 */
public class AddDevicePromptActivity extends BaseWidgetActivity implements OnClickListener {
	
	private Context context;
	
	private ImageView ivPower, ivNext;
	private TextView tvPowerClick;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_adddeviceprompt);
		context = this;
		initView();
	}
	
	private void initView() {
		ivPower = (ImageView) findViewById(R.id.ivPower);
		ivNext = (ImageView) findViewById(R.id.ivNext);
        
		int width = ScreenUtil.getScreenWidth(context);
		// Sizes scale with screen width. At 1080 px the power image is 1080 x 783 (1080*29/40),
		// and Next is 148 px square, because 1080*11/80 = 148.5 truncates in integer math.
		ScreenUtil.setWidthHeightNumber(ivPower, width, width*29/40);
		ScreenUtil.setWidthHeightNumber(ivNext, width*11/80, width*11/80);
		
		// 加载动画效果
		ivPower.setBackgroundResource(R.anim.light);
		// The cast fails at runtime unless R.anim.light inflates to an AnimationDrawable, and that
		// animation does not play until start() is called.
		AnimationDrawable lightAnimation = (AnimationDrawable) ivPower.getBackground();
		lightAnimation.start();
		
		tvPowerClick = (TextView) findViewById(R.id.tvPowerClick);
		// 下划线
		tvPowerClick.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		tvPowerClick.setOnClickListener(this);
		ivNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivNext:
			// 下一步
			ConnectivityManager manager = (ConnectivityManager) getSystemService(
					Context.CONNECTIVITY_SERVICE);
			State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();
			if (wifi == NetworkInfo.State.CONNECTED) {// 无线网络已连接
				startActivity(new Intent(context, AddDeviceActivity.class));
				// Finished so that backing out of AddDeviceActivity skips this prompt.
				finish();
			} else {
				// 提示
				ToastSingle.showToast(context, R.string.share_tishi);
			}
			break;
		case R.id.tvPowerClick:
			// 帮助
			startActivity(new Intent(context, HelpActivity.class));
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
