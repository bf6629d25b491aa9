/*
 * Dashboard for member management in a sub-shop. It shows the user count and the charge and
 * consume totals as of the day it opened, and opens keypad and list screens. onCreate loads the
 * current user from the local database and wires the views. Each onResume reloads that user and
 * calls setShopInfo, which shows a loading dialog and sends UmSubShopIndexGet with the stored shop
 * id and the user account as operator. callback dismisses the dialog and fills the three sums.
 * Taps go through Utils.isFastDoubleClick before any screen is opened.
 */
package com.welnevia.wabutler.ui.usermanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmSubShopIndexGet;
import com.welnevia.wabutler.common.attr.ShopIndex;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UmSubIndexActivity extends Activity implements
		HttpRest.HttpClientCallback {
	private NavigationBarView navView;
	private TextView now;
	private LinearLayout addpointBtn, minuspointBtn, chargeBtn, consumeBtn;
	private ImageView img1, img2;

	private TextView userSum, chargeSum, consumeSum;

	/**
	 * Reloaded from the database by the current user id on each resume.
	 */
	private UserInfo userInfo;
	/**
	 * Kept across resumes; setShopInfo only creates a new one when none is showing.
	 */
	private Dialog loadingDialog;
	DBUtils dbUtils;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps that Utils.isFastDoubleClick reports as too fast are dropped.
			if (Utils.isFastDoubleClick()) {

			} else {
				switch (v.getId()) {
				case R.id.nav_left:
					finish();
					break;
				case R.id.um_index_addpoint_btn:
					addpoint();
					break;
				case R.id.um_index_minuspoint_btn:
					minuspoint();
					break;
				case R.id.um_index_charge_btn:
					charge();
					break;
				case R.id.um_index_consume_btn:
					consume();
					break;
				case R.id.um_index_charge_sum:
					toChargeList();
					break;
				case R.id.um_index_consume_sum:
					toConsumeList();
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_index);
		dbUtils = new DBUtils(this);
		userInfo = dbUtils.queryUser(new UserSharePrefence(this).getUserId());
		initViews();
	}

	@Override
	public void onResume() {
		// 方法，自动刷新
		userInfo = dbUtils.queryUser(new UserSharePrefence(this).getUserId());
		// Because this runs from onResume, the figures are fetched again each time the screen
		// returns to the front, for example after a keypad screen closes.
		setShopInfo();
		super.onResume();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "SimpleDateFormat" })
	private void initViews() {
		navView = (NavigationBarView) findViewById(R.id.um_index_NavigationBarView);
		// The title is set only when a user row was found.
		if (userInfo != null) {
			navView.setTitle("会员管理");
		}
		navView.getEditBtn().setVisibility(View.GONE);
		navView.getLeftBtn().setOnClickListener(listener);
		navView.getEditBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toSetting();
			}
		});
		now = (TextView) findViewById(R.id.um_index_now);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// The date is taken once here, so the label keeps the day the screen was created across
		// later resumes.
		now.setText("截止到" + formatter.format(new Date()));
		userSum = (TextView) findViewById(R.id.um_index_user_sum);
		chargeSum = (TextView) findViewById(R.id.um_index_charge_sum);
		consumeSum = (TextView) findViewById(R.id.um_index_consume_sum);
		addpointBtn = (LinearLayout) findViewById(R.id.um_index_addpoint_btn);
		minuspointBtn = (LinearLayout) findViewById(R.id.um_index_minuspoint_btn);
		chargeBtn = (LinearLayout) findViewById(R.id.um_index_charge_btn);
		consumeBtn = (LinearLayout) findViewById(R.id.um_index_consume_btn);
		img1 = (ImageView) findViewById(R.id.um_index_goto_charge_detail);
		img2 = (ImageView) findViewById(R.id.um_index_goto_consume_detail);
		// Both detail arrows start invisible, and nothing in this class makes them visible again.
		img1.setVisibility(View.INVISIBLE);
		img2.setVisibility(View.INVISIBLE);
		addpointBtn.setOnClickListener(listener);
		minuspointBtn.setOnClickListener(listener);
		chargeBtn.setOnClickListener(listener);
		consumeBtn.setOnClickListener(listener);
	}

	protected void addpoint() {
		Intent intent = new Intent(UmSubIndexActivity.this,
				UmKeyBoardWithScanActivity.class);
		// The four keypad methods differ only in type: 1 from addpoint, 2 from minuspoint, 3 from
		// charge and 4 from consume. The list methods reuse 3 and 4.
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	protected void minuspoint() {
		Intent intent = new Intent(UmSubIndexActivity.this,
				UmKeyBoardWithScanActivity.class);
		intent.putExtra("type", 2);
		startActivity(intent);
	}

	protected void charge() {
		Intent intent = new Intent(UmSubIndexActivity.this,
				UmKeyBoardWithScanActivity.class);
		intent.putExtra("type", 3);
		startActivity(intent);
	}

	protected void consume() {
		Intent intent = new Intent(UmSubIndexActivity.this,
				UmKeyBoardWithScanActivity.class);
		intent.putExtra("type", 4);
		startActivity(intent);
	}

	protected void toUserList() {
		Intent intent = new Intent(UmSubIndexActivity.this,
				UmUserListActivity.class);
		startActivity(intent);
	}

	protected void toChargeList() {
		Intent intent = new Intent(UmSubIndexActivity.this,
				UmUserMoneyListActivity.class);
		intent.putExtra("type", 3);
		startActivity(intent);
	}

	protected void toConsumeList() {
		Intent intent = new Intent(UmSubIndexActivity.this,
				UmUserMoneyListActivity.class);
		intent.putExtra("type", 4);
		startActivity(intent);
	}

	protected void toSetting() {
		Intent intent = new Intent(UmSubIndexActivity.this,
				UmConfigActivity.class);
		startActivity(intent);
	}

	protected void setShopInfo() {
		// Queries the database again into a local that shadows the field, rather than using the
		// user onResume just loaded.
		UserInfo userInfo = new DBUtils(this).queryUser(new UserSharePrefence(
				this).getUserId());
		// operatorId is the user's account and shopId is the user's shop id. An empty shop id
		// skips both the dialog and the request.
		String operatorId = userInfo.getUser_account();
		String shopId = userInfo.getUser_shop_id();
		if (!TextUtils.isEmpty(shopId)) {
			// A dialog is created on resume unless one is still shown; the callback dismisses it.
			if (loadingDialog == null || !loadingDialog.isShowing()) {
				loadingDialog = Utils.createLoadingDialog(this);
				loadingDialog.show();
			}
			UmSubShopIndexGet ui = new UmSubShopIndexGet(shopId, operatorId);
			HttpRest.httpRequest(ui, this);
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof UmSubShopIndexGet) {
			// Dismissed before the code is checked, so the dialog closes on success and failure
			// alike.
			loadingDialog.dismiss();
			UmSubShopIndexGet.Response response = (UmSubShopIndexGet.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				ShopIndex si = response.getObj();
				// The three sums are shown exactly as the response returns them.
				userSum.setText(si.getUserSum());
				chargeSum.setText(si.getChargeSum());
				consumeSum.setText(si.getConsumeSum());
			} else {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}
}
