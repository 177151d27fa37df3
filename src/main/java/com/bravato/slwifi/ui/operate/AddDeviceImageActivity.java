/*
 * Lets the user supply a device picture, either from the camera or from the gallery, and reports
 * success to the caller. Either path ends with a timestamp name stored in shared preferences under
 * "url"/"url", then RESULT_OK and finish. The camera path saves that name before launching,
 * because the photo is written straight to APP_PIC_SDPATH. The gallery path resolves the picked
 * item to a file path, copies it under a new timestamp name, and saves that name only if the copy
 * succeeds.
 */
package com.bravato.slwifi.ui.operate;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.CopyUtil;
import com.bravato.slwifi.util.SharedPreferenceUtil;
import com.bravato.slwifi.util.Variables;

import java.io.File;
import java.util.Calendar;

public class AddDeviceImageActivity extends BaseWidgetActivity implements View.OnClickListener{
	private final String TAG = "AddDeviceImageActivity";
	private Context context;
	private File tempFile;
	private long picUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddeviceimage);
		context = this;
		initView();
	}

	private void initView() {
		Button btnTakePicture = (Button) findViewById(R.id.btnTakePicture);
		btnTakePicture.setOnClickListener(this);
		Button btnAlbum = (Button) findViewById(R.id.btnAlbum);
		btnAlbum.setOnClickListener(this);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Any touch that reaches the activity rather than a button closes it with no result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTakePicture:
			File tempFile = null;
			// The millisecond timestamp is the picture name; ".jpg" is added only to the file
			// path, not to the stored value.
			long picUrl = Calendar.getInstance().getTimeInMillis();
			try {
				tempFile = new File(Variables.APP_PIC_SDPATH + "/" + picUrl +".jpg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Saved before launching the camera so the 202 branch can rely on it after the camera
			// returns.
			SharedPreferenceUtil.setSharedPreferences(context, "url", "url", String.valueOf(picUrl));
			Uri u = Uri.fromFile(tempFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			// Request codes 202 (camera) and 201 (gallery) are matched in onActivityResult.
			startActivityForResult(intent, 202);
			break;
		case R.id.btnAlbum:
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			openAlbumIntent.setType("image/*");
			startActivityForResult(openAlbumIntent,
					201);
			break;
		case R.id.btnCancel:
			finish();
			break;
		}
	}

	/**
	 * Gets the picked image's path from the MediaStore DATA column, copies it via CopyUtil and
	 * closes the activity only when the copy reports success; on failure the activity stays open.
	 */
	private void readLocalImage(Intent data) {
		String oldPicUrl = "";
		if (data != null) {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };

			// 好像是android多媒体数据库的封装接口，具体的看Android文档
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			if (null != cursor) {
				// 按我个人理解 这个是获得用户选择的图片的索引值
				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				// Without a path column or a row, nothing is copied and the screen stays.
				if (column_index >= 0 && cursor.moveToFirst()) {
					// 最后根据索引值获取图片路径
					oldPicUrl = cursor.getString(column_index);
				}

			}
			Log.d(TAG, "oldPicUrl--->" + oldPicUrl);
			// A fresh timestamp names the copy, so it lands under the same naming scheme as camera
			// pictures.
			long newPicName = Calendar.getInstance().getTimeInMillis();
			Log.d(TAG, "newPicName--->" + newPicName);
			boolean picCopied = CopyUtil.copyFile(oldPicUrl, String.valueOf(newPicName), context);
			if (picCopied) {
				Log.d(TAG, "\ufffd\ufffd\ufffd\u01b3\u0279\ufffd");
				SharedPreferenceUtil.setSharedPreferences(context, "url", "url", String.valueOf(newPicName));
				setResult(RESULT_OK);
				finish();
			}
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and the activity stays open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 201:
				readLocalImage(data);
				break;
			case 202:
				// Reads back the name saved before the camera launched; here it is only logged.
				String picName = SharedPreferenceUtil.getSharedPreferences(context, "url", "url");
				Log.d(TAG, Variables.APP_PIC_SDPATH + "/" + picName+".jpg");
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}
}
