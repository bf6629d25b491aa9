/*
 * Shows the shop's QR code and lets the user bind a scanned code to the shop or unbind it. On
 * creation it shows a loading dialog and requests the shop with ShopGet, and callback routes each
 * reply by request type. A successful ShopGet stores the shop in a field, caches it in the
 * database, and draws one of two QR codes: a short-link code when a ticket website is set, or a
 * fallback code built from the site key. Button visibility follows the vis_btn extra. The bind and
 * change buttons open a scanner for a result, and the scanned text is sent with BindQRCode. A
 * successful bind or unbind sends ShopGet again, so the shop field is refreshed from the server.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.qrcode_manager;

import android.app.Dialog;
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
import android.widget.Toast;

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
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.ui.activity.other.scan.SunminScanActivity;

public class FirstQRCodeActivity extends BaseActivity implements HttpRest.HttpClientCallback, View.OnClickListener {

    private UserSharePrefence sharePrefence;
    private TextView name;
    private Button bindBtn, unBindBtn, reBindBtn;
    private ImageView qrCodeImage;
    private ImageView shopImage;
    /**
     * Read once in initData; only the ShopGet branch consults it, while the bind and unbind
     * branches set visibility regardless of it.
     */
    private boolean visBtn = false;//是否显示解绑及切换绑定按钮
    private LinearLayout shopLayout;
    private DBUtils dbUtils;
    /**
     * Set only when a successful ShopGet reply carries a non-null object, so it is null until the
     * first such reply; the unbind click and getScanResult both read it.
     */
    private Shop shop;
    /**
     * Replaced in getScanResult each time a bind starts, so callback dismisses only the most
     * recently created dialog.
     */
    private Dialog holdingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs before initData so the view fields are assigned before the reply to the
        // request started in initData reaches callback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopqrcode);
        initViews();
        initData();
        setListener();
    }

    private void initViews() {
        name = (TextView) findViewById(R.id.myqrcode_name);
        qrCodeImage = (ImageView) findViewById(R.id.myqrcode_image);
        shopImage = (ImageView) findViewById(R.id.myqrcode_shop_photo_imageview);
        bindBtn = (Button) findViewById(R.id.shopqrcode_bind_btn);
        unBindBtn = (Button) findViewById(R.id.shopqrcode_unbind_btn);
        reBindBtn = (Button) findViewById(R.id.shopqrcode_change_btn);
        shopLayout = (LinearLayout) findViewById(R.id.shopqrcode_layout);
    }

    private void initData() {
        visBtn = getIntent().getBooleanExtra("vis_btn", false);
        sharePrefence = new UserSharePrefence(this);
        dbUtils = new DBUtils(this);
        holdingDialog = Utils.createLoadingDialog(this);
        // Stays up until the ShopGet branch of callback dismisses it.
        holdingDialog.show();
        ShopGet shopGet = new ShopGet(sharePrefence.getShopId());
        HttpRest.httpRequest(shopGet, this);
    }

    private void setListener() {
        bindBtn.setOnClickListener(this);
        reBindBtn.setOnClickListener(this);
        unBindBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that Utils.isFastDoubleClick treats as too quick, so a double tap cannot open
        // two scanners or send two unbind requests.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.shopqrcode_bind_btn:
                // The bind and change buttons take the same path: SunminScanActivity when the
                // package checked here is installed, otherwise MipcaActivityCapture. Both launch
                // with request code 0 and handle_type "no_handle", so onActivityResult handles
                // them alike.
                if (StringUtils.isAppAvilible(this, "com.sunmi.sunmiqrcodescanner")) {
                    Intent intent = new Intent(this,SunminScanActivity.class);
                    intent.putExtra("handle_type","no_handle");
                    startActivityForResult(intent,0);
                } else {
                    Intent intent = new Intent(this,MipcaActivityCapture.class);
                    intent.putExtra("handle_type","no_handle");
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.shopqrcode_change_btn:
                if (StringUtils.isAppAvilible(this, "com.sunmi.sunmiqrcodescanner")) {
                    Intent intent = new Intent(this,SunminScanActivity.class);
                    intent.putExtra("handle_type","no_handle");
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(this,MipcaActivityCapture.class);
                    intent.putExtra("handle_type","no_handle");
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.shopqrcode_unbind_btn:
                // Unbinding needs both the shop id and the ticket website of the loaded shop. No
                // loading dialog is shown for this request.
                if (TextUtils.isEmpty(shop.getShopId()) || TextUtils.isEmpty(shop.getTicketWebsite())) {
                    Utils.ShowToast(this, "店铺信息为空，解绑失败", Toast.LENGTH_SHORT);
                } else {
                    UnBindQRCode unBindQRCode = new UnBindQRCode("1",shop.getShopId(),shop.getTicketWebsite(),"");
                    HttpRest.httpRequest(unBindQRCode, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with request code 0, which both scanner launches use, goes on; a
        // cancelled scan is ignored without a message.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                String result = data.getStringExtra("scan_result");
                getScanResult(result);
            }
        }
    }

    /**
     * Takes the shop id from a fresh preferences instance that shadows the field, but takes the
     * site key from the loaded shop. Both must be non-empty before a bind is sent.
     */
    private void getScanResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            UserSharePrefence sharePrefence = new UserSharePrefence(this);
            String shopId = sharePrefence.getShopId();
            String siteKey = shop.getSiteKey();
            if (!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(siteKey)) {
                holdingDialog = Utils.createLoadingDialog(this);
                holdingDialog.show();
                BindQRCode bindQRCode = new BindQRCode("1",shopId, siteKey, result, "", "", "");
                HttpRest.httpRequest(bindQRCode, this);
            } else {
                Utils.ShowToast(this, "店铺信息为空", Toast.LENGTH_SHORT);
            }
        } else {
            Utils.ShowToast(this, "扫描结果为空", Toast.LENGTH_SHORT);
        }
    }


    @Override
    public void callback(HttpParam param) {
        // Replies are told apart by the concrete request type; a reply of any other type is
        // ignored.
        if (param instanceof BindQRCode) {
            BindQRCode.Response response = (BindQRCode.Response) param.getResponse();
            if (response.getCode() == 0) {
                // After a successful bind, the shop is fetched again so the field and the cache
                // reflect the new binding. The dialog from getScanResult stays open until that
                // ShopGet reply dismisses it, while the QR code is drawn at once from the returned
                // value.
                ShopGet shopGet = new ShopGet(sharePrefence.getShopId());
                HttpRest.httpRequest(shopGet, this);
                createQRCode(response.getValue());
                qrCodeImage.setVisibility(View.VISIBLE);
                shopLayout.setVisibility(View.VISIBLE);
                bindBtn.setVisibility(View.GONE);
                Utils.ShowToast(FirstQRCodeActivity.this, "绑定成功", Toast.LENGTH_SHORT);
            } else {
                // No follow-up request is made on failure, so the dialog must be closed here.
                holdingDialog.dismiss();
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        } else if (param instanceof UnBindQRCode) {
            UnBindQRCode.Response response = (UnBindQRCode.Response) param.getResponse();
            if (response.getCode() == 0) {
                // After a successful unbind, the shop is fetched again, and the fallback QR code
                // is drawn at once from the site key of the shop as it was loaded before the
                // unbind.
                ShopGet shopGet = new ShopGet(sharePrefence.getShopId());
                HttpRest.httpRequest(shopGet, this);
                String uuid = Constant.WELNEVIA_URL + shop.getSiteKey() + "/" + "index.html";
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                // The image is square at three fifths of the screen width in integer pixels; for
                // example, 1080 px wide gives 1080*3/5 = 648 px per side.
                int qrcode_image_width = metrics.widthPixels * 3 / 5;
                int qrcode_image_height = metrics.widthPixels * 3 / 5;
                Bitmap bitmap = QRCodeUtil.createQRImage(uuid, qrcode_image_width, qrcode_image_height);
                qrCodeImage.setImageBitmap(bitmap);
                shopLayout.setVisibility(View.GONE);
                bindBtn.setVisibility(View.VISIBLE);
                Utils.ShowToast(FirstQRCodeActivity.this, "解绑成功", Toast.LENGTH_SHORT);
            } else {
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        } else if (param instanceof ShopGet) {
            ShopGet.Response response = (ShopGet.Response) param.getResponse();
            // Dismissed before the code is checked, so the dialog closes on both success and
            // failure.
            holdingDialog.dismiss();
            if (response.getCode() == 0) {
                shop = response.getObj();
                if (shop != null) {
                    dbUtils.insertOrUpdateShopInfo(sharePrefence.getUserId(), sharePrefence.getShopId(), shop);

                    // A non-empty ticket website means a code is bound: the short-link QR code is
                    // shown, and the unbind/change layout appears only when visBtn is true; the
                    // bind button stays hidden either way.
                    if (!TextUtils.isEmpty(shop.getTicketWebsite())) {
                        createQRCode(shop.getTicketWebsite());
                        qrCodeImage.setVisibility(View.VISIBLE);
                        if (visBtn) {
                            shopLayout.setVisibility(View.VISIBLE);
                            bindBtn.setVisibility(View.GONE);
                        } else {
                            shopLayout.setVisibility(View.GONE);
                            bindBtn.setVisibility(View.GONE);
                        }
                    } else {
                        // With no ticket website, the fallback QR code is built from a base URL
                        // constant plus the site key; the bind button appears only when visBtn is
                        // true.
                        String uuid = Constant.WELNEVIA_URL + shop.getSiteKey() + "/" + "index.html";
                        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                        DisplayMetrics metrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(metrics);
                        int qrcode_image_width = metrics.widthPixels * 3 / 5;
                        int qrcode_image_height = metrics.widthPixels * 3 / 5;
                        Bitmap bitmap = QRCodeUtil.createQRImage(uuid, qrcode_image_width, qrcode_image_height);
                        qrCodeImage.setImageBitmap(bitmap);
                        if (visBtn) {
                            shopLayout.setVisibility(View.GONE);
                            bindBtn.setVisibility(View.VISIBLE);
                        } else {
                            shopLayout.setVisibility(View.GONE);
                            bindBtn.setVisibility(View.GONE);
                        }
                    }
                    name.setText(shop.getShopName());

                    // The shop photo path is appended to the base set by the "wabutler.server"
                    // system property, or to its default. Without a photo, a category image named
                    // by the first category id is used. Without either, the image view is left
                    // unchanged.
                    if (!TextUtils.isEmpty(shop.getShopPhoto())) {
                        String url = String.format("%s%s", System.getProperty("wabutler.server", "http://files.example/"), shop.getShopPhoto());
                        Picasso.with(this).load(url).into(shopImage);
                    } else {
                        if (!TextUtils.isEmpty(shop.getFirstCateId())) {
                            String url = String.format("%sresources/style/common/cate/%s.jpg", System.getProperty("wabutler.server", "http://files.example/"), shop.getFirstCateId());
                            Picasso.with(this).load(url).into(shopImage);
                        }
                    }
                } else {
                    Utils.ShowToast(FirstQRCodeActivity.this, "店铺信息为空", Toast.LENGTH_SHORT);
                    // With no shop object, all three actions are disabled and hidden, because the
                    // click paths need shop fields.
                    bindBtn.setEnabled(false);
                    reBindBtn.setEnabled(false);
                    unBindBtn.setEnabled(false);
                    bindBtn.setVisibility(View.GONE);
                    shopLayout.setVisibility(View.GONE);
                }
            } else {
                // A failed ShopGet locks the screen the same way and shows the server message
                // instead.
                bindBtn.setEnabled(false);
                reBindBtn.setEnabled(false);
                unBindBtn.setEnabled(false);
                bindBtn.setVisibility(View.GONE);
                shopLayout.setVisibility(View.GONE);
                Utils.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Prefixes the message with the production short-link base when Constant.CUR_ENV is "product",
     * and with the test base otherwise. The message is appended as is, then drawn at the same
     * three-fifths square size as the fallback code.
     */
    private void createQRCode(String message) {
        String uuid;
        if ("product".equals(Constant.CUR_ENV)) {
            uuid = "http://short.example?t="+ message;
        } else {
            uuid = "http://test.short.example/url?t="+ message;
        }
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int qrcode_image_width = metrics.widthPixels * 3 / 5;
        int qrcode_image_height = metrics.widthPixels * 3 / 5;
        Bitmap bitmap = QRCodeUtil.createQRImage(uuid, qrcode_image_width, qrcode_image_height);
        qrCodeImage.setImageBitmap(bitmap);
    }

}
