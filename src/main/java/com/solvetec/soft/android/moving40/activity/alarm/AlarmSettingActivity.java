/*
 * Shows the saved alarm (time, chosen weekdays, on/off switch) from the
 * "alarm_clock_sharedpreferences" store, and lets the user toggle it or open
 * ItemAlarmSettingActivity to edit it. initViews reads the stored state, wires the clicks and
 * registers a receiver. setValue fills the time and weekday labels, and runs again whenever the
 * edit screen broadcasts CHANGE_ALARM_CLOCK_VALUE_BROADCASTRECEIVER. Turning the switch on stores
 * state 1 and passes hour and minute to LineBlueTouchService, starting that service first if it is
 * disconnected or not yet bound. The receiver registered in initViews is removed in onDestroy, so
 * the two calls must stay paired.
 */
package com.solvetec.soft.android.moving40.activity.alarm;

import android.app.Activity;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.service.LineBlueTouchService;
import com.solvetec.soft.android.moving40.util.BroadcastReceiverUtils;
import com.solvetec.soft.android.moving40.util.DateUtils;
import com.solvetec.soft.android.moving40.util.ManageApplication;
import com.solvetec.soft.android.moving40.util.StaticUtils;

public class AlarmSettingActivity extends Activity implements View.OnClickListener {

	TextView itemAlarmSettingSButton, itemAlarmSettingWeek, itemAlarmSettingTime;
	RelativeLayout item_alarm_setting_layout;
	SharedPreferences shareAlarmClock;
	/**
	 * Mirrors the stored "alarm_clock_state" key: 1 means on, and any other value, including the
	 * default 0, means off.
	 */
	int alarmState;
	int hour;
	/**
	 * hour and miunte cache the stored alarm time; each use reloads them from preferences first.
	 */
	int miunte;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StaticUtils.getScreen(this);
		ManageApplication.getInstance().addActivity(AlarmSettingActivity.this);
		setContentView(R.layout.layout_alarm_setting);
		initViews();
	}

	private void initViews() {
		// ItemAlarmSettingActivity writes this same file with the same keys, so a renamed key here
		// must be renamed there too.
		shareAlarmClock = getSharedPreferences("alarm_clock_sharedpreferences", MODE_PRIVATE);
		alarmState = shareAlarmClock.getInt("alarm_clock_state", 0);
		findViewById(R.id.alarm_setting_head_btn_left).setOnClickListener(this);
		item_alarm_setting_layout = (RelativeLayout) findViewById(R.id.item_alarm_setting_layout);
		item_alarm_setting_layout.setOnClickListener(this);
		itemAlarmSettingWeek = (TextView) findViewById(R.id.item_alarm_setting_week);
		itemAlarmSettingTime = (TextView) findViewById(R.id.item_alarm_setting_time);

		itemAlarmSettingSButton = (TextView) findViewById(R.id.item_alarm_setting_switchbutton);
		itemAlarmSettingSButton.setOnClickListener(this);
		// The switch is a TextView whose background drawable shows on or off; it has no checked
		// state to read back, so the stored int is what decides.
		if (alarmState == 1) {
			itemAlarmSettingSButton.setBackgroundResource(R.drawable.table_on);
		} else {
			itemAlarmSettingSButton.setBackgroundResource(R.drawable.table_off);
		}
		setValue();
		// This registration comes after setValue, so the first display is read directly from
		// preferences and later changes arrive through the receiver.
		registerReceiver(change_alarm_clock_value_broadcastreceiver, new IntentFilter(BroadcastReceiverUtils.CHANGE_ALARM_CLOCK_VALUE_BROADCASTRECEIVER));
	}

	/**
	 * Refreshes both labels from preferences. The hour and minute text are each passed through
	 * DateUtils.format and joined with a colon.
	 */
	private void setValue() {
		hour = shareAlarmClock.getInt("alarm_clock_hour", 0);
		miunte = shareAlarmClock.getInt("alarm_clock_minute", 0);
		// No alarm time stored yet: fall back to 08:00 (0:00 is a real time, midnight)
		if (!shareAlarmClock.contains("alarm_clock_hour")) {
			itemAlarmSettingTime.setText("08:00");
			// Writing 8:00 back means a later tap on the switch finds a stored time and turns the
			// alarm on instead of opening the edit screen.
			SharedPreferences.Editor editor = shareAlarmClock.edit();
			editor.putInt("alarm_clock_hour", 8);
			editor.putInt("alarm_clock_minute", 0);
			editor.commit();
		} else {
			itemAlarmSettingTime.setText(DateUtils.format(hour + "") + ":" + DateUtils.format(miunte + ""));
		}
		// Builds a space-separated list of the enabled days in Monday-to-Sunday order. The empty
		// check keeps a leading space off the first name, so Tuesday and Friday on gives the
		// tuesday string, one space, then the friday string. With no day enabled, the label is set
		// to an empty string.
		String sWeekV = "";
		if (shareAlarmClock.getBoolean("alarm_clock_monday", false)) {
			sWeekV = getResources().getString(R.string.monday);
		}
		if (shareAlarmClock.getBoolean("alarm_clock_tuesday", false)) {
			if ("".equals(sWeekV)) {
				sWeekV = getResources().getString(R.string.tuesday);
			} else {
				sWeekV = sWeekV + " " + getResources().getString(R.string.tuesday);
			}
		}
		if (shareAlarmClock.getBoolean("alarm_clock_wednesday", false)) {
			if ("".equals(sWeekV)) {
				sWeekV = getResources().getString(R.string.wednesday);
			} else {
				sWeekV = sWeekV + " " + getResources().getString(R.string.wednesday);
			}
		}
		if (shareAlarmClock.getBoolean("alarm_clock_thursday", false)) {
			if ("".equals(sWeekV)) {
				sWeekV = getResources().getString(R.string.thursday);
			} else {
				sWeekV = sWeekV + " " + getResources().getString(R.string.thursday);
			}
		}
		if (shareAlarmClock.getBoolean("alarm_clock_friday", false)) {
			if ("".equals(sWeekV)) {
				sWeekV = getResources().getString(R.string.friday);
			} else {
				sWeekV = sWeekV + " " + getResources().getString(R.string.friday);
			}
		}
		if (shareAlarmClock.getBoolean("alarm_clock_saturday", false)) {
			if ("".equals(sWeekV)) {
				sWeekV = getResources().getString(R.string.saturday);
			} else {
				sWeekV = sWeekV + " " + getResources().getString(R.string.saturday);
			}
		}
		if (shareAlarmClock.getBoolean("alarm_clock_sunday", false)) {
			if ("".equals(sWeekV)) {
				sWeekV = getResources().getString(R.string.sunday);
			} else {
				sWeekV = sWeekV + " " + getResources().getString(R.string.sunday);
			}
		}
		itemAlarmSettingWeek.setText(sWeekV);
	}

	/**
	 * onReceive runs on the main thread, so setValue can touch the views here; this keeps the
	 * screen current while the edit screen sits on top of it.
	 */
	BroadcastReceiver change_alarm_clock_value_broadcastreceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			setValue();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in initViews; without it the receiver would leak once
		// the activity is gone.
		unregisterReceiver(change_alarm_clock_value_broadcastreceiver);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.alarm_setting_head_btn_left) {
			finish();
			// Slides this screen down on exit; onBackPressed uses the same pair, so both ways out
			// look alike.
			overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
		} else if (v.getId() == R.id.item_alarm_setting_layout) {
			startActivity(new Intent(AlarmSettingActivity.this, ItemAlarmSettingActivity.class));
			overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
		} else if (v.getId() == R.id.item_alarm_setting_switchbutton) {
			// Re-reads the stored state so the tap flips what is saved rather than a field that
			// may be stale.
			alarmState = shareAlarmClock.getInt("alarm_clock_state", 0);
			if (alarmState == 1) {
				SharedPreferences.Editor editor = shareAlarmClock.edit();
				itemAlarmSettingSButton.setBackgroundResource(R.drawable.table_off);
				// Switching off only records 0 and changes the drawable; nothing is sent to
				// LineBlueTouchService.
				editor.putInt("alarm_clock_state", 0);
				editor.commit();
			} else {
				hour = shareAlarmClock.getInt("alarm_clock_hour", 0);
				miunte = shareAlarmClock.getInt("alarm_clock_minute", 0);
				// With no stored time, switching on is not recorded: the user is sent to pick a
				// time first and the switch stays off.
				if (!shareAlarmClock.contains("alarm_clock_hour")) {
					startActivity(new Intent(AlarmSettingActivity.this, ItemAlarmSettingActivity.class));
					overridePendingTransition(R.anim.down_to_up, R.anim.no_change);
				} else {
					itemAlarmSettingSButton.setBackgroundResource(R.drawable.table_on);
					SharedPreferences.Editor editor = shareAlarmClock.edit();
					editor.putInt("alarm_clock_state", 1);
					editor.commit();

					// A bound service that reports STATE_DISCONNECTED is restarted through a
					// package-limited intent, and set_alarm is called either way.
					if (LineBlueTouchService.mService != null) {
						if (LineBlueTouchService.mService.getConnectionState() == BluetoothHeadset.STATE_DISCONNECTED) {
							Intent mIntent = new Intent();
							mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
							mIntent.setPackage(getPackageName());
							startService(mIntent);
						}
						LineBlueTouchService.mService.set_alarm(getBaseContext(), hour, miunte, 127);
					} else {
						// Not yet bound: start the binding and the service, then try the alarm
						// once.
						LineBlueTouchService.initServiceConnection(AlarmSettingActivity.this);
						Intent mIntent = new Intent();
						mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
						mIntent.setPackage(getPackageName());
						startService(mIntent);
						// Binding is asynchronous: the alarm goes out only if it has given a service.
						if (LineBlueTouchService.mService != null) {
							LineBlueTouchService.mService.set_alarm(getBaseContext(), hour, miunte, 127);
						}
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the header's left button, with the same slide-down animation.
		finish();
		overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
	}
}
