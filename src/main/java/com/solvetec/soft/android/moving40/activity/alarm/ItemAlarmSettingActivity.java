/*
 * Edits the alarm time and repeat days kept in "alarm_clock_sharedpreferences", the same store
 * that AlarmSettingActivity reads. initViews shows the stored time and builds one Week item per
 * entry of R.array.week_list; positions 0 to 6 are tied to the Monday through Sunday keys and
 * shown through WeekAdapter in a GridView. Picking a time saves it, sends it to
 * LineBlueTouchService and broadcasts CHANGE_ALARM_CLOCK_VALUE_BROADCASTRECEIVER. Tapping a day
 * saves it and broadcasts in the same way, so the list screen refreshes.
 */
package com.solvetec.soft.android.moving40.activity.alarm;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.activity.alarm.adapter.WeekAdapter;
import com.solvetec.soft.android.moving40.bean.Week;
import com.solvetec.soft.android.moving40.service.LineBlueTouchService;
import com.solvetec.soft.android.moving40.util.BroadcastReceiverUtils;
import com.solvetec.soft.android.moving40.util.DateUtils;
import com.solvetec.soft.android.moving40.util.ManageApplication;
import com.solvetec.soft.android.moving40.util.StaticUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class ItemAlarmSettingActivity extends Activity implements View.OnClickListener {

	TextView btnTime;
	SharedPreferences shareAlarmClock;
	GridView weekGridView;
	WeekAdapter weekAdapter;
	/**
	 * Backing list of the adapter; the day click handler changes its items in place and then calls
	 * notifyDataSetChanged.
	 */
	ArrayList<Week> weekList = new ArrayList<Week>();
	int hour;
	int miunte;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StaticUtils.getScreen(this);
		ManageApplication.getInstance().addActivity(ItemAlarmSettingActivity.this);
		setContentView(R.layout.layout_item_alarm_setting);
		initViews();
	}

	private void initViews() {
		shareAlarmClock = getSharedPreferences("alarm_clock_sharedpreferences", MODE_PRIVATE);
		findViewById(R.id.item_alarm_setting_head_btn_left).setOnClickListener(this);
		btnTime = (TextView) findViewById(R.id.item_alarm_setting_btn_time);
		btnTime.setOnClickListener(this);

		hour = shareAlarmClock.getInt("alarm_clock_hour", 0);
		miunte = shareAlarmClock.getInt("alarm_clock_minute", 0);

		// No alarm time stored yet (0:00 is a real time, midnight)
		if (!shareAlarmClock.contains("alarm_clock_hour")) {
			// Unlike AlarmSettingActivity.setValue, nothing is written here; the 08:00 is only
			// text on the button.
			btnTime.setText("08:00");
		} else {
			btnTime.setText(DateUtils.format(hour + "") + ":" + DateUtils.format(miunte + ""));
		}

		weekGridView = (GridView) findViewById(R.id.item_alarm_setting_gridview);
		weekGridView.setOnItemClickListener(new WeekItemClickListener());
		String[] weeks = getResources().getStringArray(R.array.week_list);
		// Index i picks the day key by position, so week_list must list Monday first and Sunday
		// last; any entries past index 6 are added without reading a key.
		for (int i = 0; i < weeks.length; i++) {
			Week week = new Week();
			week.week = weeks[i];
			if (i == 0) {
				week.isOpen = shareAlarmClock.getBoolean("alarm_clock_monday", false);
			} else if (i == 1) {
				week.isOpen = shareAlarmClock.getBoolean("alarm_clock_tuesday", false);
			} else if (i == 2) {
				week.isOpen = shareAlarmClock.getBoolean("alarm_clock_wednesday", false);
			} else if (i == 3) {
				week.isOpen = shareAlarmClock.getBoolean("alarm_clock_thursday", false);
			} else if (i == 4) {
				week.isOpen = shareAlarmClock.getBoolean("alarm_clock_friday", false);
			} else if (i == 5) {
				week.isOpen = shareAlarmClock.getBoolean("alarm_clock_saturday", false);
			} else if (i == 6) {
				week.isOpen = shareAlarmClock.getBoolean("alarm_clock_sunday", false);
			}
			weekList.add(week);
		}
		weekGridView.setAdapter(weekAdapter = new WeekAdapter(getLayoutInflater(), weekList));

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.item_alarm_setting_head_btn_left) {
			finish();
			overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
		} else if (v.getId() == R.id.item_alarm_setting_btn_time) {
			// The picker opens at the stored time, or at the current clock time when none is
			// stored. For example, at 14:37 with nothing saved it starts at 14:37, not at the
			// 08:00 shown on the button.
			final Calendar c = Calendar.getInstance();
			hour = shareAlarmClock.getInt("alarm_clock_hour", 0);
			miunte = shareAlarmClock.getInt("alarm_clock_minute", 0);
			int h;
			int m;
			if (!shareAlarmClock.contains("alarm_clock_hour")) {
				h = c.get(Calendar.HOUR_OF_DAY);
				m = c.get(Calendar.MINUTE);
			} else {
				h = hour;
				m = miunte;
			}
			// The final true argument puts the dialog in 24-hour mode, which matches the HH:mm
			// text shown on the button.
			final TimePickerDialog timePickerDialog = new TimePickerDialog(ItemAlarmSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour_set, int minute_set) {
					// No check of "alarm_clock_state" is made here, so the time is saved and sent
					// through set_alarm whether the switch is on or off.
					String cStr = DateUtils.format(hour_set + "") + ":" + DateUtils.format(minute_set + "");
					btnTime.setText(cStr);
					SharedPreferences.Editor editor = shareAlarmClock.edit();
					editor.putInt("alarm_clock_hour", hour_set);
					editor.putInt("alarm_clock_minute", minute_set);
					editor.commit();
					if (LineBlueTouchService.mService != null) {
						if (LineBlueTouchService.mService.getConnectionState() == BluetoothHeadset.STATE_DISCONNECTED) {
							Intent mIntent = new Intent();
							mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
							mIntent.setPackage(getPackageName());
							startService(mIntent);
						}
						LineBlueTouchService.mService.set_alarm(getBaseContext(), hour_set, minute_set, 127);
					} else {
						LineBlueTouchService.initServiceConnection(ItemAlarmSettingActivity.this);
						Intent mIntent = new Intent();
						mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
						mIntent.setPackage(getPackageName());
						startService(mIntent);
						// Binding is asynchronous: the alarm goes out only if it has given a service.
						if (LineBlueTouchService.mService != null) {
							LineBlueTouchService.mService.set_alarm(getBaseContext(), hour_set, minute_set, 127);
						}
					}
					// Sent after the commit, so the setValue call in AlarmSettingActivity reads
					// the new values.
					ItemAlarmSettingActivity.this.sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_ALARM_CLOCK_VALUE_BROADCASTRECEIVER));
				}
			}, h, m, true);
			timePickerDialog.show();
		}
	}

	/**
	 * Flips the tapped day, redraws the grid, stores the new value under that position's key and
	 * broadcasts the change. A position above 6 flips in the list but stores nothing, though
	 * commit and the broadcast still run.
	 */
	private class WeekItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SharedPreferences.Editor editor = shareAlarmClock.edit();
			weekList.get(position).isOpen = !weekList.get(position).isOpen;
			weekAdapter.notifyDataSetChanged();
			if (position == 0) {
				editor.putBoolean("alarm_clock_monday", weekList.get(position).isOpen);
			} else if (position == 1) {
				editor.putBoolean("alarm_clock_tuesday", weekList.get(position).isOpen);
			} else if (position == 2) {
				editor.putBoolean("alarm_clock_wednesday", weekList.get(position).isOpen);
			} else if (position == 3) {
				editor.putBoolean("alarm_clock_thursday", weekList.get(position).isOpen);
			} else if (position == 4) {
				editor.putBoolean("alarm_clock_friday", weekList.get(position).isOpen);
			} else if (position == 5) {
				editor.putBoolean("alarm_clock_saturday", weekList.get(position).isOpen);
			} else if (position == 6) {
				editor.putBoolean("alarm_clock_sunday", weekList.get(position).isOpen);
			}
			editor.commit();
			ItemAlarmSettingActivity.this.sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_ALARM_CLOCK_VALUE_BROADCASTRECEIVER));
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back mirrors the header's left button, with the same slide-down animation.
		finish();
		overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
	}
}
