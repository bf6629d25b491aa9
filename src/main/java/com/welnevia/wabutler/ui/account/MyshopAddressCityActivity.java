/*
 * Second step of an address picker. It receives a province id and name, asks the server for the
 * areas under that province, and lists their names. Tapping a city opens the county screen for a
 * result. When that screen answers with its RESULT_CODE, this screen returns the chosen city and
 * county together and finishes. The selected city fields carry the tap across the round trip to
 * the county screen.
 */
package com.welnevia.wabutler.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.AreaListGet;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.attr.Area;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyshopAddressCityActivity extends Activity implements HttpRest.HttpClientCallback{

	private NavigationBarView navView;
	private ListView list;
	private RelativeLayout titleLayout;
	private TextView titleTextView;
	
	/**
	 * Filled only in the server callback. Rows are built in the same order, so a tapped row's
	 * position indexes straight into this list.
	 */
	List<Area> cityAddresses;
	/**
	 * Chosen city id and name, kept until the county result arrives so both can be returned
	 * together.
	 */
	private String selectedCityAdreesId;
	private String selectedCityAdreesName;
	
	/**
	 * Request code used when starting the county screen. onActivityResult only accepts replies
	 * carrying it.
	 */
	public static final int REQUEST_CODE = 20000;
	/**
	 * Result code this screen returns to its caller. It differs from the county screen's own
	 * RESULT_CODE.
	 */
	public static final int RESULT_CODE = 2001;
	public static final String PROVINCE_ADDRESS_ID = "provinceAddressId";
	public static final String PROVINCE_ADDRESS_NAME = "provinceAddressName";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_address);
		findViews();
		initData();
	}
	
	
	private void findViews(){
		navView = (NavigationBarView) findViewById(R.id.myshop_common_grade_NavigationBarView);
		list = (ListView) findViewById(R.id.myshop_common_grade_listview);
		titleLayout = (RelativeLayout) findViewById(R.id.myshop_common_grade_title_layout);
		titleTextView = (TextView) findViewById(R.id.myshop_common_grade_title_textview);
		
		navView.getLeftBtn().setOnClickListener(listener);
		list.setOnItemClickListener(itemClickListener);
		
		titleLayout.setVisibility(View.VISIBLE);
	}
	
	private void initData(){
		navView.setTitle(getResources().getString(R.string.myshop_common_grade_select_address_nav_title));
		Intent intent = getIntent();
		String provinceAdreesId = intent.getStringExtra(PROVINCE_ADDRESS_ID);
		String provinceAdreesName = intent.getStringExtra(PROVINCE_ADDRESS_NAME);
		titleTextView.setText(provinceAdreesName);
		// The province id is the parent for the area query. The reply arrives later in callback.
		AreaListGet ui = new AreaListGet(provinceAdreesId);
        HttpRest.httpRequest(ui, this);
		
	}
	
	private void initViewData(){
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// Builds one row per area. The "addressName" key is bound to the row's text view.
		for(int i = 0; i <  cityAddresses.size(); i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("addressName", cityAddresses.get(i).getAreaName());
			listItem.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, listItem, R.layout.activity_myshop_common_listview,
				new String[] { "addressName" }, new int[] { R.id.myshop_common_list_base_text });
		list.setAdapter(adapter);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if(!Utils.isFastDoubleClick()){
				switch (arg0.getId()) {
				case R.id.nav_left:
					finish();
					break;

				default:
					break;
				}
			}
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
			Intent intent = new Intent();
			intent.setClass(MyshopAddressCityActivity.this, MyshopAddressCountyActivity.class);
			// Records the tapped city before the county screen starts, because setResultBack reads
			// these fields once that screen replies.
			selectedCityAdreesId = cityAddresses.get(index).getAreaId();
			selectedCityAdreesName = cityAddresses.get(index).getAreaName();
			intent.putExtra(MyshopAddressCountyActivity.CITY_ADDRESS_ID, selectedCityAdreesId);
			intent.putExtra(MyshopAddressCountyActivity.CITY_ADDRESS_NAME, selectedCityAdreesName);
			startActivityForResult(intent, REQUEST_CODE);
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the county screen is left without choosing, the result code will not match. This
		// screen then stays open so another city can be picked.
		if(requestCode == REQUEST_CODE && resultCode == MyshopAddressCountyActivity.RESULT_CODE){
			String countAddressId = data.getStringExtra(MyshopAddressCountyActivity.COUNT_ADDRESS_ID);
			String countAddressName = data.getStringExtra(MyshopAddressCountyActivity.COUNT_ADDRESS_NAME);
			setResultBack(countAddressId, countAddressName);
			finish();
		}
	}
	
	/**
	 * 结果返回，把所选城市和城镇地址一起返回
	 * @param countAddressId
	 * @param countAddressName
	 */
	
	private void setResultBack(String countAddressId, String countAddressName){
		Intent intent = new Intent();
		// The result reuses the key names defined in MyshopAddressCountyActivity for both the city
		// and county values.
		intent.putExtra(MyshopAddressCountyActivity.CITY_ADDRESS_ID, selectedCityAdreesId);
		intent.putExtra(MyshopAddressCountyActivity.CITY_ADDRESS_NAME, selectedCityAdreesName);
		intent.putExtra(MyshopAddressCountyActivity.COUNT_ADDRESS_ID, countAddressId);
		intent.putExtra(MyshopAddressCountyActivity.COUNT_ADDRESS_NAME, countAddressName);
		setResult(RESULT_CODE, intent);
	}


	@Override
	public void callback(HttpParam param) {
		if (param instanceof AreaListGet) {
			AreaListGet.Response response = (AreaListGet.Response) param.getResponse();
			if (response.getCode() == 0) {
				cityAddresses = response.getData();
				// When the province has no cities, the screen returns at once. No city has been
				// chosen yet, so the city fields are still unset and the county values are empty
				// strings.
				if(cityAddresses.size() == 0){
					setResultBack("", "");
					finish();
				}else{
					initViewData();
				}
			} else {
				// A non-zero code shows the server message, and the list stays empty.
				Utils.ShowToast(MyshopAddressCityActivity.this, response.getMsg(), 1);
			}
		}
		
	}
	
}
