/*
 * Shows the About screen with a title, a back control and the installed version, which
 * UpdateManager reads and which is appended to the version label text.
 */
package com.bravato.slwifi.ui.set;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.UpdateManager;

/**
 * 关于
 *
 */
public class AboutActivity extends BaseWidgetActivity {
	
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		context = this;
		initView();
	}

	private void initView() {
		setText((TextView) findViewById(R.id.tvTitle), R.string.about);
		backActivity(findViewById(R.id.rllyBack));
		
		// 当前软件版本名称
		((TextView) findViewById(R.id.tvNowVersion))
				.setText(getText(R.string.version)
						+ UpdateManager.getPackageVersion(context));
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs in onResume rather than once in onCreate, so a wallpaper picked on another
		// screen shows when the user returns here.
		setBackgroundView(findViewById(R.id.rllyBackground), context);
	}
}
