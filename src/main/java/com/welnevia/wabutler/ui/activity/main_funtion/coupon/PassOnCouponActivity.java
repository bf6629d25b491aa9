/*
 * Lets the user hand a gift coupon, a ShopGoods passed in the "shopgoods" Intent extra, to a
 * customer's phone number and then tells that customer by SMS. The flow runs in a fixed order. The
 * user enters a number, submitData checks it and asks for confirmation, and sure() sends a
 * BuyGoods request through HttpRest. The result arrives in callback, which sends the SMS. The
 * inputPhone field carries the number from submission to the response, and holdingDialog is shown
 * in sure() and dismissed in callback. The sendMessage receiver is registered in onCreate and
 * unregistered in onDestroy, and it turns each SMS send result into a toast.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.coupon;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.BuyGoods;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.attr.BuyGoodsResult;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.common.attr_ht.Station;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.NavigationBarView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class PassOnCouponActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {

    private NavigationBarView title;
    private TextView couponName, couponDesc;
    private EditText phoneET;
    private Button submit;

    private DBUtils dBUtils;
    private UserSharePrefence sharePrefence;
    private ShopGoods shopGoods;
    /**
     * Loaded from the database by account id in initViews. It may be null, so callback checks it
     * before using the shop name.
     */
    private Station station;

    private Dialog holdingDialog;
    /**
     * Kept as a field because callback runs after the network round trip and must text the same
     * number the request was made for.
     */
    private String inputPhone;

    /**
     * The same action string goes into the sent PendingIntent and the receiver's IntentFilter. If
     * they differ, send results never reach sendMessage.
     */
    private static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passoncoupon);

        initViews();
        initDatas();

        // Registered before any SMS can be sent, and paired with the unregisterReceiver call in
        // onDestroy.
        IntentFilter filter = new IntentFilter(SENT_SMS_ACTION);
        this.registerReceiver(sendMessage, filter);

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(sendMessage);
        super.onDestroy();
    }

    private void initViews() {
        title = (NavigationBarView) findViewById(R.id.passcoupon_title);
        couponName = (TextView) findViewById(R.id.passcoupon_title_name);
        couponDesc = (TextView) findViewById(R.id.passcoupon_title_desc);
        phoneET = (EditText) findViewById(R.id.passcoupon_title_phone);
        submit = (Button) findViewById(R.id.passcoupon_title_btn);
        title.getLeftBtn().setOnClickListener(this);
        submit.setOnClickListener(this);

        sharePrefence = new UserSharePrefence(this);
        dBUtils = new DBUtils(this);
        station = dBUtils.queryStation(sharePrefence.getAccountId());
    }

    private void initDatas() {
        shopGoods = (ShopGoods) getIntent().getSerializableExtra("shopgoods");
        if (shopGoods != null) {
            couponName.setText(shopGoods.getName());
            couponDesc.setText(shopGoods.getDescription());
            // The submit button is enabled only when the extra deserialises to a ShopGoods.
            submit.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that Utils.isFastDoubleClick reports are dropped for both buttons, so one tap
        // cannot trigger two purchases.
        if (Utils.isFastDoubleClick())
            return;
        switch (v.getId()) {
            // The listener was attached to title.getLeftBtn() in initViews, and that button is
            // matched here by the id nav_left.
            case R.id.nav_left:
                finish();
                break;
            case R.id.passcoupon_title_btn:
                submitData();
                break;
        }
    }

    private void submitData() {
        inputPhone = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(inputPhone)) {
            Utils.ShowToast(this, "手机号码不能为空", Toast.LENGTH_SHORT);
            return;
        } else if (!Pattern.matches("^\\d{11}$", inputPhone)) {
            Utils.ShowToast(this, "手机号码格式错误", Toast.LENGTH_SHORT);
            return;
        }
        String goodsId = shopGoods.getId() + "";
        if (TextUtils.isEmpty(goodsId)) {
            Utils.ShowToast(this, "礼品券信息获取失败", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(sharePrefence.getAccountId())) {
            Utils.ShowToast(this, "获取用户信息失败", Toast.LENGTH_SHORT);
            return;
        }
        // Nothing is sent until the user confirms in the dialog. Cancel simply closes it.
        Utils.createChooseDialog(this, "确定要出售该会员卡给用户【" + inputPhone + "】吗？", new Utils.DialogCallback() {

            @Override
            public void sure() {
                holdingDialog = Utils.createLoadingDialog(PassOnCouponActivity.this);
                holdingDialog.show();
                // Only the goods id, the entered phone and the account id are filled in. Every
                // other positional argument is an empty string.
                BuyGoods buyGoods = new BuyGoods(shopGoods.getId() + "", "", inputPhone, "", "", "", sharePrefence.getAccountId(), "", "");
                HttpRest.httpRequest(buyGoods, PassOnCouponActivity.this);
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void callback(HttpParam param) {
        // Only BuyGoods responses are handled, and any other HttpParam is ignored.
        if (param instanceof BuyGoods) {
            // The loading dialog is dismissed before the response code is read, so it closes on
            // both success and failure.
            holdingDialog.dismiss();
            BuyGoods.Response response = (BuyGoods.Response) param.getResponse();
            if (response.getCode() == 0) {
                BuyGoodsResult buyGoodsResult = response.getObj();
                // The SMS needs the station's shop name and non-empty shop and user-goods ids. If
                // any is missing, only a toast is shown, because the purchase itself has already
                // succeeded.
                if (station != null &&
                        !TextUtils.isEmpty(shopGoods.getShopId()) &&
                        !TextUtils.isEmpty(buyGoodsResult.getShopUserGoodsId()) &&
                        !TextUtils.isEmpty(station.getShopName())) {
                    sendBuyCardSuccessMessage(inputPhone, shopGoods.getShopId(), buyGoodsResult.getShopUserGoodsId(), station.getShopName());
                } else {
                    Utils.ShowToast(this, "用户信息获取失败，短信发送失败", Toast.LENGTH_SHORT);
                }
                // The activity closes after any success, whether or not the SMS was attempted. On
                // a non-zero code it stays open and shows the server message, so the user can
                // retry.
                finish();
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    private BroadcastReceiver sendMessage = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The result code is the one SmsManager sets when it fires the sent PendingIntent.
            // Generic failure gets its own message, and every other error falls to the default
            // toast.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Utils.ShowToast(getApplicationContext(), "短信发送成功", Toast.LENGTH_SHORT);
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    Utils.ShowToast(getApplicationContext(), "您拒绝了发送短信", Toast.LENGTH_SHORT);
                    break;
                default:
                    Utils.ShowToast(getApplicationContext(), "短信发送失败", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    private void sendBuyCardSuccessMessage(String mobile, String shopId, String shopUserCardId, String shopName) {
        String content = "【%s】您好，您成功获得了一张本店的礼品券。点击【%s】查看详情。";
        String url = Constant.YOUSHA_URL + "/member/mycoupon.html";
        // The template's two %s slots are filled in order, first the shop name and then the
        // coupon-list link built on Constant.YOUSHA_URL.
        content = String.format(content, shopName, url);
        SmsManager smsManager = SmsManager.getDefault();
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
        // A single UCS-2 encoded SMS holds 70 characters, and the Chinese text forces that
        // encoding. Longer content is split by divideMessage and sent as a multipart message, with
        // the one sent PendingIntent in the list.
        if (content.length() > 70) {
            ArrayList<String> contents = smsManager.divideMessage(content);
            ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
            sentIntents.add(sentPI);
            smsManager.sendMultipartTextMessage(mobile, null, contents, sentIntents, null);
        } else {
            smsManager.sendTextMessage(mobile, null, content, sentPI, null);
        }
    }
}
