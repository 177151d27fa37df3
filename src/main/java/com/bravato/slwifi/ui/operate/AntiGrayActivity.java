/*
 * Lets the user pick a start time, an end time and a count, splits that span into evenly spaced
 * on/off timer entries, and sends them with the device's periodic tasks as one sp2_task request.
 * onCreate reads a Refresh from the intent and keeps its timer list. The start and end rows open a
 * shared date-time wheel, and flag decides which text view tvCompleteOther fills. The repeat row
 * opens a count wheel whose choice lands in numberString. btnOk checks that all three fields are
 * filled, then initTemp builds the new timer list and setTask sends it, closing the screen only
 * when the response code is "0".
 */
package com.bravato.slwifi.ui.operate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.bravato.slwifi.util.TimeComparison;
import com.bravato.slwifi.util.ToastSingle;
import com.bravato.slwifi.util.WheelTextSize;
import com.bravato.slwifi.view.wheelview.ArrayWheelAdapter;
import com.bravato.slwifi.view.wheelview.OnWheelChangedListener;
import com.bravato.slwifi.view.wheelview.WheelMain;
import com.bravato.slwifi.view.wheelview.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 防窃电
 * 
 */
public class AntiGrayActivity extends BaseWidgetActivity implements
		View.OnClickListener {
	/**
	 * Log tag; nothing reads it.
	 */
	private final String TAG = AntiGrayActivity.class.getSimpleName();

	private RelativeLayout rllyWheelView, rllyWheelViewNumber;
	private TextView tvScheduleStart, tvScheduleEnd;
	// 控制wheelView显示或者隐藏
	private LinearLayout lilyAllWheelView;

	// 控制显示倒计数的wheelView
	private WheelView wvNumber;
	/**
	 * Strings from R.array.number shown by wvNumber; numberString is copied from the current item
	 * whenever the wheel turns.
	 */
	private String[] resourceNumber;
	private View timepickerview;
	private WheelMain wheelMain;
	private Context context;
	/**
	 * Its pattern is used both for the fallback text when a time field is empty and by
	 * setViewTime, which splits text in exactly this shape.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// 用户判断点击哪个定时控制wheelView
	private boolean flag;

	// 接收上个界面传过来的数据
	private Refresh infoRefresh = new Refresh();
	// 定时信息
	private List<TimerModel> timerModelsList = new ArrayList<TimerModel>();
	// 临时保存的定时信息
	private List<TimerModel> tempTimerModelsList = new ArrayList<TimerModel>();
	// 设置防盗循环显示的次数
	private int number = 0;
	/**
	 * Count that initTemp parses; it stays "2" until the count wheel is turned, and the complete
	 * button copies it into tvXianshiNumber.
	 */
	private String numberString = "2";
	// 开始时间和结束时间的毫秒
	private long startTime, endTime;
	// 根据显示的次数来分布的时间值
	private long[] setTimeResult;
	// 最终保存的时间
	private String[] setTimeResultString;
	private BLNetwork mBlNetwork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_antigray);
		context = this;
		mBlNetwork = BLNetwork.getInstanceBLNetwork(context);
		// 初始化需要数据
		infoRefresh = (Refresh) getIntent().getSerializableExtra("message");
		// At first this is the same list object the Refresh returns, so initTemp's branch checks
		// first see the received timers.
		timerModelsList = infoRefresh.getTimer_task();

		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		setText(tvTitle, R.string.abti_theft);

		backActivity(this.findViewById(R.id.rllyBack));
		// 防窃电开始时间
		tvScheduleStart = (TextView) findViewById(R.id.tvScheduleStart);
		// 防窃电结束时间
		tvScheduleEnd = (TextView) findViewById(R.id.tvScheduleEnd);
		// 控制显示wheelView
		rllyWheelView = (RelativeLayout) findViewById(R.id.rllyWheelView);
		// 所有的控制时间wheelView
		lilyAllWheelView = (LinearLayout) findViewById(R.id.lilyAllWheelView);
		// 控制时间重复次数wheelView
		rllyWheelViewNumber = (RelativeLayout) findViewById(R.id.rllyWheelViewNumber);
		wvNumber = (WheelView) findViewById(R.id.wvNumber);

		// Inflated once and reused; setViewTime re-adds it to lilyAllWheelView each time a time
		// row is tapped.
		timepickerview = LayoutInflater.from(context).inflate(
				R.layout.timepicker, null);
		wheelMain = new WheelMain(timepickerview, context);
		wheelMain.screenheight = 854;

		RelativeLayout rllyScheduleStart = (RelativeLayout) this
				.findViewById(R.id.rllyScheduleStart);
		rllyScheduleStart.setOnClickListener(this);
		RelativeLayout rllyScheduleEnd = (RelativeLayout) this
				.findViewById(R.id.rllyScheduleEnd);
		rllyScheduleEnd.setOnClickListener(this);
		RelativeLayout rllyScheduleRepeat = (RelativeLayout) this
				.findViewById(R.id.rllyScheduleRepeat);
		rllyScheduleRepeat.setOnClickListener(this);

		Button btnCancel = (Button) this.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		Button btnOk = (Button) this.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);

		TextView tvComplete = (TextView) this.findViewById(R.id.tvComplete);
		tvComplete.setOnClickListener(this);
		TextView tvCompleteOther = (TextView) this
				.findViewById(R.id.tvCompleteOther);
		tvCompleteOther.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭
		case R.id.btnCancel:
			this.finish();
			break;
		// 控制开始时间wheelView
		case R.id.rllyScheduleStart:
			// True makes tvCompleteOther write the wheel's time into the start field; the end row
			// sets it false so the end field is written instead.
			flag = true;
			rllyWheelView.setVisibility(View.VISIBLE);
			rllyWheelViewNumber.setVisibility(View.GONE);
			String start = tvScheduleStart.getText().toString();
			// An empty field falls back to the current time in dateFormat's pattern, so
			// setViewTime always gets text it can split into six numbers.
			if (start.equals("")) {
				start = dateFormat.format(System.currentTimeMillis());
			}
			setViewTime(start);
			break;
		// 控制结束时间wheelView
		case R.id.rllyScheduleEnd:
			flag = false;
			rllyWheelView.setVisibility(View.VISIBLE);
			rllyWheelViewNumber.setVisibility(View.GONE);
			String end = tvScheduleEnd.getText().toString();
			if (end.equals("")) {
				end = dateFormat.format(System.currentTimeMillis());
			}
			setViewTime(end);
			break;
		// 控制次数wheelView
		case R.id.rllyScheduleRepeat:
			rllyWheelView.setVisibility(View.GONE);
			rllyWheelViewNumber.setVisibility(View.VISIBLE);
			setNumberWheelView();
			break;
		// 确定保存防窃电的开始时间 结束时间和次数
		case R.id.btnOk:
			// These checks only confirm the fields are filled; initTemp reads the count from
			// numberString, the value the complete button wrote into tvXianshiNumber.
			String startTime = ((TextView) findViewById(R.id.tvScheduleStart))
					.getText().toString();
			String endTime = ((TextView) findViewById(R.id.tvScheduleEnd))
					.getText().toString();
			String number = ((TextView) findViewById(R.id.tvXianshiNumber))
					.getText().toString();
			if (startTime.equals("") || endTime.equals("") || number.equals("")) {
				ToastSingle.showToast(context, R.string.all_title);
				return;
			}
			initTemp();
			break;
		// 保存防窃电循环显示的次数
		case R.id.tvComplete:
			rllyWheelViewNumber.setVisibility(View.GONE);
			((TextView) findViewById(R.id.tvXianshiNumber))
					.setText(numberString);
			break;
		// 保存防窃电开始或者结束时间
		case R.id.tvCompleteOther:
			rllyWheelView.setVisibility(View.GONE);
			if (flag) {
				((TextView) findViewById(R.id.tvScheduleStart)).setText(wheelMain.getTime());
			} else {
				((TextView) findViewById(R.id.tvScheduleEnd)).setText(wheelMain.getTime());
			}
			break;
		}
	}

	/**
	 * 初始化定存的信息 并保存到集合中
	 */
	private void initTemp() {
		// A new block each press: a press after a failed send starts again from the received list.
		tempTimerModelsList = new ArrayList<TimerModel>();
		// 显示的循环次数
		number = Integer.parseInt(numberString);
		// 获取开始时间和结束时间的毫秒值
		String startTimeString = ((TextView) findViewById(R.id.tvScheduleStart))
				.getText().toString();
		startTime = TimeComparison.newTime(startTimeString);
		String endTimeString = ((TextView) findViewById(R.id.tvScheduleEnd))
				.getText().toString();
		endTime = TimeComparison.newTime(endTimeString);

		setTimeResult = new long[number];
		setTimeResultString = new String[number];
		setTimeResult[0] = startTime;
		setTimeResult[number - 1] = endTime;

		long difference = endTime - startTime;
		// Integer division gives the step, and the last slot is set to endTime directly, so any
		// remainder falls into the final gap. For example, a count of 4 from 10:00:00 to 10:30:00
		// gives 600000 ms steps: 10:00, 10:10, 10:20, 10:30.
		long differenceOne = difference / (number - 1);

		for (int i = 1; i < setTimeResult.length - 1; i++) {

			setTimeResult[i] = setTimeResult[i - 1] + differenceOne;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = 0; i < setTimeResult.length; i++) {
			setTimeResultString[i] = sdf.format(setTimeResult[i]);
		}
		// The new block is framed by disabled marker entries: 1999-01-01 00:00:00 at the front and
		// 1999-01-02 00:00:00 at the back. The branch below looks for the front marker at position
		// 0 of the current list.
		TimerModel timerNewStart = new TimerModel();
		timerNewStart.setOn_enable(0);
		timerNewStart.setOn_time("1999-01-01 00:00:00");
		timerNewStart.setOff_enable(0);
		timerNewStart.setOff_time("1999-01-01 00:00:00");
		tempTimerModelsList.add(timerNewStart);
		// Slots are taken in pairs, with the even index as the on time and the next as the off
		// time; the four times above yield two entries, 10:00–10:10 and 10:20–10:30.
		for (int i = 0; i < setTimeResultString.length; i += 2) {
			TimerModel timerNew = new TimerModel();
			timerNew.setOn_enable(1);
			timerNew.setOn_time(setTimeResultString[i]);
			timerNew.setOff_enable(1);
			timerNew.setOff_time(setTimeResultString[i + 1]);
			tempTimerModelsList.add(timerNew);
		}
		TimerModel timerNewEnd = new TimerModel();
		timerNewEnd.setOn_enable(0);
		timerNewEnd.setOn_time("1999-01-02 00:00:00");
		timerNewEnd.setOff_enable(0);
		timerNewEnd.setOff_time("1999-01-02 00:00:00");
		tempTimerModelsList.add(timerNewEnd);
		// With no current timers, the new block becomes the list and the received timers are
		// appended after it.
		if (timerModelsList.size() == 0) {
			timerModelsList = tempTimerModelsList;
			timerModelsList.addAll(infoRefresh.getTimer_task());
		} else if (timerModelsList.size() > 0
				&& timerModelsList.get(0).getOn_time()
						.equals("1999-01-01 00:00:00")) {
			// A current list that already starts with the front marker is also replaced by the new
			// block, followed by all of the received timers.
			timerModelsList = tempTimerModelsList;
			timerModelsList.addAll(infoRefresh.getTimer_task());
		} else {
			// Otherwise the first current entry stays in front, then comes the new block, then the
			// received timers without their first entry.
			TimerModel tempTimer = timerModelsList.get(0);
			timerModelsList = new ArrayList<TimerModel>();
			timerModelsList.add(tempTimer);
			timerModelsList.addAll(tempTimerModelsList);
			List<TimerModel> list = infoRefresh.getTimer_task();
			if (list.size() > 0) {
				timerModelsList.addAll(list.subList(1, list.size()));
			}
		}
		setTask();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBackgroundView(this.findViewById(R.id.rllyBackground), context);
	}

	/**
	 * 发送防窃电任务
	 */
	private void setTask() {
		// Request 73 (sp2_task) carries the mac from the intent plus the name and lock from the
		// Refresh; the lock string is parsed as an int.
		Arguments group = new Arguments();
		group.setApi_id(73);
		group.setCommand("sp2_task");
		group.setMac(getIntent().getStringExtra("mac"));
		group.setName(infoRefresh.getName());
		group.setLock(Integer.parseInt(infoRefresh.getLock()));
		// Periodic tasks are copied field by field, so the request resends them unchanged
		// alongside the new timer list.
		for (int i = 0; i < infoRefresh.getPeriodic_task().size(); i++) {
			Periodic periodic = new Periodic();
			periodic.setEnable(infoRefresh.getPeriodic_task().get(i).getEnable());
			periodic.setOn_time(infoRefresh.getPeriodic_task().get(i).getOn_time());
			periodic.setOff_time(infoRefresh.getPeriodic_task().get(i).getOff_time());
			periodic.setRepeat(infoRefresh.getPeriodic_task().get(i).getRepeat());
			group.getPeriodic_task().add(periodic);
		}
		for (TimerModel infoTimer : timerModelsList) {
			TimerModel timerNew = new TimerModel();
			timerNew.setOn_enable(infoTimer.getOn_enable());
			timerNew.setOn_time(infoTimer.getOn_time());
			timerNew.setOff_enable(infoTimer.getOff_enable());
			timerNew.setOff_time(infoTimer.getOff_time());
			group.getTimer_task().add(timerNew);
		}
		String jsonString = JSON.toJSONString(group);
		// requestDispatch returns the response JSON; on any code other than "0" the screen stays
		// open and a new OK press rebuilds the list in initTemp.
		String probeOut = mBlNetwork.requestDispatch(jsonString);
		if (JsonParserFactory.jsonParserCode(probeOut).equals("0")) {
			finish();
		}
	}

	/**
	 * 显示循环多少次后关闭控制显示wheelView
	 */
	public void setNumberWheelView() {
		// Runs on every tap of the repeat row: the adapter is reset and the wheel goes back to
		// item 0, while numberString keeps its last value until the wheel turns.
		resourceNumber = getResources().getStringArray(R.array.number);

		wvNumber.setAdapter(new ArrayWheelAdapter<String>(resourceNumber));
		wvNumber.TEXT_SIZE = WheelTextSize.getWheelTextSize(context);
		wvNumber.setVisibleItems(5);
		wvNumber.setCyclic(true);// 设置是否循环
		wvNumber.setCurrentItem(0);

		// Each call adds one more listener; every listener writes the same current item into
		// numberString.
		wvNumber.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				numberString = wvNumber.getAdapter().getItem(
						wvNumber.getCurrentItem());
			}
		});
	}

	private void setViewTime(String time) {
		System.out.println(time);
		// Expects "yyyy-MM-dd HH:mm:ss": it splits on the space, then on dashes and colons, into
		// six integers for the picker.
		String[] dateAndTime = time.split(" ");
		String[] dataOther = dateAndTime[0].split("-");
		String[] timeOther = dateAndTime[1].split(":");
		wheelMain.initDateTimePicker(Integer.parseInt(dataOther[0]), Integer.parseInt(dataOther[1]),
				Integer.parseInt(dataOther[2]), Integer.parseInt(timeOther[0]),
				Integer.parseInt(timeOther[1]), Integer.parseInt(timeOther[2]));
		// The container is cleared first because timepickerview is re-added on every tap and a
		// view can have only one parent.
		lilyAllWheelView.removeAllViews();
		lilyAllWheelView.addView(timepickerview);
	}
}
