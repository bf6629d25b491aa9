/*
 * Shows a shop's payment QR code and lets the user bind, change or unbind the code behind it. On
 * creation it fetches the shop with ShopGet behind a loading dialog, and callback stores the
 * answer in shopInfo, caches it in the local database, draws the QR image and picks which buttons
 * show. Bind and change both open a scanner with request code 0; the scanned text goes through
 * onActivityResult to getScanResult, which sends BindQRCode, while unbind sends UnBindQRCode
 * directly. Every successful bind or unbind sends another ShopGet, so the screen is redrawn from
 * fresh shop data. The three buttons are unclickable while a bind or unbind request is in flight
 * and are re-enabled in callback.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.qrcode_manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.QRCodeUtil;
import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGet;
import com.welnevia.wabutler.common.api.myqrcode.BindQRCode;
import com.welnevia.wabutler.common.api.myqrcode.UnBindQRCode;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.ui.activity.other.scan.SunminScanActivity;

/**
 * 绑定支付码
 */
public class ThirdQRCodeActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {
    //支付码
    private ImageView codeIV;
    //绑定按钮
    private Button bindBtn;
    //解绑按钮
    private Button unbindBtn;
    //更换按钮
    private Button changeBtn;
    //更换按钮和解绑按钮的布局
    private LinearLayout unbindLayout;
    //店铺名称
    private TextView nameTV;
    //店铺图标
    private ImageView shopImage;

    //用来判断显示哪个按钮
    private boolean visBtn = false;

    /**
     * Supplies the shop id for every ShopGet and the user id for the local database write.
     */
    private UserSharePrefence sharePrefence;
    /**
     * A new loading dialog is created before each request; callback dismisses whichever one this
     * field holds at the time.
     */
    private Dialog holdingDialog;
    /** 查询数据库 */
    private DBUtils dbUtils;
    /**
     * Null until the first ShopGet answer with code 0 arrives, then replaced by each later one;
     * the unbind branch and getScanResult read its shop id and coupon value.
     */
    private Shop shopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thirdqrcode);
        // Views are looked up first because setListener and the shop callback write to them, and
        // initDatas starts the network request whose answer fills them.
        initViews();
        initDatas();
        setListener();
    }

    private void initViews() {
        codeIV = (ImageView) findViewById(R.id.bbtq_code_iv);
        bindBtn = (Button) findViewById(R.id.bbtq_bind_btn);
        unbindBtn = (Button) findViewById(R.id.bbtq_unbind_btn);
        changeBtn = (Button) findViewById(R.id.bbtq_change_btn);
        unbindLayout = (LinearLayout) findViewById(R.id.bbtq_double_layout);
        nameTV = (TextView) findViewById(R.id.bbtq_name_tv);
        shopImage = (ImageView) findViewById(R.id.bbtq_circle_iv);
    }

    /**
     * The vis_btn extra decides whether any bind or unbind button may appear at all; when it is
     * false, callback hides them whatever the shop state.
     */
    private void initDatas() {
        //这个参数用来判断显示哪个按钮
        visBtn = getIntent().getBooleanExtra("vis_btn", false);
        sharePrefence = new UserSharePrefence(this);
        dbUtils = new DBUtils(this);

        //拿到店铺信息
        holdingDialog = Utils.createLoadingDialog(this);
        holdingDialog.show();
        // The shop to show comes from stored preferences, not from the intent.
        ShopGet shopGet = new ShopGet(sharePrefence.getShopId());
        HttpRest.httpRequest(shopGet, this);
    }

    private void setListener() {
        bindBtn.setOnClickListener(this);
        unbindBtn.setOnClickListener(this);
        changeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that Utils.isFastDoubleClick reports as too quick are ignored, which keeps a double
        // tap from opening two scanners or sending two requests.
        if (Utils.isFastDoubleClick()) return;

        switch (v.getId()) {
            case R.id.bbtq_bind_btn:
                //按钮为绑定
                if (StringUtils.isAppAvilible(ThirdQRCodeActivity.this, "com.sunmi.sunmiqrcodescanner")) {
                    Intent intent = new Intent(ThirdQRCodeActivity.this, SunminScanActivity.class);
                    intent.putExtra("handle_type", "no_handle");
                    startActivityForResult(intent, 0);
                } else {
                    Intent mipcaIntent = new Intent(ThirdQRCodeActivity.this, MipcaActivityCapture.class);
                    mipcaIntent.putExtra("handle_type", "no_handle");
                    startActivityForResult(mipcaIntent, 0);
                }
                break;
            case R.id.bbtq_change_btn:
                //按钮为更换，实际为绑定
                if (StringUtils.isAppAvilible(ThirdQRCodeActivity.this, "com.sunmi.sunmiqrcodescanner")) {
                    Intent intent = new Intent(ThirdQRCodeActivity.this, SunminScanActivity.class);
                    intent.putExtra("handle_type", "no_handle");
                    startActivityForResult(intent, 0);
                } else {
                    Intent mipcaIntent = new Intent(ThirdQRCodeActivity.this, MipcaActivityCapture.class);
                    mipcaIntent.putExtra("handle_type", "no_handle");
                    startActivityForResult(mipcaIntent, 0);
                }
                break;
            case R.id.bbtq_unbind_btn:
                //按钮为解绑
                if (TextUtils.isEmpty(shopInfo.getShopId())
                        || TextUtils.isEmpty(shopInfo.getTicketUseCoupon())) {
                    Utils.ShowToast(ThirdQRCodeActivity.this, "店铺或商品信息为空，解绑失败", 0);
                    return;
                }
                holdingDialog = Utils.createLoadingDialog(this);
                holdingDialog.show();
                // Buttons stay unclickable until callback handles the UnBindQRCode answer, so no
                // second bind or unbind can start meanwhile.
                bindBtn.setClickable(false);
                unbindBtn.setClickable(false);
                changeBtn.setClickable(false);
                UnBindQRCode unBindQRCode = new UnBindQRCode("4", shopInfo.getShopId(),
                        shopInfo.getTicketUseCoupon(), "");
                HttpRest.httpRequest(unBindQRCode, this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled scan changes nothing; request code 0
        // is the only one this screen starts.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:     //扫码结果
                    String result = data.getStringExtra("scan_result");
                    getScanResult(result);
                    break;
            }
        }
    }

    //绑定支付码
    private void getScanResult(String card_code) {
        // An empty scan and an empty shop id each end with a toast and no request; otherwise the
        // scanned text is sent as the code to bind, with the shop id and empty strings for the
        // other fields.
        if (!TextUtils.isEmpty(card_code)) {
            if (!TextUtils.isEmpty(shopInfo.getShopId())) {
                holdingDialog = Utils.createLoadingDialog(this);
                holdingDialog.show();
                bindBtn.setClickable(false);
                unbindBtn.setClickable(false);
                changeBtn.setClickable(false);

                //支付码绑定
                BindQRCode bindQRCode = new BindQRCode("4", shopInfo.getShopId(), "", card_code, "", "", "");
                HttpRest.httpRequest(bindQRCode, this);
            } else {
                //不发请求，提示信息为空
                Utils.ShowToast(this, "信息为空", 0);
            }
        } else {
            Utils.ShowToast(this, "扫描结果为空", 0);
        }
    }

    @Override
    public void callback(HttpParam httpParam) {
        // All three request types share this callback, so it dispatches on the concrete request
        // class.
        if (httpParam instanceof BindQRCode) {
            BindQRCode.Response response = (BindQRCode.Response) httpParam.getResponse();

            // The dialog is dismissed and the buttons re-enabled before the code is checked, so
            // both success and failure leave the screen usable.
            holdingDialog.dismiss();
            bindBtn.setClickable(true);
            unbindBtn.setClickable(true);
            changeBtn.setClickable(true);

            // On success a fresh ShopGet is sent without a new dialog; its answer redraws the QR
            // code and buttons.
            if (response.getCode() == 0) {
                //重新拿一下店铺信息
                ShopGet shopGet = new ShopGet(sharePrefence.getShopId());
                HttpRest.httpRequest(shopGet, this);
                Utils.ShowToast(this, "绑定成功", 0);
            } else {
                holdingDialog.dismiss();
                Utils.ShowToast(this, response.getMsg(), 0);
            }
        } else if (httpParam instanceof UnBindQRCode) {
            UnBindQRCode.Response response = (UnBindQRCode.Response) httpParam.getResponse();

            holdingDialog.dismiss();
            bindBtn.setClickable(true);
            unbindBtn.setClickable(true);
            changeBtn.setClickable(true);

            if (response.getCode() == 0) {
                //重新拿一下店铺信息
                ShopGet shopGet = new ShopGet(sharePrefence.getShopId());
                HttpRest.httpRequest(shopGet, this);
                Utils.ShowToast(this, "解绑成功", 0);
            } else {
                Utils.ShowToast(this, response.getMsg(), 0);
            }
        } else if (httpParam instanceof ShopGet) {
            ShopGet.Response response = (ShopGet.Response) httpParam.getResponse();
            holdingDialog.dismiss();
            // Code 0 with a non-null shop rebuilds the whole view; a null shop or any other code
            // shows a toast and hides every button.
            if (response.getCode() == 0) {
                shopInfo = response.getObj();
                // The fetched shop is written to the local database under the current user and
                // shop ids before the view is updated.
                if (shopInfo != null) {
                    //修改店铺信息
                    dbUtils.insertOrUpdateShopInfo(sharePrefence.getUserId(),
                            sharePrefence.getShopId(), shopInfo);

                    // A non-empty coupon value is treated as a bound code: the QR encodes a short
                    // link carrying it as the t parameter, with host and path picked by
                    // Constant.CUR_ENV. Without it, the QR points to the ticket-coupon base URL
                    // plus the shop id and .html.
                    if (!TextUtils.isEmpty(shopInfo.getTicketUseCoupon())) {
                        //二维码地址
                        String code_url;
                        if ("product".equals(Constant.CUR_ENV)) {
                            code_url = "http://u.shortlink.example" + "?t=" + shopInfo.getTicketUseCoupon();
                        } else {
                            code_url = "http://test.shortlink.example" + "/url?t=" + shopInfo.getTicketUseCoupon();
                        }
                        createQRCode(code_url);

                        // With vis_btn true, a shop with a coupon value shows change and unbind
                        // and one without shows bind; with vis_btn false no button shows in either
                        // case.
                        if (visBtn) {
                            unbindLayout.setVisibility(View.VISIBLE);
                            bindBtn.setVisibility(View.GONE);
                        } else {
                            bindBtn.setVisibility(View.GONE);
                            unbindLayout.setVisibility(View.GONE);
                        }
                    } else {
                        createQRCode(WelneviaUrlHelper.getTicketCouponUrl()
                                + shopInfo.getShopId() + ".html");
                        if (visBtn) {
                            unbindLayout.setVisibility(View.GONE);
                            bindBtn.setVisibility(View.VISIBLE);
                        } else {
                            bindBtn.setVisibility(View.GONE);
                            unbindLayout.setVisibility(View.GONE);
                        }
                    }

                    nameTV.setText(shopInfo.getShopName());
                    // A shop photo path is appended to the base taken from the wabutler.server
                    // system property or its default; failing that, a category image is named
                    // after the first category id. If both are empty, shopImage keeps whatever it
                    // showed before.
                    if (!TextUtils.isEmpty(shopInfo.getShopPhoto())) {
                        String url = String.format("%s%s",
                                System.getProperty("wabutler.server", "http://bucket.oss.example/"), shopInfo.getShopPhoto());
                        Picasso.with(this)
                                .load(url)
                                .into(shopImage);
                    } else if (!TextUtils.isEmpty(shopInfo.getFirstCateId())) {
                        String url = String.format("%sresources/style/common/cate/%s.jpg",
                                System.getProperty("wabutler.server", "http://bucket.oss.example/"), shopInfo.getFirstCateId());
                        Picasso.with(this)
                                .load(url)
                                .into(shopImage);
                    }
                } else {
                    // Hiding both the bind button and the change/unbind row leaves no way to start
                    // a request that needs shopInfo.
                    Utils.ShowToast(this, "店铺信息为空", 0);
                    bindBtn.setVisibility(View.GONE);
                    unbindLayout.setVisibility(View.GONE);
                }
            } else {
                Utils.ShowToast(this, response.getMsg(), 0);
                bindBtn.setVisibility(View.GONE);
                unbindLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a square bitmap whose side is three fifths of the screen width in pixels, so a
     * 1080-pixel-wide screen gives 648 by 648; the image replaces whatever codeIV showed.
     */
    private void createQRCode(String url) {
        // 获取窗口管理
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels * 3 / 5;
        int high = width;
        Bitmap bitmap = QRCodeUtil.createQRImage(url, width, high);
        codeIV.setImageBitmap(bitmap);
    }
}
