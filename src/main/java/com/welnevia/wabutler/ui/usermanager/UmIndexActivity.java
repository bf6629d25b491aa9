/*
 * Member-management home for the signed-in user's shop. It shows today's date and three shop
 * totals fetched from the server, refreshed each time the screen resumes. Four operation buttons
 * open UmKeyBoardWithScanActivity with a type code from 1 to 4, and tapping a total opens the
 * matching list. The navigation bar's edit button, labelled as settings, opens UmConfigActivity.
 * Results of the totals request arrive in callback, which fills the three TextViews.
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
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmShopIndexGet;
import com.welnevia.wabutler.common.attr.ShopIndex;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UmIndexActivity extends Activity implements HttpRest.HttpClientCallback{

	private NavigationBarView navView;
	private LinearLayout addpointBtn;
	private LinearLayout minuspointBtn;
	private LinearLayout chargeBtn;
	private LinearLayout consumeBtn;
	private UserInfo userInfo;
	/**
	 * Created in onCreate and reused by onResume to reload the user record.
	 */
	DBUtils dbUtils;
	private TextView now;
	private TextView userSum;
	private TextView chargeSum;
	private TextView consumeSum;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!Utils.isFastDoubleClick()) {
				switch (v.getId()) {
				case R.id.um_index_user_sum:
					toUserList();
					break;
				case R.id.um_index_charge_sum:
					toChargeList();
					break;
				case R.id.um_index_consume_sum:
					toConsumeList();
					break;
				case R.id.um_index_minuspoint_btn:
					minuspoint();
					break;
				case R.id.um_index_addpoint_btn:
					addpoint();
					break;
				case R.id.um_index_charge_btn:
					charge();
					break;
				case R.id.um_index_consume_btn:
					consume();
					break;
				case R.id.nav_left:
					finish();
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_index);
		dbUtils = new DBUtils(UmIndexActivity.this);
		// Loaded before initViews, which needs the shop name for the title.
		userInfo = dbUtils.queryUser(new UserSharePrefence(this).getUserId());
		initViews();
	}

	@Override
	public void onResume() {
		// Reloads the user so that changes made on another screen show up. Because initViews
		// already called setShopInfo, the totals are requested twice on first start.
		userInfo = dbUtils.queryUser(new UserSharePrefence(this).getUserId());
		setShopInfo();
		super.onResume();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "SimpleDateFormat" })
	private void initViews() {
		navView = (NavigationBarView) findViewById(R.id.um_index_NavigationBarView);
		// With no stored user, the title keeps its layout default.
		if (userInfo != null) {
			navView.setTitle(userInfo.getUser_shop_name() + " : 会员管理");
		}
		navView.getEditBtn().setVisibility(View.VISIBLE);
		navView.setEditText("设置");
		navView.getLeftBtn().setOnClickListener(listener);
		navView.getEditBtn().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				toSetting();
			}
		});

		now = (TextView)findViewById(R.id.um_index_now);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Set once when the screen is created, so the date does not change while the activity
		// lives.
		now.setText("截止到"+formatter.format(new Date()));

		userSum = (TextView) findViewById(R.id.um_index_user_sum);
		chargeSum = (TextView)findViewById(R.id.um_index_charge_sum);
		consumeSum = (TextView)findViewById(R.id.um_index_consume_sum);

		addpointBtn = (LinearLayout) findViewById(R.id.um_index_addpoint_btn);
		minuspointBtn = (LinearLayout) findViewById(R.id.um_index_minuspoint_btn);
		chargeBtn = (LinearLayout) findViewById(R.id.um_index_charge_btn);
		consumeBtn = (LinearLayout) findViewById(R.id.um_index_consume_btn);

		addpointBtn.setOnClickListener(listener);
		minuspointBtn.setOnClickListener(listener);
		chargeBtn.setOnClickListener(listener);
		consumeBtn.setOnClickListener(listener);

		// The three totals are also clickable and open the lists behind them.
		userSum.setOnClickListener(listener);
		chargeSum.setOnClickListener(listener);
		consumeSum.setOnClickListener(listener);
		
		setShopInfo();
	}

	protected void addpoint() {
		Intent intent = new Intent(this, UmKeyBoardWithScanActivity.class);
		// Type codes are 1 here, 2 in minuspoint, 3 in charge and 4 in consume; each is passed
		// under the "type" key.
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	protected void minuspoint() {
		Intent intent = new Intent(this, UmKeyBoardWithScanActivity.class);
		intent.putExtra("type", 2);
		startActivity(intent);
	}

	protected void charge() {
		Intent intent = new Intent(this, UmKeyBoardWithScanActivity.class);
		intent.putExtra("type", 3);
		startActivity(intent);
	}

	protected void consume() {
		Intent intent = new Intent(this, UmKeyBoardWithScanActivity.class);
		intent.putExtra("type", 4);
		startActivity(intent);
	}
	
	protected void toUserList(){
		Intent intent = new Intent(this, UmUserListActivity.class);
		startActivity(intent);
	}
	
	protected void toChargeList(){
		Intent intent = new Intent(this, UmUserMoneyListActivity.class);
		// Uses 3, the same code as charge(), to pick the charge list; toConsumeList uses 4, as
		// consume() does.
		intent.putExtra("type", 3);
		startActivity(intent);
	}
	
	protected void toConsumeList(){
		Intent intent = new Intent(this, UmUserMoneyListActivity.class);
		intent.putExtra("type", 4);
		startActivity(intent);
	}

	protected void toSetting(){
		Intent intent = new Intent(this, UmConfigActivity.class);
		startActivity(intent);
	}

	protected void setShopInfo() {

		// Looks the shop id up again rather than using userInfo. An empty id sends no request, and
		// the totals keep their previous text.
		String shopId = new DBUtils(UmIndexActivity.this).queryUser(
				new UserSharePrefence(this).getUserId()).getUser_shop_id();
		if (!TextUtils.isEmpty(shopId)) {
			UmShopIndexGet ui = new UmShopIndexGet(shopId);
			HttpRest.httpRequest(ui, this);
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof UmShopIndexGet) {
			UmShopIndexGet.Response response = (UmShopIndexGet.Response) param.getResponse();
			// Code 0 fills the totals; any other code shows the server message briefly.
			if (response.getCode() == 0) {
				ShopIndex si = (ShopIndex) response.getObj();
				userSum.setText(si.getUserSum());
				chargeSum.setText(si.getChargeSum());
				consumeSum.setText(si.getConsumeSum());
			} else {
				Utils.ShowToast(UmIndexActivity.this, response.getMsg(),Toast.LENGTH_SHORT);
			}
		} 
	}

}
