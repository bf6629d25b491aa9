/*
 * Collects a card form and sends it as one server request, closing the screen on success. onCreate
 * loads the logged-in user from the local database by the stored user id and wires the views. The
 * button runs submit, which checks the fields, builds the request through the overridable
 * buildRequest and sends it with this activity as the callback. The isRequest flag is set before
 * sending and cleared in callback, so taps made while a request is pending are dropped. Subclasses
 * reuse the protected views and override buildRequest, and callback recognises both request types.
 */
package com.welnevia.wabutler.ui.card;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopCardCreate;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

/**
 * 新建会员卡: type (1 现金卡, 2 次数卡, 3 年卡, 4 月卡, as CardOnSaleAdapter shows them), price,
 * value, quantity, validity and shelf status. CardOnSaleFragment reloads the list on resume.
 */
public class CardCreateActivity extends Activity implements HttpRest.HttpClientCallback {

	protected NavigationBarView narView;
	protected RadioGroup typeGroup;
	protected EditText nameEdit, priceEdit, valueEdit, quantityEdit, validMonthsEdit, descEdit;
	protected CheckBox statusBox;
	protected UserInfo userInfo;
	/**
	 * True from the moment a request is sent until its callback arrives; while true, submit
	 * returns at once.
	 */
	private boolean isRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_create);
		// May be null when no user row matches the stored id; submit checks this before
		// buildRequest, which dereferences it.
		userInfo = new DBUtils(this).queryUser(new UserSharePrefence(this).getUserId());
		narView = (NavigationBarView) findViewById(R.id.card_create_nav);
		narView.setTitle("新建会员卡");
		narView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		typeGroup = (RadioGroup) findViewById(R.id.card_create_type_group);
		nameEdit = (EditText) findViewById(R.id.card_create_name);
		priceEdit = (EditText) findViewById(R.id.card_create_price);
		valueEdit = (EditText) findViewById(R.id.card_create_value);
		quantityEdit = (EditText) findViewById(R.id.card_create_quantity);
		validMonthsEdit = (EditText) findViewById(R.id.card_create_valid_months);
		descEdit = (EditText) findViewById(R.id.card_create_desc);
		statusBox = (CheckBox) findViewById(R.id.card_create_status);
		findViewById(R.id.card_create_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * Maps the checked radio id to a type code; any other id, including -1 for no selection, falls
	 * through to "1".
	 */
	protected String getCardType() {
		int checked = typeGroup.getCheckedRadioButtonId();
		if (checked == R.id.card_create_type_2) {
			return "2";
		} else if (checked == R.id.card_create_type_3) {
			return "3";
		} else if (checked == R.id.card_create_type_4) {
			return "4";
		}
		return "1";
	}

	/**
	 * Trimmed, so a field holding only spaces counts as empty in the checks below.
	 */
	protected static String text(EditText edit) {
		return edit.getText().toString().trim();
	}

	private void submit() {
		if (isRequest) {
			return;
		}
		String type = getCardType();
		// Only the first failing check shows a toast. Price and quantity are required for every
		// type, and value only for types 1 and 2. Name, validity and description are sent as
		// typed, possibly empty.
		if (TextUtils.isEmpty(text(priceEdit))) {
			Utils.ShowToast(this, "请输入售价", Toast.LENGTH_SHORT);
		} else if (("1".equals(type) || "2".equals(type)) && TextUtils.isEmpty(text(valueEdit))) {
			// 现金卡 and 次数卡 are shown as price/value, so they need a value.
			Utils.ShowToast(this, "请输入面值", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(text(quantityEdit))) {
			Utils.ShowToast(this, "请输入发行数量", Toast.LENGTH_SHORT);
		} else if (userInfo == null) {
			Utils.ShowToast(this, "请先登录", Toast.LENGTH_SHORT);
		} else {
			isRequest = true;
			// The checkbox maps to status "1" when checked, else "0".
			HttpRest.httpRequest(buildRequest(type, statusBox.isChecked() ? "1" : "0"), this);
		}
	}

	protected HttpParam buildRequest(String type, String status) {
		// Values go out as trimmed strings and are never parsed here, so number formats are left
		// to the server.
		return new ShopCardCreate(userInfo.getUser_shop_id(), type, "", text(nameEdit), text(descEdit),
				text(priceEdit), text(valueEdit), text(quantityEdit), text(validMonthsEdit), status);
	}

	@Override
	public void callback(HttpParam param) {
		// Cleared before the result is read, so the user can submit again after a failure.
		isRequest = false;
		// Starts at -1, so a response of any other class is never taken as success.
		int code = -1;
		String msg = null;
		if (param instanceof ShopCardCreate) {
			code = ((ShopCardCreate.Response) param.getResponse()).getCode();
			msg = ((ShopCardCreate.Response) param.getResponse()).getMsg();
		} else if (param instanceof com.welnevia.wabutler.common.api.ShopCardUpdate) {
			code = ((com.welnevia.wabutler.common.api.ShopCardUpdate.Response) param.getResponse()).getCode();
			msg = ((com.welnevia.wabutler.common.api.ShopCardUpdate.Response) param.getResponse()).getMsg();
		}
		if (code == 0) {
			Utils.ShowToast(this, "保存成功", Toast.LENGTH_SHORT);
			finish();
		} else {
			Utils.ShowToast(this, msg, Toast.LENGTH_SHORT);
		}
	}
}
