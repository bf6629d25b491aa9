/*
 * Lets a shop owner view and edit the shop's profile: category, area, address, contact details,
 * amenities, introduction, open weekdays and hours, and the logo photo. onCreate binds the views,
 * builds the photo popup and then sends a ShopGet request, and callback fills the form from the
 * reply through initShopData. Picker screens and dialogs write their choices into the id arrays,
 * weekday indexes and hour calendars. saveMyShopInfo reads those back into a ShopUpdate request
 * when the user leaves by Back or the navigation button. The photo path runs camera or gallery,
 * then ClipImageActivity, then ShopUpload, and callback shows the uploaded image's URL.
 */
package com.welnevia.wabutler.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGet;
import com.welnevia.wabutler.common.api.ShopUpdate;
import com.welnevia.wabutler.common.api.upload.ShopUpload;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.UploadResult;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.main_funtion.shopinfo.MyshopFirstClassificationActivity;
import com.welnevia.wabutler.ui.activity.other.ClipImageActivity;
import com.welnevia.wabutler.view.NavigationBarView;
import com.welnevia.wabutler.view.NumberPickerDialog;
import com.welnevia.wabutler.view.NumberPickerValues;
import com.welnevia.wabutler.view.TimePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 
 * @description 我的小店页面
 */
public class MyShopActivity extends Activity implements HttpRest.HttpClientCallback {
    private NavigationBarView navView;
    private TextView myShopTitle, industryClassTextView, areaTextView, shopPhotoTextView, businessHoursStartTextView, businessHoursEndTextView,
            businessWeekdayStartTextView, businessWeekdayEndTextView;
    private RelativeLayout industryClassRightLayout, areaRightLayout;
    private EditText detailAddressEdit, landmarkBuildingEdit, telephoneEdit, consumptionPerPersonEdit, introductionEdit;
    private CheckBox wifiCheckBox, parkingSpaceCheckBox;
    private ImageView shopPhotoImageView;
    private LinearLayout businessHoursStartLayout, businessWeekdayStartLayout, businessWeekdayEndLayout, businessHoursEndLayout;
    RelativeLayout shopPhotoLayout;
    /**
     * Indexes into DAY_OF_WEEK, 0 to 6, for the first and last open day. The form keeps end >=
     * start: the end picker and the save check both enforce it.
     */
    private int businessWeekdayStart, businessWeekdayEnd;
    private static final String[] DAY_OF_WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * First- and second-level category ids picked on the classification screen. An empty string
     * means nothing was picked, and saveMyShopInfo then leaves the category out.
     */
    private String[] classificationIds = {"", ""};
    /**
     * Province, city and district ids from the address screen. They are sent only when the
     * district id (index 2) is set.
     */
    private String[] addressIds = {"", "", ""};
    private static final int TAKE_PICTURE_INTENT_REQUEST = 2, SELECT_PHOTO_INTENT_REQUEST = 1, CLASSIFICATION_REQUEST_CODE = 103,
            ADDRESS_REQUEST_CODE = 200, AFTER_CLIP_IMAGE_INTENT_RESULT = 3;
    /**
     * The two flags tell the dialogs which end of a range they edit. EDITTEXT_THRESHOLD is the
     * weighted length limit that inputFilter enforces on the introduction.
     */
    private static final int BUSINESS_HOURS_START_FLAG = 0, BUSINESS_HOURS_END_FLAG = 1, EDITTEXT_THRESHOLD = 600;
    private static final String MYSHOP_TAKE_PICTURE_FILENAME = "logo_myshop.jpg";
    /**
     * Bottom popup offering camera, gallery or cancel for the logo. Built once in initPopWindow
     * and toggled by uploadMyshopPhoto.
     */
    private PopupWindow pop;
    /**
     * Created in uploadImage and dismissed in callback when the ShopUpload reply arrives.
     */
    private Dialog loadingDialog;
    private String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshop);
        // Views must be bound before initData, because the ShopGet reply is written straight into
        // them by initShopData.
        findViews();
        initPopWindow();
        initData();
    }

    private void findViews() {
        navView = (NavigationBarView) findViewById(R.id.myshop_NavigationBarView);
        myShopTitle = (TextView) findViewById(R.id.myshop_shopname_textview);
        industryClassRightLayout = (RelativeLayout) findViewById(R.id.myshop_industry_class_right_layout);
        industryClassTextView = (TextView) findViewById(R.id.myshop_industry_class_textview);
        areaRightLayout = (RelativeLayout) findViewById(R.id.myshop_area_right_layout);
        areaTextView = (TextView) findViewById(R.id.myshop_area_textview);
        detailAddressEdit = (EditText) findViewById(R.id.myshop_detail_address_edit);
        landmarkBuildingEdit = (EditText) findViewById(R.id.myshop_landmark_building_edit);
        telephoneEdit = (EditText) findViewById(R.id.myshop_telephone_edit);
        consumptionPerPersonEdit = (EditText) findViewById(R.id.myshop_consumption_per_person_edit);
        wifiCheckBox = (CheckBox) findViewById(R.id.myshop_wifi_checkbox);
        parkingSpaceCheckBox = (CheckBox) findViewById(R.id.myshop_parking_space_checkbox);
        introductionEdit = (EditText) findViewById(R.id.myshop_introduction_edit);
        businessHoursStartLayout = (LinearLayout) findViewById(R.id.myshop_business_hours_start_layout);
        businessHoursEndLayout = (LinearLayout) findViewById(R.id.myshop_business_hours_end_layout);
        businessHoursStartTextView = (TextView) findViewById(R.id.myshop_business_hours_start_textview);
        businessHoursEndTextView = (TextView) findViewById(R.id.myshop_business_hours_end_textview);
        shopPhotoLayout = (RelativeLayout) findViewById(R.id.myshop_photo_layout);
        shopPhotoImageView = (ImageView) findViewById(R.id.myshop_photo_imageview);
        shopPhotoTextView = (TextView) findViewById(R.id.myshop_photo_textview);

        businessWeekdayStartLayout = (LinearLayout) findViewById(R.id.myshop_business_weekday_start_layout);
        businessWeekdayEndLayout = (LinearLayout) findViewById(R.id.myshop_business_weekday_end_layout);
        businessWeekdayStartTextView = (TextView) findViewById(R.id.myshop_business_weekday_start_textview);
        businessWeekdayEndTextView = (TextView) findViewById(R.id.myshop_business_weekday_end_textview);

        // Limits the introduction by weighted length, not by character count; see inputFilter.
        introductionEdit.setFilters(new InputFilter[] {inputFilter});
        navView.getLeftBtn().setOnClickListener(listener);
        industryClassRightLayout.setOnClickListener(listener);
        areaRightLayout.setOnClickListener(listener);
        businessHoursStartLayout.setOnClickListener(listener);
        businessHoursEndLayout.setOnClickListener(listener);
        shopPhotoLayout.setOnClickListener(listener);
        businessWeekdayStartLayout.setOnClickListener(listener);
        businessWeekdayEndLayout.setOnClickListener(listener);
    }

    private void initPopWindow() {
        View v = LayoutInflater.from(this).inflate(R.layout.zh_common_takepiclayout, null);
        pop = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        // Giving the popup a background and making it outside-touchable and focusable lets taps
        // outside it, and the Back key, dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        Button hiddenTakePicBtn = (Button) v.findViewById(R.id.cancel_RepaireNew_Btn);
        hiddenTakePicBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        Button choosePhoto = (Button) v.findViewById(R.id.choosePic_RepaireNew_Btn);
        choosePhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickIntent, SELECT_PHOTO_INTENT_REQUEST);
            }
        });

        Button takePhoto = (Button) v.findViewById(R.id.takePic_RepaireNew_Btn);
        takePhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera app writes its full-size image to this fixed file, so the directory
                // is created first. onActivityResult later reads the same path back.
                File takePicture = new File(Constant.PICTURE_DIR);
                File takePictureUrl = new File(Constant.PICTURE_DIR + MYSHOP_TAKE_PICTURE_FILENAME);
                if (!takePicture.exists()) {
                    takePicture.mkdirs();
                }

                Uri imageUri = Uri.fromFile(takePictureUrl);

                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(openCameraIntent, TAKE_PICTURE_INTENT_REQUEST);
            }
        });
    }

    // 上传图片
    private void uploadImage(String img_path) {
        // The loading dialog is shown before the readability check; callback dismisses it when the
        // upload reply comes in.
        loadingDialog = Utils.createLoadingDialog(this);
        loadingDialog.show();
        File file = new File(img_path);
        if (file.exists() && file.canRead()) {
            // The shop id is looked up from the local user record keyed by the saved user id. It
            // is the same lookup used in initData and saveMyShopInfo.
            String shopId = new DBUtils(this).queryUser(new UserSharePrefence(MyShopActivity.this).getUserId()).getUser_shop_id();
            ShopUpload upload = new ShopUpload("1", shopId, img_path);
            HttpRest.httpRequest(upload, this);
        }
    }

    // 初始化数据
    private void initData() {
        // Without a shop id, no request is sent, so the hour calendars stay null and both the time
        // dialogs and the save do nothing.
        String shopId = new DBUtils(this).queryUser(new UserSharePrefence(MyShopActivity.this).getUserId()).getUser_shop_id();
        if (!TextUtils.isEmpty(shopId)) {
            ShopGet shopGet = new ShopGet(shopId);
            HttpRest.httpRequest(shopGet, this);
        }
    }

    /**
     * Formats only hour and minute, such as 09:00, for the business-hours labels.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm");

    private void showWeekDayDialog(final int type) {
        // The picker opens on the day currently stored for the end being edited.
        int defaultDay = businessWeekdayStart;
        if (type == BUSINESS_HOURS_END_FLAG) {
            defaultDay = businessWeekdayEnd;
        }

        // The picker range comes from DAY_OF_WEEK's last index, 6, and its first, 0, with the
        // current day as the default; picked values index DAY_OF_WEEK directly.
        NumberPickerValues values = new NumberPickerValues(DAY_OF_WEEK.length - 1, 0, defaultDay, R.string.myshop_business_weekday_format);
        NumberPickerDialog numberDialog = new NumberPickerDialog(MyShopActivity.this, values, DAY_OF_WEEK);
        numberDialog.setCallBackListener(new NumberPickerDialog.OnNumberSetListener() {

            @Override
            public void setNumber(int value) {
                if (type == 0) {
                    businessWeekdayStartTextView.setText(DAY_OF_WEEK[value]);
                    businessWeekdayStart = value;
                } else {
                    // An end day before the start is refused with a toast and the old end is kept.
                    // For example, with start 2 (周三), picking 1 is rejected. Changing the start
                    // later is not checked here; saveMyShopInfo catches that case.
                    if (value >= businessWeekdayStart) {
                        businessWeekdayEndTextView.setText(DAY_OF_WEEK[value]);
                        businessWeekdayEnd = value;
                    } else
                        Utils.ShowToast(MyShopActivity.this, getResources().getString(R.string.common_endtime_starttime), 1);
                }
            }
        });
        numberDialog.show();
    }

    private void showDataTimeDialog(final int type) {
        Calendar selectedCalendar;
        // Both calendars are created only by initShopData, so the time dialogs open only after the
        // shop data has loaded.
        if (businessHoursStartCalendar == null || businessHoursEndCalendar == null)
            return;
        // A clone is handed to the picker so the stored calendar changes only when a time is
        // confirmed in setTime.
        if (type == BUSINESS_HOURS_START_FLAG)
            selectedCalendar = (Calendar) businessHoursStartCalendar.clone();
        else
            selectedCalendar = (Calendar) businessHoursEndCalendar.clone();
        TimePickerDialog timeDialog = new TimePickerDialog(MyShopActivity.this, selectedCalendar);
        timeDialog.setCallBackListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            @SuppressLint("SimpleDateFormat")
            public void setTime(Calendar calendar) {
                long timeMillis = calendar.getTimeInMillis();
                Date date = new Date(timeMillis);

                if (type == BUSINESS_HOURS_START_FLAG) {
                    businessHoursStartCalendar = calendar;
                    businessHoursStartTextView.setText(DATE_FORMAT.format(date));

                } else {
                    // An end time is kept only if it is not before the start time; otherwise
                    // eventDateTimeCheck shows a toast and the old end stays.
                    if (eventDateTimeCheck(calendar)) {
                        businessHoursEndCalendar = calendar;
                        businessHoursEndTextView.setText(DATE_FORMAT.format(date));
                    }
                }
            }

        });
        timeDialog.show();
    }

    // 上传商家logo图片
    protected void uploadMyshopPhoto() {
        // The same tap toggles the popup: it hides the popup if it is open, or shows it at the
        // bottom of the screen.
        if (pop.isShowing())
            pop.dismiss();
        else
            pop.showAtLocation((View) this.findViewById(R.id.myshop_photo_layout), Gravity.BOTTOM, 0, 0);
    }

    private android.view.View.OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
            case R.id.nav_left:
                // saveMyShopInfo sends the update request but does not wait for its reply.
                saveMyShopInfo();
                // Mirrors the checks in saveMyShopInfo, so the screen stays open exactly when the
                // save was refused for a bad weekday or hour range. If the data never loaded, the
                // end calendar is null and the screen closes.
                if (businessWeekdayEnd >= businessWeekdayStart
                        && (businessHoursEndCalendar == null || !businessHoursEndCalendar.before(businessHoursStartCalendar)))
                    finish();
                break;
            case R.id.myshop_industry_class_right_layout:
                // 进入行业分类页面
                intent.setClass(MyShopActivity.this, MyshopFirstClassificationActivity.class);
                startActivityForResult(intent, CLASSIFICATION_REQUEST_CODE);
                break;
            case R.id.myshop_area_right_layout:
                // 进入地区页面
                intent.setClass(MyShopActivity.this, MyshopAddressProvinceActivity.class);
                startActivityForResult(intent, ADDRESS_REQUEST_CODE);
                break;
            case R.id.myshop_business_hours_start_layout:
                // 营业时间选择框
                showDataTimeDialog(BUSINESS_HOURS_START_FLAG);
                break;
            case R.id.myshop_business_hours_end_layout:
                // 营业时间结束选择框
                showDataTimeDialog(BUSINESS_HOURS_END_FLAG);
                break;
            case R.id.myshop_photo_layout:
                // 上传商家图片
                uploadMyshopPhoto();
                break;
            case R.id.myshop_business_weekday_start_layout:
                showWeekDayDialog(0);
                break;

            case R.id.myshop_business_weekday_end_layout:
                showWeekDayDialog(1);
                break;
            }
        }
    };

    private InputFilter inputFilter = new InputFilter() {
        // 最大输入字符EditText_THRESHOLD个字符，中文输入两个字符，字母输入一个字符
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Each char below 128 counts 1 and any other char counts 2. The whole current text is
            // measured first, then the new input is added until the limit is passed.
            int dindex = 0;
            int count = 0;

            // The loop stops early once the count passes the limit, so dindex ends just past the
            // char that overflowed.
            while (count <= EDITTEXT_THRESHOLD && dindex < dest.length()) {
                char c = dest.charAt(dindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            if (count > EDITTEXT_THRESHOLD) {
                return dest.subSequence(0, dindex - 1);
            }

            int sindex = 0;
            // Adds the incoming chars one at a time and stops at the first that pushes the count
            // over the limit.
            while (count <= EDITTEXT_THRESHOLD && sindex < source.length()) {
                char c = source.charAt(sindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            // Drops the char that overflowed. For example, with 598 units already used, pasting
            // "中a" counts 600 after 中 and 601 after a, so only "中" is kept.
            if (count > EDITTEXT_THRESHOLD) {
                sindex--;
            }

            // When everything fits, this returns the whole source, which keeps the input as typed.
            return source.subSequence(0, sindex);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String img_path = null;
        Intent intent = null;

        switch (requestCode) {
        // Both the camera and gallery results are routed through ClipImageActivity, and only the
        // clipped image's path is uploaded.
        case TAKE_PICTURE_INTENT_REQUEST:
            if (resultCode == Activity.RESULT_OK) {
                img_path = Constant.PICTURE_DIR + MYSHOP_TAKE_PICTURE_FILENAME;

                intent = new Intent(this, ClipImageActivity.class);

                intent.putExtra("imagePath", img_path);

                intent.putExtra("from", 2);

                startActivityForResult(intent, AFTER_CLIP_IMAGE_INTENT_RESULT);
            }

            break;
        case CLASSIFICATION_REQUEST_CODE:
            // Result code 101 marks a completed category pick; other codes leave the current
            // category unchanged.
            if (resultCode == 101)
                setClassificationText(data);
            break;
        case ADDRESS_REQUEST_CODE:
            // Result code 201 marks a completed area pick.
            if (resultCode == 201)
                setAddressText(data);
            break;
        case SELECT_PHOTO_INTENT_REQUEST:
            if (resultCode == RESULT_OK) {
                // The gallery result is turned into a file path here, because ClipImageActivity
                // takes a path rather than a Uri.
                img_path = ImageTools.getImageByIntent(this, data, true);

                intent = new Intent(this, ClipImageActivity.class);

                intent.putExtra("imagePath", img_path);

                intent.putExtra("from", 2);

                startActivityForResult(intent, AFTER_CLIP_IMAGE_INTENT_RESULT);
            }

            break;
        case AFTER_CLIP_IMAGE_INTENT_RESULT:
            if (resultCode == RESULT_OK) {
                // Keeps the clipped image's path in imagePath and starts the upload.
                imagePath = data.getStringExtra("imagePath");
                uploadImage(imagePath);
            }
            break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setAddressText(Intent data) {
        // Stores the three ids for saveMyShopInfo and shows the names joined with no separator.
        addressIds[0] = data.getStringExtra("provinceAddressId");
        String provinceAddressName = data.getStringExtra("provinceAddressName");
        addressIds[1] = data.getStringExtra("cityAddressId");
        String cityAddressName = data.getStringExtra("cityAddressName");
        addressIds[2] = data.getStringExtra("countAddressId");
        String countAddressName = data.getStringExtra("countAddressName");
        areaTextView.setText(String.format("%s%s%s", provinceAddressName, cityAddressName, countAddressName));
    }

    private void setClassificationText(Intent data) {
        // The two ids are kept for saving; the label shows "first-second".
        classificationIds[0] = data.getStringExtra("firstClassificationId");
        String firstClassName = data.getStringExtra("firstClassificationName");
        classificationIds[1] = data.getStringExtra("secondClassificationId");
        String secondClassName = data.getStringExtra("secondClassificationName");
        industryClassTextView.setText(String.format("%s-%s", firstClassName, secondClassName));
    }

    /**
     * Open and close times on a fixed calendar day, created in initShopData. Only the hour and
     * minute matter, both for comparisons and for the minute-of-day values that get saved.
     */
    private Calendar businessHoursStartCalendar, businessHoursEndCalendar;

    /**
     * Returns false and shows a toast when the given calendar is before the start calendar; an
     * equal time passes.
     */
    private boolean eventDateTimeCheck(Calendar compareCalendar) {
        boolean result = true;
        // 结束时间比开始时间小
        if (compareCalendar.before(businessHoursStartCalendar)) {
            Utils.ShowToast(this, getResources().getString(R.string.common_endtime_starttime), 1);
            result = false;
        }
        return result;
    }

    /**
     * Back is handled like the navigation-bar button: it saves and finishes, but stays open when
     * the save is refused. A repeat count of 0 keeps a held key from sending more than one save.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            saveMyShopInfo();
            if (businessWeekdayEnd >= businessWeekdayStart
                    && (businessHoursEndCalendar == null || !businessHoursEndCalendar.before(businessHoursStartCalendar)))
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveMyShopInfo() {
        // Does nothing until the shop data has loaded. Otherwise the hour range is checked first,
        // then the weekday range, and a request is sent only when both pass.
        if (businessHoursStartCalendar == null || businessHoursEndCalendar == null)
            return;
        if (eventDateTimeCheck(businessHoursEndCalendar)) {
            if (businessWeekdayEnd < businessWeekdayStart) {
                Utils.ShowToast(this, getResources().getString(R.string.common_endtime_starttime), 1);
            } else {
                Shop shop = new Shop();
                String shopId = new DBUtils(this).queryUser(new UserSharePrefence(MyShopActivity.this).getUserId()).getUser_shop_id();
                // The category sent is the second-level id if one was picked, otherwise the
                // first-level id. When neither is set, the category is left out.
                shop.setShopId(shopId);
                // 行业分类
                if (!TextUtils.isEmpty(classificationIds[1]))
                    shop.setCateId(classificationIds[1]);
                else if (!TextUtils.isEmpty(classificationIds[0]))
                    shop.setCateId(classificationIds[0]);
                // 地区
                if (!TextUtils.isEmpty(addressIds[2])) {
                    // The area is sent only as a full set of three ids, and only when the district
                    // id has been chosen.
                    shop.setProvince(addressIds[0]);
                    shop.setCity(addressIds[1]);
                    shop.setDistrict(addressIds[2]);
                }
                // 详细地址
                shop.setAddr(detailAddressEdit.getText().toString().trim());
                // 地标/大厦信息
                shop.setAddrSign(landmarkBuildingEdit.getText().toString().trim());
                // 营业开始结束日期
                shop.setOpenWeek(String.valueOf(businessWeekdayStart));
                shop.setCloseWeek(String.valueOf(businessWeekdayEnd));
                // 营业开始结束时间
                shop.setOpenTime(String.valueOf(businessHoursStartCalendar.get(Calendar.HOUR_OF_DAY) * 60 + businessHoursStartCalendar.get(Calendar.MINUTE)));
                shop.setCloseTime(String.valueOf(businessHoursEndCalendar.get(Calendar.HOUR_OF_DAY) * 60 + businessHoursEndCalendar.get(Calendar.MINUTE)));
                // 电话
                shop.setTel(telephoneEdit.getText().toString().trim());
                // 人均消费
                shop.setPrice(consumptionPerPersonEdit.getText().toString().trim());
                // 是否有WIFI
                shop.setWifi(wifiCheckBox.isChecked() ? Constant.STATUS_OPEN : Constant.STATUS_CLOSED);
                // 是否有停车位
                shop.setPark(parkingSpaceCheckBox.isChecked() ? Constant.STATUS_OPEN : Constant.STATUS_CLOSED);
                // 简介
                shop.setIntro(introductionEdit.getText().toString().trim());

                // The reply is handled in callback, which reports only failures.
                ShopUpdate shopUpdate = new ShopUpdate(shop);
                HttpRest.httpRequest(shopUpdate, this);
            }
        }
    }

    @Override
    public void callback(HttpParam param) {
        // Dispatches on the request type that produced the reply. A response code of 0 means
        // success, and any other code shows the server message as a toast.
        if (param instanceof ShopUpload) {
            ShopUpload.Response response = (ShopUpload.Response) param.getResponse();
            // Dismissed before the code is checked, so the dialog closes whether the upload
            // succeeded or failed.
            loadingDialog.dismiss();
            if (response.getCode() == 0) {
                UploadResult result = response.getObj();
                String url = result.getUrl();
                // Hides the placeholder text and loads the returned image URL into the logo view.
                shopPhotoTextView.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(url, shopPhotoImageView);
            } else {
                Utils.ShowToast(this, response.getMsg(), 1);
            }

        } else if (param instanceof ShopGet) {
            ShopGet.Response response = (ShopGet.Response) param.getResponse();
            if (response.getCode() == 0) {
                // Fills every form field and creates the hour calendars; until this runs, the time
                // dialogs and save stay inactive.
                initShopData(response.getObj());
            } else {
                Utils.ShowToast(this, response.getMsg(), 1);
            }
        } else if (param instanceof ShopUpdate) {
            ShopUpdate.Response response = (ShopUpdate.Response) param.getResponse();
            // A successful save gives no feedback.
            if (response.getCode() != 0) {
                Utils.ShowToast(this, response.getMsg(), 1);
            }
        }
    }

    private void initShopData(Shop shop) {
        // A null shop leaves the form empty and the calendars null.
        if (shop == null)
            return;
        // 商家名称
        myShopTitle.setText(shop.getShopName());
        // 行业分类
        if (!TextUtils.isEmpty(shop.getFirstCateName())) {
            String cateName = shop.getFirstCateName();
            if (!TextUtils.isEmpty(shop.getSecondCateName())) {
                cateName = String.format("%s-%s", cateName, shop.getSecondCateName());
            }
            industryClassTextView.setText(cateName);
        }
        // 所在地区
        String area = String.format("%s%s%s", shop.getProvinceName(), shop.getCityName(), shop.getDistrictName());
        // The three names are joined with no separator. The result is empty only when all three
        // are empty strings.
        if (!TextUtils.isEmpty(area))
            areaTextView.setText(area);
        // 详细地址
        if (!TextUtils.isEmpty(shop.getAddr()))
            detailAddressEdit.setText(shop.getAddr());
        // 地标/大厦
        if (!TextUtils.isEmpty(shop.getAddrSign()))
            landmarkBuildingEdit.setText(shop.getAddrSign());
        // 营业时间
        int startHourMinute = 540;
        // Open and close times arrive as minutes since midnight. Without a value, they default to
        // 540 and 1260, shown as 09:00 and 21:00. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(shop.getOpenTime()))
            startHourMinute = Integer.parseInt(shop.getOpenTime());

        int endHourMinute = 1260;
        if (!TextUtils.isEmpty(shop.getCloseTime()))
            endHourMinute = Integer.parseInt(shop.getCloseTime());
        businessHoursStartCalendar = new GregorianCalendar();
        businessHoursEndCalendar = new GregorianCalendar();
        // Both calendars are set on the same fixed day, so before() compares only the time of day.
        // For example, 570 becomes hour 9, minute 30.
        businessHoursStartCalendar.set(2015, 0, 1, startHourMinute / 60, startHourMinute % 60);
        businessHoursEndCalendar.set(2015, 0, 1, endHourMinute / 60, endHourMinute % 60);
        long timeMillis = businessHoursStartCalendar.getTimeInMillis();
        Date startDate = new Date(timeMillis);

        timeMillis = businessHoursEndCalendar.getTimeInMillis();
        Date endDate = new Date(timeMillis);
        businessHoursStartTextView.setText(DATE_FORMAT.format(startDate));
        businessHoursEndTextView.setText(DATE_FORMAT.format(endDate));

        // Without saved values, the open days default to the full week, 0 (周一) to 6 (周日).
        businessWeekdayStart = 0;
        businessWeekdayEnd = 6;
        if (!TextUtils.isEmpty(shop.getOpenWeek())) {
            businessWeekdayStart = Integer.parseInt(shop.getOpenWeek());
            // The parsed day is clamped to 0..6 so that it can index DAY_OF_WEEK; for example, "9"
            // becomes 6 and "-1" becomes 0.
            if (businessWeekdayStart < 0)
                businessWeekdayStart = 0;
            else if (businessWeekdayStart > 6)
                businessWeekdayStart = 6;
        }

        if (!TextUtils.isEmpty(shop.getCloseWeek())) {
            // Clamped the same way as the start day, again to keep DAY_OF_WEEK indexing in range.
            businessWeekdayEnd = Integer.parseInt(shop.getCloseWeek());
            if (businessWeekdayEnd < 0) {
                businessWeekdayEnd = 0;
            } else if (businessWeekdayEnd > 6)
                businessWeekdayEnd = 6;

        }

        // The labels show the clamped indexes, which are also the values saveMyShopInfo sends
        // back.
        businessWeekdayStartTextView.setText(DAY_OF_WEEK[businessWeekdayStart]);
        businessWeekdayEndTextView.setText(DAY_OF_WEEK[businessWeekdayEnd]);
        // 电话
        if (!TextUtils.isEmpty(shop.getTel())) {
            telephoneEdit.setText(shop.getTel());
        }
        // 人均消费
        if (!TextUtils.isEmpty(shop.getPrice())) {
            consumptionPerPersonEdit.setText(shop.getPrice());
        }
        // WIFI
        wifiCheckBox.setChecked(TextUtils.equals(shop.getWifi(), Constant.STATUS_OPEN));
        // 停车场
        parkingSpaceCheckBox.setChecked(TextUtils.equals(shop.getPark(), Constant.STATUS_OPEN));
        // 简介
        if (!TextUtils.isEmpty(shop.getIntro())) {
            introductionEdit.setText(shop.getIntro());
        }
        // 商家图片
        if (!TextUtils.isEmpty(shop.getShopPhoto())) {
            // The stored photo value is a relative path, and it is joined to the API base to form
            // the image URL: the fixed one, or the server the "wabutler.server" setting names.
            String server = System.getProperty("wabutler.server");
            String url = String.format("%s%s", server != null ? server + "api/" : "http://203.0.113.1:8088/api/", shop.getShopPhoto());
            // Hides the placeholder text once a stored photo is being shown.
            shopPhotoTextView.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(url, shopPhotoImageView);
        }
    }
}
