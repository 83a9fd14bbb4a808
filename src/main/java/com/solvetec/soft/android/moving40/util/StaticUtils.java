package com.solvetec.soft.android.moving40.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Values shared across the app's screens and services.
 */
public class StaticUtils {

	/** The screen size in pixels, for sizing dialogs. */
	public static int sysWidth, sysHeight;
	/** The daily step goal. */
	public static int goalStep = 10000;
	/** The step distance in feet. */
	public static double pace;
	/** Days of records the band holds, records received in this sync, and those of today and yesterday. */
	public static int blueDateSum, blueDateSumItem, blueDateSumNow;
	/** The name of the connected band. */
	public static String blueName;

	public static void getScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		sysWidth = dm.widthPixels;
		sysHeight = dm.heightPixels;
	}

	/** Makes the app's resources answer in the given language. */
	@SuppressWarnings("deprecation")
	public static void switchLanguage(Context context, Locale locale) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/** Today as "yyyy-MM-dd". */
	public static String getToday() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/** The goal that GoalActivity saved, 10000 steps if none. */
	public static int getGoalStep(Context context) {
		goalStep = context.getSharedPreferences("goal_setting_sharedpreferences", Context.MODE_PRIVATE)
				.getInt("goal_step_value", 10000);
		return goalStep;
	}

	/** The step distance that BasicActivity saved in cm (80 if none), in feet. */
	public static void getPace(Context context) {
		pace = context.getSharedPreferences("person_setting_sharedpreferences", Context.MODE_PRIVATE)
				.getInt("person_pace_value", 80) / 30.48;
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
}
