package com.solvetec.soft.android.moving40.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sleep dial: a CustomArc whose progress is a whole percentage.
 */
public class CustomArcSleep extends CustomArc {

	public CustomArcSleep(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		setProgress((double) progress);
	}
}
