/*
 * Shows an existing coupon passed in through the launching intent and lets the user delete it,
 * edit its description, sale switch and photos, or, once it has expired, republish it through the
 * create screen. initDatas fills the views and records the starting image list twice:
 * photoPathList keeps the list as loaded, while tempPathList is replaced by whatever the photo
 * screen returns. Saving runs in two steps. A background HandlerThread compares the two lists,
 * collects the changed slot indexes and the file paths to upload, then posts to a main-thread
 * handler, which reads the form and sends the update request. callback handles both the delete and
 * the update replies: it closes the screen on success, or re-enables the buttons and shows the
 * server message. A local "coupon_fix" broadcast also closes the screen.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.coupon;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGoodsDelete;
import com.welnevia.wabutler.common.api.ShopGoodsUpdate;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.NavigationBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own click listener and HTTP callback, so the delete and update responses both arrive
 * in callback and are told apart by their request type.
 */
public class CouponDeleUpdateActivity extends BaseActivity implements View.OnClickListener,
        HttpRest.HttpClientCallback {
    private NavigationBarView title;// 标题
    private TextView typeTV;
    private TextView couponName;
    private TextView originalPriceTV;
    private TextView onsalePriceTV;
    private TextView limitTV;
    private TextView numTV;
    private TextView startTime;
    private TextView endTime;
    private TextView gestureTV;
    private EditText conditionET;
    private ImageView logoIV;
    private Button deleBtn;
    private Button fixBtn;
    private LinearLayout limitLayout;
    private LinearLayout onsaleLayout;
    private LinearLayout numLayout;
    private LinearLayout originalLayout;
    private LinearLayout gestureLayout;
    private ToggleButton onoffIV;
    private ScrollView sv;
    private ShopGoods shopGoodsInfo;
    private Dialog holdingDialog;
    private MyHandler handler;
    private MainHandler mainHandler;
    private HandlerThread ht;
    /**
     * Sign of comparing the coupon's end-date string with today's date formatted by dateFormater;
     * negative means expired. Because strings are compared, this orders by date only when the
     * stored end date uses the same yyyy-MM-dd pattern. It decides delete permission, save versus
     * republish, and photo editing.
     */
    private int outofdate;
    /**
     * Sent unchanged with every update; "0" means no gesture password, as set in initDatas when
     * the coupon has none.
     */
    private String gesturePS = "0";

    /**
     * Used only to format today's date for the expiry comparison.
     */
    private SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Image list as loaded. Index 0 is the small image and index 1 the big image, and both are
     * always present, holding an empty string when missing. Extra big images are appended after
     * them only when set. It serves as the baseline for the change check in MyHandler.
     */
    private ArrayList<String> photoPathList = new ArrayList<>();
    /**
     * Working copy that is handed to the photo screen and replaced by its result, then compared
     * against photoPathList when saving.
     */
    private ArrayList<String> tempPathList = new ArrayList<>();
    /**
     * Per-slot file paths for the update request, filled by MyHandler; an empty string means no
     * new file for that slot. All are reset before each save.
     */
    private String bigCouponPath = "";
    private String image_path2 = "";
    private String image_path3 = "";
    private String image_path4 = "";
    private String image_path5 = "";
    private String smallCouponPath = "";
    /**
     * Comma-separated indexes of changed image slots, each followed by a comma (for example
     * "1,2,"), sent as the last update argument.
     */
    private StringBuffer updateImageArray = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before listeners are attached, and initDatas
        // writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupondeleupdate);
        initViews();
        setListener();
        initDatas();
    }

    private void initViews() {
        gestureTV = (TextView) findViewById(R.id.set_gesture_tv);
        title = (NavigationBarView) findViewById(R.id.coupon_dele_title);
        typeTV = (TextView) findViewById(R.id.coupon_create_type);
        couponName = (TextView) findViewById(R.id.coupon_create_name);
        originalPriceTV = (TextView) findViewById(R.id.coupon_create_original_price);
        onsalePriceTV = (TextView) findViewById(R.id.coupon_create_onsale_price);
        limitTV = (TextView) findViewById(R.id.coupon_create_checkbox_right_text);
        numTV = (TextView) findViewById(R.id.coupon_create_num);
        startTime = (TextView) findViewById(R.id.coupon_create_start_time);
        endTime = (TextView) findViewById(R.id.coupon_create_end_time);
        conditionET = (EditText) findViewById(R.id.coupon_condition_et);
        logoIV = (ImageView) findViewById(R.id.coupon_create_bg);
        deleBtn = (Button) findViewById(R.id.coupon_btn_delete);
        fixBtn = (Button) findViewById(R.id.coupon_btn_update);
        limitLayout = (LinearLayout) findViewById(R.id.coupon_create_limit_layout);
        onsaleLayout = (LinearLayout) findViewById(R.id.coupon_create_onsale_layout);
        numLayout = (LinearLayout) findViewById(R.id.coupon_create_num_layout);
        originalLayout = (LinearLayout) findViewById(R.id.coupon_create_original_layout);
        onoffIV = (ToggleButton) findViewById(R.id.is_sale_iv);
        gestureLayout = (LinearLayout) findViewById(R.id.coupon_create_gesture_layout);
        sv = (ScrollView) findViewById(R.id.coupon_create_sv);
        // Starts the form at the top.
        sv.smoothScrollTo(0, 0);
        // 注册本地广播
        LocalBroadcastManager.getInstance(this).registerReceiver(myLoaclBroadcastReciver, new IntentFilter("coupon_fix"));
        // Background looper on which the image comparison and the ImageTools.saveHttpPicToSD calls
        // run, away from the main thread.
        ht = new HandlerThread("CouponDeleUpdateActivity_ht");
        ht.start();
        handler = new MyHandler(ht.getLooper());
        // Brings the save flow back to the main thread, where the views are read and the request
        // is sent.
        mainHandler = new MainHandler(this.getMainLooper());
    }

    private void setListener() {
        title.getLeftBtn().setOnClickListener(this);
        deleBtn.setOnClickListener(this);
        fixBtn.setOnClickListener(this);
        logoIV.setOnClickListener(this);
        // Lets the description field scroll its own text inside the ScrollView by asking the
        // parent not to intercept the gesture; returning false keeps the field's normal touch
        // handling.
        conditionET.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    private void initDatas() {
        // When the extra is absent, the delete, update and photo buttons are disabled, which keeps
        // the code paths that read shopGoodsInfo from running. Only the back button stays usable.
        shopGoodsInfo = (ShopGoods) getIntent().getSerializableExtra("shopGoods_info");
        if (shopGoodsInfo == null) {
            deleBtn.setEnabled(false);
            logoIV.setEnabled(false);
            fixBtn.setEnabled(false);
        } else {
            // Negative when the end date sorts before today; zero on the last valid day, so a
            // coupon ending today still counts as active.
            outofdate = shopGoodsInfo.getUseDateEnd().compareTo(dateFormater.format(new Date()));
            couponName.setText(shopGoodsInfo.getName() + "");
            originalPriceTV.setText(shopGoodsInfo.getVal() + "");
            onsalePriceTV.setText(shopGoodsInfo.getPrice() + "");
            numTV.setText(shopGoodsInfo.getQuantity() + "");
            startTime.setText(shopGoodsInfo.getUseDateStart() + "");
            endTime.setText(shopGoodsInfo.getUseDateEnd() + "");
            conditionET.setText(shopGoodsInfo.getDescription() + "");
            // Flag values other than "0" and "1" leave the limit text as the layout defines it;
            // the same holds for status and the switch.
            if (shopGoodsInfo.getOneUserUseFlag().equals("0")) {
                limitTV.setText("无限制");
            } else if (shopGoodsInfo.getOneUserUseFlag().equals("1")) {
                limitTV.setText("限领1张");
            }
            if (shopGoodsInfo.getStatus().equals("0")) {
                onoffIV.setChecked(false);
            } else if (shopGoodsInfo.getStatus().equals("1")) {
                onoffIV.setChecked(true);
            }
            // For an expired coupon the update button turns into republish, the sale switch is
            // locked, and the description becomes read-only by removing its key listener. Type 13
            // cannot be republished at all.
            if (outofdate < 0) {
                fixBtn.setText("重发");
                onoffIV.setEnabled(false);
                if (shopGoodsInfo.getType().equals("13")) {
                    fixBtn.setEnabled(false);
                }
                conditionET.setKeyListener(null);
            }
            // Types 11 to 14 map to layout modes 1 to 4. Any other type skips setLayoutVisible, so
            // the rows keep their layout defaults and no logo is loaded.
            if (shopGoodsInfo.getType().equals("11")) {
                setLayoutVisible(1);
            } else if (shopGoodsInfo.getType().equals("12")) {
                setLayoutVisible(2);
            } else if (shopGoodsInfo.getType().equals("13")) {
                setLayoutVisible(3);
                conditionET.setKeyListener(null);
            } else if (shopGoodsInfo.getType().equals("14")) {
                setLayoutVisible(4);
            }
            // 手势密码
            if (!TextUtils.isEmpty(shopGoodsInfo.getGesturePassword())) {
                gesturePS = shopGoodsInfo.getGesturePassword();
                gestureTV.setText("已设置（" + shopGoodsInfo.getGesturePassword() + "）");
            } else {
                gesturePS = "0";
                gestureTV.setText("不使用");
            }

            // Slots 0 and 1 are always added so that the small and big images keep fixed indexes
            // for the change check and the photo screen.
            if (!TextUtils.isEmpty(shopGoodsInfo.getSmallImage())) {
                photoPathList.add("http://wabutler.oss-cn-beijing.aliyuncs.com/" + shopGoodsInfo.getSmallImage());
            } else {
                photoPathList.add("");
            }
            if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage())) {
                photoPathList.add("http://wabutler.oss-cn-beijing.aliyuncs.com/" + shopGoodsInfo.getBigImage());
            } else {
                photoPathList.add("");
            }
            if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage2())) {
                photoPathList.add("http://wabutler.oss-cn-beijing.aliyuncs.com/" + shopGoodsInfo.getBigImage2());
            }
            if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage3())) {
                photoPathList.add("http://wabutler.oss-cn-beijing.aliyuncs.com/" + shopGoodsInfo.getBigImage3());
            }
            if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage4())) {
                photoPathList.add("http://wabutler.oss-cn-beijing.aliyuncs.com/" + shopGoodsInfo.getBigImage4());
            }
            if (!TextUtils.isEmpty(shopGoodsInfo.getBigImage5())) {
                photoPathList.add("http://wabutler.oss-cn-beijing.aliyuncs.com/" + shopGoodsInfo.getBigImage5());
            }
            // Copies the entries into a separate list, so later replacement of tempPathList leaves
            // photoPathList as the unchanged baseline.
            tempPathList.addAll(photoPathList);
        }
    }

    /**
     * Hides every optional row first, then shows only the rows for the given mode, sets the type
     * label and loads the small image with Picasso, using the type's default drawable as both
     * placeholder and error image. Mode 3 also makes the description read-only, matching the extra
     * call in initDatas.
     */
    private void setLayoutVisible(int i) {
        originalLayout.setVisibility(View.GONE);
        onsaleLayout.setVisibility(View.GONE);
        numLayout.setVisibility(View.GONE);
        limitLayout.setVisibility(View.GONE);
        gestureLayout.setVisibility(View.GONE);
        if (i == 1) {
            // 在线购买特价券
            originalLayout.setVisibility(View.VISIBLE);
            onsaleLayout.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.VISIBLE);
            gestureLayout.setVisibility(View.VISIBLE);
            typeTV.setText("特价券（顾客在线购买）");
            Picasso.with(this).load("http://wabutler.oss-cn-beijing.aliyuncs.com/" + shopGoodsInfo.getSmallImage())
                    .error(R.drawable.coupon_tejia_small)
                    .placeholder(R.drawable.coupon_tejia_small).into(logoIV);
        } else if (i == 2) {
            // 在线免费体验券
            originalLayout.setVisibility(View.VISIBLE);
            limitLayout.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.VISIBLE);
            gestureLayout.setVisibility(View.VISIBLE);
            typeTV.setText("体验券（顾客在线免费领取）");
            Picasso.with(this).load("http://wabutler.oss-cn-beijing.aliyuncs.com/" + shopGoodsInfo.getSmallImage())
                    .error(R.drawable.coupon_tiyan_small)
                    .placeholder(R.drawable.coupon_tiyan_small).into(logoIV);
        } else if (i == 3) {
            // 宣传广告
            typeTV.setText("活动（宣传广告）");
            Picasso.with(this).load("http://wabutler.oss-cn-beijing.aliyuncs.com/" + shopGoodsInfo.getSmallImage())
                    .error(R.drawable.coupon_huodong_small)
                    .placeholder(R.drawable.coupon_huodong_small).into(logoIV);
            conditionET.setKeyListener(null);
        } else if (i == 4) {
            // 礼品券
            gestureLayout.setVisibility(View.VISIBLE);
            typeTV.setText("礼品券（发放给特定顾客）");
            Picasso.with(this).load("http://wabutler.oss-cn-beijing.aliyuncs.com/" + shopGoodsInfo.getSmallImage())
                    .error(R.drawable.coupon_lipin_small)
                    .placeholder(R.drawable.coupon_lipin_small).into(logoIV);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores a click that follows the previous one too quickly, so one tap cannot send a
        // request or open a screen twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.coupon_btn_delete:
                deleteInfo();
                break;
            case R.id.coupon_btn_update:
                updateInfo();
                break;
            case R.id.coupon_create_bg:
                updatePhoto();
                break;
            default:
                break;
        }
    }

    private void deleteInfo() {
        // Deletion is refused only when the coupon has sales and has not expired. For example,
        // saleNum "3" with an end date of today gives outofdate 0, so it is refused; the same
        // coupon after expiry gets a negative outofdate and can be deleted.
        if (Integer.parseInt(shopGoodsInfo.getSaleNum()) > 0 && outofdate >= 0) {
            // 已有销量且未过期
            Toast.makeText(this, "已有销量且未过期的优惠券不可删除", Toast.LENGTH_SHORT).show();
        } else {
            Utils.createChooseDialog(CouponDeleUpdateActivity.this, "确定要删除这个优惠券吗？",
                    new Utils.DialogCallback() {
                        @Override
                        public void sure() {
                            // 调用接口删除优惠券
                            deleBtn.setEnabled(false);
                            fixBtn.setEnabled(false);
                            holdingDialog = Utils.createLoadingDialog(CouponDeleUpdateActivity.this);
                            holdingDialog.show();
                            HttpRest.httpRequest(new ShopGoodsDelete(shopGoodsInfo.getId() + ""),
                                    CouponDeleUpdateActivity.this);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
        }
    }

    private void updateInfo() {
        // A non-negative outofdate means the coupon is active and the edits are saved. An expired
        // coupon instead opens CouponCreateActivity with this coupon so it can be issued again.
        if (outofdate >= 0) {
            // 保存修改
            if (TextUtils.isEmpty(conditionET.getText().toString().trim())) {
                Utils.ShowToast(CouponDeleUpdateActivity.this, "请输入说明", Toast.LENGTH_SHORT);
                return;
            }
            holdingDialog = Utils.createLoadingDialog(CouponDeleUpdateActivity.this);
            holdingDialog.show();
            // Clears the previous attempt's paths and indexes, so a retried save after a failure
            // builds its request only from the current comparison.
            bigCouponPath = "";
            image_path2 = "";
            image_path3 = "";
            image_path4 = "";
            image_path5 = "";
            smallCouponPath = "";
            updateImageArray.delete(0, updateImageArray.length());
            // Message 1 starts the image comparison on the background thread; the loading dialog
            // stays open until callback dismisses it.
            handler.sendEmptyMessage(1);
        } else {
            // 重新发布
            Intent intent = new Intent(CouponDeleUpdateActivity.this, CouponCreateActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("coupon_info", shopGoodsInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void updatePhoto(){
        Intent intent = new Intent(CouponDeleUpdateActivity.this,
                CouponPhotoActivity.class);
        intent.putExtra("goods_type", shopGoodsInfo.getType());
        intent.putStringArrayListExtra("photo_list", tempPathList);
        // The photo screen is read-only for expired coupons and for type 13. The "clickable" extra
        // is added only in that case and is absent otherwise.
        if (outofdate < 0 || shopGoodsInfo.getType().equals("13")) {
            intent.putExtra("clickable", false);
        }
        // Request code 0 is the one onActivityResult accepts.
        startActivityForResult(intent, 0);
    }

    @Override
    public void callback(HttpParam param) {
        // Both replies are handled the same way: dismiss the loading dialog, finish on code 0,
        // otherwise re-enable the buttons and show the server message.
        if (param instanceof ShopGoodsUpdate) {
            ShopGoodsUpdate.Response response = (ShopGoodsUpdate.Response) param.getResponse();// 响应
            holdingDialog.dismiss();
            if (response.getCode() == 0) {
                // 返回成功，关闭页面
                finish();
            }else {
                deleBtn.setEnabled(true);
                fixBtn.setEnabled(true);
                // 返回失败，把错误信息提示给用户
                Utils.ShowToast(CouponDeleUpdateActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }else if (param instanceof ShopGoodsDelete) {
            ShopGoodsDelete.Response response = (ShopGoodsDelete.Response) param.getResponse();// 响应
            holdingDialog.dismiss();
            if (response.getCode() == 0) {
                // 返回成功，关闭页面
                finish();
            }else {
                deleBtn.setEnabled(true);
                fixBtn.setEnabled(true);
                // 返回失败，把错误信息提示给用户
                Utils.ShowToast(CouponDeleUpdateActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only a confirmed result from the photo screen; a cancelled result keeps the
        // previous tempPathList.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // 图片选择返回
            tempPathList.clear();
            tempPathList.addAll(data.getStringArrayListExtra("photo_list"));
            // Slot 0 is the logo. A value containing the image host prefix is a remote image
            // loaded with Picasso; anything else is treated as a local file path and decoded
            // directly. An empty slot falls back to the type's default drawable.
            if(!TextUtils.isEmpty(tempPathList.get(0))) {
                if (tempPathList.get(0).contains("http://wabutler.oss-cn-beijing.aliyuncs.com/")) {
                    Picasso.with(this).load(tempPathList.get(0)).into(logoIV);
                }else {
                    logoIV.setImageBitmap(BitmapFactory.decodeFile(tempPathList.get(0)));
                }
            }else {
                if (shopGoodsInfo.getType().equals("11")) {
                    logoIV.setImageResource(R.drawable.coupon_tejia_small);
                } else if (shopGoodsInfo.getType().equals("12")) {
                    logoIV.setImageResource(R.drawable.coupon_tiyan_small);
                } else if (shopGoodsInfo.getType().equals("13")) {
                    logoIV.setImageResource(R.drawable.coupon_huodong_small);
                } else if (shopGoodsInfo.getType().equals("14")) {
                    logoIV.setImageResource(R.drawable.coupon_lipin_small);
                }
            }
        }
    }

    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Compares the lists slot by slot up to the longer one; a slot that exists in only one
            // list counts as changed. For example, photoPathList [s, b, x] and tempPathList [s,
            // b2] give changed indexes [1, 2] and updateImageArray "1,2,".
            if (msg.what == 1) {
                ArrayList<Integer> list = new ArrayList<Integer>();
                if (photoPathList.size() >= tempPathList.size()) {
                    for (int i = 0; i < photoPathList.size(); i++) {
                        if (i < tempPathList.size()) {
                            if (!tempPathList.get(i).equals(photoPathList.get(i))) {
                                list.add(i);
                                updateImageArray.append(i + ",");
                            }
                        } else {
                            list.add(i);
                            updateImageArray.append(i + ",");
                        }
                    }
                } else {
                    if (photoPathList.size() < tempPathList.size()) {
                        for (int i = 0; i < tempPathList.size(); i++) {
                            if (i < photoPathList.size()) {
                                if (!tempPathList.get(i).equals(photoPathList.get(i))) {
                                    list.add(i);
                                    updateImageArray.append(i + ",");
                                }
                            } else {
                                list.add(i);
                                updateImageArray.append(i + ",");
                            }
                        }
                    }
                }
                // Picks a file path for each changed slot. Slots 0 and 1 take only new local
                // paths, so a remote URL leaves them empty. Slots 2 to 5 take local paths
                // directly, and for remote URLs use the path returned by
                // ImageTools.saveHttpPicToSD. A slot that is missing or empty in tempPathList
                // keeps "", even though its index is still listed; in the example above,
                // image_path2 stays "" while "2," is sent.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) == 0) {
                        if (!TextUtils.isEmpty(tempPathList.get(0)) && !tempPathList.get(0).contains(
                                "http://wabutler.oss-cn-beijing.aliyuncs.com/")) {
                            smallCouponPath = tempPathList.get(0);
                        }
                    } else if (list.get(i) == 1) {
                        if (!TextUtils.isEmpty(tempPathList.get(1)) && !tempPathList.get(1).contains(
                                "http://wabutler.oss-cn-beijing.aliyuncs.com/")) {
                            bigCouponPath = tempPathList.get(1);
                        }
                    } else if (list.get(i) == 2) {
                        if (tempPathList.size() > 2) {
                            if (!TextUtils.isEmpty(tempPathList.get(2)) && tempPathList.get(2).contains(
                                    "http://wabutler.oss-cn-beijing.aliyuncs.com/")) {
                                image_path2 = ImageTools.saveHttpPicToSD(tempPathList.get(2));
                            } else if (!TextUtils.isEmpty(tempPathList.get(2))){
                                image_path2 = tempPathList.get(2);
                            }
                        }
                    } else if (list.get(i) == 3) {
                        if (tempPathList.size() > 3) {
                            if (!TextUtils.isEmpty(tempPathList.get(3)) && tempPathList.get(3).contains(
                                    "http://wabutler.oss-cn-beijing.aliyuncs.com/")) {
                                image_path3 = ImageTools.saveHttpPicToSD(tempPathList.get(3));
                            } else if (!TextUtils.isEmpty(tempPathList.get(3))) {
                                image_path3 = tempPathList.get(3);
                            }
                        }
                    } else if (list.get(i) == 4) {
                        if (tempPathList.size() > 4) {
                            if (!TextUtils.isEmpty(tempPathList.get(4)) && tempPathList.get(4).contains(
                                    "http://wabutler.oss-cn-beijing.aliyuncs.com/")) {
                                image_path4 = ImageTools.saveHttpPicToSD(tempPathList.get(4));
                            } else if (!TextUtils.isEmpty(tempPathList.get(4))) {
                                image_path4 = tempPathList.get(4);
                            }
                        }
                    } else if (list.get(i) == 5) {
                        if (tempPathList.size() > 5) {
                            if (!TextUtils.isEmpty(tempPathList.get(5)) && tempPathList.get(5).contains(
                                    "http://wabutler.oss-cn-beijing.aliyuncs.com/")) {
                                image_path5 = ImageTools.saveHttpPicToSD(tempPathList.get(5));
                            } else if (!TextUtils.isEmpty(tempPathList.get(5))){
                                image_path5 = tempPathList.get(5);
                            }
                        }
                    }
                }
                // Posted only after every path field has been written, so the main-thread handler
                // reads complete values when it builds the request.
                mainHandler.sendEmptyMessage(1);
            }
        }
    }

    private class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads the description and sale switch on the main thread at send time; a checked
            // switch sends status "1", an unchecked one "0".
            if (msg.what == 1) {
                // 保存修改
                String description = conditionET.getText().toString().trim();
                String status;
                if (!onoffIV.isChecked()) {
                    status = "0";
                } else {
                    status = "1";
                }
                // Disabled again here because the save can also be triggered from the update
                // button alone; callback restores them on failure.
                deleBtn.setEnabled(false);
                fixBtn.setEnabled(false);
                // The fixed empty strings fill the remaining ShopGoodsUpdate arguments. This
                // screen supplies only the id, description, image paths, status, gesture value and
                // changed-index list.
                HttpRest.httpRequest(new ShopGoodsUpdate(shopGoodsInfo.getId() + "",
                        "", "", "", "", "", description,
                        bigCouponPath, image_path2, image_path3, image_path4, image_path5, smallCouponPath,
                        "", "", "", "", "", status, gesturePS, updateImageArray.toString()),
                        CouponDeleUpdateActivity.this);
            }
        }
    }

    /**
     * Closes this screen when the "coupon_fix" broadcast registered in initViews arrives.
     */
    private BroadcastReceiver myLoaclBroadcastReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到广播后关闭页面
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background looper. Any comparison message still queued is dropped without
        // running, then the broadcast receiver is released.
        ht.quit();
        // 注销广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myLoaclBroadcastReciver);
    }
}
