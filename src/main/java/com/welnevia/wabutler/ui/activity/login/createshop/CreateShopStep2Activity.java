/*
 * Second step of creating a shop: the user picks a location on a map. Each camera move clears the
 * stored position and region fields. When the camera settles, its center is recorded and an
 * asynchronous reverse geocode fills in the region codes and address. nextStep moves on only after
 * all of these fields are filled, so the user cannot continue while the map is moving or a lookup
 * is still pending. The location client and the map search screen both just move the camera, and
 * the camera callbacks then do the rest.
 */
package com.welnevia.wabutler.ui.activity.login.createshop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.main_funtion.shopinfo.MyMapSearchActivity;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

public class CreateShopStep2Activity extends BaseActivity implements View.OnClickListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {
	private LinearLayout searchLL;
	private TextView currentTV;
	private MapView mapView;
	private TextView address;
	private Button submitBtn;
	private AMap aMap;
	private GeocodeSearch geocoderSearch;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption = new AMapLocationClientOption();
	/**
	 * Longitude and latitude of the map center as decimal strings. They are empty while the camera
	 * moves and are set when it settles.
	 */
	private String leftLon;
	private String rightLat;
	private String province;
	private String city;
	private String cityName;
	private String zone;
	private String detailAddress;
	private Dialog holdingDialog;
	/**
	 * Static reference assigned in initViews, holding the most recently created instance. It is
	 * never cleared here.
	 */
	public static CreateShopStep2Activity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createshopstep2);
		initViews(savedInstanceState);
		setMapData();
	}

	private void initViews(Bundle savedInstanceState) {
		instance = this;
		mapView = findViewById(R.id.map);
		// MapView needs each Activity lifecycle call passed on to it, starting with onCreate here.
		// The overrides at the end of the class pass on the rest.
		mapView.onCreate(savedInstanceState);
		submitBtn = findViewById(R.id.submit);
		address = findViewById(R.id.detail_address);
		currentTV = findViewById(R.id.createshop2_current_tv);
		searchLL = findViewById(R.id.search_layout);
		searchLL.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		currentTV.setOnClickListener(this);
	}

	private void setMapData() {
		// The map, the geocoder and the listeners are wired only once, on the first call, while
		// the camera move and the location client setup run on every call.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false); // 设置控件的隐藏与显示
			geocoderSearch = new GeocodeSearch(CreateShopStep2Activity.this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			aMap.setOnCameraChangeListener(this);
		}
		LatLng mLatlng = new LatLng(38.851390, 121.502243);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatlng, 10));
		locationClient = new AMapLocationClient(this);
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setGpsFirst(false);
		locationOption.setHttpTimeOut(30000);
		// The client is set to repeat every 2000 ms, but the listener stops it after the first
		// result, so each startLocation gives one fix.
		locationOption.setInterval(2000);
		locationOption.setNeedAddress(true);
		locationOption.setOnceLocation(false);
		locationOption.setOnceLocationLatest(false);
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		locationClient.setLocationOption(locationOption);
		locationClient.setLocationListener(locationListener);
		locationClient.startLocation();
	}

	@Override
	public void onClick(View arg0) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (arg0.getId()) {
		case R.id.search_layout:// 搜索
			Intent intent = new Intent(CreateShopStep2Activity.this, MyMapSearchActivity.class);
			// The search screen receives the city found by the last reverse geocode, or a fixed
			// default city name when none has been found yet. Its result comes back in
			// onActivityResult with request code 1.
			if (!TextUtils.isEmpty(cityName)) {
				intent.putExtra("city_name", cityName);
				startActivityForResult(intent, 1);
			}
			else {
				intent.putExtra("city_name", "大连市");
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.createshop2_current_tv:// 定位
			// The loading dialog stays up until the listener's next callback, which dismisses it
			// on success and on failure alike.
			holdingDialog = Utils.createLoadingDialog(CreateShopStep2Activity.this);
			holdingDialog.show();
			locationClient.startLocation();
			break;
		case R.id.submit:// 下一步
			nextStep();
			break;
		default:
			break;
		}
	}

	private void nextStep() {
		// All six fields must be non-empty. Any empty one means the camera is moving, the reverse
		// geocode has not returned, or the returned address had no usable code.
		if (TextUtils.isEmpty(province)) {
			Utils.ShowToast(CreateShopStep2Activity.this, "地图数据获取失败", Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(city)) {
			Utils.ShowToast(CreateShopStep2Activity.this, "地图数据获取失败", Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(zone)) {
			Utils.ShowToast(CreateShopStep2Activity.this, "地图数据获取失败", Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(detailAddress)) {
			Utils.ShowToast(CreateShopStep2Activity.this, "地图数据获取失败", Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(leftLon)) {
			Utils.ShowToast(CreateShopStep2Activity.this, "地图数据获取失败", Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(rightLat)) {
			Utils.ShowToast(CreateShopStep2Activity.this, "地图数据获取失败", Toast.LENGTH_SHORT);
			return;
		}
		// The name comes from the first step's intent and is passed on, together with the location
		// fields, to the third step.
		String shopName = getIntent().getStringExtra("shopName");
		if (TextUtils.isEmpty(shopName)) {
			Utils.ShowToast(CreateShopStep2Activity.this, "店铺名称不能为空", Toast.LENGTH_SHORT);
			return;
		}
		Intent intent = new Intent(CreateShopStep2Activity.this, CreateShopStep3Activity.class);
		intent.putExtra("shopName", shopName);
		intent.putExtra("province", province);
		intent.putExtra("city", city);
		intent.putExtra("zone", zone);
		intent.putExtra("detailAddress", detailAddress);
		intent.putExtra("leftLon", leftLon);
		intent.putExtra("rightLat", rightLat);
		startActivity(intent);
	}

	/**
	 * 逆地理编码结果回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only result code 0 is handled, so on any other code the fields cleared by
		// onCameraChangeFinish stay empty and nextStep refuses to continue.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				String targetAdd1 = result.getRegeocodeAddress().getProvince();// 省
				cityName = result.getRegeocodeAddress().getCity();// 市
				// When the geocoder gives no city, the province name is used in its place, both
				// for display and as the city passed to the search screen.
				if (TextUtils.isEmpty(cityName)) {
					cityName = targetAdd1;
				}
				String targetAdd2 = result.getRegeocodeAddress().getDistrict();// 区
				// The detail address joins township, street and street number with no separators
				// between them.
				String targetAdd3 = result.getRegeocodeAddress().getTownship() + result.getRegeocodeAddress().getStreetNumber().getStreet() + result.getRegeocodeAddress().getStreetNumber().getNumber();// 详细地址
				detailAddress = targetAdd3;
				String targetString = targetAdd1 + cityName + targetAdd2;
				if (!TextUtils.isEmpty(targetString)) {
					address.setVisibility(View.VISIBLE);
					address.setText(targetString + "\n" + targetAdd3);
				}
				else {
					address.setVisibility(View.INVISIBLE);
				}
				String adCode = result.getRegeocodeAddress().getAdCode();// 地址编码
				// An address code shorter than four characters returns early, so province, city
				// and zone stay empty and the user cannot continue.
				if (adCode == null || adCode.length() < 4) {
					return;
				}
				// Derived from the six-digit code: for adCode "210202", province is "210000", city
				// is "210200" and zone is "210202".
				province = adCode.substring(0, 2) + "0000";
				city = adCode.substring(0, 4) + "00";
				zone = adCode;
				// For the listed province codes, province becomes "0" and city takes the two-digit
				// prefix with "0000", so adCode "110105" gives city "110000" while zone stays
				// "110105".
				if (province.equals("110000") || province.equals("120000") || province.equals("310000") || province.equals("500000") || province.equals("810000") || province.equals("820000")) {
					province = "0";
					city = adCode.substring(0, 2) + "0000";
				}// 直辖市
				else if (province.equals("710000")) {
					province = "0";
					city = adCode.substring(0, 2) + "0000";
					zone = "0";
					detailAddress = "台湾省";
				}// 台湾省
			}
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
	}

	/**
	 * 地图滑动时，置默认
	 */
	@Override
	public void onCameraChange(CameraPosition arg0) {
		// Clearing every field while the map moves makes nextStep reject the position until a new
		// reverse geocode finishes.
		leftLon = "";
		rightLat = "";
		province = "";
		city = "";
		zone = "";
		detailAddress = "";
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		LatLng target = arg0.target;
		// The coordinates are stored at once, but the region fields stay empty until
		// onRegeocodeSearched fills them.
		leftLon = target.longitude + "";
		rightLat = target.latitude + "";
		province = "";
		city = "";
		zone = "";
		detailAddress = "";
		LatLonPoint point = new LatLonPoint(target.latitude, target.longitude);
		RegeocodeQuery query = new RegeocodeQuery(point, 0, GeocodeSearch.AMAP);
		// The lookup is asynchronous, and its result arrives in onRegeocodeSearched.
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * 定位监听
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// The dialog is created only by the current-location button, so on the first automatic
			// fix it is still null.
			if (holdingDialog != null) {
				holdingDialog.dismiss();
			}
			if (location != null && location.getErrorCode() == 0) {
				LatLng mLatlng = new LatLng(location.getLatitude(), location.getLongitude());
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatlng, 16));
			}
			else {
				Utils.ShowToast(CreateShopStep2Activity.this, "定位失败", Toast.LENGTH_SHORT);
			}
			// The client stops after any result, success or failure, so a later fix needs another
			// call to startLocation.
			locationClient.stopLocation();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				// If an extra is missing it defaults to 0. The values are read as latitude
				// ("new_wei") and then longitude ("new_jing") in the LatLng constructor.
				double wei = data.getDoubleExtra("new_wei", 0);
				double jing = data.getDoubleExtra("new_jing", 0);
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(wei, jing), 16));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The remaining lifecycle calls are passed on to MapView in the same way, and onDestroy
		// also releases the location client.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The location client is destroyed and set to null exactly once, and the null check keeps
		// a second onDestroy call from failing.
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}
}
