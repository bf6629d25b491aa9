/*
 * Settings screen for the gesture password, with a switch and a change row that both open
 * GestureEditActivity with a from_type extra. The extra depends on the stored gesture string.
 * initData runs in onResume, so the switch state and the row's visibility are reloaded from
 * preferences each time the user comes back from the edit screen.
 */
package com.welnevia.wabutler.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.SwitchView;

/**
 * 手势密码
 */
public class GestureActivity extends Activity implements View.OnClickListener {
	private RelativeLayout gesture_change;
	private SwitchView gesture_pw_switch;
	private NavigationBarView pw_Navi;
	private DBUtils dbUtils;
	private UserSharePrefence sharePrefence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_pw);
		sharePrefence = new UserSharePrefence(this);
		dbUtils = new DBUtils(this);
		findView();
	}

	private void findView() {
		pw_Navi = (NavigationBarView) findViewById(R.id.pw_Navi);
		gesture_change = (RelativeLayout) findViewById(R.id.gesture_change);
		gesture_pw_switch = (SwitchView) findViewById(R.id.gesture_pw_switch);

		pw_Navi.getLeftBtn().setOnClickListener(this);
		gesture_change.setOnClickListener(this);
		gesture_pw_switch.setOnClickChangedListener(new SwitchView.OnClickChangedListener() {
					@Override
					public void OnClickChanged(SwitchView wiperSwitch,
							boolean checkState) {

						// The switch does not write the preference itself. It opens the edit
						// screen with from_type 1 when the stored gesture string is "0" and with 4
						// otherwise, and onResume later sets the switch again from the stored
						// value.
						boolean from_type = sharePrefence.getGestureString()
								.equals("0");
						if (from_type) {
							Intent intentGes = new Intent(GestureActivity.this,GestureEditActivity.class);
							intentGes.putExtra("from_type", 1);
							startActivity(intentGes);
						} else {
							Intent intentGes = new Intent(GestureActivity.this,GestureEditActivity.class);
							intentGes.putExtra("from_type", 4);
							startActivity(intentGes);
						}
					}
				});
	}

	private void initData() {
		// A stored string of "0" checks the switch and hides the change row; any other value
		// unchecks it and shows the row.
		if (sharePrefence.getGestureString().equals("0")) {
			gesture_change.setVisibility(View.GONE);
			gesture_pw_switch.setChecked(true);
		} else {
			gesture_change.setVisibility(View.VISIBLE);
			gesture_pw_switch.setChecked(false);
		}
	}

	@Override
	protected void onResume() {
		initData();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Fast double taps are ignored. The change row opens the edit screen with from_type 3, and
		// the navigation bar's left button closes this screen.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.gesture_change:
				// 设置手势密码
				Intent intentGes = new Intent(this,GestureEditActivity.class);
				intentGes.putExtra("from_type", 3);
				startActivity(intentGes);
				break;
			case R.id.nav_left:
				finish();
				break;
			default:
				break;
			}
		}
	}

}
