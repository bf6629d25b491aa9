/*
 * Logs the current user into the shop website with an account and password, and the sure button is
 * enabled only while both fields are non-blank. Submitting sends a ShopListGet request with the
 * user id, the credentials and the stored token. On success the callback saves the credentials on
 * the user record, replaces the user's stored shops with the returned list, records which shop is
 * bound and saves the new token. It then broadcasts an account update and moves on according to
 * the "from" extra. inloading blocks a second request until the callback arrives.
 */
package com.welnevia.wabutler.ui.account;

import android.app.Activity;
import android.content.Intent;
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
import com.welnevia.wabutler.common.api.ShopListGet;
import com.welnevia.wabutler.common.attr.ShopItem;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.activity.MainActivity;
import com.welnevia.wabutler.ui.usermanager.UmIndexActivity;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.List;

public class ShopLoginActivity extends Activity implements OnClickListener,HttpClientCallback{
	private NavigationBarView pw_Navi;

	private LinearLayout shop_login_layout;
	private EditText shop_login_account;
	private EditText shop_login_pw;
	private Button btn_sure;
	/**
	 * Chooses the next screen after success: 1 (the default) opens the shop list, 2 restarts the
	 * main screen in a cleared task, 3 opens the user manager index; any other value only
	 * finishes.
	 */
	private int from = 1;
	/**
	 * Read only when from is 2, and then saved as the auto-login preference after a successful
	 * login.
	 */
	private boolean isAuto;

	private UserSharePrefence sharePrefence;
	private DBUtils dbUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_login_pw);
		sharePrefence = new UserSharePrefence(this);
		dbUtils = new DBUtils(this);
		from = getIntent().getIntExtra("from", 1);
		if (from == 2) {
			isAuto = getIntent().getBooleanExtra("isAuto", false);
		}
		findView();
	}

	private void findView() {
		shop_login_layout = (LinearLayout) findViewById(R.id.shop_login_layout);
		btn_sure = (Button) findViewById(R.id.btn_sure);

		shop_login_account = (EditText) findViewById(R.id.shop_login_account);
		shop_login_pw = (EditText) findViewById(R.id.shop_login_pw);

		pw_Navi = (NavigationBarView) findViewById(R.id.pw_Navi);
		pw_Navi.setTitle("店铺网站管理登录");

		shop_login_layout.setVisibility(View.VISIBLE);

		btn_sure.setEnabled(false);
		btn_sure.setOnClickListener(this);
		pw_Navi.getLeftBtn().setOnClickListener(this);

		shop_login_account.addTextChangedListener(watcher);
		shop_login_pw.addTextChangedListener(watcher);
	}

	/**
	 * True only when both fields are non-empty after trimming; a password of three spaces keeps
	 * the button disabled.
	 */
	private boolean checkSureBtn() {
		String pw = shop_login_account.getText().toString().trim();
		String re_pw = shop_login_pw.getText().toString().trim();
		if (TextUtils.isEmpty(pw) || TextUtils.isEmpty(re_pw)) {
			return false;
		} else {
			return true;
		}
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
			btn_sure.setEnabled(checkSureBtn());
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// inloading is reset only in the ShopListGet callback, so presses while a request is
			// pending are ignored.
			if(!inloading){
				inloading = true;
				ShopListGet request = new ShopListGet(sharePrefence.getUserId(),shop_login_account.getText().toString().trim(), 
						shop_login_pw.getText().toString().trim(),sharePrefence.getWaYeToken());
				HttpRest.httpRequest(request, this);
			}
			break;
		case R.id.nav_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	private boolean inloading = false;

	@Override
	public void callback(HttpParam param) {
		if (param instanceof ShopListGet) {
			inloading = false;
			ShopListGet.Response response = (ShopListGet.Response) param.getResponse();
			if(response.getCode() == 0){
				UserInfo user = dbUtils.queryUser(sharePrefence.getUserId());
				user.setWaye_account(shop_login_account.getText().toString().trim());
				user.setWaye_pw(shop_login_pw.getText().toString().trim());
				List<ShopItem> list = response.getData();
				ShopItem bind = null;
				// All stored shops for the user are deleted before the returned ones are inserted,
				// so shops the server no longer returns are dropped, and a null or empty list
				// leaves none.
				dbUtils.deleteAllShop(sharePrefence.getUserId());
				if(list != null && list.size() > 0){
					for(ShopItem item : list){
						dbUtils.insertOrUpdateShop(item, sharePrefence.getUserId());
						// If several items are flagged as bound, the last one in list order is
						// kept.
						if(item.isIs_bindshop()){
							bind = item;
						}
					}
				}
				if(bind != null){
					user.setUser_shop_id(bind.getShop_id());
					user.setUser_shop_name(bind.getShop_name());
				}else{
					// With no bound shop the user's shop id and name are cleared rather than left
					// as they were.
					user.setUser_shop_id(null);
					user.setUser_shop_name(null);
				}
				sharePrefence.setWaYeToken(response.getCsrfToken());
				dbUtils.insertOrUpdateUser(user);
				Intent intent = new Intent("com.welnevia.wabutler.service.waye.account.update");
				sendBroadcast(intent);
				if(from == 1){
					Intent sent = new Intent(this,ShopListActivity.class);
					startActivity(sent);
				}else if(from == 2){
					sharePrefence.setAutoLogin(isAuto);
					Intent mainIntent = new Intent(this,MainActivity.class);
					mainIntent.putExtra("from_type", 2);
					// NEW_TASK together with CLEAR_TASK removes the existing back stack, so the
					// main screen becomes the task's root.
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				    startActivity(mainIntent);
				}else if(from == 3){
					Intent sent = new Intent(this,UmIndexActivity.class);
					startActivity(sent);
				}
				finish();
			}else{
				// The fields keep their text so the user can retry, and inloading was already
				// reset above.
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}
}
