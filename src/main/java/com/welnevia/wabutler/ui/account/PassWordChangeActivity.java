/*
 * Lets the logged-in user change their login password. The user record is looked up in the local
 * database by the id held in UserSharePrefence. The confirm button is enabled only while the three
 * fields pass checkBtn. Pressing it sends a PasswordChange request with the user's mobile number
 * and the old and new passwords. The loading flag blocks a second request until callback runs. On
 * success the new password is written to the stored user record and the screen closes.
 */
package com.welnevia.wabutler.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.HttpRest.HttpClientCallback;
import com.welnevia.wabutler.common.api.PasswordChange;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

public class PassWordChangeActivity extends Activity implements
		OnClickListener, HttpClientCallback {
	private LinearLayout change_login_pw_layout;
	private Button btn_sure;
	private EditText input_old_login_pw, input_new_login_pw,
			input_new_login_pw_repeat;
	private NavigationBarView pw_Navi;
	private UserSharePrefence sharePrefence;
	private DBUtils dbUtils;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_login_pw);
		sharePrefence = new UserSharePrefence(this);
		dbUtils = new DBUtils(this);
		// Loaded once here. Its mobile number is sent with the request, and on success the same
		// object is updated and saved.
		userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		findView();
	}

	private void findView() {
		change_login_pw_layout = (LinearLayout) findViewById(R.id.change_login_pw_layout);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		input_old_login_pw = (EditText) findViewById(R.id.input_old_login_pw);
		input_new_login_pw = (EditText) findViewById(R.id.input_new_login_pw);
		input_new_login_pw_repeat = (EditText) findViewById(R.id.input_new_login_pw_repeat);
		pw_Navi = (NavigationBarView) findViewById(R.id.pw_Navi);
		pw_Navi.setTitle("修改登录密码");
		btn_sure.setText("确定");
		// Starts disabled. The watcher below turns it on once the fields are valid.
		btn_sure.setEnabled(false);
		change_login_pw_layout.setVisibility(View.VISIBLE);
		btn_sure.setOnClickListener(this);
		pw_Navi.getLeftBtn().setOnClickListener(this);
		input_old_login_pw.addTextChangedListener(watcher);
		input_new_login_pw.addTextChangedListener(watcher);
		// All three fields share one watcher, so an edit in any of them re-evaluates the button.
		input_new_login_pw_repeat.addTextChangedListener(watcher);
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			btn_sure.setEnabled(checkBtn());
		}
	};

	/**
	 * Compares trimmed values. The old password needs at least one character, the new one at least
	 * six, and the repeat must match it exactly. Example: old "x", new "abc123", repeat "abc123"
	 * enables the button, while a new password of "abc12" has five characters and keeps it
	 * disabled.
	 */
	private boolean checkBtn() {
		String old_pw = input_old_login_pw.getText().toString().trim();
		String new_pw = input_new_login_pw.getText().toString().trim();
		String re_new_pw = input_new_login_pw_repeat.getText().toString()
				.trim();
		if (!TextUtils.isEmpty(old_pw) && !TextUtils.isEmpty(new_pw)
				&& !TextUtils.isEmpty(re_new_pw) && old_pw.length() >= 1
				&& new_pw.length() >= 6 && re_new_pw.equals(new_pw)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_sure:// 确定
			// Set before sending and cleared only in callback, so repeated taps while the request
			// is pending send nothing.
			if (!loading) {
				loading = true;
				PasswordChange change = new PasswordChange(
						userInfo.getUser_mobile(), input_old_login_pw.getText()
								.toString().trim(), input_new_login_pw
								.getText().toString().trim(), "3");
				HttpRest.httpRequest(change, this);
			}
			
			break;
		case R.id.nav_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	boolean loading = false;
	
	@Override
	public void callback(HttpParam param) {
		if (param instanceof PasswordChange) {
			PasswordChange.Response response = (PasswordChange.Response) param
					.getResponse();
			loading = false;
			if (response.getCode() == 0) {
				// Stores the trimmed new password, the same value that was sent, so the local
				// record matches the server.
				userInfo.setUser_pw(input_new_login_pw.getText().toString().trim());
				dbUtils.insertOrUpdateUser(userInfo);
				finish();
			} else {
				// The screen stays open with the fields intact so the user can correct them and
				// try again.
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}
}
