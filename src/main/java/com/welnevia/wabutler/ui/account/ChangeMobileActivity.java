/*
 * Lets the user replace the account phone number in three network steps: request an SMS code for
 * the new number, verify that code, then submit the change with the password. A shared TextWatcher
 * re-checks the fields on each edit to enable the send-code and save buttons. callback routes each
 * reply by request type and chains a successful VerifyCode into TelephoneChange. A Timer posts a
 * tick each second to the Handler, which counts the send-code button down from 45 and then
 * re-enables it.
 */
package com.welnevia.wabutler.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.TelephoneChange;
import com.welnevia.wabutler.common.api.VerifyCode;
import com.welnevia.wabutler.common.api.VerifySmsSend;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class ChangeMobileActivity extends Activity implements View.OnClickListener,
		HttpRest.HttpClientCallback {
	private LinearLayout change_mobile_layout;
	private EditText change_mobile_input_verify, change_mobile_pw,
			change_mobile_new_mobile, change_mobile_new_mobile_repeat;
	private NavigationBarView pw_Navi;
	private Button btn_sure, change_mobile_btn_verify;
	private UserSharePrefence sharePrefence;
	private DBUtils dbUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_login_pw);
		sharePrefence = new UserSharePrefence(this);
		dbUtils = new DBUtils(this);
		findView();
	}

	private void findView() {
		change_mobile_layout = (LinearLayout) findViewById(R.id.change_mobile_layout);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		change_mobile_btn_verify = (Button) findViewById(R.id.change_mobile_btn_verify);
		change_mobile_pw = (EditText) findViewById(R.id.change_mobile_pw);
		change_mobile_new_mobile = (EditText) findViewById(R.id.change_mobile_new_mobile);
		change_mobile_new_mobile_repeat = (EditText) findViewById(R.id.change_mobile_new_mobile_repeat);
		change_mobile_input_verify = (EditText) findViewById(R.id.change_mobile_input_verify);
		pw_Navi = (NavigationBarView) findViewById(R.id.pw_Navi);

		pw_Navi.setTitle("更换手机");
		btn_sure.setText("保存");
		btn_sure.setEnabled(false);
		change_mobile_btn_verify.setEnabled(false);

		change_mobile_layout.setVisibility(View.VISIBLE);
		btn_sure.setOnClickListener(this);
		change_mobile_btn_verify.setOnClickListener(this);
		pw_Navi.getLeftBtn().setOnClickListener(this);
		change_mobile_pw.addTextChangedListener(watcher);
		change_mobile_new_mobile.addTextChangedListener(watcher);
		change_mobile_new_mobile_repeat.addTextChangedListener(watcher);
		change_mobile_input_verify.addTextChangedListener(watcher);
	}

	/**
	 * Only afterTextChanged does work. If the send-code button's enabled state flips while a
	 * countdown is running, requestAgain stops the countdown, so a newly entered number can get a
	 * fresh code.
	 */
	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			boolean change = checkBtnVerify();
			if (change_mobile_btn_verify.isEnabled() != change) {
				change_mobile_btn_verify.setEnabled(change);
				if (wait) {
					requestAgain();
				}
			}
			btn_sure.setEnabled(checkBtnSave());
		}
	};

	/**
	 * The send-code button needs both number fields filled, the first exactly 11 digits, and the
	 * two equal after trimming. For example, the same 11-digit number typed twice passes, while 10
	 * digits or a mismatch fails.
	 */
	private boolean checkBtnVerify() {
		String mobile = change_mobile_new_mobile.getEditableText().toString()
				.trim();
		String mobile_re = change_mobile_new_mobile_repeat.getEditableText()
				.toString().trim();
		if (TextUtils.isEmpty(mobile))
			return false;
		if (TextUtils.isEmpty(mobile_re))
			return false;
		if (!Pattern.matches("^\\d{11}$", mobile))
			return false;
		if (!mobile_re.equals(mobile))
			return false;
		return true;
	}

	/**
	 * Besides the number rules in checkBtnVerify, saving needs a 6-digit code, a non-empty
	 * password and a transaction_id. That id exists only after a successful SMS send reply.
	 */
	private boolean checkBtnSave() {
		String mobile = change_mobile_new_mobile.getEditableText().toString()
				.trim();
		String mobile_re = change_mobile_new_mobile_repeat.getEditableText()
				.toString().trim();
		String code = change_mobile_input_verify.getEditableText().toString()
				.trim();
		String pw = change_mobile_pw.getEditableText().toString().trim();

		if (TextUtils.isEmpty(mobile))
			return false;
		if (TextUtils.isEmpty(mobile_re))
			return false;
		if (TextUtils.isEmpty(code))
			return false;
		if (TextUtils.isEmpty(pw))
			return false;
		if (!Pattern.matches("^\\d{11}$", mobile))
			return false;
		if (!Pattern.matches("^\\d{6}$", code))
			return false;
		if (pw.length() <= 0)
			return false;
		if (!mobile_re.equals(mobile))
			return false;
		if (transaction_id == null)
			return false;
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// loading blocks repeated submits while the verify and change requests are in flight.
			// It is cleared on a verify failure or when the change reply arrives.
			if(!loading){
			loading = true;
			VerifyCode code = new VerifyCode(change_mobile_new_mobile
					.getEditableText().toString().trim(),
					change_mobile_input_verify.getEditableText().toString()
							.trim(), transaction_id);
			HttpRest.httpRequest(code, this);}
			break;
		// 获取短信验证码 6位
		case R.id.change_mobile_btn_verify:
			// While a countdown runs, taps are ignored. The request is sent and the countdown
			// started at once, without waiting for the reply.
			if (!wait) {
				VerifySmsSend send = new VerifySmsSend(
						change_mobile_new_mobile.getEditableText().toString()
								.trim());
				HttpRest.httpRequest(send, this);
				startWaitCode();
			}
			break;
		case R.id.nav_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Both fields are shared between onClick and callback; the id returned by the SMS send is sent
	 * back together with the code.
	 */
	boolean loading = false;
	private String transaction_id;

	@Override
	public void callback(HttpParam param) {
		if (param instanceof VerifySmsSend) {
			VerifySmsSend.Response response = (VerifySmsSend.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				transaction_id = response.getTransaction_id();
			}
			// The save button is re-checked here because receiving transaction_id fires no text
			// change.
			btn_sure.setEnabled(checkBtnSave());
		} else if (param instanceof VerifyCode) {
			VerifyCode.Response response = (VerifyCode.Response) param
					.getResponse();
			// The countdown is stopped whatever the verify result, so the user can request another
			// code.
			requestAgain();
			if (response.getCode() == 0) {
				UserInfo info = dbUtils.queryUser(sharePrefence.getUserId());
				// The change request carries the currently stored mobile along with the password
				// and the new number, and is sent only after the code is verified.
				TelephoneChange change = new TelephoneChange(info.getUser_id(),info.getUser_mobile(),
						change_mobile_pw.getEditableText().toString().trim(),
						change_mobile_new_mobile.getEditableText().toString()
								.trim());
				HttpRest.httpRequest(change, this);
			} else {
				loading = false;
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		} else if (param instanceof TelephoneChange) {
			TelephoneChange.Response response = (TelephoneChange.Response) param
					.getResponse();
			loading = false;
			if (response.getCode() == 0) {
					UserInfo info = dbUtils.queryUser(sharePrefence.getUserId());
					// The new number becomes both the mobile and the login account in the local
					// record before the screen closes.
					info.setUser_mobile(change_mobile_new_mobile.getEditableText().toString().trim());
					info.setUser_account(change_mobile_new_mobile.getEditableText().toString().trim());
					dbUtils.insertOrUpdateUser(info);
					finish();
			} else {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * time is the number shown next on the send-code button; wait is true while the countdown runs
	 * and blocks new sends.
	 */
	private int time = 45;
	private Timer timer;
	private MyTask task;
	private boolean wait = false;

	private void startWaitCode() {
		time = 45;
		wait = true;
		change_mobile_btn_verify.setClickable(false);
		if (task != null)
			task.cancel();
		task = new MyTask();
		if (timer != null)
			timer.cancel();
		task = new MyTask();
		timer = new Timer();
		// The first tick comes after 1 ms, then every 1000 ms, on the Timer's own thread.
		timer.schedule(task, 1, 1000);
	}

	/**
	 * Cancels the task and timer, resets time to 45, and restores the button's clickability and
	 * label.
	 */
	private void requestAgain() {
		if (task != null)
			task.cancel();
		if (timer != null)
			timer.cancel();
		time = 45;
		wait = false;
		change_mobile_btn_verify.setClickable(true);
		change_mobile_btn_verify.setText(R.string.pw_manager_5);
	}

	/**
	 * Handles ticks on the main thread so the button text can be changed. Starting from 45, the
	 * button shows 45, 44 and so on down to 0; on the next tick time is -1 and requestAgain resets
	 * it, so one wait lasts about 46 seconds.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (time == -1) {
					requestAgain();
				} else {
					change_mobile_btn_verify.setText(time + "");
					time--;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Posts message 1 to the handler on each tick instead of touching the view from the timer
	 * thread.
	 */
	private class MyTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}

	}
}
