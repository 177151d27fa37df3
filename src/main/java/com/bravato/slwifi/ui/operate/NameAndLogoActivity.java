/*
 * Lets the user rename a device and pick its picture from thirteen slots, the last of which opens
 * AddDeviceImageActivity for a custom photo. The DeviceInfo arrives under the "message" extra with
 * a URL-encoded name, which initView decodes for the edit box. A picture choice is written to the
 * database at once, either as a slot index or, after the photo screen returns, as a .jpg path. The
 * OK button URL-encodes the new name and sends device_update with the current lock, and only a
 * reply code of "0" saves the name and closes the screen.
 */
package com.bravato.slwifi.ui.operate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.google.gson.JsonObject;
import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.biz.JsonParserFactory;
import com.bravato.slwifi.db.DataBase;
import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.ImageUtil;
import com.bravato.slwifi.util.SharedPreferenceUtil;
import com.bravato.slwifi.util.ToastSingle;
import com.bravato.slwifi.util.Variables;
import com.bravato.slwifi.view.CircularImage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class NameAndLogoActivity extends BaseWidgetActivity implements View.OnClickListener {

	private Context context;

	private DataBase db;

	private ImageUtil imageUtil;
	
	private BLNetwork mBlNetwork;
	
	private CircularImage circularImage;

	private DeviceInfo info = new DeviceInfo();

	private String deviceName;
	
	private final String TAG = "NameAndLogoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nameaddlogo);
		context =this;
		db = new DataBase(context);
		imageUtil = new ImageUtil();
		mBlNetwork = BLNetwork.getInstanceBLNetwork(context);
		info = (DeviceInfo) getIntent().getSerializableExtra("message");
		initListener();
		initView();
	}

	/**
	 * Slot views in display order; index 12, the last one, is the custom-photo slot, and a stored
	 * picture number maps to index number minus one.
	 */
	private int[] rllyPic = { R.id.rllyPic1, R.id.rllyPic2, R.id.rllyPic3, R.id.rllyPic4, R.id.rllyPic5, R.id.rllyPic6,
			R.id.rllyPic7, R.id.rllyPic8, R.id.rllyPic9, R.id.rllyPic10, R.id.rllyPic11, R.id.rllyPic12, R.id.rllyPic13 };

	private void initListener() {
		for (int i = 0; i < rllyPic.length; i++) {
			((RelativeLayout) findViewById(rllyPic[i])).setOnClickListener(new rllyOnClickListener());
		}
	}

	private void initView() {
		setText((TextView)findViewById(R.id.tvTitle),R.string.name_logo);//设置标题栏中文
		backActivity(findViewById(R.id.rllyBack));
		try {
			// Reverses the Uri.encode applied in ManageActivity. IllegalArgumentException covers a
			// malformed percent sequence, and in that case the edit box keeps its layout text.
			String name =URLDecoder.decode(info.getName(), "utf-8");
			if(name.equals("智能插座")){
				((EditText) findViewById(R.id.etDeviceName)).setText(getText(R.string.zncz));
			}else{
				((EditText) findViewById(R.id.etDeviceName)).setText(name);
			}
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		circularImage = (CircularImage) findViewById(R.id.cover_user_photo);
		setSelectDevicePicView();
		((Button) findViewById(R.id.btnOk)).setOnClickListener(this);
	}

	private void setSelectDevicePicView() {
		String picAddress=db.findDevicePicAddress(info.getMac());
		// A dot marks a stored photo path: the photo is shown and only the last slot is
		// highlighted.
		if(picAddress.contains(".")){
			circularImage.setImageBitmap(imageUtil.getBitmap(picAddress));
			circularImage.setVisibility(View.VISIBLE);
			for (int i = 0; i < rllyPic.length; i++) {
				((RelativeLayout) findViewById(rllyPic[i])).setBackgroundResource(R.drawable.ic_socket_off);
			}
			((RelativeLayout) findViewById(rllyPic[rllyPic.length-1])).setBackgroundResource(R.drawable.ic_socket_on);
		}else{
			// A numeric value highlights slot j-1, so "3" lights rllyPic[2]. A value of 0 or above
			// 13 lights no slot, and a non-numeric value without a dot throws
			// NumberFormatException.
			int j = Integer.parseInt(picAddress);
			for (int i = 0; i < rllyPic.length; i++) {
				if (j - 1 == i) {
					((RelativeLayout) findViewById(rllyPic[i])).setBackgroundResource(R.drawable.ic_socket_on);
				} else {
					((RelativeLayout) findViewById(rllyPic[i])).setBackgroundResource(R.drawable.ic_socket_off);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			// 名称按插座的规则URL编码后发送和保存
			deviceName=Uri.encode(((EditText) findViewById(R.id.etDeviceName)).getText().toString());
			// Only a completely empty name is rejected; a name of spaces is sent.
			if(deviceName.equals("")){
				ToastSingle.showToast(context, R.string.no_deviceName);
			}else{
				// setLock here sends the rename request, not a lock change.
				setLock();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBackgroundView(findViewById(R.id.rllyBackground),context);
	}

	/**
	 * 设置设备锁定状态
	 */
	private void setLock(){
		JsonObject in = new JsonObject();
		in.addProperty("api_id", 13);
		in.addProperty("command", "device_update");
		in.addProperty("mac", info.getMac());
		in.addProperty("name", deviceName);
		// The current lock is sent again unchanged, so renaming does not alter the lock state.
		in.addProperty("lock", info.getLock());
		String jsonText = in.toString();
		Log.d(TAG ,jsonText);
		String probeOut = mBlNetwork.requestDispatch(jsonText);
		Log.d(TAG ,probeOut);
		// On success the encoded name is saved locally and the screen closes, so ManageActivity's
		// onResume reads the new name. On failure the screen stays open for another try.
		if (JsonParserFactory.jsonParserCode(probeOut).equals("0")) {
			ToastSingle.showToast(context, R.string.alter_success);
			DataBase  db=new DataBase(context);
			db.updateDeviceName(info.getMac(), deviceName);
			finish();
		} else {
			ToastSingle.showToast(context, R.string.alter_fail);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used for AddDeviceImageActivity below. The path is the picture
		// folder plus the name stored under preference "url" with .jpg appended, and its dot is
		// what makes setSelectDevicePicView and ManageActivity treat it as a file.
		if(resultCode==RESULT_OK&&requestCode==1){
			String picPath=Variables.APP_PIC_SDPATH+"/"+SharedPreferenceUtil.getSharedPreferences(context, "url", "url")+".jpg";
			Log.d(TAG, "\u037c\u01ac\ufffd\ufffd\u05b7--\ufffd\ufffd"+picPath);
			circularImage.setImageBitmap(imageUtil.getBitmap(picPath));
			circularImage.setVisibility(View.VISIBLE);
			db.updateDevicePic(info.getMac(), picPath);
		}
	}

	/**
	 * Highlights the tapped slot and dims every other slot in a single pass.
	 */
	class rllyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < rllyPic.length; i++) {
				if (rllyPic[i] == v.getId()) {
					((RelativeLayout) findViewById(rllyPic[i])).setBackgroundResource(R.drawable.ic_socket_on);
					// For a numbered slot the index i is stored and the photo is hidden. continue
					// then skips the photo-screen launch below, which only the last slot reaches.
					if(i!=rllyPic.length-1){
						// updateDevicePic stores the slot index plus one: the 1-based picture number
						db.updateDevicePic(info.getMac(), String.valueOf(i));
						circularImage.setVisibility(View.GONE);
						continue;
					}
					circularImage.setVisibility(View.VISIBLE);
					// The photo path is stored only when this screen returns RESULT_OK to
					// onActivityResult.
					startActivityForResult(new Intent(context,AddDeviceImageActivity.class),1);
				} else {
					((RelativeLayout) findViewById(rllyPic[i])).setBackgroundResource(R.drawable.ic_socket_off);
				}
			}
		}
	}
}
