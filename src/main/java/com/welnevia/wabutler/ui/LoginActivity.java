/*
 * Shows the login screen for an 11-digit phone number and a password, and sends at most one login
 * request at a time through HttpRest, with this activity receiving the reply. On a successful
 * reply, callback merges the server fields into the stored UserInfo row and records the user id
 * and converted role in UserSharePrefence. It then opens MainActivity when shop credentials are
 * already stored, or ShopLoginActivity when they are not. The auto-login choice lives in isAuto
 * and is saved only on the MainActivity path; otherwise it is passed on as an extra.
 */
package com.welnevia.wabutler.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.UmengRegistrar;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.Login;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.account.AccountActivationActivity;
import com.welnevia.wabutler.ui.account.ShopLoginActivity;

import java.util.regex.Pattern;

public class LoginActivity extends Activity implements HttpRest.HttpClientCallback {
	
	private LinearLayout autoLogin;
	private ImageView checkBoxImageView;
	private TextView forgetPW,activeAccount;
	private EditText userNameEdit,passwordEdit;
	private Button loginBtn;
	/**
	 * Starts from the stored preference; setAutoLogin changes it only in memory.
	 */
	private boolean isAuto;
	private UserSharePrefence sharePrefence;
	private DBUtils dbUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		// The device token is read here only for logging; login() reads it again when it builds
		// the request.
		String device_token = UmengRegistrar.getRegistrationId(this);
		Log.i("onCreate", "device_token--"+device_token);
	}

	
	private void initViews(){
		sharePrefence = new UserSharePrefence(this);
		dbUtils = new DBUtils(this);
		isAuto = sharePrefence.getAutoLogin();
		autoLogin = (LinearLayout) findViewById(R.id.auto_login_layout);
		checkBoxImageView = (ImageView) findViewById(R.id.checkbox_imageview);
		forgetPW = (TextView) findViewById(R.id.forget_pw_textview);
		activeAccount = (TextView) findViewById(R.id.active_account_textview);
		userNameEdit = (EditText) findViewById(R.id.username_edittext);
		passwordEdit = (EditText) findViewById(R.id.password_edittext);
		loginBtn = (Button) findViewById(R.id.login_btn);
		checkBoxImageView = (ImageView) findViewById(R.id.checkbox_imageview);
		checkBoxImageView.setSelected(isAuto);
		
		loginBtn.setEnabled(false);
		loginBtn.setOnClickListener(listener);
		autoLogin.setOnClickListener(listener);
		forgetPW.setOnClickListener(listener);
		activeAccount.setOnClickListener(listener);
		userNameEdit.addTextChangedListener(watcher);
		passwordEdit.addTextChangedListener(watcher);
		
		// The watchers are attached before this prefill, so setText runs checkBtnVerify; with the
		// password still empty the button stays disabled. If no row exists for the stored id, the
		// field stays empty.
		UserInfo userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		if(userInfo != null){
			userNameEdit.setText(userInfo.getUser_mobile());
			userNameEdit.setSelection(userInfo.getUser_mobile().length());
		}
	}
	/**
	 * 验证是否能登录
	 */
	private boolean checkBtnVerify(){
		String userStr = userNameEdit.getEditableText().toString().trim();
		String pwStr = passwordEdit.getEditableText().toString().trim();
		if(!TextUtils.isEmpty(userStr) && !TextUtils.isEmpty(pwStr)){
			// Only exactly 11 digits pass, so "13800000000" enables the button while a 10-digit
			// value or one with a leading "+" does not.
			if(Pattern.matches("^\\d{11}$", userStr)){
				if(pwStr.length()>0){
					return true;
				}
			}
		}
		return false;
	}
	
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit of either field, so the button always reflects both current
			// values.
			loginBtn.setEnabled(checkBtnVerify());
		}
	};
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps that Utils.isFastDoubleClick rejects are ignored for all four clickable views.
			if(!Utils.isFastDoubleClick()){
				switch (v.getId()) {
				case R.id.auto_login_layout:
					setAutoLogin();
					break;
				case R.id.active_account_textview:
					activeAccount();
					break;
				case R.id.forget_pw_textview:
					forgetPW();
					break;
				case R.id.login_btn:
					login();
					break;
				default:
					break;
				}
			}
		}
	};
	
	protected void setAutoLogin(){
		if(isAuto){
			isAuto = false;
		}else{
			isAuto = true;
		}
		checkBoxImageView.setSelected(isAuto);
	}
	
	/**
	 * Opens the same activity as forgetPW; the two differ only in the "type" extra (1 here, 2
	 * there).
	 */
	protected void activeAccount(){
		Intent intent = new Intent(this,AccountActivationActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
	}
	
	protected void forgetPW(){
		Intent intent = new Intent(this,AccountActivationActivity.class);
		intent.putExtra("type", 2);
		startActivity(intent);
	}
	
    /**
     * Set before a request is sent and cleared in callback after a Login reply, so repeated taps
     * do not send parallel requests.
     */
    boolean loading = false;
	/**
	 * 登录应用后台
	 */
	protected void login(){
        if (!loading){
            loading  = true;
            // The trimmed inputs, the constant 1 and the current registration id go into the
            // request; the reply arrives in callback.
            Login login = new Login(userNameEdit.getEditableText().toString().trim()
                    ,passwordEdit.getEditableText().toString().trim(),1
                    ,UmengRegistrar.getRegistrationId(this));
            HttpRest.httpRequest(login, this);
        }
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof Login) {
			Login.Response response = (Login.Response) param.getResponse();
			// Code 0 is success; any other code shows the server message instead.
			if (response.getCode() == 0) {
				// An existing row for the returned id is reused, so local fields the response does
				// not carry, such as the shop account checked below, survive the update.
				UserInfo userInfo = dbUtils.queryUser(response.getUser_id());
				if (userInfo == null) {
					userInfo = new UserInfo();
				}
				userInfo.setUser_id(response.getUser_id());
				userInfo.setUser_privilege(response.getPrivilege());
				userInfo.setUser_role(response.getUserRole());
				userInfo.setUser_owner_id(response.getOwner_id());
				userInfo.setUser_shop_id(response.getShop_id());
				userInfo.setUser_shop_name(response.getShop_name());
				userInfo.setUser_paid(response.getPaid());
				userInfo.setUser_mobile(userNameEdit.getEditableText().toString().trim());
				userInfo.setUser_account(userNameEdit.getEditableText().toString().trim());
				userInfo.setUser_pw(passwordEdit.getEditableText().toString().trim());

				// Saved before the re-query below, which looks up by this stored id and so reads
				// back the row just written.
				sharePrefence.setUserId(response.getUser_id());
				//服务端的角色对应的角色ID和本地不同，进行转换
				sharePrefence.setUserRole(Utils.getRoleFromServer(response.getUserRole()));

				dbUtils.insertOrUpdateUser(userInfo);
				UserInfo loginuserInfo = dbUtils.queryUser(sharePrefence.getUserId());
				// Only when both shop credentials are non-empty does this go to MainActivity with
				// from_type 1 and finish. Otherwise ShopLoginActivity receives from=2 and isAuto,
				// and this activity stays on the stack.
				if (!TextUtils.isEmpty(loginuserInfo.getWaye_account()) && !TextUtils.isEmpty(loginuserInfo.getWaye_pw())) {
					sharePrefence.setAutoLogin(isAuto);
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					intent.putExtra("from_type", 1);
					startActivity(intent);
					finish();
				}else{
					Intent intent_login_waye = new Intent();
					intent_login_waye.setClass(this, ShopLoginActivity.class);
					intent_login_waye.putExtra("from", 2);
					intent_login_waye.putExtra("isAuto",isAuto);
					startActivity(intent_login_waye);
				}
			} else {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
            loading = false;
		}
	}
	
	/**
	 * A value of 0 means no back press is pending.
	 */
	private long log_out_time = 0; 

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// The first press, or one more than 2000 ms after the last, only stores the time and shows
		// a toast. For example, presses at 5000 and 6500 exit, while presses at 5000 and 7100 just
		// restart the window.
		if ((log_out_time == 0) || (currentTime - log_out_time > 2000)) {
			log_out_time = currentTime;
			Utils.ShowToast(LoginActivity.this, "再按一次退出程序",
					Toast.LENGTH_SHORT);
		} else {
			log_out_time = 0;
			System.exit(0);
		}
	}
}
