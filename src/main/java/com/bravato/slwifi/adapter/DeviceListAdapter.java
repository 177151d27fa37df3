/*
 * Fills a list of device rows, one per DeviceInfo, each showing the decoded name, MAC, online and
 * lock icons, a picture chosen from the database, and a power switch. A tap on a row's switch runs
 * on a worker thread. It sends an "sp2_control" JSON request through BLNetwork. On success it
 * updates the row's flag and status, then posts a message to a Handler. The handler redraws the
 * switch and refreshes the list, or shows a toast on failure.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravato.slwifi.MainActivity;
import com.bravato.slwifi.db.DataBase;
import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.Common;
import com.bravato.slwifi.util.ImageUtil;
import com.bravato.slwifi.util.ToastSingle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	/**
	 * Replaced on every getView call, so it points at the views of the row built last;
	 * setDevicePic and the handler both act on this row.
	 */
	ViewHolder holder;
	private LayoutInflater mInflater;
	private BLNetwork mBlNetwork;

	private Context context;

	private int clickedPosition;

	/**
	 * Must hold one entry per list item, indexed by position; getView rewrites it from each row's
	 * status and onClick reads it to choose the opposite command.
	 */
	public List<Boolean> switchBoolean; // 开关

	private List<DeviceInfo> list;

	private MainActivity activity;
	
	private DataBase db;

	public class ViewHolder {
		private TextView tvDeviceTitle; // 标题
		private TextView tvDeviceMac; // 设备序号
		private ImageView ivSwitch; // 开关
		private RelativeLayout rllyPicBackgroup; // 图片背景
		private ImageView ivPic; // 图片
		private ImageView ivPicCircular; // 圆形图片
		private ImageView ivPicSignal; // 网络状态图标
		private ImageView ivPicLock; // 设备锁图标

	}

	/**
	 * switchBoolean is sized to the list as passed here, with every entry false until getView
	 * binds that position.
	 */
	public DeviceListAdapter(Context context, List<DeviceInfo> list) {
		this.context = context;
		this.list = list;
		db = new DataBase(context);
		mBlNetwork = BLNetwork.getInstanceBLNetwork(context);
		switchBoolean = new ArrayList<Boolean>();

		for (int i = 0; i < list.size(); i++) {
			switchBoolean.add(false);
		}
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
		// Each call inflates a new row and never reuses convertView, so the holder is always
		// freshly built.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.listitem_deviceitem, null);
		holder.tvDeviceTitle = (TextView) convertView
				.findViewById(R.id.tvDeviceTitle);
		holder.tvDeviceMac = (TextView) convertView
				.findViewById(R.id.tvDeviceMac);
		holder.ivSwitch = (ImageView) convertView.findViewById(R.id.ivSwitch);
		holder.rllyPicBackgroup = (RelativeLayout) convertView
				.findViewById(R.id.rllyPicBackgroup);
		holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
		holder.ivPicCircular = (ImageView) convertView
				.findViewById(R.id.ivPicCircular);
		holder.ivPicSignal = (ImageView) convertView
				.findViewById(R.id.ivPicSignal);
		holder.ivPicLock = (ImageView) convertView.findViewById(R.id.ivPicLock);
		convertView.setTag(holder);

		// The stored name is URL-decoded as UTF-8; if it decodes to the fixed default name, the
		// localized R.string.zncz text is shown instead, and on a decoding exception the title
		// stays unset.
		try {
			if (URLDecoder.decode(list.get(position).getName(), "utf-8")
					.equals("智能插座"))
				holder.tvDeviceTitle.setText(context.getText(R.string.zncz));
			else
				holder.tvDeviceTitle.setText(URLDecoder.decode(list
						.get(position).getName(), "utf-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		holder.tvDeviceMac.setText(context.getText(R.string.device_number)
				+ list.get(position).getMac());

		String onLine = list.get(position).getOnline();

		// Status "0" or "3" shows the off picture and hides the signal icon, "1" and "2" show the
		// on picture with the condition or 3G icon, and any other value leaves the layout
		// defaults.
		if (onLine.equals("0") || onLine.equals("3")) {
			holder.rllyPicBackgroup.setBackgroundResource(R.drawable.ic_socket_off);
			holder.ivPicSignal.setVisibility(View.GONE);
		} else if (onLine.equals("1")) {
			holder.rllyPicBackgroup.setBackgroundResource(R.drawable.ic_socket_on);
			holder.ivPicSignal.setBackgroundResource(R.drawable.ic_socket_condition_on);
		} else if (onLine.equals("2")) {
			holder.rllyPicBackgroup.setBackgroundResource(R.drawable.ic_socket_on);
			holder.ivPicSignal.setBackgroundResource(R.drawable.ic_socket_3g_on);
		}

		int lock = list.get(position).getLock();
		if (lock == 1)
			holder.ivPicLock.setVisibility(View.VISIBLE);
		else
			holder.ivPicLock.setVisibility(View.GONE);

		// The row position is stored as the switch view's id so onClick can map a tap back to its
		// list entry.
		holder.ivSwitch.setId(position);
		holder.ivSwitch.setOnClickListener(this);

		// The flag follows the row's status: true for "1", false for any other status.
		if (list.get(position).getStatus().equals("1")) {
			switchBoolean.set(position, true);
			holder.ivSwitch
					.setBackgroundResource(R.drawable.ic_power_no);
		} else {
			switchBoolean.set(position, false);
			holder.ivSwitch
					.setBackgroundResource(R.drawable.ic_power_off);
		}
		
		setDevicePic(position);
		return convertView;
	}
	
	/**
	 * picId comes from the database by MAC; a value containing "." or equal to 13 is loaded as a
	 * bitmap into the circular view, any other number picks a built-in drawable, e.g. "4" gives
	 * Common.devicePic[3].
	 */
	private void setDevicePic(int position){
		String picId=db.findDevicePicAddress(list.get(position).getMac());
		// The "." test comes first, so parseInt is never reached for a value containing a dot.
		if (picId.contains(".")||Integer.parseInt(picId)==13) {
			holder.ivPicCircular.setImageBitmap(new ImageUtil().getBitmap(picId));
			holder.ivPicCircular.setVisibility(View.VISIBLE);
			holder.ivPic.setVisibility(View.GONE);
		}
		else{
			holder.ivPic.setBackgroundResource(Common.devicePic[Integer.parseInt(picId)-1]);
			holder.ivPicCircular.setVisibility(View.GONE);
			holder.ivPic.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only rows with online status "1" or "2" send a command; the command is the inverse of
		// the current flag, so a row marked on is switched off.
		clickedPosition = v.getId();
		if (list.get(clickedPosition).getOnline().equals("1")
				|| list.get(clickedPosition).getOnline().equals("2")) {
			if (switchBoolean.get(clickedPosition))
				switchUtil(false, clickedPosition);
			else
				switchUtil(true, clickedPosition);
		} else
			ToastSingle.showToast(context, R.string.no_online);
	}

	private void switchUtil(final boolean flag, final int number) {
		// getData runs on a new thread so the dispatch call and JSON parsing stay off the thread
		// that handles clicks.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getData(flag, number);
			}
		}).start();
	}

	private void getData(boolean flag, int number) {

		// Builds e.g. {"api_id":72,"command":"sp2_control","mac":"<row mac>","status":1} to switch
		// the device on, or status 0 to switch it off.
		JsonObject in = new JsonObject();
		in.addProperty("api_id", 72);
		in.addProperty("command", "sp2_control");
		in.addProperty("mac", list.get(number).getMac());
		if (flag)
			in.addProperty("status", 1);
		else
			in.addProperty("status", 0);

		String json = in.toString();
		String probeOut = mBlNetwork.requestDispatch(json);

		JsonParser jsonParser = new JsonParser();
		JsonObject asJsonObject = jsonParser.parse(probeOut)
				.getAsJsonObject();
		// A reply code of "0" counts as success; only then are the flag and the row's status
		// changed, so a failed request leaves both as they were.
		String code = asJsonObject.get("code").getAsString();

		// what is 1 after switching on, 0 after switching off, and 2 for any non-zero code.
		Message message = new Message();
		if (code.equals("0")) {
			if (flag) { // 开启
				message.what = 1;
				switchBoolean.set(number, true);
				list.get(number).setStatus("1");
			} else { // 关闭
				message.what = 0;
				switchBoolean.set(number, false);
				list.get(number).setStatus("0");
			}
		} else
			message.what = 2;
		// Hands the result to the handler so view changes happen on the handler's looper thread
		// rather than this worker thread.
		handler.sendMessage(message);

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				holder.ivSwitch
						.setBackgroundResource(R.drawable.ic_power_off);
				notifyDataSetChanged();
				break;
			case 1:
				holder.ivSwitch
						.setBackgroundResource(R.drawable.ic_power_no);
				notifyDataSetChanged();
				break;
			case 2:
				ToastSingle.showToast(context, R.string.no_online);
				break;
			default:
				break;
			}
		};
	};

}
