/*
 * Lets the user switch three voice reminder settings on and off, each ToggleButton mirroring one
 * UserSharePrefence value. initViews sets each button from the stored value before setListener
 * attaches the listeners, so those initial setChecked calls write nothing back. Each later toggle
 * is saved at once, with no separate save step.
 */
package com.welnevia.wabutler.ui.activity.left_funtion.setting;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

/**
 * 语音提醒
 */
public class VoiceRemindActivity extends BaseActivity {
	private ToggleButton firstTB;
	private ToggleButton secondTB;
	private ToggleButton thirdTB;
	private UserSharePrefence userSharePrefence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voiceremind);
		initViews();
		setListener();
	}

	private void initViews() {
		firstTB = (ToggleButton) findViewById(R.id.first_tb);
		secondTB = (ToggleButton) findViewById(R.id.second_tb);
		thirdTB = (ToggleButton) findViewById(R.id.third_tb);

		userSharePrefence = new UserSharePrefence(this);

		// Each button pairs a getter here with the matching setter in setListener; changing a pair
		// means editing both places.
		firstTB.setChecked(userSharePrefence.getChuzhiCardRemind());
		secondTB.setChecked(userSharePrefence.getGestureCouponRemind());
		thirdTB.setChecked(userSharePrefence.getDigitalMenuRemind());
	}

	private void setListener() {
		// The new checked state is written as soon as it changes.
		firstTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				userSharePrefence.setChuzhiCardRemind(isChecked);
			}
		});
		secondTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				userSharePrefence.setGestureCouponRemind(isChecked);
			}
		});
		thirdTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				userSharePrefence.setDigitalMenuRemind(isChecked);
			}
		});
	}
}
