/*
 * Lets the user toggle weekdays and returns them to the caller as a comma-separated list of day
 * names and a seven-character binary string. initView decodes the incoming "repeat" integer into
 * selectFlag and the check marks. MyOnClickListener toggles both, and back() encodes selectFlag
 * when the back row or the back key is used.
 */
package com.bravato.slwifi.ui.operate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.plug.other.R;

/**星期事件界面
 */
public class ReviseRepeatScheduleActivity extends BaseWidgetActivity implements View.OnClickListener{
	
	/** 运行类名 */
	private final String TAG = "ReviseRepeatScheduleActivity";
	
	private Context context;
	
	private String backString = "";
	
	private int repeat;
	
	/**
	 * Indices follow the order of rlly and imageview: Monday 0 through Sunday 6.
	 */
	private boolean[] selectFlag = new boolean[7];//true代表已选中,false代表未选中
	
	private int[] rlly = new int[] {R.id.rllyMonday, R.id.rllyTuesday, R.id.rllyWednesday, R.id.rllyThursday, R.id.rllyFriday, R.id.rllySaturday, R.id.rllySunday};
	
	private int[] imageview = new int[] {R.id.ivMonday, R.id.ivTuesday, R.id.ivWednesday, R.id.ivThursday, R.id.ivFriday, R.id.ivSaturday, R.id.ivSunday};
	
	private String[] week = new String[7];
	
	/**
	 * Index k holds bit k of the result; back() puts Sunday at 0 and Monday at 1.
	 */
	private String[] binarySystem = new String[] {"0", "0", "0", "0", "0", "0", "0"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repeatschedule);
		context = ReviseRepeatScheduleActivity.this;
		week = getResources().getStringArray(R.array.weeks);
		repeat = Integer.parseInt(getIntent().getStringExtra("repeat"));
		initListener();
		initView();
	}

	private void initListener() {
		for(int i = 0; i < rlly.length; i++) {
			((RelativeLayout)findViewById(rlly[i])).setOnClickListener(new MyOnClickListener());
		}
	}
	
	private void initView() {
		setText((TextView) findViewById(R.id.tvTitle), R.string.schedule);
		((RelativeLayout) findViewById(R.id.rllyBack)).setOnClickListener(this);
		//如果已经有设置过星期就选中,否则不选
		if(repeat > 0) {
			// Reading the binary string from the right, bit j maps to day index (j+6)%7, so bit 0
			// is Sunday and bit 1 is Monday; repeat 3 ("11") checks both. A repeat of 0 or less
			// leaves every day unchecked.
			String binary = Integer.toBinaryString(repeat);
			int j = 0;
			for(int i = binary.length(); i > 0; i--) {
				if(binary.substring(i - 1, i).equals("1")) {
					((ImageView)findViewById(imageview[(j + 6) % 7])).setVisibility(View.VISIBLE);
					selectFlag[(j + 6) % 7] = true;
				}
				j++;
			}
		}
	}

	@Override
	public void onClick(View v) {
		back();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBackgroundView(findViewById(R.id.rllyBackground), context);
	}

	// 分发(拦截)事件 方法回掉 
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isDispatchedSuper = true;
		// 判断是否是点击了返回键(keycode 变量) 
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 防止触摸一次时，提交两次数据，所以，在这里添加上一个判断
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				back();
				// 表示拦截事件 不让父类执行对应事件
				isDispatchedSuper = true;
			}
		} else {
			// 表示不拦截事件 让父类执行对应方法
			isDispatchedSuper = super.dispatchKeyEvent(event);
		}
		return isDispatchedSuper;
	}
	
	private void back(){
		backString = "";
		for(int i = 0; i < selectFlag.length; i++) {
			if(selectFlag[i]) {
				// This is the inverse of the decode mapping: day i is labelled week[(i+1)%7] and
				// sets bit (i+1)%7.
				backString += week[(i + 1) % 7];
				binarySystem[(i + 1) % 7] = "1";
				backString += ",";
			}
		}
		if(backString.contains(",")) {
			// Drops the trailing comma; with no days selected the label stays "".
			backString = backString.substring(0, backString.length() - 1);
		}
		String fasong = "";
		// Reversed so the highest bit comes first: Monday plus Sunday gives "0000011", which
		// matches repeat 3.
		for(int i = binarySystem.length; i > 0; i--) {
			fasong += binarySystem[i - 1];
		}
		Intent intent = new Intent();
		intent.setClass(context, ScheduleActivity.class);
		intent.putExtra("day", backString);
		intent.putExtra("binarysystem", fasong);
		// Delivered to the caller as RESULT_OK with "day" and "binarysystem".
		setResult (RESULT_OK, intent);
		finish();
	}
	
	class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			for(int i = 0; i < rlly.length; i++) {
				// Toggles the flag and the check mark together; INVISIBLE keeps the mark's layout
				// space.
				if(v.getId() == rlly[i]) {
					if(selectFlag[i]) {
						((ImageView) findViewById(imageview[i])).setVisibility(View.INVISIBLE);
						selectFlag[i] = false;
					} else {
						((ImageView) findViewById(imageview[i])).setVisibility(View.VISIBLE);
						selectFlag[i] = true;
					}
				}
			}
		}
	}
}
