/*
 * Collects an assistant's phone number twice plus a privilege switch, validates them and posts one
 * SubaccountCreate request for the shop of the logged-in user. The user id comes from shared
 * preferences, and the matching UserInfo row is loaded once in onCreate. submit checks the input
 * in order and sends only when every check passes, with isRequest blocking repeats until callback
 * reports. On code 0 the screen closes; otherwise the server message is shown and the form stays.
 */
package com.welnevia.wabutler.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.SubaccountCreate;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.SwitchView;

import java.util.regex.Pattern;

/**
 * 子账号管理-添加子账号--店长: a keeper adds an assistant to the keeper's own shop. The switch on
 * gives the default privilege, off gives "ADVANCED", as SubAccountDYActivity edits it.
 */
public class AddSubAccountActivity extends Activity implements HttpRest.HttpClientCallback {

	private EditText inputPhoneNum;
	private EditText confirmPhoneNum;
	private SwitchView switchView;
	private UserInfo userInfo;
	private String userId;
	/**
	 * Set when a request is sent and cleared only in callback, so taps while waiting do nothing.
	 */
	private boolean isRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sub_account);
		userId = new UserSharePrefence(this).getUserId();
		// Null when no row matches the stored id; submit checks this last and asks the user to log
		// in.
		userInfo = new DBUtils(this).queryUser(userId);

		NavigationBarView navigationBarView = (NavigationBarView) findViewById(R.id.add_sub_account_NavigationBarView);
		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		inputPhoneNum = (EditText) findViewById(R.id.add_sub_account_phonenum);
		confirmPhoneNum = (EditText) findViewById(R.id.add_sub_account_phonenum_confirm);
		switchView = (SwitchView) findViewById(R.id.add_sub_account_switch);
		Button button = (Button) findViewById(R.id.add_sub_account_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		if (isRequest) {
			return;
		}
		String phone = inputPhoneNum.getText().toString().trim();
		if (!StringUtils.isNotEmpty(phone)) {
			Utils.ShowToast(this, "请输入手机号", Toast.LENGTH_SHORT);
		} else if (!Pattern.matches("^\\d{11}$", phone)) {
			Utils.ShowToast(this, "手机号不足11位", Toast.LENGTH_SHORT);
		} else if (!phone.equals(confirmPhoneNum.getText().toString().trim())) {
			Utils.ShowToast(this, "两次输入的手机号不一致", Toast.LENGTH_SHORT);
		} else if (userInfo == null) {
			Utils.ShowToast(this, "请先登录", Toast.LENGTH_SHORT);
		} else {
			isRequest = true;
			String privilege = switchView.isChecked() ? null : "ADVANCED";
			// Shop id, shop name and owner id all come from the current user's own row, with the
			// role fixed to ASSISTANT.
			HttpRest.httpRequest(new SubaccountCreate(phone, null, userInfo.getUser_shop_id(),
					userInfo.getUser_shop_name(), "ASSISTANT", privilege, userInfo.getUser_owner_id(), userId), this);
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof SubaccountCreate) {
			SubaccountCreate.Response response = (SubaccountCreate.Response) param.getResponse();
			// Cleared before the code is checked, so a rejected request can be submitted again.
			isRequest = false;
			if (response.getCode() == 0) {
				Utils.ShowToast(this, "添加成功", Toast.LENGTH_SHORT);
				finish();
			} else {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}
}
