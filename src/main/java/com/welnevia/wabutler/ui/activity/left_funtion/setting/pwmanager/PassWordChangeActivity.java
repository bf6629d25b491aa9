/*
 * Lets the logged-in user change the login password. Three fields feed a watcher that enables the
 * confirm button only for a valid entry, and the button sends a ChangePassword request through
 * HttpRest with this activity as the callback. A successful reply also updates the plain password
 * kept in the local HtUser record.
 */
package com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api_ht.ChangePassword;
import com.welnevia.wabutler.common.attr_ht.HtUser;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

/**
 * 修改登录密码
 * 
 */
public class PassWordChangeActivity extends BaseActivity implements
		View.OnClickListener, HttpRest.HttpClientCallback {
	private Button btn_sure;// 确认按钮

	private EditText input_old_login_pw, input_new_login_pw,
			input_new_login_pw_repeat;// 输入框，旧密码，新密码，重复新密码
	private UserSharePrefence sharePrefence;
	private DBUtils dbUtils;
	private Dialog holdingDilaog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwordchange);
		sharePrefence = new UserSharePrefence(this);
		dbUtils = new DBUtils(this);
		findView();
	}

	/* 获取控件id */
	private void findView() {
		btn_sure = (Button) findViewById(R.id.btn_sure);
		input_old_login_pw = (EditText) findViewById(R.id.input_old_login_pw);
		input_new_login_pw = (EditText) findViewById(R.id.input_new_login_pw);
		input_new_login_pw_repeat = (EditText) findViewById(R.id.input_new_login_pw_repeat);
		// The button starts disabled; only the watcher enables it, re-checking all three fields on
		// any edit.
		btn_sure.setEnabled(false);
		btn_sure.setOnClickListener(this);
		input_old_login_pw.addTextChangedListener(watcher);
		input_new_login_pw.addTextChangedListener(watcher);
		input_new_login_pw_repeat.addTextChangedListener(watcher);
	}

	/**
	 * 按钮控制
	 * */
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
	 * 按钮状态
	 * */
	private boolean checkBtn() {
		String old_pw = input_old_login_pw.getText().toString().trim();
		String new_pw = input_new_login_pw.getText().toString().trim();
		String new_pw_repeat = input_new_login_pw_repeat.getText().toString()
				.trim();
		// Fields are trimmed first. The old password needs at least 6 characters, the new one 6 to
		// 20, and the repeat must equal it exactly. For example, old "abc123", new "pass1234" and
		// repeat "pass1234" enable the button, while a repeat of "pass123" does not.
		return !TextUtils.isEmpty(old_pw) && !TextUtils.isEmpty(new_pw)
				&& !TextUtils.isEmpty(new_pw_repeat) && old_pw.length() >= 6
				&& new_pw.length() >= 6 && new_pw.length() <= 20
				&& new_pw_repeat.equals(new_pw);
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_sure:
			holdingDilaog = Utils.createLoadingDialog(this);
			holdingDilaog.show();
			// The button is disabled while the request is in flight, so a second tap cannot send
			// it again.
			btn_sure.setEnabled(false);
			// The values are read from the fields again here and trimmed the same way checkBtn
			// trims them.
			HttpRest.httpRequest(new ChangePassword(sharePrefence.getUserId(),
					input_old_login_pw.getText().toString().trim(),
					input_new_login_pw.getText().toString().trim()), this);
			break;
		default:
			break;
		}
	}

	@Override
	public void callback(HttpParam param) {
		// Responses to other request types are ignored.
		if (param instanceof ChangePassword) {
			ChangePassword.Response rs = (ChangePassword.Response) param
					.getResponse();
			holdingDilaog.dismiss();
			if (rs.getCode() == 0) {
				String psw = input_new_login_pw.getText().toString().trim();
				// The local record's unencrypted password is replaced, so GestureEditActivity
				// passes the new value to its login-password verification dialog.
				HtUser user = dbUtils.queryHtUser(sharePrefence.getUserId());
				user.setPasswordNotEncrypt(psw);
				dbUtils.insertOrUpdateHtUser(user);
				Utils.ShowToast(PassWordChangeActivity.this, "修改密码成功",
						Toast.LENGTH_SHORT);
				finish();
			} else {
				// On failure the button stays disabled until the user edits a field, which runs
				// checkBtn again.
				btn_sure.setEnabled(false);
				Utils.ShowToast(PassWordChangeActivity.this, rs.getMsg(),
						Toast.LENGTH_SHORT);
			}
		}
	}
}
