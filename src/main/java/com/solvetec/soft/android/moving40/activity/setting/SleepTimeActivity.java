/*
 * Sets the start and end hour of the sleep period, stored as ints in
 * "sleep_setting_sharedpreferences" with defaults 22 and 7. Each row opens a list dialog, and the
 * picked position becomes the hour. The handler saves that hour, updates the label and passes both
 * hours to LineBlueTouchService.set_day_mode, end hour first and start hour second. When no
 * service instance exists yet, initServiceConnection and startService run first, and the device
 * call is made only if mService is set afterwards.
 */
package com.solvetec.soft.android.moving40.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.service.LineBlueTouchService;
import com.solvetec.soft.android.moving40.ui.DialogBuilder;
import com.solvetec.soft.android.moving40.util.DateUtils;
import com.solvetec.soft.android.moving40.util.ManageApplication;
import com.solvetec.soft.android.moving40.util.StaticUtils;

public class SleepTimeActivity extends Activity implements View.OnClickListener {

	RelativeLayout startTimeLayout, endTimeLayout;
	SharedPreferences shareSleepSetting;
	TextView tvStartTime, tvEndTime;

	/**
	 * Holds the stored end hour, read by the start-time handler just before it calls set_day_mode.
	 */
	int eH = 0;
	/**
	 * Holds the stored start hour, read by the end-time handler for its set_day_mode call.
	 */
	int seH = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StaticUtils.getScreen(this);
		ManageApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_setting_sleep_time);

		initViews();
	}

	private void initViews() {
		findViewById(R.id.setting_sleep_time_head_btn_left).setOnClickListener(this);

		shareSleepSetting = getSharedPreferences("sleep_setting_sharedpreferences", Context.MODE_PRIVATE);

		startTimeLayout = (RelativeLayout) findViewById(R.id.setting_sleep_time_start_time_layout);
		startTimeLayout.setOnClickListener(this);

		endTimeLayout = (RelativeLayout) findViewById(R.id.setting_sleep_time_end_time_layout);
		endTimeLayout.setOnClickListener(this);

		tvStartTime = (TextView) findViewById(R.id.setting_sleep_time_start_time);
		tvEndTime = (TextView) findViewById(R.id.setting_sleep_time_end_time);

		int sH = shareSleepSetting.getInt("sleep_setting_start_hour", 22);
		// This local eH is separate from the field of the same name; the field is set only in the
		// start-time handler.
		int eH = shareSleepSetting.getInt("sleep_setting_end_hour", 7);

		// Each label is DateUtils.format of the hour followed by ":00".
		tvStartTime.setText(DateUtils.format(sH + "") + ":00");
		tvEndTime.setText(DateUtils.format(eH + "") + ":00");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_sleep_time_head_btn_left) {
			finish();
			overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
		} else if (v.getId() == R.id.setting_sleep_time_start_time_layout) {
			setStartTime();
		} else if (v.getId() == R.id.setting_sleep_time_end_time_layout) {
			setEndTime();
		}
	}

	private void setStartTime() {
		// The dialog is full width and four fifths of the screen height. The list comes from
		// R.array.time_list and position i is used as the hour. For example, picking position 23
		// stores 23 and sends set_day_mode(ctx, storedEnd, 23).
		new DialogBuilder(this, StaticUtils.sysWidth, StaticUtils.sysHeight * 4 / 5).setTitle(getResources().getString(R.string.set_time))
				.setItems(getResources().getStringArray(R.array.time_list), new DialogBuilder.OnDialogItemClickListener() {
					@Override
					public void onDialogItemClick(Context context, DialogBuilder dialogBuilder, Dialog dialog, int i) {
						// 保存开始时间
						// The stored end hour is sent unchanged; 0 is midnight.
						eH = shareSleepSetting.getInt("sleep_setting_end_hour", 7);

						tvStartTime.setText(DateUtils.format(i + "") + ":00");

						SharedPreferences.Editor editor = shareSleepSetting.edit();
						// The hour is saved before the service is touched, so it is kept even when
						// no device call is made.
						editor.putInt("sleep_setting_start_hour", i);
						editor.commit();

						// If the service exists but is disconnected, it is started again before the
						// call. Without a service it is bound and started, and set_day_mode goes
						// out only once the binding has given one.
						if (LineBlueTouchService.mService != null) {
							if (LineBlueTouchService.mService.getConnectionState() == BluetoothHeadset.STATE_DISCONNECTED) {
								Intent mIntent = new Intent();
								// The intent names the service by its action and is limited to
								// this app's package by setPackage.
								mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
								mIntent.setPackage(getPackageName());
								startService(mIntent);
							}
							// Argument order is end hour, then start hour; setEndTime keeps the
							// same order.
							LineBlueTouchService.mService.set_day_mode(SleepTimeActivity.this, eH, i);
						} else {
							LineBlueTouchService.initServiceConnection(SleepTimeActivity.this);
							Intent mIntent = new Intent();
							mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
							mIntent.setPackage(getPackageName());
							startService(mIntent);
							if (LineBlueTouchService.mService != null) {
								LineBlueTouchService.mService.set_day_mode(SleepTimeActivity.this, eH, i);
							}
						}
					}
				}).create().show();
	}

	private void setEndTime() {
		new DialogBuilder(this, StaticUtils.sysWidth, StaticUtils.sysHeight * 4 / 5).setTitle(getResources().getString(R.string.set_time))
				.setItems(getResources().getStringArray(R.array.time_list), new DialogBuilder.OnDialogItemClickListener() {
					@Override
					public void onDialogItemClick(Context context, DialogBuilder dialogBuilder, Dialog dialog, int i) {
						// 保存结束时间
						// The stored start hour is sent unchanged; 0 is midnight.
						seH = shareSleepSetting.getInt("sleep_setting_start_hour", 22);

						tvEndTime.setText(DateUtils.format(i + "") + ":00");

						SharedPreferences.Editor editor = shareSleepSetting.edit();
						editor.putInt("sleep_setting_end_hour", i);
						editor.commit();

						// Same connection handling as the start-time handler: a disconnected
						// service is started again, and a missing one is bound and started.
						if (LineBlueTouchService.mService != null) {
							if (LineBlueTouchService.mService.getConnectionState() == BluetoothHeadset.STATE_DISCONNECTED) {
								Intent mIntent = new Intent();
								mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
								mIntent.setPackage(getPackageName());
								startService(mIntent);
							}
							// Here the roles are swapped: the picked position is the end hour and
							// the stored start hour goes second. For example, picking 6 with a
							// stored start of 22 sends set_day_mode(ctx, 6, 22).
							LineBlueTouchService.mService.set_day_mode(SleepTimeActivity.this, i, seH);
						} else {
							LineBlueTouchService.initServiceConnection(SleepTimeActivity.this);
							Intent mIntent = new Intent();
							mIntent.setAction("com.ydp.soft.android.ijoy.blue40.service.LineBlueTouchService");
							mIntent.setPackage(getPackageName());
							startService(mIntent);
							if (LineBlueTouchService.mService != null) {
								LineBlueTouchService.mService.set_day_mode(SleepTimeActivity.this, i, seH);
							}
						}
					}
				}).create().show();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
	}
}
