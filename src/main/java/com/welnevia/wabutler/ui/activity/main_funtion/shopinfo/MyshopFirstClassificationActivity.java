/*
 * Lets the user pick a shop category in two levels and saves the pick to the server. On start it
 * requests the category list for the fixed id "0" and shows the names, and a tap requests the
 * tapped entry's children. With no children the shop is set to the tapped category directly,
 * through ShopUpdate, then ShopGet, then a local database write. Otherwise
 * MyshopSecondClassificationActivity is started for result and its choice is forwarded. Every
 * server reply arrives in callback, which tells them apart by request type and by the isPressed
 * flag.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.shopinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.HttpRest.HttpClientCallback;
import com.welnevia.wabutler.common.api.ShopCateListGet;
import com.welnevia.wabutler.common.api.ShopGet;
import com.welnevia.wabutler.common.api.ShopUpdate;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.ShopCate;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyshopFirstClassificationActivity extends BaseActivity
		implements
			HttpClientCallback {

	private NavigationBar navView;

	private ListView firstLV;

	/**
	 * Result code set by setResultBack on every return; it differs from RESULT_OK (-1), so a
	 * caller must test for this value.
	 */
	public static final int RESULT_CODE = 101;

	private UserSharePrefence sharePrefence;

	private String shopId;

	private Dialog dialog;

	/**
	 * Top-level categories from the initial list reply; a tapped position indexes it directly, so
	 * it has to be filled before any tap.
	 */
	private List<ShopCate> fistClasses;

	private ShopCateListGet ui;

	/**
	 * Set by the first tap and never cleared, so after it every ShopCateListGet reply is handled
	 * as the answer to a tap rather than as the initial load.
	 */
	private boolean isPressed = false;

	/**
	 * Tapped top-level category, kept for the shop update when it has no children and sent back
	 * with every result.
	 */
	private String selectedFirstClassId;

	private String selectedFirstClassName;

	private DBUtils dbUtils;

	/**
	 * Request code for the second-level screen; onActivityResult acts only on replies that carry
	 * it.
	 */
	private static final int REQUEST_CODE = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myshop_common_grade);

		findViews();

		initData();
	}

	private void findViews() {
		navView = (NavigationBar) findViewById(R.id.myshop_common_grade_NavigationBarView);

		firstLV = (ListView) findViewById(R.id.myshop_common_grade_listview);

		firstLV.setOnItemClickListener(itemClickListener);

		sharePrefence = new UserSharePrefence(this);

		dbUtils = new DBUtils(this);
	}

	private void initData() {
		navView.getTitle().setText(getResources()
				.getString(R.string.myshop_common_grade_first_class_nav_title));

		shopId = sharePrefence.getShopId();

		// The initial request goes out while isPressed is still false, which is how callback
		// routes its reply to initViewData.
		ui = new ShopCateListGet("0");
		HttpRest.httpRequest(ui, this);
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (Utils.isFastDoubleClick()) {
				return;
			}

			// The dialog stays up until callback opens the second level, a request fails, or the
			// ShopGet reply ends the update chain.
			dialog = Utils.createLoadingDialog(MyshopFirstClassificationActivity.this);
			dialog.show();
			isPressed = true;

			// arg2 is the row position, which matches the index in fistClasses because
			// initViewData builds one row per entry in the same order.
			selectedFirstClassId = fistClasses.get(arg2).getCateId();
			selectedFirstClassName = fistClasses.get(arg2).getCateName();

			ui = new ShopCateListGet(selectedFirstClassId);
			HttpRest.httpRequest(ui, MyshopFirstClassificationActivity.this);
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on a pick made in the second level; a back press there leaves the result as
		// RESULT_CANCELED, so this screen stays open for another tap.
		if (requestCode == REQUEST_CODE && resultCode == MyshopSecondClassificationActivity.RESULT_CODE) {
			// The second level has already updated and cached the shop, so this step only forwards
			// its id and name along with the first-level pair, then closes.
			setResultBack(
					data.getStringExtra(MyshopSecondClassificationActivity.SECOND_CLASSIFICATION_ID),
					data.getStringExtra(MyshopSecondClassificationActivity.SECONDCLASSIFICATION_NAME));
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The first-level pair comes from the fields, so a top-level pick with no children still
	 * reaches the caller next to empty second-level strings.
	 */
	private void setResultBack(String clasId, String className) {
		Intent intent = new Intent();
		intent.putExtra(MyshopSecondClassificationActivity.SECOND_CLASSIFICATION_ID, clasId);
		intent.putExtra(MyshopSecondClassificationActivity.SECONDCLASSIFICATION_NAME, className);
		intent.putExtra(MyshopSecondClassificationActivity.FIRST_CLASSIFICATION_ID, selectedFirstClassId);
		intent.putExtra(MyshopSecondClassificationActivity.FIRST_CLASSIFICATION_NAME, selectedFirstClassName);
		MyshopFirstClassificationActivity.this.setResult(RESULT_CODE, intent);
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof ShopCateListGet) {
			ShopCateListGet.Response response = (ShopCateListGet.Response) param
					.getResponse();

			// A non-zero code shows the message and closes the loading dialog opened by a tap, if
			// any.
			if (response.getCode() == 0) {
				if (isPressed) {
					// With no children, the tapped top-level category becomes the shop's category
					// at once, and the dialog stays up through the ShopUpdate and ShopGet round
					// trips.
					if (response.getData().size() == 0) {
						Shop shop = new Shop();
						shop.setShopId(shopId);
						shop.setCateId(selectedFirstClassId);

						ShopUpdate shopUpdate = new ShopUpdate(shop);
						HttpRest.httpRequest(shopUpdate, this);
					} else {
						dialog.dismiss();
						Intent intent = new Intent(this, MyshopSecondClassificationActivity.class);
						intent.putExtra(MyshopSecondClassificationActivity.FIRST_CLASSIFICATION_ID, selectedFirstClassId);
						MyshopFirstClassificationActivity.this.startActivityForResult(intent, REQUEST_CODE);
					}

				} else {

					// Initial load: an empty list leaves nothing to choose, so the screen returns
					// empty strings and closes.
					fistClasses = response.getData();

					if (fistClasses.size() == 0) {
						setResultBack("", "");
						finish();
					} else {
						initViewData();
					}

				}
			} else {
				if (isPressed) {
					dialog.dismiss();
				}
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_LONG);
			}
		} else if (param instanceof ShopUpdate) {
			ShopUpdate.Response response = (ShopUpdate.Response) param.getResponse();
			if (response.getCode() == 0) {
				// After a successful update the shop is fetched again, so the local copy matches
				// the server.
				ShopGet ui = new ShopGet(shopId);
				HttpRest.httpRequest(ui, this);
			} else {
				dialog.dismiss();
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		} else if (param instanceof ShopGet) {
			ShopGet.Response response = (ShopGet.Response) param.getResponse();
			// Dismissed on every ShopGet reply, since that reply ends the chain started by the
			// tap.
			dialog.dismiss();
			if (response.getCode() == 0) {
				Shop shop = response.getObj();
				if (shop != null) {
					// The shop is cached under the current user and shop id before the result is
					// set; a null shop keeps the screen open.
					dbUtils.insertOrUpdateShopInfo(sharePrefence.getUserId(), shopId, shop);
					setResultBack("", "");
					finish();
				} else {
					Utils.ShowToast(this, "获取店铺信息失败", Toast.LENGTH_SHORT);
				}

			} else {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Builds one row per category in list order, binding each name under the key
	 * classificationName to the row's text view.
	 */
	private void initViewData() {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < fistClasses.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("classificationName", fistClasses.get(i).getCateName());
			listItems.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, listItems,
				R.layout.activity_myshop_common_listview,
				new String[]{"classificationName"},
				new int[]{R.id.myshop_common_list_base_text});
		firstLV.setAdapter(adapter);
	}

}
