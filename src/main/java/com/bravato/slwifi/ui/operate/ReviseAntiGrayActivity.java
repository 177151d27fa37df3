/*
 * Edits one anti-theft timer group inside a device's timer list and sends the whole task set back
 * over BLNetwork. onCreate takes the Refresh snapshot and a group index from the intent. initView
 * finds that group between its two marker entries and fills the start, end and count fields. The
 * click handler drives two wheel panels that write back into those fields. On OK, initTemp spreads
 * the chosen count of instants evenly between start and end, pairs them into on/off entries
 * wrapped in new markers, swaps them in for the old group, and calls setTask, which closes the
 * screen only when the reply code is "0".
 */
package com.bravato.slwifi.ui.operate;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import com.bravato.slwifi.util.DateTool;
import com.bravato.slwifi.util.ToastSingle;
import com.bravato.slwifi.util.WheelTextSize;
import com.bravato.slwifi.view.wheelview.ArrayWheelAdapter;
import com.bravato.slwifi.view.wheelview.OnWheelChangedListener;
import com.bravato.slwifi.view.wheelview.WheelMain;
import com.bravato.slwifi.view.wheelview.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**定时反偷电
 */
public class ReviseAntiGrayActivity extends BaseWidgetActivity implements View.OnClickListener {

	/** 运行类名 */
	private final String TAG = "ReviseAntiGrayActivity";
	
	private Context context;
	
	private RelativeLayout rllyWheelViewNumber;
	
	private RelativeLayout rllyWheelView;
	
	private WheelMain wheelMain;
	
	private WheelView wvNumber;
	
	/**
	 * Choices from R.array.number, shown on the count wheel.
	 */
	private String[] resourceNumber;
	
	/**
	 * Count of switching instants; initView sets it from the found group, the count wheel's
	 * listener overwrites it, and initTemp parses it.
	 */
	private String numberString = "2";
	
	private TextView tvScheduleEnd, tvScheduleStart;
	
	private String start, end;
	
	private BLNetwork mBlNetwork;
	
	private View timepickerview;
	
	private LinearLayout lilyAllWheelView;
	
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Evenly spaced instants in milliseconds; the first is startTime and the last is endTime.
	 */
	private long[] setTimeResult;//设置反偷电时间
	
	private String[] setTimeResultString;
	
	private Refresh infoRefresh = new Refresh();
	
	private List<TimerModel> timerModelsList = new ArrayList<TimerModel>();
	
	private long startTime;
	
	private long endTime;
	
	/**
	 * The rebuilt group: opening marker, on/off pairs, closing marker. It is cleared at the start
	 * of each initTemp.
	 */
	private List<TimerModel> tempTimerModelsList = new ArrayList<TimerModel>();
	
	private int number = 0;
	
	/**
	 * Read by tvCompleteOther to choose which field receives wheelMain.getTime().
	 */
	private boolean flag;//startTime,endTime选择标志
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_antigray);
		context = ReviseAntiGrayActivity.this;
		mBlNetwork = BLNetwork.getInstanceBLNetwork(context);
		infoRefresh = (Refresh) getIntent().getSerializableExtra("message");
		// At first this is the snapshot's own list; initTemp later replaces it with a copy.
		timerModelsList = infoRefresh.getTimer_task();
		postion = getIntent().getIntExtra("postion", 0);
		initView();
	}
	private int postion = 0;
	private void initView() {
		
		setText((TextView) findViewById(R.id.tvTitle), R.string.abti_theft);
		
		backActivity(findViewById(R.id.rllyBack));
		
		tvScheduleStart = (TextView) findViewById(R.id.tvScheduleStart);
		tvScheduleEnd = (TextView) findViewById(R.id.tvScheduleEnd);
		//查找第postion个反偷电组的头尾位置
		int ciNumber = 0;
		// An entry whose on_time is "1999-01-01 00:00:00" opens a group and one with "1999-01-02
		// 00:00:00" closes it. Each close is counted, and when the count equals postion the loop
		// stops with startj and endj on that group's markers; otherwise both reset to 0. Example:
		// markers at 0,3 and 4,8 with postion 1 gives startj 4 and endj 8.
		for(int i = 0; i < timerModelsList.size(); i++) {
			if(timerModelsList.get(i).getOn_time().equals("1999-01-01 00:00:00")) {
				startj = i;
			}
			if(timerModelsList.get(i).getOn_time().equals("1999-01-02 00:00:00")){
				endj = i;
				if(ciNumber == postion) {
					break;
				}
				ciNumber++;
				startj = 0;
				endj = 0;
			}
		}
		// The shown start is the first inner entry's on_time, and the shown end is the last inner
		// entry's off_time.
		start = timerModelsList.get(startj + 1).getOn_time();
		end = timerModelsList.get(endj - 1).getOff_time();
		
		start = DateTool.newTimeString(start);
		end = DateTool.newTimeString(end);
		
		tvScheduleStart.setText(start);
		tvScheduleEnd.setText(end);
		// Each inner entry holds one on and one off time, so the count is twice the entries:
		// markers at 4 and 8 leave 3 entries, giving "6".
		numberString = (endj - startj - 1) * 2 + "";
		
		((TextView) findViewById(R.id.tvXianshiNumber)).setText(numberString);
		
		rllyWheelView = (RelativeLayout) findViewById(R.id.rllyWheelView);
		lilyAllWheelView = (LinearLayout) findViewById(R.id.lilyAllWheelView);
		rllyWheelViewNumber = (RelativeLayout) findViewById(R.id.rllyWheelViewNumber);
		
		wvNumber = (WheelView) findViewById(R.id.wvNumber);
		
		// The picker view is inflated once and reused; setViewTime reattaches it each time a time
		// row is tapped.
		timepickerview = LayoutInflater.from(context).inflate(R.layout.timepicker, null);
		wheelMain = new WheelMain(timepickerview, context);
		wheelMain.screenheight = 854;
		((RelativeLayout)findViewById(R.id.rllyScheduleStart)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.rllyScheduleEnd)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.rllyScheduleRepeat)).setOnClickListener(this);
		((Button)findViewById(R.id.btnCancel)).setOnClickListener(this);
		((Button)findViewById(R.id.btnOk)).setOnClickListener(this);
		((TextView)findViewById(R.id.tvComplete)).setOnClickListener(this);
		((TextView)findViewById(R.id.tvCompleteOther)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			break;
		// The start and end rows share one picker. An empty field seeds the picker with the
		// current time.
		case R.id.rllyScheduleStart:
			flag = true;
			rllyWheelView.setVisibility(View.VISIBLE);
			rllyWheelViewNumber.setVisibility(View.GONE);
			start = tvScheduleStart.getText().toString();
			if(start.equals("")) {
				start = dateFormat.format(System.currentTimeMillis());
			}
			setViewTime(start);
			break;
		case R.id.rllyScheduleEnd:
			flag = false;
			rllyWheelView.setVisibility(View.VISIBLE);
			rllyWheelViewNumber.setVisibility(View.GONE);
			end = tvScheduleEnd.getText().toString();
			if(end.equals("")) {
				end = dateFormat.format(System.currentTimeMillis());
			}
			setViewTime(end);
			break;
		// The count wheel replaces the time picker in the panel.
		case R.id.rllyScheduleRepeat:
			rllyWheelView.setVisibility(View.GONE);
			rllyWheelViewNumber.setVisibility(View.VISIBLE);
			setNumberWheelView();
			break;
		case R.id.btnOk:
			String startTimeString = ((TextView) findViewById(R.id.tvScheduleStart)).getText().toString();
			String endTimeString = ((TextView) findViewById(R.id.tvScheduleEnd)).getText().toString();
			String number = ((TextView) findViewById(R.id.tvXianshiNumber)).getText().toString();
			
			// An empty field makes parse throw, and the exception is only printed. The emptiness
			// check below then stops with a toast.
			try {
				startTime = dateFormat.parse(startTimeString).getTime();//开始时间,毫秒级
				Log.d("\ufffd\ufffd\u02bc\u02b1\ufffd\ufffd", startTime + "");
				endTime = dateFormat.parse(endTimeString).getTime();//结束时间毫秒级
				Log.d("\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd", endTime + "");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(startTimeString.equals("") || endTimeString.equals("") || number.equals("")) {
				ToastSingle.showToast(context, R.string.all_title);
				return;
			}
			// Start must be strictly earlier than end; equal times are rejected.
			if(startTime >= endTime) {
				ToastSingle.showToast(context, R.string.all_title_title);
				return;
			}
			initTemp();
			break;
		// Copies the wheel's last value into the count display.
		case R.id.tvComplete:
			rllyWheelViewNumber.setVisibility(View.GONE);
			((TextView) findViewById(R.id.tvXianshiNumber)).setText(numberString);
			break;
		case R.id.tvCompleteOther:
			rllyWheelView.setVisibility(View.GONE);
			
			if(flag) {
				((TextView) findViewById(R.id.tvScheduleStart)).setText(wheelMain.getTime());
			} else {
				((TextView) findViewById(R.id.tvScheduleEnd)).setText(wheelMain.getTime());
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Marker indices of the edited group, set in initView and used by initTemp to cut out the old
	 * group.
	 */
	int startj = 0;
	int endj = 0;
	private void initTemp() {
		// The count comes from numberString, not from the display text that btnOk checked.
		number = Integer.parseInt(numberString);
		// Each press rebuilds from the list as received, so a press after a failed send does not
		// re-send the last group or drop entries by the old startj and endj.
		timerModelsList = new ArrayList<TimerModel>(infoRefresh.getTimer_task());
		tempTimerModelsList.clear();
		
		//设置开启时间和结束时间
		try {
			String startTimeString = ((TextView) findViewById(R.id.tvScheduleStart)).getText().toString();
			// Both strings go through DateTool.string2TimezoneDefault with "Asia/Shanghai" before
			// parsing, so the sent instants come from the adjusted strings, not the displayed
			// ones.
			startTimeString = DateTool.string2TimezoneDefault(startTimeString, "Asia/Shanghai");
			startTime = dateFormat.parse(startTimeString).getTime();//开始时间,毫秒级
			
			String endTimeString = ((TextView) findViewById(R.id.tvScheduleEnd)).getText().toString();
			endTimeString = DateTool.string2TimezoneDefault(endTimeString, "Asia/Shanghai");
			endTime = dateFormat.parse(endTimeString).getTime();//结束时间毫秒级
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		setTimeResult = new long[number];
		setTimeResultString = new String[number];
		setTimeResult[0] = startTime;
		setTimeResult[number - 1] = endTime;
		long difference = endTime - startTime;
		// Integer division, and the last point is endTime itself, so any remainder falls into the
		// final gap. Example: 08:00 to 10:00 with number 4 gives a difference of 7,200,000 ms and
		// a step of 2,400,000, so the points are 08:00, 08:40, 09:20, 10:00.
		long differenceOne = difference/(number-1);
		for(int i = 1; i < setTimeResult.length - 1; i++) {
			setTimeResult[i] = (setTimeResult[i - 1] + differenceOne);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for(int i = 0; i < setTimeResult.length; i++) {
			setTimeResultString[i] = sdf.format(setTimeResult[i]);
		}
		//加入反偷电组的头部标记
		TimerModel timerNewStart = new TimerModel();
		// Markers have both enables 0 and both times equal to the marker string, which is the
		// on_time value initView searches for.
		timerNewStart.setOn_enable(0);
		timerNewStart.setOn_time("1999-01-01 00:00:00");
		timerNewStart.setOff_enable(0);
		timerNewStart.setOff_time("1999-01-01 00:00:00");
		tempTimerModelsList.add(timerNewStart);
		//先写入setTimeResultString到数组中
		for(int i = 0; i < setTimeResultString.length; i += 2) {
			// Consecutive points form pairs, with i as on and i+1 as off; the example above gives
			// (08:00, 08:40) and (09:20, 10:00).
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
		
		// Keeps every entry outside startj..endj inclusive. The flag turns on at startj before the
		// add check and turns off at endj after it, so both old markers and everything between
		// them are dropped.
		List<TimerModel> tempList = new ArrayList<TimerModel>();
		boolean flag = false;
		for(int i = 0; i < timerModelsList.size(); i++) {
			if(i == startj) {
				flag = true;
			}
			if(!flag) {
				tempList.add(timerModelsList.get(i));
			}
			if(i == endj) {
				flag = false;
			}
		}
		// Kept entries come first and the rebuilt group is appended, so after saving the edited
		// group sits at the end of the list.
		timerModelsList.clear();
		timerModelsList.addAll(tempList);
		timerModelsList.addAll(tempTimerModelsList);
		setTask();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setBackgroundView(findViewById(R.id.rllyBackground), context);
	}
	private void setTask() {
		// Request api_id 73 with command "sp2_task", addressed by the intent's "mac" and carrying
		// the snapshot's name and lock; the lock string is parsed to an int.
		Arguments group = new Arguments();
    	group.setApi_id(73);
    	group.setCommand("sp2_task");
    	group.setMac(getIntent().getStringExtra("mac"));
    	group.setName(infoRefresh.getName());
    	group.setLock(Integer.parseInt(infoRefresh.getLock()));
    	//周期组
		for (int i = 0; i < infoRefresh.getPeriodic_task().size(); i++) {
			// Periodic tasks are copied unchanged, so the request carries the full task set and
			// not just the timers.
			Periodic periodic = new Periodic();
			periodic.setEnable(infoRefresh.getPeriodic_task().get(i).getEnable());
			periodic.setOn_time(infoRefresh.getPeriodic_task().get(i).getOn_time());
			periodic.setOff_time(infoRefresh.getPeriodic_task().get(i).getOff_time());
			periodic.setRepeat(infoRefresh.getPeriodic_task().get(i).getRepeat());
			group.getPeriodic_task().add(periodic);
		}
    	//定时组
		for (TimerModel infoTimer : timerModelsList) {
			// Each timer entry, markers included, is copied field by field into a new TimerModel.
			TimerModel timerNew = new TimerModel();
			timerNew.setOn_enable(infoTimer.getOn_enable());
			timerNew.setOn_time(infoTimer.getOn_time());
			timerNew.setOff_enable(infoTimer.getOff_enable());
			timerNew.setOff_time(infoTimer.getOff_time());
			group.getTimer_task().add(timerNew);
		}
    	String fasong = JSON.toJSONString(group);
    	// The reply comes back from requestDispatch as a string, and its code is parsed from it.
    	// On any code other than "0" the screen stays open with the entered values.
    	String probeOut = mBlNetwork.requestDispatch(fasong);
    	String code = JsonParserFactory.jsonParserCode(probeOut);
    	if(code.equals("0")) {
    		finish();
    	}
	}
	
	public void setNumberWheelView(){
		
		// The change listener copies the adapter item at the current position into numberString,
		// which tvComplete later shows.
		resourceNumber = getResources().getStringArray(R.array.number);
		
		wvNumber.setAdapter(new ArrayWheelAdapter<String>(resourceNumber));

		wvNumber.TEXT_SIZE = WheelTextSize.getWheelTextSize(context);
		wvNumber.setVisibleItems(5);
		wvNumber.setCyclic(true);
		wvNumber.setCurrentItem(0);
		wvNumber.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue,int newValue) {
						numberString = wvNumber.getAdapter().getItem(wvNumber.getCurrentItem());
					}
		});
	}
	
	private void setViewTime(String time) {
		System.out.println(time);
		// Expects "yyyy-MM-dd HH:mm:ss": the time part "08:30:00" splits into hour 8, minute 30
		// and second 0 for the picker. Other shapes fail at the split indexing or at parseInt.
		String[] dateAndTime = time.split(" ");
		String[] dataOther = dateAndTime[0].split("-");
		String[] timeOther = dateAndTime[1].split(":");
		wheelMain.initDateTimePicker(Integer.parseInt(dataOther[0]), 
				Integer.parseInt(dataOther[1]), Integer.parseInt(dataOther[2]), 
				Integer.parseInt(timeOther[0]), Integer.parseInt(timeOther[1]), 
				Integer.parseInt(timeOther[2]));
		// The single picker view is detached before being added again, since a view that already
		// has a parent cannot be added a second time.
		lilyAllWheelView.removeAllViews();
		lilyAllWheelView.addView(timepickerview);
	}
}
