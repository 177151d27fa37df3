/*
 * Shows a device's countdown, periodic schedule and grouped anti-gray timers, and lets the user
 * open editor screens or delete entries. onResume calls getData, which sends an "sp2_refresh"
 * request synchronously and, on code 0, parses the reply into infoRefresh and posts message 1 to
 * handler. That handler starts the countdown and builds both lists. Deletions edit infoRefresh in
 * place, then setTask resends the full periodic and timer lists as one "sp2_task" request. The
 * countdown runs on a java.util.Timer whose task posts ticks to mHandler and lowers timeNumber, so
 * timeNumber is shared by the timer thread and the main thread.
 */
package com.bravato.slwifi.ui.operate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.adapter.AntiGrayListAdapter;
import com.bravato.slwifi.adapter.ScheduleListAdapter;
import com.bravato.slwifi.biz.JsonParserFactory;
import com.bravato.slwifi.model.Arguments;
import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.model.Periodic;
import com.bravato.slwifi.model.Refresh;
import com.bravato.slwifi.model.TimerModel;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.DateTool;
import com.bravato.slwifi.util.TimeComparison;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimerActivity extends BaseWidgetActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener {
	private Context context;
	private final String TAG = "TimerActivity";
	private BLNetwork mBlNetwork;
	private ScheduleListAdapter scheduleAdapter;
	private AntiGrayListAdapter antiGrayAdapter;
	private TextView tvCountDown;
	private ListView lvSchedule, lvAntiGray;
	private static final int UPDATE_TEXTVIEW = 0;// 子线程返回
	private static final int NOUPDATE_TEXTVIEW = 1;// 子线程返回
	private Thread threadTimer;
	/**
	 * Initial delay and repeat interval in milliseconds for mTimer.schedule in startTimer.
	 */
	private static int delay = 1000;
	private static int period = 1000;
	private String countDownString;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * True once mTimerTask has been scheduled. A TimerTask cannot be scheduled twice, so
	 * startTimer checks this flag, and the countdown delete dialog resets it along with nulling
	 * the task.
	 */
	private boolean mTimerTaskFlag = false;
	/**
	 * True when the first timer entry has on_enable 1. It makes the countdown target that entry's
	 * on_time and the label "open"; otherwise off_time and "close".
	 */
	private boolean countDownFlag;
	/**
	 * One summary row per anti-gray group, cleared and refilled by setAntiGrayView and handed to
	 * antiGrayAdapter.
	 */
	List<TimerModel> antiGrayTimers = new ArrayList<TimerModel>();

	/**
	 * Replaced in onCreate by the "message" extra; supplies mac, name and lock for every request.
	 */
	private DeviceInfo info = new DeviceInfo();
	/**
	 * Latest device task state. It stays an empty Refresh until getData succeeds, is edited in
	 * place by deletions, and is passed to each editor screen.
	 */
	private Refresh infoRefresh = new Refresh();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer);
		context = this;
		mBlNetwork = BLNetwork.getInstanceBLNetwork(context);
		info = (DeviceInfo) getIntent().getSerializableExtra("message");

		this.initView();
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		setText(tvTitle, R.string.timer_title); // 设置标题
		backActivity(findViewById(R.id.rllyBack));
		tvCountDown = (TextView) findViewById(R.id.tvCountDown); // 倒计时Textview
		lvSchedule = (ListView) findViewById(R.id.lvSchedule);
		lvAntiGray = (ListView) findViewById(R.id.lvAntiGray);
		// 点击事件
		((RelativeLayout) findViewById(R.id.rllyCountDown))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rllyAntiGray))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rllyTimer)).setOnClickListener(this);
		// 长按监听事件
		lvSchedule.setOnItemLongClickListener(this);
		lvSchedule.setOnItemClickListener(this);
		lvAntiGray.setOnItemClickListener(this);
		lvAntiGray.setOnItemLongClickListener(this);
		((RelativeLayout) findViewById(R.id.rllyAntiGrayResult))
				.setOnLongClickListener(this);
		((RelativeLayout) findViewById(R.id.rllyAntiGrayResult))
				.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBackgroundView(findViewById(R.id.rllyBackground), context);
		// Runs on every resume, so changes saved by the editor screens are reloaded from the
		// device.
		getData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown's timer thread ends with the screen.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.rllyCountDown:
			// timeNumber is the milliseconds left. A new countdown can be added only when none is
			// running; otherwise the dialog offers to delete the running one.
			if (timeNumber <= 0) { // 倒计时结束才能添加倒计时
				intent.setClass(context, CountDownActivity.class);
				bundle.putSerializable("message", infoRefresh);
				intent.putExtras(bundle);
				intent.putExtra("mac", info.getMac());
				startActivity(intent);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getText(R.string.delete_device));
				builder.setPositiveButton(context.getText(R.string.done),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The countdown is taken to be entry 0 of the timer list, matching
								// how handler reads it. After the shortened list is sent, timer
								// and task are cancelled and nulled so the next startTimer builds
								// fresh ones.
								infoRefresh.getTimer_task().remove(0);
								setTask();
								tvCountDown.setText(R.string.count_down);
								Message message = Message.obtain(mHandler,
										NOUPDATE_TEXTVIEW);
								mHandler.sendMessage(message);
								mTimer.cancel();
								mTimer = null;
								mTimerTask.cancel();
								mTimerTask = null;
								mTimerTaskFlag = false;
							}
						});
				builder.setNegativeButton(context.getText(R.string.cancel), null);
				builder.create().show();
			}
			break;
		case R.id.rllyAntiGray:
			// The add icon's visibility gates this. setAntiGrayView hides it once four groups
			// exist.
			if (((ImageView) findViewById(R.id.ivAntiGrayAdd))
					.getVisibility() == View.VISIBLE) {
				intent.setClass(context, AntiGrayActivity.class);
				bundle.putSerializable("message", infoRefresh);
				intent.putExtras(bundle);
				intent.putExtra("mac", info.getMac());
				startActivity(intent);
			}
			break;
		case R.id.rllyTimer:
			intent.setClass(context, ScheduleActivity.class);
			bundle.putSerializable("message", infoRefresh);
			intent.putExtras(bundle);
			intent.putExtra("mac", info.getMac());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * requestDispatch blocks and returns the reply as a JSON string. If the code is not 0,
	 * infoRefresh keeps its previous contents and no message is posted.
	 */
	private void getData() {
		JsonObject request = new JsonObject();
		request.addProperty("api_id", 71);
		request.addProperty("command", "sp2_refresh");
		request.addProperty("mac", info.getMac());
		String requestJson = request.toString();
		String probeOut = mBlNetwork.requestDispatch(requestJson);

		JsonParser jsonParser = new JsonParser();
		JsonObject asJsonObject = jsonParser.parse(probeOut).getAsJsonObject();
		int code = asJsonObject.get("code").getAsInt();
		if (code == 0) {
			Gson gson = new Gson();
			Type listType1 = new TypeToken<Refresh>() {
			}.getType();
			// Gson maps the whole reply onto Refresh, including its periodic and timer lists.
			infoRefresh = gson.fromJson(probeOut, listType1);
			Message message = new Message();
			message.what = 1;
			// what = 1 is the only case handler acts on. It goes to handler, not mHandler.
			handler.sendMessage(message);
		}
	}

	/**
	 * 提交预约参数
	 * 
	 * @param postion
	 * @param flag
	 * 
	 */
	public void setTask(int postion, boolean flag) {
		// api_id 73 with the "sp2_task" command carries the device's identity along with its task
		// lists.
		Arguments group = new Arguments();
		group.setApi_id(73);
		group.setCommand("sp2_task");
		group.setMac(info.getMac());
		group.setName(info.getName());
		group.setLock(info.getLock());

		// The device receives the complete periodic and timer lists on every call. Only the entry
		// at postion gets its enable flag overridden, 1 for true and 0 for false, and kept in
		// infoRefresh so that later sends carry it. A postion outside the list changes nothing.
		for (int i = 0; i < infoRefresh.getPeriodic_task().size(); i++) {
			Periodic periodic = new Periodic();
			if (postion == i) {
				periodic.setEnable(flag == true ? 1 : 0);
				infoRefresh.getPeriodic_task().get(i).setEnable(periodic.getEnable());
			} else {
				periodic.setEnable(infoRefresh.getPeriodic_task().get(i)
						.getEnable());
			}
			periodic.setOn_time(infoRefresh.getPeriodic_task().get(i)
					.getOn_time());
			periodic.setOff_time(infoRefresh.getPeriodic_task().get(i)
					.getOff_time());
			periodic.setRepeat(infoRefresh.getPeriodic_task().get(i)
					.getRepeat());
			group.getPeriodic_task().add(periodic);
		}
		for (int i = 0; i < infoRefresh.getTimer_task().size(); i++) {
			TimerModel timer = new TimerModel();
			timer.setOn_enable(infoRefresh.getTimer_task().get(i).getOn_enable());
			timer.setOn_time(infoRefresh.getTimer_task().get(i).getOn_time());
			timer.setOff_enable(infoRefresh.getTimer_task().get(i)
					.getOff_enable());
			timer.setOff_time(infoRefresh.getTimer_task().get(i).getOff_time());
			group.getTimer_task().add(timer);
		}

		String jsonString = JSON.toJSONString(group);

		// The reply is not read here.
		mBlNetwork.requestDispatch(jsonString);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (parent.getId() == R.id.lvSchedule) {
			intent.setClass(context, ReviseScheduleActivity.class);
			bundle.putSerializable("message", infoRefresh);
			intent.putExtras(bundle);
			intent.putExtra("mac", info.getMac());
			// The schedule editor gets the position as a String, the anti-gray editor as an int,
			// so each extra must be read with the matching type.
			intent.putExtra("postion", String.valueOf(position));
			startActivity(intent);
		} else if (parent.getId() == R.id.lvAntiGray) {
			intent.setClass(context, ReviseAntiGrayActivity.class);
			bundle.putSerializable("message", infoRefresh);
			intent.putExtras(bundle);
			intent.putExtra("mac", info.getMac());
			intent.putExtra("postion", position);
			startActivity(intent);
		}

	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View v,
			final int position, long id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getText(R.string.delete_device));
		builder.setPositiveButton(context.getText(R.string.done),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (parent.getId() == R.id.lvSchedule) {
							// Schedule rows map one-to-one onto periodic_task indices, so the row
							// position is removed directly.
							infoRefresh.getPeriodic_task().remove(position);
							scheduleAdapter.notifyDataSetChanged(); // 刷新数据
						} else if (parent.getId() == R.id.lvAntiGray) {
							
							// Anti-gray groups sit in the timer list between a "1999-01-01
							// 00:00:00" on_time entry (start) and a "1999-01-02 00:00:00" one
							// (end), and position counts groups in order. Example: [countdown, S,
							// a, b, E, S, c, E] with position 1: the first E at 4 has ci 0, so ci
							// becomes 1 and the bounds reset; then S at 5 and E at 7 match ci,
							// which gives start 5 and end 7.
							int start = 0, end = 0, ci = 0;
							
							List<TimerModel> timerModels = infoRefresh.getTimer_task();
							
							// 找到第 position 组防灰定时的起止下标
							for (int i = 0; i < timerModels.size(); i++) {
								if (timerModels.get(i)
										.getOn_time()
										.equals("1999-01-01 00:00:00")) {
	
									start = i;
								}
								if (timerModels.get(i)
										.getOn_time()
										.equals("1999-01-02 00:00:00")) {
									end = i;
									if (ci == position) {
										break;
									}
									ci++;
									start = 0;
									end = 0;
								}
							}
							
							List<TimerModel> timerModelsNew = new ArrayList<TimerModel>();
							
							// 保留 start 到 end 之外的定时
							boolean inRemovedRange = false;
							// Copies every entry outside start..end inclusive. Both markers go
							// with their group, so the example leaves [countdown, S, a, b, E].
							for (int i = 0; i < timerModels.size(); i++) {
								if (i == start) {
									inRemovedRange = true;
								}
								if (inRemovedRange == false) {
									timerModelsNew.add(timerModels.get(i));
								}
								if (i == end) {
									inRemovedRange = false;					
								}
							}
							
							infoRefresh.setTimer_task(timerModelsNew);
							// Rebuilds the summary rows from the shortened list.
							setAntiGrayView();
						}
						// Sends both lists in one request after either kind of deletion.
						setTask(); // 统一一次性刷新数据
					}
				});
		builder.setNegativeButton(context.getText(R.string.cancel), null);
		builder.create().show();
		return true;
	}

	@Override
	public boolean onLongClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getText(R.string.delete_device));
		builder.setPositiveButton(context.getText(R.string.done),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// A long press on the anti-gray result area deletes every group. If entry
						// 0 is a start marker, there is no countdown and the list is emptied.
						// Otherwise entry 0 is the countdown and is kept alone.
						if (infoRefresh.getTimer_task().get(0).getOn_time()
								.equals("1999-01-01 00:00:00")) {
							infoRefresh.setTimer_task(new ArrayList<TimerModel>());
						} else {
							List<TimerModel> timer = new ArrayList<TimerModel>(); // 临时变量
							timer.add(infoRefresh.getTimer_task().get(0));
							infoRefresh.setTimer_task(null);
							infoRefresh.setTimer_task(timer);

						}
						setTask(); // 统一一次性刷新数据
						((ImageView) findViewById(R.id.ivAntiGrayAdd))
								.setVisibility(View.VISIBLE);
						((RelativeLayout) findViewById(R.id.rllyAntiGrayResult))
								.setVisibility(View.GONE);

					}
				});
		builder.setNegativeButton(context.getText(R.string.cancel), null);
		builder.create().show();
		// Returning false leaves the long press unconsumed.
		return false;
	}

	/**
	 * Copies every periodic and timer entry into new objects. The null check covers a timer list
	 * that has been set to null. The reply code is parsed, but nothing follows from it.
	 */
	private void setTask() {
		Arguments group = new Arguments();
		group.setApi_id(73);
		group.setCommand("sp2_task");
		group.setMac(info.getMac());
		group.setName(info.getName());
		group.setLock(info.getLock());

		for (Periodic periodicOld : infoRefresh.getPeriodic_task()) {
			Periodic periodic = new Periodic();
			periodic.setEnable(periodicOld.getEnable());
			periodic.setOn_time(periodicOld.getOn_time());
			periodic.setOff_time(periodicOld.getOff_time());
			periodic.setRepeat(periodicOld.getRepeat());
			group.getPeriodic_task().add(periodic);
		}
		if (infoRefresh.getTimer_task() != null) {
			for (TimerModel timerOld : infoRefresh.getTimer_task()) {
				TimerModel timer = new TimerModel();
				timer.setOn_enable(timerOld.getOn_enable());
				timer.setOn_time(timerOld.getOn_time());
				timer.setOff_enable(timerOld.getOff_enable());
				timer.setOff_time(timerOld.getOff_time());
				group.getTimer_task().add(timer);
			}
		}

		String jsonString = JSON.toJSONString(group);
		String probeOut = mBlNetwork.requestDispatch(jsonString);
		if (JsonParserFactory.jsonParserCode(probeOut).equals("0")) {
		}
	}

	/**
	 * 设置防灰定时列表显示
	 */
	private void setAntiGrayView() {
		// Scans for start and end markers and makes one summary per group. Example: [countdown, S,
		// a, b, E] gives start 1 and end 4. The summary takes on_time from index 2 and off_time
		// from index 3, with number (4 - 1 - 1) * 2 = 4, twice the entries between the markers.
		antiGrayTimers.clear(); // 清除列表
		int start = 0;
		List<TimerModel> timers = infoRefresh.getTimer_task();
		for (int i = 0; i < infoRefresh.getTimer_task().size(); i++) {
			if (timers.get(i).getOn_time()
					.equals("1999-01-01 00:00:00")) {

				start = i;
			}
			if (timers.get(i).getOn_time()
					.equals("1999-01-02 00:00:00")) {
				int end = i;
				TimerModel model = new TimerModel();

				model.setOn_time(
						DateTool.newTimeString(timers.get(start + 1).getOn_time()));
				model.setOff_time(
						DateTool.newTimeString(timers.get(end - 1).getOff_time()));
				model.setNumber((end - start - 1) * 2);
				antiGrayTimers.add(model);
				// Reset so that an end with no new start reads from index 0.
				start = 0;
			}
		}
		// Exactly four groups hides the add icon; any other count shows it.
		if (antiGrayTimers.size() == 4) {
			findViewById(R.id.ivAntiGrayAdd).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ivAntiGrayAdd).setVisibility(View.VISIBLE);
		}

		// A new adapter is made on each call rather than notifying the old one.
		antiGrayAdapter = new AntiGrayListAdapter(context, antiGrayTimers, this);
		lvAntiGray.setAdapter(antiGrayAdapter);
		// Shown again after a long press on it deleted every group.
		findViewById(R.id.rllyAntiGrayResult).setVisibility(View.VISIBLE);
		// Sizes the list to its rows.
		setListViewHeightBasedOnChildren(lvAntiGray); // 显示高度
	}

	/**
	 * Reuses an existing Timer and task if present. The task is scheduled only while
	 * mTimerTaskFlag is false, so repeated refreshes do not stack schedules.
	 */
	private void startTimer() {

		if (mTimer == null) {
			mTimer = new Timer();
		}

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Once timeNumber drops below zero the task stops posting and decrementing,
					// but the Timer keeps firing until it is cancelled.
					if (timeNumber >= 0) {

						if (mHandler != null) {

							Message message = Message.obtain(mHandler,
									UPDATE_TEXTVIEW);

							mHandler.sendMessage(message);
						}

						try {
							// The task itself waits one second before taking 1000 ms off
							// timeNumber.
							Thread.sleep(1000);
						} catch (InterruptedException e) {

						}

						timeNumber = timeNumber - 1000;
					}

				}
			};

		}

		if (mTimer != null && mTimerTask != null && mTimerTaskFlag == false) {
			mTimer.schedule(mTimerTask, delay, period);
			mTimerTaskFlag = true;
		}
	}

	/**
	 * Runs on the main thread via mHandler. It shows the remain label, the formatted time left and
	 * the open/close word, or the plain countdown label at zero or below.
	 */
	private void updateTextView() {
		if (timeNumber > 0) {
			tvCountDown.setText(getText(R.string.remain).toString()
					+ TimeComparison.timeForm(timeNumber)
					+ " "
					+ countDownString);
		} else {
			tvCountDown.setText(getText(R.string.count_down));
		}
	}

	/**
	 * Milliseconds left on the countdown. The timer thread writes it, and so does the main thread
	 * in handler and mHandler.
	 */
	private long timeNumber = 0;
	/**
	 * Main-thread receiver for getData's result. It builds the countdown, schedule list and
	 * anti-gray list from infoRefresh.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				if (infoRefresh.getTimer_task().size() > 0) {
					TimerModel timer = infoRefresh.getTimer_task().get(0);
					// TimeComparison.TimeDifference gives the time left to the chosen target,
					// which the code treats as milliseconds. A target already past gives zero or
					// less, and then no timer starts.
					countDownFlag = timer.getOn_enable() == 1 ? true : false;
					timeNumber = TimeComparison
							.TimeDifference(countDownFlag == true ? timer.getOn_time()
									: timer.getOff_time());
					if (timeNumber > 0) {
						countDownString = countDownFlag == true ? getText(
								R.string.open).toString() : getText(
								R.string.close).toString();
						startTimer();
					}
				}
				// The schedule adapter and list height are set only when there is at least one
				// periodic entry.
				if (infoRefresh.getPeriodic_task().size() > 0) {
					scheduleAdapter = new ScheduleListAdapter(context,
							infoRefresh.getPeriodic_task(), TimerActivity.this);
					lvSchedule.setAdapter(scheduleAdapter);
					setListViewHeightBasedOnChildren(lvSchedule); // 显示高度
				}
				// setAntiGrayView reads the entries just inside each marker pair, so it only runs
				// when the list has more than two entries.
				if (infoRefresh.getTimer_task().size() > 2) {
					setAntiGrayView();
				}
				break;
			}
		}
	};
	/**
	 * Receives the timer task's ticks on the main thread. UPDATE_TEXTVIEW redraws the countdown,
	 * and NOUPDATE_TEXTVIEW zeroes timeNumber after a countdown is deleted.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TEXTVIEW:
				updateTextView();
				break;
			case NOUPDATE_TEXTVIEW:
				timeNumber = 0;
				break;

			}
		}
	};
}
