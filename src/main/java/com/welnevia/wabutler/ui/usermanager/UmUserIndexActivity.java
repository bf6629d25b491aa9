/*
 * Shows one shop member's profile and balances, and sends the member's point and money actions to
 * other screens. The member id arrives as the userId intent extra. The shop id comes from the
 * logged-in user's local database record, looked up by the id stored in UserSharePrefence.
 * setUserInfo sends a UmUserIndexGet request for that pair, and callback fills the text views and
 * keeps the returned ShopUser, which the action buttons then pass on. Because onResume repeats the
 * lookup and the request, the figures are fetched again each time the screen comes to the
 * foreground, including right after onCreate.
 */
package com.welnevia.wabutler.ui.usermanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.UmKeyBoardActivity;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmUserIndexGet;
import com.welnevia.wabutler.common.attr.ShopUser;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

/**
 * 用户管理-会员首页
 */
public class UmUserIndexActivity extends Activity implements HttpRest.HttpClientCallback {

	private NavigationBarView navView;

	private LinearLayout addpointBtn;
	private LinearLayout minuspointBtn;
	private LinearLayout chargeBtn;
	private LinearLayout consumeBtn;

	private TextView name;
	private TextView userno;
	private TextView rank;
	private TextView telno;
	private TextView discount;
	private TextView regdate;

	private TextView moneySum;
	private TextView pointSum;

	// 用户ID
	private String userId;
	/**
	 * Member record from the last successful UmUserIndexGet response; it is set only in callback
	 * and is passed to the keyboard screen as the shopUserInfo extra.
	 */
	private ShopUser shopUser;

	/**
	 * Record of the logged-in user, not of the displayed member; only its shop id is used, to
	 * scope the server request.
	 */
	private UserInfo userInfo;
	DBUtils dbUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_user_index);

		Intent intent = getIntent();
		if (intent != null) {
			// Id of the member to display; it is sent with every request and passed to every
			// screen opened from here.
			userId = intent.getStringExtra("userId");
		}

		// 获取用户信息 
		dbUtils = new DBUtils(UmUserIndexActivity.this);
		userInfo = dbUtils.queryUser(new UserSharePrefence(this).getUserId());

		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		navView = (NavigationBarView) findViewById(R.id.um_user_index_NavigationBarView);
		navView.getEditBtn().setVisibility(View.INVISIBLE);
		navView.getLeftBtn().setOnClickListener(listener);

		// 用户信息 
		name = (TextView) findViewById(R.id.um_user_index_name);
		userno = (TextView) findViewById(R.id.um_user_index_userno);
		rank = (TextView) findViewById(R.id.um_user_index_rank);
		telno = (TextView) findViewById(R.id.um_user_index_telno);
		discount = (TextView) findViewById(R.id.um_user_index_discount);
		regdate = (TextView) findViewById(R.id.um_user_index_regdate);

		// 金额积分 
		moneySum = (TextView) findViewById(R.id.um_user_index_money_sum);
		pointSum = (TextView) findViewById(R.id.um_user_index_point_sum);

		// 按钮 
		addpointBtn = (LinearLayout) findViewById(R.id.um_user_index_addpoint_btn);
		minuspointBtn = (LinearLayout) findViewById(R.id.um_user_index_minuspoint_btn);
		chargeBtn = (LinearLayout) findViewById(R.id.um_user_index_charge_btn);
		consumeBtn = (LinearLayout) findViewById(R.id.um_user_index_consume_btn);

		addpointBtn.setOnClickListener(listener);
		minuspointBtn.setOnClickListener(listener);
		chargeBtn.setOnClickListener(listener);
		consumeBtn.setOnClickListener(listener);

		moneySum.setOnClickListener(listener);
		pointSum.setOnClickListener(listener);

		// 设置用户信息 
		setUserInfo();
	}

	/**
	 * Reading the local user again and resending the request keeps the balances current after the
	 * keyboard screen changes them and the user comes back.
	 */
	@Override
	public void onResume() {
		// 获取用户信息 
		userInfo = dbUtils.queryUser(new UserSharePrefence(this).getUserId());

		// 信息更新 
		setUserInfo();

		super.onResume();
	}

	// 监听开始
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks for which Utils.isFastDoubleClick() reports true are dropped, so a quick
			// second tap does not open a screen twice.
			if (!Utils.isFastDoubleClick()) {
				switch (v.getId()) {
				case R.id.nav_left: {
					finish();
					break;
				}
				case R.id.um_user_index_addpoint_btn: {
					addpoint();
					break;
				}
				case R.id.um_user_index_minuspoint_btn: {
					minuspoint();
					break;
				}
				case R.id.um_user_index_charge_btn: {
					charge();
					break;
				}
				case R.id.um_user_index_consume_btn: {
					consume();
					break;
				}
				case R.id.um_user_index_money_sum: {
					moneyDetail();
					break;
				}
				case R.id.um_user_index_point_sum: {
					pointDetail();
					break;
				}
				}
			}
		}
	};

	// 加分
	protected void addpoint() {
		Intent intent = new Intent(UmUserIndexActivity.this,
				UmKeyBoardActivity.class);
		// UmKeyBoardActivity gets the operation as type: 1 add points, 2 deduct points, 3 top up,
		// 4 consume, matching the four methods here; operatorType is "0" in all four.
		intent.putExtra("type", 1);
		intent.putExtra("userId", userId);
		intent.putExtra("shopUserInfo", shopUser);
		intent.putExtra("operatorType", "0");
		startActivity(intent);
	}

	// 减分
	protected void minuspoint() {
		// The check reads the balance last shown by callback and does not ask the server;
		// parseDouble makes "0.00" count as zero as well.
		String point = pointSum.getText().toString();
		if (Double.parseDouble(point) == 0) {
			Utils.ShowToast(this, "剩余积分为0，无法减少积分。", Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent(UmUserIndexActivity.this,
					UmKeyBoardActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("userId", userId);
			intent.putExtra("shopUserInfo", shopUser);
			intent.putExtra("operatorType", "0");
			startActivity(intent);
		}
	}

	// 充值
	protected void charge() {
		Intent intent = new Intent(UmUserIndexActivity.this,
				UmKeyBoardActivity.class);
		intent.putExtra("type", 3);
		intent.putExtra("userId", userId);
		intent.putExtra("shopUserInfo", shopUser);
		intent.putExtra("operatorType", "0");
		startActivity(intent);
	}

	// 消费
	protected void consume() {
		// Same guard as minuspoint, applied to the displayed money balance.
		String money = moneySum.getText().toString();
		if (Double.parseDouble(money) == 0) {
			Utils.ShowToast(this, "剩余金额为0，无法消费。", Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent(UmUserIndexActivity.this,
					UmKeyBoardActivity.class);
			intent.putExtra("type", 4);
			intent.putExtra("userId", userId);
			intent.putExtra("shopUserInfo", shopUser);
			intent.putExtra("operatorType", "0");
			startActivity(intent);
		}
	}

	// 金额明细
	protected void moneyDetail() {
		Intent intent = new Intent(UmUserIndexActivity.this,
				UmUserMoneyListActivity.class);
		// The detail list takes type 1 for money entries and 2 for point entries.
		intent.putExtra("type", 1);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	// 积分明细
	protected void pointDetail() {
		Intent intent = new Intent(UmUserIndexActivity.this,
				UmUserMoneyListActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	// 设置用户信息 
	protected void setUserInfo() {
		// 获取会员信息 
		String shopId = userInfo.getUser_shop_id();

		// No request is sent when the logged-in user has no shop id, so the fields keep their
		// current text.
		if (!TextUtils.isEmpty(shopId)) {
			// 商家用户信息获取请求
			UmUserIndexGet request = new UmUserIndexGet(shopId, userId);
			HttpRest.httpRequest(request, this);
		}
	}

	// 回调事件
	@Override
	public void callback(HttpParam param) {
		// 商家用户信息获取请求
		if (param instanceof UmUserIndexGet) {
			UmUserIndexGet.Response response = (UmUserIndexGet.Response) param
					.getResponse();
			// Code 0 means success; any other code shows the server message and closes the screen.
			if (response.getCode() == 0) {
				shopUser = response.getObj();

				name.setText(shopUser.getName());
				userno.setText(shopUser.getUserId());
				rank.setText(shopUser.getRankName());
				telno.setText(Utils.formatTel(shopUser.getTel()));
				// 折扣为100时显示无折扣
				if (Integer.parseInt(shopUser.getDiscount()) == 100) {
					// A discount of "100" shows as no discount; any other value gets a percent
					// sign, so "85" shows as "85%".
					discount.setText("无折扣");
				} else {
					discount.setText(shopUser.getDiscount() + "%");
				}
				regdate.setText(shopUser.getRegTime());

				// These texts are what minuspoint and consume parse later, so they are expected to
				// hold numeric strings.
				moneySum.setText(shopUser.getMoney());
				pointSum.setText(shopUser.getPoint());
			} else {
				// 提示错误信息并返回 
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
				finish();
			}
		}
	}
}
