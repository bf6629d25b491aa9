/*
 * Settings screen for member management in the current shop. On creation it asks the server for
 * the shop's setting and mirrors its open-apply status in a toggle. Every toggle change, and
 * leaving through the back or save button, sends the toggle's state back as an update. A list
 * built from a string array opens one of four further configuration screens by row position.
 * HttpRest reports both kinds of request through callback, which tells them apart by request
 * class.
 */
package com.welnevia.wabutler.ui.usermanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.mainmenu.vip.UmUserCardConfigActivity;
import com.welnevia.wabutler.activity.mainmenu.vip.UmUserEventConfigActivity;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmShopUserSettingGet;
import com.welnevia.wabutler.common.api.UmShopUserSettingUpdate;
import com.welnevia.wabutler.common.attr.ShopUserSetting;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.HashMap;

public class UmConfigActivity extends Activity implements HttpRest.HttpClientCallback {

	private NavigationBarView navView;
	private ListView list;
	private ToggleButton applyBtn;
	private Button saveBtn;

	/**
	 * These are row positions in R.array.um_user_config_other_items, and each must match the item
	 * order in that array, since itemClickListener switches on the clicked position.
	 */
	private static final int USER_RANK_CONFIG_INDEX = 0;
	private static final int USER_EVENT_CONFIG_INDEX = 1;
	private static final int USER_INSTRUCTION_CONFIG_INDEX = 2;
	private static final int USER_CARD_IMAGE_CONFIG_INDEX = 3;

	/**
	 * Boolean extra; when true the save button is shown, otherwise it is hidden.
	 */
	public static final String FIRST_TIME_OPEN = "firstTimeOpen";

	/**
	 * This also fires when callback calls setChecked, so a server value that differs from the
	 * toggle is sent straight back as an update with that same value.
	 */
	private CompoundButton.OnCheckedChangeListener changedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean arg1) {
			updateUserApplyStatus();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent;
			// Positions outside 0 to 3 do nothing.
			switch (arg2) {
			case USER_RANK_CONFIG_INDEX:
				intent = new Intent(UmConfigActivity.this,
						UmUserRankConfigActivity.class);
				startActivity(intent);
				break;
			case USER_EVENT_CONFIG_INDEX:
				intent = new Intent(UmConfigActivity.this,
						UmUserEventConfigActivity.class);
				startActivity(intent);
				break;
			case USER_INSTRUCTION_CONFIG_INDEX:
				intent = new Intent(UmConfigActivity.this,
						UmUserInstructionConfigActivity.class);
				startActivity(intent);
				break;
			case USER_CARD_IMAGE_CONFIG_INDEX:
				intent = new Intent(UmConfigActivity.this,
						UmUserCardConfigActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps that Utils.isFastDoubleClick reports as too quick are ignored entirely.
			if (!Utils.isFastDoubleClick()) {
				switch (v.getId()) {
				case R.id.um_config_save_btn:
					// The toggle state is sent once more before the screen closes.
					updateUserApplyStatus();
					finish();
					break;
				case R.id.nav_left:
					updateUserApplyStatus();
					finish();
					break;
				default:
					// Any other view id just closes the screen without sending an update.
					finish();
					break;
				}
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_um_config);
		initViews();
		initData();
	}

	private void initViews() {
		navView = (NavigationBarView) findViewById(R.id.um_config_NavigationBarView);
		list = (ListView) findViewById(R.id.um_config_other_listview);
		applyBtn = (ToggleButton) findViewById(R.id.um_config_apply_btn);
		saveBtn = (Button) findViewById(R.id.um_config_save_btn);

		navView.getLeftBtn().setOnClickListener(listener);
		saveBtn.setOnClickListener(listener);
		applyBtn.setOnCheckedChangeListener(changedListener);
	}

	private void initData() {
		// The request goes out before the list is built; the toggle shows its layout default until
		// callback updates it.
		setUserApplyStatus();
		setUserOpenSaveBtnStatus();
		initListView();
	}

	private void initListView() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		String[] otherConfigItems = getResources().getStringArray(
				R.array.um_user_config_other_items);
		for (int i = 0; i < otherConfigItems.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The key must equal the "text" entry in the adapter's from-array below, or the row
			// shows no text.
			map.put("text", otherConfigItems[i]); // key key要一致
			listItem.add(map);
		}

		SimpleAdapter listItemAdpter = new SimpleAdapter(this, listItem,
				R.layout.activity_um_user_config_listview,
				new String[] { "text" },
				new int[] { R.id.um_user_config_other_text });

		list.setAdapter(listItemAdpter);
		list.setOnItemClickListener(itemClickListener);
	}

	private void setUserOpenSaveBtnStatus() {
		boolean isFirstTimeUserOpen = getIntent().getBooleanExtra(
				FIRST_TIME_OPEN, false);
		if (isFirstTimeUserOpen) {
			saveBtn.setVisibility(View.VISIBLE);
		} else {
			saveBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * The shop id comes from the locally stored user record for the id kept in UserSharePrefence.
	 * With an empty id no request is made and the toggle keeps its current state.
	 */
	private void setUserApplyStatus() {
		String shopId = new DBUtils(UmConfigActivity.this).queryUser(
				new UserSharePrefence(this).getUserId()).getUser_shop_id();
		if (!TextUtils.isEmpty(shopId)) {
			UmShopUserSettingGet ui = new UmShopUserSettingGet(shopId);
			HttpRest.httpRequest(ui, this);
		}
	}

	private void updateUserApplyStatus() {
		String shopId = new DBUtils(UmConfigActivity.this).queryUser(
				new UserSharePrefence(this).getUserId()).getUser_shop_id();
		// The setting is built before the shop id is checked, but it is only sent when the id is
		// non-empty.
		ShopUserSetting sus = new ShopUserSetting();
		sus.setShopId(shopId);
		// Checked maps to Constant.STATUS_OPEN and unchecked to Constant.STATUS_CLOSED.
		sus.setOpenApplyStatus(applyBtn.isChecked() ? Constant.STATUS_OPEN
				: Constant.STATUS_CLOSED);
		if (!TextUtils.isEmpty(shopId)) {
			UmShopUserSettingUpdate ui = new UmShopUserSettingUpdate(sus);
			HttpRest.httpRequest(ui, this);
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof UmShopUserSettingGet) {
			UmShopUserSettingGet.Response response = (UmShopUserSettingGet.Response) param
					.getResponse();
			// Code 0 means success; any other code shows the server's message as a long toast.
			if (response.getCode() == 0) {
				ShopUserSetting sus = (ShopUserSetting) response.getObj();
				// Any status other than STATUS_OPEN, including null, leaves the toggle unchecked.
				boolean applyStatus = TextUtils.equals(
						sus.getOpenApplyStatus(), Constant.STATUS_OPEN);
				// The comparison avoids a setChecked call, and the update request it would
				// trigger, when the toggle already matches the server.
				if (applyStatus != applyBtn.isChecked()) {
					applyBtn.setChecked(applyStatus);
				}
			} else {
				Utils.ShowToast(UmConfigActivity.this, response.getMsg(),
						Toast.LENGTH_LONG);
			}
		} else if (param instanceof UmShopUserSettingUpdate) {
			UmShopUserSettingUpdate.Response response = (UmShopUserSettingUpdate.Response) param
					.getResponse();
			// A successful update is silent; only failures show a toast.
			if (response.getCode() != 0) {
				Utils.ShowToast(UmConfigActivity.this, response.getMsg(),
						Toast.LENGTH_LONG);
			}
		}
	}
}
