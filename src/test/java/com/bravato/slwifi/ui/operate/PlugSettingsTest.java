/*
 * Tests the settings reached from one plug. setUp empties BLNetwork, joins a plug and opens the
 * plug list so the database holds it, keeping the row's DeviceInfo. manage starts ManageActivity
 * with that DeviceInfo, and nameAndLogo and autoSave tap a settings row and build the screen it
 * started. Each test changes a setting and checks it in the plug's replies, the DataBase, a
 * reopened screen or the list. Album plays the photo album.
 */
package com.bravato.slwifi.ui.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.bravato.slwifi.MainActivity;
import com.bravato.slwifi.TestSupport;
import com.bravato.slwifi.db.DataBase;
import com.bravato.slwifi.model.DeviceInfo;
import com.bravato.slwifi.plug.other.R;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlugSettingsTest {

	/**
	 * Holds the album photo and is cleared after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BLNetwork network;
	private String mac;
	private DeviceInfo info;
	/**
	 * Kept so tests can pause and resume the list to make it refresh.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		network = TestSupport.network(RuntimeEnvironment.getApplication());
		mac = TestSupport.easyconfig(network);
		row();
	}

	/** Starts the plug list (which fills the database) and returns the plug's row. */
	private View row() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = (ListView) main.get().findViewById(R.id.lvDevice);
		TestSupport.waitFor(() -> list.getChildCount() == 1);
		// The adapter item is the DeviceInfo handed to the settings screens; each row call
		// replaces it.
		info = (DeviceInfo) list.getAdapter().getItem(0);
		return list.getChildAt(0);
	}

	/** The settings screen, started as SwitchActivity starts it. */
	private ActivityController<ManageActivity> manage() {
		// Carries the DeviceInfo from the last row call, so a setting changed since then is not in
		// it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageActivity.class).putExtra("message", info);
		return Robolectric.buildActivity(ManageActivity.class, intent).setup();
	}

	private NameAndLogoActivity nameAndLogo(ManageActivity manage) {
		manage.findViewById(R.id.rllyAlter).performClick();
		// The started intent is consumed here, so a second call needs a new tap.
		return Robolectric.buildActivity(NameAndLogoActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
	}

	private AutoSaveActivity autoSave(ManageActivity manage) {
		manage.findViewById(R.id.rllyAutoSave).performClick();
		return Robolectric.buildActivity(AutoSaveActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
	}

	private JsonObject standby() {
		return TestSupport.request(network, 79, "sp2_get_standby_power", mac);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int backgroundRes(View view) {
		// Which drawable resource the view's background was created from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showStatusSwitchStoresTheChoice() {
		ToggleButton show = (ToggleButton) manage().get().findViewById(R.id.ivShowStatusSwitch);
		// Checked at first, so showing the status is the default.
		assertTrue(show.isChecked());
		show.performClick();
		// The choice is stored in the database as the string "0" under the plug's mac.
		assertEquals("0", new DataBase(RuntimeEnvironment.getApplication()).findpowerShow(mac));
		assertFalse(((ToggleButton) manage().get().findViewById(R.id.ivShowStatusSwitch)).isChecked());
		ArrayList<DeviceInfo> plugs = new ArrayList<DeviceInfo>();
		plugs.add(info);
		// The position goes as the string "0" under the key "postion", and the plug list under
		// "message"; with showing off, the power area is hidden.
		ActivityController<SwitchActivity> plug = Robolectric.buildActivity(SwitchActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), SwitchActivity.class).putExtra("postion", "0").putExtra("message", plugs)).setup();
		assertEquals(View.GONE, plug.get().findViewById(R.id.lilyPower).getVisibility());
		plug.destroy();
	}

	@Test
	public void nameWithPlusAndPercentStaysThroughLockAndNewStart() throws Exception {
		// Plus and percent test the encoding: plugName URL-decodes the reply, where a raw "+"
		// would become a space and "100%" would not decode, so the name matches only if it was
		// encoded when sent.
		String name = "TV+Hi-Fi 100%";
		ActivityController<ManageActivity> manage = manage();
		NameAndLogoActivity names = nameAndLogo(manage.get());
		assertEquals("Smart plug", text(names, R.id.etDeviceName));
		((EditText) names.findViewById(R.id.etDeviceName)).setText(name);
		names.findViewById(R.id.btnOk).performClick();
		assertTrue(names.isFinishing());
		assertEquals(name, plugName());
		// Pausing and resuming makes ManageActivity read the name again.
		manage.pause().resume();
		assertEquals(name, text(manage.get(), R.id.tvDeviceName));
		assertEquals(name, text(nameAndLogo(manage.get()), R.id.etDeviceName));

		manage.get().findViewById(R.id.ivLockDeviceSwitch).performClick();
		// A worker writes the lock to the database, so it is polled.
		TestSupport.waitFor(() -> new DataBase(RuntimeEnvironment.getApplication()).findAllDevice().get(0).getLock() == 1);
		assertEquals(1, TestSupport.request(network, 71, "sp2_refresh", mac).get("lock").getAsInt());
		// Locking must leave the stored name as it was.
		assertEquals(name, plugName());
		// Resuming the list refreshes it, so the lock icon appears.
		main.pause().resume();
		TestSupport.waitFor(() -> ((ListView) main.get().findViewById(R.id.lvDevice)).getChildAt(0)
				.findViewById(R.id.ivPicLock).getVisibility() == View.VISIBLE);
		assertEquals(name, text(main.get(), R.id.tvDeviceTitle));

		// reset empties the plugs, so the checks below pass only if reopening the list brings the
		// name and lock back from the app's own records.
		network.reset();
		assertEquals(name, ((TextView) row().findViewById(R.id.tvDeviceTitle)).getText().toString());
		assertEquals(name, plugName());
		assertEquals(1, info.getLock());
	}

	private String plugName() throws Exception {
		return URLDecoder.decode(TestSupport.request(network, 71, "sp2_refresh", mac).get("name").getAsString(), "utf-8");
	}

	@Test
	public void pictureSlotShowsItsOwnPictureEverywhere() throws Exception {
		ActivityController<ManageActivity> manage = manage();
		// Tapping slot 12 stores the picture at once; no confirm button is pressed.
		nameAndLogo(manage.get()).findViewById(R.id.rllyPic12).performClick();
		manage.pause().resume();
		View pic = manage.get().findViewById(R.id.ivPic);
		assertEquals(View.VISIBLE, pic.getVisibility());
		assertEquals(R.drawable.ic_power, backgroundRes(pic));
		// The list row shows the same picture as the settings screen.
		assertEquals(R.drawable.ic_power, backgroundRes(row().findViewById(R.id.ivPic)));
		NameAndLogoActivity again = nameAndLogo(manage.get());
		// The chosen slot shows ic_socket_on and the other slot ic_socket_off.
		assertEquals(R.drawable.ic_socket_on, backgroundRes(again.findViewById(R.id.rllyPic12)));
		assertEquals(R.drawable.ic_socket_off, backgroundRes(again.findViewById(R.id.rllyPic13)));
	}

	/** The album's answer: the picked picture's file, in the column AddDeviceImageActivity reads. */
	public static class Album extends ContentProvider {
		/**
		 * Set by the test: null gives an empty cursor, any path gives one row.
		 */
		static String path;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The single column is MediaStore.Images.Media.DATA, the one AddDeviceImageActivity
			// reads the path from.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (path != null) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		/**
		 * Writes do nothing: insert returns null, and delete and update report no rows changed.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void albumPhotoIsCopiedAndShownRound() throws Exception {
		File photo = tmp.newFile("photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8 by 8 PNG, enough to decode into a bitmap.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Album.path = photo.getPath();
		Robolectric.setupContentProvider(Album.class, "album");
		ActivityController<ManageActivity> manage = manage();
		NameAndLogoActivity names = nameAndLogo(manage.get());
		// Slot 13 opens AddDeviceImageActivity instead of setting a built-in picture.
		names.findViewById(R.id.rllyPic13).performClick();
		Intent toPicker = shadowOf(names).getNextStartedActivity();
		AddDeviceImageActivity picker = Robolectric.buildActivity(AddDeviceImageActivity.class, toPicker).setup().get();
		picker.findViewById(R.id.btnAlbum).performClick();
		Intent album = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		Album.path = null; // an answer without a row copies nothing and keeps the screen
		shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/1")));
		assertFalse(picker.isFinishing());
		Album.path = photo.getPath();
		// The same answer now finds the row, so the picker copies the file and returns RESULT_OK.
		shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/1")));
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Passed on with no data; the copy's path is then read from the database.
		shadowOf(names).receiveResult(toPicker, Activity.RESULT_OK, null);

		String copy = new DataBase(RuntimeEnvironment.getApplication()).findDevicePicAddress(mac);
		// The stored path must name an existing file other than the original, so the photo was
		// copied.
		assertTrue(new File(copy).isFile() && !copy.equals(photo.getPath()));
		manage.pause().resume();
		View round = manage.get().findViewById(R.id.cover_user_photo);
		assertEquals(View.VISIBLE, round.getVisibility());
		// A custom photo shows in the round view and hides the slot picture.
		assertEquals(View.GONE, manage.get().findViewById(R.id.ivPic).getVisibility());
		assertNotNull(((BitmapDrawable) ((android.widget.ImageView) round).getDrawable()).getBitmap());
	}

	@Test
	public void standbySettingIsReadAndSaved() {
		// Sets enable 1 and standby_power 8 directly on the plug, not through the screen.
		network.requestDispatch("{\"api_id\":80,\"command\":\"sp2_set_standby_power\",\"mac\":\"" + mac
				+ "\",\"enable\":1,\"standby_power\":8}");
		AutoSaveActivity save = autoSave(manage().get());
		// Both values are read from the plug when the screen opens.
		assertTrue(((ToggleButton) save.findViewById(R.id.tbEnable)).isChecked());
		assertEquals("8", text(save, R.id.etStandbyPower));
		save.findViewById(R.id.tbEnable).performClick();
		((EditText) save.findViewById(R.id.etStandbyPower)).setText("5");
		save.findViewById(R.id.btnStart).performClick();
		assertTrue(save.isFinishing());
		// The toggle was turned off and 5 typed, and the plug now reports both.
		assertEquals(0, standby().get("enable").getAsInt());
		assertEquals(5, standby().get("standby_power").getAsInt());
	}

	@Test
	public void ringShowsTheAverageOfTenReadings() throws Exception {
		// A steady load of 37 with the plug switched on a minute ago makes all ten readings 37, so
		// their average is 37.
		network.setLoad(mac, 37);
		network.recordSwitch(mac, true, System.currentTimeMillis() - 60000);
		AutoSaveActivity save = autoSave(manage().get());
		final View ring = save.findViewById(R.id.ProgressBar);
		ring.performClick();
		TestSupport.waitFor(() -> text(save, R.id.etStandbyPower).equals("37"));
		// a run whose readings fail still ends and can be started again
		Thread.sleep(600); // the first run's last pause
		// Offline, so every reading of the second run fails.
		network.setOnline(mac, false);
		ring.performClick();
		// The ring stays unclickable while a run is going, and is clickable again once the failed
		// run ends.
		assertFalse(ring.isClickable());
		TestSupport.waitFor(ring::isClickable);
	}

	@Test
	public void emptyNameOrStandbyPowerSavesNothing() {
		ManageActivity manage = manage().get();
		NameAndLogoActivity names = nameAndLogo(manage);
		// The name as the plug reports it, still encoded, so it can be compared exactly after the
		// rejected save.
		String name = TestSupport.request(network, 71, "sp2_refresh", mac).get("name").getAsString();
		((EditText) names.findViewById(R.id.etDeviceName)).setText("");
		names.findViewById(R.id.btnOk).performClick();
		assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
		assertFalse(names.isFinishing());
		assertEquals(name, TestSupport.request(network, 71, "sp2_refresh", mac).get("name").getAsString());

		AutoSaveActivity save = autoSave(manage);
		save.findViewById(R.id.tbEnable).performClick();
		((EditText) save.findViewById(R.id.etStandbyPower)).setText(" ");
		save.findViewById(R.id.btnStart).performClick();
		assertFalse(save.isFinishing());
		// The plug still reports enable 0, so the switched toggle was not sent either.
		assertEquals(0, standby().get("enable").getAsInt());
	}
}
