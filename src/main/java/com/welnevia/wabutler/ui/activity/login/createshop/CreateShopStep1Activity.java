/*
 * First step of creating a shop. It reads the shop name, rejects input that is empty after
 * trimming or that contains emoji, and passes the trimmed name to the second step in the extra
 * "shopName". This activity stays on the back stack, so the user can return and edit the name.
 */
package com.welnevia.wabutler.ui.activity.login.createshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

public class CreateShopStep1Activity extends BaseActivity implements View.OnClickListener {
	private Button nextBtn;
	private EditText shopNameET;
	/**
	 * Static reference assigned in initViews, holding the most recently created instance. It is
	 * never cleared here.
	 */
	public static CreateShopStep1Activity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createshopstep1);
		initViews();
	}

	private void initViews() {
		instance = this;
		nextBtn = findViewById(R.id.createshop1_next_btn);
		shopNameET = findViewById(R.id.createshop1_name_et);
		nextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// A tap that follows another too quickly is ignored, so the next screen is not opened
		// twice.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (arg0.getId()) {
		case R.id.createshop1_next_btn:
			hiddenKeyboard();
			nextStep();
			break;
		default:
			break;
		}
	}

	private void nextStep() {
		// The name is trimmed before both checks, so input made only of spaces counts as empty and
		// no leading or trailing spaces reach the next step.
		String shopName = shopNameET.getText().toString().trim();
		if (TextUtils.isEmpty(shopName)) {
			Utils.ShowToast(CreateShopStep1Activity.this, "请输入店铺名称", Toast.LENGTH_SHORT);
			return;
		}
		if (StringUtils.isEmoji(shopName)) {
			Utils.ShowToast(CreateShopStep1Activity.this, "不可以有表情字符", Toast.LENGTH_SHORT);
			return;
		}
		Intent intent = new Intent(this, CreateShopStep2Activity.class);
		intent.putExtra("shopName", shopName);
		startActivity(intent);
	}

	private void hiddenKeyboard() {
		// peekDecorView returns null when the window has no decor view yet, and in that case there
		// is nothing to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
