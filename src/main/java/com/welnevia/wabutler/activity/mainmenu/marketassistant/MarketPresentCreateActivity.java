/*
 * Collects the fields of a gift coupon (name, explanation, start and end dates, an optional
 * gesture and coupon photos) and submits them as a ShopGoodsCreate request. The photo and gesture
 * pickers run as child screens with request codes 2 and 1. onActivityResult stores what they
 * return in fields, and submit later reads those fields. submit checks the inputs, disables the
 * button and sends the request. callback finishes the screen on success, or re-enables the button
 * and shows the server message on error.
 */
package com.welnevia.wabutler.activity.mainmenu.marketassistant;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGoodsCreate;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager.GestureEditActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.CouponPhotoActivity;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.InputEditText;
import com.welnevia.wabutler.view.LimitDatePickerDialog;
import com.welnevia.wabutler.view.NavigationBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @Description:礼品券
 */
@Deprecated
public class MarketPresentCreateActivity extends BaseActivity implements
		View.OnClickListener, HttpRest.HttpClientCallback {
	private NavigationBarView titleBar;
	private ImageView couponBg;
	private InputEditText nameET;
	private TextView startTimeTV;
	private EditText conditionET;
	private TextView endTimeTV;
	private TextView gestureTV;
	private Button submitBtn;

	private Dialog holdingDialog;
	/**
	 * Dates chosen in the picker are written as a four-digit year with two-digit month and day,
	 * and these strings are sent unchanged as the start and end times.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());
	/**
	 * An empty gestureNum means no gesture. The editor result sets it, the cancel choice in
	 * setGesture clears it, and submit sends it as it stands.
	 */
	private String gestureNum = "";
	/**
	 * The two photo paths and coupon_pathList are filled from CouponPhotoActivity's result and
	 * sent back into it on the next open, so the picker starts from the current choice.
	 */
	private String bigDefaultCouponPath;
	private String smallCouponPath;
	private ArrayList<String> coupon_pathList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketpresentcreate);
		initViews();
		setListener();
	}

	private void initViews() {
		titleBar = (NavigationBarView) findViewById(R.id.ma_presentcreate_title);
		couponBg = (ImageView) findViewById(R.id.ma_presentcreate_bg);
		nameET = (InputEditText) findViewById(R.id.ma_presentcreate_name);
		startTimeTV = (TextView) findViewById(R.id.ma_presentcreate_start_time);
		endTimeTV = (TextView) findViewById(R.id.ma_presentcreate_end_time);
		gestureTV = (TextView) findViewById(R.id.ma_presentcreate_gesture_tv);
		conditionET = (EditText) findViewById(R.id.ma_presentcreate_condition_et);
		submitBtn = (Button) findViewById(R.id.ma_presentcreate_sibmit);
	}

	private void setListener() {
		titleBar.getLeftBtn().setOnClickListener(this);
		couponBg.setOnClickListener(this);
		startTimeTV.setOnClickListener(this);
		endTimeTV.setOnClickListener(this);
		gestureTV.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.ma_presentcreate_bg:
			// Request code 2 ties the result to the photo branch of onActivityResult.
			Intent intent = new Intent(this, CouponPhotoActivity.class);
			intent.putExtra("coupon_type", "礼品券（发放给特定顾客）");
			intent.putExtra("small_photo_path", smallCouponPath);
			intent.putExtra("big_default_photo_path", bigDefaultCouponPath);
			intent.putStringArrayListExtra("big_photo_list", coupon_pathList);
			startActivityForResult(intent, 2);
			break;
		case R.id.ma_presentcreate_start_time:
			// Type 0 fills the start date and any other value fills the end date; see
			// showDataTimeDialog.
			showDataTimeDialog(0);
			break;
		case R.id.ma_presentcreate_end_time:
			showDataTimeDialog(1);
			break;
		case R.id.ma_presentcreate_gesture_tv:
			setGesture();
			break;
		case R.id.ma_presentcreate_sibmit:
			submit();
			break;
		}
	}

	private void submit() {
		UserSharePrefence pref = new UserSharePrefence(this);
		String shopId = pref.getShopId();
		// The checks run in order, and the first failure shows its toast and returns. The text is
		// trimmed first, so input made only of spaces counts as empty.
		if (TextUtils.isEmpty(shopId)) {
			Utils.ShowToast(this, "店铺id为空", Toast.LENGTH_SHORT);
			return;
		}
		String couponName = nameET.getText().toString().trim();
		if (TextUtils.isEmpty(couponName)) {
			Utils.ShowToast(this, "名称不能为空", Toast.LENGTH_SHORT);
			return;
		}
		String explain = conditionET.getText().toString().trim();
		if (TextUtils.isEmpty(explain)) {
			Utils.ShowToast(this, "说明不能为空", Toast.LENGTH_SHORT);
			return;
		}
		String startTime = startTimeTV.getText().toString().trim();
		if (TextUtils.isEmpty(startTime)) {
			Utils.ShowToast(this, "开始时间不能为空", Toast.LENGTH_SHORT);
			return;
		}
		String endTime = endTimeTV.getText().toString().trim();
		if (TextUtils.isEmpty(endTime)) {
			Utils.ShowToast(this, "结束时间不能为空", Toast.LENGTH_SHORT);
			return;
		}
		String userId = new UserSharePrefence(this).getUserId();
		if (TextUtils.isEmpty(endTime)) {
			Utils.ShowToast(this, "结束时间不能为空", Toast.LENGTH_SHORT);
			return;
		}
		String uri1 = null;
		String uri2 = null;
		String uri3 = null;
		String uri4 = null;
		// Copies up to the first four photo paths into uri1–uri4. For example, two paths set uri1
		// and uri2 and leave uri3 and uri4 null, and paths after the fourth are not sent.
		for (int i = 0; i < coupon_pathList.size(); i++) {
			if (i == 0) {
				uri1 = coupon_pathList.get(0);
			} else if (i == 1) {
				uri2 = coupon_pathList.get(1);
			} else if (i == 2) {
				uri3 = coupon_pathList.get(2);
			} else if (i == 3) {
				uri4 = coupon_pathList.get(3);
			}
		}
		holdingDialog = Utils.createLoadingDialog(this);
		holdingDialog.show();
		// The button stays disabled while the request is in flight. callback re-enables it only on
		// an error code, because success finishes the screen.
		submitBtn.setEnabled(false);
		HttpRest.httpRequest(new ShopGoodsCreate(shopId, "2", "14",
				couponName, "", "", "", "", explain, bigDefaultCouponPath,
				smallCouponPath, "0", startTime, endTime, userId, "",
				gestureNum, uri1, uri2, uri3, uri4, "", ""), this);
	}

	private void setGesture() {
		// With no gesture yet, the editor opens directly. Otherwise a choice dialog either
		// re-edits the gesture (sure) or drops it and shows "不使用" (cancel).
		if (TextUtils.isEmpty(gestureNum)) {
			Intent intent = new Intent(this, GestureEditActivity.class);
			intent.putExtra("from_type", 5);
			// Request code 1 routes the editor's result to the gesture branch of onActivityResult.
			startActivityForResult(intent, 1);
		} else {
			Utils.createChooseDialog(this, "请选择处理内容",
					new Utils.DialogCallback() {

						@Override
						public void sure() {
							Intent intent = new Intent(
									MarketPresentCreateActivity.this,
									GestureEditActivity.class);
							intent.putExtra("from_type", 5);
							startActivityForResult(intent, 1);
						}

						@Override
						public void cancel() {
							gestureNum = "";
							gestureTV.setText("不使用");
						}
					});
		}
	}

	private void showDataTimeDialog(final int type) {
		// Each call builds a new picker, and touches outside it do not dismiss it, so it closes
		// only through its own controls.
		LimitDatePickerDialog dialog = new LimitDatePickerDialog(this, false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCallBackListener(new LimitDatePickerDialog.OnLimitDateSetListener() {

			@Override
			public void setDate(Calendar calendar) {
				// The chosen Calendar is turned into a Date and formatted with the shared
				// yyyy-MM-dd pattern before being shown.
				Date data = new Date(calendar.getTimeInMillis());
				String formatString = format.format(data);
				if (type == 0) {
					startTimeTV.setText(formatString);
				} else {
					endTimeTV.setText(formatString);
				}
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// The line comes back under the extra key "gerture_line". It is converted by
				// StringUtils.stringMinusOne, then stored for submit and shown in the label.
				String gestrueLine = data.getStringExtra("gerture_line");
				gestureNum = StringUtils.stringMinusOne(gestrueLine);
				gestureTV.setText("已设置（" + gestureNum + "）");
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// Clearing before addAll replaces the previous photo list instead of appending to
				// it.
				coupon_pathList.clear();
				smallCouponPath = data.getStringExtra("small_photo_path");
				bigDefaultCouponPath = data
						.getStringExtra("big_default_photo_path");
				coupon_pathList.addAll(data
						.getStringArrayListExtra("big_photo_list"));
				// The preview shows the small photo decoded from its path, or the default
				// gift-coupon drawable when no small path is returned.
				if (!TextUtils.isEmpty(smallCouponPath)) {
					couponBg.setImageBitmap(BitmapFactory
							.decodeFile(smallCouponPath));
				} else {
					couponBg.setImageResource(R.drawable.coupon_lipin_small);
				}
			}
			break;
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof ShopGoodsCreate) {
			ShopGoodsCreate.Response response = (ShopGoodsCreate.Response) param
					.getResponse();
			// The dialog closes before the code is checked, so it goes away on both success and
			// error.
			holdingDialog.dismiss();
			if (response.getCode() == 0) {
				finish();
			} else {
				submitBtn.setEnabled(true);
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}
}
