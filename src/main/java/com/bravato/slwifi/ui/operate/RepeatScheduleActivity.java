/*
 * Lets the user pick repeat weekdays by tapping seven rows that toggle check marks. Leaving by the
 * back row or the back key calls back(). back() returns RESULT_OK with "day", a comma-separated
 * list of the selected names from the weeksab array, and "binarysystem", a seven-character string
 * of 0s and 1s, then finishes.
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

public class RepeatScheduleActivity extends BaseWidgetActivity implements View.OnClickListener {

	private Context context;

	private String backString = "";

	/**
	 * Selection state per row, indexed Monday 0 through Sunday 6 in the same order as rlly and
	 * imageview.
	 */
	private boolean[] selectFlag = new boolean[7];

	private int[] rlly = { R.id.rllyMonday, R.id.rllyTuesday, R.id.rllyWednesday, R.id.rllyThursday, R.id.rllyFriday,
			R.id.rllySaturday, R.id.rllySunday };

	private int[] imageview = { R.id.ivMonday, R.id.ivTuesday, R.id.ivWednesday, R.id.ivThursday, R.id.ivFriday,
			R.id.ivSaturday, R.id.ivSunday };
	
	/**
	 * The (i+1)%7 mapping in back() treats this array as Sunday-first.
	 */
	private String[] week=new String[7];
	
	private String[] binarySystem={"0","0","0","0","0","0","0"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repeatschedule);
		context = this;
		week=getResources().getStringArray(R.array.weeksab);
		initListener();
		initView();
	}

	private void initListener() {
		for (int i = 0; i < rlly.length; i++) {
			((RelativeLayout) findViewById(rlly[i])).setOnClickListener(new MyOnClickListener());
		}
	}

	private void initView() {
		setText((TextView)findViewById(R.id.tvTitle),R.string.schedule);//设置标题栏中文
		((RelativeLayout) findViewById(R.id.rllyBack)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		back();
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			for(int i=0;i<rlly.length;i++){
				if(v.getId()==rlly[i]){
					if(selectFlag[i]==true){
						((ImageView)findViewById(imageview[i])).setVisibility(View.INVISIBLE);
						selectFlag[i]=false;
					}else{
						((ImageView)findViewById(imageview[i])).setVisibility(View.VISIBLE);
						selectFlag[i]=true;
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBackgroundView(findViewById(R.id.rllyBackground),context);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both key actions are consumed, but only ACTION_DOWN calls back(), so one press returns
		// once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				back();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void back() {
		backString = "";
		for (int i = 0; i < selectFlag.length; i++) {
			if (selectFlag[i] == true) {
				// Monday, i=0, uses index 1, and Sunday, i=6, uses index 0 in both week and
				// binarySystem.
				backString += week[(i + 1) % 7];
				binarySystem[(i+1)%7]="1";
				backString += ",";
			}
		}
		// Drops the trailing comma; with no day selected, backString stays empty.
		if (backString.contains(",")) {
			backString = backString.substring(0, backString.length() - 1);
		}
		String fasong="";
		// Read in reverse, so the first character is Saturday and the last is Sunday; selecting
		// Monday and Sunday gives "0000011".
		for(int i=binarySystem.length;i>0;i--){
			fasong+=binarySystem[i-1];
		}
		Intent intent = new Intent();
		intent.setClass(context, ScheduleActivity.class);
		intent.putExtra("day", backString);
		intent.putExtra("binarysystem", fasong);
		setResult(RESULT_OK, intent);
		finish();
	}
}
