/*
 * Totals the stored daily records over either the Monday-based week or the calendar month that
 * starts at start, and draws one bar per day for the chosen figure. Each button click changes
 * isWeek, start or figure and then calls showRange. showRange queries OneDayDate, fills the four
 * totals, marks the selected buttons and rebuilds the chart. It also runs on every resume and
 * after a language broadcast.
 */
package com.solvetec.soft.android.moving40.activity.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.able.activeandroid.query.Select;
import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.bean.OneDayDate;
import com.solvetec.soft.android.moving40.util.BroadcastReceiverUtils;
import com.solvetec.soft.android.moving40.util.DateUtils;
import com.solvetec.soft.android.moving40.util.StaticUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 历史：一周（周一到周日）或一个月的步数、里程、卡路里和睡眠记录条数的合计，以及每天一根柱的图表。
 */
public class HistoryFragment extends Fragment implements View.OnClickListener {

	/**
	 * These three arrays share the figure index. The same index picks the row of values in
	 * showRange and the matching entry of titleTvs and valueTvs.
	 */
	private static final int[] FIGURE_BTNS = { R.id.history_date_btns_btn_step, R.id.history_date_btns_btn_distance,
			R.id.history_date_btns_btn_caloris, R.id.history_date_btns_btn_sleep };
	private static final int[] TITLES = { R.string.steps_unit, R.string.distance_unit, R.string.calorie, R.string.time_unit };
	private static final int[] FIGURE_TEXTS = { R.string.steps_unit, R.string.distance, R.string.calorie, R.string.sleep_time };

	View view;
	TextView selectDate;
	TextView[] titleTvs, valueTvs;
	LinearLayout chartParent;
	boolean isWeek = true;
	Calendar start; // 所展示范围的第一天
	int figure = 0; // 图表展示的数据：0步数 1里程 2卡路里 3睡眠

	BroadcastReceiver change_language_broadcastreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			changeThisFragmentLanguage();
			showRange();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_fragment_history, container, false);
		int[] ids = { R.id.history_head_btn_week, R.id.history_head_btn_month, R.id.history_date_btn_pre,
				R.id.history_date_btn_next, R.id.history_date_btns_btn_step, R.id.history_date_btns_btn_distance,
				R.id.history_date_btns_btn_caloris, R.id.history_date_btns_btn_sleep };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		selectDate = (TextView) view.findViewById(R.id.history_select_date);
		titleTvs = new TextView[] { (TextView) view.findViewById(R.id.history_step_title), (TextView) view.findViewById(R.id.history_km_title),
				(TextView) view.findViewById(R.id.history_caloris_title), (TextView) view.findViewById(R.id.history_sleep_title) };
		valueTvs = new TextView[] { (TextView) view.findViewById(R.id.history_step_value), (TextView) view.findViewById(R.id.history_km_value),
				(TextView) view.findViewById(R.id.history_caloris_value), (TextView) view.findViewById(R.id.history_sleep_value) };
		chartParent = (LinearLayout) view.findViewById(R.id.history_fragment_chart_parent);
		changeThisFragmentLanguage();
		setRangeOfToday();
		getActivity().registerReceiver(change_language_broadcastreceiver, new IntentFilter(BroadcastReceiverUtils.CHANGE_LANGUAGE_BROADCASTRECEIVER));
		return view;
	}

	/** 每次回到页面时重新读取 */
	@Override
	public void onResume() {
		super.onResume();
		showRange();
	}

	/** 包含今天的一周（从周一开始）或一个月 */
	private void setRangeOfToday() {
		start = Calendar.getInstance();
		if (isWeek) {
			// Steps back to Monday. DAY_OF_WEEK counts from Sunday = 1, so Sunday gives (1 + 5) %
			// 7 = 6 days back, Monday gives 0 and Wednesday (4) gives 2.
			start.add(Calendar.DATE, -((start.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		} else {
			start.set(Calendar.DATE, 1);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.history_head_btn_week || id == R.id.history_head_btn_month) {
			isWeek = id == R.id.history_head_btn_week;
			setRangeOfToday();
		} else if (id == R.id.history_date_btn_pre) {
			start.add(isWeek ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, -1);
		} else if (id == R.id.history_date_btn_next) {
			// The candidate start is compared with now. From this week's Monday, the next Monday
			// lies in the future and is refused; from last week's Monday, the candidate is this
			// week's Monday, which is accepted. Going back has no limit.
			Calendar next = (Calendar) start.clone();
			next.add(isWeek ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, 1);
			// 只能前进到包含今天的范围
			if (!next.after(Calendar.getInstance())) {
				start = next;
			}
		} else {
			// Any other click is one of the four figure buttons, and its position in FIGURE_BTNS
			// becomes figure.
			for (int i = 0; i < FIGURE_BTNS.length; i++) {
				if (id == FIGURE_BTNS[i]) {
					figure = i;
				}
			}
		}
		showRange();
	}

	/** 读取所展示范围内每天的数据，显示合计并重画图表 */
	private void showRange() {
		// The month view uses the length of start's month, for example 29 for February in a leap
		// year.
		int days = isWeek ? 7 : start.getActualMaximum(Calendar.DAY_OF_MONTH);
		String first = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(start.getTime());
		List<String> dates = new ArrayList<String>();
		for (int i = 0; i < days; i++) {
			// The dates use the same yyyy-MM-dd form that StrDate holds. String order therefore
			// matches date order in the range query below, and indexOf finds each record's day.
			dates.add(DateUtils.getNextDay(first, i));
		}
		// Rows 0 and 3 are filled from the records; rows 1 and 2 are then derived from row 0.
		double[][] values = new double[4][days];
		List<OneDayDate> list = new Select().from(OneDayDate.class)
				.where("StrDate >= ? AND StrDate <= ?", first, dates.get(days - 1)).execute();
		for (OneDayDate oneDayDate : list) {
			int i = dates.indexOf(oneDayDate.strDate);
			values[0][i] += oneDayDate.walkStepValue;
			// Sleep adds one per sleep record, so it is a count of records.
			values[3][i] += "sleep".equals(oneDayDate.valueType) ? 1 : 0;
		}
		StaticUtils.getPace(getActivity());
		double[] totals = new double[4];
		for (int i = 0; i < days; i++) {
			// Distance and calories are derived from steps. 10000 steps give 10000 / 20 = 500
			// calories, and at a pace of 2.64 give 10000 × 2.64 / 5280 = 5 for distance.
			values[1][i] = values[0][i] * StaticUtils.pace / 5280.0;
			values[2][i] = values[0][i] / 20.0;
			for (int f = 0; f < 4; f++) {
				totals[f] += values[f][i];
			}
		}
		for (int f = 0; f < 4; f++) {
			// The pattern 0.### keeps up to three decimals and drops trailing zeros, so 5.0 shows
			// as 5 and 1.23456 as 1.235.
			valueTvs[f].setText(new DecimalFormat("0.###").format(totals[f]));
			view.findViewById(FIGURE_BTNS[f]).setSelected(f == figure);
		}
		view.findViewById(R.id.history_head_btn_week).setSelected(isWeek);
		view.findViewById(R.id.history_head_btn_month).setSelected(!isWeek);
		// A week shows its first and last dates. A month shows the year and the month name, with
		// MONTH shifted from 0-based to 1 to 12.
		selectDate.setText(isWeek ? first + " ~ " + dates.get(days - 1)
				: start.get(Calendar.YEAR) + "." + DateUtils.getMonthStr(getActivity(), start.get(Calendar.MONTH) + 1));
		chartParent.removeAllViews();
		chartParent.addView(getBarGraphView(getActivity(), dates, values[figure]));
	}

	/** 按当前语言设置页面上的文字：四个合计的标题和六个按钮 */
	private void changeThisFragmentLanguage() {
		((TextView) view.findViewById(R.id.history_head_btn_week)).setText(getResources().getString(R.string.week));
		((TextView) view.findViewById(R.id.history_head_btn_month)).setText(getResources().getString(R.string.month));
		for (int f = 0; f < 4; f++) {
			titleTvs[f].setText(getResources().getString(TITLES[f]));
			((TextView) view.findViewById(FIGURE_BTNS[f])).setText(getResources().getString(FIGURE_TEXTS[f]));
		}
	}

	/** 每天一根柱，以日期的日标注 */
	private GraphicalView getBarGraphView(Context context, List<String> dates, double[] values) {
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		XYSeries series = new XYSeries("");
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		// Starting the maximum at 1 gives the axis a height of 1.1 even when every value is 0.
		double maxValue = 1.0;
		for (int i = 0; i < values.length; i++) {
			series.add(i + 1, values[i]);
			maxValue = Math.max(maxValue, values[i]);
			// Each bar is labelled with the day of the month, taken from character 8 onward of
			// yyyy-MM-dd. Parsing it drops the leading zero, so 05 gives 5.
			mRenderer.addXTextLabel(i + 1, Integer.parseInt(dates.get(i).substring(8)) + "");
		}
		mDataset.addSeries(series);
		mRenderer.setYAxisMin(0);
		// The y axis ends a tenth above the tallest bar: a peak of 8000 gives 8800.
		mRenderer.setYAxisMax(11.0 * maxValue / 10);
		mRenderer.setXAxisMin(0);
		// Bars sit at x = 1 to n while the axis runs from 0 to n + 1, leaving one unit of space at
		// each end.
		mRenderer.setXAxisMax(values.length + 1);
		mRenderer.setBarSpacing(0.5);
		mRenderer.setXLabels(0);
		mRenderer.setMarginsColor(Color.WHITE);
		XYSeriesRenderer xYSeriesRenderer = new XYSeriesRenderer();
		xYSeriesRenderer.setColor(Color.parseColor("#6BAFFA"));
		mRenderer.addSeriesRenderer(xYSeriesRenderer);
		return ChartFactory.getBarChartView(context, mDataset, mRenderer, BarChart.Type.DEFAULT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreateView.
		getActivity().unregisterReceiver(change_language_broadcastreceiver);
	}
}
