/*
 * Lets a shop owner verify and bind a mobile number, after first asking the server for the shop's
 * authentication status. onCreate wires the views, then initData shows the stored mobile and, when
 * a shop id exists, sends an AuthStatusGet request. Its reply in callback chooses whether the form
 * or one of three status panels is visible. In the form, the TextWatcher enables the code and
 * submit buttons as input becomes valid. Requesting a code starts a 90-second countdown: a Timer
 * posts ticks to the main-thread handler, and the SMS reply supplies the transaction_id that
 * submit needs. A successful TelephoneChangeWithVerifyCode reply saves the new number to the local
 * user record and hands over to RealNameAuthenticateActivity.
 */
package com.welnevia.wabutler.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.AuthStatusGet;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.TelephoneChange;
import com.welnevia.wabutler.common.api.TelephoneChangeWithVerifyCode;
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

public class RealNameAuthenticateMobileActivity extends Activity implements
		View.OnClickListener, HttpRest.HttpClientCallback {

	private LinearLayout realname_mobile_layout;
	private EditText realname_mobile_text;
	private EditText realname_mobile_input_verify;
	private EditText realname_mobile_pw;
	private NavigationBarView pw_Navi;
	private Button realname_mobile_btn_verify;
	private Button btn_sure;
	private Button btn_pass;
	/**
	 * Holds the action buttons; it is shown only together with the input form.
	 */
	private LinearLayout btn_layout;

	/**
	 * One panel each for statuses 1, 2 and 3 of the AuthStatusGet reply.
	 */
	private RelativeLayout authenticatingLayout;
	private RelativeLayout authenticatedLayout;
	private RelativeLayout unAuthenticatedLayout;

	private TextView curmobile;
	private TextView unAuthenticatedText;
	private TextView authOverText;
	private Button unAuthenticatedButton;
	private DBUtils dbUtils;
	private UserSharePrefence sharePrefence;
	/**
	 * Set only from a successful VerifySmsSend reply. While it is null, checkBtnSave keeps submit
	 * disabled; its value is sent along with the code on submit.
	 */
	private String transaction_id;
	/**
	 * Runs on the main thread, so MyTask, which runs on the Timer's thread, can update the button
	 * through it. Each what==1 message shows time and then decrements it; once time is -1,
	 * requestAgain stops and resets. Example: starting from 90, the ticks show 90, 89, … 0, and
	 * the next tick restores the label, about 91 seconds in.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// 开始倒数倒计时
			case 1:
				if (time == -1) {
					requestAgain();
					break;
				}
				realname_mobile_btn_verify.setText(time + "");
				time--;
			default:
				super.handleMessage(msg);
				break;
			}
		}

	};
	private Timer timer;
	/**
	 * Blocks repeated submits. It is set on submit and cleared when a TelephoneChange,
	 * TelephoneChangeWithVerifyCode or failed VerifyCode reply arrives.
	 */
	boolean loading = false;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findView needs this layout inflated, and initData needs the views from findView, because
		// its request reply writes to them.
		setContentView(R.layout.activity_authenticate_realname_mobile);
		sharePrefence = new UserSharePrefence(this);
		dbUtils = new DBUtils(this);
		loadingDialog = Utils.createLoadingDialog(this);
		findView();
		initData();

	}

	private void findView() {
		realname_mobile_layout = (LinearLayout) findViewById(R.id.realname_mobile_layout);
		btn_layout = (LinearLayout) findViewById(R.id.realname_mobile_btn_layout);
		realname_mobile_text = (EditText) findViewById(R.id.realname_mobile_text);
		realname_mobile_pw = (EditText) findViewById(R.id.realname_mobile_pw);
		realname_mobile_input_verify = (EditText) findViewById(R.id.realname_mobile_input_verify);
		realname_mobile_btn_verify = (Button) findViewById(R.id.realname_mobile_btn_verify);

		btn_sure = (Button) findViewById(R.id.realname_mobile_btn_sure);
		btn_pass = (Button) findViewById(R.id.realname_mobile_btn_pass);
		pw_Navi = (NavigationBarView) findViewById(R.id.realname_mobile_Navi);

		authenticatingLayout = (RelativeLayout) findViewById(R.id.authenticate_realname_authenticating_layout);
		authenticatedLayout = (RelativeLayout) findViewById(R.id.authenticate_realname_authenticated_layout);
		unAuthenticatedLayout = (RelativeLayout) findViewById(R.id.authenticate_realname_unauthenticated_layout);
		unAuthenticatedText = (TextView) findViewById(R.id.authenticate_realname_unauthenticated_liyou_textview);
		curmobile = (TextView) findViewById(R.id.realname_mobile_curmobile);
		unAuthenticatedButton = (Button) findViewById(R.id.authenticate_realname_resave_btn);
		authOverText = (TextView) findViewById(R.id.authenticate_realname_authenticated_title_textview2);
		// Both buttons start disabled; the TextWatcher enables them once checkBtnVerify or
		// checkBtnSave passes.
		btn_sure.setEnabled(false);
		realname_mobile_btn_verify.setEnabled(false);
		btn_sure.setOnClickListener(this);
		btn_pass.setOnClickListener(this);
		realname_mobile_btn_verify.setOnClickListener(this);
		pw_Navi.getLeftBtn().setOnClickListener(this);
		// One shared watcher on all three fields, so any edit re-checks both buttons.
		realname_mobile_pw.addTextChangedListener(watcher);
		realname_mobile_text.addTextChangedListener(watcher);
		realname_mobile_input_verify.addTextChangedListener(watcher);
		unAuthenticatedButton.setOnClickListener(this);
		authOverText.setOnClickListener(this);

	}

	private void initData() {
		// Looks up the local record of the logged-in user by the id kept in shared preferences.
		UserInfo userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		String shopId = userInfo.getUser_shop_id();

		if (userInfo.getUser_mobile() != null && !"".equals(userInfo.getUser_mobile())) {
			curmobile.setText(userInfo.getUser_mobile());
		} else {
			curmobile.setText("未设置");
		}

		// Without a shop id no status request is sent, so callback never switches the panels and
		// the layout stays as inflated.
		if(!TextUtils.isEmpty(shopId)) {
			AuthStatusGet authStatus = new AuthStatusGet(shopId);
			HttpRest.httpRequest(authStatus, this);
		}
	}

	/**
	 * True only for exactly 11 digits after trimming. For example, "12345678901" passes, while a
	 * 10-digit string or one with an inner space fails.
	 */
	private boolean checkBtnVerify() {
		String phone = realname_mobile_text.getEditableText().toString().trim();

		boolean result = !TextUtils.isEmpty(phone)
				&& Pattern.matches("^\\d{11}$", phone);

		return result;
	}

	/**
	 * Needs an 11-digit phone, a code of exactly 6 digits, a non-empty trimmed password, and a
	 * transaction id from a successful SMS send.
	 */
	private boolean checkBtnSave() {
		String phone = realname_mobile_text.getEditableText().toString().trim();
		String code = realname_mobile_input_verify.getEditableText().toString()
				.trim();
		String password = realname_mobile_pw.getEditableText().toString()
				.trim();

		boolean result = !TextUtils.isEmpty(phone)
				&& !TextUtils.isEmpty(code) && !TextUtils.isEmpty(password)
				&& Pattern.matches("^\\d{11}$", phone) && password.length() > 0
				&& Pattern.matches("^\\d{6}$", code)
				&& transaction_id != null;

		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.authenticate_realname_authenticated_title_textview2:
			gotoYoushaa();
			break;
		case R.id.authenticate_realname_resave_btn:
			Intent intentr = new Intent(this, RealNameAuthenticateActivity.class);
			startActivity(intentr);
			finish();
			break;
		case R.id.realname_mobile_btn_verify:// 获取验证码接口
			// wait is true while the countdown runs, so taps in that time are ignored. The
			// countdown starts as soon as the request is sent, without waiting for the reply.
			if (!wait) {
				VerifySmsSend send = new VerifySmsSend(realname_mobile_text
						.getEditableText().toString().trim());
				HttpRest.httpRequest(send, this);
				this.startWaitCode();
			}
			break;
		case R.id.realname_mobile_btn_sure:// 绑定手机号接口
			if (loading == false) {
				loading = true;
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}

				// The mobile already stored locally goes as the old number, together with the
				// password, the new number, transaction_id and the code.
				UserInfo info = dbUtils.queryUser((sharePrefence.getUserId()));
				TelephoneChangeWithVerifyCode tcwv = new TelephoneChangeWithVerifyCode(
						info.getUser_id(), info.getUser_mobile(),
						realname_mobile_pw.getEditableText().toString().trim(),
						realname_mobile_text.getEditableText().toString()
								.trim(), transaction_id,
						realname_mobile_input_verify.getEditableText()
								.toString().trim());
				HttpRest.httpRequest(tcwv, this);

			}

			break;
		case R.id.realname_mobile_btn_pass:
			Intent intent = new Intent(this, RealNameAuthenticateActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.nav_left:
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	public void callback(HttpParam param) {

		// Each reply is routed by the type of its request object. Each cast assumes the request
		// returns its own Response class.
		if (param instanceof VerifySmsSend) {
			VerifySmsSend.Response response = (VerifySmsSend.Response) param
					.getResponse();
			// A failed send keeps any earlier transaction_id. Submit is re-checked either way,
			// because the id may have just arrived.
			if (response.getCode() == 0) {
				transaction_id = response.getTransaction_id();
			}
			btn_sure.setEnabled(checkBtnSave());

		} else if (param instanceof VerifyCode) {
			VerifyCode.Response response = (VerifyCode.Response) param
					.getResponse();
			// The countdown is reset before the result is checked. On success, a TelephoneChange
			// request is sent with the same fields minus the code.
			requestAgain();
			if (response.getCode() == 0) {
				UserInfo info = dbUtils.queryUser((sharePrefence.getUserId()));
				TelephoneChange change = new TelephoneChange(info.getUser_id(),
						info.getUser_mobile(), realname_mobile_pw
								.getEditableText().toString().trim(),
						realname_mobile_text.getEditableText().toString()
								.trim());

				HttpRest.httpRequest(change, this);
			} else {
				loading = false;
				Utils.ShowToast(this, response.getMsg(),
						Toast.LENGTH_SHORT);
			}
		} else if (param instanceof TelephoneChange) {
			TelephoneChange.Response response = (TelephoneChange.Response) param
					.getResponse();
			loading = false;
			if (response.getCode() == 0) {
				UserInfo info = dbUtils.queryUser((sharePrefence.getUserId()));
				// The local record takes the number from the input field, so editing that field
				// before the reply arrives changes what is saved.
				info.setUser_mobile(realname_mobile_text.getEditableText()
						.toString().trim());
				dbUtils.insertOrUpdateUser(info);

				Utils.ShowToast(this, "店主手机号认证成功。",
						Toast.LENGTH_SHORT);
				Intent intent = new Intent(this, RealNameAuthenticateActivity.class);
				startActivity(intent);
				finish();
			} else {
				Utils.ShowToast(this, response.getMsg(),
						Toast.LENGTH_SHORT);
			}

		} else if (param instanceof AuthStatusGet) {
			AuthStatusGet.Response response = (AuthStatusGet.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				// Everything is hidden first, so only the views picked in the switch end up
				// visible.
				realname_mobile_layout.setVisibility(View.GONE);
				authenticatingLayout.setVisibility(View.GONE);
				authenticatedLayout.setVisibility(View.GONE);
				unAuthenticatedLayout.setVisibility(View.GONE);
				btn_layout.setVisibility(View.GONE);
				// 0-待认证；1-认证中；2-已认证；3-某种原因没有通过认证
				int authStatus = Integer.parseInt(response.getValue());
				switch (authStatus) {
				case 0:
					btn_layout.setVisibility(View.VISIBLE);
					pw_Navi.setTitle("认证店主手机号");
					realname_mobile_layout.setVisibility(View.VISIBLE);
					break;
				case 1:
					authenticatingLayout.setVisibility(View.VISIBLE);
					break;
				case 2:
					authenticatedLayout.setVisibility(View.VISIBLE);
					authOverText.setText(setSpanString());
					break;
				case 3:
					unAuthenticatedLayout.setVisibility(View.VISIBLE);
					unAuthenticatedText.setText(response.getMsg());
					break;
				default:
					// Any other status falls back to the form, without the title change of case 0.
					btn_layout.setVisibility(View.VISIBLE);
					realname_mobile_layout.setVisibility(View.VISIBLE);
					break;
				}
			}else {
				Utils.ShowToast(this, response.getMsg(),
						Toast.LENGTH_LONG);
			}
		}else if(param instanceof TelephoneChangeWithVerifyCode) {
			// The dialog is dismissed before the result is read, whether the reply succeeded or
			// failed.
			loadingDialog.dismiss();
			TelephoneChangeWithVerifyCode.Response response = (TelephoneChangeWithVerifyCode.Response)param.getResponse();
			loading = false;
			if (response.getCode() == 0) {
				UserInfo info = dbUtils.queryUser((sharePrefence.getUserId()));
				info.setUser_mobile(realname_mobile_text.getEditableText()
						.toString().trim());
				dbUtils.insertOrUpdateUser(info);

				Utils.ShowToast(this, "店主手机号认证成功。",
						Toast.LENGTH_SHORT);
				Intent intent = new Intent(this, RealNameAuthenticateActivity.class);
				startActivity(intent);
				finish();
			} else {
				Utils.ShowToast(this, response.getMsg(),
						Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Seconds left in the countdown; both startWaitCode and requestAgain reset it to 90.
	 */
	private int time = 90;
	/**
	 * True while the countdown runs. It blocks new code requests and tells the watcher that there
	 * is a countdown to cancel.
	 */
	private boolean wait = false;
	private MyTask task;

	/**
	 * Cancels any earlier task and timer before scheduling a new one, because a cancelled Timer
	 * cannot schedule again. The first tick comes after 1 ms, then one every second.
	 */
	private void startWaitCode() {
		time = 90;
		wait = true;
		// Uses clickability rather than the enabled state, which stays under the TextWatcher's
		// control.
		realname_mobile_btn_verify.setClickable(false);
		if (task != null) {
			task.cancel();
		}
		task = new MyTask();
		if (timer != null) {
			timer.cancel();
		}
		task = new MyTask();
		timer = new Timer();
		timer.schedule(task, 1, 1000);

	}

	/**
	 * Stops the countdown and restores the button's label and clickability. It runs when the
	 * countdown expires, when a VerifyCode reply arrives, and when the phone field's validity
	 * flips.
	 */
	private void requestAgain() {
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		time = 90;
		wait = false;
		realname_mobile_btn_verify.setClickable(true);
		realname_mobile_btn_verify.setText(R.string.pw_manager_5);

	}

	/**
	 * Only posts a message, because views must not be touched from the Timer's thread.
	 */
	private class MyTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);

		}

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

			boolean canClickVerify = checkBtnVerify();
			// The button is updated only when its enabled state actually changes, and a running
			// countdown is then cancelled. Example: deleting one digit from a valid 11-digit
			// number disables the button and resets the countdown.
			if (realname_mobile_btn_verify.isEnabled() != canClickVerify) {
				realname_mobile_btn_verify.setEnabled(canClickVerify);
				if (wait) {
					requestAgain();
				}
			}
			// Re-checked on every edit, so clearing any field disables submit at once.
			btn_sure.setEnabled(checkBtnSave());

		}
	};

	/**
	 * Builds the text for the authenticated panel, with the middle label in blue. begin is
	 * measured after the prefix and two spaces, so the span covers exactly the label. A
	 * 3-character prefix plus 2 spaces gives begin 5, and the 2-character label gives end 7.
	 */
	private SpannableStringBuilder setSpanString() {
		SpannableStringBuilder style = new SpannableStringBuilder();
		String str = "快到[";
		style.append(str + "  ");

		int begin = style.length();
		String child = "有啥";
		int end = begin + child.length();
		style.append(child);
		style.setSpan(new ForegroundColorSpan(Color.BLUE), begin, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		String str2 = "]网浏览贵店的相关信息吧！";
		style.append("  " + str2);

		return style;
	}

	/**
	 * Called when the authenticated text is tapped. It opens the fixed web address in whatever app
	 * handles a VIEW intent.
	 */
	private void gotoYoushaa() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("http://www.shopportal.example");
		intent.setData(content_url);
		startActivity(intent);
	}

}
