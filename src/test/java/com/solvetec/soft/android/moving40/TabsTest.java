/*
 * Opens MainTabActivity after saving hourly step and sleep records, then checks the text and
 * charts shown by the sleep, sport and history tabs. Every date comes from TODAY, so cases that
 * depend on where today falls (the 1st, a month's end, the weekday) are worked out inside each
 * test. Head buttons are pressed to move between months or weeks.
 */
package com.solvetec.soft.android.moving40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvetec.soft.android.moving40.activity.main.MainTabActivity;
import com.solvetec.soft.android.moving40.util.DateUtils;
import com.solvetec.soft.android.moving40.util.StaticUtils;

import org.achartengine.GraphicalView;
import org.junit.Test;

import java.util.Calendar;

public class TabsTest extends AppTestBase {

	/**
	 * Read once when the class loads; the tests treat it as yyyy-MM-dd, cutting it at 7 and 8
	 * characters.
	 */
	private static final String TODAY = StaticUtils.getToday();

	@Test
	public void sleepShowsTheNightEndingOnTheChosenDayWithABarChart() throws Exception {
		// 22h yesterday and 3h today lie in the night that ends today; 10h and 14h are daytime,
		// and the 2.0h total shows they are not counted.
		saveRecord(DateUtils.getNextDay(TODAY, -1), 22, "sleep", 100);
		saveRecord(DateUtils.getNextDay(TODAY, -1), 10, "sleep", 100);
		saveRecord(TODAY, 3, "sleep", 50);
		saveRecord(TODAY, 14, "sleep", 100);
		MainTabActivity main = mainTabs();
		View sleep = tab(main, R.id.main_tab_btn_rb_sleep, 1);
		assertEquals("1.0h / 2.0h", text(sleep.findViewById(R.id.sleep_fragment_data)));
		LinearLayout chart = (LinearLayout) sleep.findViewById(R.id.sleep_fragment_chart_parent);
		assertTrue(chart.getChildAt(0) instanceof GraphicalView);

		// Goes back to a month that holds no record, so both figures fall to zero.
		sleep.findViewById(R.id.public_head_btn_left).performClick();
		idle();
		assertEquals("0.0h / 0.0h", text(sleep.findViewById(R.id.sleep_fragment_data)));
		assertEquals(1, chart.getChildCount());
	}

	@Test
	public void the31stChosenInSleepFallsToTheLastDayOfAShorterMonth() throws Exception {
		Calendar c = Calendar.getInstance();
		// Each pass moves c to the last day of the month before: from a day in month M, the 1st
		// minus one day is M-1's last day, and the next pass reaches M-2's. So each of the past
		// twelve months ends with an hour-3 record.
		for (int i = 0; i < 12; i++) {
			c.set(Calendar.DATE, 1);
			c.add(Calendar.DATE, -1);
			saveRecord(String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)), 3, "sleep", 100);
		}
		View sleep = tab(mainTabs(), R.id.main_tab_btn_rb_sleep, 1);
		ListView days = (ListView) sleep.findViewById(android.R.id.list);
		View previousMonth = sleep.findViewById(R.id.public_head_btn_left);
		// The list holds one row per day, so a count of 31 means a 31-day month.
		while (days.getCount() < 31) {
			previousMonth.performClick();
		}
		days.performItemClick(days.getChildAt(0), 30, 30);
		// Position 30 was the 31st; now go back to the first shorter month, whose last day holds a
		// record, so 1.0h shows the choice fell to that day.
		while (days.getCount() == 31) {
			previousMonth.performClick();
		}
		idle();
		assertEquals("1.0h / 1.0h", text(sleep.findViewById(R.id.sleep_fragment_data)));
	}

	@Test
	public void sportShowsTheChosenDaysFigures() throws Exception {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DATE);
		// Another day in the same month: yesterday, or the 2nd when today is the 1st.
		int other = day == 1 ? 2 : day - 1;
		saveRecord(TODAY, 8, "step", 1000);
		saveRecord(TODAY, 9, "step", 500);
		saveRecord(TODAY, 2, "sleep", 100);
		// Keeps TODAY's year-month prefix and swaps in the other day, so its 40 steps stay out of
		// today's totals.
		saveRecord(TODAY.substring(0, 8) + DateUtils.format(other + ""), 8, "step", 40);
		MainTabActivity main = mainTabs();
		View sport = tab(main, R.id.main_tab_btn_rb_sport, 2);
		// 1000 + 500 steps; km and calories scale like 1000 steps giving 0.497 and 50 in the
		// history test.
		assertEquals("1500", text(sport.findViewById(R.id.sport_fragment_one_date_step)));
		assertEquals("0.746", text(sport.findViewById(R.id.sport_fragment_one_date_km)));
		assertEquals("75", text(sport.findViewById(R.id.sport_fragment_one_date_calories)));
		assertEquals("1", text(sport.findViewById(R.id.sport_fragment_one_date_sleep)));
		assertEquals("10000", text(sport.findViewById(R.id.sport_fragment_date_total_sum)));

		// Rows start at day 1, so day n is row n - 1.
		clickRow((ListView) sport.findViewById(android.R.id.list), other - 1);
		assertEquals("40", text(sport.findViewById(R.id.sport_fragment_one_date_step)));

		String title = text(sport.findViewById(R.id.public_head_tv));
		sport.findViewById(R.id.public_head_btn_right).performClick();
		assertEquals("no month after this one", title, text(sport.findViewById(R.id.public_head_tv)));
		sport.findViewById(R.id.public_head_btn_left).performClick();
		// Every record lies in the current month, so the month before shows 0.
		assertEquals("0", text(sport.findViewById(R.id.sport_fragment_one_date_step)));
		sport.findViewById(R.id.public_head_btn_right).performClick();
		assertEquals(title, text(sport.findViewById(R.id.public_head_tv)));
	}

	@Test
	public void historyTotalsAWeekOrAMonth() throws Exception {
		String weekAgo = DateUtils.getNextDay(TODAY, -7);
		saveRecord(TODAY, 8, "step", 1000);
		saveRecord(TODAY, 2, "sleep", 100);
		saveRecord(TODAY, 3, "sleep", 100);
		saveRecord(weekAgo, 8, "step", 700);
		MainTabActivity main = mainTabs();
		View history = tab(main, R.id.main_tab_btn_rb_history, 3);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so this gives days since Monday:
		// Monday 2 gives 0, Sunday 1 gives 6.
		int sinceMonday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		String first = DateUtils.getNextDay(TODAY, -sinceMonday);
		assertEquals(first + " ~ " + DateUtils.getNextDay(first, 6), text(history.findViewById(R.id.history_select_date)));
		assertEquals("1000", text(history.findViewById(R.id.history_step_value)));
		assertEquals("0.497", text(history.findViewById(R.id.history_km_value)));
		assertEquals("50", text(history.findViewById(R.id.history_caloris_value)));
		assertEquals("2", text(history.findViewById(R.id.history_sleep_value)));

		history.findViewById(R.id.history_date_btns_btn_sleep).performClick();
		assertTrue(history.findViewById(R.id.history_date_btns_btn_sleep).isSelected());
		LinearLayout chart = (LinearLayout) history.findViewById(R.id.history_fragment_chart_parent);
		assertEquals(1, chart.getChildCount());

		history.findViewById(R.id.history_date_btn_pre).performClick();
		assertEquals("700", text(history.findViewById(R.id.history_step_value)));
		// The first click returns to this week; the second is expected to stay there, since a
		// later week would show no steps.
		history.findViewById(R.id.history_date_btn_next).performClick();
		history.findViewById(R.id.history_date_btn_next).performClick();
		assertEquals("1000", text(history.findViewById(R.id.history_step_value)));

		history.findViewById(R.id.history_head_btn_month).performClick();
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "." + DateUtils.getMonthStr(app, now.get(Calendar.MONTH) + 1),
				text(history.findViewById(R.id.history_select_date)));
		boolean sameMonth = weekAgo.substring(0, 7).equals(TODAY.substring(0, 7));
		// Month mode adds the 700 only when a week ago is still in this month.
		assertEquals(sameMonth ? "1700" : "1000", text(history.findViewById(R.id.history_step_value)));
	}
}
