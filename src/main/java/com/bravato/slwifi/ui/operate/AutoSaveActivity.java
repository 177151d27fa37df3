/*
 * Reads the socket's standby-power auto-save settings (api 79) into a toggle and a text field,
 * lets the user edit them and sends them back (api 80), closing on success. Tapping the round
 * progress bar starts a worker thread that polls current power (api 74) every 500 ms, advancing
 * the bar by 10 per pass. After the pass at progress 110 it averages the ten readings taken at 10
 * through 100 and posts the result to the handler, which writes it into the standby-power field.
 */
package com.bravato.slwifi.ui.operate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.biz.JsonParserFactory;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.ScreenUtil;
import com.bravato.slwifi.util.ToastSingle;
import com.bravato.slwifi.view.RoundProgressBarJiance;

/**
 * 待机功率自动节电设置
 * 
 */
public class AutoSaveActivity extends BaseWidgetActivity implements
		View.OnClickListener {
	private final String TAG = AutoSaveActivity.class.getSimpleName();

	private Context context;
	// 设备是否激活
	private ToggleButton tbEnable;

	private EditText etStandbyPower;
	/**
	 * Mirrors the toggle; it is set both by the change listener and by initData, and setData sends
	 * it as 1 or 0.
	 */
	private boolean enableDevice;
	private String standbyPowerString;
	private BLNetwork mBlNetwork;

	private ImageView ivW;

	private RoundProgressBarJiance roundPB;

	/**
	 * Written by the worker thread; initDataDaiji reads it to pick a sample slot and to detect the
	 * last pass.
	 */
	private int progress = 0;

	/**
	 * Slot index is progress/10 - 1 for passes 10 to 110. Only the first ten are summed. Slots are
	 * not cleared between runs, so a failed reading keeps that slot's earlier value, 0 on the
	 * first run.
	 */
	private int[] samples = new int[11];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_autosave);
		context = this;
		mBlNetwork = BLNetwork.getInstanceBLNetwork(this.context);
		// initView must come first because initData fills tbEnable and etStandbyPower.
		initView();
		initData();
	}

	private void initView() {
		TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		setText(tvTitle, R.string.auto_save);

		backActivity(this.findViewById(R.id.rllyBack));
		ivW = (ImageView) this.findViewById(R.id.ivW);
		// 圆形
		int width = ScreenUtil.getScreenWidth(context) * 27 / 80;
		int height = width;
		ScreenUtil.setWidthHeightNumber(ivW, width, height);

		tbEnable = (ToggleButton) findViewById(R.id.tbEnable);
		etStandbyPower = (EditText) findViewById(R.id.etStandbyPower);
		roundPB = (RoundProgressBarJiance) findViewById(R.id.ProgressBar);
		tbEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				enableDevice = isChecked;
			}
		});

		Button btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				standbyPowerString = etStandbyPower.getText().toString().trim();
				if (standbyPowerString.equals("")) {
					ToastSingle.showToast(context, R.string.all_title);
					return;
				}
				// setData parses the trimmed text with Integer.parseInt, so text that is not an
				// integer makes it throw.
				setData();
			}
		});
		roundPB.setOnClickListener(this);
	}

	/**
	 * 获取默认的数据
	 */
	private void initData() {
		JsonObject in = new JsonObject();
		in.addProperty("api_id", 79);
		in.addProperty("command", "sp2_get_standby_power");
		in.addProperty("mac", getIntent().getStringExtra("mac"));
		String requestString = in.toString();
		String outString = mBlNetwork.requestDispatch(requestString);
		Log.d(TAG, outString);
		// Fields are filled only on code "0"; otherwise they keep their layout defaults. An enable
		// of "1" checks the toggle and any other value unchecks it.
		if (JsonParserFactory.jsonParserCode(outString).equals("0")) {
			JsonParser parser = new JsonParser();
			JsonObject out = parser.parse(outString).getAsJsonObject();
			String enable = out.get("enable").getAsString();
			String standby_power = out.get("standby_power").getAsString();
			if (enable.equals("1")) {
				tbEnable.setChecked(true);
				enableDevice = true;
			} else {
				tbEnable.setChecked(false);
				enableDevice = false;
			}
			etStandbyPower.setText(standby_power);
		}
	}

	/**
	 * 保存数据
	 */
	private void setData() {
		JsonObject in = new JsonObject();
		in.addProperty("api_id", 80);
		in.addProperty("command", "sp2_set_standby_power");
		in.addProperty("mac", getIntent().getStringExtra("mac"));
		in.addProperty("enable", enableDevice ? 1 : 0);
		in.addProperty("standby_power", Integer.parseInt(standbyPowerString));
		String requestString = in.toString();
		Log.d(TAG, requestString);
		String outString = mBlNetwork.requestDispatch(requestString);
		Log.d(TAG, outString);
		if (JsonParserFactory.jsonParserCode(outString).equals("0")) {
			ToastSingle.showToast(context, R.string.alter_success);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBackgroundView(this.findViewById(R.id.rllyBackground), context);
	}

	@Override
	public void onClick(View v) {
		// Clicks are blocked while sampling runs. They are unblocked in initDataDaiji, on the pass
		// at progress 110.
		roundPB.setClickable(false);
		// Reset so each tap starts a fresh run of eleven passes.
		progress = 0;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The check comes before the increment, so passes run at 10, 20, … 110, and the
				// pass at 110 is the one where initDataDaiji finishes the run.
				while (progress <= 100) {
					progress = progress + 10;
					System.out.println(progress);
					roundPB.setProgress(progress);
					initDataDaiji();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();

	}

	private void initDataDaiji() {
		JsonObject in = new JsonObject();
		in.addProperty("api_id", 74);
		in.addProperty("command", "sp2_current_power");
		in.addProperty("mac", getIntent().getStringExtra("mac"));
		String requestString = in.toString();
		String outString = mBlNetwork.requestDispatch(requestString);
		Log.d(TAG, outString);
		int currentPower = 0;
		if (JsonParserFactory.jsonParserCode(outString).equals("0")) {
			JsonParser parser = new JsonParser();
			JsonObject out = parser.parse(outString).getAsJsonObject();
			currentPower = out.get("current_power").getAsInt();
			System.out.println("progress--->"+progress);
			// For example, progress 30 stores into samples[2].
			samples[progress/10 - 1] = currentPower ;
		}
		// The last pass ends the sampling whether or not its reading succeeded.
		if (progress == 110) {
			roundPB.setProgress(0);
			roundPB.setClickable(true);
			int all = 0;
			// Sums slots 0 to 9 only, so the reading from the 110 pass is left out; with every
			// reading at 12 this gives 120.
			for (int i = 0; i < 10; i++) {
				all += samples[i] ;
			}
			// The sum goes to the handler instead of the EditText directly; the handler is created
			// with the activity, so it runs on that thread.
			Message message = new Message();
			message.obj = all;
			message.what = 1;
			handler.sendMessage(message);
		}

		
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int sum = (Integer) msg.obj;
				// Integer division drops the remainder: a sum of 125 shows "12".
				etStandbyPower.setText(sum / 10 + "");
			}

		}
	};
}
