/*
 * Lets the user pick an on time and/or an off time plus repeat days for one periodic task, then
 * sends the device's whole schedule through BLNetwork. The Refresh passed under "message" supplies
 * the device name, lock and existing task lists. Tapping the start or end row opens one shared
 * hour/minute wheel panel, and its Complete button writes the picked time into whichever row was
 * tapped, tracked by flag. The repeat row launches RepeatScheduleActivity, whose result fills the
 * repeat label and a binary digit string. OK builds an Arguments request with the existing tasks
 * plus the new one, dispatches it as JSON, and closes on code "0".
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
import com.bravato.slwifi.util.TimeComparison;
import com.bravato.slwifi.util.ToastSingle;
import com.bravato.slwifi.util.WheelTextSize;
import com.bravato.slwifi.view.wheelview.ArrayWheelAdapter;
import com.bravato.slwifi.view.wheelview.OnWheelChangedListener;
import com.bravato.slwifi.view.wheelview.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 定时
 */
public class ScheduleActivity extends BaseWidgetActivity implements View.OnClickListener {

    private final String TAG = "ScheduleActivity";
    private Context context;
    // 时间选择框
    private RelativeLayout rllyWheelView;

    // 时间选择控件
    private WheelView wvHour, wvMinute;
    /**
     * Hour labels from R.array.hour; the wheel index is set straight from the parsed hour, so
     * position n must hold hour n.
     */
    private String[] resourceHour;
    private String[] resourceMinute;

    // 存放刷新返回的值
    private Refresh infoRefresh = new Refresh();

    // 控件显示的时与分
    private TextView tvScheduleStart, tvScheduleEnd;

    // 时分
    private String[] time = {"0", "0"};
    /**
     * Hour and minute currently picked on the wheels; Complete writes them into the start or end
     * field.
     */
    private String hourString = "00";
    private String minuteString = "00";

    // 上传
    private BLNetwork mBlNetwork;

    // 判断定开定关
    private boolean flag;

    /**
     * Binary digit string returned by RepeatScheduleActivity; it stays empty until a repeat choice
     * comes back, and weekRetureInt parses it as base 2.
     */
    private String binarySystem = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timi);
        context = this;
        mBlNetwork = BLNetwork.getInstanceBLNetwork(context);
        // Replaces the empty Refresh from the field initializer; setTask reads the name, lock and
        // both task lists from it, so the caller must pass a Refresh under "message".
        infoRefresh = (Refresh) getIntent().getSerializableExtra("message");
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

        // The current local time in HH:mm seeds the wheels when the tapped field is still empty.
        DateFormat sdf = new SimpleDateFormat("HH:mm");
        String timeString = sdf.format(new Date());
        switch (v.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.rllyScheduleStart:
                flag = true;
                String startText = tvScheduleStart.getText().toString().trim();

                // An empty field starts the wheels at the current time, otherwise at the time
                // already shown; for example "07:45" splits into hour "07" and minute "45".
                if (startText.equals("")) {
                    time = timeString.split(":");
                    // Seeding hourString and minuteString here means Complete without any
                    // scrolling still writes the starting time.
                    hourString = time[0];
                    minuteString = time[1];
                } else {
                    time = startText.split(":");
                    hourString = time[0];
                    minuteString = time[1];
                }
                rllyWheelView.setVisibility(View.VISIBLE);
                setStartHourWheelView();
                setStartMinuteWheelView();
                break;
            case R.id.rllyScheduleEnd:
                // false routes the Complete result to the end field instead of the start field.
                flag = false;
                String endText = tvScheduleEnd.getText().toString().trim();
                if (endText.equals("")) {

                    time = timeString.split(":");
                    hourString = time[0];
                    minuteString = time[1];
                } else {
                    time = endText.split(":");
                    hourString = time[0];
                    minuteString = time[1];
                }
                rllyWheelView.setVisibility(View.VISIBLE);
                // The same wheels and setup methods serve both the start and the end time.
                setStartHourWheelView();
                setStartMinuteWheelView();
                break;
            case R.id.rllyScheduleRepeat:
                Intent intent = new Intent();
                intent.setClass(context, RepeatScheduleActivity.class);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.btnOk:
                String start = tvScheduleStart.getText().toString().trim();
                String end = tvScheduleEnd.getText().toString().trim();
                // At least one time is required; a task may carry only an on time or only an off
                // time.
                if (start.equals("") && end.equals("")) {
                    ToastSingle.showToast(context, R.string.schedule_select_time);
                } else {
                    if (!start.equals("")) {
                        // Each set time goes through TimeComparison.newTimeZqxrw, and only the
                        // text after the first space is kept, so that result must contain a
                        // space-separated time part.
                        start = TimeComparison.newTimeZqxrw(start).split(" ")[1];
                    }
                    if (!end.equals("")) {
                        end = TimeComparison.newTimeZqxrw(end).split(" ")[1];
                    }
                    setTask(start, end);
                }
                break;
            case R.id.tvComplete:
                rllyWheelView.setVisibility(View.GONE);
                // flag was set by whichever row opened the panel.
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

    private String changeTime(String time) {
        String newTime = "";
        try {
            Date dt = new Date();
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dd1 = sdf.format(dt);
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            String dd2 = sdf.format(dt);
            // Both strings are parsed in the Shanghai zone, so the gap between the two instants
            // equals the wall-clock gap; with the device at UTC, 10:00 against 18:00 gives a diff
            // of eight hours.
            Date d1 = sdf.parse(dd1);
            Date d2 = sdf.parse(dd2);
            long diff = d2.getTime() - d1.getTime();
            // Today's local date is joined with the given time, which must be HH:mm for sdf2 to
            // parse it.
            dd1 = dd1.split(" ")[0] + " " + time;
            DateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d3 = sdf2.parse(dd1);
            long temp3 = d3.getTime() + diff;
            Date d4 = new Date(temp3);
            newTime = sdf.format(d4);
        } catch (ParseException e) {
            // On a parse failure newTime stays an empty string.
            e.printStackTrace();
        }
        return newTime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBackgroundView(findViewById(R.id.rllyBackground), context);
    }

    /**
     * 开始时间选择器的小时
     */
    public void setStartHourWheelView() {
        resourceHour = getResources().getStringArray(R.array.hour);
        wvHour.setAdapter(new ArrayWheelAdapter<String>(resourceHour));
        wvHour.TEXT_SIZE = WheelTextSize.getWheelTextSize(context);
        wvHour.setVisibleItems(5);
        wvHour.setCyclic(true);
        wvHour.setLabel(getText(R.string.hour).toString());
        // The parsed hour doubles as the wheel index, so "08" selects item 8.
        wvHour.setCurrentItem(Integer.parseInt(time[0]));
        wvHour.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the label at the wheel's current position, so hourString keeps the array's
                // text form.
                hourString = wvHour.getAdapter().getItem(wvHour.getCurrentItem());
            }
        });
    }

    /**
     * 开始时间选择器的分钟
     */
    public void setStartMinuteWheelView() {
        resourceMinute = getResources().getStringArray(R.array.minute);
        wvMinute.setAdapter(new ArrayWheelAdapter<String>(resourceMinute));
        wvMinute.TEXT_SIZE = WheelTextSize.getWheelTextSize(context);
        wvMinute.setVisibleItems(5);
        wvMinute.setCyclic(true);
        wvMinute.setLabel(getText(R.string.minute).toString());
        // The parsed minute is used as the index the same way, so "45" selects item 45.
        wvMinute.setCurrentItem(Integer.parseInt(time[1]));
        wvMinute.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                minuteString = wvMinute.getAdapter().getItem(wvMinute.getCurrentItem());
            }
        });
    }

    /**
     * Builds the request with the full periodic and timer lists: existing periodic tasks first,
     * the new task appended after them, then the existing timer tasks.
     */
    private void setTask(String startTimerTime, String endTimerTime) {
        Arguments arguments = new Arguments();
        arguments.setApi_id(73);
        arguments.setCommand("sp2_task");
        arguments.setMac(getIntent().getStringExtra("mac"));
        arguments.setName(infoRefresh.getName());
        // A null lock is sent as 0; any other value must be a decimal integer string.
        arguments.setLock(Integer.parseInt(infoRefresh.getLock() == null ? "0" : infoRefresh.getLock()));
        // Each existing periodic task is copied field by field into a new Periodic, keeping its
        // order ahead of the new task.
        for (int i = 0; i < infoRefresh.getPeriodic_task().size(); i++) {
            Periodic periodic = new Periodic();
            periodic.setEnable(infoRefresh.getPeriodic_task().get(i).getEnable());
            periodic.setOn_time(infoRefresh.getPeriodic_task().get(i).getOn_time());
            periodic.setOff_time(infoRefresh.getPeriodic_task().get(i).getOff_time());
            periodic.setRepeat(infoRefresh.getPeriodic_task().get(i).getRepeat());
            arguments.getPeriodic_task().add(periodic);
        }
        Periodic periodic = new Periodic();
        periodic.setEnable(1);
        // A side left blank is sent as "--:--".
        periodic.setOn_time(startTimerTime.equals("") ? "--:--" : startTimerTime);
        periodic.setOff_time(endTimerTime.equals("") ? "--:--" : endTimerTime);
        // The repeat label decides whether any repeat days are sent; see weekRetureInt.
        String dayRepeat = ((TextView) findViewById(R.id.tvPeriodicTime)).getText().toString().trim();
        int dayRepeatInt = weekRetureInt(dayRepeat);
        periodic.setRepeat(dayRepeatInt);
        arguments.getPeriodic_task().add(periodic);
        for (int i = 0; i < infoRefresh.getTimer_task().size(); i++) {
            TimerModel timerModel = new TimerModel();
            timerModel.setOn_enable(infoRefresh.getTimer_task().get(i).getOn_enable());
            timerModel.setOn_time(infoRefresh.getTimer_task().get(i).getOn_time());
            timerModel.setOff_enable(infoRefresh.getTimer_task().get(i).getOff_enable());
            timerModel.setOff_time(infoRefresh.getTimer_task().get(i).getOff_time());
            arguments.getTimer_task().add(timerModel);
        }
        String json = JSON.toJSONString(arguments);
        // The request runs synchronously through BLNetwork, and its JSON reply is reduced to a
        // code string.
        String jsonReturn = mBlNetwork.requestDispatch(json);
        String code = JsonParserFactory.jsonParserCode(jsonReturn);
        // Only code "0" closes the screen; any other code leaves it open with no message.
        if (code.equals("0")) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled repeat picker leaves the previous label and binarySystem untouched.
        if (resultCode == RESULT_OK && requestCode == 1) {
            binarySystem = data.getStringExtra("binarysystem");
            Log.d(TAG, binarySystem);
            ((TextView) findViewById(R.id.tvPeriodicTime)).setText(data.getStringExtra("day"));

        }
    }

    /**
     * An empty repeat label yields 0; otherwise binarySystem is read as base 2, so "0000011"
     * becomes 3.
     */
    private int weekRetureInt(String info) {
        if (info.equals("")) {
            return 0;
        }
        return Integer.parseInt(binarySystem, 2);
    }

}
