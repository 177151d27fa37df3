/*
 * Runs the device list screen. It wires the title, the menu toggle, the refresh button and the
 * menu entries, and it opens a plug's switch screen when a row is tapped. Each onResume and each
 * refresh starts loadDevice on a new thread. That thread registers the stored plugs with the
 * BLNetwork SDK, probes the list, asks each plug for its connection state and switch state, writes
 * the result to the database and hands the list to handler. The handler runs on the main thread,
 * replaces deviceList and sets a new adapter, so deviceList always matches the rows shown.
 */
package com.bravato.slwifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.google.gson.JsonObject;
import com.bravato.slwifi.adapter.DeviceListAdapter;
import com.bravato.slwifi.biz.JsonParserFactory;
import com.bravato.slwifi.db.DataBase;
import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.ui.operate.SwitchActivity;
import com.bravato.slwifi.ui.set.AboutActivity;
import com.bravato.slwifi.ui.set.AddDevicePromptActivity;
import com.bravato.slwifi.ui.set.HelpActivity;
import com.bravato.slwifi.ui.set.WallpaperActivity;
import com.bravato.slwifi.ui.share.ShareActivity;
import com.bravato.slwifi.util.SharedPreferenceUtil;
import com.bravato.slwifi.util.UpdateManager;

import java.util.ArrayList;

/**
 * 设备列表：启动界面，左侧菜单打开添加、样式、检查更新、帮助、关于和分享
 */
public class MainActivity extends BaseWidgetActivity implements OnClickListener {

	/**
	 * The only message code that handler acts on.
	 */
	private static final int LOAD_SUCCESS = 1;

	private Context context;
	private BLNetwork mBlNetwork;
	private DataBase db;
	private ListView lvDevice;
	private View rllyMenu;
	/**
	 * Each finished load replaces this list rather than filling it. The item click listener sends
	 * this list, so a tapped position indexes the same list the adapter shows.
	 */
	private ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		db = new DataBase(context);
		// The SDK instance is fetched once, and every JSON request on this screen goes through its
		// requestDispatch.
		mBlNetwork = BLNetwork.getInstanceBLNetwork(context);
		initView();
	}

	private void initView() {
		setText((TextView) findViewById(R.id.tvTitle), R.string.app_name);
		lvDevice = (ListView) findViewById(R.id.lvDevice);
		rllyMenu = findViewById(R.id.rllyMenu);
		// All these views share this activity as their listener, and onClick tells them apart by
		// id.
		int[] clickable = { R.id.ivMenu, R.id.ivRefresh, R.id.lilyAdd, R.id.lilyStyle,
				R.id.lilyVersion, R.id.lilyHelp, R.id.lilyAbout, R.id.lilyShare };
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
		lvDevice.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, SwitchActivity.class);
				// The position is sent as text under the key "postion", with the whole list beside
				// it. This works because ArrayList and DeviceInfo are Serializable.
				intent.putExtra("postion", String.valueOf(position));
				intent.putExtra("message", deviceList);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivMenu:
			// The menu toggles between shown and gone. Every entry that leaves the screen hides it
			// first, either here or through openMenuItem.
			rllyMenu.setVisibility(rllyMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.ivRefresh:
			loadDevice();
			break;
		case R.id.lilyAdd:
			openMenuItem(AddDevicePromptActivity.class);
			break;
		case R.id.lilyStyle:
			openMenuItem(WallpaperActivity.class);
			break;
		case R.id.lilyVersion:
			rllyMenu.setVisibility(View.GONE);
			UpdateManager.checkUpdate(this);
			break;
		case R.id.lilyHelp:
			openMenuItem(HelpActivity.class);
			break;
		case R.id.lilyAbout:
			openMenuItem(AboutActivity.class);
			break;
		case R.id.lilyShare:
			openMenuItem(ShareActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the menu before starting the next screen, so the menu is already closed when this
	 * screen resumes.
	 */
	private void openMenuItem(Class<?> screen) {
		rllyMenu.setVisibility(View.GONE);
		startActivity(new Intent(context, screen));
	}

	/**
	 * 每次启动：把数据库中的设备加入网络库，再探测列表并查询每个设备的在线和开关状态
	 */
	private void loadDevice() {
		// The SDK requests return their replies directly and the database is also used, so the
		// whole load runs off the main thread. The UI is touched only through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs on every load, so each stored plug is sent as device_add again each
				// time.
				for (DeviceInfo info : db.findAllDevice()) {
					addDevice(info);
				}
				JsonObject in = new JsonObject();
				in.addProperty("api_id", 11);
				in.addProperty("command", "probe_list");
				ArrayList<DeviceInfo> list = JsonParserFactory
						.jsonParserDeviceList(mBlNetwork.requestDispatch(in.toString()));
				// Each probed plug gets two requests, one after another. The state reply gives the
				// online code, stored as text, and the refresh reply gives the switch status.
				for (DeviceInfo info : list) {
					info.setOnline(String.valueOf(JsonParserFactory
							.jsonParserDeviceConnectWay(request(16, "device_state", info.getMac()))));
					info.setStatus(JsonParserFactory.jsonParserDeviceState(request(71,
							"sp2_refresh", info.getMac())));
				}
				// The delete runs before the list is written back and before powerShow and
				// insertDevicePic, which all receive the same probed list.
				db.deleteDevice();
				db.addAllDevice(list);
				db.powerShow(list);
				db.insertDevicePic(list);
				// The list travels as message.obj, and handleMessage casts it back, hence the
				// unchecked warning there.
				Message message = new Message();
				message.what = LOAD_SUCCESS;
				message.obj = list;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Builds the one-device request shape used for both device_state and sp2_refresh. It returns
	 * the SDK's raw JSON reply for JsonParserFactory to read.
	 */
	private String request(int apiId, String command, String mac) {
		JsonObject in = new JsonObject();
		in.addProperty("api_id", apiId);
		in.addProperty("command", command);
		in.addProperty("mac", mac);
		return mBlNetwork.requestDispatch(in.toString());
	}

	/**
	 * Sends the stored fields of one plug to the SDK as a device_add request. The reply is not
	 * read.
	 */
	private void addDevice(DeviceInfo info) {
		JsonObject in = new JsonObject();
		in.addProperty("api_id", 12);
		in.addProperty("command", "device_add");
		in.addProperty("mac", info.getMac());
		in.addProperty("type", info.getType());
		in.addProperty("name", Uri.encode(info.getName()));
		in.addProperty("lock", info.getLock());
		in.addProperty("password", info.getPassword());
		in.addProperty("id", info.getId());
		in.addProperty("subdevice", info.getSub_device());
		in.addProperty("key", info.getKey());
		mBlNetwork.requestDispatch(in.toString());
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == LOAD_SUCCESS) {
				deviceList = (ArrayList<DeviceInfo>) msg.obj;
				// A new adapter is set on each load, so the rows reflect the latest list rather
				// than an older list that changed.
				lvDevice.setAdapter(new DeviceListAdapter(context, deviceList));
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The wallpaper is applied again on every resume, so a choice made in WallpaperActivity
		// shows on return.
		setBackgroundView(findViewById(R.id.rllyBackground), context);
		// 每次回到列表重新加载：添加、导入设备或改过设置之后都显示最新的
		SharedPreferenceUtil.clearSharedPreferences(context, "deviceadd");
		loadDevice();
	}
}
