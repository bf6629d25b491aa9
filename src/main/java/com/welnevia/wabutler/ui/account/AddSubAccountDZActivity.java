/*
 * Lets the logged-in user pick one of the shops stored locally for their id and create a KEEPER
 * sub-account there for a phone number entered twice. Tapping the shop row reloads the shop list
 * from the database and shows the names in a SpinnerWindow. The chosen item is kept in
 * selectedShop, which submit requires along with the phone checks. submit sends one
 * SubaccountCreate request, and isRequest blocks repeats until callback, which closes the screen
 * on code 0 or shows the server message.
 */
package com.welnevia.wabutler.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.SubaccountCreate;
import com.welnevia.wabutler.common.attr.ShopItem;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.SpinnerWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 子账号管理-添加子账号--掌柜: the owner adds a keeper to one of the owner's shops, picked from the
 * stored shop list as SubAccountDZActivity picks it.
 */
public class AddSubAccountDZActivity extends Activity implements HttpRest.HttpClientCallback {

	private EditText inputPhoneNum;
	private EditText confirmPhoneNum;
	private TextView storeText;
	private RelativeLayout relativeLayout;
	private SpinnerWindow spWindow;
	/**
	 * Replaced on every pickShop call, and spinner positions index into it, so it must stay the
	 * same between opening the window and a selection.
	 */
	private List<ShopItem> shopList = new ArrayList<ShopItem>();
	/**
	 * Stays null until a spinner item is chosen, and submit refuses to send without it.
	 */
	private ShopItem selectedShop;
	private DBUtils dbUtils;
	private UserInfo userInfo;
	private String userId;
	private boolean isRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sub_account_dz);
		dbUtils = new DBUtils(this);
		userId = new UserSharePrefence(this).getUserId();
		userInfo = dbUtils.queryUser(userId);

		NavigationBarView navigationBarView = (NavigationBarView) findViewById(R.id.add_sub_account_dz_NavigationBarView);
		navigationBarView.setTitle("添加子账户");
		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		inputPhoneNum = (EditText) findViewById(R.id.add_sub_account_dz_phonenum);
		confirmPhoneNum = (EditText) findViewById(R.id.add_sub_account_dz_phonenum_confirm);
		storeText = (TextView) findViewById(R.id.add_sub_account_dz_store);
		relativeLayout = (RelativeLayout) findViewById(R.id.add_sub_account_dz_rl);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickShop();
			}
		});
		Button button = (Button) findViewById(R.id.add_sub_account_dz_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void pickShop() {
		// Queried on every tap, so the list reflects the database at that moment.
		shopList = dbUtils.queryShopList(userId);
		if (shopList.isEmpty()) {
			// With no shops, a user that has a waye_account only gets a toast; any other user is
			// sent to ShopLoginActivity with from set to 1. Either way no window opens.
			if (userInfo != null && StringUtils.isNotEmpty(userInfo.getWaye_account())) {
				Utils.ShowToast(this, "暂无我的店铺", Toast.LENGTH_SHORT);
			} else {
				Intent intent = new Intent(this, ShopLoginActivity.class);
				intent.putExtra("from", 1);
				startActivity(intent);
			}
			return;
		}
		List<String> names = new ArrayList<String>();
		for (ShopItem item : shopList) {
			names.add(item.getShop_name());
		}
		// The window height fits at most five rows, each width_130 tall with width_2 between them.
		// Three shops give 3 rows and 2 gaps, while eight shops still give 5 rows and 4 gaps.
		int visibleNum = Math.min(5, shopList.size());
		int gap = (int) getResources().getDimension(R.dimen.width_2);
		int height = (int) (getResources().getDimension(R.dimen.width_130) * visibleNum + (visibleNum - 1) * gap);
		// A window still open from an earlier tap is closed before the new one is built, so only
		// one is ever shown.
		if (spWindow != null && spWindow.isOpen()) {
			spWindow.closePopupWindow();
		}
		spWindow = new SpinnerWindow(this, names, relativeLayout, -gap, gap, relativeLayout.getWidth(), height);
		spWindow.init();
		spWindow.setCallBackListener(new SpinnerWindow.OnDateSetListener() {
			@Override
			public void setDate(int position) {
				// names was built in shopList order, so the same position gives the matching
				// ShopItem.
				selectedShop = shopList.get(position);
				storeText.setText(selectedShop.getShop_name());
			}

			@Override
			public void setDismiss() {
			}
		});
		spWindow.openPopupWindow();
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
		} else if (selectedShop == null) {
			Utils.ShowToast(this, "请选择店铺", Toast.LENGTH_SHORT);
		} else if (userInfo == null) {
			Utils.ShowToast(this, "请先登录", Toast.LENGTH_SHORT);
		} else {
			isRequest = true;
			// Unlike the assistant form, shop id and name come from the chosen shop and the
			// privilege is null; only the owner id comes from userInfo.
			HttpRest.httpRequest(new SubaccountCreate(phone, null, selectedShop.getShop_id(), selectedShop.getShop_name(),
					"KEEPER", null, userInfo.getUser_owner_id(), userId), this);
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof SubaccountCreate) {
			SubaccountCreate.Response response = (SubaccountCreate.Response) param.getResponse();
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
