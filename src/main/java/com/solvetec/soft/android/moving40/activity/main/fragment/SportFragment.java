/*
 * Shows the figures for one chosen day. A list holds the days of the month set by headYear and
 * headMonth, and tapping a day sets clickPosition. showDay then queries OneDayDate for that date's
 * steps and the nearby sleep records, derives distance and calories, and fills in the values and
 * the daily goal. The arrows move the month through moveMonth, which keeps clickPosition inside
 * the new month. The right arrow stops at the current month. showDay also runs on each resume, and
 * a language broadcast relabels the titles and the list.
 */
package com.solvetec.soft.android.moving40.activity.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.able.activeandroid.query.Select;
import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.bean.OneDayDate;
import com.solvetec.soft.android.moving40.util.BroadcastReceiverUtils;
import com.solvetec.soft.android.moving40.util.DateUtils;
import com.solvetec.soft.android.moving40.util.StaticUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 运动：选中日期的步数、里程、卡路里和睡眠记录条数，以及每日目标。
 */
public class SportFragment extends Fragment implements View.OnClickListener {

	LayoutInflater inflater;
	TextView headTitleTv, totalTitle, totalSum, stepTitle, kmTitle, caloriesTitle, sleepTitle,
			stepValue, kmValue, caloriesValue, sleepValue;
	int headYear, headMonth; // 当前展示的年月
	int nowYear, nowMonth; // 系统当前年月
	int clickPosition; // 选中的日期，从0开始
	DateAdapter dateAdapter;

	BroadcastReceiver change_language_broadcastreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			changeThisFragmentLanguage();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.layout_fragment_sport, container, false);
		initView(view);
		getActivity().registerReceiver(change_language_broadcastreceiver, new IntentFilter(BroadcastReceiverUtils.CHANGE_LANGUAGE_BROADCASTRECEIVER));
		return view;
	}

	private void initView(View view) {
		view.findViewById(R.id.public_head_btn_left).setOnClickListener(this);
		view.findViewById(R.id.public_head_btn_right).setOnClickListener(this);
		headTitleTv = (TextView) view.findViewById(R.id.public_head_tv);
		totalTitle = (TextView) view.findViewById(R.id.sport_fragment_date_total_title);
		totalSum = (TextView) view.findViewById(R.id.sport_fragment_date_total_sum);
		stepTitle = (TextView) view.findViewById(R.id.sport_fragment_one_date_step_title);
		kmTitle = (TextView) view.findViewById(R.id.sport_fragment_one_date_km_title);
		caloriesTitle = (TextView) view.findViewById(R.id.sport_fragment_one_date_calories_title);
		sleepTitle = (TextView) view.findViewById(R.id.sport_fragment_one_date_sleep_title);
		stepValue = (TextView) view.findViewById(R.id.sport_fragment_one_date_step);
		kmValue = (TextView) view.findViewById(R.id.sport_fragment_one_date_km);
		caloriesValue = (TextView) view.findViewById(R.id.sport_fragment_one_date_calories);
		sleepValue = (TextView) view.findViewById(R.id.sport_fragment_one_date_sleep);

		Calendar calendar = Calendar.getInstance();
		nowYear = headYear = calendar.get(Calendar.YEAR);
		nowMonth = headMonth = calendar.get(Calendar.MONTH) + 1;
		// clickPosition is zero-based, so on the 15th it is 14, and the list scrolls to that row
		// below.
		clickPosition = calendar.get(Calendar.DATE) - 1;

		ListView dateListView = (ListView) view.findViewById(android.R.id.list);
		dateListView.setAdapter(dateAdapter = new DateAdapter());
		dateListView.setSelection(clickPosition);
		dateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Refreshing the adapter moves the highlight to the tapped row.
				clickPosition = position;
				dateAdapter.notifyDataSetChanged();
				showDay();
			}
		});
		// Called only after dateAdapter is set, because it refreshes the adapter.
		changeThisFragmentLanguage();
	}

	/** 每次回到页面时重新读取选中日期的数据和目标 */
	@Override
	public void onResume() {
		super.onResume();
		showDay();
	}

	private String dateOf(int position) {
		// Builds the yyyy-MM-dd string that StrDate holds. For headMonth 3 and position 4, the
		// month and day parts become 03 and 05, so the equality queries match.
		return headYear + "-" + DateUtils.format(headMonth + "") + "-" + DateUtils.format((position + 1) + "");
	}

	/** 选中日期的步数之和，以及前一天12点以后到当天12点的睡眠记录条数 */
	private void showDay() {
		String clickDate = dateOf(clickPosition);
		List<OneDayDate> stepList = new Select().from(OneDayDate.class).where("StrDate = ?", clickDate).execute();
		int steps = 0;
		for (OneDayDate oneDayDate : stepList) {
			steps += oneDayDate.walkStepValue;
		}
		// The sleep window spans the day boundary. It takes records with Time above 12 on the
		// previous date, plus those with Time of 12 or less on the selected date.
		List<OneDayDate> sleepList = new Select().from(OneDayDate.class)
				.where("ValueType = ? AND ((StrDate = ? AND Time > 12) OR (StrDate = ? AND Time <= 12))",
						"sleep", DateUtils.getNextDay(clickDate, -1), clickDate).execute();
		StaticUtils.getPace(getActivity());
		stepValue.setText("" + steps);
		// 10000 steps give 10000 / 20 = 500 calories; distance is steps × pace / 5280.
		kmValue.setText(new DecimalFormat("0.###").format(steps * StaticUtils.pace / 5280.0));
		caloriesValue.setText(new DecimalFormat("0.###").format(steps / 20.0));
		// Sleep is shown as a count of records.
		sleepValue.setText("" + sleepList.size());
		totalSum.setText(StaticUtils.getGoalStep(getActivity()) + "");
	}

	@Override
	public void onClick(View v) {
		// The left arrow goes back without limit. The only other listener is the right arrow,
		// which moves forward only while the shown month is before the current one. Months are
		// compared as year × 12 + month, so December of year Y (Y × 12 + 12) is below January of
		// the next year (Y × 12 + 13).
		if (v.getId() == R.id.public_head_btn_left) {
			moveMonth(-1);
		} else if (headYear * 12 + headMonth < nowYear * 12 + nowMonth) {
			// 只能前进到当前月份
			moveMonth(1);
		}
	}

	private void moveMonth(int n) {
		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient, so month index -1 or 12 rolls into the neighbouring year: January
		// with n = -1 becomes December of the year before.
		calendar.set(headYear, headMonth - 1 + n, 1);
		headYear = calendar.get(Calendar.YEAR);
		headMonth = calendar.get(Calendar.MONTH) + 1;
		// getCount already reads the new month. A selection of the 31st moved to a 30-day month
		// becomes position 29, the 30th.
		clickPosition = Math.min(clickPosition, dateAdapter.getCount() - 1);
		headTitleTv.setText(headYear + "." + DateUtils.getMonthStr(getActivity(), headMonth));
		dateAdapter.notifyDataSetChanged();
		showDay();
	}

	private class DateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return DateUtils.getEndDateOfMonth(headYear, headMonth);
		}

		@Override
		public Object getItem(int position) {
			return dateOf(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_my_date_list, parent, false);
			}
			// Rows are recycled, so every call sets the highlight for its own position.
			convertView.setBackgroundResource(position == clickPosition ? R.color.yellow_fa : R.drawable.item_my_date_list);
			((TextView) convertView.findViewById(R.id.item_my_date_day)).setText((position + 1) + "");
			((TextView) convertView.findViewById(R.id.item_my_date_week)).setText(DateUtils.getWeekStr(getActivity(), dateOf(position)));
			return convertView;
		}
	}

	/**
	 * Also rewrites the month title, whose name depends on the language, and refreshes the list so
	 * the weekday names follow the language.
	 */
	private void changeThisFragmentLanguage() {
		headTitleTv.setText(headYear + "." + DateUtils.getMonthStr(getActivity(), headMonth));
		totalTitle.setText(getResources().getString(R.string.today_target));
		stepTitle.setText(getResources().getString(R.string.steps_unit));
		kmTitle.setText(getResources().getString(R.string.distance_unit));
		caloriesTitle.setText(getResources().getString(R.string.calorie));
		sleepTitle.setText(getResources().getString(R.string.time_unit));
		dateAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(change_language_broadcastreceiver);
	}
}
