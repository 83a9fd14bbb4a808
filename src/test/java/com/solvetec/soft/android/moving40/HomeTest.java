/*
 * Drives the Home screen and the band service end to end. A bonded band is connected through the
 * app's own service. Records placed in the band's records list are synced into the OneDayDate
 * table and read back from the screen, and the messages the app writes are checked in the band's
 * received list. Some results only appear after several rounds of sleeping and idling, so the
 * tests poll for them with waitUntil.
 */
package com.solvetec.soft.android.moving40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.able.activeandroid.query.Select;
import com.gzgamut.band.been.ActivityData;
import com.gzgamut.band.service.BandBLEService;
import com.solvetec.soft.android.moving40.activity.main.MainTabActivity;
import com.solvetec.soft.android.moving40.bean.OneDayDate;
import com.solvetec.soft.android.moving40.service.LineBlueTouchService;
import com.solvetec.soft.android.moving40.util.BroadcastReceiverUtils;
import com.solvetec.soft.android.moving40.util.DateUtils;
import com.solvetec.soft.android.moving40.util.StaticUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class HomeTest extends AppTestBase {

	/**
	 * Returns null instead of failing while the latest dialog has no message view, so waitUntil
	 * keeps polling until the wanted dialog is shown.
	 */
	private static String dialogMessage() {
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
		return message == null ? null : message.getText().toString();
	}

	@Test
	public void theBluetoothButtonConnectsAndDisconnectsTheBand() throws Exception {
		bondedBands("Band-01");
		MainTabActivity main = mainTabs();
		View bluetooth = main.findViewById(R.id.home_fragment_head_btn_left);
		bluetooth.performClick();
		idle();
		// The click makes the app start its band service, and Robolectric does not run that
		// service by itself, so runStartedServices runs it before the state is read.
		runStartedServices();
		assertEquals(BluetoothProfile.STATE_CONNECTED, LineBlueTouchService.mService.getConnectionState());

		bluetooth.performClick();
		// A second click on the same button disconnects the band, and the dialog text is the sign
		// that the app has handled it.
		waitUntil(() -> "The band is disconnected".equals(dialogMessage()));
		assertEquals(0, LineBlueTouchService.mService.getConnectionState());

		// The third click connects again, and runStartedServices runs any service that this click
		// started.
		bluetooth.performClick();
		runStartedServices();
		waitUntil(() -> "The band is connected".equals(dialogMessage()));
		assertEquals(BluetoothProfile.STATE_CONNECTED, LineBlueTouchService.mService.getConnectionState());
	}

	@Test
	public void syncStoresTheBandsRecordsAndShowsThem() throws Exception {
		BandBLEService band = connectedBand();
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DATE);
		// The 1500 and 2500 steps, in two hours of today, add up to the 4000 that Home must show.
		band.records.add(new ActivityData(y, m, d, 7, 1500, "STEP"));
		band.records.add(new ActivityData(y, m, d, 13, 2500, "STEP"));
		// The band labels this record "SLEEP", yet the query below finds it under lowercase
		// "sleep", so the type is stored in lowercase.
		band.records.add(new ActivityData(y, m, d, 2, 300, "SLEEP"));
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = controller.get();
		idle();
		long start = System.currentTimeMillis();
		main.findViewById(R.id.home_fragment_head_btn_right).performClick();
		idle();
		runStartedServices();
		waitUntil(() -> "4000".equals(text(main, R.id.home_fragment_step_value)));
		waitUntil(() -> "1.0".equals(text(main, R.id.home_fragment_time_value)));
		List<OneDayDate> sleep = new Select().from(OneDayDate.class).where("ValueType = ?", "sleep").execute();
		assertEquals(300, sleep.get(0).sleepValue);
		// The last message that the sync sends to the band sets the band's date and time.
		assertTrue(band.received.get(band.received.size() - 1).startsWith("set_date_time "));
		// the user quits, and the 5-second check after the sync runs here
		controller.pause().stop().destroy();
		// Sleeps until 5.5 s after the sync click, so the check that falls due 5 s after it is
		// already due. The idle then runs that check with the screen already destroyed, and the
		// test fails if it throws.
		Thread.sleep(Math.max(0, 5500 - (System.currentTimeMillis() - start)));
		idle();
	}

	@Test
	public void aNewDayShowsItsOwnStepsEvenIfFewer() {
		saveRecord(StaticUtils.getToday(), 8, "step", 3000);
		MainTabActivity main = mainTabs();
		// Home as it stands at midnight: yesterday's 8000 steps on screen
		Fragment home = main.fragments.get(0);
		// Moves Home's shown date back one day, as if Home still showed yesterday when the day
		// changed.
		ReflectionHelpers.setField(home, "clickDate", DateUtils.getNextDay(StaticUtils.getToday(), -1));
		((TextView) main.findViewById(R.id.home_fragment_step_value)).setText("8000");
		// The refresh broadcast must replace the shown 8000 with today's 3000 from the database,
		// even though the new figure is smaller.
		app.sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VLAUE_BROADCASTRECEIVER));
		idle();
		assertEquals("3000", text(main, R.id.home_fragment_step_value));
	}

	@Test
	public void theBandServiceHandsEachBandMessageOnOnceAndLetsGoWhenDestroyed() {
		bondedBands("Band-01");
		// The service is built and started directly, not through runStartedServices, so the test
		// holds its controller and can destroy it later.
		ServiceController<LineBlueTouchService> service = Robolectric.buildService(LineBlueTouchService.class).create();
		service.startCommand(0, 1);
		idle();
		int[] presses = { 0 };
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				presses[0]++;
			}
		}, new IntentFilter("blue_camera_broadcastreceiver"));
		Intent key = new Intent("ACTION_GATT_RECEIVE_PRESS_KEY").putExtra("KEY_PRESS_KEY", 1);
		app.sendBroadcast(key);
		idle();
		// One key-press message gives exactly one camera broadcast; a count of two would mean that
		// the service forwards the message twice.
		assertEquals(1, presses[0]);
		service.destroy();
		app.sendBroadcast(key);
		idle();
		// After destroy the count stays at one, so the service no longer hands band messages on.
		assertEquals(1, presses[0]);
	}

	@Test
	public void aSecondSyncUpdatesTheStoredHourInsteadOfAddingOne() throws Exception {
		BandBLEService band = connectedBand();
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DATE);
		// An hour is already stored for today with 100 steps, and the band then reports 900 steps
		// for that same hour.
		saveRecord(String.format("%d-%02d-%02d", y, m, d), 7, "step", 100);
		band.records.add(new ActivityData(y, m, d, 7, 900, "step"));
		// Asks the band service for its activity records. The wait passes only when the table
		// holds a single row whose step count has become 900.
		band.get_activity_by_count(app, 0, 6);
		waitUntil(() -> new Select().from(OneDayDate.class).execute().size() == 1
				&& ((OneDayDate) new Select().from(OneDayDate.class).execute().get(0)).walkStepValue == 900);
	}

	@Test
	public void shareSavesAPictureOfHomeAndOffersToSendIt() {
		MainTabActivity main = mainTabs();
		View share = main.findViewById(R.id.home_fragment_head_btn_share);
		share.performClick();
		// External storage starts out unmounted here, so the first share is refused with a toast.
		assertEquals("Please insert an SD card to share", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		share.performClick();
		// With storage mounted, the share opens a chooser that wraps an ACTION_SEND, whose stream
		// extra points at the saved picture file.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		View home = main.fragments.get(0).getView();
		// The saved picture is exactly as wide as the Home fragment's view.
		assertEquals(home.getWidth(), BitmapFactory.decodeFile(picture.getPath()).getWidth());
	}
}
