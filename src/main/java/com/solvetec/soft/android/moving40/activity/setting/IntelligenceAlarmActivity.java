/*
 * Toggles the call and SMS reminders. Each is kept as an int in "come_phone_sharedpreferences",
 * where 0 means on and 1 means off. initViews opens the preferences, reads both states and gives a
 * switch the table_on background when its state is 0. Each tap re-reads the stored state, writes
 * the opposite value, shows the matching toast and swaps the background. So the preferences file,
 * not the int fields, decides what a tap does.
 */
package com.solvetec.soft.android.moving40.activity.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.util.ManageApplication;
import com.solvetec.soft.android.moving40.util.StaticUtils;

public class IntelligenceAlarmActivity extends Activity implements View.OnClickListener {

	TextView btnComePhone;
	TextView btnComeSms;
	/**
	 * Copies of the stored states; each click overwrites its copy from preferences before using
	 * it.
	 */
	int isComePhoneOpen = 0, isComeSmsOpen = 0;
	SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StaticUtils.getScreen(this);
		ManageApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_setting_intelligence_alarm);

		initViews();
	}

	private void initViews() {
		findViewById(R.id.setting_intellgence_alarm_head_btn_left).setOnClickListener(this);

		btnComePhone = (TextView) findViewById(R.id.setting_intellgence_alarm_come_phone_switchbutton);
		btnComeSms = (TextView) findViewById(R.id.setting_intellgence_alarm_come_sms_switchbutton);

		btnComePhone.setOnClickListener(this);
		btnComeSms.setOnClickListener(this);

		preferences = getSharedPreferences("come_phone_sharedpreferences", MODE_PRIVATE);

		isComePhoneOpen = preferences.getInt("come_phone_state", 0);

		if (isComePhoneOpen == 0) {
			// Only the on state sets a background here; a stored 1 leaves whatever background the
			// layout gives.
			btnComePhone.setBackgroundResource(R.drawable.table_on);
		}

		isComeSmsOpen = preferences.getInt("come_sms_state", 0);

		if (isComeSmsOpen == 0) {
			btnComeSms.setBackgroundResource(R.drawable.table_on);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_intellgence_alarm_head_btn_left) {
			finish();
			overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
		} else if (v.getId() == R.id.setting_intellgence_alarm_come_phone_switchbutton) {
			// Reading afresh means the toggle follows the stored value even if it changed since
			// initViews.
			isComePhoneOpen = preferences.getInt("come_phone_state", 0);

			SharedPreferences.Editor editor = preferences.edit();
			// Example: a stored 1 (off) becomes 0, the "open" toast shows and the switch turns to
			// table_on. A stored 0 or any other value becomes 1 and shows off.
			if (isComePhoneOpen == 1) {
				editor.putInt("come_phone_state", 0);
				Toast.makeText(IntelligenceAlarmActivity.this, getResources().getString(R.string.call_reminder_open), Toast.LENGTH_SHORT).show();
				btnComePhone.setBackgroundResource(R.drawable.table_on);
			} else {
				editor.putInt("come_phone_state", 1);
				Toast.makeText(IntelligenceAlarmActivity.this, getResources().getString(R.string.call_reminder_off), Toast.LENGTH_SHORT).show();
				btnComePhone.setBackgroundResource(R.drawable.table_off);
			}
			editor.commit();

		} else if (v.getId() == R.id.setting_intellgence_alarm_come_sms_switchbutton) {
			isComeSmsOpen = preferences.getInt("come_sms_state", 0);

			SharedPreferences.Editor editor = preferences.edit();
			// Same rule as the call switch: only a stored 1 turns the reminder back on, and
			// anything else turns it off.
			if (isComeSmsOpen == 1) {
				Toast.makeText(IntelligenceAlarmActivity.this, getResources().getString(R.string.sms_alerts_open), Toast.LENGTH_SHORT).show();
				editor.putInt("come_sms_state", 0);
				btnComeSms.setBackgroundResource(R.drawable.table_on);
			} else {
				Toast.makeText(IntelligenceAlarmActivity.this, getResources().getString(R.string.sms_alerts_off), Toast.LENGTH_SHORT).show();
				editor.putInt("come_sms_state", 1);
				btnComeSms.setBackgroundResource(R.drawable.table_off);
			}
			editor.commit();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
	}
}
