/*
 * Shows the shop's logo, name, category, address, hours and facilities, fetched from the server by
 * shop id, and opens an edit screen for each. On create the record is requested with ShopGet;
 * callback stores it in shop, saves it to the local database and fills the views. Sub-screens come
 * back through onActivityResult: some trigger a full reload, while others send values written
 * straight into the labels. A new logo goes from camera or album to the clip screen, then to
 * upload, and the returned URL is displayed.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.shopinfo;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGet;
import com.welnevia.wabutler.common.api.upload.ShopUpload;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.ui.activity.other.ClipImageActivity;
import com.welnevia.wabutler.view.NavigationBar;
import com.welnevia.wabutler.view.PhotohandleWindow;

import java.io.File;

/**
 * 店铺信息：店铺头像，以及进入基本信息、行业分类、店铺地址、营业时间、环境设施各页面修改
 */
public class MyShopActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {

    /**
     * Activity request codes run 0 to 7 and permission request codes 8 and 9; each is matched in
     * one handler only by value.
     */
    private static final int TAKE_PHOTO_CODE = 0;
    private static final int CHOOSE_PHOTO_CODE = 1;
    private static final int CLIP_PHOTO_CODE = 2;
    private static final int BASEINFO_CODE = 3;
    private static final int CLASSIFICATION_CODE = 4;
    private static final int ADDRESS_CODE = 5;
    private static final int DATETIME_CODE = 6;
    private static final int ENVIR_CODE = 7;
    private static final int CAMERA_PERMISSION_CODE = 8;
    private static final int STORAGE_PERMISSION_CODE = 9;
    // 没有店铺坐标时地图的中心点
    private static final String DEFAULT_LAT = "38.851390";
    private static final String DEFAULT_LNG = "121.502243";

    private NavigationBar titleBar;
    private LinearLayout mainLayout;
    private ImageView logoIV;
    private TextView nameTV, classTV, addressTV, timeTV, envirTV;
    private Dialog loadingDialog;
    /**
     * Supplies the shop id read once in initViews and the user id used when caching the record.
     */
    private UserSharePrefence usp;
    private DBUtils dbUtils;
    private String shopId;
    /**
     * Null until the first ShopGet succeeds; the address click and the address result both check
     * for that.
     */
    private Shop shop;
    /**
     * Fixed name, so each camera shot replaces the previous logo photo before clipping.
     */
    private String photoName = "logo_myshop.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshopinfo);
        initViews();
        loadShop();
    }

    private void initViews() {
        usp = new UserSharePrefence(this);
        dbUtils = new DBUtils(this);
        shopId = usp.getShopId();
        titleBar = (NavigationBar) findViewById(R.id.myshop_title);
        mainLayout = (LinearLayout) findViewById(R.id.myshop_layout);
        logoIV = (ImageView) findViewById(R.id.myshop_logo_iv);
        nameTV = (TextView) findViewById(R.id.myshop_name_tv);
        classTV = (TextView) findViewById(R.id.myshop_class_tv);
        addressTV = (TextView) findViewById(R.id.myshop_address_tv);
        timeTV = (TextView) findViewById(R.id.myshop_time_tv);
        envirTV = (TextView) findViewById(R.id.myshop_envir_tv);
        titleBar.getTitle().setText(R.string.myshop_title);
        findViewById(R.id.myshop_logo_ll).setOnClickListener(this);
        findViewById(R.id.myshop_baseinfo_ll).setOnClickListener(this);
        findViewById(R.id.myshop_class_ll).setOnClickListener(this);
        findViewById(R.id.myshop_address_ll).setOnClickListener(this);
        findViewById(R.id.myshop_time_ll).setOnClickListener(this);
        findViewById(R.id.myshop_envir_ll).setOnClickListener(this);
    }

    private void loadShop() {
        // Without a shop id no request is made, so shop stays null and the labels are left
        // unfilled.
        if (TextUtils.isEmpty(shopId)) {
            Utils.ShowToast(this, "店铺信息为空", Toast.LENGTH_SHORT);
            return;
        }
        // Kept in a field because callback dismisses it when either request returns.
        loadingDialog = Utils.createLoadingDialog(this);
        loadingDialog.show();
        HttpRest.httpRequest(new ShopGet(shopId), this);
    }

    private void showShop() {
        nameTV.setText(shop.getShopName());
        if (!TextUtils.isEmpty(shop.getShopPhoto())) {
            Picasso.with(this).load(shop.getShopPhoto()).into(logoIV);
        }
        if (!TextUtils.isEmpty(shop.getFirstCateName())) {
            // The first and second category names are joined with a dash, as A and B give A-B;
            // with no second name only the first shows.
            classTV.setText(TextUtils.isEmpty(shop.getSecondCateName()) ? shop.getFirstCateName()
                    : shop.getFirstCateName() + "-" + shop.getSecondCateName());
        } else {
            classTV.setText(R.string.myshop_unset);
        }
        // The parts are joined with no separator, and notNull keeps a missing part from appearing
        // as the word null.
        addressTV.setText(notNull(shop.getProvinceName()) + notNull(shop.getCityName()) + notNull(shop.getDistrictName()) + notNull(shop.getAddr()));
        timeTV.setText(notNull(shop.getOpeningTimeDisplay()));
        // Facilities come from flags equal to 1. WIFI alone leaves a trailing space that trim
        // removes, and with no flags set the label is empty.
        StringBuilder envir = new StringBuilder();
        if ("1".equals(shop.getWifi())) {
            envir.append("WIFI ");
        }
        if ("1".equals(shop.getPark())) {
            envir.append("停车位");
        }
        envirTV.setText(envir.toString().trim());
    }

    private static String notNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.myshop_logo_ll:
                openPhotoWindow();
                break;
            case R.id.myshop_baseinfo_ll:
                startActivityForResult(new Intent(this, MyshopBaseInfoActivity.class), BASEINFO_CODE);
                break;
            case R.id.myshop_class_ll:
                startActivityForResult(new Intent(this, MyshopFirstClassificationActivity.class), CLASSIFICATION_CODE);
                break;
            case R.id.myshop_address_ll:
                Intent map = new Intent(this, MyMapActivity.class);
                // Coordinates are used only when both parse as doubles; otherwise the map opens at
                // the default center. Both are sent as strings.
                boolean hasPoint = shop != null && Utils.isDouble(shop.getLat()) && Utils.isDouble(shop.getLng());
                map.putExtra("leftwei_to", hasPoint ? shop.getLat() : DEFAULT_LAT);
                map.putExtra("rightjing_to", hasPoint ? shop.getLng() : DEFAULT_LNG);
                // A shop that has not loaded sends an empty city.
                map.putExtra("city_name", shop != null ? shop.getCityName() : "");
                startActivityForResult(map, ADDRESS_CODE);
                break;
            case R.id.myshop_time_ll:
                startActivityForResult(new Intent(this, MyshopDateTimeActivity.class), DATETIME_CODE);
                break;
            case R.id.myshop_envir_ll:
                startActivityForResult(new Intent(this, MyshopEnvirDeviceActivity.class), ENVIR_CODE);
                break;
        }
    }

    private void openPhotoWindow() {
        // 0: 只有拍照和相册
        new PhotohandleWindow(this, mainLayout, 0, new PhotohandleWindow.OnPhotoListener() {
            @Override
            public void takePhoto() {
                if (ContextCompat.checkSelfPermission(MyShopActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MyShopActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
                } else {
                    startCamera();
                }
            }

            @Override
            public void choosePhoto() {
                if (ContextCompat.checkSelfPermission(MyShopActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MyShopActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
                } else {
                    startAlbum();
                }
            }

            // Mode 0 offers only camera and album, so puzzle and delete have nothing to do here.
            @Override
            public void puzzlePhoto() {
            }

            @Override
            public void delePhoto() {
            }
        }).openWindow();
    }

    private void startAlbum() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CHOOSE_PHOTO_CODE);
    }

    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(Constant.PICTURE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File photofile = new File(Constant.PICTURE_DIR + photoName);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(this, "com.welnevia.wabutler.fileprovider", photofile);
        } else {
            fileUri = Uri.fromFile(photofile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, TAKE_PHOTO_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request asks for one permission, so only the first result decides whether the
        // camera or album starts.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == CAMERA_PERMISSION_CODE) {
                startCamera();
            } else if (requestCode == STORAGE_PERMISSION_CODE) {
                startAlbum();
            }
        } else {
            Utils.ShowToast(this, "授权被拒", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These two reload whatever the resultCode is, so even backing out of those screens
        // refetches the shop.
        if (requestCode == BASEINFO_CODE || requestCode == ENVIR_CODE) {
            // 这两页保存后不返回数据，重新获取店铺信息
            loadShop();
        } else if (requestCode == CLASSIFICATION_CODE && resultCode == MyshopFirstClassificationActivity.RESULT_CODE && data != null) {
            // The keys come from the second classification screen, while the result code is the
            // first screen's.
            String first = data.getStringExtra(MyshopSecondClassificationActivity.FIRST_CLASSIFICATION_NAME);
            String second = data.getStringExtra(MyshopSecondClassificationActivity.SECONDCLASSIFICATION_NAME);
            classTV.setText(TextUtils.isEmpty(second) ? notNull(first) : notNull(first) + "-" + second);
        } else if (requestCode == ADDRESS_CODE && resultCode == RESULT_OK && data != null) {
            // Only the label and the in-memory coordinates and city change, so reopening the map
            // starts at the new point; nothing is saved from here.
            addressTV.setText(notNull(data.getStringExtra("province_map")) + notNull(data.getStringExtra("detail_zone")));
            if (shop != null) {
                shop.setLat(data.getStringExtra("wei_map"));
                shop.setLng(data.getStringExtra("jing_map"));
                shop.setCityName(data.getStringExtra("city_name"));
            }
        } else if (requestCode == DATETIME_CODE && resultCode == RESULT_OK && data != null) {
            timeTV.setText(notNull(data.getStringExtra("time")));
        } else if (resultCode == RESULT_OK && (requestCode == TAKE_PHOTO_CODE || requestCode == CHOOSE_PHOTO_CODE)) {
            // A camera photo is read from the fixed file and an album pick from the returned
            // intent; either path goes to the clip screen before upload.
            String path = requestCode == TAKE_PHOTO_CODE ? Constant.PICTURE_DIR + photoName
                    : (data == null ? null : ImageTools.getImageByIntent(this, data, true));
            if (TextUtils.isEmpty(path)) {
                Utils.ShowToast(this, "获取图片失败", Toast.LENGTH_SHORT);
                return;
            }
            Intent clip = new Intent(this, ClipImageActivity.class);
            clip.putExtra(ClipImageActivity.PATH, path);
            clip.putExtra(ClipImageActivity.FROM, ClipImageActivity.MY_SHOP_IMAGE_FLAG);
            startActivityForResult(clip, CLIP_PHOTO_CODE);
        } else if (requestCode == CLIP_PHOTO_CODE && resultCode == RESULT_OK && data != null) {
            String clipPath = data.getStringExtra(ClipImageActivity.PATH);
            // Upload needs both a clipped file and a shop id; without either nothing happens and
            // no dialog is shown.
            if (!TextUtils.isEmpty(clipPath) && !TextUtils.isEmpty(shopId)) {
                loadingDialog = Utils.createLoadingDialog(this);
                loadingDialog.show();
                HttpRest.httpRequest(new ShopUpload(ShopUpload.UPLOAD_TYPE_SHOP_PHOTO, shopId, clipPath), this);
            }
        }
    }

    @Override
    public void callback(HttpParam param) {
        // Both requests report here, and the class of param tells which one finished.
        if (param instanceof ShopGet) {
            ShopGet.Response response = (ShopGet.Response) param.getResponse();
            loadingDialog.dismiss();
            // Code 0 with a body counts as success; anything else shows the server's message.
            if (response.getCode() == 0 && response.getObj() != null) {
                shop = response.getObj();
                // The fresh record is written to the local database under the current user and
                // shop before the views are filled.
                dbUtils.insertOrUpdateShopInfo(usp.getUserId(), shopId, shop);
                showShop();
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        } else if (param instanceof ShopUpload) {
            ShopUpload.Response response = (ShopUpload.Response) param.getResponse();
            loadingDialog.dismiss();
            // The logo is shown from the URL the server returns, not the local clipped file, and
            // shop's photo field is not updated.
            if (response.getCode() == 0 && response.getObj() != null && !TextUtils.isEmpty(response.getObj().getUrl())) {
                Picasso.with(this).load(response.getObj().getUrl()).into(logoIV);
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }
}
