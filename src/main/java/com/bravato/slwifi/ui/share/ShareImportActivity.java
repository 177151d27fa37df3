/*
 * Finds sharing phones on the local network and imports the device list one of them sends. Each
 * distinct UDP broadcast payload received on port 4200 becomes a list entry. Tapping an entry
 * sends this phone's model name over TCP to port 4300 of that peer and reads one reply byte; a 0
 * reply opens a second TCP connection to port 4100, writes byte 255 and reads one line of JSON,
 * which a background runnable parses into the database before the activity finishes with
 * RESULT_OK. Worker threads never touch views: they post message codes to the shared Handler,
 * which owns the progress dialog, the list contents and each next step. An 8-second countdown,
 * cancelled by the first new broadcast or by a tap, ends the search, and it, onStop and
 * onBackPressed all close the shared datagram socket.
 */
package com.bravato.slwifi.ui.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.adapter.ShareDeviceListAdapter;
import com.bravato.slwifi.biz.JsonParserFactory;
import com.bravato.slwifi.db.DataBase;
import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.SharedPreferenceUtil;
import com.bravato.slwifi.util.ToastSingle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

public class ShareImportActivity extends BaseWidgetActivity {
	private final String TAG = ShareImportActivity.class.getSimpleName();
	/**
	 * Message codes for hand; worker threads post these, and hand also handles the literal 11111
	 * as the failure code.
	 */
	private static final int UPDATE = 100;
	private static final int CONFIRM_RESPONSE = 101;
	private static final int CANCEL_RESPONSE = 102;

	private static final int SUCCESS = 111111;
	private static final int PROGRESSDIALOG = 106;
	private static final int ANALYZE_SUCCESS = 111112; // 解析成功

	private Context context;
	private ListView lvDevice; // IP列表
	private ArrayList<String> aryListTask = new ArrayList<String>(); // 列表内容
	private ShareDeviceListAdapter adapter; // 列表显示
	/**
	 * Set by the getIpThread constructor and closed from several places; closing it makes the
	 * blocking receive throw, which ends the listening loop.
	 */
	private DatagramSocket datasocket = null; // 数据报
	private getIpThread getIP = null; // 得到IP线程
	private String username = null; // 本手机名称
	private ProgressDialog myProgressDialog = null; // 进度条
	private TimeCount time; //倒计时类
	/**
	 * Stored on tap so the CONFIRM_RESPONSE step can open the file request to the same peer.
	 */
	private String OpponentMobileIP = null; //对方手机IP
	/**
	 * Written on the main thread in the SUCCESS step just before getDataThread starts, which then
	 * reads it.
	 */
	private String jsonString; //获取到的Json串

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareimport);
		context = this;
		
		//开启倒计时
		time = new TimeCount(8000, 1000);
		time.start();
		
		initView();
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		setText(tvTitle, R.string.share);
		backActivity(findViewById(R.id.rllyBack));

		lvDevice = (ListView) findViewById(R.id.lvDevice);
		adapter = new ShareDeviceListAdapter(context, aryListTask);
		lvDevice.setAdapter(adapter);
		
		searchDeviceThread();
		
		lvDevice.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//点击列表某项，取消倒计时
				time.cancel();	
				
				//手机IP值
				String ip = lvDevice.getItemAtPosition(position).toString().split("<>")[0];
				OpponentMobileIP =ip;
				
				// The PROGRESSDIALOG message dismisses this dialog once the peer's reply byte has
				// been read.
				myProgressDialog = ProgressDialog.show(
						ShareImportActivity.this, null, "", true);
				//发送连接请求
				SendConnectThread sc = new SendConnectThread(ip,username);
				sc.start();
			}
		});
	}

	private void searchDeviceThread() {
		// The device model is the name later sent to the peer.
		username = Build.MODEL;
		// 进度条
		myProgressDialog = ProgressDialog.show(ShareImportActivity.this, null,	getString(R.string.wifi_search));
		try {
			// If port 4200 cannot be bound, no listener starts and the search dialog stays until
			// the countdown ends.
			DatagramSocket ds = new DatagramSocket(4200);
			ds.setBroadcast(true);
			getIP = new getIpThread(ds);
			getIP.start();
		} catch (SocketException e1) {
			System.out.println("");
			e1.printStackTrace();
		} catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		}
	}
	
	//按物理键返回，退出之前也提前终止广播，释放socket
	@Override
	public void onBackPressed() {
		// Closing here makes the listener's receive throw, so its loop stops before the activity
		// goes.
		if (datasocket != null)
	        datasocket.close();
		super.onBackPressed();
	}
	
	//离开当前activity时释放socket
	@Override
	protected void onStop() {
		if (datasocket != null)
	        datasocket.close();
		super.onStop();
	}

	//重置背景
	@Override
	protected void onResume() {
		super.onResume();
		setBackgroundView(findViewById(R.id.rllyBackground), context);
	}

	//发送连接请求，并读取对方的回应
	class SendConnectThread extends Thread {
		private String IP = null; //对方手机IP
		private OutputStream outStrm = null;
		private Socket ClientSocket = null;
		private String OwnMobileName = null;
		private InputStream instrm = null;
		
		public SendConnectThread(String ip, String name) {
			IP = ip;
			OwnMobileName = name;
		}

		@Override
		public void run() {
			// read returns -1 at end of stream; cast to byte and masked that gives 255, which
			// matches neither reply, so no result message is sent.
			byte flag = 0;
			int temp = 0;
			try {
				ClientSocket = new Socket(IP, 4300);
				outStrm = ClientSocket.getOutputStream();
				// The name goes out in the platform default charset with no terminator.
				outStrm.write(OwnMobileName.getBytes());
				
				instrm = ClientSocket.getInputStream();
				flag = (byte) instrm.read();
				
				// The dialog is dismissed as soon as one reply byte has been read.
				Message msg2 = new Message();
				msg2.what = PROGRESSDIALOG;
				hand.sendMessage(msg2);

				
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				
				//--------------------解析数据---------------
				// 0：对方确认，1：对方取消
				temp = flag & 0xff;
				System.out.println("\ufffd\ufffd\u04e6\ufffd\ufffd\ufffd\ufffdtemp==" + temp);
				if (temp == 0) {
					Message msg = new Message();
					msg.what = CONFIRM_RESPONSE;
					hand.sendMessage(msg);
				} else if (temp == 1) {
					Message msg = new Message();
					msg.what = CANCEL_RESPONSE;
					hand.sendMessage(msg);
				}

				ClientSocket.close();
				outStrm.close();
				instrm.close();
			} catch (IOException e) {
				try {
					outStrm.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				e.printStackTrace();
				// 11111 makes hand dismiss the dialog and show the failure toast.
				hand.sendEmptyMessage(11111);
			}

		}
	}

	//监听对方回应的线程
	class GetResponseThread extends Thread {
		ServerSocket ss = null;
		Socket socket = null;

		@Override
		public void run() {
			try {
				ss = new ServerSocket(4300);
				System.out.println("ResponseListening...");
				socket = ss.accept();
				System.out.println("ResponseThread Connected...");
				
				Message msg2 = new Message();
				msg2.what = PROGRESSDIALOG;
				hand.sendMessage(msg2);
				
				InputStream instrm = socket.getInputStream();
				byte flag = (byte) instrm.read();
				int temp = flag & 0xff;
				
				System.out.println("\ufffd\ufffd\u04e6\ufffd\ufffd\ufffd\ufffdtemp==" + temp);
				if (temp == 0) {
					Message msg = new Message();
					msg.what = CONFIRM_RESPONSE;
					hand.sendMessage(msg);
				} else if (temp == 1) {
					Message msg = new Message();
					msg.what = CANCEL_RESPONSE;
					hand.sendMessage(msg);
				}
				
				socket.close();
				ss.close();

			} catch (Exception e) {
				System.out.println("");
				e.printStackTrace();
			}

		}

	}

	//广播得到ip源地址，加入列表
	class getIpThread extends Thread {
		public getIpThread(DatagramSocket dsocket) throws Exception {
			// Storing the socket in the activity field lets the lifecycle methods, the timer and
			// hand close it.
			datasocket = dsocket;
		}

		@Override
		public void run() {
			byte[] buffer = new byte[8192];
			try {
				while (true) {
					// Each pass waits 2 seconds before blocking on receive.
					Thread.sleep(2000);
					DatagramPacket incomming = new DatagramPacket(buffer,
							buffer.length);
					System.out.println("");
					datasocket.receive(incomming);
					// Only getLength bytes are decoded because the same buffer is reused for every
					// packet.
					String data = new String(incomming.getData(), 0,
							incomming.getLength());
					
					Log.d(TAG, "Data---->" + data);
					int i;
					int flag = 0;
					// Locks the same list that the UPDATE step adds to on the main thread.
					synchronized (aryListTask) {
						for (i = 0; i < aryListTask.size(); i++) {
							if (aryListTask.get(i).equals(data)) {
								flag = 1;
								break;
							}
						}
					}
					if (flag == 0) {
						// A new device stops the countdown, so the no-device toast is not shown.
						time.cancel();
						Message msg = new Message();
						msg.obj = data;
						msg.what = UPDATE;
						hand.sendMessage(msg);
					}
				}
			} catch ( Exception e) {
				e.printStackTrace();
				System.out.println("");
			}finally {
				System.out.println("");
				// Runs whenever the loop ends by any exception, including the one thrown when
				// another path closes the socket.
				if (datasocket != null)
			        datasocket.close();
			}
		}
	}

	/**
	 * Created as a field on the main thread, so every case below runs there and can touch views.
	 */
	private final Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11111:
				// Connecting or receiving failed: the dialog goes and the user is told.
				if (myProgressDialog != null)
					myProgressDialog.dismiss();
				ToastSingle.showToast(context, R.string.share_fail);
				break;
			case Constant.CONNECT_TIMEOUT:
				showDialog(Constant.CONNECT_TIMEOUT);
				break;
			case UPDATE:
				// The connect reply nulls the dialog while the search goes on.
				if (myProgressDialog != null)
					myProgressDialog.dismiss();
				String sg = (String) msg.obj;
				synchronized (aryListTask) {
					aryListTask.add(sg);
				}
				adapter.notifyDataSetChanged();
				break;
			// Starts the JSON request to the IP stored when the entry was tapped.
			case CONFIRM_RESPONSE:
				SendFileThread sfc = new SendFileThread(OpponentMobileIP);
				sfc.start();
				break;
			// Nothing more to do: the dialog was already dismissed by PROGRESSDIALOG.
			case CANCEL_RESPONSE:
				break;
			case PROGRESSDIALOG:
				// The reference is nulled after dismissing so later steps see no dialog to
				// dismiss.
				if (myProgressDialog.isShowing()) {
					myProgressDialog.dismiss();
					myProgressDialog = null;
				}
				break;
			// Stops listening for broadcasts, shows the analysing dialog and hands the received
			// JSON to getDataThread.
			case SUCCESS:
				System.out.println("");
				if (datasocket != null)
			        datasocket.close();
				
				myProgressDialog = ProgressDialog.show(ShareImportActivity.this, null, getString(R.string.wifi_data_analyze));
				jsonString = msg.obj.toString();
				new Thread(getDataThread).start();
				break;
			case ANALYZE_SUCCESS:
				myProgressDialog.dismiss();
				ToastSingle.showToast(context, R.string.wifi_analyze);
				
				// The stored flag and result code report a finished import to whoever reads them.
				SharedPreferenceUtil.setSharedPreferences(ShareImportActivity.this, "deviceadd", "resultCode", "RESULT_OK");
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}

		}
	};
	
	//发送请求文件
	public class SendFileThread extends Thread {
		private Socket ClientSocket = null;
		private OutputStream outStrm = null;
		String OpponentIP = null;		
		
		public SendFileThread(String IP) {
			OpponentIP = IP;
		}

		byte[] ack = new byte[3];

		@Override
		public void run() {
			try {
				ClientSocket = new Socket(OpponentIP, 4100);
				outStrm = ClientSocket.getOutputStream();
				// Writes the single byte 0xFF as the request.
				outStrm.write(255);
				outStrm.flush();
				
				BufferedReader buffer = new BufferedReader(new InputStreamReader(ClientSocket.getInputStream()));
				// The whole JSON must come as one line; readLine returns text up to a line break
				// or to the end of the stream.
				String msg = buffer.readLine();
				
				System.out.println("msg:" + msg);

				ClientSocket.close();
				outStrm.close();
				
				Message msgss = new Message();
				//获取到的Json串，此处已不是主线程，所以不可以直接在此处setText
				msgss.obj = msg;
				// No full line from the peer counts as a failure.
				msgss.what = msg == null ? 11111 : SUCCESS;
				hand.sendMessage(msgss);
				
			} catch (IOException e) {
				try {
					ClientSocket.close();
					outStrm.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
				hand.sendEmptyMessage(11111);
			}
		}
	}
	
	
	
	/**
	 * Parses the JSON into device records, adds them and updates their pictures in the database
	 * off the main thread, then posts ANALYZE_SUCCESS.
	 */
	Runnable getDataThread = new Runnable() {
		@Override
		public void run() {
			// 处理过程
			Log.d(TAG, "json---->" + jsonString);
			
			DataBase db = new DataBase(context);
			ArrayList<DeviceInfo> reArrayList = JsonParserFactory.jsonParserShareDeviceList(jsonString);
			db.addOtherDevice(reArrayList);
			db.updateAllDevicePic(reArrayList);
			
			// 通知主线程处理结束
			Message message = new Message();
			message.what = ANALYZE_SUCCESS;
			hand.sendMessage(message);
		}
	};
	
	//倒计时类，计时结束时取消搜索
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,与计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			// Runs on the main thread when 8 seconds pass with no new device and no tap; closing
			// the socket ends the listener.
			myProgressDialog.dismiss();
			//在这里也需要释放socket
			if (datasocket != null)
		        datasocket.close();
			ToastSingle.showToast(context, R.string.wifi_no_search);
		}
		@Override
		public void onTick(long millisUntilFinished) {//计时过程回调
			
		}
	}
	
}
