/*
 * Shows one smart-plug device picked from a list passed in the launching Intent, lets the user
 * switch it on or off, shows a timer countdown, and draws a rolling ten-point power chart.
 * onCreate reads the device, starts a background state probe, and schedules pollTimer, which posts
 * message 3 to handler every 3500 ms. That message starts worker threads for the power reading and
 * the switch state, and their JSON replies come back to handler as message codes. Network calls
 * through mBlNetwork.requestDispatch run off the UI thread. Shared fields such as flag, state,
 * infoRefresh, currentPower and timeNumber carry results from those threads to the handlers.
 */
package com.bravato.slwifi.ui.operate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.biz.JsonParserFactory;
import com.bravato.slwifi.db.DataBase;
import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.model.Refresh;
import com.bravato.slwifi.model.TimerModel;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.ScreenUtil;
import com.bravato.slwifi.util.SharedPreferenceUtil;
import com.bravato.slwifi.util.TimeComparison;
import com.bravato.slwifi.util.ToastSingle;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SwitchActivity extends BaseWidgetActivity implements View.OnClickListener {
	/**
	 * The device shown on this screen. onCreate replaces it with the list entry at postion, and it
	 * supplies the mac for most requests and the extra passed to other screens.
	 */
	private DeviceInfo info =new DeviceInfo();
	private ImageView ivSwitch,ivMore,ivPower,ivTime;
	private BLNetwork mBlNetwork;
	private Context context;
	private TextView tvCountDown;
	/**
	 * The list comes from the Intent extra "message". The entry at postion has its status set to
	 * "0" or "1" whenever the switch state changes.
	 */
	private ArrayList<DeviceInfo> deviceArrayListResult = new ArrayList<DeviceInfo>();
	private Timer pollTimer=new Timer();
	/**
	 * Window of the ten most recent power readings, oldest at index 0 and newest at index 9. The
	 * chart plots index k at x = k.
	 */
	private double[] powerDouble=new double[10];
	/**
	 * Raw current_power string from the last successful reply. A worker thread writes it, and
	 * handler case 6 parses it.
	 */
	private String currentPower;
	/**
	 * Peak of the window. getDemoRenderer uses it to set the Y-axis top to maxDouble + 1.
	 */
	private double maxDouble=0;
	/**
	 * Index into deviceArrayListResult, parsed from the String extra "postion". parseInt throws if
	 * that extra is not numeric.
	 */
	private int postion;
	private DataBase db;
	//折线图
	private TimeSeries series;
	private GraphicalView chart;
	/**
	 * Newest reading. Each window shift writes it into powerDouble[9].
	 */
	private double latestPower;
	private static final int SERIES_NR = 1;
	private XYMultipleSeriesDataset dataset;
	private RelativeLayout rllyGurve;
	private int height;
	private Refresh infoRefresh = new Refresh();
	private String countDownString;
	/**
	 * Milliseconds left on the countdown. Each run of mTimerTask subtracts 1000, and handler case
	 * 4 resets it.
	 */
	private long timeNumber;
	private Timer mTimer=null;
	private TimerTask mTimerTask=null;
	private static int delay=1000;
	private static int period=1000;
	/**
	 * Set once the countdown task is scheduled, so startTimer schedules it at most once. A
	 * TimerTask cannot be scheduled twice.
	 */
	private boolean mTimerTaskFlag=false;
	private static final int UPDATE_TEXTVIEW = 0;
	private TimeCount time;
	/**
	 * Result of the device_state probe. It starts at 0 until the first reply arrives. A value of 2
	 * makes the success handlers lock the switch button.
	 */
	private int state=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch);
		context=this;
		// Total and interval are both 500 ms, so there is one tick and then onFinish. The switch
		// is therefore unclickable for about half a second.
		time=new TimeCount(500,500);
		db=new DataBase(context);
		mBlNetwork = BLNetwork.getInstanceBLNetwork(context);
		Intent intent = getIntent();
		postion=Integer.parseInt(intent.getStringExtra("postion"));
		deviceArrayListResult = (ArrayList<DeviceInfo>) intent.getSerializableExtra("message");
		info = deviceArrayListResult.get(postion);
		getDeviceState();
		initView();
		initPowerView();
		// The first poll has no delay. It comes after initView, so the views that handler uses
		// already exist.
		setTimerTask();
		for (int i = 0; i < powerDouble.length; i++) {
			powerDouble[i]=0;
		}
	}
	/**
	 * Sends device_state (api_id 16) on a new thread and stores the parsed result in state. It
	 * posts no message, so the value is only read on the next switch success.
	 */
	private void getDeviceState(){
		new Thread(new Runnable() {
			public void run() {
				JsonObject in = new JsonObject();
				in.addProperty("api_id", 16);
				in.addProperty("command", "device_state");
				in.addProperty("mac", info.getMac());
				String requestJson = in.toString();
				String probeOut = mBlNetwork.requestDispatch(requestJson);
				state = JsonParserFactory.jsonParserDeviceConnectWay(probeOut);
			}
		}).start();
	}
	private void initView() {
		backActivity(findViewById(R.id.rllyBack));
		tvCountDown=(TextView) findViewById(R.id.tvCountDown);
		ivMore=(ImageView) findViewById(R.id.ivMore);
		ivMore.setVisibility(View.VISIBLE);
		ivSwitch=(ImageView) findViewById(R.id.ivSwitch);
		ivTime=(ImageView) findViewById(R.id.ivTime);
		ivPower=(ImageView) findViewById(R.id.ivPower);
		rllyGurve=(RelativeLayout) findViewById(R.id.rllyGurve);
		int width=ScreenUtil.getScreenWidth(context);
		// The switch is a square 3/5 of the screen width, so a 1080 px width gives 648 px. The
		// time and power buttons get 9/40, which is 243 px.
		ScreenUtil.setWidthHeightNumber(ivSwitch, width*3/5, width*3/5);
		ScreenUtil.setWidthHeightNumber(ivTime, width*9/40, width*9/40);
		ScreenUtil.setWidthHeightNumber(ivPower, width*9/40, width*9/40);
		height=ScreenUtil.getScreenHeight(context);
		// Integer arithmetic: a 1920 px screen gives 1920*14/110 = 244 px for the chart container.
		height=height*14/110;
		ScreenUtil.setHeightNumber(rllyGurve, height);
		ivMore.setOnClickListener(this);
		ivSwitch.setOnClickListener(this);
		ivTime.setOnClickListener(this);
		ivPower.setOnClickListener(this);
	}
	/**
	 * True while the plug is shown as on. switchData sends status 0 when it is true and 1 when it
	 * is false.
	 */
	private boolean flag;
	private void initPowerView() {
		// A status of "0" means off, and any other value means on.
		if (deviceArrayListResult.get(postion).getStatus().equals("0")) {
			ivSwitch.setBackgroundResource(R.drawable.ic_base_off);
			flag=false;
		}else {
			ivSwitch.setBackgroundResource(R.drawable.ic_base_on);
			flag=true;
		}
		
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.ivSwitch:
			// switchData blocks on the network, so it runs on its own thread and reports to
			// handler.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					switchData();
				}
			}).start();
			break;
		case R.id.ivTime:
			intent.setClass(context, TimerActivity.class);
			bundle.putSerializable("message", info);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ivMore:
			intent.setClass(context, ManageActivity.class);
			bundle.putSerializable("message", info);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ivPower:
			intent.setClass(context, PowerActivity.class);
			bundle.putSerializable("message", info);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Builds device_add (api_id 12) from the fields of info and sends it on the calling thread.
	 * The reply is ignored.
	 */
	public void addDevice() {
		JsonObject in = new JsonObject();
		in.addProperty("api_id", 12);
		in.addProperty("command", "device_add");
		in.addProperty("mac", info.getMac());
		in.addProperty("type",info.getType());
		in.addProperty("name",info.getName());
		in.addProperty("lock", info.getLock());
		in.addProperty("password", info.getPassword());
		in.addProperty("id", info.getId());
		in.addProperty("subdevice", info.getSub_device());
		in.addProperty("key",info.getKey());
		String requestJson = in.toString();
		mBlNetwork.requestDispatch(requestJson);
	}
	/**
	 * Polls sp2_refresh for the switch state. Code 0 posts 9 (on) or 10 (off) depending on
	 * jsonParserDeviceState. Codes -3 and -100 post 8, which handler has no case for, so nothing
	 * changes.
	 */
	private void getDataState() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				JsonObject in = new JsonObject();
				in.addProperty("api_id",71);
				in.addProperty("command","sp2_refresh");
				in.addProperty("mac", info.getMac());
				String requestJson = in.toString();
				String probeOut = mBlNetwork.requestDispatch(requestJson);
				String code = new JsonParser().parse(probeOut).getAsJsonObject().get("code").getAsString();
				Message message = new Message();
				if (code.equals("0")) {
					if (JsonParserFactory.jsonParserDeviceState(probeOut).equals("1")) {
						message.what=9;
					}else {
						message.what=10;
					}
				}else if (code.equals("-3")||code.equals("-100")) {
					message.what=8;
				}else {
					// Any other error leaves the switch as it is shown.
					return;
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		setBackgroundView(findViewById(R.id.rllyBackground), context);
		// getData runs on a worker thread, and posts message 4 only when the reply code is 0.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getData();
			}
		}).start();
		// This local db shadows the field, so each resume opens its own DataBase.
		DataBase db=new DataBase(context);
		// When judgeEmptySharedPreferences returns true, the per-device flag from findpowerShow
		// decides whether the power row is shown. When it returns false, the row is hidden and the
		// power button is greyed and made unclickable.
		if(SharedPreferenceUtil.judgeEmptySharedPreferences(context, "power_hide", "power_field_hide")){
			if(db.findpowerShow(deviceArrayListResult.get(postion).getMac()).equals("1")){
				findViewById(R.id.lilyPower).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.lilyPower).setVisibility(View.GONE);
			}
		}else{
			findViewById(R.id.lilyPower).setVisibility(View.GONE);
			ivPower.setBackgroundResource(R.drawable.ic_power_noclick);
			ivPower.setClickable(false);
		}
		String deviceName=db.findDeviceName(info.getMac());
		// A stored name equal to this fixed default literal is replaced by the localized
		// R.string.zncz. Any other name is shown as it is.
		if (deviceName.equals("智能插座")) {
			((TextView)findViewById(R.id.tvTitle)).setText(getText(R.string.zncz));
		}else {
			((TextView)findViewById(R.id.tvTitle)).setText(deviceName);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This stops the 3500 ms polling started in setTimerTask, and the countdown.
		pollTimer.cancel();
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	/**
	 * Runs on the calling thread. On code 0 it deserializes the whole reply into Refresh with
	 * Gson. infoRefresh is assigned before message 4 is sent, so handler reads the new value.
	 */
	private void getData(){
		JsonObject in = new JsonObject();
		in.addProperty("api_id",71);
		in.addProperty("command","sp2_refresh");
		in.addProperty("mac", info.getMac());
		String requestJson = in.toString();
		String probeOut = mBlNetwork.requestDispatch(requestJson);
		if (new JsonParser().parse(probeOut).getAsJsonObject().get("code").getAsInt() == 0) {
			Gson gson = new Gson();
			Type listType = new TypeToken<Refresh>() {
			}.getType();
			infoRefresh = gson.fromJson(probeOut, listType);
			Message message=new Message();
			message.what=4;
			handler.sendMessage(message);
		}
	}
	/**
	 * Created on the main thread with the activity, so every case below may touch views. Codes 0
	 * and 1 are switch replies, 9 and 10 are polled states, 3 is the poll tick, 4 is timer info, 5
	 * and 6 are power readings and 7 is a toast. Other codes fall to default.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				closeSuccessHandler();
				break;
			case 1:
				openSuccessHandler();
				break;
			case 9:
				// Taking flag from the polled state makes the next tap send the opposite command.
				deviceArrayListResult.get(postion).setStatus("1");
				flag=true;
				openSuccessHandler();
				break;
			case 10:
				deviceArrayListResult.get(postion).setStatus("0");
				flag=false;
				closeSuccessHandler();
				break;
			case 3:
				// Each tick starts three requests, each on its own thread: power, device state and
				// switch state.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						getCurrentPower();
					}
				}).start();
				getDeviceState();
				getDataState();
				break;
			case 4:
				// Only the first timer task is used. If on_enable is 1 it counts to on_time,
				// otherwise to off_time, and a countdown starts only for a positive difference.
				if (infoRefresh.getTimer_task().size()>0) {
					TimerModel timer = infoRefresh.getTimer_task().get(0);
					boolean countDownFlag=(timer.getOn_enable()==1)?true:false;
					timeNumber =TimeComparison.TimeDifference( (countDownFlag)?timer.getOn_time():timer.getOff_time());
					if (timeNumber > 0) {
						tvCountDown.setVisibility(View.VISIBLE);
						countDownString=((countDownFlag)?getText(R.string.open).toString():getText(R.string.close).toString());
						// startTimer schedules at most once. Later positive results only reset
						// timeNumber and countDownString, which the running task picks up.
						startTimer();

					}
				}
				break;
			case 5:
				maxDouble=0;
				// latestPower must take the new reading before initTu runs, because initTu raises
				// maxDouble to the window's peak for the Y-axis scale.
				latestPower=maxDouble;
				// The reading is 0 here, so the text ends in "0.00W".
				String allPower=String.format("%.2f", maxDouble)+"W";
				((TextView) findViewById(R.id.tvPowerNumber)).setText(getText(R.string.real_time_power)+allPower);
				initTu();
				updateChart();
				break;
			case 6:
				// For a reply of "7.5", maxDouble and latestPower become 7.5 and the text ends in
				// "7.50W".
				maxDouble=Double.parseDouble(currentPower);
				latestPower=maxDouble;
				String maxPower=String.format("%.2f", maxDouble)+"W";
				((TextView) findViewById(R.id.tvPowerNumber)).setText(getText(R.string.real_time_power)+maxPower);
				// initTu and updateChart each shift the window and store latestPower, so every reading
				// fills the last two slots. For example, after a 5.0 W reading, powerDouble[8] and
				// powerDouble[9] both hold 5.0.
				initTu();
				updateChart();
				break;
			case 7:
				ToastSingle.showToast(context,R.string.often);
				break;
			
			default:
				break;
			}
		}
		// Shows the on image, saves "1" for this mac in the database, and locks the button for 500
		// ms when state is 2.
		private void openSuccessHandler() {
			ivSwitch.setBackgroundResource(R.drawable.ic_base_on);
			db.updateDeviceSwitch(info.getMac(), "1");
			if (state==2) {
				time.start();
			}
		}
		// Mirror of openSuccessHandler: shows the off image, saves "0" and applies the same lock
		// rule.
		private void closeSuccessHandler() {
			ivSwitch.setBackgroundResource(R.drawable.ic_base_off);
			db.updateDeviceSwitch(info.getMac(), "0");
			if (state==2) {
				time.start();
			}
		}
	};
	/**
	 * onTick runs at the start and disables the switch. onFinish enables it again.
	 */
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			ivSwitch.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			ivSwitch.setClickable(false);
		}
	}
	/**
	 * Sends sp2_control (api_id 72) asking for the opposite of flag. On code 0 it flips flag and
	 * the list status on this worker thread, then posts 0 (now off) or 1 (now on). Code -106 posts
	 * the toast 7, and any other code posts 2, which handler ignores.
	 */
	private void switchData(){
		JsonObject in = new JsonObject();
		in.addProperty("api_id",72);
		in.addProperty("command","sp2_control");
		in.addProperty("mac", deviceArrayListResult.get(postion).getMac());
		in.addProperty("status", (flag)?0:1);
		String requestJson = in.toString();
		String probeOut = mBlNetwork.requestDispatch(requestJson);
		String code = new JsonParser().parse(probeOut).getAsJsonObject().get("code").getAsString();
		Message message=new Message();
		if (code.equals("0")) {
			if (flag) {
				message.what=0;
				deviceArrayListResult.get(postion).setStatus("0");
				flag=false;
			}else {
				message.what=1;
				deviceArrayListResult.get(postion).setStatus("1");
				flag=true;
			}
		}else if (code.equals("-106")) {
			message.what=7;
		}else {
			message.what=2;
		}
		handler.sendMessage(message);
	}
	private void setTimerTask(){
		// Runs on the Timer's own thread, so it only posts message 3 and leaves all work to
		// handler.
		pollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message=new Message();
				message.what=3;
				handler.sendMessage(message);
			}
		}, 0, 3500);
	}
	/**
	 * Raises maxDouble to the window's peak before shifting, so a value about to drop out still
	 * sets the Y scale. It shifts the window, stores latestPower, then rebuilds the chart and
	 * replaces lilyGurveTu's content. It must run before updateChart, which uses the series,
	 * dataset and chart made here.
	 */
	private void initTu() {
		for (int i = 0; i < powerDouble.length; i++) {
			if (powerDouble[i]>maxDouble) {
				maxDouble=powerDouble[i];
			}
		}
		// Shifts left by one: [a0..a9] becomes [a1..a9, latestPower].
		for (int t = 0; t < powerDouble.length-1; t++) {
			powerDouble[t]=powerDouble[t+1];
		}
		powerDouble[9]=latestPower;
		LinearLayout layout = (LinearLayout) findViewById(R.id.lilyGurveTu);
		chart = ChartFactory.getTimeChartView(this, getDateDemoDataset(),
				getDemoRenderer(), "hh:mm:ss");
		layout.removeAllViews();
		layout.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}
	/**
	 * Shifts the window again and refills series from it. Removing and re-adding keeps exactly one
	 * series in the dataset. The Y range stays as initTu's renderer set it.
	 */
	private void updateChart() {
		for (int i = 0; i < powerDouble.length; i++) {
			if (powerDouble[i]>maxDouble) {
				maxDouble=powerDouble[i];
			}
		}
		for (int t = 0; t < powerDouble.length-1; t++) {
			powerDouble[t]=powerDouble[t+1];
		}
		powerDouble[9]=latestPower;
		series.clear();
		for (int k = 0; k < powerDouble.length; k++) {
			series.add(k, powerDouble[k]);
		}
		dataset.removeSeries(series);
		dataset.addSeries(series);
		chart.invalidate();
	}
	/**
	 * Draws a white line with circle points, black labels and margins, zero margins, no legend,
	 * grid, pan or axis labels. The Y axis runs from 0 to maxDouble + 1, so a peak of 5.0 gives a
	 * top of 6.0.
	 */
	private XYMultipleSeriesRenderer getDemoRenderer() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.WHITE);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		r.setLineWidth(5f);
		renderer.addSeriesRenderer(r);
		renderer.setAxisTitleTextSize(0);
		renderer.setMarginsColor(Color.BLACK);  
		renderer.setAxesColor(Color.BLACK); 
		renderer.setLabelsColor(Color.BLACK); 
		renderer.setXLabelsColor(Color.BLACK); 
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setShowLegend (false);
		renderer.setShowGrid (false);
		renderer.setMargins (new int [4]); 
		renderer.setYAxisMax(maxDouble+1);
		renderer.setYAxisMin(0);
		renderer.setInScroll(false); 
		renderer.setShowLegend (false);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPointSize(2);  
		renderer .setPanEnabled(false, false);
		renderer.setXLabels(0);  
		renderer.setYLabels(0);
		return renderer;
	}
	/**
	 * Builds SERIES_NR series with x from 0 to 9 and stores them in the fields series and dataset,
	 * which updateChart reuses.
	 */
	private XYMultipleSeriesDataset getDateDemoDataset() {
		dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < SERIES_NR; i++) {
			series = new TimeSeries("Demo series " + (i + 1));
			for (int k = 0; k < 10; k++) {
				series.add(k, powerDouble[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
	/**
	 * Sends sp2_current_power (api_id 74). Code 0 stores the reading and posts 6. Code -100 posts
	 * 5, which shows 0 W. Other codes post nothing.
	 */
	private void getCurrentPower(){
		JsonObject in = new JsonObject();
		in.addProperty("api_id",74);
		in.addProperty("command","sp2_current_power");
		in.addProperty("mac", deviceArrayListResult.get(postion).getMac());
		String requestJson = in.toString();
		String probeOut = mBlNetwork.requestDispatch(requestJson);
		String code = new JsonParser().parse(probeOut).getAsJsonObject().get("code").getAsString();
		if (code.equals("0")) {
			currentPower = new JsonParser().parse(probeOut).getAsJsonObject().get("current_power").getAsString();
			Message message=new Message();
			message.what=6;
			handler.sendMessage(message);
		}else if (code.equals("-100")) {
			Message message=new Message();
			message.what=5;
			handler.sendMessage(message);
		}
	}
	/**
	 * Creates mTimer and a single task lazily. The countdown first runs after delay and repeats
	 * every period.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// The task posts before subtracting, so 3000 shows 3000, 2000, 1000 and then
					// 0, which hides the text. Once timeNumber is negative it posts nothing,
					// though the task keeps running until onDestroy cancels mTimer.
					if(timeNumber >= 0){
						if(mHandler != null){
							Message message = Message.obtain(mHandler, UPDATE_TEXTVIEW);
							mHandler.sendMessage(message);
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						timeNumber -= 1000;
					}
				}
			};
		}
		if(mTimer != null && mTimerTask != null && mTimerTaskFlag == false ) {
			mTimer.schedule(mTimerTask, delay, period);
			mTimerTaskFlag = true;
		}
	}
	/**
	 * Bound to the main thread. It handles only UPDATE_TEXTVIEW.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TEXTVIEW:
				updateTextView();
				break;
			}
		}
	};
	/**
	 * A positive time shows the remaining time, formatted by timeForm, plus the open or close
	 * label. Otherwise the text is cleared and the view hidden.
	 */
	private void updateTextView() {
		if (timeNumber > 0) {
			tvCountDown.setText(getText(R.string.remain).toString()
					+ TimeComparison.timeForm(timeNumber)+countDownString);
		}else{
			tvCountDown.setText("");
			tvCountDown.setVisibility(View.INVISIBLE);
		}
	}
}
