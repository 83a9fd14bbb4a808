package com.solvetec.soft.android.moving40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.gzgamut.band.service.BandBLEService;
import com.solvetec.soft.android.moving40.activity.alarm.AlarmSettingActivity;
import com.solvetec.soft.android.moving40.activity.alarm.CameraTestActivity;
import com.solvetec.soft.android.moving40.activity.alarm.ItemAlarmSettingActivity;
import com.solvetec.soft.android.moving40.activity.blue.DeviceListActivity;
import com.solvetec.soft.android.moving40.activity.main.MainTabActivity;
import com.solvetec.soft.android.moving40.activity.setting.BasicActivity;
import com.solvetec.soft.android.moving40.activity.setting.GoalActivity;
import com.solvetec.soft.android.moving40.activity.setting.IntelligenceAlarmActivity;
import com.solvetec.soft.android.moving40.activity.setting.SleepTimeActivity;
import com.solvetec.soft.android.moving40.activity.setting.VersionActivity;
import com.solvetec.soft.android.moving40.ui.CameraView;
import com.solvetec.soft.android.moving40.util.StaticUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Walks the settings tab row by row, along with each screen that a row opens. It checks what each
 * screen saves to SharedPreferences and what it writes to the band. Each openRow builds a fresh
 * MainTabActivity. Some screens are tried both before and after connectedBand, because they behave
 * differently with and without a band.
 */
public class SettingsTest extends AppTestBase {

	/** Clicks a row of the settings tab and returns the screen that it started, if any. */
	private Intent openRow(int position) {
		MainTabActivity main = mainTabs();
		clickRow((ListView) tab(main, R.id.main_tab_btn_rb_alarm, 4).findViewById(android.R.id.list), position);
		// Null when the row starts no activity, as the rows that need a band do when none is
		// connected.
		return shadowOf(main).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, 0);
	}

	@Test
	public void eachRowOpensItsScreen() {
		// Rows 2 and 5 are sleep time and camera. Row 7 is the language dialog, which starts no
		// screen, so it is skipped.
		Class<?>[] screens = { BasicActivity.class, GoalActivity.class, null, IntelligenceAlarmActivity.class,
				AlarmSettingActivity.class, null, DeviceListActivity.class, null, VersionActivity.class };
		for (int row = 0; row < screens.length; row++) {
			Intent started = openRow(row);
			if (screens[row] != null) {
				assertEquals(screens[row].getName(), started.getComponent().getClassName());
			} else if (row != 7) {
				assertNull("sleep time and camera need a connected band", started);
				assertEquals("Please connect the band first", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void basicInformationIsSavedOnlyWithEveryFieldFilled() {
		BasicActivity basic = open(BasicActivity.class);
		// 27 is the age shown before anything is saved.
		assertEquals("27", text(basic, R.id.setting_basic_edit_age));
		((EditText) basic.findViewById(R.id.setting_basic_edit_height)).setText("");
		basic.findViewById(R.id.setting_basic_head_btn_right_save).performClick();
		// An empty height is refused, and no field is saved, not even the age.
		assertEquals("Please enter your height", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs("person_setting_sharedpreferences").contains("person_age_value"));

		((EditText) basic.findViewById(R.id.setting_basic_edit_height)).setText("181");
		((EditText) basic.findViewById(R.id.setting_basic_edit_space)).setText("61");
		basic.findViewById(R.id.setting_basic_head_btn_right_save).performClick();
		basic.findViewById(R.id.setting_basic_btn_sex_female).performClick();
		assertEquals("Saved", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)));
		assertEquals(181, prefs("person_setting_sharedpreferences").getInt("person_height_value", 0));
		assertEquals(1, prefs("person_setting_sharedpreferences").getInt("person_sex_value", 0));
		StaticUtils.getPace(app);
		// The 61 cm step just saved becomes 61 / 30.48 ≈ 2.001 ft in getPace, which is inside the
		// 0.01 tolerance of 2.0.
		assertEquals(2.0, StaticUtils.pace, 0.01);
	}

	@Test
	public void theGoalIsSentToTheBandAndKeptOnlyWhileConnected() throws Exception {
		GoalActivity goal = open(GoalActivity.class);
		assertEquals("10000", text(goal, R.id.setting_goal_today_total_sum));
		((EditText) goal.findViewById(R.id.setting_goal_set_step_num)).setText("");
		goal.findViewById(R.id.setting_goal_set_step_btn_set).performClick();
		// An empty field is refused before any check for a band.
		assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
		((EditText) goal.findViewById(R.id.setting_goal_set_step_num)).setText("8000");
		goal.findViewById(R.id.setting_goal_set_step_btn_set).performClick();
		assertEquals("Please connect the band first", ShadowToast.getTextOfLatestToast());
		// Without a band the new goal is not stored, so the saved goal stays at its default of
		// 10000.
		assertEquals(10000, StaticUtils.getGoalStep(app));

		BandBLEService band = connectedBand();
		// The same screen, still holding 8000, now reaches the band, which receives set_target
		// 8000, and the goal is stored.
		goal.findViewById(R.id.setting_goal_set_step_btn_set).performClick();
		assertTrue(band.received.contains("set_target 8000"));
		assertEquals("8000", text(goal, R.id.setting_goal_today_total_sum));
		assertEquals(8000, StaticUtils.getGoalStep(app));
	}

	@Test
	public void sleepTimesArePickedSavedAndSentToTheBand() throws Exception {
		// before the band service is bound, a pick is saved
		SleepTimeActivity unbound = open(SleepTimeActivity.class);
		unbound.findViewById(R.id.setting_sleep_time_start_time_layout).performClick();
		// Row 22 of the hour list is hour 22, and it is saved even though no band service is
		// bound.
		clickDialogRow(22);
		assertEquals(22, prefs("sleep_setting_sharedpreferences").getInt("sleep_setting_start_hour", -1));

		BandBLEService band = connectedBand();
		Intent started = openRow(2);
		SleepTimeActivity sleep = Robolectric.buildActivity(SleepTimeActivity.class, started).setup().get();
		// The 22 saved before connecting is shown, and 07:00 is the end hour shown when none has
		// been saved.
		assertEquals("22:00", text(sleep, R.id.setting_sleep_time_start_time));
		assertEquals("07:00", text(sleep, R.id.setting_sleep_time_end_time));
		sleep.findViewById(R.id.setting_sleep_time_start_time_layout).performClick();
		clickDialogRow(23);
		assertEquals("23:00", text(sleep, R.id.setting_sleep_time_start_time));
		// set_day_mode carries the end hour first and then the start hour, here end 7 and start
		// 23.
		assertTrue(band.received.contains("set_day_mode 7 23"));
		sleep.findViewById(R.id.setting_sleep_time_end_time_layout).performClick();
		clickDialogRow(0);
		// The -1 default makes this check prove that hour 0 was written, not merely absent.
		assertEquals(0, prefs("sleep_setting_sharedpreferences").getInt("sleep_setting_end_hour", -1));
		assertTrue(band.received.contains("set_day_mode 0 23"));
		// an end hour of 0 (midnight) goes to the band as 0
		sleep.findViewById(R.id.setting_sleep_time_start_time_layout).performClick();
		clickDialogRow(22);
		// The end hour stays at 0 when the start hour changes again.
		assertTrue(band.received.contains("set_day_mode 0 22"));
	}

	@Test
	public void callAndSmsReminderSwitchesFlipTheirState() {
		IntelligenceAlarmActivity reminders = open(IntelligenceAlarmActivity.class);
		reminders.findViewById(R.id.setting_intellgence_alarm_come_phone_switchbutton).performClick();
		assertEquals("Call reminder off", ShadowToast.getTextOfLatestToast());
		// The defaults are the opposite of the expected values, so each check proves a write; 1
		// means off and 0 means on.
		assertEquals(1, prefs("come_phone_sharedpreferences").getInt("come_phone_state", 0));
		reminders.findViewById(R.id.setting_intellgence_alarm_come_phone_switchbutton).performClick();
		assertEquals("Call reminder on", ShadowToast.getTextOfLatestToast());
		assertEquals(0, prefs("come_phone_sharedpreferences").getInt("come_phone_state", 1));
		reminders.findViewById(R.id.setting_intellgence_alarm_come_sms_switchbutton).performClick();
		assertEquals("SMS reminder off", ShadowToast.getTextOfLatestToast());
		// The SMS switch keeps its own key in the same preferences file as the call switch.
		assertEquals(1, prefs("come_phone_sharedpreferences").getInt("come_sms_state", 0));
	}

	@Test
	public void theAlarmTimeAndDaysAreSetAndSentToTheBand() throws Exception {
		// before the band service is bound, the alarm is switched on and off
		AlarmSettingActivity unbound = open(AlarmSettingActivity.class);
		unbound.findViewById(R.id.item_alarm_setting_switchbutton).performClick();
		// The switch saves state 1 even with no band bound, and the second click flips it back
		// before the band is connected.
		assertEquals(1, prefs("alarm_clock_sharedpreferences").getInt("alarm_clock_state", 0));
		unbound.findViewById(R.id.item_alarm_setting_switchbutton).performClick();

		BandBLEService band = connectedBand();
		AlarmSettingActivity alarm = open(AlarmSettingActivity.class);
		// 08:00 is the time shown when no alarm time has been saved.
		assertEquals("08:00", text(alarm, R.id.item_alarm_setting_time));
		alarm.findViewById(R.id.item_alarm_setting_switchbutton).performClick();
		assertEquals(1, prefs("alarm_clock_sharedpreferences").getInt("alarm_clock_state", 0));
		// Once a band is connected, switching the alarm on sends the saved hour and minute to the
		// band as set_alarm.
		assertTrue(band.received.contains("set_alarm 8 0 127"));

		alarm.findViewById(R.id.item_alarm_setting_layout).performClick();
		ItemAlarmSettingActivity item = Robolectric.buildActivity(ItemAlarmSettingActivity.class,
				shadowOf(alarm).getNextStartedActivity()).setup().get();
		item.findViewById(R.id.item_alarm_setting_btn_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime sets the picker as if the user had turned it, and the positive button
		// confirms the choice.
		picker.updateTime(6, 45);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The confirmed time goes to the band at once, before any day is changed.
		assertTrue(band.received.contains("set_alarm 6 45 127"));
		GridView week = (GridView) item.findViewById(R.id.item_alarm_setting_gridview);
		week.performItemClick(week.getChildAt(0), 0, 0);
		// Grid positions 0 and 2 are Monday and Wednesday, and the alarm screen shows them as "Mon
		// Wed".
		week.performItemClick(week.getChildAt(2), 2, 2);
		idle();
		// The alarm screen built earlier shows the time and days that were picked on the item
		// screen.
		assertEquals("06:45", text(alarm, R.id.item_alarm_setting_time));
		assertEquals("Mon Wed", text(alarm, R.id.item_alarm_setting_week));
		assertTrue(prefs("alarm_clock_sharedpreferences").getBoolean("alarm_clock_wednesday", false));
	}

	@Test
	public void theBandsKeyTakesAPictureAndBackEndsTheRemoteCamera() throws Exception {
		BandBLEService band = connectedBand();
		Intent started = openRow(5);
		// Opening the camera row writes write_camera 0 to the band before the camera screen is
		// built.
		assertTrue(band.received.contains("write_camera 0"));
		CameraTestActivity camera = Robolectric.buildActivity(CameraTestActivity.class, started).setup().get();
		CameraView preview = (CameraView) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			// The holder does not report a new surface by itself, so surfaceCreated is run by hand
			// to start the preview as it would start when the surface appears.
			callback.surfaceCreated(holder);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File("/sdcard/DCIM/Camera");
		// The folder's files before the key press are noted, so that the new picture can be told
		// apart from them.
		List<String> before = folder.exists() ? Arrays.asList(folder.list()) : new ArrayList<String>();
		// The same key-press message that the band service hands on as a camera broadcast makes
		// the camera take a picture.
		app.sendBroadcast(new Intent("ACTION_GATT_RECEIVE_PRESS_KEY").putExtra("KEY_PRESS_KEY", 1));
		idle();
		assertEquals("Saved to /sdcard/DCIM/Camera", ShadowToast.getTextOfLatestToast());
		List<String> pictures = new ArrayList<String>(Arrays.asList(folder.list()));
		pictures.removeAll(before);
		assertEquals(1, pictures.size());
		// The new picture is deleted, so the folder is left as it was.
		assertTrue(new File(folder, pictures.get(0)).delete());
		camera.onBackPressed();
		assertTrue(band.received.contains("write_camera 1"));
	}

	@Test
	public void theVersionScreenClosesWithItsBackButton() {
		VersionActivity version = Robolectric.buildActivity(VersionActivity.class, openRow(8)).setup().get();
		version.findViewById(R.id.setting_version_head_btn_left).performClick();
		assertTrue(version.isFinishing());
	}

	@Test
	public void theDeviceListShowsEachBandOnceAndConnectsTheOneTapped() throws Exception {
		bondedBands("Band-01", "Band-02");
		// Row 6 opens the device list even without a connected band.
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, openRow(6)).setup().get();
		idle();
		runStartedServices();
		list.findViewById(R.id.new_devices_scan).performClick();
		idle();
		ListView devices = (ListView) list.findViewById(R.id.new_devices_list_view);
		// Two bonded bands give two rows, with each band listed once.
		assertEquals(2, devices.getCount());
		// the app's service connects to a band as soon as it finds one: tap the other
		String other = "Band-01".equals(connectedName()) ? "Band-02" : "Band-01";
		// Taps whichever row shows the other band, because the rows follow the bonded set, whose
		// order is not fixed.
		clickRow(devices, other.equals(text(devices.getChildAt(0).findViewById(R.id.item_device_name))) ? 0 : 1);
		assertEquals(other, connectedName());
		// Tapping a band connects to it and closes the list.
		assertTrue(list.isFinishing());
	}
}
