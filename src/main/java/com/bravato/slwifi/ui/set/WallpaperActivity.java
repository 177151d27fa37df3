/*
 * Lets the user pick one of nine backgrounds. Thumbnails are sized to a quarter of the screen
 * width, and the saved choice is framed on creation. A tap stores the tapped position under
 * "wallpaper"/"select", reframes all thumbnails and reapplies the background at once.
 */
package com.bravato.slwifi.ui.set;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.ScreenUtil;
import com.bravato.slwifi.util.SharedPreferenceUtil;

/**
 * 样式
 * 
 */
public class WallpaperActivity extends BaseWidgetActivity implements OnClickListener {
	
	private Context context;
	/**
	 * Frames and thumbnails are paired by array position, and that position is the value stored
	 * and compared with backgroundSelect, so both arrays must keep the same order. Index 0 holds
	 * the ...Wallpaper2 ids.
	 */
	private int rllyWallpaper[] = { R.id.rllyWallpaper2, R.id.rllyWallpaper1,
			R.id.rllyWallpaper3, R.id.rllyWallpaper4,
			R.id.rllyWallpaper5, R.id.rllyWallpaper6,
			R.id.rllyWallpaper7, R.id.rllyWallpaper8,
			R.id.rllyWallpaper9 };
	private int ivWallpaper[] = { R.id.ivWallpaper2, R.id.ivWallpaper1,
			R.id.ivWallpaper3, R.id.ivWallpaper4,
			R.id.ivWallpaper5, R.id.ivWallpaper6,
			R.id.ivWallpaper7, R.id.ivWallpaper8,
			R.id.ivWallpaper9 };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper);
		context = this;
		setPaper();
		initView();
	}
	
	private void setPaper() {
		int select = backgroundSelect(context);
		int width = ScreenUtil.getScreenWidth(context);
		// At 1080 px wide each thumbnail is 270 px and its frame 272 px, leaving a 1 px edge for
		// the frame drawable.
		width = width/4;
		for (int i = 0; i < rllyWallpaper.length; i++) {
			ScreenUtil.setWidthHeightNumber(findViewById(rllyWallpaper[i]), width+2, width+2);
			// Only the saved frame gets the selected drawable here; the other frames keep the
			// layout's background until the first tap.
			if (i == select) {
				((RelativeLayout) findViewById(rllyWallpaper[i])).setBackgroundResource(R.drawable.ic_style_selected);
			}
		}
		for (int i = 0; i < ivWallpaper.length; i++) {
			ScreenUtil.setWidthHeightNumber(findViewById(ivWallpaper[i]), width, width);
			((ImageView) findViewById(ivWallpaper[i])).setOnClickListener(this);
		}
	}

	private void initView() {
		setText((TextView) findViewById(R.id.tvTitle), R.string.style);
		backActivity(findViewById(R.id.rllyBack));
	}

	@Override
	public void onClick(View v) {
		// Every frame is set on each tap, either selected or unchecked, so only the tapped
		// thumbnail's frame stays selected.
		for (int i = 0; i < rllyWallpaper.length; i++) {
			if (v.getId() == ivWallpaper[i]) {
				((RelativeLayout) findViewById(rllyWallpaper[i])).setBackgroundResource(R.drawable.ic_style_selected);
				// Stored as the position string, for example "0" for the first entry of the
				// arrays.
				SharedPreferenceUtil.setSharedPreferences(context, "wallpaper", "select", i+"");
				setBackgroundView(findViewById(R.id.lilyBackground), context);
			} else {
				((RelativeLayout) findViewById(rllyWallpaper[i])).setBackgroundResource(R.drawable.ic_style_uncheck);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setBackgroundView(findViewById(R.id.lilyBackground), context);
	}
}
