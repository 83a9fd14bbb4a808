/*
 * Edits the user's body profile (sex, age, height, weight and step distance), stored as ints in
 * the "person_setting_sharedpreferences" file. onCreate builds the views, and setValue opens the
 * preferences into the share field and fills the controls from them, so share is set before any
 * click can reach onClick. The sex buttons write their choice at once. The four numbers are
 * written only when Save passes the empty-field checks and every value parses. The header back
 * button and the system back key both close the screen with the same exit animation.
 */
package com.solvetec.soft.android.moving40.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvetec.soft.android.moving40.R;
import com.solvetec.soft.android.moving40.ui.DialogBuilder;
import com.solvetec.soft.android.moving40.util.ManageApplication;
import com.solvetec.soft.android.moving40.util.StaticUtils;

public class BasicActivity extends Activity implements View.OnClickListener {

	LayoutInflater inflater;
	/**
	 * Opened in setValue and reused by onClick for every write; it stays null until initViews has
	 * run.
	 */
	SharedPreferences share;

	/**
	 * edSpace holds the step distance, read from and written to the "person_pace_value" key.
	 */
	EditText edAge, edHeight, edWeight, edSpace;

	TextView btnSexMale, btnSexFemale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StaticUtils.getScreen(this);
		ManageApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_setting_basic);

		initViews();
	}

	private void initViews() {

		findViewById(R.id.setting_basic_head_btn_left).setOnClickListener(this);
		findViewById(R.id.setting_basic_head_btn_right_save).setOnClickListener(this);

		btnSexMale = (TextView) findViewById(R.id.setting_basic_btn_sex_male);
		btnSexFemale = (TextView) findViewById(R.id.setting_basic_btn_sex_female);

		btnSexMale.setOnClickListener(this);
		btnSexFemale.setOnClickListener(this);

		edAge = (EditText) findViewById(R.id.setting_basic_edit_age);
		edHeight = (EditText) findViewById(R.id.setting_basic_edit_height);
		edWeight = (EditText) findViewById(R.id.setting_basic_edit_weight);
		edSpace = (EditText) findViewById(R.id.setting_basic_edit_space);

		setValue();
	}

	private void setValue() {
		share = getSharedPreferences("person_setting_sharedpreferences", MODE_PRIVATE);

		// 0 selects male and any other stored value selects female; a missing key counts as 0, so
		// a first run shows male.
		int sex = share.getInt("person_sex_value", 0);

		if (sex == 0) {
			btnSexMale.setBackgroundResource(R.drawable.male_pressed);
			btnSexFemale.setBackgroundResource(R.drawable.female_unpressed);
		} else {
			btnSexFemale.setBackgroundResource(R.drawable.female_pressed);
			btnSexMale.setBackgroundResource(R.drawable.male_unpressed);
		}

		// Missing keys fall back to 27, 170, 60 and 80, so a first run shows age 27, height 170,
		// weight 60 and step 80.
		edAge.setText("" + share.getInt("person_age_value", 27));
		edHeight.setText("" + share.getInt("person_height_value", 170));
		edWeight.setText("" + share.getInt("person_weight_value", 60));
		edSpace.setText("" + share.getInt("person_pace_value", 80));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_basic_head_btn_left) {
			finish();
			// The screen underneath keeps no_change while this one leaves with down_to_down;
			// onBackPressed uses the same pair, so both ways out look alike.
			overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
		} else if (v.getId() == R.id.setting_basic_head_btn_right_save) {
			try {
				String sAge = edAge.getText().toString().trim();
				String sHeight = edHeight.getText().toString().trim();
				String sWeight = edWeight.getText().toString().trim();
				String sSpace = edSpace.getText().toString().trim();

				// The checks run in the order age, height, weight, step. The first empty field
				// gets its own toast and nothing is written. Because of the trim, a field holding
				// only spaces counts as empty.
				if (sAge == null || "".equals(sAge)) {
					Toast.makeText(BasicActivity.this, getResources().getString(R.string.please_enter_age), Toast.LENGTH_SHORT).show();
				} else {
					if (sHeight == null || "".equals(sHeight)) {
						Toast.makeText(BasicActivity.this, getResources().getString(R.string.please_enter_your_height), Toast.LENGTH_SHORT).show();
					} else {
						if (sWeight == null || "".equals(sWeight)) {
							Toast.makeText(BasicActivity.this, getResources().getString(R.string.please_enter_your_weight), Toast.LENGTH_SHORT).show();
						} else {
							if (sSpace == null || "".equals(sSpace)) {
								Toast.makeText(BasicActivity.this, getResources().getString(R.string.please_enter_step_distance), Toast.LENGTH_SHORT).show();
							} else {
								// Text that is not an int makes parseInt throw before commit. The
								// catch then leaves every field unsaved and says so.
								SharedPreferences.Editor editor = share.edit();
								editor.putInt("person_age_value", Integer.parseInt(sAge));
								editor.putInt("person_height_value", Integer.parseInt(sHeight));
								editor.putInt("person_weight_value", Integer.parseInt(sWeight));
								editor.putInt("person_pace_value", Integer.parseInt(sSpace));
								editor.commit();

								// The dialog spans the full screen width and three fifths of its
								// height. Its single button only cancels the dialog and leaves
								// this screen open.
								new DialogBuilder(this, StaticUtils.sysWidth, StaticUtils.sysHeight * 3 / 5)
										.setMessage(getResources().getString(R.string.save_success))
										.setButtons(getResources().getString(R.string.sure), "",
												new DialogBuilder.OnDialogButtonClickListener() {
													@Override
													public void onDialogButtonClick(Context context, DialogBuilder dialogBuilder, Dialog dialog, int item, int button) {
														dialog.cancel();
													}
												}).create().show();
							}
						}
					}
				}
			} catch (Exception e) {
				Toast.makeText(BasicActivity.this, getResources().getString(R.string.please_enter_a_valid_number), Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.setting_basic_btn_sex_male) {
			btnSexMale.setBackgroundResource(R.drawable.male_pressed);
			btnSexFemale.setBackgroundResource(R.drawable.female_unpressed);

			// Sex is committed on tap, apart from Save, so a new choice stays even if the numbers
			// are never saved.
			SharedPreferences.Editor editor = share.edit();
			editor.putInt("person_sex_value", 0);
			editor.commit();

		} else if (v.getId() == R.id.setting_basic_btn_sex_female) {
			btnSexFemale.setBackgroundResource(R.drawable.female_pressed);
			btnSexMale.setBackgroundResource(R.drawable.male_unpressed);

			SharedPreferences.Editor editor = share.edit();
			editor.putInt("person_sex_value", 1);
			editor.commit();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.no_change, R.anim.down_to_down);
	}
}
