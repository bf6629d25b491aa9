/*
 * Numeric keypad screen that collects a string of digits and then, depending on the "handle_type"
 * intent extra, returns it to the caller, broadcasts it, or uses it to look up a member by phone
 * number or a coupon by its code. initView sets the hint, maximum length and masking for the
 * chosen mode. onClick builds the text from the keys and checks it on submit. callback receives
 * the HTTP responses and routes to the next screen. A phone lookup may be followed by a second
 * request for the member's goods, and shopUserInfo carries the member between the two responses.
 * While a request is pending the loading dialog is shown and the keypad is disabled, and each
 * failure path re-enables it.
 */
package com.welnevia.wabutler.ui.activity.other.scan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.OneShopUserGoodsGet;
import com.welnevia.wabutler.common.api.ShopOneUserGoodsGet;
import com.welnevia.wabutler.common.api.UmUserIndexGet;
import com.welnevia.wabutler.common.attr.ShopUser;
import com.welnevia.wabutler.common.attr.ShopUserGoods;
import com.welnevia.wabutler.common.constant.Constant_broadcast;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.CustomWebActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.UmKeyBoardActivity;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.ui.fragment.coupon.WriteOffConfirmActivity;
import com.welnevia.wabutler.view.NavigationBar;

import java.util.List;

/**
 * One instance serves as click listener for every key and as the callback for all three request
 * kinds, so both onClick and callback branch on identity: view id in one, request class in the
 * other.
 */
public class SNInputActivity extends BaseActivity implements HttpRest.HttpClientCallback, View.OnClickListener {

    private Button num0Btn;
    private Button num1Btn;
    private Button num2Btn;
    private Button num3Btn;
    private Button num4Btn;
    private Button num5Btn;
    private Button num6Btn;
    private Button num7Btn;
    private Button num8Btn;
    private Button num9Btn;
    private Button submitBtn;
    private LinearLayout deleIV;
    private TextView inputTV;
    /**
     * Trimmed text captured at submit. The coupon response reads it again as the "sc_code" extra,
     * so it must not change between request and response; the keypad is disabled for that time.
     */
    private String SN;
    /**
     * Filled from the phone-lookup response. The goods-list branch of callback reads it after the
     * second request returns, so it must outlive the first response.
     */
    private ShopUser shopUserInfo;
    /**
     * Shop id read once from shared preferences in initView and passed as the first argument of
     * every request built here.
     */
    private String shopId;
    private NavigationBar titleBar;
    /**
     * A new dialog is created for each request and dismissed in callback on the matching branch.
     * The phone lookup keeps it open when a goods request follows.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sn_input);
        initView();
    }

    private void initView() {
        num1Btn = (Button) findViewById(R.id.sn_input_1_btn);
        num2Btn = (Button) findViewById(R.id.sn_input_2_btn);
        num3Btn = (Button) findViewById(R.id.sn_input_3_btn);
        num4Btn = (Button) findViewById(R.id.sn_input_4_btn);
        num5Btn = (Button) findViewById(R.id.sn_input_5_btn);
        num6Btn = (Button) findViewById(R.id.sn_input_6_btn);
        num7Btn = (Button) findViewById(R.id.sn_input_7_btn);
        num8Btn = (Button) findViewById(R.id.sn_input_8_btn);
        num9Btn = (Button) findViewById(R.id.sn_input_9_btn);
        num0Btn = (Button) findViewById(R.id.sn_input_0_btn);
        submitBtn = (Button) findViewById(R.id.sn_input_submit_btn);
        deleIV = (LinearLayout) findViewById(R.id.sn_input_dele_ll);
        inputTV = (TextView) findViewById(R.id.sn_input_tv);
        titleBar = (NavigationBar) findViewById(R.id.sn_input_Navi);

        num1Btn.setOnClickListener(this);
        num2Btn.setOnClickListener(this);
        num3Btn.setOnClickListener(this);
        num4Btn.setOnClickListener(this);
        num5Btn.setOnClickListener(this);
        num6Btn.setOnClickListener(this);
        num7Btn.setOnClickListener(this);
        num8Btn.setOnClickListener(this);
        num9Btn.setOnClickListener(this);
        num0Btn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        deleIV.setOnClickListener(this);

        // Read before any request can start, since every request needs it.
        shopId = new UserSharePrefence(this).getShopId();

        // Mode selector. "coupon" takes a 13-character code. "popKeyboard" is configured by the
        // caller. An integer above 100 is configured by "inputMention", "limitInputNum" and
        // "inputSecret". Any other value, including null, "consume", "charge" or a number up to
        // 100, gets the phone-number layout.
        String type = getIntent().getStringExtra("handle_type");
        if ("coupon".equals(type)) {
            inputTV.setHint("请输入核销码");
            // The 13-character limit matches the length check at submit that sends a 13-character
            // entry to the coupon lookup.
            inputTV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        } else if ("popKeyboard".equals(type)) {

            // In this mode the caller also sets the title and hint. On submit, the same
            // "input_num" extra is required as the exact length.
            titleBar.getTitle().setText(getIntent().getStringExtra("title"));

            inputTV.setHint(getIntent().getStringExtra("mention"));

            inputTV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getIntent().getIntExtra("input_num", 0))});

            // A true "secret" masks the digits. Otherwise HideReturnsTransformationMethod shows
            // them as plain text.
            if (getIntent().getBooleanExtra("secret", false)) {
                inputTV.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                inputTV.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else if (Utils.isInteger(type) && Integer.parseInt(type) > 100) {

            inputTV.setHint(getIntent().getStringExtra("inputMention"));

            // "limitInputNum" is either "min,max" or a single exact length, and only the upper
            // value feeds the filter. Example: "6,18" gives LengthFilter(18), "8" gives
            // LengthFilter(8), and "0" or "6,0" sets no filter.
            String input = getIntent().getStringExtra("limitInputNum");
            if (!TextUtils.isEmpty(input)) {
                try {
                    if (input.contains(",")) {
                        int maxNum = Integer.parseInt(input.split(",")[1]);
                        if (maxNum != 0) {
                            inputTV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
                        }
                    } else {
                        int maxNum = Integer.parseInt(input);
                        if (maxNum != 0) {
                            inputTV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same masking choice as the popKeyboard mode, driven by "inputSecret" instead of
            // "secret".
            if (getIntent().getBooleanExtra("inputSecret", false)) {

                inputTV.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                inputTV.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }

        } else {
            // The 11-character limit matches the length check at submit that sends an 11-character
            // entry to the member lookup.
            inputTV.setHint("请输入会员手机号");
            inputTV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
    }

    @Override
    public void onClick(View v) {

        // Only the keypad keys, submit and delete are registered in initView. Each digit key
        // appends its character to the text view.
        switch (v.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.sn_input_dele_ll:
                // On an empty field, delete does nothing. Otherwise the text is trimmed and its
                // last character removed, so one press erases one digit.
                if (inputTV.length() != 0) {
                    StringBuffer value = new StringBuffer(inputTV.getText().toString().trim());
                    value.deleteCharAt(value.length() - 1);
                    inputTV.setText(value);
                }
                break;
            case R.id.sn_input_1_btn:
                inputTV.append("1");
                break;
            case R.id.sn_input_2_btn:
                inputTV.append("2");
                break;
            case R.id.sn_input_3_btn:
                inputTV.append("3");
                break;
            case R.id.sn_input_4_btn:
                inputTV.append("4");
                break;
            case R.id.sn_input_5_btn:
                inputTV.append("5");
                break;
            case R.id.sn_input_6_btn:
                inputTV.append("6");
                break;
            case R.id.sn_input_7_btn:
                inputTV.append("7");
                break;
            case R.id.sn_input_8_btn:
                inputTV.append("8");
                break;
            case R.id.sn_input_9_btn:
                inputTV.append("9");
                break;
            case R.id.sn_input_0_btn:
                inputTV.append("0");
                break;
            case R.id.sn_input_submit_btn:
                // Stored in the field rather than a local because the coupon response later passes
                // it on as "sc_code".
                SN = inputTV.getText().toString().trim();
                String type = getIntent().getStringExtra("handle_type");
                // An empty entry never starts a request. Coupon mode repeats its hint as the
                // toast, and every other mode shows a generic empty-input message.
                if (TextUtils.isEmpty(SN)) {
                    if ("coupon".equals(type)) {
                        Utils.ShowToast(this, "请输入核销码", Toast.LENGTH_SHORT);
                    } else {
                        Utils.ShowToast(this, "输入内容不能为空", Toast.LENGTH_SHORT);
                    }
                } else {
                    // The result goes back through setResult with RESULT_OK and "input_result", so
                    // the caller must have started this screen for a result. A length different
                    // from "input_num" only shows a toast and keeps the screen open.
                    if ("popKeyboard".equals(type)) {

                        if (getIntent().getIntExtra("input_num", 0) == SN.length()) {
                            Intent intent = new Intent();
                            intent.putExtra("input_result", SN);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Utils.ShowToast(this, "输入有误", Toast.LENGTH_SHORT);
                        }
                    } else if (Utils.isInteger(type) && Integer.parseInt(type) > 100) {

                        String input = getIntent().getStringExtra("limitInputNum");
                        if (!TextUtils.isEmpty(input)) {
                            try {
                                if (input.contains(",")) {
                                    // Range form, with both bounds inclusive. Example: "6,18"
                                    // accepts lengths 6 through 18, so a 10-digit entry is
                                    // broadcast and a 5-digit entry gets the wrong-length toast.
                                    String[] limit = input.split(",");
                                    int min = Integer.parseInt(limit[0]);
                                    int max = Integer.parseInt(limit[1]);
                                    if (SN.length() >= min && SN.length() <= max) {
                                        Intent intent = new Intent();
                                        intent.setAction(Constant_broadcast.SN_INPUT);
                                        intent.putExtra("handle_type", type);
                                        intent.putExtra("input_result", SN);
                                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                                        finish();
                                    } else {
                                        Utils.ShowToast(this, "输入内容位数有误，请重新输入", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    // Single-number form means an exact length. Example: "4"
                                    // accepts only a 4-digit entry.
                                    int limit = Integer.parseInt(input);
                                    if (limit != 0) {
                                        if (SN.length() == limit) {
                                            Intent intent = new Intent();
                                            intent.setAction(Constant_broadcast.SN_INPUT);
                                            intent.putExtra("handle_type", type);
                                            intent.putExtra("input_result", SN);
                                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                                            finish();
                                        } else {
                                            Utils.ShowToast(this, "输入内容位数有误，请重新输入", Toast.LENGTH_SHORT);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // In the default mode the length alone picks the request, whatever the
                        // handle_type: 11 characters look up a member by phone, 13 look up a
                        // coupon code, and any other length gets a toast.
                        if (SN.length() == 11) {
                            // 手机号
                            userDetailGetByTel(SN);
                        } else if (SN.length() == 13) {
                            // sc_code核销验证
                            couponDetailGet(SN);
                        } else {
                            Utils.ShowToast(this, "输入有误", Toast.LENGTH_SHORT);
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据手机获得会员信息
     */
    private void userDetailGetByTel(String tel) {
        // Show the dialog, lock the keypad, then send. The callback owns the follow-up: it
        // re-enables the keypad on failure or finishes the screen on success.
        loadingDialog = Utils.createLoadingDialog(this);
        loadingDialog.show();
        setBtnEnable(false);
        // The response arrives in callback under the UmUserIndexGet branch.
        HttpRest.httpRequest(new UmUserIndexGet(shopId, "", tel), this);
    }

    /**
     * 根据优惠劵唯一码sc_code获得优惠卷核销信息
     */
    private void couponDetailGet(String sc_code) {
        // Same show, lock, send order as the phone lookup. The response arrives under the
        // OneShopUserGoodsGet branch.
        loadingDialog = Utils.createLoadingDialog(this);
        loadingDialog.show();
        setBtnEnable(false);
        HttpRest.httpRequest(new OneShopUserGoodsGet(shopId, "", sc_code, "0"), this);
    }

    /**
     * Dispatches on the request object's class. Each branch casts getResponse() to that request's
     * Response type, and a code of 0 means success.
     */
    @Override
    public void callback(HttpParam httpParam) {

        if (httpParam instanceof OneShopUserGoodsGet) {
            // 优惠券核销码
            loadingDialog.dismiss();
            // The dialog is dismissed before the response is read, so every outcome of the coupon
            // lookup leaves it closed.
            OneShopUserGoodsGet.Response resp = (OneShopUserGoodsGet.Response) httpParam.getResponse();
            if (resp.getCode() == 0) {
                // Success needs both code 0 and a non-null object. The confirmation screen
                // receives only the entered code as "sc_code", not the returned object.
                if (resp.getObj() != null) {
                    // 进入优惠券核销确认页面
                    Intent intent = new Intent(SNInputActivity.this, WriteOffConfirmActivity.class);
                    intent.putExtra("phone_check", false);
                    intent.putExtra("operatorType", "0");
                    intent.putExtra("sc_code", SN);
                    startActivity(intent);
                    finish();
                } else {
                    setBtnEnable(true);
                    Utils.ShowToast(this, "取得优惠券信息失败", Toast.LENGTH_SHORT);
                }
            } else {
                // A non-zero code re-enables the keypad and shows the server's message, so the
                // user can edit the code and retry.
                setBtnEnable(true);
                Utils.ShowToast(this, resp.getMsg(), Toast.LENGTH_SHORT);
            }

        } else if (httpParam instanceof UmUserIndexGet) {
            // 根据手机号获得会员信息
            UmUserIndexGet.Response resp = (UmUserIndexGet.Response) httpParam.getResponse();
            // The dialog is not dismissed here because one sub-branch starts a second request and
            // keeps it showing.
            if (resp.getCode() == 0) {
                shopUserInfo = resp.getObj();
                String type = getIntent().getStringExtra("handle_type");
                // Types "1", "2" and "3", or any integer from 50 to 60 inclusive, get the member
                // broadcast. Example: "55" matches, while "61" and "consume" go to later branches.
                if ("1".equals(type) || "2".equals(type) || "3".equals(type) || (Utils.isInteger(type) && Integer.parseInt(type) >= 50 && Integer.parseInt(type) <= 60)) {
                    loadingDialog.dismiss();
                    // Sending requires a non-empty userId. Without one, a toast is shown and the
                    // screen closes instead of offering a retry.
                    if (shopUserInfo != null && !TextUtils.isEmpty(shopUserInfo.getUserId())) {
                        Intent intent = new Intent();
                        intent.setAction(Constant_broadcast.SN_INPUT);
                        intent.putExtra("userId", shopUserInfo.getUserId());
                        intent.putExtra("money", shopUserInfo.getMoney());
                        intent.putExtra("tel", shopUserInfo.getTel());
                        intent.putExtra("name", shopUserInfo.getName());
                        intent.putExtra("handle_type", type);
                        // Receivers get userId, money, tel, name and the originating handle_type
                        // through a local SN_INPUT broadcast.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        finish();
                    } else {
                        Utils.ShowToast(this, "用户信息获取失败", Toast.LENGTH_SHORT);
                        finish();
                    }
                } else if ("0".equals(type)) {

                    loadingDialog.dismiss();
                    if (shopUserInfo != null && !TextUtils.isEmpty(shopUserInfo.getUserId()) && !TextUtils.isEmpty(shopUserInfo.getTel())) {
                        Intent intent = new Intent(SNInputActivity.this, CustomWebActivity.class);
                        StringBuffer url = new StringBuffer();
                        url.append(WelneviaUrlHelper.getChangePWUrl());
                        url.append("?userId=" + shopUserInfo.getUserId());
                        url.append("&mobile=" + shopUserInfo.getTel());
                        intent.putExtra("url", url.toString());
                        startActivity(intent);
                        finish();
                    } else {
                        Utils.ShowToast(this, "用户信息获取失败", Toast.LENGTH_SHORT);
                    }

                } else {
                    if (shopUserInfo != null) {
                        // Passes the stored member's userId, so shopUserInfo must still hold this
                        // member when the goods response arrives.
                        HttpRest.httpRequest(new ShopOneUserGoodsGet(shopId, shopUserInfo.getUserId(), ""), this);
                    } else {
                        loadingDialog.dismiss();
                        setBtnEnable(true);
                        Utils.ShowToast(this, "用户信息获取失败", Toast.LENGTH_SHORT);
                    }
                }
            } else {
                loadingDialog.dismiss();
                setBtnEnable(true);
                Utils.ShowToast(this, resp.getMsg(), Toast.LENGTH_SHORT);
            }

        } else if (httpParam instanceof ShopOneUserGoodsGet) {

            // Reached only after a successful phone lookup that left shopUserInfo non-null.
            ShopOneUserGoodsGet.Response resp = (ShopOneUserGoodsGet.Response) httpParam.getResponse();
            loadingDialog.dismiss();
            if (resp.getCode() == 0) {
                List<ShopUserGoods> shopUserGoodsList = resp.getData();
                String type = getIntent().getStringExtra("handle_type");
                // In "consume" mode the number and kinds of goods decide the next screen: the
                // keyboard payment, the page for using one specific card, or the general goods
                // list page.
                if ("consume".equals(type)) {
                    if (shopUserGoodsList != null) {
                        // A single goods item of type "1" opens the keyboard screen with type 4
                        // and the member object. A single item of any other type opens the goods
                        // list page.
                        if (shopUserGoodsList.size() == 1) {
                            if (shopUserGoodsList.get(0).getGoodsType().equals("1")) {
                                //会员卡支付
                                Intent intent = new Intent(SNInputActivity.this, UmKeyBoardActivity.class);
                                intent.putExtra("type", 4);
                                intent.putExtra("operatorType", "0");
                                intent.putExtra("shopUserInfo", shopUserInfo);
                                startActivity(intent);
                            } else {
                                // 进入选择优惠券界面
                                Intent intent = new Intent(SNInputActivity.this, CustomWebActivity.class);
                                StringBuffer url = new StringBuffer();
                                // The goods list query carries money, discount, image, tel, name,
                                // payword and userId, then goodsMoney, changeMoney and time from
                                // the last consume log. Those last three are sent empty when there
                                // is no log. The same query is built in four places, so any change
                                // to its parameters must be repeated in each.
                                url.append(WelneviaUrlHelper.getUserGoodsListUrl());
                                url.append("?money=" + shopUserInfo.getMoney());
                                url.append("&discount=" + shopUserInfo.getDiscount());
                                url.append("&image=" + shopUserInfo.getImage());
                                url.append("&tel=" + shopUserInfo.getTel());
                                url.append("&name=" + shopUserInfo.getName());
                                url.append("&payword=" + shopUserInfo.getPayword());
                                url.append("&userId=" + shopUserInfo.getUserId());
                                if (shopUserInfo.getLastConsumeLog() != null) {
                                    url.append("&goodsMoney=" + shopUserInfo.getLastConsumeLog().getGoodsMoney());
                                    url.append("&changeMoney=" + shopUserInfo.getLastConsumeLog().getChangeMoney());
                                    url.append("&time=" + shopUserInfo.getLastConsumeLog().getTime());
                                } else {
                                    url.append("&goodsMoney=");
                                    url.append("&changeMoney=");
                                    url.append("&time=");
                                }
                                intent.putExtra("url", url.toString());
                                intent.putExtra("operatorType", "0");
                                startActivity(intent);
                            }

                        } else if (shopUserGoodsList.size() == 2) {
                            // Exactly one of the two items is type "1". Its val is parsed as a
                            // number, and a value of zero sends the user to the use-card page for
                            // the other item.
                            if (shopUserGoodsList.get(0).getGoodsType().equals("1") && !shopUserGoodsList.get(1).getGoodsType().equals("1")) {

                                // The parse error is swallowed, so an unparsable val counts as
                                // zero. Example: val "0" or "abc" gives 0 and opens the use-card
                                // page, while "8.5" opens the goods list.
                                double discount = 0;
                                try {
                                    discount = Double.parseDouble(shopUserGoodsList.get(0).getVal());
                                } catch (Exception e) {
                                }
                                if (discount == 0) {
                                    ShopUserGoods goods = shopUserGoodsList.get(1);
                                    Intent intent = new Intent(SNInputActivity.this, CustomWebActivity.class);
                                    StringBuffer url = new StringBuffer();
                                    // The use-card query mixes sources: card fields come from the
                                    // goods item, image and name come from the member, and tel
                                    // comes from the goods item's user mobile rather than the
                                    // member's tel. time comes from the last consume log, or is
                                    // empty, and userGoodsId is appended last.
                                    url.append(WelneviaUrlHelper.getUseCardUrl());
                                    url.append("?type=" + goods.getGoodsType());
                                    url.append("&cardName=" + goods.getName());
                                    url.append("&leftTimes=" + goods.getTimes());
                                    url.append("&endDate=" + goods.getUseDateEnd());
                                    url.append("&carType=" + goods.getCarType());
                                    url.append("&carNo=" + goods.getCarNo());
                                    url.append("&carRegTime=" + goods.getCarRegTime());
                                    url.append("&image=" + shopUserInfo.getImage());
                                    url.append("&name=" + shopUserInfo.getName());
                                    url.append("&tel=" + goods.getUserMobile());
                                    if (shopUserInfo.getLastConsumeLog() != null) {
                                        url.append("&time=" + shopUserInfo.getLastConsumeLog().getTime());
                                    } else {
                                        url.append("&time=");
                                    }
                                    url.append("&userGoodsId=" + goods.getId());
                                    intent.putExtra("url", url.toString());
                                    intent.putExtra("operatorType", "0");
                                    startActivity(intent);

                                } else {
                                    Intent intent = new Intent(SNInputActivity.this, CustomWebActivity.class);
                                    StringBuffer url = new StringBuffer();
                                    url.append(WelneviaUrlHelper.getUserGoodsListUrl());
                                    url.append("?money=" + shopUserInfo.getMoney());
                                    url.append("&discount=" + shopUserInfo.getDiscount());
                                    url.append("&image=" + shopUserInfo.getImage());
                                    url.append("&tel=" + shopUserInfo.getTel());
                                    url.append("&name=" + shopUserInfo.getName());
                                    url.append("&payword=" + shopUserInfo.getPayword());
                                    url.append("&userId=" + shopUserInfo.getUserId());
                                    if (shopUserInfo.getLastConsumeLog() != null) {
                                        url.append("&goodsMoney=" + shopUserInfo.getLastConsumeLog().getGoodsMoney());
                                        url.append("&changeMoney=" + shopUserInfo.getLastConsumeLog().getChangeMoney());
                                        url.append("&time=" + shopUserInfo.getLastConsumeLog().getTime());
                                    } else {
                                        url.append("&goodsMoney=");
                                        url.append("&changeMoney=");
                                        url.append("&time=");
                                    }
                                    intent.putExtra("url", url.toString());
                                    intent.putExtra("operatorType", "0");
                                    startActivity(intent);
                                }

                            } else if (!shopUserGoodsList.get(0).getGoodsType().equals("1") && shopUserGoodsList.get(1).getGoodsType().equals("1")) {
                                double discount = 0;
                                try {
                                    discount = Double.parseDouble(shopUserGoodsList.get(1).getVal());
                                } catch (Exception e) {
                                }
                                if (discount == 0) {
                                    ShopUserGoods goods = shopUserGoodsList.get(0);
                                    Intent intent = new Intent(SNInputActivity.this, CustomWebActivity.class);

                                    StringBuffer url = new StringBuffer();
                                    url.append(WelneviaUrlHelper.getUseCardUrl());
                                    url.append("?type=" + goods.getGoodsType());
                                    url.append("&cardName=" + goods.getName());
                                    url.append("&leftTimes=" + goods.getTimes());
                                    url.append("&endDate=" + goods.getUseDateEnd());
                                    url.append("&carType=" + goods.getCarType());
                                    url.append("&carNo=" + goods.getCarNo());
                                    url.append("&carRegTime=" + goods.getCarRegTime());
                                    url.append("&image=" + shopUserInfo.getImage());
                                    url.append("&name=" + shopUserInfo.getName());
                                    url.append("&tel=" + goods.getUserMobile());
                                    if (shopUserInfo.getLastConsumeLog() != null) {
                                        url.append("&time=" + shopUserInfo.getLastConsumeLog().getTime());
                                    } else {
                                        url.append("&time=");
                                    }
                                    url.append("&userGoodsId=" + goods.getId());
                                    intent.putExtra("url", url.toString());
                                    intent.putExtra("operatorType", "0");
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(SNInputActivity.this, CustomWebActivity.class);
                                    StringBuffer url = new StringBuffer();
                                    url.append(WelneviaUrlHelper.getUserGoodsListUrl());
                                    url.append("?money=" + shopUserInfo.getMoney());
                                    url.append("&discount=" + shopUserInfo.getDiscount());
                                    url.append("&image=" + shopUserInfo.getImage());
                                    url.append("&tel=" + shopUserInfo.getTel());
                                    url.append("&name=" + shopUserInfo.getName());
                                    url.append("&payword=" + shopUserInfo.getPayword());
                                    url.append("&userId=" + shopUserInfo.getUserId());
                                    if (shopUserInfo.getLastConsumeLog() != null) {
                                        url.append("&goodsMoney=" + shopUserInfo.getLastConsumeLog().getGoodsMoney());
                                        url.append("&changeMoney=" + shopUserInfo.getLastConsumeLog().getChangeMoney());
                                        url.append("&time=" + shopUserInfo.getLastConsumeLog().getTime());
                                    } else {
                                        url.append("&goodsMoney=");
                                        url.append("&changeMoney=");
                                        url.append("&time=");
                                    }
                                    intent.putExtra("url", url.toString());
                                    intent.putExtra("operatorType", "0");
                                    startActivity(intent);
                                }

                            } else {
                                // Both items are type "1", or neither is, so no single card is
                                // picked and the goods list is shown.
                                Intent intent = new Intent(SNInputActivity.this, CustomWebActivity.class);
                                StringBuffer url = new StringBuffer();
                                url.append(WelneviaUrlHelper.getUserGoodsListUrl());
                                url.append("?money=" + shopUserInfo.getMoney());
                                url.append("&discount=" + shopUserInfo.getDiscount());
                                url.append("&image=" + shopUserInfo.getImage());
                                url.append("&tel=" + shopUserInfo.getTel());
                                url.append("&name=" + shopUserInfo.getName());
                                url.append("&payword=" + shopUserInfo.getPayword());
                                url.append("&userId=" + shopUserInfo.getUserId());
                                if (shopUserInfo.getLastConsumeLog() != null) {
                                    url.append("&goodsMoney=" + shopUserInfo.getLastConsumeLog().getGoodsMoney());
                                    url.append("&changeMoney=" + shopUserInfo.getLastConsumeLog().getChangeMoney());
                                    url.append("&time=" + shopUserInfo.getLastConsumeLog().getTime());
                                } else {
                                    url.append("&goodsMoney=");
                                    url.append("&changeMoney=");
                                    url.append("&time=");
                                }
                                intent.putExtra("url", url.toString());
                                intent.putExtra("operatorType", "0");
                                startActivity(intent);
                            }
                        } else {
                            // 进入选择优惠券界面
                            Intent intent = new Intent(SNInputActivity.this, CustomWebActivity.class);
                            StringBuffer url = new StringBuffer();
                            url.append(WelneviaUrlHelper.getUserGoodsListUrl());
                            url.append("?money=" + shopUserInfo.getMoney());
                            url.append("&discount=" + shopUserInfo.getDiscount());
                            url.append("&image=" + shopUserInfo.getImage());
                            url.append("&tel=" + shopUserInfo.getTel());
                            url.append("&name=" + shopUserInfo.getName());
                            url.append("&payword=" + shopUserInfo.getPayword());
                            url.append("&userId=" + shopUserInfo.getUserId());
                            if (shopUserInfo.getLastConsumeLog() != null) {
                                url.append("&goodsMoney=" + shopUserInfo.getLastConsumeLog().getGoodsMoney());
                                url.append("&changeMoney=" + shopUserInfo.getLastConsumeLog().getChangeMoney());
                                url.append("&time=" + shopUserInfo.getLastConsumeLog().getTime());
                            } else {
                                url.append("&goodsMoney=");
                                url.append("&changeMoney=");
                                url.append("&time=");
                            }
                            intent.putExtra("url", url.toString());
                            intent.putExtra("operatorType", "0");
                            startActivity(intent);
                        }
                    } else {
                        // A null list only shows this toast. The finish below still runs, so the
                        // screen closes while the toast is displayed.
                        Utils.ShowToast(SNInputActivity.this, "该会员没有购买任何会员卡", Toast.LENGTH_SHORT);
                    }

                } else {
                    // 进入会员充值、积分加减、积分抵扣界面
                    Intent intent = new Intent(SNInputActivity.this, UmKeyBoardActivity.class);
                    if ("charge".equals(type)) {
                        //会员充值
                        intent.putExtra("type", 3);
                    } else if ("addpoint".equals(type)) {
                        // 积分加减
                        intent.putExtra("type", 1);
                    } else if ("pluspoint".equals(type)) {
                        //积分抵扣
                        intent.putExtra("type", 2);
                    }
                    intent.putExtra("operatorType", "0");
                    intent.putExtra("shopUserInfo", shopUserInfo);
                    startActivity(intent);
                }
                // Every successful goods response closes this screen, whichever branch was taken
                // above.
                finish();
            } else {
                // On failure the keypad is unlocked and the server message is shown, so the phone
                // number can be submitted again.
                setBtnEnable(true);
                loadingDialog.dismiss();
                Utils.ShowToast(this, resp.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Toggles every digit key, submit, delete and the text view together. It is called with false
     * before each request and with true on the failure paths, so a second submit cannot start
     * while a response is pending.
     */
    private void setBtnEnable(boolean b) {

        num1Btn.setEnabled(b);
        num2Btn.setEnabled(b);
        num3Btn.setEnabled(b);
        num4Btn.setEnabled(b);
        num5Btn.setEnabled(b);
        num6Btn.setEnabled(b);
        num7Btn.setEnabled(b);
        num8Btn.setEnabled(b);
        num9Btn.setEnabled(b);
        num0Btn.setEnabled(b);
        submitBtn.setEnabled(b);
        deleIV.setEnabled(b);
        inputTV.setEnabled(b);
    }
}
