/*
 * Password menu: the gesture-password row opens GestureActivity, the login-password row opens
 * PassWordChangeActivity, and the back button closes this screen.
 */
package com.welnevia.wabutler.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.view.NavigationBarView;

public class PassWordManagementActivity extends Activity implements OnClickListener {

	private NavigationBarView pw_Navi;
	private RelativeLayout layout_gesture_pw,layout_login_pw;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_management);
		findView();
	}

	private void findView() {
		pw_Navi = (NavigationBarView) findViewById(R.id.pw_Navi);
		layout_gesture_pw = (RelativeLayout) findViewById(R.id.layout_gesture_pw);
		layout_login_pw = (RelativeLayout) findViewById(R.id.layout_login_pw);
		pw_Navi.getLeftBtn().setOnClickListener(this);
		layout_gesture_pw.setOnClickListener(this);
		layout_login_pw.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.layout_gesture_pw: // 手势密码
			Intent intentGes = new Intent(this,
					GestureActivity.class);
			startActivity(intentGes);
			break;
		case R.id.layout_login_pw: //修改登录密码
			Intent intent = new Intent(this,
					PassWordChangeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	

}
