/*
 * Shares the stored device list with another phone over Wi‑Fi, or opens the import screen. On
 * creation a worker thread loads the devices from the database and turns copies of them into a
 * JSON string. Tapping share starts UDP announcements of "ip<>model" on port 4200 and a TCP
 * listener on port 4300. When a peer connects there and sends its name, the handler starts two
 * threads: one answers with a confirm byte, and the other serves the JSON as one line on port
 * 4100. The sockets are kept in shared fields so that closeSocket, onStop and onBackPressed can
 * close them.
 */
package com.bravato.slwifi.ui.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.db.DataBase;
import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.ToastSingle;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShareActivity extends BaseWidgetActivity implements View.OnClickListener {
	private final String TAG = ShareActivity.class.getSimpleName();
	private Context context;
	private DataBase db;
	private ArrayList<DeviceInfo> deviceArrayListDb = new ArrayList<DeviceInfo>();
	private WifiManager mWifiManager;
	private WifiInfo mWifiInfo;
	/**
	 * Written on the getDataThread worker and read by ServerThread on another thread; it is the
	 * text the peer receives on port 4100.
	 */
	private String sendJson="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		context = this;
		db = new DataBase(context);
		// Loading and serializing run off the UI thread, so the views below are built without
		// waiting for the database.
		new Thread(getDataThread).start();
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// The connection info is read once: its SSID titles the share dialog and its IP address
		// goes into the broadcast text.
		mWifiInfo = mWifiManager.getConnectionInfo();
		initView();
	}

	private void initView() {
		// 标题
		setText((TextView) findViewById(R.id.tvTitle), R.string.share);
		// 返回键
		backActivity(findViewById(R.id.rllyBack));
		((LinearLayout) findViewById(R.id.lilyShare)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.lilyImport))
				.setOnClickListener(this);
	}

	Runnable getDataThread = new Runnable() {
		public void run() {
			deviceArrayListDb = db.findAllDeviceShare();//获取数据库中的数据
			getSendJson();
		}
	};

	/**
	 * New DeviceInfo objects carry only the fields copied below, so any other field keeps the new
	 * object's default when fastjson serializes the list; an empty database result gives an empty
	 * JSON array.
	 */
	private void getSendJson() {
		List<DeviceInfo> group = new ArrayList<DeviceInfo>();
		for(DeviceInfo deviceInfo:deviceArrayListDb){
			DeviceInfo copy = new DeviceInfo();
			copy.setType(deviceInfo.getType());
			copy.setMac(deviceInfo.getMac());
			copy.setName(deviceInfo.getName());
			copy.setOnline(deviceInfo.getOnline());
			copy.setKey(deviceInfo.getKey());
			copy.setStatus(deviceInfo.getStatus());
			copy.setLock(deviceInfo.getLock());
			copy.setSub_device(deviceInfo.getSub_device());
			copy.setPassword(deviceInfo.getPassword());
			copy.setId(deviceInfo.getId());
			copy.setDeviceImage(deviceInfo.getDeviceImage());
			group.add(copy);
		}
		sendJson=JSON.toJSONString(group);
		Log.d(TAG,sendJson);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lilyShare:
			// Both actions need Wi‑Fi enabled; otherwise a toast is shown and nothing opens.
			if (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
				ToastSingle.showToast(context, R.string.share_tishi);
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// This is the dialog's only button, and it closes every socket; because
			// setCancelable(false) stops the back key from dismissing the dialog, this button is
			// the way out.
			builder.setPositiveButton(getText(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface,
								int i) {
							closeSocket();
						}
					});
			builder.setTitle("WIFI:" + mWifiInfo.getSSID());
			builder.setMessage(getText(R.string.share_content_tishi));
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
			// Sockets are opened after the dialog is shown, and nothing here dismisses the dialog
			// when the transfer ends.
			openSocket();
			break;
		case R.id.lilyImport:
			if (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
				ToastSingle.showToast(context, R.string.share_tishi);
				return;
			}
			// Request code 1 is matched in onActivityResult, which closes this screen when the
			// import returns RESULT_OK.
			startActivityForResult(new Intent(context,
					ShareImportActivity.class), 1);
			break;
		}
	}

	// 发送manager
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by GetConnectThread once a peer has connected on port 4300 and sent its name;
			// the confirm byte goes back on that connection while a new listener on port 4100
			// waits to hand over the JSON.
			case 904:// startSend
				SendResponseThread sp = new SendResponseThread(CONFIRM_FLAG);
				sp.start();
				ServerThread server = new ServerThread(mHandler);
				server.start();
				break;
			case Constant.MESSAGE_RECEIVED:// 收到数据
				Log.d("ShareActivity", "");
				break;
			}
		}
	};

	private void openSocket() {
		String mobilename = Build.MODEL;
		Log.d("ShareActivity", mobilename);
		username = intToIp(mWifiInfo.getIpAddress()) + "<>" + mobilename;
		Log.d("ShareActivity", username);
		try {
			// If binding port 4200 throws, the exception is only printed and no announcement
			// thread runs, but the TCP listener below is still started.
			DatagramSocket ds = new DatagramSocket(4200);
			ds.setBroadcast(true);
			boadIP = new boadIpThread(username, ds);
			boadIP.start();
			mHandler.obtainMessage(903).sendToTarget();
		} catch (SocketException e1) {
			System.out.println("");
			e1.printStackTrace();
		} catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		}
		GetConnectThread connect = new GetConnectThread(mHandler);
		connect.start();
	}

	/**
	 * 转换为十进制IP
	 */
	private String intToIp(int i) {
		// WifiInfo holds the address lowest octet first, so octets are taken from the low end:
		// 0x0501A8C0 gives 192.168.1.5. Masking after each shift also drops sign bits, so a top
		// octet of 200 prints as 200, not as a negative number.
		return (i & 0xff) + "." + ((i >> 8) & 0xff) + "." + ((i >> 16) & 0xff)
				+ "." + (i >> 24 & 0xff);
	}

	static List<Byte> Bl = new LinkedList<Byte>();
	static FileOutputStream Rev_Fs;

	class ServerThread extends Thread {
		private InputStream instrm = null;
		private final Handler tHandler;

		ServerThread(Handler handler) {
			tHandler = handler;
		}

		@Override
		public void run() {
			try {
				// Serves exactly one client; the sockets are kept in fields so closeSocket can
				// close them from the UI thread, which makes a blocked accept throw.
				getVcardss = new ServerSocket(4100);
				tHandler.obtainMessage(Constant.SERVICE_ON).sendToTarget();
				getVcardsocket = getVcardss.accept();
				tHandler.obtainMessage(Constant.MESSAGE_CONNECTED)
						.sendToTarget();
				// 发送jsonString
				PrintWriter out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(getVcardsocket
								.getOutputStream())), true);
				// The PrintWriter was built with auto-flush, so println sends the whole JSON and a
				// line terminator before the socket closes.
				out.println(sendJson);
				tHandler.obtainMessage(Constant.MESSAGE_RECEIVED).sendToTarget();
				// Closing here and again in finally does no harm, because closing an already
				// closed socket has no effect.
				getVcardsocket.close();
				getVcardss.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				try {
					if(getVcardsocket!=null){
						getVcardsocket.close();
					}
					if(getVcardss!=null){
						getVcardss.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class SendResponseThread extends Thread {
		private OutputStream outStrm = null;
		byte flag = 0;

		public SendResponseThread(byte FLAG) {
			flag = FLAG;
		}

		public void run() {
			try {
				outStrm = connectsocket.getOutputStream();
				// Only the low eight bits are written, as one byte: 0x00 confirms the connection
				// and 0x01 tells the peer it is being closed.
				outStrm.write(flag & 0xff);
				System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\ufffdflag==" + (int) flag);
				// After a cancel byte the screen runs its back handling, which closes the
				// remaining sockets and leaves the activity.
				if (flag == CANCEL_FLAG) {
					onBackPressed();
				}
				// This response ends the port 4300 exchange: the stream, the accepted socket and
				// its server socket are all closed, so no further peer is accepted there.
				outStrm.close();
				connectsocket.close();
				connectss.close();
			} catch (IOException e) {
				// On failure the same three resources are closed, each one checked for null first.
				try {
					if (connectss != null) {
						connectss.close();
					}
					if (connectsocket != null) {
						connectsocket.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					if (outStrm != null) {
						outStrm.close();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
	}

	private String MobileName = null;
	private String OpponentIP = null;
	private DatagramSocket datasocket = null;
	private String username;
	private boadIpThread boadIP = null;
	private ServerSocket connectss = null;
	private Socket connectsocket = null;
	private ServerSocket getVcardss = null;
	private Socket getVcardsocket = null;
	public static final byte CANCEL_FLAG = 0x01; // 发送关闭连接的标志
	public static final byte CONFIRM_FLAG = 0x00; // 发送确认连接的标志

	private String getMobilename(InputStream instrm) {
		// A single read fills at most 8192 bytes and its count is ignored; the whole buffer is
		// decoded with the default charset, so unused positions stay as zero characters in the
		// returned name.
		byte[] buffer = new byte[8192];
		try {
			instrm.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String newstr = new String(buffer);
		System.out.println("\ufffd\u0537\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd=="
				+ newstr);
		return newstr;
	}

	class GetConnectThread extends Thread {
		private InputStream instrm = null;
		private final Handler tHandler;

		GetConnectThread(Handler handler) {
			tHandler = handler;
		}

		public void run() {
			try {
				// Accepts one peer only; if the port is busy or closeSocket closes the server
				// first, the exception is printed and no handshake follows.
				connectss = new ServerSocket(4300);
				System.out.println("ConnectListening...");
				connectsocket = connectss.accept();
				System.out.println("ConnectThread Connected...");
				instrm = connectsocket.getInputStream();
				MobileName = getMobilename(instrm);
				// The handler handles this on the UI thread by starting the response thread and
				// the JSON server thread.
				tHandler.obtainMessage(904).sendToTarget();
				OpponentIP = connectsocket.getInetAddress().toString();
				// For an accepted connection InetAddress.toString gives "/address" with no host
				// name in front, so dropping the first character leaves only the address.
				OpponentIP = OpponentIP.substring(1);
				System.out.println("" + OpponentIP);
				boadIP = null;
				// Closing the UDP socket makes the next send in boadIpThread throw, which ends the
				// announcements once a peer has connected.
				datasocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	
	class boadIpThread extends Thread {
		private String username;

		/**
		 * The socket is stored in the activity's datasocket field, and that field is how
		 * GetConnectThread, closeSocket and onBackPressed reach it later.
		 */
		public boadIpThread(String name, DatagramSocket dsocket)
				throws Exception {
			username = name;
			datasocket = dsocket;
		}

		public void run() {
			try {
				// The loop has no exit condition; it ends only when send or sleep throws, for
				// instance after datasocket is closed elsewhere, and then finally closes the
				// socket.
				while (true) {
					byte[] data = username.getBytes();
					DatagramPacket outgoing = new DatagramPacket(data,
							data.length, InetAddress.getByName(""), 4200);
					datasocket.send(outgoing);
					System.out.println("");
					// One announcement per second, sent to port 4200, the same port this socket is
					// bound to.
					Thread.sleep(1000);
				}
			} catch (Exception e) {
				System.out.println("");
			} finally {
				System.out.println("");
				if (datasocket != null) {
					datasocket.close();
				}
			}
		}
	}

	/**
	 * Closes the UDP socket and both TCP pairs; each pair has its own try, so a failure while
	 * closing the 4100 sockets still lets the 4300 sockets close.
	 */
	private void closeSocket() {
		boadIP = null;
		if (datasocket != null) {
			datasocket.close();
		}
		try {
			if (getVcardsocket != null) {
				getVcardsocket.close();
			}
			if (getVcardss != null) {
				getVcardss.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (connectsocket != null) {
				connectsocket.close();
			}
			if (connectss != null) {
				connectss.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		// Leaving the screen ends any share in progress, since blocked accept calls fail once
		// their server sockets are closed.
		closeSocket();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Same teardown as closeSocket, done before the activity finishes.
		boadIP = null;
		if (datasocket != null) {
			datasocket.close();
		}
		try {
			if (getVcardsocket != null) {
				getVcardsocket.close();
			}
			if (getVcardss != null) {
				getVcardss.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (connectsocket != null) {
				connectsocket.close();
			}
			if (connectss != null) {
				connectss.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The background is applied again on every resume, not only at creation.
		setBackgroundView(findViewById(R.id.rllyBackground), context);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the import screen started with request code 1 closes this
		// screen; any other result leaves it open.
		if ((resultCode == RESULT_OK) && (requestCode == 1)) {
			finish();
		}
	}
}
