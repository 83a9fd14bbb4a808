/*
 * Checks DateUtils' day arithmetic, its month lengths, its zero padding, and the English weekday
 * and month names that it reads through the app's resources.
 */
package com.solvetec.soft.android.moving40;

import static org.junit.Assert.assertEquals;

import com.solvetec.soft.android.moving40.util.DateUtils;

import org.junit.Test;

public class DateUtilsTest extends AppTestBase {

	@Test
	public void daysMoveAcrossMonthAndYearEnds() {
		// A step of one day past the last day of a year rolls over both the month and the year.
		assertEquals("2027-01-01", DateUtils.getNextDay("2026-12-31", 1));
		assertEquals("2024-02-29", DateUtils.getNextDay("2024-03-01", -1));
		assertEquals("2026-12-17", DateUtils.getNextDay("2026-12-17", 0));
	}

	@Test
	public void monthLengthsFollowLeapYears() {
		assertEquals(29, DateUtils.getEndDateOfMonth(2024, 2));
		// A year divisible by 100 but not by 400 gets 28 days in its second month.
		assertEquals(28, DateUtils.getEndDateOfMonth(1900, 2));
		assertEquals(31, DateUtils.getEndDateOfMonth(2026, 12));
	}

	@Test
	public void namesAndPadding() {
		assertEquals("05", DateUtils.format("5"));
		assertEquals("12", DateUtils.format("12"));
		assertEquals("Thu", DateUtils.getWeekStr(app, "2026-12-17"));
		assertEquals("Sun", DateUtils.getWeekStr(app, "2026-12-20"));
		assertEquals("January", DateUtils.getMonthStr(app, 1));
		assertEquals("December", DateUtils.getMonthStr(app, 12));
	}
}
