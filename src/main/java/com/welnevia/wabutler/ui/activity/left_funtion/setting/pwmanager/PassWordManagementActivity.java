/*
 * Password management menu: one row opens PassWordChangeActivity for the login password, the other
 * opens GestureActivity for the gesture lock.
 */
package com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

public class PassWordManagementActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout layout_login_pw;// 修改登录密码布局
	private RelativeLayout layout_gesture_pw;// 修改手势密码布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_management);
		findView();
	}

	/* 获取控件id */
	private void findView() {
		layout_gesture_pw = (RelativeLayout) findViewById(R.id.layout_gesture_pw);
		layout_login_pw = (RelativeLayout) findViewById(R.id.layout_login_pw);
		layout_gesture_pw.setOnClickListener(this);
		layout_login_pw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The tap is dropped when Utils.isFastDoubleClick reports a rapid repeat, so one row does
		// not start its screen twice.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		// Each row starts its screen without extras and leaves this menu on the back stack, so
		// returning from either screen lands back here.
		switch (v.getId()) {
		case R.id.layout_login_pw:
			Intent intent_forgetpw = new Intent(
					PassWordManagementActivity.this,
					PassWordChangeActivity.class);
			startActivity(intent_forgetpw);
			break;
		case R.id.layout_gesture_pw:
			Intent intent = new Intent(PassWordManagementActivity.this,
					GestureActivity.class);
			startActivity(intent);
			break;
		}
	}
}
