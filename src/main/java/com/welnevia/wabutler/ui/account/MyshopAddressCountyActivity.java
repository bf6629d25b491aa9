/*
 * Last step of the address picker. It receives a city id and name, asks the server for the areas
 * under that city, and lists their names. Tapping one returns that area's id and name with
 * RESULT_CODE and finishes. An empty reply returns empty strings at once. Its public key constants
 * are also used by the city screen to read this result and to build its own.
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

public class MyshopAddressCountyActivity extends Activity implements HttpRest.HttpClientCallback{

	private NavigationBarView navView;
	private ListView list;
	private RelativeLayout titleLayout;
	private TextView titleTextView;
	
	/**
	 * Set in the server callback. It is indexed by the tapped row's position, matching the order
	 * used to build the rows.
	 */
	List<Area> countAddresses;
	
	/**
	 * The city screen's onActivityResult compares against this value before reading the result.
	 */
	public static final int RESULT_CODE = 20001;
	/**
	 * Keys for the city id and name passed in by the city screen.
	 */
	public static final String CITY_ADDRESS_ID = "cityAddressId";
	public static final String CITY_ADDRESS_NAME = "cityAddressName";
	/**
	 * Keys for the chosen area's id and name in the returned Intent.
	 */
	public static final String COUNT_ADDRESS_ID = "countAddressId";
	public static final String COUNT_ADDRESS_NAME = "countAddressName";
	
	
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
		titleLayout.setVisibility(View.VISIBLE);
		
		navView.getLeftBtn().setOnClickListener(listener);
		list.setOnItemClickListener(itemClickListener);

	}
	
	private void initData(){
		navView.setTitle(getResources().getString(R.string.myshop_common_grade_select_address_nav_title));
		Intent intent = getIntent();
		String cityAdreesId = intent.getStringExtra(CITY_ADDRESS_ID);
		String cityAdreesName = intent.getStringExtra(CITY_ADDRESS_NAME);
		titleTextView.setText(cityAdreesName);
		// The city id is the parent for the area query. The reply arrives later in callback.
		AreaListGet ui = new AreaListGet(cityAdreesId);
        HttpRest.httpRequest(ui, this);
		
	}
	
	private void initViewData(){
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for(int i = 0; i <  countAddresses.size(); i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("addressName", countAddresses.get(i).getAreaName());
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
			// Reads the area at the tapped position and returns it at once.
			String countAddressId = countAddresses.get(index).getAreaId();
			String countAddressName = countAddresses.get(index).getAreaName();
			setResultBack(countAddressId, countAddressName);
			finish();
		}
	};
	
	private void setResultBack(String countAddressId, String countAddressName){
		Intent intent = new Intent();
		// Only the county values go in here. The city screen adds the city values before passing
		// the result further up.
		intent.putExtra(COUNT_ADDRESS_ID, countAddressId);
		intent.putExtra(COUNT_ADDRESS_NAME, countAddressName);
		setResult(RESULT_CODE, intent);
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof AreaListGet) {

			AreaListGet.Response response = (AreaListGet.Response) param.getResponse();
			if (response.getCode() == 0) {
				countAddresses = response.getData();
				// A city with no sub-areas still ends the picker. Empty id and name strings are
				// returned with the normal RESULT_CODE, so the city screen completes.
				if(countAddresses.size() == 0){
					setResultBack("", "");
					finish();
				}else{
					initViewData();
				}
			} else {
				// A non-zero code shows the server message and leaves the list empty, so nothing
				// is returned until the user goes back.
				Utils.ShowToast(MyshopAddressCountyActivity.this, response.getMsg(), 1);
			}
		}
		
	}
	
}
