/*
 * Base activity for sub-account edit screens. On creation it loads the signed-in user's id and
 * role from shared preferences, the owner id from the local database and the sub account id from
 * the launching intent. Subclasses call upAddData to send an account update, and its reply comes
 * back through callback. A reply code of 0 shows a success toast and closes the screen; any other
 * code clears isRequest and shows the server's message.
 */
package com.welnevia.wabutler.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welnevia.wabutler.common.api.AccoutUpdate;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;

public class SubAccountUpdateFatherActivity extends Activity implements
		HttpRest.HttpClientCallback {

	protected String userId = "";
	protected String userRole = "";
	protected String owner_id = "";
	protected String sub_id = "";
	protected DBUtils dbUtils;
	protected UserSharePrefence sharePrefence;
	/**
	 * Set back to false only on a rejected update, in callback.
	 */
	protected boolean isRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbUtils = new DBUtils(this);
		sharePrefence = new UserSharePrefence(this);
		userId = sharePrefence.getUserId();
		userRole = sharePrefence.getUserRole();
		owner_id = dbUtils.queryUser(userId).getUser_owner_id();
		// getStringExtra returns null when the intent carries no sub_id extra.
		sub_id = getIntent().getStringExtra("sub_id");
	}

	protected void upAddData(String oldMobile, String newMobile, String id,
			String shop_id, String shop_name, String privilege, String user_id,
			String userRole, String owner_id) {
		Log.e("id", id + "");
		Log.e("user_id", user_id + "");
		Log.e("owner_id", owner_id + "");
		AccoutUpdate accoutUpdate = new AccoutUpdate(oldMobile, newMobile, id,
				shop_id, shop_name, privilege, user_id, userRole, owner_id);
		// The reply is delivered to callback, since this activity is passed as the listener.
		HttpRest.httpRequest(accoutUpdate, this);
	}

	@Override
	public void callback(HttpParam param) {
		// Replies to other request types are ignored here.
		if (param instanceof AccoutUpdate) {
			AccoutUpdate.Response response = (AccoutUpdate.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				Utils.ShowToast(this, "修改成功", Toast.LENGTH_SHORT);
				finish();
			} else {
				isRequest = false;
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}
}
