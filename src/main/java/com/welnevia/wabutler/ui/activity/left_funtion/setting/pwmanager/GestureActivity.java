/*
 * Shows the gesture-lock settings screen: a toggle that turns the lock on or off and a row for
 * changing the pattern, both driven by the gesture string in UserSharePrefence, where "0" means
 * off. Every change is handed to GestureEditActivity with a from_type code: 1 to set, 3 to change,
 * 4 to verify and disable. onResume re-reads the preference so the toggle and row show whatever
 * that screen saved.
 */
package com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.NavigationBarView;

/**
 * 手势密码
 *
 */
public class GestureActivity extends Activity implements
		View.OnClickListener {

	private UserSharePrefence sharePrefence;

	private NavigationBarView pw_Navi;

	private RelativeLayout gesture_change;
	private ToggleButton gesture_pw_switch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_pw);
		sharePrefence = new UserSharePrefence(this);
		findView();
	}

	private void findView() {
		pw_Navi = (NavigationBarView) findViewById(R.id.pw_Navi);
		gesture_change = (RelativeLayout) findViewById(R.id.gesture_change);
		gesture_pw_switch = (ToggleButton) findViewById(R.id.gesture_pw_switch);
		pw_Navi.getLeftBtn().setOnClickListener(this);
		gesture_change.setOnClickListener(this);
		gesture_pw_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// The toggle is inverted: initData checks it when the lock is off. When
						// the new state equals that expected state (true with "0" stored, false
						// otherwise), the event came from initData's setChecked, so nothing is
						// launched and only a user flip gets past this line.
						if (arg1 == sharePrefence.getGestureString().equals("0")) return;// initData 设置开关状态时不打开
						if (sharePrefence.getGestureString().equals("0")) {// 状态为关闭，0为关闭
							Intent intent = new Intent(GestureActivity.this,
									GestureEditActivity.class);
							intent.putExtra("from_type", 1);
							startActivity(intent);
						} else {
							Intent intent = new Intent(GestureActivity.this,
									GestureEditActivity.class);
							intent.putExtra("from_type", 4);
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		// This runs on every return, so after GestureEditActivity saves or clears the pattern, the
		// toggle and change row are reset from the stored value. That also undoes a flip whose
		// edit was cancelled.
		initData();
		super.onResume();
	}

	private void initData() {
		if (sharePrefence.getGestureString().equals("0")) {// 状态为关闭，0为关闭
			gesture_change.setVisibility(View.GONE);
			gesture_pw_switch.setChecked(true);
		} else {// 打开
			gesture_change.setVisibility(View.VISIBLE);
			gesture_pw_switch.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.nav_left:// 返回
			finish();
			break;
		case R.id.gesture_change:// 修改手势密码
			Intent intent = new Intent(this, GestureEditActivity.class);
			intent.putExtra("from_type", 3);
			startActivity(intent);
			break;

		}
	}
}
