/*
 * Fills schedule rows from a list of Periodic entries, showing the off time, the on time, the
 * repeat days and an enable toggle. Rows are reused through the view tag. Each toggle change calls
 * TimerActivity.setTask with the row's position and new checked state. A Handler refreshes the
 * list when it receives message 0 or 1.
 */
package com.bravato.slwifi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravato.slwifi.model.Periodic;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.ui.operate.TimerActivity;
import com.bravato.slwifi.util.DateTool;

import java.util.List;

public class ScheduleListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private Context context;

	private int munber;

	public List<Boolean> switchBoolean; // 开关

	private List<Periodic> list;

	private TimerActivity activity;

	public class ViewHolder {
		private TextView tvClose;
		private TextView tvOpen;
		private TextView tvCarryOut;
		private ToggleButton tbSwitch;
	}

	/**
	 * Index order matches the repeat bits: bit 0 is Sunday up to bit 6 for Saturday.
	 */
	private int[] week = { R.string.sunday, R.string.monday,
			R.string.tuesday, R.string.wednesday, R.string.thursday,
			R.string.friday, R.string.saturday };

	public ScheduleListAdapter(Context context, List<Periodic> list,
			TimerActivity activity) {
		this.context = context;
		this.list = list;
		this.activity = activity;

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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; otherwise the holder saved in
		// its tag is reused.
		if (convertView == null) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_scheduleitem,
					null);
			holder.tvClose = (TextView) convertView
					.findViewById(R.id.tvClose);
			holder.tvOpen = (TextView) convertView
					.findViewById(R.id.tvOpen);
			holder.tvCarryOut = (TextView) convertView
					.findViewById(R.id.tvCarryOut);
			holder.tbSwitch = (ToggleButton) convertView
					.findViewById(R.id.tbSwitch);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The toggle's id is refreshed to this position on every bind, so a recycled row reports
		// its current position.
		holder.tbSwitch.setId(position);
		// A time containing "-" is shown as the placeholder "--:--"; otherwise DateTool formats
		// it, and the close or open label follows.
		if (list.get(position).getOff_time().contains("-"))
			holder.tvClose
					.setText("--:--" + context.getText(R.string.close));
		else
			holder.tvClose.setText(DateTool.newTimeStringOfTimeOther(list
					.get(position).getOff_time()) + context.getText(R.string.close));
		if (list.get(position).getOn_time().contains("-"))
			holder.tvOpen
					.setText("--:--" + context.getText(R.string.open));
		else {
			holder.tvOpen.setText(DateTool.newTimeStringOfTimeOther(list
					.get(position).getOn_time()) + context.getText(R.string.open));
		}
		if (list.get(position).getRepeat() != 0) {
			// The bits are read from least significant up, e.g. repeat 5 is "101", giving Sunday
			// and Tuesday; any bit above bit 6 would index past the week array.
			String byteStr = Integer.toBinaryString(list.get(position)
					.getRepeat());
			String s = "";
			int j = 0;
			for (int i = byteStr.length(); i > 0; i--) {
				String substring = byteStr.substring(i - 1, i);

				if (substring.equals("1")) {
					s +=context.getText(week[j]);
					s += ",";
				}
				j++;
			}
			System.out.println(s);
			// The last character is a trailing comma; a non-zero repeat always sets at least one
			// bit, so s is never empty here.
			holder.tvCarryOut.setText(s.substring(0, s.length() - 1));
		} else
			holder.tvCarryOut.setText("");
		if (list.get(position).getEnable() == 1) {
			holder.tbSwitch.setChecked(true);
		} else
			holder.tbSwitch.setChecked(false);

		final ViewHolder holder1 = holder;
		// The position is read from the toggle's id when the change fires rather than captured, so
		// it matches the row's current binding.
		holder.tbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				activity.setTask(holder1.tbSwitch.getId(), isChecked);
			}
		});

		return convertView;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				notifyDataSetChanged();
				break;
			case 1:

				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

}
