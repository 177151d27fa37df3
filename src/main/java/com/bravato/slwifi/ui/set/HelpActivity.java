/*
 * Shows the FAQ screen with a title, a back control and the common-problems text from string
 * resources. The chosen wallpaper is reapplied on each resume.
 */
package com.bravato.slwifi.ui.set;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.plug.other.R;

/**
 * 帮助
 * 
 * 
 */
public class HelpActivity extends BaseWidgetActivity {
	
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_help);
		context = this;
		initView();
	}
	
	private void initView() {
		setText((TextView) findViewById(R.id.tvTitle), R.string.faq);
		backActivity(findViewById(R.id.rllyBack));
		
		((TextView) findViewById(R.id.tv)).setText(getText(R.string.common_problems));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume so a wallpaper change made elsewhere appears here.
		setBackgroundView(findViewById(R.id.rllyBackground), context);
	}
}
