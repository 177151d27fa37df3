/*
 * Lets the user change a start time and an end time with hour and minute wheels. initView loads
 * both times from the "time" preferences into two text views. Tapping a row records in flag which
 * time is edited, splits that row's text into time and rebuilds the wheels at that position. The
 * wheel listeners track the choice in hourString and minuteString, Complete writes them back to
 * the chosen text view, and OK stores both texts under the keys that ElectricityPriceActivity
 * reads on resume.
 */
package com.bravato.slwifi.ui.operate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.SharedPreferenceUtil;
import com.bravato.slwifi.view.wheelview.ArrayWheelAdapter;
import com.bravato.slwifi.view.wheelview.OnWheelChangedListener;
import com.bravato.slwifi.view.wheelview.WheelView;

/**
 * 电价设定时间段选择
 * This screen edits one start and one end time. Nothing is saved until OK is pressed.
 */
public class ElectricityPriceTimeSelectActivity extends BaseWidgetActivity implements View.OnClickListener {
    private Context context;
    private TextView tvStartTime, tvEndTime;
    private RelativeLayout rllyWheelView;
    private WheelView wvHour;
    private WheelView wvMinute;

    /**
     * The current selection as text: it is set from the tapped row's time, then updated by the
     * wheel listeners, and Complete joins the two parts with a colon.
     */
    private String hourString = "";
    private String minuteString = "";
    /**
     * The last split of a row's text, which also gives the wheels their start positions; it keeps
     * its previous value when the tapped text has no colon.
     */
    private String[] time;
    private String[] resourceHour;
    private String[] resourceMinute;
    /**
     * Chooses which text view Complete writes to: true for the start time, false for the end time.
     */
    private boolean flag;//true 为开始时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricitypricetimeselect);
        context = this;

        initView();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        setText(tvTitle, R.string.setting);
        View llyBack = findViewById(R.id.rllyBack);
        backActivity(llyBack);

        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        // Reads the same keys that ElectricityPriceActivity fills with defaults, so these normally
        // show "HH:mm" text.
        tvStartTime.setText(SharedPreferenceUtil.getSharedPreferences(context, "time", "startTime"));
        tvEndTime.setText(SharedPreferenceUtil.getSharedPreferences(context, "time", "endTime"));
        rllyWheelView = (RelativeLayout) findViewById(R.id.rllyWheelView);
        wvHour = (WheelView) findViewById(R.id.wvHour);
        wvMinute = (WheelView) findViewById(R.id.wvMinute);

        ((RelativeLayout) findViewById(R.id.rllyStartTime)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rllyEndTime)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvComplete)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvCancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnOk)).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        View rllyBackground = findViewById(R.id.rllyBackground);
        setBackgroundView(rllyBackground, context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                finish();
                break;

            //确定
            case R.id.btnOk:
                // Saves both texts as displayed and trimmed, including any change made through
                // Complete; the Cancel button leaves the stored times untouched.
                SharedPreferenceUtil.setSharedPreferences(context, "time", "startTime", tvStartTime.getText().toString().trim());
                SharedPreferenceUtil.setSharedPreferences(context, "time", "endTime", tvEndTime.getText().toString().trim());
                finish();
                break;

            case R.id.tvComplete:
                rllyWheelView.setVisibility(View.GONE);
                // The wheels are not read here; the strings last set by the row tap or the
                // listeners are used, so pressing Complete without scrolling writes the original
                // time back.
                if (flag) {
                    tvStartTime.setText(hourString + ":" + minuteString);
                } else {
                    tvEndTime.setText(hourString + ":" + minuteString);
                }
                break;

            case R.id.rllyStartTime:
                flag = true;
                String startText = tvStartTime.getText().toString().trim();
                // For example, "23:00" splits into {"23","00"}, which puts the hour wheel on item
                // 23 and the minute wheel on item 0.
                if (startText.contains(":")) {
                    time = startText.split(":");
                }
                // Seeding hourString and minuteString from the row's own time gives Complete a
                // value even when neither wheel is moved.
                hourString = time[0];
                minuteString = time[1];

                rllyWheelView.setVisibility(View.VISIBLE);
                setStartHourWheelView();
                setStartMinuteWheelView();
                break;

            case R.id.rllyEndTime:
                // Same steps as the start row, but with flag false Complete writes the result to
                // the end time.
                flag = false;
                String endText = tvEndTime.getText().toString().trim();
                if (endText.contains(":")) {
                    time = endText.split(":");
                }
                hourString = time[0];
                minuteString = time[1];

                rllyWheelView.setVisibility(View.VISIBLE);
                setStartHourWheelView();
                setStartMinuteWheelView();
                break;

            case R.id.tvCancel:
                // Hides the wheels without touching either text view; the pending hourString and
                // minuteString are overwritten by the next row tap.
                rllyWheelView.setVisibility(View.GONE);
                break;
        }
    }


    //滚轮时
    public void setStartHourWheelView() {
        resourceHour = getResources().getStringArray(R.array.hour);
        wvHour.setAdapter(new ArrayWheelAdapter<String>(resourceHour));
        // A fixed size here, whereas the countdown screen takes its wheel text size from
        // WheelTextSize.
        wvHour.TEXT_SIZE = 50;
        wvHour.setVisibleItems(5);// 设置显示行数
        wvHour.setCyclic(true);// 可循环滚动
        wvHour.setLabel(getText(R.string.hour).toString());
        // Uses the parsed hour as the item index, so "07" selects item 7.
        wvHour.setCurrentItem(Integer.parseInt(time[0]));
        // 添加动态滚轮的滚动事件
        wvHour.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Stores the text of the item under the wheel, not its index, so a pick is kept as
                // a label such as "07".
                hourString = wvHour.getAdapter().getItem(wvHour.getCurrentItem());
            }
        });
    }

    //滚轮分
    public void setStartMinuteWheelView() {
        resourceMinute = getResources().getStringArray(R.array.minute);
        wvMinute.setAdapter(new ArrayWheelAdapter<String>(resourceMinute));
        wvMinute.TEXT_SIZE = 50;
        wvMinute.setVisibleItems(5);// 设置显示行数
        wvMinute.setCyclic(true);// 可循环滚动
        wvMinute.setLabel(getText(R.string.minute).toString());
        wvMinute.setCurrentItem(Integer.parseInt(time[1]));
        // 添加动态滚轮的滚动事件
        wvMinute.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Keeps the minute text the same way; Complete joins it with the hour using a
                // colon.
                minuteString = wvMinute.getAdapter().getItem(wvMinute.getCurrentItem());
            }
        });
    }
}
