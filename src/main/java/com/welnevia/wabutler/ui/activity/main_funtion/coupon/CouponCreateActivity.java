/*
 * Runs the screen for creating a coupon, or editing one passed in as the "coupon_info" extra, and
 * sends the result as a ShopGoodsCreate request through HttpRest. The chosen coupon type drives
 * everything else: setLayoutVisible shows that type's input rows, writes a type code into
 * shopGoodsInfo and the label into typeTV, and submitDatas reads that label back to pick its
 * checks and the code it sends. Image paths live in photoPathList: slot 0 is the small image and
 * later slots are the extra photos. The list is filled by a background download when editing, or
 * starts as two empty slots when creating, and is replaced by CouponPhotoActivity results. The
 * server reply arrives in callback, which closes the screen on success or re-enables the submit
 * button on failure.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.coupon;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGoodsCreate;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager.GestureEditActivity;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.InputEditText;
import com.welnevia.wabutler.view.LimitDatePickerDialog;
import com.welnevia.wabutler.view.NavigationBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Also acts as the HttpRest callback, so the reply to the request built in submitDatas comes back
 * to callback on this object.
 */
public class CouponCreateActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {

    private NavigationBarView title;
    private EditText conditionET;
    private InputEditText nameET, originalPriceET, onsalePriceET, couponNumET;
    private LinearLayout typeLayout, show_hiddeNLayout, limitGetLayout, onsaleLayout, numLayout, originalLayout, gestureLayout;
    private TextView typeTV, startTimeTV, endTimeTV, limitTV, gestureTV;
    private ToggleButton getLimitToggle;
    private ImageView couponBG;
    private Button submitBtn;
    private ScrollView sv;
    private PopupWindow popTypeSelect;
    /**
     * Formats the date chosen in the picker; its yyyy-MM-dd pattern matches dateFormater, so
     * start, end and today's date compare correctly as plain strings.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private UserSharePrefence sharePrefence;
    private DBUtils dbUtils;
    private Shop shopInfo;
    /**
     * An empty gestureNum means no gesture is set; it is sent as-is in the request and also picks
     * the branch taken when the gesture row is tapped.
     */
    private String shopId, gestureNum = "";
    private ShopGoods shopGoodsInfo; // 要修改的优惠券信息
    private ShopGoodsCreate couponCreate;
    /**
     * Used only to format today's date for the end-date check in submitDatas.
     */
    private SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Slot 0 becomes smallImage and slots 1 to 5 become photo1 to photo5 on submit; an empty
     * string marks a slot with no image.
     */
    private ArrayList<String> photoPathList = new ArrayList<String>(); // 优惠券图片的存储路径
    /**
     * Runs MyHandler's image downloads off the main thread; it is started in initViews and quit in
     * onDestroy.
     */
    private HandlerThread ht;
    private MyHandler myHandler;
    private Dialog holdingDialog;

    /* 选择优惠券类型 */
    private Handler handler = new Handler() {

        // Message 0 is posted with a 500 ms delay from addDatas when no coupon type is known yet;
        // the delay lets the activity window attach first, because showAtLocation needs it, and
        // lets popTypeSelectWindow create the popup before this runs.
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                popTypeSelect.showAtLocation((View) findViewById(R.id.coupon_create_layout),
                        Gravity.BOTTOM, 0, 0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before listeners are attached and before addDatas
        // fills them, and the popup must be built before the delayed message 0 is handled.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponcreate);
        initViews();
        setListener();
        addDatas();
        popTypeSelectWindow();
    }

    private void initViews() {
        title = (NavigationBarView) findViewById(R.id.coupon_create_title);
        nameET = (InputEditText) findViewById(R.id.coupon_create_name);
        originalPriceET = (InputEditText) findViewById(R.id.coupon_create_original_price);
        onsalePriceET = (InputEditText) findViewById(R.id.coupon_create_onsale_price);
        couponNumET = (InputEditText) findViewById(R.id.coupon_create_num);
        conditionET = (EditText) findViewById(R.id.coupon_condition_edit);
        typeTV = (TextView) findViewById(R.id.coupon_create_type);
        startTimeTV = (TextView) findViewById(R.id.coupon_create_start_time);
        endTimeTV = (TextView) findViewById(R.id.coupon_create_end_time);
        limitTV = (TextView) findViewById(R.id.coupon_create_checkbox_right_text);
        typeLayout = (LinearLayout) findViewById(R.id.coupon_create_layout_type);
        getLimitToggle = (ToggleButton) findViewById(R.id.get_limit_tb);
        couponBG = (ImageView) findViewById(R.id.coupon_create_bg);
        submitBtn = (Button) findViewById(R.id.coupon_create_sibmit);
        show_hiddeNLayout = (LinearLayout) findViewById(R.id.coupon_create_body_layout);
        limitGetLayout = (LinearLayout) findViewById(R.id.coupon_create_limit_layout);
        onsaleLayout = (LinearLayout) findViewById(R.id.coupon_create_onsale_layout);
        numLayout = (LinearLayout) findViewById(R.id.coupon_create_num_layout);
        originalLayout = (LinearLayout) findViewById(R.id.coupon_create_original_layout);
        sv = (ScrollView) findViewById(R.id.coupon_create_sv);
        // Keeps the form scrolled to its top when the screen opens.
        sv.smoothScrollTo(0, 0);

        gestureTV = (TextView) findViewById(R.id.set_gesture_tv);
        gestureLayout = (LinearLayout) findViewById(R.id.coupon_create_gesture_layout);

        ht = new HandlerThread("CouponCreateActivity_ht");
        ht.start();
        // myHandler is bound to the background looper, so handleMessage runs there and not on the
        // UI thread.
        myHandler = new MyHandler(ht.getLooper());
    }

    private void setListener() {
        title.getLeftBtn().setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        startTimeTV.setOnClickListener(this);
        endTimeTV.setOnClickListener(this);
        couponBG.setOnClickListener(this);
        gestureTV.setOnClickListener(this);

        // Each price field gets its own watcher, which trims input to two decimal places or seven
        // digits as it is typed.
        originalPriceET.addTextChangedListener(new PriceWatch(originalPriceET));
        onsalePriceET.addTextChangedListener(new PriceWatch(onsalePriceET));

        /*说明输入框内滑动时，不让外层ScrollView拦截触摸事件*/
        conditionET.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting touches so the description box can scroll on
                // its own; returning false still lets the EditText handle the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        getLimitToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows a limit of one coupon per user, unchecked shows no limit; the flag
                // itself is read from the toggle at submit time.
                if (isChecked) {
                    limitTV.setText("1张");
                } else {
                    limitTV.setText("无限制");
                }
            }
        });
    }

    private void addDatas() {
        sharePrefence = new UserSharePrefence(this);
        dbUtils = new DBUtils(this);
        shopId = sharePrefence.getShopId();
        // The shop record is looked up with both the stored user id and shop id.
        shopInfo = dbUtils.queryShopInfo(sharePrefence.getUserId(), shopId);

        // A non-null extra means edit mode; otherwise a fresh ShopGoods is created below, so
        // shopGoodsInfo is non-null after this method either way.
        shopGoodsInfo = (ShopGoods) getIntent().getSerializableExtra("coupon_info");
        if (shopGoodsInfo != null) {
        	// Set the layout first: setLayoutVisible writes default image, label and description,
        	// and the lines below then overwrite them with the coupon's saved values. Type "13"
        	// gets no layout here, so typeTV stays empty.
        	if(shopGoodsInfo.getType().equals("11")){
        		setLayoutVisible(1);
        	}else if(shopGoodsInfo.getType().equals("12")) {
        		setLayoutVisible(2);
        	}else if(shopGoodsInfo.getType().equals("14")) {
        		setLayoutVisible(4);
        	}
            // 获取优惠券图片
            if (ImageTools.existSDCard()) {
                // With an SD card the saved images are downloaded in the background by MyHandler
                // message 1, behind a loading dialog; without one photoPathList stays empty.
                holdingDialog = Utils.createLoadingDialog(this);
                holdingDialog.show();
                myHandler.sendEmptyMessage(1);
            }
            if (shopGoodsInfo.getType().equals("11")) {
                // Loads the server's small image into the preview; if the load fails, the default
                // drawable for that type is shown instead.
                Picasso.with(this)
                        .load("http://coupon-images.example/" + shopGoodsInfo.getSmallImage())
                        .error(R.drawable.coupon_tejia_small)
                        .into(couponBG);
            } else if (shopGoodsInfo.getType().equals("12")) {
                Picasso.with(this)
                        .load("http://coupon-images.example/" + shopGoodsInfo.getSmallImage())
                        .error(R.drawable.coupon_tiyan_small)
                        .into(couponBG);
            } else if (shopGoodsInfo.getType().equals("13")) {
                Picasso.with(this)
                        .load("http://coupon-images.example/" + shopGoodsInfo.getSmallImage())
                        .error(R.drawable.coupon_huodong_small)
                        .into(couponBG);
            } else if (shopGoodsInfo.getType().equals("14")) {
                Picasso.with(this)
                        .load("http://coupon-images.example/" + shopGoodsInfo.getSmallImage())
                        .error(R.drawable.coupon_lipin_small)
                        .into(couponBG);
            }
            // Concatenating with "" turns a null name, quantity or description into the text
            // "null" rather than throwing.
            nameET.setText(shopGoodsInfo.getName() + "");
            originalPriceET.setText(String.valueOf(shopGoodsInfo.getVal()));
            onsalePriceET.setText(String.valueOf(shopGoodsInfo.getPrice()));
            couponNumET.setText(shopGoodsInfo.getQuantity() + "");
            conditionET.setText(shopGoodsInfo.getDescription() + "");
            // Only an explicit "1" turns the one-per-user toggle on; any other value leaves the
            // toggle as it was.
            if (shopGoodsInfo.getOneUserUseFlag().equals("1")) {
                getLimitToggle.setChecked(true);
                limitTV.setText("1张");
            }
        } else {
            // 添加默认的两张图片
            shopGoodsInfo = new ShopGoods();

            // Two empty slots stand for the small image and the first photo before any picture is
            // chosen.
            photoPathList.add("");
            photoPathList.add("");

            // The last type used, saved by setLayoutVisible, is reused. For example, after
            // creating a type 2 coupon, the next new coupon opens with the type 2 rows already
            // shown.
            if(sharePrefence.getCouponType() ==1){
            	setLayoutVisible(1);
            	conditionET.setText(getResources().getString(R.string.activity_coupon_info26));
            }else if(sharePrefence.getCouponType() ==2){
            	setLayoutVisible(2);
            	conditionET.setText(getResources().getString(R.string.activity_coupon_info26));
            }else if(sharePrefence.getCouponType() ==4) {
        		setLayoutVisible(4);
            }else{
                // With no remembered type, the form body stays hidden until a type is chosen from
                // the popup shown by message 0.
                show_hiddeNLayout.setVisibility(View.INVISIBLE);
                handler.sendEmptyMessageDelayed(0, 500);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click that follows another too quickly is dropped, as judged by
        // Utils.isFastDoubleClick.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.coupon_create_sibmit:
                submitDatas();
                break;
            case R.id.coupon_create_layout_type:
                /*弹出/关闭优惠券选择类型框*/
                if (popTypeSelect.isShowing()) {
                    // Tapping the type row again while the popup is open closes it.
                    popTypeSelect.dismiss();
                    return;
                } else {
                    popTypeSelect.showAtLocation((View) findViewById(R.id.coupon_create_layout),
                            Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.coupon_create_start_time:
                showDataTimeDialog(0);
                break;
            case R.id.coupon_create_end_time:
                showDataTimeDialog(1);
                break;
            case R.id.coupon_create_bg:
                // Sends the current type code and photo paths to CouponPhotoActivity; request code
                // 5 brings the updated list back in onActivityResult.
                Intent intent = new Intent(this, CouponPhotoActivity.class);
                intent.putExtra("goods_type", shopGoodsInfo.getType());
                intent.putStringArrayListExtra("photo_list", photoPathList);
                startActivityForResult(intent, 5);
                break;
            case R.id.set_gesture_tv:
                // With no gesture yet, go straight to gesture setup; otherwise a dialog offers
                // "sure" to set it again or "cancel" to clear it and show "不使用".
                if(TextUtils.isEmpty(gestureNum)){
                    Intent gestureSetIntent = new Intent(CouponCreateActivity.this, GestureEditActivity.class);
                    gestureSetIntent.putExtra("from_type", 5);
                    startActivityForResult(gestureSetIntent, 4);
                }else{
                    Utils.createChooseDialog(this, "请选择处理内容", new Utils.DialogCallback() {
                        @Override
                        public void sure() {
                            Intent gestureSetIntent2 = new Intent(CouponCreateActivity.this, GestureEditActivity.class);
                            gestureSetIntent2.putExtra("from_type", 5);
                            startActivityForResult(gestureSetIntent2, 4);
                        }

                        @Override
                        public void cancel() {
                            gestureNum = "";
                            gestureTV.setText("不使用");
                        }
                    });
                }
                break;
        }
    }

    /* 提交优惠券信息 */
    private void submitDatas() {
        // Checks run in form order and stop at the first problem, showing a toast and sending
        // nothing.
        String nameStr = nameET.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) {
            Utils.ShowToast(this, "请输入名称", Toast.LENGTH_SHORT);
            return;
        }

        String typeStr = null;
        // The type is read back from the label set by setLayoutVisible; a label matching none of
        // the three options returns without any message.
        String type = typeTV.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            Utils.ShowToast(this, "请选择优惠券类别", Toast.LENGTH_SHORT);
            return;
        } else {
            if (type.equals("特价券（顾客在线购买）")) {
                typeStr = "11"; // 特价券
            } else if (type.equals("体验券（顾客在线免费领取）")) {
                typeStr = "12"; // 体验券
            } else if (type.equals("礼品券（发放给特定顾客）")){
            	typeStr = "14"; // 礼品券
			}else {
                return;
            }
        }

        // These stay empty for fields a type does not use; for example, a type "14" coupon sends
        // empty price, quantity and limit fields.
        String originValStr = "";
        String priceStr = "";
        String dayQtyStr = "";
        String limitFlagStr = "";

        // Type "11" needs an original price, a current price and a quantity, all numeric and
        // non-zero.
        if (typeStr.equals("11")) { // 特价券
            originValStr = originalPriceET.getText().toString().trim();
            if (TextUtils.isEmpty(originValStr) || !isNumber(originValStr)) {
                Utils.ShowToast(this, "请输入原价金额", Toast.LENGTH_SHORT);
                return;
            } else if (Double.parseDouble(originValStr) == 0) {
                Utils.ShowToast(this, "原价金额不能为0", Toast.LENGTH_SHORT);
                return;
            }

            priceStr = onsalePriceET.getText().toString().trim();
            if (TextUtils.isEmpty(priceStr) || !isNumber(priceStr)) {
                Utils.ShowToast(this, "请输入现价金额", Toast.LENGTH_SHORT);
                return;
            } else if (Double.parseDouble(priceStr) == 0) {
                Utils.ShowToast(this, "现价金额不能为0", Toast.LENGTH_SHORT);
                return;
            } else if (Double.parseDouble(priceStr) >= Double.parseDouble(originValStr)) {
                Utils.ShowToast(this, "现价金额需小于原价金额", Toast.LENGTH_SHORT);
                return;
            }

            dayQtyStr = couponNumET.getText().toString().trim();
            if (TextUtils.isEmpty(dayQtyStr) || !isNumber(dayQtyStr)) {
                Utils.ShowToast(this, "请输入发布数量", Toast.LENGTH_SHORT);
                return;
            } else if (Double.parseDouble(dayQtyStr) == 0) {
                Utils.ShowToast(this, "发布数量不能为0", Toast.LENGTH_SHORT);
                return;
            }
        } else if (typeStr.equals("12")) { // 体验券
            // Type "12" checks the original price and quantity but not the current price, and it
            // is the only type that sends the one-per-user flag.
            originValStr = originalPriceET.getText().toString().trim();
            if (TextUtils.isEmpty(originValStr) || !isNumber(originValStr)) {
                Utils.ShowToast(this, "请输入原价金额", Toast.LENGTH_SHORT);
                return;
            } else if (Double.parseDouble(originValStr) == 0) {
                Utils.ShowToast(this, "原价金额不能为0", Toast.LENGTH_SHORT);
                return;
            }

            dayQtyStr = couponNumET.getText().toString().trim();
            if (TextUtils.isEmpty(dayQtyStr) || !isNumber(dayQtyStr)) {
                Utils.ShowToast(this, "请输入发布数量", Toast.LENGTH_SHORT);
                return;
            } else if (Double.parseDouble(dayQtyStr) == 0) {
                Utils.ShowToast(this, "发布数量不能为0", Toast.LENGTH_SHORT);
                return;
            }

            limitFlagStr = getLimitToggle.isChecked() ? "1" : "0";
        }

        // 起始时间和结束时间
        String beginStr = startTimeTV.getText().toString().trim();
        // Both dates are required for every type.
        if (TextUtils.isEmpty(beginStr)) {
            Utils.ShowToast(this, "请输入起始日期", Toast.LENGTH_SHORT);
            return;
        }
        String endStr = endTimeTV.getText().toString().trim();
        if (TextUtils.isEmpty(endStr)) {
            Utils.ShowToast(this, "请输入结束日期", Toast.LENGTH_SHORT);
            return;
        } else if (endStr.compareTo(beginStr) < 0) {
            Utils.ShowToast(this, "结束日期不能早于起始日期", Toast.LENGTH_SHORT);
            return;
        } else if (endStr.compareTo(dateFormater.format(new Date())) < 0) {
            Utils.ShowToast(this, "结束日期输入有误", Toast.LENGTH_SHORT);
            return;
        }

        String content = conditionET.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Utils.ShowToast(this, "请输入说明", Toast.LENGTH_SHORT);
            return;
        }
        // Without a shop id or user id, the method returns with no message.
        if (TextUtils.isEmpty(shopId) || TextUtils.isEmpty(sharePrefence.getUserId())) {
            return;
        }

        String smallImage = "";
        String photo1 = "";
        String photo2 = "";
        String photo3 = "";
        String photo4 = "";
        String photo5 = "";
        // Copies slots in order, so missing trailing slots leave their fields empty and any slot
        // past index 5 is ignored.
        for (int i = 0; i < photoPathList.size(); i++) {
            if (i == 0) {
                smallImage = photoPathList.get(0);
            } else if (i == 1) {
                photo1 = photoPathList.get(1);
            } else if (i == 2) {
                photo2 = photoPathList.get(2);
            } else if (i == 3) {
                photo3 = photoPathList.get(3);
            } else if (i == 4) {
                photo4 = photoPathList.get(4);
            } else if (i == 5) {
                photo5 = photoPathList.get(5);
            }
        }

        // The dialog stays up and the button stays disabled until callback runs, which prevents a
        // second submission while the request is pending.
        holdingDialog = Utils.createLoadingDialog(this);
        holdingDialog.show();
        submitBtn.setEnabled(false);
        // Argument order matters to ShopGoodsCreate: the small image comes after photo1, and
        // photos 2 to 5 come after gestureNum.
        couponCreate = new ShopGoodsCreate(shopId, "2", typeStr, nameStr, originValStr,
        		"", priceStr, dayQtyStr, content, photo1, smallImage,
        		limitFlagStr, beginStr, endStr, sharePrefence.getAccountId(), "", gestureNum, photo2, photo3, photo4, photo5, "", "");
        HttpRest.httpRequest(couponCreate, this);
    }

    /* 优惠券类别选择窗口 */
    private void popTypeSelectWindow() {
        // Builds the type chooser once; the type row and message 0 only show or dismiss it
        // afterwards.
        View popSelectLayout = LayoutInflater.from(this).inflate(R.layout.card_type_layout, null);
        popTypeSelect = new PopupWindow(popSelectLayout, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        // The transparent background, together with outside-touchable and focusable, lets a tap
        // outside or the back key close the popup.
        popTypeSelect.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popTypeSelect.setOutsideTouchable(true);
        popTypeSelect.setFocusable(true);

        Button cancelBtn = (Button) popSelectLayout.findViewById(R.id.card_type_cancel_btn);
        Button select01Btn = (Button) popSelectLayout.findViewById(R.id.card_type_select01_btn);
        select01Btn.setText("特价券（顾客在线购买）");
        Button select02Btn = (Button) popSelectLayout.findViewById(R.id.card_type_select02_btn);
        select02Btn.setText("体验券（顾客在线免费领取）");
        Button select03Btn = (Button) popSelectLayout.findViewById(R.id.card_type_select03_btn);
        select03Btn.setText("礼品券（发放给特定顾客）");
        Button select04Btn = (Button) popSelectLayout.findViewById(R.id.card_type_select04_btn);
        // Only three types are offered, so the fourth button is hidden.
        select04Btn.setVisibility(View.GONE);

        /*取消选卡类别*/
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popTypeSelect.dismiss();
            }
        });
        select01Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popTypeSelect.dismiss();
                // Picking the type already shown does nothing; picking a different type clears the
                // photos back to two empty slots and resets the form for that type.
                String type = typeTV.getText().toString().trim();
                if (!type.equals("特价券（顾客在线购买）")) {
                    photoPathList.clear();
                    photoPathList.add("");
                    photoPathList.add("");
                    setLayoutVisible(1);
                }
            }
        });
        select02Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popTypeSelect.dismiss();
                String type = typeTV.getText().toString().trim();

                if (!type.equals("体验券（顾客在线免费领取）")) {
                    photoPathList.clear();
                    photoPathList.add("");
                    photoPathList.add("");
                    setLayoutVisible(2);
                }
            }
        });
        select03Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popTypeSelect.dismiss();
                String type = typeTV.getText().toString().trim();

                if (!type.equals("礼品券（发放给特定顾客）")) {
                    photoPathList.clear();
                    photoPathList.add("");
                    photoPathList.add("");
                    setLayoutVisible(4);
                }
            }
        });
    }

    /*显示有限制的日历空间*/
    private void showDataTimeDialog(final int type) {
        // Picks a date for the start field when type is 0 and for the end field when type is 1;
        // the result is written into the matching TextView as yyyy-MM-dd.
        LimitDatePickerDialog dialog = new LimitDatePickerDialog(this, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallBackListener(new LimitDatePickerDialog.OnLimitDateSetListener() {

            @Override
            public void setDate(Calendar cal) {
                // Only the calendar day is kept, because format drops the time part.
                Date date = new Date(cal.getTimeInMillis());
                String dateStr = format.format(date);
                if (type == 0) {
                    startTimeTV.setText(dateStr);
                } else if (type == 1) {
                    endTimeTV.setText(dateStr);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 4 is the gesture setup; its result is read from the "gerture_line" extra and run
        // through StringUtils.stringMinusOne before being stored and shown.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            String srr = data.getStringExtra("gerture_line");
            gestureNum = StringUtils.stringMinusOne(srr);
            gestureTV.setText("已设置（" + gestureNum + "）");
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            // Request 5 replaces the whole photo list with the one returned by
            // CouponPhotoActivity.
            photoPathList.clear();
            photoPathList.addAll(data.getStringArrayListExtra("photo_list"));
            // A non-empty slot 0 is a local file path and is decoded straight into the preview; an
            // empty slot shows the type's default drawable.
            if (!TextUtils.isEmpty(photoPathList.get(0))) {
                couponBG.setImageBitmap(BitmapFactory.decodeFile(photoPathList.get(0)));
            } else {
                // 如果没有改变优惠券的截图，则显示默认图片
                String type = typeTV.getText().toString().trim();
                if (type.equals("特价券（顾客在线购买）")) {
                    couponBG.setImageResource(R.drawable.coupon_tejia_small);
                } else if (type.equals("体验券（顾客在线免费领取）")) {
                    couponBG.setImageResource(R.drawable.coupon_tiyan_small);
                } else if (type.equals("礼品券（发放给特定顾客）")) {
                    couponBG.setImageResource(R.drawable.coupon_lipin_small);
                }
            }
        }
    }

    /*类型不同，显示隐藏不同的项*/
    private void setLayoutVisible(int type) {
        // Every optional row is hidden first, so switching types never leaves rows from the
        // previous type showing.
        show_hiddeNLayout.setVisibility(View.VISIBLE);
        originalLayout.setVisibility(View.GONE);
        onsaleLayout.setVisibility(View.GONE);
        numLayout.setVisibility(View.GONE);
        limitGetLayout.setVisibility(View.GONE);
        gestureLayout.setVisibility(View.GONE);

        if (type == 1) { // 特价券
            originalLayout.setVisibility(View.VISIBLE);
            onsaleLayout.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.VISIBLE);
            gestureLayout.setVisibility(View.VISIBLE);
            couponBG.setImageResource(R.drawable.coupon_tejia_small);
            typeTV.setText("特价券（顾客在线购买）");
            // Saving the type lets addDatas open the next new coupon with this type already
            // selected.
            sharePrefence.setCouponType(1);
            conditionET.setText(getResources().getString(R.string.activity_coupon_info26));
            shopGoodsInfo.setType("11");
        } else if (type == 2) { // 体验券
            originalLayout.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.VISIBLE);
            limitGetLayout.setVisibility(View.VISIBLE);
            gestureLayout.setVisibility(View.VISIBLE);
            couponBG.setImageResource(R.drawable.coupon_tiyan_small);
            typeTV.setText("体验券（顾客在线免费领取）");
            sharePrefence.setCouponType(2);
            conditionET.setText(getResources().getString(R.string.activity_coupon_info26));
            shopGoodsInfo.setType("12"); 
        } else if (type == 4) { // 礼品券
        	gestureLayout.setVisibility(View.VISIBLE);
            couponBG.setImageResource(R.drawable.coupon_lipin_small);
            typeTV.setText("礼品券（发放给特定顾客）");
            sharePrefence.setCouponType(4);
            // Type 4 starts with an empty description, while types 1 and 2 load the default text
            // resource.
            conditionET.setText("");
            shopGoodsInfo.setType("14"); 
        } 
    }

    @Override
    public void callback(HttpParam p) {
        // Only ShopGoodsCreate replies are handled; any other HttpParam is ignored.
        if (p instanceof ShopGoodsCreate) {
            ShopGoodsCreate.Response response = (ShopGoodsCreate.Response) p.getResponse();
            holdingDialog.dismiss();
            // Code 0 means success: the screen closes, and with shopGoodsInfo set a local
            // "coupon_fix" broadcast is also sent.
            if (response.getCode() == 0) {
                if (shopGoodsInfo == null) {
                    finish();
                } else {
                    finish();
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("coupon_fix"));
                }
            } else {
                // On failure the button is re-enabled so the user can fix the form and submit
                // again; the server's message is shown.
                submitBtn.setEnabled(true);
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
                return;
            }
        }
    }

    /*把优惠券已有图片下载到本地，并记录各图片路径*/
    private class MyHandler extends Handler {

        /**
         * Takes the looper of the HandlerThread, so downloads do not block the UI.
         */
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Slots 0 and 1 are always added, using an empty string when an image is missing or
            // fails to save, so later photos keep their positions; images 2 to 5 are added only
            // when saved.
            if (msg.what == 1) {
                if (!TextUtils.isEmpty(shopGoodsInfo.getSmallImage())) {
                    // saveHttpPicToSD returns a local path on success; an empty result is treated
                    // as a failed download.
                    String smallImagePath = ImageTools.saveHttpPicToSD("http://coupon-images.example/"
                            + shopGoodsInfo.getSmallImage());
                    if (!TextUtils.isEmpty(smallImagePath)) {
                        photoPathList.add(smallImagePath);
                    } else {
                        photoPathList.add("");
                    }
                } else {
                    photoPathList.add("");
                }
                if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage())) {
                    String smallImagePath = ImageTools.saveHttpPicToSD("http://coupon-images.example/" + shopGoodsInfo.getBigImage());
                    if (!TextUtils.isEmpty(smallImagePath)) {
                        photoPathList.add(smallImagePath);
                    } else {
                        photoPathList.add("");
                    }
                } else {
                    photoPathList.add("");
                }
                if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage2())) {
                    String smallImagePath = ImageTools.saveHttpPicToSD("http://coupon-images.example/" + shopGoodsInfo.getBigImage2());
                    if (!TextUtils.isEmpty(smallImagePath)) {
                        photoPathList.add(smallImagePath);
                    }
                }
                if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage3())) {
                    String smallImagePath = ImageTools.saveHttpPicToSD("http://coupon-images.example/" + shopGoodsInfo.getBigImage3());
                    if (!TextUtils.isEmpty(smallImagePath)) {
                        photoPathList.add(smallImagePath);
                    }
                }
                if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage4())) {
                    String smallImagePath = ImageTools.saveHttpPicToSD("http://coupon-images.example/" + shopGoodsInfo.getBigImage4());
                    if (!TextUtils.isEmpty(smallImagePath)) {
                        photoPathList.add(smallImagePath);
                    }
                }
                if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage5())) {
                    String smallImagePath = ImageTools.saveHttpPicToSD("http://coupon-images.example/" + shopGoodsInfo.getBigImage5());
                    if (!TextUtils.isEmpty(smallImagePath)) {
                        photoPathList.add(smallImagePath);
                    }
                }
                // Closes the loading dialog shown in addDatas once all downloads have been tried.
                if (holdingDialog != null && holdingDialog.isShowing()) {
                    holdingDialog.dismiss();
                }

            }
        }
    }

    /**
     * Returns true for any text Double.parseDouble accepts, including forms such as "1e2", and
     * false otherwise.
     */
    private boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /*限制价格输入：小数最多保留两位，无小数点时最多7位*/
    private class PriceWatch implements TextWatcher {
        // 输入框
        private EditText et;

        /**
         * Holds the field it watches, because the trimmed text must be written back to that same
         * EditText.
         */
        public PriceWatch(EditText et) {
            this.et = et;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString();
            // Only text Utils.isDouble accepts is trimmed; anything else is left unchanged.
            if (Utils.isDouble(str)) {
                // 保留小数点两位
                if (StringUtils.isContainDot(str)) {
                    String[] parts = str.split("\\.");
                    // More than two decimals are cut to two, with the cursor placed at the end.
                    // For example, "12.345" becomes "12.34". Calling setText fires this watcher
                    // again, but by then the text is already short enough.
                    if (parts.length == 2 && parts[1].length() > 2) {
                        et.setText(parts[0] + "." + parts[1].substring(0, 2));
                        et.setSelection((parts[0] + "." + parts[1].substring(0, 2)).length());
                    }
                } else if (str.length() > 7) {
                    // Text without a dot is limited to 7 characters. For example, "12345678"
                    // becomes "1234567".
                    et.setText(s.subSequence(0, 7));
                    et.setSelection(7);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting stops the background looper, so queued download messages that have not started
        // are dropped.
        ht.quit();
    }
}
