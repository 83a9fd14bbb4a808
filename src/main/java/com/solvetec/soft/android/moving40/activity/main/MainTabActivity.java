/*
 * Hosts five tab fragments behind a radio group and keeps the tab buttons' look in step with the
 * selected tab. onCreate builds the layout, then initViews fills the fragment list and hands it
 * with the radio group to FragmentTabAdapter, whose extra listener restyles the buttons on each
 * tab change. A receiver registered in onCreate and removed in onDestroy relabels the buttons when
 * the language-change broadcast arrives. Back presses must come twice within the wait window to
 * finish the activity.
 */
package com.solvetec.soft.android.moving40.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.activity.main.adapter.FragmentTabAdapter;
import com.solvetec.soft.android.moving40.activity.main.fragment.HistoryFragment;
import com.solvetec.soft.android.moving40.activity.main.fragment.HomeFragment;
import com.solvetec.soft.android.moving40.activity.main.fragment.SettingFragment;
import com.solvetec.soft.android.moving40.activity.main.fragment.SleepFragment;
import com.solvetec.soft.android.moving40.activity.main.fragment.SportFragment;
import com.solvetec.soft.android.moving40.bean.OneDayDate;
import com.solvetec.soft.android.moving40.util.BroadcastReceiverUtils;
import com.solvetec.soft.android.moving40.util.ManageApplication;
import com.solvetec.soft.android.moving40.util.StaticUtils;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends FragmentActivity {

	private RadioGroup rgs;
	/**
	 * The order here (home, sleep, sport, history, setting) lines up with the radio group's child
	 * order through the index-based switches below, so reordering one side alone pairs tabs with
	 * the wrong icons.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	RadioButton btnRbHome, btnRbSleep, btnRbSport, btnRbHistory, btnRbAlarm;

	List<OneDayDate> todayAllList;

	/**
	 * Only resets button texts; it relies on initViews having assigned the button fields.
	 */
	BroadcastReceiver change_language_broadcastreceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			changeThisActivityLanguage();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StaticUtils.getScreen(this);
		ManageApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_main_tab_activity);
		initViews();
		// Registered after initViews, so a broadcast arriving now finds the button fields already
		// set.
		registerReceiver(change_language_broadcastreceiver,
				new IntentFilter(BroadcastReceiverUtils.CHANGE_LANGUAGE_BROADCASTRECEIVER));
	}

	private void initViews() {
		btnRbHome = (RadioButton) findViewById(R.id.main_tab_btn_rb_home);
		btnRbSleep = (RadioButton) findViewById(R.id.main_tab_btn_rb_sleep);
		btnRbSport = (RadioButton) findViewById(R.id.main_tab_btn_rb_sport);
		btnRbHistory = (RadioButton) findViewById(R.id.main_tab_btn_rb_history);
		btnRbAlarm = (RadioButton) findViewById(R.id.main_tab_btn_rb_alarm);

		fragments.add(new HomeFragment());
		fragments.add(new SleepFragment());
		fragments.add(new SportFragment());
		fragments.add(new HistoryFragment());
		fragments.add(new SettingFragment());

		rgs = (RadioGroup) findViewById(R.id.main_tab_radiogroup);
		// Child 0 is styled by hand as selected so the home tab looks pressed before any tab
		// change reaches the listener below.
		RadioButton rbHome = (RadioButton) rgs.getChildAt(0);
		rbHome.setTextColor(Color.parseColor("#ff6BAFFA"));
		rbHome.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_btn_home_pressed), null, null);
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.main_tab_content, rgs, false);

		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				// Resetting every button first removes the pressed look from the previous tab
				// without tracking which one it was.
				setAllTabBtnNormal(radioGroup);
				// index is the checked child's position in the group, which the switch maps to the
				// matching pressed icon.
				RadioButton rbChecked = (RadioButton) radioGroup.getChildAt(index);
				rbChecked.setTextColor(Color.parseColor("#ff6BAFFA"));
				switch (index) {
					case 0:
						rbChecked.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_btn_home_pressed), null, null);
						break;
					case 1:
						rbChecked.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_btn_sleep_pressed), null, null);
						break;
					case 2:
						rbChecked.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_btn_sport_pressed), null, null);
						break;
					case 3:
						rbChecked.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_btn_history_pressed), null, null);
						break;
					case 4:
						rbChecked.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_btn_alarm_pressed), null, null);
						break;
					default:
						break;
				}
			}
		});
	}

	private void setAllTabBtnNormal(RadioGroup rgs) {
		// Children past index 4 fall to default and get only the grey text, keeping whatever icon
		// they had.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			RadioButton RBchild = (RadioButton) rgs.getChildAt(i);
			RBchild.setTextColor(Color.parseColor("#ff6c6c6c"));
			switch (i) {
				case 0:
					RBchild.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_btn_home_normal), null, null);
					break;
				case 1:
					RBchild.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_btn_sleep_normal), null, null);
					break;
				case 2:
					RBchild.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_btn_sport_normal), null, null);
					break;
				case 3:
					RBchild.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_btn_history_normal), null, null);
					break;
				case 4:
					RBchild.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_btn_alarm_normal), null, null);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Strings are read from resources again, so the labels follow the locale the resources
	 * currently resolve to.
	 */
	private void changeThisActivityLanguage() {
		btnRbHome.setText(getResources().getString(R.string.main_tab_btn_rb_home));
		btnRbSleep.setText(getResources().getString(R.string.main_tab_btn_rb_sleep));
		btnRbSport.setText(getResources().getString(R.string.main_tab_btn_rb_sport));
		btnRbHistory.setText(getResources().getString(R.string.main_tab_btn_rb_history));
		btnRbAlarm.setText(getResources().getString(R.string.main_tab_btn_rb_alarm));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(change_language_broadcastreceiver);
	}

	/**
	 * waitTime is the window in milliseconds for the second back press; touchTime starting at 0
	 * makes the first press always show the toast.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	public void onBackPressed() {
		// Sent on every back press, before deciding whether to exit.
		sendBroadcast(new Intent(BroadcastReceiverUtils.CHANGE_MAIN_PROGRESSBAR_VLAUE_BROADCASTRECEIVER));
		long currentTime = System.currentTimeMillis();
		// Example: a press at 10000 ms shows the toast and sets touchTime to 10000; a press at
		// 11500 gives 1500 < 2000 and exits, while one at 12500 gives 2500, shows the toast again
		// and restarts the window.
		if ((currentTime - touchTime) >= waitTime) {
			Toast.makeText(this, getResources().getString(R.string.again_back_finish), Toast.LENGTH_SHORT).show();
			touchTime = currentTime;
		} else {
			// Finishes this activity, then calls exit on the same ManageApplication instance that
			// onCreate added it to.
			this.finish();
			ManageApplication.getInstance().exit();
		}
	}
}
