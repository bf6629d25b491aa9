/*
 * Lets the user tick any set of numbered days from 1 to 7 and hands that set back to the caller.
 * The caller's num_list values pre-tick the matching boxes, and tapping a row flips its box.
 * Leaving through the navigation bar's left area or the back key calls save, which returns the
 * ticked numbers under week_num with result -1, Activity.RESULT_OK.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.shopinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.NavigationBar;

import java.util.ArrayList;

public class MyshopSelectWeekActivity extends BaseActivity
		implements
			OnClickListener {

	private NavigationBar select_week_bar;

	private CheckBox week1;
	private CheckBox week2;
	private CheckBox week3;
	private CheckBox week4;
	private CheckBox week5;
	private CheckBox week6;
	private CheckBox week7;

	private RelativeLayout week1_layout;
	private RelativeLayout week2_layout;
	private RelativeLayout week3_layout;
	private RelativeLayout week4_layout;
	private RelativeLayout week5_layout;
	private RelativeLayout week6_layout;
	private RelativeLayout week7_layout;

	/**
	 * Replaced in findViews by the list from the intent, which save later clears and refills, so
	 * the caller must supply num_list.
	 */
	private ArrayList<Integer> list = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshopselectweekactivity);

		findViews();

	}

	private void findViews() {
		select_week_bar = (NavigationBar) findViewById(R.id.select_week_bar);
		select_week_bar.getLeftLayout().setOnClickListener(this);
		week1 = (CheckBox) findViewById(R.id.week1_cb);
		week2 = (CheckBox) findViewById(R.id.week2_cb);
		week3 = (CheckBox) findViewById(R.id.week3_cb);
		week4 = (CheckBox) findViewById(R.id.week4_cb);
		week5 = (CheckBox) findViewById(R.id.week5_cb);
		week6 = (CheckBox) findViewById(R.id.week6_cb);
		week7 = (CheckBox) findViewById(R.id.week7_cb);

		week1_layout = (RelativeLayout) findViewById(R.id.week1_layout);
		week2_layout = (RelativeLayout) findViewById(R.id.week2_layout);
		week3_layout = (RelativeLayout) findViewById(R.id.week3_layout);
		week4_layout = (RelativeLayout) findViewById(R.id.week4_layout);
		week5_layout = (RelativeLayout) findViewById(R.id.week5_layout);
		week6_layout = (RelativeLayout) findViewById(R.id.week6_layout);
		week7_layout = (RelativeLayout) findViewById(R.id.week7_layout);

		week1_layout.setOnClickListener(this);
		week2_layout.setOnClickListener(this);
		week3_layout.setOnClickListener(this);
		week4_layout.setOnClickListener(this);
		week5_layout.setOnClickListener(this);
		week6_layout.setOnClickListener(this);
		week7_layout.setOnClickListener(this);

		// Each value from 1 to 7 ticks its box; other values and duplicates change nothing, so for
		// example [2, 2, 9] ticks only box 2.
		list = getIntent().getIntegerArrayListExtra("num_list");
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				setCheck((Integer) list.get(i));
			}
		}
	}

	/**
	 * Maps one number to its checkbox and only ever ticks it, never clears it.
	 */
	private void setCheck(int j) {
		if (j == 1) {
			week1.setChecked(true);
		} else if (j == 2) {
			week2.setChecked(true);
		} else if (j == 3) {
			week3.setChecked(true);
		} else if (j == 4) {
			week4.setChecked(true);
		} else if (j == 5) {
			week5.setChecked(true);
		} else if (j == 6) {
			week6.setChecked(true);
		} else if (j == 7) {
			week7.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}

		switch (v.getId()) {
			// The navigation bar's left area; save runs before finish because setResult must come
			// before finishing for the caller to receive the result.
			case R.id.nav_left_rl :
				save();
				finish();
				break;
			// The whole row works as the toggle, flipping its checkbox's current state.
			case R.id.week1_layout :
				if (week1.isChecked()) {
					week1.setChecked(false);
				} else {
					week1.setChecked(true);
				}
				break;
			case R.id.week2_layout :
				if (week2.isChecked()) {
					week2.setChecked(false);
				} else {
					week2.setChecked(true);
				}
				break;
			case R.id.week3_layout :
				if (week3.isChecked()) {
					week3.setChecked(false);
				} else {
					week3.setChecked(true);
				}
				break;
			case R.id.week4_layout :
				if (week4.isChecked()) {
					week4.setChecked(false);
				} else {
					week4.setChecked(true);
				}
				break;
			case R.id.week5_layout :
				if (week5.isChecked()) {
					week5.setChecked(false);
				} else {
					week5.setChecked(true);
				}
				break;
			case R.id.week6_layout :
				if (week6.isChecked()) {
					week6.setChecked(false);
				} else {
					week6.setChecked(true);
				}
				break;
			case R.id.week7_layout :
				if (week7.isChecked()) {
					week7.setChecked(false);
				} else {
					week7.setChecked(true);
				}
				break;
		}
	}

	private void save() {
		// Rebuilds the list from the boxes alone, in order 1 to 7, so it never holds duplicates;
		// with boxes 5 and 2 ticked the result is [2, 5].
		list.clear();
		if (week1.isChecked()) {
			list.add(1);
		}
		if (week2.isChecked()) {
			list.add(2);
		}
		if (week3.isChecked()) {
			list.add(3);
		}
		if (week4.isChecked()) {
			list.add(4);
		}
		if (week5.isChecked()) {
			list.add(5);
		}
		if (week6.isChecked()) {
			list.add(6);
		}
		if (week7.isChecked()) {
			list.add(7);
		}

		Intent intent = new Intent();
		intent.putIntegerArrayListExtra("week_num", list);
		// -1 is Activity.RESULT_OK; when no box is ticked, an empty list is still returned with
		// it.
		setResult(-1, intent);
	}

	@Override
	public void onBackPressed() {
		// save runs before finish so the result is in place before the activity closes; super then
		// handles the back press as usual.
		save();
		finish();
		super.onBackPressed();
	}
}
