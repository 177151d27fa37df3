/*
 * Binds each TimerModel of the list to a row showing its on time, off time and switch count. A row
 * is inflated only when no recycled view is offered. Its three TextViews are found once and kept
 * in a ViewHolder set as the view's tag, so a recycled row only has its texts rewritten. The list
 * is kept as the same object the caller passed, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package com.bravato.slwifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravato.slwifi.model.TimerModel;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.ui.operate.TimerActivity;

import java.util.List;

/**
 * The anti-theft groups of TimerActivity, one row each: the first on time, the last off time and
 * the number of switchings. TimerActivity has already turned the times into the phone's zone
 * ("yyyy-MM-dd HH:mm:ss"), so they are shown as given; clicks are its list listeners'.
 */
public class AntiGrayListAdapter extends BaseAdapter {

	private Context context;

	private List<TimerModel> list;

	public class ViewHolder {
		private TextView tvAntiGrayStart;
		private TextView tvAntiGrayEnd;
		private TextView tvAntiGrayNumber;
	}

	public AntiGrayListAdapter(Context context, List<TimerModel> list, TimerActivity activity) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with parent and false applies the row's layout params from parent without
			// attaching the row. The ListView adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_antigrayitem,
					parent, false);
			holder = new ViewHolder();
			holder.tvAntiGrayStart = (TextView) convertView.findViewById(R.id.tvAntiGrayStart);
			holder.tvAntiGrayEnd = (TextView) convertView.findViewById(R.id.tvAntiGrayEnd);
			holder.tvAntiGrayNumber = (TextView) convertView.findViewById(R.id.tvAntiGrayNumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TimerModel model = list.get(position);
		holder.tvAntiGrayStart.setText(model.getOn_time());
		holder.tvAntiGrayEnd.setText(model.getOff_time());
		// The count is turned into text first, because setText given an int would treat it as a
		// string resource id.
		holder.tvAntiGrayNumber.setText(String.valueOf(model.getNumber()));
		return convertView;
	}
}
