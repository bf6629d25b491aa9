/*
 * Splash screen that, after a 1.5 s delay, opens the main screen, the login screen or the gesture
 * screen and then finishes itself. The choice depends on the stored user id, on whether that user
 * exists in the local database, and on the gesture setting and auto-login flag. A delayed message
 * code (1, 2 or 3) carries the choice to handler. AppStatusService is started on every create,
 * whatever the route.
 */
package com.welnevia.wabutler.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.service.AppStatusService;
import com.welnevia.wabutler.service.DataService;
import com.welnevia.wabutler.ui.account.GestureEditActivity;

public class WelcomeActivity extends Activity {

	private UserSharePrefence sharePrefence;
	private DBUtils dBUtils;
	private DataService dataService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		sharePrefence = new UserSharePrefence(WelcomeActivity.this);
		dBUtils = new DBUtils(WelcomeActivity.this);
		// Login is the fallback whenever there is no stored id or no matching local user with a
		// non-empty id.
		if (!TextUtils.isEmpty(sharePrefence.getUserId())) {
			UserInfo info = dBUtils.queryUser(sharePrefence.getUserId());
			if (info != null && !TextUtils.isEmpty(info.getUser_id())) {
				// 如果手势开关不打开
				if (sharePrefence.getGestureString().equals("0")) {
					if (sharePrefence.getAutoLogin()) {// 如果设置自动登录进入首页
						handler.sendEmptyMessageDelayed(1, 1500); // 首页
					} else {// 登录页面
						handler.sendEmptyMessageDelayed(2, 1500);
					}
				} else {// 手势输入页面
					handler.sendEmptyMessageDelayed(3, 1500);
				}
			} else {// 登录页面
				handler.sendEmptyMessageDelayed(2, 1500);
			}
		} else {// 登录页面
			handler.sendEmptyMessageDelayed(2, 1500);
		}
		Intent intent = new Intent(this, AppStatusService.class);
		startService(intent);
	}

	private Handler handler = new Handler() {
		// Each case starts its screen and finishes this activity, so back does not return to the
		// splash; codes 1 and 3 also pass from_type 0.
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			case 1:
				intent.setClass(WelcomeActivity.this, MainActivity.class);
				intent.putExtra("from_type", 0);
				startActivity(intent);
				finish();
				break;
			case 2:
				intent.setClass(WelcomeActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case 3:
				intent.setClass(WelcomeActivity.this, GestureEditActivity.class);
				intent.putExtra("from_type", 0);
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}
		};
	};

}
