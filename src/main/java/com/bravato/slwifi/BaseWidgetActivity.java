/*
 * Helpers that every screen inherits: setting a title from a string resource, making a view close
 * the screen, painting a view with the wallpaper chosen in preferences, and sizing a ListView to
 * its full content so that the list shows every row without scrolling on its own.
 */
package com.bravato.slwifi;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.SharedPreferenceUtil;

/**
 * The base of every screen: title text, the back button, the chosen wallpaper and list heights.
 */
public class BaseWidgetActivity extends Activity {

	/** Wallpaper backgrounds in WallpaperActivity's tile order. */
	private static final int[] WALLPAPERS = { R.drawable.ic_wallpaper2_bg,
			R.drawable.ic_wallpaper1_bg, R.drawable.ic_wallpaper3_bg,
			R.drawable.ic_wallpaper4_bg, R.drawable.ic_wallpaper5_bg,
			R.drawable.ic_wallpaper6_bg, R.drawable.ic_wallpaper7_bg,
			R.drawable.ic_wallpaper8_bg, R.drawable.ic_wallpaper9_bg };

	public void setText(TextView textView, int resId) {
		textView.setText(resId);
	}

	public void backActivity(View view) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Reads the saved index from the "wallpaper" preferences under "select". Empty text means no
	 * choice has been made yet and gives the first wallpaper. setBackgroundView uses the result
	 * directly as an index into WALLPAPERS.
	 */
	public int backgroundSelect(Context context) {
		String select = SharedPreferenceUtil.getSharedPreferences(context, "wallpaper", "select");
		return select.equals("") ? 0 : Integer.parseInt(select);
	}

	public void setBackgroundView(View view, Context context) {
		view.setBackgroundResource(WALLPAPERS[backgroundSelect(context)]);
	}

	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
			// whatever the list's width is.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so 3 rows of 40 px with a 2 px divider give 120 + 2 * 2
		// = 124. The max keeps an empty adapter at 0 rather than adding a negative divider total.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		// Setting the params back makes the list lay out again at the new height.
		listView.setLayoutParams(params);
	}
}
