/*
 * Turns an array of numbers into gallery labels, each made of the number followed by the unit
 * chosen by type. A caller marks one item through setSelectItem, which redraws only when the
 * choice changes. getView then styles the selected label white at size 20 and every other label
 * half-transparent white at size 15.
 */
package com.bravato.slwifi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravato.slwifi.plug.other.R;

/**
 * The week, month or year picker of PowerActivity: one label per value, the selected one shown
 * white and larger, the others dimmed.
 */
public class GalleryAdapter extends BaseAdapter {

	private Context context;

	private int[] values;

	/** 1 week, 2 month, 3 year: picks the unit after each value. */
	private int type;

	/**
	 * -1 matches no position, so nothing looks selected until setSelectItem is called.
	 */
	private int selectItem = -1;

	public GalleryAdapter(Context context, int[] values, int type) {
		this.context = context;
		this.values = values;
		this.type = type;
	}

	/** Shows the item at position as the chosen one. */
	public void setSelectItem(int position) {
		// Skipping an unchanged position avoids redrawing every row for nothing.
		if (selectItem != position) {
			selectItem = position;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public Object getItem(int position) {
		return values[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvName;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_galleryitem,
					parent, false);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			// The tag holds the TextView itself, because this row has only one view to update.
			convertView.setTag(tvName);
		} else {
			tvName = (TextView) convertView.getTag();
		}
		// With values {1, 2} and type 2, the labels are 1 and 2, each followed by the month_nuit
		// text.
		tvName.setText(values[position] + context.getString(unit()));
		// Both branches set the color and the size, in sp, so a recycled view never keeps the look
		// of a row it showed before.
		if (position == selectItem) {
			tvName.setTextColor(Color.WHITE);
			tvName.setTextSize(20);
		} else {
			tvName.setTextColor(0x80FFFFFF);
			tvName.setTextSize(15);
		}
		return convertView;
	}

	/** The label unit: week_nuit, month_nuit or year_nuit. */
	private int unit() {
		// Any type other than 1 or 2 falls through to the year unit.
		if (type == 1) {
			return R.string.week_nuit;
		} else if (type == 2) {
			return R.string.month_nuit;
		}
		return R.string.year_nuit;
	}
}
