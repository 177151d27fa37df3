/*
 * Shows one String per found phone, splitting it into its ip and model parts each time a row is
 * bound. Views are recycled through a ViewHolder kept in the tag, so each call only sets the two
 * texts.
 */
package com.bravato.slwifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import com.bravato.slwifi.plug.other.R;

/**
 * The phones found by ShareImportActivity. Each item is "ip<>model"; a row shows the model in
 * tvName and the ip in tvIp, and getItem gives the whole String back.
 */
public class ShareDeviceListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<String> list;

	public class ViewHolder {
		private TextView tvName;
		private TextView tvIp;
	}

	public ShareDeviceListAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// The raw combined String is returned, so a click handler has to split it the same way to
		// get the ip.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_sharedeviceitem,
					parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvIp = (TextView) convertView.findViewById(R.id.tvIp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String[] parts = list.get(position).split("<>", 2);
		holder.tvIp.setText(parts[0]);
		holder.tvName.setText(parts.length > 1 ? parts[1] : "");
		return convertView;
	}
}
