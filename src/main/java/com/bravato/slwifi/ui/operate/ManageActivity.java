/*
 * Shows a device's settings screen for the DeviceInfo passed under the "message" extra: a lock
 * switch, a power-status switch, and rows that open the name/logo, auto-save and electricity-price
 * screens. The lock switch sends a device_update request on a worker thread through setLock. The
 * handler writes the new lock to the database and to info only when the reply code is "0".
 * onResume reloads the name and picture from the database each time the screen shows, so edits
 * made in NameAndLogoActivity appear on return.
 */
package com.bravato.slwifi.ui.operate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.google.gson.JsonObject;
import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.biz.JsonParserFactory;
import com.bravato.slwifi.db.DataBase;
import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.Common;
import com.bravato.slwifi.util.ImageUtil;
import com.bravato.slwifi.util.SharedPreferenceUtil;
import com.bravato.slwifi.view.CircularImage;

public class ManageActivity extends BaseWidgetActivity implements View.OnClickListener{
	
	private Context context;
	
	private BLNetwork mBlNetwork;
	
	private DeviceInfo info=new DeviceInfo();
	
	private ToggleButton ivLockDeviceSwitch,ivShowStatusSwitch;
	
	/**
	 * Lock value chosen in the switch listener, sent by setLock and later persisted by the
	 * handler; true maps to lock 1 and false to 0.
	 */
	private boolean lockFlag;
	
	private DataBase db;
	
	private ImageView ivPic;
	private CircularImage circularImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);
        context = this;
        mBlNetwork = BLNetwork.getInstanceBLNetwork(context);
        info=(DeviceInfo)getIntent().getSerializableExtra("message");
        db = new DataBase(context);
        initView();
    }
    
    private void initView() {
    	setText((TextView)findViewById(R.id.tvTitle),R.string.setting);//设置标题栏中文
		backActivity(findViewById(R.id.rllyBack));
    	ivPic=(ImageView)findViewById(R.id.ivPic);
    	circularImage=(CircularImage)findViewById(R.id.cover_user_photo);
    	ivLockDeviceSwitch=(ToggleButton)findViewById(R.id.ivLockDeviceSwitch);
    	ivShowStatusSwitch=(ToggleButton)findViewById(R.id.ivShowStatusSwitch);
    	// Any lock value other than 0 counts as locked. Both switches get their starting state
    	// before their listeners are attached below, so these setChecked calls trigger neither a
    	// device_update request nor a database write.
    	if(info.getLock()==0){
    		ivLockDeviceSwitch.setChecked(false);
    	}else{
    		ivLockDeviceSwitch.setChecked(true);
    	}
    	// The power-show setting is stored as a string, and only "0" unchecks the switch.
    	if(db.findpowerShow(info.getMac()).equals("0")){
    		ivShowStatusSwitch.setChecked(false);
    	}else{
    		ivShowStatusSwitch.setChecked(true);
    	}
    	((RelativeLayout) findViewById(R.id.rllyAlter)).setOnClickListener(this);
    	((RelativeLayout) findViewById(R.id.rllyAutoSave)).setOnClickListener(this);
    	((RelativeLayout) findViewById(R.id.rllyElctricityPrice)).setOnClickListener(this);
    	
    	//点击锁生页面的开关
    	ivLockDeviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				// The request and the parsing of its reply run off the UI thread. The result comes
				// back through handler, which was created on the main thread together with the
				// activity.
				new  Thread(new Runnable(){

					@Override
					public void run() {
						lockFlag=isChecked;
						setLock();
					}	
				}).start();
			}
		});
    	//点击显示状态页面的开关
    	ivShowStatusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved locally at once, with no request sent to the device.
				db.updatePowerShow(info.getMac(), isChecked);
			}
		});
    	// When this preference check returns false, the status, auto-save and electricity-price
    	// rows and their divider lines are removed from the layout.
    	if(!SharedPreferenceUtil.judgeEmptySharedPreferences(context, "power_hide",
    			"power_field_hide")){
    		findViewById(R.id.rllyShowStatus).setVisibility(View.GONE);
    		findViewById(R.id.lilyShowStatusLine).setVisibility(View.GONE);
    		findViewById(R.id.rllyAutoSave).setVisibility(View.GONE);
    		findViewById(R.id.lilyAutoSaveLine).setVisibility(View.GONE);
    		findViewById(R.id.rllyElctricityPrice).setVisibility(View.GONE);
    		findViewById(R.id.lilyElctricityPriceLine).setVisibility(View.GONE);
    	}
	}

    @Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Request code 1 and the "message" key match what NameAndLogoActivity reads. The result is
		// not handled here because onResume refreshes the name and picture.
		case R.id.rllyAlter:
			intent.setClass(context, NameAndLogoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("message", info);
			intent.putExtras(bundle);
			startActivityForResult(intent,1);
			break;
		case R.id.rllyAutoSave:
			intent.setClass(context, AutoSaveActivity.class);
			// Auto-save only needs the MAC, passed as the "mac" extra.
			intent.putExtra("mac",info.getMac());
			startActivity(intent);
			break;
		case R.id.rllyElctricityPrice:
			intent.setClass(context, ElectricityPriceActivity.class);
			startActivity(intent);
			break;
			
	}
}
    @Override
    protected void onResume() {
    	super.onResume();
		setBackgroundView(findViewById(R.id.rllyBackground),context);
		DataBase db=new DataBase(context);
		// The stored name is put into info URL-encoded, because setLock sends info.getName() and
		// NameAndLogoActivity decodes it with URLDecoder. The default name 智能插座 is shown through
		// the R.string.zncz resource instead of as raw text.
		String name=db.findDeviceName(info.getMac());
		info.setName(Uri.encode(name));
		if(name.equals("智能插座")){
			((TextView)findViewById(R.id.tvDeviceName)).setText(getText(R.string.zncz));
		}else{
			((TextView)findViewById(R.id.tvDeviceName)).setText(name);
		}
    	String picAddress=db.findDevicePicAddress(info.getMac());
		// A value containing a dot is a file path and is drawn as a bitmap; because ||
		// short-circuits, parseInt only runs on values without a dot. Picture 13 also uses the
		// circular view, and other numbers index devicePic from 1, so "3" shows
		// Common.devicePic[2].
		if(picAddress.contains(".")||Integer.parseInt(picAddress)==13){
			ivPic.setVisibility(View.GONE);
			circularImage.setImageBitmap(new ImageUtil().getBitmap(picAddress));
			circularImage.setVisibility(View.VISIBLE);
		}else{
			ivPic.setVisibility(View.VISIBLE);
			circularImage.setVisibility(View.GONE);
			ivPic.setBackgroundResource(Common.devicePic[Integer.parseInt(picAddress)-1]);
		}
    }
    @Override
    protected void onRestart() {
    	super.onRestart();
    }
    
    private Handler handler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Only what 0, which stands for a reply code of "0", persists the switch state; any
    		// other value is ignored, leaving the database and info unchanged.
    		switch (msg.what) {
			case 0:
				db.updateDeviceLock(info.getMac(), lockFlag);
				info.setLock(lockFlag?1:0);
				break;
			}
    		
    	}
    };
    
    /**
	 * 设置设备锁定状态
	 */
	private void setLock(){
		JsonObject in = new JsonObject();
		// Sends device_update with the URL-encoded name set in onResume and a lock of 1 or 0 taken
		// from lockFlag.
		in.addProperty("api_id", 13);
		in.addProperty("command", "device_update");
		in.addProperty("mac", info.getMac());
		in.addProperty("name", info.getName());
		in.addProperty("lock", lockFlag?1:0);
		String jsonText = in.toString();
		String probeOut = mBlNetwork.requestDispatch(jsonText);
		System.out.println("list---->" + probeOut);
		Message message=new Message();
		// jsonParserCode extracts the reply code; "0" is treated as success and becomes what 0,
		// and anything else becomes 1.
		if (JsonParserFactory.jsonParserCode(probeOut).equals("0")) {
			 message.what=0;
		} else {
			 message.what=1;
		}
		handler.sendMessage(message); 
	}
	
	/**
	 * Only calls super; the result from NameAndLogoActivity shows up through onResume, which runs
	 * after this on return.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
