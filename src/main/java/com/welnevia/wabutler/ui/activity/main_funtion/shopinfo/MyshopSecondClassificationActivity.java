/*
 * Shows the child categories of the first-level id passed in the intent and, on a tap, saves the
 * tapped category to the shop on the server. ShopCateListGet fills the list; each tap then runs
 * ShopUpdate, ShopGet and a local database write, and callback tells the replies apart by request
 * type. On success it finishes with RESULT_CODE and the chosen id and name, which
 * MyshopFirstClassificationActivity reads through the public key constants. An empty child list
 * finishes at once with empty strings.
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

public class MyshopSecondClassificationActivity extends BaseActivity
		implements
			HttpClientCallback {

	private NavigationBar navView;

	private ListView list;

	/**
	 * Filled by the list reply; tap positions index it directly, matching the row order built in
	 * initViewData.
	 */
	private List<ShopCate> secondClasses;

	private UserSharePrefence sharePrefence;

	private String shopId;

	private Dialog dialog;

	/**
	 * MyshopFirstClassificationActivity accepts a result only when it carries this code.
	 */
	public static final int RESULT_CODE = 1001;

	/**
	 * Tapped category, held across the ShopUpdate and ShopGet round trips so that the ShopGet
	 * reply can return it.
	 */
	private String classId;

	private String className;

	private String firstClassificationId;

	/**
	 * Intent keys shared with MyshopFirstClassificationActivity, which uses all four of them to
	 * read this result and forward it.
	 */
	public static final String SECOND_CLASSIFICATION_ID = "secondClassificationId";

	public static final String SECONDCLASSIFICATION_NAME = "secondClassificationName";

	public static final String FIRST_CLASSIFICATION_ID = "firstClassificationId";

	public static final String FIRST_CLASSIFICATION_NAME = "firstClassificationName";

	private DBUtils dbUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myshop_common_grade);

		findViews();

		initData();
	}

	private void findViews() {
		navView = (NavigationBar) findViewById(R.id.myshop_common_grade_NavigationBarView);

		list = (ListView) findViewById(R.id.myshop_common_grade_listview);

		list.setOnItemClickListener(itemClickListener);

		sharePrefence = new UserSharePrefence(this);

		dbUtils = new DBUtils(this);

		// Read here, before initData runs, so every later ShopUpdate and ShopGet uses the same
		// shop id.
		shopId = sharePrefence.getShopId();
	}

	private void initData() {
		navView.getTitle().setText(
				getResources()
						.getString(
								R.string.myshop_common_grade_second_class_nav_title));
		// Set by MyshopFirstClassificationActivity to the tapped first-level id; the child list is
		// requested for this id.
		firstClassificationId = getIntent().getStringExtra(
				FIRST_CLASSIFICATION_ID);

		ShopCateListGet ui = new ShopCateListGet(firstClassificationId);
		HttpRest.httpRequest(ui, this);
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (Utils.isFastDoubleClick()) {
				return;
			}

			// Without this, a second tap before the first chain ends would replace the field and
			// leave the older dialog showing with no reference left to close it.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = Utils.createLoadingDialog(MyshopSecondClassificationActivity.this);
			dialog.show();

			classId = secondClasses.get(arg2).getCateId();
			className = secondClasses.get(arg2).getCateName();

			// Only the shop id and category id are set on the update object.
			Shop shop = new Shop();
			shop.setShopId(shopId);
			shop.setCateId(classId);
			ShopUpdate update = new ShopUpdate(shop);
			HttpRest.httpRequest(update, MyshopSecondClassificationActivity.this);
		}

	};

	/**
	 * Only the second-level pair goes back; the first level adds its own pair before passing the
	 * result on.
	 */
	private void setResultBack(String clasId, String className) {
		Intent intent = new Intent();
		intent.putExtra(SECOND_CLASSIFICATION_ID, clasId);
		intent.putExtra(SECONDCLASSIFICATION_NAME, className);
		setResult(RESULT_CODE, intent);
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof ShopCateListGet) {
			ShopCateListGet.Response response = (ShopCateListGet.Response) param.getResponse();

			if (response.getCode() == 0) {
				secondClasses = response.getData();

				// An empty list leaves nothing to pick, so empty strings go back and the screen
				// closes.
				if (secondClasses.size() == 0) {
					setResultBack("", "");
					finish();
				} else {
					initViewData();
				}

			} else {
				// A failure keeps the screen open with no list; no dialog exists yet at this
				// point, since dialogs are only created on a tap.
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_LONG);
			}
		} else if (param instanceof ShopUpdate) {
			ShopUpdate.Response response = (ShopUpdate.Response) param.getResponse();
			if (response.getCode() == 0) {
				ShopGet ui = new ShopGet(shopId);
				HttpRest.httpRequest(ui, this);
			} else {
				dialog.dismiss();
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		} else if (param instanceof ShopGet) {
			ShopGet.Response response = (ShopGet.Response) param.getResponse();
			dialog.dismiss();
			if (response.getCode() == 0) {
				Shop shop = response.getObj();
				if (shop != null) {
					dbUtils.insertOrUpdateShopInfo(sharePrefence.getUserId(), shopId, shop);
					// The result is set only after the local cache holds the updated shop.
					setResultBack(classId, className);
					finish();
				} else {
					Utils.ShowToast(this, "获取店铺信息失败", Toast.LENGTH_SHORT);
				}

			} else {
				Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}

	private void initViewData() {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < secondClasses.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("classificationName", secondClasses.get(i).getCateName());
			listItems.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, listItems,
				R.layout.activity_myshop_common_listview,
				new String[]{"classificationName"},
				new int[]{R.id.myshop_common_list_base_text});
		list.setAdapter(adapter);
	}

}
