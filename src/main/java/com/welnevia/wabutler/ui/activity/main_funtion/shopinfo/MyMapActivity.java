/*
 * Lets the user choose a shop location by panning a map and saves it to the server. The start
 * coordinates and city arrive as intent extras; each time the camera stops, onCameraChangeFinish
 * stores the centre and starts an asynchronous reverse geocode, whose result fills the address
 * text and the pro, city, area and detail fields. Submit sends ShopUpdate with the stored centre
 * and those fields, and on success returns them to the caller with RESULT_OK. The search row opens
 * MyMapSearchActivity, and its chosen point moves the camera there. The map view is forwarded the
 * activity's lifecycle calls.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.shopinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopUpdate;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

/**
 * One class serves as reverse-geocode listener, click listener, camera listener and HTTP callback
 * for the shop update.
 */
public class MyMapActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener,
        AMap.OnCameraChangeListener, HttpRest.HttpClientCallback {

    private MapView mapView;
    private AMap aMap;
    /**
     * Starting latitude and longitude from the intent; after the first camera move they are used
     * only as extras for the search screen.
     */
    private double from_leftwei;
    private double from_rightjing;
    private String cityName;
    private Button submit;
    private TextView address;
    private GeocodeSearch geocoderSearch;
    /**
     * The currently chosen point, set by each finished camera move and by a search result; these
     * are what submit sends and returns.
     */
    private double leftwei_to;
    private double rightjing_to;
    private LinearLayout searchLayout;
    /**
     * Loading dialog shown during the ShopUpdate request and dismissed in callback.
     */
    private Dialog dl;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymap);
        mapView = (MapView) findViewById(R.id.map);
        // MapView must get onCreate with the saved state before init calls getMap.
        mapView.onCreate(savedInstanceState);
        findViews();
        init();
    }

    private void findViews() {
        submit = (Button) findViewById(R.id.submit);
        address = (TextView) findViewById(R.id.detail_address);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        submit.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }

    private void init() {
        // Both coordinates arrive as text under the keys leftwei_to and rightjing_to and must
        // parse as doubles, since parseDouble throws on null or non-numeric input.
        from_leftwei = Double.parseDouble(getIntent().getStringExtra("leftwei_to"));
        from_rightjing = Double.parseDouble(getIntent().getStringExtra("rightjing_to"));
        cityName = getIntent().getStringExtra("city_name");

        // aMap is null on first creation, so this setup runs once per activity instance. The
        // camera listener is registered before the first moveCamera call.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);

            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            aMap.setOnCameraChangeListener(this);

            // The first camera move centres the map on the passed-in point at zoom level 17.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(from_leftwei, from_rightjing), 17));
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 0 is handled as success; every other code is just logged under its own tag.
        if (rCode == 0) {
            if (result == null || result.getRegeocodeAddress() == null
                    || result.getRegeocodeAddress().getFormatAddress() == null) {
                Log.d("MyMapActivity", "no_result");
            } else {
                String province = result.getRegeocodeAddress().getProvince();       //省份
                cityName_new = result.getRegeocodeAddress().getCity();              //城市
                String district = result.getRegeocodeAddress().getDistrict();       //城区
                String township = result.getRegeocodeAddress().getTownship();        //乡镇
                String street = result.getRegeocodeAddress().getStreetNumber().getStreet(); //街道
                String number = result.getRegeocodeAddress().getStreetNumber().getNumber(); //门牌号

                // Province, city and district form the first line shown, and township, street and
                // number the second; if the first part is empty, the text view is hidden but keeps
                // its space.
                detail_pro = province + cityName_new + district;
                detail_zone = township + street + number;

                if (!TextUtils.isEmpty(detail_pro)) {
                    address.setVisibility(View.VISIBLE);
                    address.setText(detail_pro + "\n" + detail_zone);
                } else {
                    address.setVisibility(View.INVISIBLE);
                }

                String pro_code = result.getRegeocodeAddress().getAdCode();
                // Without an adcode of at least four characters the method returns here, so pro,
                // city and area keep their values from the previous geocode while the text fields
                // are already updated.
                if (pro_code == null || pro_code.length() < 4) {
                    return;
                }

                // The adcode is cut into levels by prefix: a code 440305 gives province 440000,
                // city 440300 and area 440305. Codes shorter than four characters are skipped
                // above.
                pro = pro_code.substring(0, 2) + "0000";
                city = pro_code.substring(0, 4) + "00";
                area = pro_code;

                // For the seven codes listed, province is sent as "0" and the province code moves
                // into city, while area stays the full adcode: 310115 gives pro "0", city
                // "310000", area "310115". For 710000, area also becomes "0" and detail_zone is
                // replaced by a fixed text.
                if (pro.equals("110000")) {
                    pro = "0";
                    city = "110000";
                } else if (pro.equals("120000")) {
                    pro = "0";
                    city = "120000";
                } else if (pro.equals("310000")) {
                    pro = "0";
                    city = "310000";
                } else if (pro.equals("500000")) {
                    pro = "0";
                    city = "500000";
                } else if (pro.equals("810000")) {
                    pro = "0";
                    city = "810000";
                } else if (pro.equals("820000")) {
                    pro = "0";
                    city = "820000";
                } else if (pro.equals("710000")) {
                    pro = "0";
                    city = "710000";
                    area = "0";
                    detail_zone = "台湾省";
                }
            }

        } else if (rCode == 27) {
            Log.d("MyMapActivity", "error_network");
        } else if (rCode == 32) {
            Log.d("MyMapActivity", "error_key");
        } else {
            Log.d("MyMapActivity", "else");
        }
    }

    /**
     * Filled only by onRegeocodeSearched and read by submit and the success result; they stay null
     * until a geocode fills them.
     */
    private String pro;
    private String city;
    private String area;
    private String detail_pro;
    private String detail_zone;
    private String cityName_new;

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped so a double tap cannot send two updates or open two search
        // screens.
        if(Utils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.submit:
                dl = Utils.createLoadingDialog(this);
                dl.show();

                // Each empty location field is sent as a single space instead, so with no
                // successful geocode yet the province, city, district and address all go out as "
                // "; the coordinates are turned into text by concatenation.
                Shop shop  = new Shop();
                shop.setShopId(new UserSharePrefence(this).getShopId());
                shop.setLat(leftwei_to + "");
                shop.setLng(rightjing_to + "");
                if (!TextUtils.isEmpty(pro)) {
                    shop.setProvince(pro);
                } else {
                    shop.setProvince(" ");
                }

                if (!TextUtils.isEmpty(city)) {
                    shop.setCity(city);
                } else {
                    shop.setCity(" ");
                }

                if (!TextUtils.isEmpty(area)) {
                    shop.setDistrict(area);
                } else {
                    shop.setDistrict(" ");
                }

                if (!TextUtils.isEmpty(detail_zone)) {
                    shop.setAddr(detail_zone);
                } else {
                    shop.setAddr(" ");
                }

                ShopUpdate shopUpdate = new ShopUpdate(shop);
                HttpRest.httpRequest(shopUpdate, this);
                break;

            case R.id.search_layout:
                // The search screen gets the starting coordinates as doubles, unlike the string
                // extras this screen reads, plus the original city name; request code 1 routes its
                // answer to onActivityResult.
                Intent intent = new Intent(this, MyMapSearchActivity.class);
                intent.putExtra("from_leftwei", from_leftwei);
                intent.putExtra("from_rightjing", from_rightjing);
                intent.putExtra("city_name", cityName);

                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Movement in progress is ignored; only the final position is geocoded.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The centre is stored before the query, so submit uses the visible point even if the
        // geocode fails or has not answered yet.
        LatLng target = cameraPosition.target;
        leftwei_to = target.latitude;
        rightjing_to = target.longitude;
        LatLonPoint to_latlon = new LatLonPoint(target.latitude, target.longitude);
        // The query uses a radius of 0 and the map SDK's own coordinate type.
        RegeocodeQuery query = new RegeocodeQuery(to_latlon, 0, GeocodeSearch.AMAP);
        //开始逆向地理编码
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle method calls super first and then forwards to mapView, which handles its
        // own state through these calls.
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
    }

    @Override
    public void callback(HttpParam param) {
        // On success the chosen point goes back as text in wei_map and jing_map, with the geocoded
        // address parts and city, and the screen closes; on failure the server message is shown
        // and the screen stays open for another try.
        if(param instanceof ShopUpdate) {
            ShopUpdate.Response response = (ShopUpdate.Response) param.getResponse();
            dl.dismiss();
            if(response.getCode() == 0) {
                Intent intentt = new Intent();
                intentt.putExtra("wei_map", leftwei_to + "");
                intentt.putExtra("jing_map", rightjing_to + "");
                intentt.putExtra("province_map", detail_pro);
                intentt.putExtra("detail_zone", detail_zone);
                intentt.putExtra("city_name", cityName_new);
                setResult(RESULT_OK, intentt);
                finish();
            } else {
                Utils.ShowToast(this, response.getMsg(), 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A search result missing new_wei or new_jing reads as 0; the point is stored at once and
        // the camera moves there at zoom 17.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            leftwei_to = data.getDoubleExtra("new_wei", 0);
            rightjing_to = data.getDoubleExtra("new_jing", 0);

            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(leftwei_to, rightjing_to), 17));
        }
    }
}
