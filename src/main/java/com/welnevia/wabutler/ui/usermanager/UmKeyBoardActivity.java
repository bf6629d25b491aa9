/*
 * Collects an amount on a numeric keypad and submits it as one account operation for the member
 * whose id arrives in the launching intent. The intent's type picks the title and confirm label: 1
 * adds points, 2 deducts points, 3 is a top-up and 4 is a consumption. The same type is sent
 * unchanged in the UmCount request. The confirm button stays disabled while the request is in
 * flight, and callback turns it back on. On code 0 callback opens UmSuccessActivity with the
 * returned ShopLog and closes this screen; otherwise it shows the server message.
 */
package com.welnevia.wabutler.ui.usermanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmCount;
import com.welnevia.wabutler.common.attr.ShopLog;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.KeyBoardExView;
import com.welnevia.wabutler.view.NavigationBarView;

public class UmKeyBoardActivity extends Activity implements HttpRest.HttpClientCallback {

	/**
	 * Intent extra keys read in onCreate; callers must use these names for the values to arrive.
	 */
	public static final String TYPE = "type";
	public static final String USER_ID = "userId";
	public static final String OPERATOR_TYPE = "operatorType";
	private int type;
	private String userId;
	private String operatorType;
	private NavigationBarView navView;
	private KeyBoardExView keyBoard;
	private UserInfo userInfo;
	DBUtils dbUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_keyboard);
		// A missing type defaults to 1, so the screen then acts as add points; for a value outside
		// 1 to 4, initViews leaves the layout's labels as they are.
		type = getIntent().getIntExtra(TYPE, 1);
		userId = getIntent().getStringExtra(USER_ID);
		operatorType = getIntent().getStringExtra(OPERATOR_TYPE);
		dbUtils = new DBUtils(this);
		// The logged-in operator's record, which supplies the shop id and operator account that
		// doConfirm sends.
		userInfo = dbUtils.queryUser(new UserSharePrefence(this).getUserId());
		initViews();
	}

	@Override
	public void onResume() {
		// Reloaded on every resume so the next confirm uses the currently stored user.
		userInfo = dbUtils.queryUser(new UserSharePrefence(this).getUserId());
		super.onResume();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		navView = (NavigationBarView) findViewById(R.id.um_keyboard_navigationBar);
		navView.getLeftBtn().setOnClickListener(listener);
		keyBoard = (KeyBoardExView) findViewById(R.id.um_keyboard_ex);
		if (type == 1) {
			navView.setTitle("加积分");
			keyBoard.setLeftButtonText("回退");
			keyBoard.setRightButtonText("加分");
		} else if (type == 2) {
			navView.setTitle("减积分");
			keyBoard.setLeftButtonText("回退");
			keyBoard.setRightButtonText("减分");
		} else if (type == 3) {
			navView.setTitle("充值");
			keyBoard.setLeftButtonText("回退");
			keyBoard.setRightButtonText("充值");
		} else if (type == 4) {
			navView.setTitle("消费");
			keyBoard.setLeftButtonText("回退");
			keyBoard.setRightButtonText("消费");
		}
		keyBoard.setRightListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Rapid repeat taps are dropped, so back or confirm runs once per burst.
			if (Utils.isFastDoubleClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.nav_left:
				finish();
				break;
			case R.id.um_keyboard_ex_right:
				doConfirm();
				break;
			default:
				break;
			}
		}
	};

	private void doConfirm() {
		if (!keyBoard.isValidAmount()) {
			Utils.ShowToast(this, "请先输入有效数值。", 0);
		} else {
			String shopId = userInfo.getUser_shop_id();
			String amount = keyBoard.getText();
			String operator = userInfo.getUser_account();
			// Disabled before the request so a second tap cannot send a duplicate operation; only
			// callback enables it again.
			keyBoard.setConfirmButtonEnabled(false);
			UmCount uc = new UmCount(shopId, userId, type, amount, operator,
					operatorType);
			HttpRest.httpRequest(uc, this);
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof UmCount) {
			// Enabled again for both success and failure, so the user can retry after an error
			// message.
			keyBoard.setConfirmButtonEnabled(true);
			UmCount.Response response = (UmCount.Response) param.getResponse();
			if (response.getCode() == 0) {
				// 跳转到结果显示页面，传递的参数有：积分的type，积分用户的Id，交易记录。
				Intent intent = new Intent(this, UmSuccessActivity.class);
				ShopLog sl = response.getObj();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("shopLog", sl);
				intent.putExtras(mBundle);
				intent.putExtra("type", type);
				intent.putExtra("userId", userId);
				startActivity(intent);
				finish();
			} else {
				Utils.ShowToast(this, response.getMsg(), 0);
			}
		}
	}

}
