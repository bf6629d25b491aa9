/*
 * Collects an adoption goods listing (name, price, month limit, start date, description, a
 * logistics flag and up to six photos), checks it and sends it as one create request through
 * HttpRest. When the intent carries a ShopGoods under "adopt_info", the form is prefilled and a
 * background HandlerThread downloads the stored images to local files. This makes photoPathList
 * hold paths in the slot order used by the photo picker and the submit. CouponPhotoActivity
 * receives and returns photoPathList. The server reply arrives in callback, which closes the
 * screen on success.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.adopt_manager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGoodsCreate;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.CouponPhotoActivity;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.InputEditText;
import com.welnevia.wabutler.view.LimitDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements HttpClientCallback so submitInfo can pass itself to HttpRest.httpRequest and get the
 * parsed reply in callback.
 */
public class AdoptCreateActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {

    private ImageView bgIV;
    private InputEditText nameET;
    private InputEditText priceET;
    private InputEditText limitMonthET;
    private EditText introductionET;
    private ToggleButton logisticsTB;

    private TextView dateTV;             //表示时间
    private Button submitBtn;             //发布
    private UserSharePrefence sharePrefence;
    /**
     * Produces a four-digit year, two-digit month and two-digit day joined by hyphens; dateTV
     * shows that text, and submitInfo sends it as the start date.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Slot-ordered local image paths: index 0 is the small image, indexes 1 to 5 are big images,
     * and an empty string marks an empty slot.
     */
    private ArrayList<String> photoPathList = new ArrayList<>();

    /**
     * Null means a new listing; non-null means editing, which triggers the prefill, the image
     * download and the "coupon_fix" broadcast after success.
     */
    private ShopGoods shopGoodsInfo;
    /**
     * Shared by the download wait and the submit wait; submitInfo replaces it with a new dialog on
     * each submit.
     */
    private Dialog holdingDialog;

    /**
     * Background looper for the image downloads, so network and file work stay off the main
     * thread; onDestroy quits it.
     */
    private HandlerThread ht;
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adoptcreate);

        // Order matters: initViews creates handler before initDatas posts message 1 to it, and
        // setListener runs last so the prefilled price is set before PriceWatch is attached.
        initViews();
        initDatas();
        setListener();
    }

    private void initViews() {
        bgIV = (ImageView) findViewById(R.id.adopt_create_bg);
        nameET = (InputEditText) findViewById(R.id.adopt_create_name);
        priceET = (InputEditText) findViewById(R.id.coupon_create_original_price);
        limitMonthET = (InputEditText) findViewById(R.id.et_limit_month);
        dateTV = (TextView) findViewById(R.id.adopt_create_start_time);
        introductionET = (EditText) findViewById(R.id.adopt_condition_edit);
        submitBtn = (Button) findViewById(R.id.adopt_create_sibmit);
        logisticsTB = (ToggleButton) findViewById(R.id.adopt_create_logistics_tb);

        ht = new HandlerThread("AdoptCreateActivity_ht");
        ht.start();
        handler = new MyHandler(ht.getLooper());
    }

    private void initDatas() {
        sharePrefence = new UserSharePrefence(this);
        shopGoodsInfo = (ShopGoods) getIntent().getSerializableExtra("adopt_info");
        if (null != shopGoodsInfo) {
            // Images are downloaded only when ImageTools.existSDCard reports true; otherwise
            // photoPathList stays empty in edit mode.
            if (ImageTools.existSDCard()) {
                holdingDialog = Utils.createLoadingDialog(AdoptCreateActivity.this);
                holdingDialog.show();
                handler.sendEmptyMessage(1);
            }
            // Builds the image address from a fixed base plus the stored small-image key, and
            // shows the placeholder drawable if loading fails.
            Picasso.with(AdoptCreateActivity.this)
                    .load("http://img-bucket.example/" + shopGoodsInfo.getSmallImage())
                    .error(R.drawable.coupon_renyang_small)
                    .into(bgIV);
            // Appending "" turns the numeric fields into text for setText.
            nameET.setText(shopGoodsInfo.getName() + "");
            priceET.setText(shopGoodsInfo.getPrice() + "");
            limitMonthET.setText(shopGoodsInfo.getValidMonths() + "");
            introductionET.setText(shopGoodsInfo.getDescription() + "");
        } else {
            // In create mode the picker starts with two empty slots: the small image and the first
            // big image.
            photoPathList.add("");
            photoPathList.add("");
        }
    }

    private void setListener() {
        priceET.addTextChangedListener(new PriceWatch(priceET));
        submitBtn.setOnClickListener(this);
        dateTV.setOnClickListener(this);
        bgIV.setOnClickListener(this);
        // 防止滑动控件冲突
        introductionET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the scrolling parent from taking over the gesture while the description is
                // touched; returning false still lets the EditText handle the event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        // 防止快速点击
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (arg0.getId()) {
            case R.id.adopt_create_bg:
                Intent intent = new Intent(this, CouponPhotoActivity.class);
                // The same "31" is passed to ShopGoodsCreate as its third argument in submitInfo.
                intent.putExtra("goods_type", "31");
                intent.putStringArrayListExtra("photo_list", photoPathList);
                // Request code 0 is the one onActivityResult checks before taking the returned
                // list.
                startActivityForResult(intent, 0);
                break;
            case R.id.adopt_create_sibmit:
                submitInfo();
                break;
            case R.id.adopt_create_start_time:
                showDataTimeDialog();
                break;
        }
    }

    /**
     * Checks the fields in screen order, shows a toast for the first one that fails and returns
     * without sending anything.
     */
    private void submitInfo() {
        String name = nameET.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Utils.ShowToast(this, "请输入名称", 0);
            return;
        }
        String price = priceET.getText().toString().trim();
        if (TextUtils.isEmpty(price)) {
            Utils.ShowToast(this, "请输入出售金额", 0);
            return;
        }
        // A price that is not a number or is zero is rejected here. PriceWatch limits the number
        // of decimals and digits but does not check the final value.
        double priceValue;
        try {
            priceValue = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            Utils.ShowToast(this, "出售金额输入有误", 0);
            return;
        }
        if (priceValue == 0) {
            Utils.ShowToast(this, "出售金额不能为0", 0);
            return;
        }
        String limitMonth = limitMonthET.getText().toString().trim();
        if (TextUtils.isEmpty(limitMonth)) {
            Utils.ShowToast(this, "认购期限不能为空", 0);
            return;
        } else if (!Utils.isInteger(limitMonth)) {
            Utils.ShowToast(this, "认购期限输入有误", 0);
            return;
        }
        String startDate = dateTV.getText().toString().trim();
        if (TextUtils.isEmpty(startDate)) {
            Utils.ShowToast(this, "请输入有效日期", 0);
            return;
        }
        String introduction = introductionET.getText().toString().trim();
        if (TextUtils.isEmpty(introduction)) {
            Utils.ShowToast(this, "请输入说明", 0);
            return;
        }
        // A missing shop or user id ends the submit silently, with no toast and no request.
        if (TextUtils.isEmpty(sharePrefence.getShopId())
                || TextUtils.isEmpty(sharePrefence.getUserId())) {
            return;
        }
        String smallImg = "";
        String bigImg1 = "";
        String bigImg2 = "";
        String bigImg3 = "";
        String bigImg4 = "";
        String bigImg5 = "";
        // Copies slots into fixed variables; a shorter list leaves the rest as "", and entries
        // past index 5 are ignored. For example, ["a","","c"] gives smallImg "a", bigImg1 "" and
        // bigImg2 "c".
        for (int i = 0; i < photoPathList.size(); i++) {
            if (i == 0) {
                smallImg = photoPathList.get(0);
            } else if (i == 1) {
                bigImg1 = photoPathList.get(1);
            } else if (i == 2) {
                bigImg2 = photoPathList.get(2);
            } else if (i == 3) {
                bigImg3 = photoPathList.get(3);
            } else if (i == 4) {
                bigImg4 = photoPathList.get(4);
            } else if (i == 5) {
                bigImg5 = photoPathList.get(5);
            }
        }
        String needLogistics = logisticsTB.isChecked() ? "1" : "0";
        holdingDialog = Utils.createLoadingDialog(AdoptCreateActivity.this);
        holdingDialog.show();
        // The button stays disabled until callback runs, which re-enables it only on failure,
        // because success finishes the activity.
        submitBtn.setEnabled(false);
        // The arguments are positional; price is sent as the trimmed text typed, so "12.50" goes
        // out as "12.50" and not as the parsed value.
        HttpParam param = new ShopGoodsCreate(
                sharePrefence.getShopId(),
                "4",
                "31",
                name,
                "",
                "",
                price,
                "1",
                introduction,
                bigImg1,
                smallImg,
                "",
                "",
                startDate,
                sharePrefence.getAccountId(),
                limitMonth,
                "",
                bigImg2,
                bigImg3,
                bigImg4,
                bigImg5,
                "",
                needLogistics
        );
        HttpRest.httpRequest(param, this);
    }

    @Override
    public void callback(HttpParam param) {
        final ShopGoodsCreate.Response response = (ShopGoodsCreate.Response) param.getResponse();
        holdingDialog.dismiss();
        // Code 0 is treated as success; any other code shows the server message and allows another
        // submit.
        if (0 == response.getCode()) {
            if (null == shopGoodsInfo) {
                finish();
            } else {
                finish();
                // finish() does not stop this method, so the broadcast is still sent; only edit
                // mode sends it.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("coupon_fix"));
            }
        } else {
            submitBtn.setEnabled(true);
            Utils.ShowToast(this, response.getMsg(), 0);
        }
    }

    // 显示日期选择对话框
    private void showDataTimeDialog() {
        LimitDatePickerDialog dialog = new LimitDatePickerDialog(this, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallBackListener(new LimitDatePickerDialog.OnLimitDateSetListener() {
            @Override
            public void setDate(Calendar calendar) {
                // The picked calendar is formatted with format, so dateTV always holds text in the
                // pattern submitInfo sends.
                Date date = new Date(calendar.getTimeInMillis());
                String monthText = format.format(date);
                dateTV.setText(monthText);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 0 is used, and it replaces the whole list with the
        // picker's list.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            photoPathList.clear();
            photoPathList.addAll(data.getStringArrayListExtra("photo_list"));
            // The preview is decoded from the local file in slot 0; an empty slot 0 shows the
            // placeholder drawable.
            if (!TextUtils.isEmpty(photoPathList.get(0))) {
                bgIV.setImageBitmap(BitmapFactory.decodeFile(photoPathList.get(0)));
            } else {
                bgIV.setImageResource(R.drawable.coupon_renyang_small);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting the looper discards download messages that have not yet been handled.
        ht.quit();
    }

    /**
     * Runs on ht's looper, so saveHttpPicToSD blocks only the background thread; message 1 is the
     * only code it handles.
     */
    private class MyHandler extends Handler {
        public MyHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Slots 0 and 1 always get an entry, either a path or "", which keeps the small
                // and first big image at fixed positions.
                if (!TextUtils.isEmpty(shopGoodsInfo.getSmallImage())) {
                    String srcPath = ImageTools.saveHttpPicToSD("http://img-bucket.example/" + shopGoodsInfo.getSmallImage());
                    if (!TextUtils.isEmpty(srcPath)) {
                        photoPathList.add(srcPath);
                    } else {
                        photoPathList.add("");
                    }
                } else {
                    photoPathList.add("");
                }

                if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage())) {
                    String srcPath = ImageTools.saveHttpPicToSD("http://img-bucket.example/" + shopGoodsInfo.getBigImage());
                    if (!TextUtils.isEmpty(srcPath)) {
                        photoPathList.add(srcPath);
                    } else {
                        photoPathList.add("");
                    }
                } else {
                    photoPathList.add("");
                }

                // Big images 2 to 5 are appended only when their download returns a path. If
                // bigImage2 fails and bigImage3 succeeds, bigImage3's path lands at index 2 and is
                // sent as bigImg2.
                if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage2())) {
                    String srcPath = ImageTools.saveHttpPicToSD("http://img-bucket.example/" + shopGoodsInfo.getBigImage2());
                    if (!TextUtils.isEmpty(srcPath)) {
                        photoPathList.add(srcPath);
                    }
                }

                if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage3())) {
                    String srcPath = ImageTools.saveHttpPicToSD("http://img-bucket.example/" + shopGoodsInfo.getBigImage3());
                    if (!TextUtils.isEmpty(srcPath)) {
                        photoPathList.add(srcPath);
                    }
                }

                if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage4())) {
                    String srcPath = ImageTools.saveHttpPicToSD("http://img-bucket.example/" + shopGoodsInfo.getBigImage4());
                    if (!TextUtils.isEmpty(srcPath)) {
                        photoPathList.add(srcPath);
                    }
                }

                if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage5())) {
                    String srcPath = ImageTools.saveHttpPicToSD("http://img-bucket.example/" + shopGoodsInfo.getBigImage5());
                    if (!TextUtils.isEmpty(srcPath)) {
                        photoPathList.add(srcPath);
                    }
                }
                // The dialog is dismissed only if it is still showing after the downloads end.
                if (holdingDialog != null && holdingDialog.isShowing()) {
                    holdingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Trims the price text as the user types: at most two decimals, or at most seven characters
     * when there is no dot.
     */
    private class PriceWatch implements TextWatcher {

        private EditText et;

        public PriceWatch(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Text that Utils.isDouble rejects is left untouched; submitInfo catches it later with
            // its own parse.
            if (Utils.isDouble(s.toString())) {
                if (StringUtils.isContainDot(s.toString())) {
                    String[] str = s.toString().split("\\.");
                    // "12." splits into one part, so a trailing dot is kept while the user is
                    // still typing decimals.
                    if (str.length == 2) {
                        if (str[1].length() > 2) {
                            // For example, "12.345" becomes "12.34", and the cursor is moved to
                            // the end at position 5.
                            et.setText(str[0] + "." + str[1].substring(0, 2));
                            et.setSelection((str[0] + "." + str[1].substring(0, 2))
                                    .length());
                        }
                    }
                } else {
                    // For example, "12345678" is cut to "1234567". setText calls this watcher
                    // again, but the shortened text passes the check, so it does not loop.
                    if (s.toString().length() > 7) {
                        et.setText(s.subSequence(0, 7));
                        et.setSelection(7);
                    }

                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
