/*
 * Lets the user pick a delay in hours and minutes plus an on or off action, then sends the plug a
 * full task request through BLNetwork. onCreate reads the Refresh passed as the "message" extra
 * and takes its timer list. The two wheel listeners keep hourString and minuteString current. The
 * OK handler calls setTask, which copies the periodic tasks, puts the new countdown timer at the
 * front of the timer list, serializes everything with fastjson and closes the screen only when the
 * reply code is "0". getNewTime turns the chosen delay into an absolute time string for that
 * timer.
 */
package com.bravato.slwifi.ui.operate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.bravato.slwifi.util.ScreenUtil;
import com.bravato.slwifi.util.ToastSingle;
import com.bravato.slwifi.util.WheelTextSize;
import com.bravato.slwifi.view.wheelview.ArrayWheelAdapter;
import com.bravato.slwifi.view.wheelview.OnWheelChangedListener;
import com.bravato.slwifi.view.wheelview.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 倒计时界面
 * The class runs the countdown screen. The chosen hours and minutes are added to the current
 * time, and the result is sent as the first timer entry in a full task request. Existing
 * periodic tasks and other timers go in the same request.
 */
public class CountDownActivity extends BaseWidgetActivity implements View.OnClickListener {
    private final String TAG = CountDownActivity.class.getSimpleName();
    private Context context;

    private WheelView wvHour;//小时
    private WheelView wvMinute;//分钟
    private BLNetwork mBlNetwork;
    /**
     * Chosen action: true makes the countdown switch the plug on and false switches it off;
     * ivPower toggles it and setTask reads it.
     */
    private boolean powerFlag = true;
    private Refresh infoRefresh = new Refresh();

    /**
     * Start position of both wheels, and the zero value the OK handler compares against, so a
     * countdown still at 00:00 is turned away with a toast.
     */
    private String[] time = {"00","00"};
    private ImageView ivPower;
    private String periodic = "";
    private String timer = "";
    private String hourString = "00";
    private String minuteString = "00";
    private String timeString;
    private String submitTime = "";
    /**
     * onCreate replaces this with the Refresh's timer list; setTask inserts or overwrites its
     * first entry before sending.
     */
    private List<TimerModel> timerModelsList = new ArrayList<>();
    /**
     * One instance serves every OK press on this screen, so a second press overwrites the same
     * object that the list already holds.
     */
    private TimerModel timerModel = new TimerModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown);
        context = this;

        mBlNetwork = BLNetwork.getInstanceBLNetwork(context);
        // The caller must supply a Refresh under "message"; its timer list is read a few lines
        // below, and its name, lock and periodic tasks are read in setTask.
        infoRefresh = (Refresh) getIntent().getSerializableExtra("message");

        hourString = time[0];
        minuteString = time[1];
        timerModelsList = infoRefresh.getTimer_task();
        initView();
        setStartHourWheelView();
        setStartMinuteWheelView();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        setText(tvTitle, R.string.count_down);
        View llyBack = findViewById(R.id.rllyBack);
        backActivity(llyBack);
        ivPower = (ImageView) findViewById(R.id.ivPower);
        int width = ScreenUtil.getScreenWidth(context);
        // Makes the power button a square whose side is 23/80 of the screen width, using integer
        // division: a 1080-pixel screen gives 1080*23/80 = 310 pixels.
        ScreenUtil.setWidthHeightNumber(ivPower, width * 23 / 80, width * 23 / 80);
        wvHour = (WheelView) findViewById(R.id.wvHour);
        wvMinute = (WheelView) findViewById(R.id.wvMinute);

        ivPower.setOnClickListener(this);
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnOk)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //取消
            case R.id.btnCancel:
                finish();
                break;

            //切换开关
            case R.id.ivPower:
                if (powerFlag) {
                    ivPower.setBackgroundResource(R.drawable.ic_countdown_off);
                    ((TextView) findViewById(R.id.tvPowerState)).setText(getText(R.string.switch_off));
                    powerFlag = false;
                } else {
                    ivPower.setBackgroundResource(R.drawable.ic_countdown_on);
                    ((TextView) findViewById(R.id.tvPowerState)).setText(getText(R.string.switch_on));
                    powerFlag = true;
                }
                break;

            //确定
            case R.id.btnOk:
                // hourString and minuteString change only through the wheel listeners, so if both
                // still equal "00" the delay would be zero and a hint is shown instead of sending
                // a request.
                if (hourString.equals(time[0]) && minuteString.equals(time[1])) {
                    ToastSingle.showToast(context, R.string.count_down_tishi);
                } else {
                    setTask();
                }
                break;
        }
    }

    //滚轮时
    public void setStartHourWheelView() {
        String[] resourceHour = getResources().getStringArray(R.array.hour);
        wvHour.setAdapter(new ArrayWheelAdapter<String>(resourceHour));
        wvHour.TEXT_SIZE = WheelTextSize.getWheelTextSize(context);
        wvHour.setVisibleItems(5);// 设置显示行数
        wvHour.setCyclic(true);// 可循环滚动
        wvHour.setLabel(getText(R.string.hour).toString());
        // Uses the parsed hour as the item index, so "00" puts the wheel on item 0.
        wvHour.setCurrentItem(Integer.parseInt(time[0]));
        // 添加动态滚轮的滚动事件
        wvHour.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the text of the item under the wheel rather than using newValue, so
                // hourString holds the shown label, such as "05".
                hourString = wvHour.getAdapter().getItem(wvHour.getCurrentItem());
            }
        });
    }

    //滚轮分
    public void setStartMinuteWheelView() {
        String[] resourceMinute = getResources().getStringArray(R.array.minute);
        wvMinute.setAdapter(new ArrayWheelAdapter<String>(resourceMinute));
        wvMinute.TEXT_SIZE = WheelTextSize.getWheelTextSize(context);
        wvMinute.setVisibleItems(5);// 设置显示行数
        wvMinute.setCyclic(true);// 可循环滚动
        wvMinute.setLabel(getText(R.string.minute).toString());
        wvMinute.setCurrentItem(Integer.parseInt(time[1]));
        // 添加动态滚轮的滚动事件
        wvMinute.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Stores the selected minute text the same way; setTask joins it with the hour as
                // "hour:minute" input for getNewTime.
                minuteString = wvMinute.getAdapter().getItem(wvMinute.getCurrentItem());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        View rllyBackground = findViewById(R.id.rllyBackground);
        setBackgroundView(rllyBackground, context);
    }

    /**
     * 设置倒计时
     */
    private void setTask() {
        Arguments taskSend = new Arguments();
        // Fields for the sp2_task command; the device name and lock are copied from the Refresh,
        // and the lock string goes through Integer.parseInt, so a non-numeric lock throws
        // NumberFormatException.
        taskSend.setApi_id(73);
        taskSend.setCommand("sp2_task");
        taskSend.setMac(getIntent().getStringExtra("mac"));
        taskSend.setName(infoRefresh.getName());
        taskSend.setLock(Integer.parseInt(infoRefresh.getLock()));
        //周期任务
        for (int i = 0; i < infoRefresh.getPeriodic_task().size(); i++) {
            Periodic periodicNew = new Periodic();
            periodicNew.setEnable(infoRefresh.getPeriodic_task().get(i).getEnable());
            periodicNew.setOn_time(infoRefresh.getPeriodic_task().get(i).getOn_time());
            periodicNew.setOff_time(infoRefresh.getPeriodic_task().get(i).getOff_time());
            periodicNew.setRepeat(infoRefresh.getPeriodic_task().get(i).getRepeat());
            taskSend.getPeriodic_task().add(periodicNew);
        }
        //timer
        timerModel.setOn_enable(powerFlag ? 1 : 0);
        timerModel.setOn_time(getNewTime(hourString + ":" + minuteString));
        timerModel.setOff_enable(powerFlag ? 0 : 1);
        timerModel.setOff_time(getNewTime(hourString + ":" + minuteString));

        // Slot 0 of the timer list holds the countdown. An empty list gets the countdown as its
        // only entry. When the first entry's on-time equals the fixed string tested below, the
        // countdown goes in front and every existing entry is kept after it, so the list grows by
        // one. Otherwise entry 0 is replaced.
        if (timerModelsList.size() == 0) {
            timerModelsList.add(timerModel);
        } else {
            if (timerModelsList.get(0).getOn_time().equals("1999-01-01 00:00:00")) {
                List<TimerModel> tempTimerModelsList = timerModelsList;
                timerModelsList = new ArrayList<>();
                timerModelsList.add(timerModel);
                timerModelsList.addAll(tempTimerModelsList);
            } else {
                timerModelsList.set(0, timerModel);
            }
        }

        // Copies only the on and off enable and time fields of each timer into fresh TimerModel
        // objects for the request.
        for (TimerModel infoTimer : timerModelsList) {
            TimerModel timerNew = new TimerModel();
            timerNew.setOn_enable(infoTimer.getOn_enable());
            timerNew.setOn_time(infoTimer.getOn_time());
            timerNew.setOff_enable(infoTimer.getOff_enable());
            timerNew.setOff_time(infoTimer.getOff_time());
            taskSend.getTimer_task().add(timerNew);
        }
        String send = JSON.toJSONString(taskSend);
        // Passes the JSON string to requestDispatch and parses the reply for a code; only "0"
        // closes the screen, and any other code leaves it open with no message.
        String probeOut = mBlNetwork.requestDispatch(send);
        String code = JsonParserFactory.jsonParserCode(probeOut);
        if (code.equals("0")) {
            finish();
        }
    }


    /**
     * Adds a delay given as "H:M" to the current time and returns "yyyy-MM-dd HH:mm:ss" text in
     * the Asia/Shanghai zone; if the parse step throws, it returns an empty string.
     */
    private String getNewTime(String select) {
        String newTime = "";
        try {
            String[] time = select.split(":");
            long h = Integer.parseInt(time[0]);
            long m = Integer.parseInt(time[1]);
            //秒数
            long all = h * 60 * 60 + m * 60;
            //毫秒数
            all = all * 1000;
            // Formatting the current time in that zone and parsing it back yields the current
            // instant cut to whole seconds, so the result carries no leftover milliseconds.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //先设置一个时区，中国时区
            df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

            //当前的毫秒数
            String beijingTime = df.format(new Date());
            Date d1 = df.parse(beijingTime);
            long allNow = d1.getTime();

            //after time
            long allNew = all + allNow;
            // Worked example: "01:30" gives 5400 s, or 5,400,000 ms. If the time there is
            // 10:15:20, the result is 11:45:20 on the same day, and a delay that passes midnight
            // rolls into the next date.
            newTime = df.format(allNew);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }
}
