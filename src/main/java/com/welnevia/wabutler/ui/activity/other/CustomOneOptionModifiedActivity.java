/*
 * Edits one value chosen by the "modify_type" extra and hands it back to the caller as the
 * "modified_data" result. Type "1" edits the shop owner's name: saving sends a ChangeOwnerName
 * request, and on success a ShopGet request whose shop is written to the local database before the
 * activity finishes. Type "2" edits a numeric referral code of at most six digits and returns it
 * with no network call. Any other type leaves the labels unset, and the save button then does
 * nothing.
 */
package com.welnevia.wabutler.ui.activity.other;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.ChangeOwnerName;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGet;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.InputEditText;
import com.welnevia.wabutler.view.NavigationBar;

public class CustomOneOptionModifiedActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {

	private NavigationBar titleBar;
	private TextView newDataTV;
	private InputEditText newDataET;
	private Button saveBtn;

	/**
	 * Created on each owner-name save; callback dismisses it, so callback relies on a save having
	 * created it first.
	 */
	private Dialog holdingDialog;
	private UserSharePrefence sharePrefence;
	private DBUtils dbUtils;
	private String shopId;
	private String type = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myincomenamemodify);
		initView();
		loadData();
	}

	private void initView() {
		titleBar = (NavigationBar) findViewById(R.id.namemodify_title);
		newDataTV = (TextView) findViewById(R.id.new_name_tv);
		newDataET = (InputEditText) findViewById(R.id.new_name_input);
		saveBtn = (Button) findViewById(R.id.save_name_btn);
		saveBtn.setOnClickListener(this);
	}

	private void loadData() {
		String oldData = getIntent().getStringExtra("modify_data");
		newDataET.setText(oldData);

		type = getIntent().getStringExtra("modify_type");
		if("1".equals(type)){
			//type 1 代表	店主姓名修改页面
			newDataTV.setText("店主姓名");
			newDataET.setHint("请输入店主姓名");
			titleBar.getTitle().setText("更改店主姓名");
		} else if ("2".equals(type)) {
			//type 2 代表推荐码
			newDataTV.setText("推荐码");
			newDataET.setHint("请输入推荐码");
			newDataET.setInputType(InputType.TYPE_CLASS_NUMBER);
			newDataET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			titleBar.getTitle().setText("推荐码");
		}


		// Puts the cursor after the prefilled text; skipped when the field is empty.
		if (newDataET.length() != 0) {
			newDataET.setSelection(newDataET.length());
		}

		sharePrefence = new UserSharePrefence(this);
		dbUtils = new DBUtils(this);
		// The shop id comes from stored preferences; an empty value blocks owner-name saves in
		// onClick.
		shopId = sharePrefence.getShopId();
	}

	@Override
	public void onClick(View v) {

		// 防止多次点击
		if (Utils.isFastDoubleClick()) {
			return;
		}

		if (v.getId() == R.id.save_name_btn) {

			if ("1".equals(type)){
				//type 1 代表	店主姓名修改页面  请求网络
				String newName = newDataET.getText().toString().trim();
				// A blank name after trimming, or a missing shop id, returns silently with no
				// dialog and no message.
				if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(shopId)) {
					return;
				}
				holdingDialog = Utils.createLoadingDialog(this);
				holdingDialog.show();
				HttpParam param = new ChangeOwnerName(shopId, newName);
				HttpRest.httpRequest(param, this);
			}else if ("2".equals(type)){
				//type 2 代表推荐码
				//推荐码不请求网络 ，只返回推荐码页面
				String code = newDataET.getText().toString().trim();
				// The code is returned as typed, even when empty, because this branch does not
				// check it.
				Intent i = new Intent();
				i.putExtra("modified_data", code);
				setResult(RESULT_OK, i);
				finish();
			}

		}

	}

	@Override
	public void callback(HttpParam param) {

		if (param instanceof ChangeOwnerName) {

			ChangeOwnerName.Response response = (ChangeOwnerName.Response) param.getResponse();
			// Code 0 means the rename succeeded; the dialog stays open through the follow-up
			// ShopGet request, which refreshes the stored shop record.
			if (response.getCode() == 0) {

				// 更改成功，再次请求店铺信息
				HttpParam httpParam = new ShopGet(shopId);
				HttpRest.httpRequest(httpParam, this);
			} else {
				holdingDialog.dismiss();
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		} else if (param instanceof ShopGet) {

			ShopGet.Response response = (ShopGet.Response) param.getResponse();
			// Dismissed before the code is checked, so the dialog closes on success and failure
			// alike.
			holdingDialog.dismiss();
			if (response.getCode() == 0) {
				// 获取成功，保存到数据库
				Shop shop = response.getObj();
				// With code 0 but no shop object, the user only sees a toast and stays on the
				// page.
				if (shop != null) {
					dbUtils.insertOrUpdateShopInfo(sharePrefence.getUserId(), shopId, shop);

					// The returned name is read again from the field rather than taken from the
					// request that was sent.
					String newName = newDataET.getText().toString().trim();
					Intent i = new Intent();
					i.putExtra("modified_data", newName);
					setResult(RESULT_OK, i);
					finish();
				} else {
					Utils.ShowToast(CustomOneOptionModifiedActivity.this, "获取店铺信息失败", Toast.LENGTH_SHORT);

				}
			} else {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}

}
