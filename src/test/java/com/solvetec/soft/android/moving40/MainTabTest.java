/*
 * Checks the main tab screen as the user meets it. It covers the launch path from the splash, the
 * figures that Home reads from the OneDayDate table, switching tabs, the double back press that
 * exits, and the language setting that rewrites the texts of screens already built.
 */
package com.solvetec.soft.android.moving40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.solvetec.soft.android.moving40.activity.main.MainTabActivity;
import com.solvetec.soft.android.moving40.ui.CustomArc;
import com.solvetec.soft.android.moving40.util.DateUtils;
import com.solvetec.soft.android.moving40.util.StaticUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainTabTest extends AppTestBase {

	@Test
	public void welcomeOpensTheMainTabsAfterTheSplash() throws Exception {
		MainTabActivity main = launch();
		assertEquals("Home", text(main, R.id.main_tab_btn_rb_home));
		// A fresh start has no records, so Home opens at zero steps.
		assertEquals("0", text(main, R.id.home_fragment_step_value));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void homeOpensOnAPhoneThatWritesDecimalsWithAComma() throws Exception {
		// 5000 steps against the goal left at its default 10000 gives the arc's progress of 50.0.
		// Reaching that value under German qualifiers shows that Home got through its number
		// handling with comma decimals.
		saveRecord(StaticUtils.getToday(), 8, "step", 5000);
		CustomArc arc = launch().findViewById(R.id.home_fragment_customArc);
		waitUntil(() -> ReflectionHelpers.<Double>getField(arc, "progress") == 50.0);
	}

	@Test
	public void checkingATabShowsItsFragmentAndHighlightsIt() {
		MainTabActivity main = mainTabs();
		tab(main, R.id.main_tab_btn_rb_sleep, 1);
		assertTrue(main.fragments.get(1).isVisible());
		assertTrue(main.fragments.get(0).isHidden());
		// The checked tab's text takes one colour and the unchecked Home tab's text another; the
		// other fragment stays added and is only hidden.
		assertEquals(0xff6BAFFA, ((RadioButton) main.findViewById(R.id.main_tab_btn_rb_sleep)).getCurrentTextColor());
		assertEquals(0xff6c6c6c, ((RadioButton) main.findViewById(R.id.main_tab_btn_rb_home)).getCurrentTextColor());
		tab(main, R.id.main_tab_btn_rb_home, 0);
		assertTrue(main.fragments.get(0).isVisible());
		assertTrue(main.fragments.get(1).isHidden());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainTabActivity main = mainTabs();
		main.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		// Waiting past two seconds lets the first press expire, so the next press counts as a new
		// first press and only warns again.
		Thread.sleep(2100);
		main.onBackPressed();
		assertFalse("a later press only warns again", main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeShowsTodaysFiguresFromTheDatabase() {
		String today = StaticUtils.getToday();
		// Only today's two step records count, and the 5000 shown is their sum.
		saveRecord(today, 8, "step", 3000);
		saveRecord(today, 9, "step", 2000);
		saveRecord(today, 3, "sleep", 250);
		saveRecord(DateUtils.getNextDay(today, -1), 23, "sleep", 100);
		saveRecord(DateUtils.getNextDay(today, -1), 11, "sleep", 100);
		MainTabActivity main = mainTabs();
		assertEquals("5000", text(main, R.id.home_fragment_step_value));
		assertEquals("250", text(main, R.id.home_fragment_calories_value));
		// 80 cm steps: 5000 × 2.6247 ft / 5280
		assertEquals("2.485", text(main, R.id.home_fragment_km_value));
		assertEquals("2.0", text(main, R.id.home_fragment_time_value));
	}

	@Test
	public void choosingChineseAndThenEnglishSwitchesTheTexts() {
		MainTabActivity main = mainTabs();
		// The History tab is opened first so that its fragment exists and can be checked for the
		// new language after the switch.
		View history = tab(main, R.id.main_tab_btn_rb_history, 3);
		ListView rows = (ListView) tab(main, R.id.main_tab_btn_rb_alarm, 4).findViewById(android.R.id.list);
		// Row 7 of the settings list opens the language dialog, in which row 0 picks Chinese and
		// row 1 picks English.
		clickRow(rows, 7);
		clickDialogRow(0);
		assertEquals("设置", text(main, R.id.alarm_fragment_title_tv));
		assertEquals("首页", text(main, R.id.main_tab_btn_rb_home));
		assertEquals("步数", text(main, R.id.home_fragment_step_title));
		assertEquals("月", text(history.findViewById(R.id.history_head_btn_month)));
		assertEquals("睡眠时间", text(history.findViewById(R.id.history_date_btns_btn_sleep)));
		// The choice of Chinese is saved as 1 under sys_select_language.
		assertEquals(1, app.getSharedPreferences("sys_select_language_sharedpreferences", 0).getInt("sys_select_language", -1));
		clickRow(rows, 7);
		clickDialogRow(1);
		assertEquals("Settings", text(main, R.id.alarm_fragment_title_tv));
		assertEquals("Home", text(main, R.id.main_tab_btn_rb_home));
		assertEquals("Month", text(history.findViewById(R.id.history_head_btn_month)));
		assertEquals("Sleep time", text(history.findViewById(R.id.history_date_btns_btn_sleep)));
	}
}
