/*
 * Shows the version screen from layout_setting_version. Its only control is the header back
 * button, which closes the screen with the no_change and down_to_down animation pair; the system
 * back key does the same.
 */
package com.solvetec.soft.android.moving40.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.util.ManageApplication;
import com.solvetec.soft.android.moving40.util.StaticUtils;

public class VersionActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StaticUtils.getScreen(this);
		// Registers this screen with ManageApplication, as the other setting screens do, before
		// the layout is set.
		ManageApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_setting_version);

		initViews();
	}

	private void initViews() {
		findViewById(R.id.setting_version_head_btn_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_version_head_btn_left) {
			finish();
			overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
	}
}
