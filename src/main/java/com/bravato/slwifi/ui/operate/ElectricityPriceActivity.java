/*
 * Edits tariff settings kept in the "electricity" preferences: a peak price, a low price and two
 * unit texts. It also shows the time window kept in the "time" preferences. initView fills the
 * fields from storage, and onResume shows the stored window or writes defaults. The time row opens
 * ElectricityPriceTimeSelectActivity, and the start button checks, normalizes and saves the four
 * fields before closing. Touches outside the edit fields hide the soft keyboard.
 */
package com.bravato.slwifi.ui.operate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.SharedPreferenceUtil;
import com.bravato.slwifi.util.ToastSingle;

/**
 * 电价设定界面
 */
public class ElectricityPriceActivity extends BaseWidgetActivity implements View.OnClickListener {
    private Context context;
    /**
     * Obtained once in onCreate; onTouchEvent uses it to hide the keyboard.
     */
    private InputMethodManager manager;//输入法控制
    private TextView tvStartTime, tvEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricityprice);
        context = this;

        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        setText(tvTitle, R.string.elctricity_price);
        View llyBack = findViewById(R.id.rllyBack);
        backActivity(llyBack);

        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);

        ((LinearLayout) findViewById(R.id.lilySelectTime)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnStart)).setOnClickListener(this);

        String peak = SharedPreferenceUtil.getSharedPreferences(context, "electricity", "peak");
        // An empty stored peak value shows the default resource text instead; otherwise the number
        // is shown with two decimals, so "0.5" appears as "0.50".
        if (peak.equals("")) {
            ((EditText) findViewById(R.id.etPeak)).setText(getText(R.string.dian_price_peak));
        } else {
            // String.format uses the default locale, so the shown value can contain a comma as the
            // decimal separator; the save path turns commas back into dots so that this
            // parseDouble can read the value again.
            double peakUnitPrice = Double.parseDouble(peak);
            ((EditText) findViewById(R.id.etPeak)).setText(String.format("%.2f", peakUnitPrice));
        }

        String low = SharedPreferenceUtil.getSharedPreferences(context, "electricity", "low");
        if (low.equals("")) {
            ((EditText) findViewById(R.id.etLow)).setText(getText(R.string.dian_price_Low));
        } else {
            double lowUnitPrice = Double.parseDouble(low);
            ((EditText) findViewById(R.id.etLow)).setText(String.format("%.2f", lowUnitPrice));
        }

        String unit1 = SharedPreferenceUtil.getSharedPreferences(context, "electricity", "unit1");
        // Unit texts replace the layout's own text only when something is stored.
        if (!unit1.equals("")) {
            ((EditText) findViewById(R.id.et1)).setText(unit1);
        }
        String unit2 = SharedPreferenceUtil.getSharedPreferences(context, "electricity", "unit2");
        if (!unit2.equals("")) {
            ((EditText) findViewById(R.id.et2)).setText(unit2);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.lilySelectTime:
                intent.setClass(context, ElectricityPriceTimeSelectActivity.class);
                startActivity(intent);
                break;

            case R.id.btnStart:
                String peak = ((EditText) findViewById(R.id.etPeak)).getText().toString().trim();
                String low = ((EditText) findViewById(R.id.etLow)).getText().toString().trim();
                String unit1 = ((EditText) findViewById(R.id.et1)).getText().toString().trim();
                String unit2 = ((EditText) findViewById(R.id.et2)).getText().toString().trim();
                // All four fields must be non-blank after trimming; if any is blank, nothing is
                // saved and no message is shown. The success toast appears before the values are
                // written.
                if (!peak.equals("") && !low.equals("") && !unit1.equals("") && !unit2.equals("")) {
                    ToastSingle.showToast(context, R.string.alter_success);
                    //保存电费的相关设置
                    if(peak.contains(",")){
                        // Commas become dots, so a value typed as "0,75" is stored as "0.75" and
                        // parses on the next load.
                        peak = peak.replace(",", ".");
                    }
                    SharedPreferenceUtil.setSharedPreferences(context, "electricity", "peak", peak);

                    if(low.contains(",")){
                        low = low.replaceAll(",", ".");
                    }
                    SharedPreferenceUtil.setSharedPreferences(context, "electricity", "low", low);
                    // Each unit text is saved only after a comparison with the usd_degree resource
                    // text; when it is skipped, the value stored earlier stays.
                    if (!unit1.equals(getText(R.string.usd_degree))) {
                        SharedPreferenceUtil.setSharedPreferences(context, "electricity", "unit1", unit1);
                    }
                    if (!unit2.equals(getText(R.string.usd_degree))) {
                        SharedPreferenceUtil.setSharedPreferences(context, "electricity", "unit2", unit2);
                    }
                    finish();
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        View rllyBackground = findViewById(R.id.rllyBackground);
        setBackgroundView(rllyBackground, context);

        // A stored start time is shown together with the end time. Otherwise 23:00 and 06:00 are
        // written as defaults, which the time-select screen reads when it opens; the views here
        // keep their layout text on this pass.
        if (!SharedPreferenceUtil.getSharedPreferences(context, "time", "startTime").equals("")) {
            tvStartTime.setText(SharedPreferenceUtil.getSharedPreferences(context, "time", "startTime"));
            tvEndTime.setText(SharedPreferenceUtil.getSharedPreferences(context, "time", "endTime"));
        } else {
            //设置Preference
            SharedPreferenceUtil.setSharedPreferences(context, "time", "startTime", "23:00");
            SharedPreferenceUtil.setSharedPreferences(context, "time", "endTime", "06:00");
        }
    }

    /**
     * 触摸事件(点击空白处隐藏软键盘)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN events that reach the activity, that is events no child view consumed,
        // hide the keyboard of the focused view; the event then goes on to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
