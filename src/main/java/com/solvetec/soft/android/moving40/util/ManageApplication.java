/*
 * Holds one shared list of activities, which is created on the first getInstance call. Each
 * addActivity appends to the list, and duplicates are kept. exit finishes every listed activity in
 * order and then empties the list.
 */
package com.solvetec.soft.android.moving40.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities, so that exit() can close them all.
 */
public class ManageApplication {

	private static ManageApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static synchronized ManageApplication getInstance() {
		if (instance == null) {
			instance = new ManageApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
