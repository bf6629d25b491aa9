/*
 * Lets the user pick a shop category in two steps. This screen loads the top-level categories and
 * shows their names. Tapping one opens MyshopSecondClassificationActivity with that category's id
 * and name. When the second screen returns its RESULT_CODE, this screen combines the chosen
 * second-level id and name with its own selection and returns them with RESULT_CODE 101. If the
 * server returns no categories, it returns empty strings immediately and closes.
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

public class MyshopFirstClassificationActivity extends Activity implements
		HttpClientCallback {
	private NavigationBarView navView;
	private ListView list;
	/**
	 * Marks the launch of the second-level screen so onActivityResult accepts only that answer.
	 */
	private static final int REQUEST_CODE = 1000;
	/**
	 * Filled in onItemClick and read in setResultBack when the second-level screen answers.
	 */
	private String selectedFirstClassId;
	private String selectedFirstClassName;
	public static final int RESULT_CODE = 101;
	/**
	 * Assigned only in callback. Adapter positions map straight onto it.
	 */
	private List<ShopCate> fistClasses;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_common_grade);
		findViews();
		// Must follow findViews, because the title is set on navView.
		initData();
	}

	private void initData() {
		navView.setTitle(getResources().getString(
				R.string.myshop_common_grade_first_class_nav_title));
		// The reply arrives in callback, which either shows the rows or closes the screen.
		ShopCateListGet ui = new ShopCateListGet("0");
		HttpRest.httpRequest(ui, this);
	}
	private void initViewData() {
		// One map per category under "classificationName". SimpleAdapter binds that key to the row
		// text, so row i shows fistClasses.get(i).
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		for (int i = 0; i < fistClasses.size(); i++) {
			map = new HashMap<String, Object>();
			map.put("classificationName",
					fistClasses.get(i).getCateName());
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
			Intent intent = new Intent(MyshopFirstClassificationActivity.this,
					MyshopSecondClassificationActivity.class);
			// The row index matches the position in fistClasses, because the rows were built in
			// that order.
			selectedFirstClassId = fistClasses.get(index).getCateId();
			selectedFirstClassName = fistClasses.get(index).getCateName();
			intent.putExtra("firstClassificationId", selectedFirstClassId);
			intent.putExtra("firstClassificationName", selectedFirstClassName);
			// The second screen reads "firstClassificationId" to load the children of this
			// category.
			startActivityForResult(intent, REQUEST_CODE);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE
				&& resultCode == MyshopSecondClassificationActivity.RESULT_CODE) {
			String secondClassId = data.getStringExtra("secondClassificationId");
			String secondClassName = data
					.getStringExtra("secondClassificationName");
			setResultBack(secondClassId, secondClassName);
			// Finishing after setResultBack passes the combined selection up to the caller.
			finish();
		}
	}

	/**
	 * Merges the second-level values from the child screen with the first-level fields stored on
	 * click. On the empty-list path no click happened, so the first-level fields are null.
	 */
	private void setResultBack(String secondClassId, String secondClassName) {
		Intent intent = new Intent();
		intent.putExtra("secondClassificationId", secondClassId);
		intent.putExtra("secondClassificationName", secondClassName);
		intent.putExtra("firstClassificationId", selectedFirstClassId);
		intent.putExtra("firstClassificationName", selectedFirstClassName);
		setResult(RESULT_CODE, intent);
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof ShopCateListGet) {
			ShopCateListGet.Response response = (ShopCateListGet.Response) param.getResponse();
			// A code of 0 means success. Otherwise the server message is shown as a toast, and no
			// rows appear.
			if (response.getCode() == 0) {
				fistClasses = response.getData();
				// With no categories there is nothing to choose, so empty strings go back to the
				// caller and the screen closes.
				if(fistClasses.size()==0){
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
