/*
 * onCreate fills the type spinner from templates cached in the local database, then requests the
 * server's templates and the shop's coupon list. Both answers arrive in callback, which branches
 * on the request class. typeList and couponList hold objects in the same order as their adapters'
 * strings, so a spinner or list position indexes them directly. submit validates the form and
 * sends either a release or a template save, guarded by isRequest. Issuing from the list has no
 * such guard. A re-release intent pre-fills the fields and, through setTypes, the spinner
 * selection.
 */
package com.welnevia.wabutler.ui.coupons;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.CouponCreate;
import com.welnevia.wabutler.common.api.CouponEdit;
import com.welnevia.wabutler.common.api.CouponListGet;
import com.welnevia.wabutler.common.api.CouponTemplateEdit;
import com.welnevia.wabutler.common.api.CouponTemplateGet;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.attr.CouponDetail;
import com.welnevia.wabutler.common.attr.CouponInfo;
import com.welnevia.wabutler.common.attr.CouponTemplate;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 发布优惠券: the coupon form (its type picked from the user's coupon templates), released with
 * CouponEdit or kept as a template with CouponTemplateEdit. Below it, the shop's coupons still in
 * date; tapping one issues it to the customer mobile typed above (CouponCreate). A release returns
 * RESULT_OK, on which CouponConfigActivity reloads its list. CouponInfoActivity re-releases an
 * expired coupon through here: its "couponInfo" fills the form, for new dates to be given.
 */
public class ReleaseCouponsActivity extends Activity implements HttpRest.HttpClientCallback {

	private Spinner typeSpinner;
	private EditText nameEdit, saleMoneyEdit, parValueEdit, amountEdit, startEdit, endEdit, conditionEdit,
			descriptionEdit, mobileEdit;
	private ArrayAdapter<String> typeAdapter;
	private ArrayAdapter<String> couponAdapter;
	/**
	 * Kept in step with typeAdapter by setTypes; getSelectedItemPosition indexes this list.
	 */
	private List<CouponTemplate> typeList = new ArrayList<CouponTemplate>();
	/**
	 * Kept in step with couponAdapter, so a tapped row position indexes this list.
	 */
	private List<CouponDetail> couponList = new ArrayList<CouponDetail>();
	private DBUtils dbUtils;
	private UserInfo userInfo;
	/**
	 * Null for a new coupon. When set, it is read again by every setTypes call to select its type.
	 */
	private CouponInfo reRelease;
	private String userId;
	/**
	 * Guards only the release and template requests; list loads and issuing do not check it.
	 */
	private boolean isRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_coupons);
		dbUtils = new DBUtils(this);
		userId = new UserSharePrefence(this).getUserId();
		userInfo = dbUtils.queryUser(userId);

		NavigationBarView narView = (NavigationBarView) findViewById(R.id.release_coupons_nav);
		narView.setTitle("发布优惠券");
		narView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		typeSpinner = (Spinner) findViewById(R.id.release_coupons_type);
		nameEdit = (EditText) findViewById(R.id.release_coupons_name);
		saleMoneyEdit = (EditText) findViewById(R.id.release_coupons_sale_money);
		parValueEdit = (EditText) findViewById(R.id.release_coupons_par_value);
		amountEdit = (EditText) findViewById(R.id.release_coupons_amount);
		startEdit = (EditText) findViewById(R.id.release_coupons_start);
		endEdit = (EditText) findViewById(R.id.release_coupons_end);
		conditionEdit = (EditText) findViewById(R.id.release_coupons_condition);
		descriptionEdit = (EditText) findViewById(R.id.release_coupons_description);
		mobileEdit = (EditText) findViewById(R.id.release_coupons_mobile);

		typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		// Until the server answers, the types stored on the phone are offered.
		List<CouponTemplate> stored = dbUtils.queryCouponTypeList(userId);
		// Runs before reRelease is read, so no type is selected yet; the server's answer calls
		// setTypes again and makes the selection.
		setTypes(stored);

		couponAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.release_coupons_list);
		listView.setAdapter(couponAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				issue(couponList.get(position));
			}
		});

		findViewById(R.id.release_coupons_release_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(false);
			}
		});
		findViewById(R.id.release_coupons_template_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(true);
			}
		});

		// Dates are not copied, so start and end must be entered again before the coupon can be
		// released.
		reRelease = (CouponInfo) getIntent().getSerializableExtra("couponInfo");
		if (reRelease != null) {
			nameEdit.setText(reRelease.getCouponName());
			saleMoneyEdit.setText(String.valueOf(reRelease.getSaleMoney()));
			parValueEdit.setText(String.valueOf(reRelease.getParValue()));
			amountEdit.setText(String.valueOf(reRelease.getAmount()));
			conditionEdit.setText(reRelease.getCouponCondition());
		}
		// Sent after reRelease is assigned, so a non-empty answer from the server can select the
		// re-released type.
		HttpRest.httpRequest(new CouponTemplateGet(userId), this);
		loadCoupons();
	}

	private void loadCoupons() {
		if (userInfo != null) {
			// Skipped when no user is logged in, so the list stays empty.
			HttpRest.httpRequest(new CouponListGet(userInfo.getUser_shop_id(), "20", "1", "1"), this);
		}
	}

	private void setTypes(List<CouponTemplate> types) {
		// Both collections are cleared together so positions stay aligned.
		typeList.clear();
		typeAdapter.clear();
		if (types != null) {
			for (CouponTemplate type : types) {
				typeList.add(type);
				typeAdapter.add(type.getTypename());
			}
		}
		typeAdapter.notifyDataSetChanged();
		// The loop does not stop at a match, so the last matching type is selected; with no match,
		// the selection stays as it was.
		for (int i = 0; reRelease != null && i < typeList.size(); i++) {
			if (TextUtils.equals(typeList.get(i).getType(), reRelease.getType())) {
				typeSpinner.setSelection(i);
			}
		}
	}

	private static String text(EditText edit) {
		return edit.getText().toString().trim();
	}

	/**
	 * A fresh formatter with lenient parsing off rejects out-of-range fields, such as month 13 or
	 * day 32, instead of rolling them over.
	 */
	private static boolean isDate(String value) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		format.setLenient(false);
		try {
			format.parse(value);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * Returns null on failure; submit only calls it after isDate has passed, thanks to
	 * short-circuit evaluation.
	 */
	private static Date parseDate(String value) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		format.setLenient(false);
		try {
			return format.parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	private void submit(boolean asTemplate) {
		if (isRequest) {
			return;
		}
		// Returns -1 when the spinner has no items, which the range check below catches.
		int position = typeSpinner.getSelectedItemPosition();
		double saleMoney, parValue;
		int amount;
		// Numbers are parsed before any other check, so an empty or non-numeric price, value or
		// amount is reported first, even ahead of a missing type.
		try {
			saleMoney = Double.parseDouble(text(saleMoneyEdit));
			parValue = Double.parseDouble(text(parValueEdit));
			amount = Integer.parseInt(text(amountEdit));
		} catch (NumberFormatException e) {
			Utils.ShowToast(this, "请填写售价、面值和数量", Toast.LENGTH_SHORT);
			return;
		}
		String start = text(startEdit);
		String end = text(endEdit);
		if (position < 0 || position >= typeList.size()) {
			Utils.ShowToast(this, "请选择优惠券类型", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(text(nameEdit))) {
			Utils.ShowToast(this, "请输入优惠券名称", Toast.LENGTH_SHORT);
		} else if (amount <= 0 || parValue <= 0 || saleMoney < 0) {
			Utils.ShowToast(this, "数量和面值须大于0", Toast.LENGTH_SHORT);
		} else if (!isDate(start) || !isDate(end) || parseDate(start).after(parseDate(end))) {
			Utils.ShowToast(this, "请输入正确的有效期", Toast.LENGTH_SHORT);
		} else if (userInfo == null) {
			Utils.ShowToast(this, "请先登录", Toast.LENGTH_SHORT);
		} else {
			isRequest = true;
			String type = typeList.get(position).getType();
			// The ratio of price to value, e.g. a price of 8 for a value of 10 gives 0.8.
			double discount = saleMoney / parValue;
			// A template save keeps the activity open, while a release closes it on success.
			if (asTemplate) {
				HttpRest.httpRequest(new CouponTemplateEdit(userId, userInfo.getUser_shop_id(), userInfo.getUser_shop_name(),
						text(nameEdit), type, saleMoney, parValue, discount, amount, start, end, text(conditionEdit),
						text(descriptionEdit), "", null, ""), this);
			} else {
				HttpRest.httpRequest(new CouponEdit(userId, userInfo.getUser_shop_id(), userInfo.getUser_shop_name(),
						text(nameEdit), type, saleMoney, parValue, discount, amount, start, end, text(conditionEdit),
						text(descriptionEdit), ""), this);
			}
		}
	}

	private void issue(CouponDetail coupon) {
		// Each tap sends its own request; there is no in-flight guard here.
		String mobile = text(mobileEdit);
		if (!mobile.matches("^\\d{11}$")) {
			Utils.ShowToast(this, "请输入11位顾客手机号", Toast.LENGTH_SHORT);
			return;
		}
		HttpRest.httpRequest(new CouponCreate(coupon.getCoupon_id(), userId, mobile), this);
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof CouponTemplateGet) {
			CouponTemplateGet.Response response = (CouponTemplateGet.Response) param.getResponse();
			// A failed or empty answer keeps the types already shown from local storage.
			if (response.getCode() == 0 && response.getData() != null && !response.getData().isEmpty()) {
				setTypes(response.getData());
			}
		} else if (param instanceof CouponListGet) {
			CouponListGet.Response response = (CouponListGet.Response) param.getResponse();
			// On failure, the previous list stays on screen.
			if (response.getCode() == 0) {
				couponList.clear();
				couponAdapter.clear();
				if (response.getData() != null) {
					for (CouponDetail coupon : response.getData()) {
						couponList.add(coupon);
						// Each row shows name, sale price and end date, e.g. "name  ¥8.0  至end".
						couponAdapter.add(coupon.getName() + "  ¥" + coupon.getSale_money() + "  至" + coupon.getDue_date_end());
					}
				}
				couponAdapter.notifyDataSetChanged();
			}
		} else if (param instanceof CouponEdit) {
			isRequest = false;
			CouponEdit.Response response = (CouponEdit.Response) param.getResponse();
			if (response.getCode() == 0) {
				Utils.ShowToast(this, "发布成功", Toast.LENGTH_SHORT);
				// RESULT_OK is set only when a release succeeds; closing by the back button leaves
				// the result unset.
				setResult(RESULT_OK);
				finish();
			} else {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		} else if (param instanceof CouponTemplateEdit) {
			isRequest = false;
			CouponTemplateEdit.Response response = (CouponTemplateEdit.Response) param.getResponse();
			// The screen stays open after a template save, so the same form can still be released.
			Utils.ShowToast(this, response.getCode() == 0 ? "已存为模板" : response.getMsg(), Toast.LENGTH_SHORT);
		} else if (param instanceof CouponCreate) {
			CouponCreate.Response response = (CouponCreate.Response) param.getResponse();
			if (response.getCode() == 0) {
				// On success, the number of the issued coupon comes from the response.
				Utils.ShowToast(this, "已发券，券号" + response.getSn(), Toast.LENGTH_SHORT);
			} else {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}
}
