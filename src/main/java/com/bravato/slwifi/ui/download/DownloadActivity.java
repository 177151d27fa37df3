/*
 * Downloads an update file after the user confirms, reporting progress in a notification and then
 * opening the installer. A confirm click reads the "url" extra and starts a worker thread, then
 * the activity closes at once. The worker builds the notification, sizes the progress bar to the
 * file and runs FileDownloader. Its listener posts byte counts to a main-thread Handler, which
 * turns them into a percentage for jindu. jindu updates the notification and, at 100%, swaps in an
 * install intent and launches it. A download exception becomes a failure toast.
 */
package com.bravato.slwifi.ui.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.bravato.slwifi.BaseWidgetActivity;
import com.bravato.slwifi.downapk.DownloadProgressListener;
import com.bravato.slwifi.downapk.FileDownloader;
import com.bravato.slwifi.plug.other.R;
import com.bravato.slwifi.util.ToastSingle;
import com.bravato.slwifi.util.Variables;

import java.io.File;

public class DownloadActivity extends BaseWidgetActivity implements View.OnClickListener{


	private ProgressBar progressBar;
	private Context context;
	/**
	 * Computed once when the class loads, so every download in the process reuses one notification
	 * slot and each notify replaces the last.
	 */
	private static final int notificationId = (int) System
			.currentTimeMillis();
	private Notification mNoti;
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotiManager;
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread even though messages come from the worker.
	 */
	private Handler handler = new Handler() 
	{
		Intent i = new Intent();

		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case 1:
					progressBar.setProgress(msg.getData().getInt("size"));
					// The float casts avoid integer division, which would give 0 until the end;
					// e.g. progress 500000 of max 2000000 gives 0.25, then 25.
					float fraction = (float) progressBar.getProgress()/ (float) progressBar.getMax();
					// The cast truncates, so 100 is reached only when progress equals max; 1999999
					// of 2000000 still gives 99.
					int percent = (int) (fraction * 100);
					jindu(percent);
					break;
				case -1:
					ToastSingle.showToast(context, R.string.update_fail);
					break;
			}

		};
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialogdown);
		context = this;
		initView();
	}
	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.downloadbar);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		Button btnLogout = (Button) findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnLogout:
			
			File savedir = new File(Variables.APP_SDPATH);
			download(getIntent().getStringExtra("url"), savedir);
			finish();
			break;
		}

	}
	private void download(final String path, final File savedir)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				// Must run before any progress message arrives, because jindu uses mBuilder and
				// mNotiManager set here.
				initJindu();
				FileDownloader loader = new FileDownloader(
						context, path, savedir, 3);
				// The bar maximum is the total file size, so the sizes reported below are measured
				// against it.
				progressBar.setMax(loader.getFileSize());
				
					try
					{
						loader.download(new DownloadProgressListener()
						{
							public void onDownloadSize(int size)
							{
								Message msg = new Message();
								msg.what = 1;
								// Stored under "size", the key the what == 1 branch reads back.
								msg.getData().putInt("size", size);
								handler.sendMessage(msg);
							}
						});
					} catch (Exception e)
					{
						// Any failure during the download is reported only as message -1, which
						// shows the toast.
						handler.obtainMessage(-1).sendToTarget();
					}

			}
		}).start();
	}
	/**
	 * Prepares the builder with a 0-of-100 bar; nothing is shown until jindu first calls notify.
	 */
	private void initJindu(){
		mNotiManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setAutoCancel(false);
		mBuilder.setContentTitle(context.getString(R.string.upgrade_is_loading));
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setProgress(100, 0, false);
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setTicker(context.getString(R.string.upgrade_is_loading));
		mNoti = mBuilder.build();
		mNoti.flags = Notification.FLAG_SHOW_LIGHTS;
	}
	
	private void jindu(int result) {
		// Values 0 to 99 only refresh the text and bar; anything higher is treated as finished.
		if (result <= 99) {
			mBuilder.setContentText(this.getString(R.string.has_downed)
					+ " " + result + "%");
			mNoti = mBuilder.setProgress(100, result, false)
					.build();
			mNotiManager.notify(notificationId, mNoti);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// This path must match where FileDownloader saved the file, namely APP_SDPATH plus its
			// static filename.
			intent.setDataAndType(
					Uri.fromFile(new File(Variables.APP_SDPATH + "/" + FileDownloader.filename)),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pIntent);
			mBuilder.setTicker(this.getString(R.string.downed_complete));
			mBuilder.setContentTitle(this
					.getString(R.string.downed_complete));
			mBuilder.setContentText(this.getString(R.string.has_downed)
					+ " " + 100 + "%");
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
			mNoti = mBuilder.setProgress(100, 100, false).build();
			// Assigning replaces all flags, leaving only the light flag, with the LED set to 2
			// seconds on and 2 seconds off.
			mNoti.flags = Notification.FLAG_SHOW_LIGHTS;
			mNoti.defaults = Notification.DEFAULT_SOUND;
			mNoti.ledARGB = 0xff00ffff;
			mNoti.ledOffMS = 2000;
			mNoti.ledOnMS = 2000;
			mNotiManager.notify(notificationId, mNoti);
			context.startActivity(intent);
		}
	}
	
}
