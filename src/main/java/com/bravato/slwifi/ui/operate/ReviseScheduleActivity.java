/*
 * Lets the user edit one periodic on/off schedule entry of a smart plug and sends the whole task
 * list back to the device. onCreate takes the device state and the entry index from the intent,
 * and initView fills the start, end and repeat rows from that entry. The start and end rows share
 * one hour/minute wheel, and flag records which row the wheel's Complete button writes to. The
 * repeat row opens a separate screen whose result lands in binarySystem. Confirming rebuilds the
 * entry, stores it back into infoRefresh, and setTask sends every periodic and timer task through
 * BLNetwork on a worker thread.
 */
package com.bravato.slwifi.ui.operate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.alibaba.fastjson.JSON;
import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.biz.JsonParserFactory;
import com.bravato.slwifi.model.Arguments;
import com.bravato.slwifi.model.Periodic;
import com.bravato.slwifi.model.Refresh;
import com.bravato.slwifi.model.TimerModel;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.DateTool;
import com.bravato.slwifi.util.TimeComparison;
import com.bravato.slwifi.util.WheelTextSize;
import com.bravato.slwifi.view.wheelview.ArrayWheelAdapter;
import com.bravato.slwifi.view.wheelview.OnWheelChangedListener;
import com.bravato.slwifi.view.wheelview.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ReviseScheduleActivity extends BaseWidgetActivity implements View.OnClickListener {
	private final String TAG = "ReviseScheduleActivity";
	/** 上下文对象 **/
	private Context context;
	/** 修改中的数据对象 **/
	private Refresh infoRefresh = new Refresh();
	/** 判断计划列表位置 **/
	private int postion;
	/** 控件 **/
	private TextView tvScheduleStart, tvScheduleEnd, tvPeriodicTime;
	private RelativeLayout rllyWheelView;
	/**
	 * One pair of wheels serves both the start and the end row; each opening re-binds them from
	 * the time array.
	 */
	private WheelView wvHour, wvMinute;
	private String[] resourceHour, resourceMinute;
	/**
	 * True while the wheel edits the start time and false for the end time; the tvComplete branch
	 * reads it to pick the row to write.
	 */
	private boolean flag;
	/** 获取当前时间 **/
	private String[] time = { "0", "0" };
	/** 滚动条中选择的时间 **/
	private String hourString = "00", minuteString = "00";
	/** SDK **/
	private BLNetwork mBlNetwork;
	/** 二进制 **/
	private String binarySystem = "";
	/**
	 * Indexed by bit position of the repeat mask: index 0 (Sunday) is bit 0, up to index 6
	 * (Saturday) at bit 6.
	 */
	private int[] week = { R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timi);

		context = this;
		mBlNetwork = BLNetwork.getInstanceBLNetwork(context);
		infoRefresh = (Refresh) getIntent().getSerializableExtra("message");
		// The index arrives as a string extra, and a missing or non-numeric value makes parseInt
		// throw before the view is built.
		postion = Integer.parseInt(getIntent().getStringExtra("postion"));
		Log.d(TAG, postion + "");
		initView();
	}

	private void initView() {
		setText((TextView) findViewById(R.id.tvTitle), R.string.schedule);

		backActivity(findViewById(R.id.rllyBack));

		rllyWheelView = (RelativeLayout) findViewById(R.id.rllyWheelView);
		wvHour = (WheelView) findViewById(R.id.wvHour);
		wvMinute = (WheelView) findViewById(R.id.wvMinute);

		tvScheduleStart = (TextView) findViewById(R.id.tvScheduleStart);
		tvScheduleEnd = (TextView) findViewById(R.id.tvScheduleEnd);
		tvPeriodicTime = (TextView) findViewById(R.id.tvPeriodicTime);

		/** 开始时间 **/
		if (infoRefresh.getPeriodic_task().get(postion).getOn_time().contains("-")) {
			// A time containing a dash marks an unset time and is shown as --:--.
			tvScheduleStart.setText("--:--");
		} else {
			tvScheduleStart.setText(DateTool.newTimeStringOfTime(infoRefresh.getPeriodic_task().get(postion).getOn_time()));
		}
		/** 结束时间 **/
		if (infoRefresh.getPeriodic_task().get(postion).getOff_time().contains("-")) {
			tvScheduleEnd.setText("--:--");
		} else {
			tvScheduleEnd.setText(DateTool.newTimeStringOfTime(infoRefresh.getPeriodic_task().get(postion).getOff_time()));
		}

		/** 重复值不为0时按二进制位解析出星期 **/
		int number = infoRefresh.getPeriodic_task().get(postion).getRepeat();
		if (!(number == 0)) {
			// Bits are read from the right, so the lowest bit maps to week[0]; for repeat 5 the
			// binary is "101", which gives Sunday, skips Monday, then gives Tuesday.
			String binary = Integer.toBinaryString(number);
			String result = "";
			for (int i = binary.length(), j = 0; i > 0; i--, j++) {
				if (binary.substring(i - 1, i).equals("1")) {
					result += context.getText(week[j]);
					result += ",";
				}
			}
			// Drops the trailing comma left by the loop, so "Sunday,Tuesday," becomes
			// "Sunday,Tuesday".
			tvPeriodicTime.setText(result.substring(0, result.length() - 1));
		} else {
			tvPeriodicTime.setText("");
		}

		((RelativeLayout) findViewById(R.id.rllyScheduleStart)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rllyScheduleEnd)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rllyScheduleRepeat)).setOnClickListener(this);
		((TextView) findViewById(R.id.tvComplete)).setOnClickListener(this);
		((TextView) findViewById(R.id.tvCancel)).setOnClickListener(this);
		((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
		((Button) findViewById(R.id.btnOk)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The current wall-clock time in HH:mm; it is used only when the tapped row's text is
		// empty.
		DateFormat dfa = new SimpleDateFormat("HH:mm");
		String timeString = dfa.format(new Date());
		switch (v.getId()) {
		// 返回键
		case R.id.btnCancel:
			finish();
			break;
		// 开始时间
		case R.id.rllyScheduleStart:
			flag = true;
			String startText = tvScheduleStart.getText().toString().trim();
			if (startText.equals("")) {
				time = timeString.split(":");
				hourString = time[0];
				minuteString = time[1];
			} else if (startText.contains("-")) {
				// An unset (dashed) time opens the wheels at item 0 for both hour and minute.
				time = new String[] { "0", "0" };
				hourString = "0";
				minuteString = "0";
			} else {
				// The wheels are positioned from time, and hourString and minuteString match it.
				time = startText.split(":");
				hourString = time[0];
				minuteString = time[1];
			}
			rllyWheelView.setVisibility(View.VISIBLE);
			setStartHourWheelView();
			setStartMinuteWheelView();
			break;
		// 结束时间
		case R.id.rllyScheduleEnd:
			flag = false;
			String endText = tvScheduleEnd.getText().toString().trim();
			if (endText.equals("")) {
				time = timeString.split(":");
				hourString = time[0];
				minuteString = time[1];
			} else if (endText.contains("-")) {
				time = new String[] { "0", "0" };
				hourString = "00";
				minuteString = "00";
			} else {
				time = endText.split(":");
				hourString = time[0];
				minuteString = time[1];
			}
			rllyWheelView.setVisibility(View.VISIBLE);
			setStartHourWheelView();
			setStartMinuteWheelView();
			break;
		// 重复
		case R.id.rllyScheduleRepeat:
			Intent intentRepeat = new Intent();
			intentRepeat.setClass(context, ReviseRepeatScheduleActivity.class);
			// Passes the stored repeat mask as a decimal string, and request code 1 is the one
			// onActivityResult accepts.
			intentRepeat.putExtra("repeat", infoRefresh.getPeriodic_task().get(postion).getRepeat() + "");
			startActivityForResult(intentRepeat, 1);
			break;
		// 完成
		case R.id.btnOk:
			String startString = tvScheduleStart.getText().toString().trim();
			String endString = tvScheduleEnd.getText().toString().trim();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
			String systemTime = df.format(new Date());
			// Only the text after the first space of the newTimeZqxrw result is kept as the stored
			// time, so that result must hold a space-separated date and time.
			if (!startString.contains("-")) {
				startString = TimeComparison.newTimeZqxrw(startString).split(" ")[1];
			}
			if (!endString.contains("-")) {
				endString = TimeComparison.newTimeZqxrw(endString).split(" ")[1];
			}
			String repeat = tvPeriodicTime.getText().toString().trim();
			Periodic periodic = new Periodic();
			// The edited entry is saved as enabled whatever its previous state was.
			periodic.setEnable(1);
			// Dashed values are normalised to exactly --:-- before being stored.
			if (startString.contains("-")) {
				startString = "--:--";
			}
			periodic.setOn_time(startString);
			if (endString.contains("-")) {
				endString = "--:--";
			}
			periodic.setOff_time(endString);
			int repeatInt = weekRetureInt(repeat);
			periodic.setRepeat(repeatInt);
			// Replaces the entry in place, so setTask sends it together with all the unchanged
			// entries.
			infoRefresh.getPeriodic_task().set(postion, periodic);
			setTask();
			break;
		case R.id.tvComplete:
			rllyWheelView.setVisibility(View.GONE);
			// Complete writes the last wheel values to the row chosen by flag; the tvCancel branch
			// only hides the wheel and leaves both rows as they were.
			if (flag) {
				tvScheduleStart.setText(hourString + ":" + minuteString);
			} else {
				tvScheduleEnd.setText(hourString + ":" + minuteString);
			}
			break;
		case R.id.tvCancel:
			rllyWheelView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBackgroundView(findViewById(R.id.rllyBackground), context);
	}

	/** 设置开始时滚动条的数据 **/
	public void setStartHourWheelView() {
		resourceHour = getResources().getStringArray(R.array.hour);
		// 绑定数据
		wvHour.setAdapter(new ArrayWheelAdapter<String>(resourceHour));
		wvHour.TEXT_SIZE = WheelTextSize.getWheelTextSize(context);
		wvHour.setVisibleItems(5);
		wvHour.setCyclic(true); // 是否可循环滑动
		wvHour.setLabel(getText(R.string.hour).toString());
		// 设置监听
		wvHour.setCurrentItem(Integer.parseInt(time[0]));
		wvHour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Copies the label of the item now under the wheel into hourString, which the
				// tvComplete branch later writes to the row.
				hourString = wvHour.getAdapter().getItem(wvHour.getCurrentItem());
			}
		});
	}

	public void setStartMinuteWheelView() {
		resourceMinute = getResources().getStringArray(R.array.minute);
		wvMinute.setAdapter(new ArrayWheelAdapter<String>(resourceMinute));
		wvMinute.TEXT_SIZE = WheelTextSize.getWheelTextSize(context);
		wvMinute.setVisibleItems(5);
		wvMinute.setCyclic(true); // 是否可循环滑动
		wvMinute.setLabel(getText(R.string.minute).toString());
		wvMinute.setCurrentItem(Integer.parseInt(time[1]));
		wvMinute.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Keeps minuteString in step with the minute wheel in the same way as the hour
				// listener.
				minuteString = wvMinute.getAdapter().getItem(wvMinute.getCurrentItem());
			}
		});
	}

	/**
	 * 设置计划
	 */
	private void setTask() {
		Arguments arguments = new Arguments();
		// The device request is identified by API id 73 with the command sp2_task.
		arguments.setApi_id(73);
		arguments.setCommand("sp2_task");
		arguments.setMac(getIntent().getStringExtra("mac"));
		arguments.setName(infoRefresh.getName());
		// The lock value is held as a string in Refresh and must parse as an int here.
		arguments.setLock(Integer.parseInt(infoRefresh.getLock()));
		// Copies every periodic task, including the edited one, into fresh Periodic objects for
		// the request.
		for (int i = 0; i < infoRefresh.getPeriodic_task().size(); i++) {
			Periodic periodic = new Periodic();
			periodic.setEnable(infoRefresh.getPeriodic_task().get(i).getEnable());
			periodic.setOn_time(infoRefresh.getPeriodic_task().get(i).getOn_time());
			periodic.setOff_time(infoRefresh.getPeriodic_task().get(i).getOff_time());
			periodic.setRepeat(infoRefresh.getPeriodic_task().get(i).getRepeat());
			arguments.getPeriodic_task().add(periodic);
		}
		// Timer tasks are copied unchanged, so the request carries the device's full task set and
		// not only the edited schedule.
		for (int i = 0; i < infoRefresh.getTimer_task().size(); i++) {
			TimerModel timerModel = new TimerModel();
			timerModel.setOn_enable(infoRefresh.getTimer_task().get(i).getOn_enable());
			timerModel.setOn_time(infoRefresh.getTimer_task().get(i).getOn_time());
			timerModel.setOff_enable(infoRefresh.getTimer_task().get(i).getOff_enable());
			timerModel.setOff_time(infoRefresh.getTimer_task().get(i).getOff_time());
			arguments.getTimer_task().add(timerModel);
		}
		final String json = JSON.toJSONString(arguments);
		// The device request runs on a worker thread, so a slow plug does not hold up the screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jsondata = mBlNetwork.requestDispatch(json);
				Log.d(TAG, jsondata);
				String code = JsonParserFactory.jsonParserCode(jsondata);
				// A response code of "0" closes the screen; any other code leaves it open so the
				// user can try again.
				if (code.equals("0")) {
					finish();
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the repeat screen started with request code 1 is handled;
		// cancelling it keeps the previous days.
		if (resultCode == RESULT_OK && requestCode == 1) {
			// Once set, binarySystem makes weekRetureInt parse the new mask instead of reusing the
			// stored repeat value.
			binarySystem = data.getStringExtra("binarysystem");
			Log.d(TAG, binarySystem);
			tvPeriodicTime.setText(data.getStringExtra("day"));
		}
	}

	/**
	 * 将日期返回为int型
	 */
	private int weekRetureInt(String info) {
		int number = 0;
		// Empty day text means no repeat days and gives 0. Otherwise a mask from the repeat screen
		// is parsed as base 2, so "101" gives 5. With no such mask, the entry's stored repeat
		// value is kept.
		if (info.equals("")) {
			number = 0;
		} else {
			if (binarySystem.equals("")) {
				number = infoRefresh.getPeriodic_task().get(postion).getRepeat();
			} else {
				number = Integer.parseInt(binarySystem, 2);
			}
		}
		return number;
	}

	/**
	 * 本地时间转换
	 */
	private String changeTime(String info) {
		String newTime = "";
		try {
			Date date = new Date();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String systemTime = df.format(date);
			df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			String gpsTime = df.format(date);
			Date d1 = df.parse(systemTime);
			Date d2 = df.parse(gpsTime);
			long diff = d2.getTime() - d1.getTime(); // 北京时间和系统时间的时间戳之差
			systemTime = systemTime.split(" ")[0] + " " + info;
			SimpleDateFormat dfss = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date curDate = dfss.parse(systemTime);
			long time = curDate.getTime();
			long time_another = time + diff;
			df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			newTime = df.format(new Date(time_another));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newTime;
	}
}
