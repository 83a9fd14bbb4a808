/*
 * Shows the daily step goal and lets the user change it on the paired device. initViews fills the
 * edit field from StaticUtils.getGoalStep and the total label from StaticUtils.goalStep. Tapping
 * Set runs setGoalNum, which parses the field and sends the goal through the LineBlueTouchService
 * instance when it is connected. Only then does it store the goal under "goal_step_value" and show
 * it. Back and the header button close the screen with the same exit animation.
 */
package com.solvetec.soft.android.moving40.activity.setting;

import android.app.Activity;
import android.bluetooth.BluetoothHeadset;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.service.LineBlueTouchService;
import com.solvetec.soft.android.moving40.util.ManageApplication;
import com.solvetec.soft.android.moving40.util.StaticUtils;

public class GoalActivity extends Activity implements View.OnClickListener {

	Button btnSetGoal;
	EditText edGoalNum;
	TextView totalSumTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StaticUtils.getScreen(this);
		ManageApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_setting_goal);

		initViews();
	}

	private void initViews() {
		findViewById(R.id.setting_goal_head_btn_left).setOnClickListener(this);

		totalSumTV = (TextView) findViewById(R.id.setting_goal_today_total_sum);

		edGoalNum = (EditText) findViewById(R.id.setting_goal_set_step_num);

		btnSetGoal = (Button) findViewById(R.id.setting_goal_set_step_btn_set);
		btnSetGoal.setOnClickListener(this);

		// getGoalStep is called on this line before goalStep is read on the next; keep that order
		// if these lines move.
		edGoalNum.setText(StaticUtils.getGoalStep(GoalActivity.this) + "");
		totalSumTV.setText(StaticUtils.goalStep + "");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_goal_head_btn_left) {
			finish();
			overridePendingTransition(R.anim.no_change, R.anim.down_to_down);

		} else if (v.getId() == R.id.setting_goal_set_step_btn_set) {
			setGoalNum();
		}
	}

	/**
	 * No service instance, or a disconnected state, counts as not connected: a toast is shown and
	 * nothing is sent or saved.
	 */
	private void setGoalNum() {
		int stepNum;
		// An empty field or a number too large for an int is no goal: say so and keep the old one.
		try {
			stepNum = Integer.parseInt(edGoalNum.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(GoalActivity.this, getResources().getString(R.string.please_enter_a_valid_number), Toast.LENGTH_SHORT).show();
			return;
		}
		if (LineBlueTouchService.mService != null) {
			if (LineBlueTouchService.mService.getConnectionState() == BluetoothHeadset.STATE_DISCONNECTED) {
				Toast.makeText(GoalActivity.this, getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
			} else {
				// The device gets the goal before it is saved here, so if set_target throws, the
				// commit below never runs and the stored goal stays as it was. For example,
				// entering 8000 sends 8000, stores 8000 and shows 8000 as the total.
				LineBlueTouchService.mService.set_target(getBaseContext(), stepNum);

				SharedPreferences share = getSharedPreferences("goal_setting_sharedpreferences", MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				editor.putInt("goal_step_value", stepNum);
				// commit writes synchronously on the UI thread before the label and toast update.
				editor.commit();

				totalSumTV.setText(stepNum + "");

				Toast.makeText(GoalActivity.this, getResources().getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(GoalActivity.this, getResources().getString(R.string.please_connection_device), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
	}
}
