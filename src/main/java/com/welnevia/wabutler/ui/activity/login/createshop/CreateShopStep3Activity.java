/*
 * Finishes shop creation. It takes the name, coordinates and address passed in the intent by the
 * earlier steps, adds WiFi and parking toggles plus opening and closing times picked in a dialog,
 * and sends one CreateNewShop request. The time pickers store minutes since midnight in openTime
 * and closeTime while showing HH:mm text. On success the callback finishes the step-1 and step-2
 * activities and returns to MyShopListInfoActivity. On failure the submit button is enabled again
 * for a retry.
 */
package com.welnevia.wabutler.ui.activity.login.createshop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api_ht.CreateNewShop;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.NavigationBar;
import com.welnevia.wabutler.view.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 创建店铺第三步：WIFI、停车位和营业时间，提交创建店铺后回到店铺列表
 */
public class CreateShopStep3Activity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {
	private ToggleButton wifiTB, parkTB;
	private TextView openTimeTV, closeTimeTV;
	private Button submitBtn;
	private Dialog holdingDialog;
	// 营业时间为当天0点起的分钟数，如09:30为"570"
	private String openTime = "";
	private String closeTime = "";
	/**
	 * Only formats the visible label; the value sent is the minute count.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createshopstep3);
		initViews();
	}

	private void initViews() {
		NavigationBar titleBar = findViewById(R.id.createshop3_title);
		titleBar.getTitle().setText(R.string.createshop3_title);
		wifiTB = findViewById(R.id.createshop3_wifi_tb);
		parkTB = findViewById(R.id.createshop3_park_tb);
		openTimeTV = findViewById(R.id.createshop3_opentime_tv);
		closeTimeTV = findViewById(R.id.createshop3_closetime_tv);
		submitBtn = findViewById(R.id.createshop3_submit_btn);
		openTimeTV.setOnClickListener(this);
		closeTimeTV.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Quick repeated taps are dropped, so a second dialog or a second submit is not started.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.createshop3_opentime_tv:
			showTimeDialog(true);
			break;
		case R.id.createshop3_closetime_tv:
			showTimeDialog(false);
			break;
		case R.id.createshop3_submit_btn:
			submit();
			break;
		default:
			break;
		}
	}

	private void showTimeDialog(final boolean open) {
		TimePickerDialog dialog = new TimePickerDialog(this, new GregorianCalendar());
		dialog.setCallBackListener(new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void setTime(Calendar time) {
				// For example, 18:45 gives 18*60+45 = 1125, stored as "1125" and shown as 18:45.
				String minutes = String.valueOf(time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE));
				String text = timeFormat.format(time.getTime());
				// open is captured from showTimeDialog, so one listener class serves both fields.
				if (open) {
					openTime = minutes;
					openTimeTV.setText(text);
				} else {
					closeTime = minutes;
					closeTimeTV.setText(text);
				}
			}
		});
		dialog.show();
	}

	private void submit() {
		Intent intent = getIntent();
		String userId = new UserSharePrefence(this).getUserId();
		String shopName = intent.getStringExtra("shopName");
		String leftLon = intent.getStringExtra("leftLon");
		String rightLat = intent.getStringExtra("rightLat");
		// Only these four values are required; province, city, zone and the detail address are
		// passed on as read.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(shopName) || TextUtils.isEmpty(leftLon) || TextUtils.isEmpty(rightLat)) {
			Utils.ShowToast(this, "店铺信息不完整", Toast.LENGTH_SHORT);
			return;
		}
		// An empty string means the picker was never confirmed for that field.
		if (TextUtils.isEmpty(openTime) || TextUtils.isEmpty(closeTime)) {
			Utils.ShowToast(this, "请选择营业时间", Toast.LENGTH_SHORT);
			return;
		}
		// Stays disabled until callback, which enables it again only on failure, so the request
		// cannot go out twice.
		submitBtn.setEnabled(false);
		holdingDialog = Utils.createLoadingDialog(this);
		holdingDialog.show();
		// Location is sent as lon and lat joined by a comma, and each toggle as "1" when checked
		// or "0" when not.
		HttpRest.httpRequest(new CreateNewShop(userId, shopName, leftLon + "," + rightLat,
				intent.getStringExtra("province"), intent.getStringExtra("city"), intent.getStringExtra("zone"),
				intent.getStringExtra("detailAddress"), wifiTB.isChecked() ? "1" : "0", parkTB.isChecked() ? "1" : "0",
				openTime, closeTime), this);
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof CreateNewShop) {
			CreateNewShop.Response response = (CreateNewShop.Response) param.getResponse();
			holdingDialog.dismiss();
			if (response.getCode() == 0) {
				Utils.ShowToast(this, "店铺创建成功", Toast.LENGTH_SHORT);
				// The earlier steps are finished through their static instance fields, and each
				// field is set to null so it no longer refers to a finished activity.
				if (CreateShopStep1Activity.instance != null) {
					CreateShopStep1Activity.instance.finish();
					CreateShopStep1Activity.instance = null;
				}
				if (CreateShopStep2Activity.instance != null) {
					CreateShopStep2Activity.instance.finish();
					CreateShopStep2Activity.instance = null;
				}
				// 回到店铺列表并刷新
				Intent intent = new Intent(this, MyShopListInfoActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing list screen above which this one
				// sits, so the intent reaches its onNewIntent and the list reloads.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			} else {
				submitBtn.setEnabled(true);
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}
}
