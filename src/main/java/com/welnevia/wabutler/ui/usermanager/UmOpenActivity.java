/*
 * Opens the membership feature for the logged-in operator's shop with one button press. open()
 * reads the stored user's shop id and sends UmOpen. On code 0, callback starts
 * UmOpenSuccessActivity; otherwise it shows the server message. In both cases this screen then
 * closes.
 */
package com.welnevia.wabutler.ui.usermanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmOpen;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

public class UmOpenActivity extends Activity implements HttpRest.HttpClientCallback {

	private NavigationBarView navView;
	private Button openBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_open);
		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		navView = (NavigationBarView) findViewById(R.id.um_open_NavigationBarView);
		// The edit button is hidden because this screen has no second action.
		navView.getEditBtn().setVisibility(View.INVISIBLE);
		navView.getLeftBtn().setOnClickListener(listener);
		openBtn = (Button) findViewById(R.id.um_open_open);
		openBtn.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Quick repeated taps are ignored, so each burst sends at most one open request.
			if (Utils.isFastDoubleClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.nav_left:
				finish();
				break;
			case R.id.um_open_open:
				open();
				break;
			}
		}
	};

	protected void open() {
		UserSharePrefence userSharePrefence = new UserSharePrefence(this);
		DBUtils dbUtils = new DBUtils(this);
		UserInfo userInfo = dbUtils
				.queryUser(userSharePrefence.getUserId());
		String shopId = userInfo.getUser_shop_id();
		// An empty or null shop id sends nothing and gives no feedback, and the screen stays open.
		if (!TextUtils.isEmpty(shopId)) {
			UmOpen ui = new UmOpen(shopId);
			HttpRest.httpRequest(ui, this);
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof UmOpen) {
			UmOpen.Response response = (UmOpen.Response) param.getResponse();
			if (response.getCode() == 0) {
				Intent intent = new Intent(this, UmOpenSuccessActivity.class);
				startActivity(intent);
				finish();
			} else {
				// A failure also closes the screen after the message, so a retry means opening it
				// again.
				Utils.ShowToast(this, response.getMsg(), 0);
				finish();
			}
		}
	}
}
