/*
 * Loads a list of areas from the server and shows one row per area name. Tapping a row opens
 * MyshopAddressCityActivity with that area's id and name. When that screen answers, this one adds
 * the chosen province to the city and count extras and hands everything back to its own caller. If
 * the server returns no areas, the screen closes at once with empty strings, so the caller gets a
 * result without the user choosing anything.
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
import com.welnevia.wabutler.common.api.AreaListGet;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.HttpRest.HttpClientCallback;
import com.welnevia.wabutler.common.attr.Area;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyshopAddressProvinceActivity extends Activity implements
		HttpClientCallback {
	/**
	 * Tags the launch of the city screen so onActivityResult can recognise its answer.
	 */
	public static final int REQUEST_CODE = 2000;
	/**
	 * Callers receive this code together with the province, city and count extras.
	 */
	public static final int RESULT_CODE = 201;
	private NavigationBarView navView;
	private ListView list;
	/**
	 * Assigned only in callback. Row positions index straight into it, because initViewData builds
	 * the rows in list order.
	 */
	List<Area> privinceAddresses;
	/**
	 * Set when a row is tapped and read later in setResultBack, once the city screen answers.
	 */
	private String selectedProvinceAdreesId;
	private String selectedProvinceAdreesName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_address);
		findViews();
		// Must run after findViews, since it sets the title on navView.
		initData();
	}

	private void findViews() {
		navView = (NavigationBarView) findViewById(R.id.myshop_common_grade_NavigationBarView);
		list = (ListView) findViewById(R.id.myshop_common_grade_listview);
		navView.getLeftBtn().setOnClickListener(listener);
		list.setOnItemClickListener(itemClickListener);
	}

	private void initData() {
		navView.setTitle(getResources().getString(
				R.string.myshop_common_grade_select_address_nav_title));
		AreaListGet ui = new AreaListGet("0");
		// The response is delivered to callback(HttpParam), which fills the list.
		HttpRest.httpRequest(ui, this);
	}

	private void initViewData() {
		// Builds one map per area under the key "addressName". SimpleAdapter binds that key to the
		// row's text view, so three areas give three rows in the same order as privinceAddresses.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		for (int i = 0; i < privinceAddresses.size(); i++) {
			map = new HashMap<String, Object>();
			map.put("addressName", privinceAddresses.get(i).getAreaName());
			listItem.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, listItem,
				R.layout.activity_myshop_common_listview,
				new String[] { "addressName" },
				new int[] { R.id.myshop_common_list_base_text });
		list.setAdapter(adapter);
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ignores a second tap that arrives too quickly after the first.
			if (Utils.isFastDoubleClick()) {
				return;
			}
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
			Intent intent = new Intent(MyshopAddressProvinceActivity.this,
					MyshopAddressCityActivity.class);
			// The tapped index equals the position in privinceAddresses, because the rows were
			// built in that order.
			selectedProvinceAdreesId = privinceAddresses.get(index).getAreaId();
			selectedProvinceAdreesName = privinceAddresses.get(index).getAreaName();
			intent.putExtra("provinceAddressId", selectedProvinceAdreesId);
			intent.putExtra("provinceAddressName", selectedProvinceAdreesName);
			// The answer returns to onActivityResult under REQUEST_CODE.
			startActivityForResult(intent, REQUEST_CODE);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 2001 for this request is forwarded. Any other result leaves this screen open
		// so the user can pick another row.
		if (requestCode == REQUEST_CODE
				&& resultCode == 2001) {
			String cityAddressId = data.getStringExtra("cityAddressId");
			String cityAddressName = data.getStringExtra("cityAddressName");
			String countAddressId = data.getStringExtra("countAddressId");
			String countAddressName = data.getStringExtra("countAddressName");
			setResultBack(cityAddressId, cityAddressName, countAddressId,
					countAddressName);
			// setResult has already been called, so finishing delivers the combined extras to the
			// caller.
			finish();
		}
	}

	/**
	 * Copies the four city and count values and adds the stored province fields. On the empty-list
	 * path no row was tapped, so the province fields are still null.
	 */
	private void setResultBack(String cityAddressId, String cityAddressName,
			String countAddressId, String countAddressName) {
		Intent intent = new Intent();
		intent.putExtra("cityAddressId", cityAddressId);
		intent.putExtra("cityAddressName", cityAddressName);
		intent.putExtra("countAddressId", countAddressId);
		intent.putExtra("countAddressName", countAddressName);
		intent.putExtra("provinceAddressId", selectedProvinceAdreesId);
		intent.putExtra("provinceAddressName", selectedProvinceAdreesName);
		setResult(RESULT_CODE, intent);
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof AreaListGet) {
			AreaListGet.Response response = (AreaListGet.Response) param.getResponse();
			// A code of 0 means success. Any other code shows the server message as a toast, and
			// the list stays empty.
			if (response.getCode() == 0) {
				privinceAddresses = response.getData();
				// An empty level is skipped: the caller gets empty strings at once, and the screen
				// never shows an empty list.
				if(privinceAddresses.size()==0){
					setResultBack("", "", "", "");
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
