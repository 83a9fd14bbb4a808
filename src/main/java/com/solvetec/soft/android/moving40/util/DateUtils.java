package com.solvetec.soft.android.moving40.util;

import android.content.Context;

import com.solvetec.soft.android.moving40.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the app stores them: "yyyy-MM-dd" strings.
 */
public class DateUtils {

	private static final int[] MONTHS = { R.string.january, R.string.february, R.string.march,
			R.string.april, R.string.may, R.string.june, R.string.july, R.string.august,
			R.string.september, R.string.october, R.string.november, R.string.december };

	/** Indexed by Calendar.DAY_OF_WEEK, which starts at Sunday = 1. */
	private static final int[] WEEKDAYS = { 0, R.string.sunday, R.string.monday, R.string.tuesday,
			R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday };

	/** Pads a one-digit number to two digits: "5" gives "05". */
	public static String format(String value) {
		return value.length() == 1 ? "0" + value : value;
	}

	/** The date n days after the given "yyyy-MM-dd" date; n may be negative. */
	public static String getNextDay(String date, int n) {
		Calendar c = parse(date);
		c.add(Calendar.DATE, n);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** The name of a month, 1 to 12. */
	public static String getMonthStr(Context context, int month) {
		return context.getResources().getString(MONTHS[month - 1]);
	}

	/** The number of days in a month (1 to 12) of a year. */
	public static int getEndDateOfMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The weekday name of a "yyyy-MM-dd" date. */
	public static String getWeekStr(Context context, String date) {
		return context.getResources().getString(WEEKDAYS[parse(date).get(Calendar.DAY_OF_WEEK)]);
	}

	private static Calendar parse(String date) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
		return c;
	}
}
