/*
 * Shows the subcategories of the category whose id arrives in the "firstClassificationId" extra.
 * Tapping one returns its id and name at once with RESULT_CODE 1001, which the first-level screen
 * checks before forwarding the choice. If the server returns no subcategories, the screen returns
 * empty strings and closes without showing the list.
 */
package com.welnevia.wabutler.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.welnevia.wabutler.common.attr.ShopCate;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyshopSecondClassificationActivity extends Activity implements HttpClientCallback{
	private NavigationBarView navView;
	private ListView list;
	/**
	 * MyshopFirstClassificationActivity compares against this value in its onActivityResult.
	 */
	public static final int RESULT_CODE = 1001;
	/**
	 * These extra keys use the same strings that the first-level screen writes and reads, so
	 * changing a value here breaks that exchange.
	 */
	public static final String SECOND_CLASSIFICATION_ID = "secondClassificationId";
	public static final String SECONDCLASSIFICATION_NAME = "secondClassificationName";
	public static final String FIRST_CLASSIFICATION_ID = "firstClassificationId";
	public static final String FIRST_CLASSIFICATION_NAME = "firstClassificationName";
	/**
	 * Assigned only in callback. Row positions index straight into it.
	 */
	private List<ShopCate> secondClasses;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_common_grade);
		findViews();
		initData();
	}
	
	private void initData() {
		navView.setTitle(getResources().getString(R.string.myshop_common_grade_second_class_nav_title));
		// The id chosen on the previous screen is the only argument of the request, so the list
		// shown depends on it.
		String firstClassificationId = getIntent().getStringExtra(FIRST_CLASSIFICATION_ID);
		ShopCateListGet ui = new ShopCateListGet(firstClassificationId);
		HttpRest.httpRequest(ui, this);
	}
	private void initViewData() {
		// One map per subcategory under "classificationName", bound by SimpleAdapter to the row
		// text view, in the same order as secondClasses.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		for (int i = 0; i < secondClasses.size(); i++) {
			map = new HashMap<String, Object>();
			map.put("classificationName",
					secondClasses.get(i).getCateName());
			listItem.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, listItem,
				R.layout.activity_myshop_common_listview,
				new String[] { "classificationName" },
				new int[] { R.id.myshop_common_list_base_text });
		list.setAdapter(adapter);
	}

	private void findViews() {
		navView = (NavigationBarView) findViewById(R.id.myshop_common_grade_NavigationBarView);
		list = (ListView) findViewById(R.id.myshop_common_grade_listview);
		navView.getLeftBtn().setOnClickListener(listener);
		list.setOnItemClickListener(itemClickListener);
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			String  classId = secondClasses.get(index).getCateId();
			String className = secondClasses.get(index).getCateName();
			// The choice is final at this level, so the result is set and the screen closes with
			// no further screen.
			setResultBack(classId, className);
			finish();
		}
	};

	/**
	 * Writes only the second-level extras. The first-level screen adds its own id and name before
	 * passing them up.
	 */
	private void setResultBack(String classId, String className) {
		Intent intent = new Intent();
		intent.putExtra(SECOND_CLASSIFICATION_ID, classId);
		intent.putExtra(SECONDCLASSIFICATION_NAME, className);
		setResult(RESULT_CODE, intent);
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof ShopCateListGet) {
			ShopCateListGet.Response response = (ShopCateListGet.Response) param.getResponse();
			// A code of 0 means success. Any other code shows the server message, and the list
			// stays empty.
			if (response.getCode() == 0) {
				secondClasses = response.getData();
				// An empty level returns empty strings, so the caller still receives RESULT_CODE
				// and can close as well.
				if(secondClasses.size()==0){
					setResultBack("", "");
					finish();
				}else{
					initViewData();
				}
			} else {
				Utils.ShowToast(this, response.getMsg(),
						Toast.LENGTH_LONG);
			}
		}
	}
}
