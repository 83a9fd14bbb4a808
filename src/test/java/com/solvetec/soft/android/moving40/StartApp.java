package com.solvetec.soft.android.moving40;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvetec.soft.android.moving40.activity.main.MainTabActivity;

import org.junit.Test;

/**
 * The app's start, with Robolectric as the phone: the manifest's BleApplication is created (its
 * bind reaches the stand-in BleService), WelcomeActivity is launched from the launcher entry, the
 * splash passes, and the screen that it starts is opened and printed. Run by the README's start
 * command; left out of the test run.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		MainTabActivity main = launch();
		System.out.println("== " + main.getClass().getSimpleName() + " shows:");
		print(main.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
