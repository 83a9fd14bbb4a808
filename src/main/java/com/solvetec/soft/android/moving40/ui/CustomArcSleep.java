package com.solvetec.soft.android.moving40.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sleep dial: a CustomArc that SleepFragment moves in whole percentages.
 */
public class CustomArcSleep extends CustomArc {

	public CustomArcSleep(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
