/*
 * Runs a camera scanner for barcodes and QR codes and routes the one decoded text by the
 * "handle_type" extra. The text either goes straight back to the caller as an activity result or
 * starts member lookups over HTTP. Surface callbacks own the camera: surfaceCreated opens it,
 * surfaceChanged starts the preview with previewCallback and an autofocus loop, and
 * surfaceDestroyed releases it. Each preview frame is cropped to the finder rectangle and decoded
 * on an AsyncDecode task; the shared decode_count blocks further frames once a code is read, and
 * onPostExecute passes the text to handleDecode on the UI thread. handleDecode may send
 * DigitalMenuTrace or UmUserIndexGet requests, and callback chains goods requests from their
 * responses before it opens a keyboard or web page and finishes.
 */
package com.welnevia.wabutler.ui.activity.other.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.sunmi.scan.Image;
import com.sunmi.scan.ImageScanner;
import com.sunmi.scan.Symbol;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.DigitalMenuTrace;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.OneShopUserGoodsGet;
import com.welnevia.wabutler.common.api.ShopOneUserGoodsGet;
import com.welnevia.wabutler.common.api.UmUserIndexGet;
import com.welnevia.wabutler.common.attr.ShopUser;
import com.welnevia.wabutler.common.attr.ShopUserGoods;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.common.util.sunmiscan.FinderView;
import com.welnevia.wabutler.common.util.sunmiscan.SoundUtils;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.CustomWebActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.UmKeyBoardActivity;
import com.welnevia.wabutler.view.NavigationBar;

import java.util.List;

/**
 * One callback method serves every HTTP request this activity sends, so it tells them apart with
 * instanceof on the HttpParam it receives. The loading dialog is shown before a request and
 * dismissed in whichever branch ends the chain.
 */
public class SunminScanActivity extends Activity implements SurfaceHolder.Callback, HttpRest.HttpClientCallback {
    private NavigationBar titleBar;
    private SurfaceView surface_view;
    private Camera mCamera;
    private ImageScanner scanner;
    private Dialog loadingDialog;
    /**
     * Counts successful decodes but only ever reaches 1. It starts at 0 and is raised in
     * AsyncDecode.doInBackground on the first hit. From then on previewCallback and doInBackground
     * both refuse further work, so one activity instance handles at most one code.
     */
    public int decode_count = 0;
    private Handler autoFocusHandler;
    private SoundUtils soundUtils;
    private static final long VIBRATE_DURATION = 200L;
    private boolean vibrate;
    private FinderView finder_view;
    private SurfaceHolder mHolder;
    private UserSharePrefence usp;
    private ShopUser shopUserInfo;
    /**
     * Raw "handle_type" extra, possibly null. Every branch compares it with constant.equals or
     * guards it with Utils.isInteger before parsing, so null matches no named mode.
     */
    private String pageType;
    /**
     * Value from the UmUserIndexGet response. When it equals "0", the member's payword is blanked
     * before the keyboard page and left out of the goods list URL.
     */
    private String cosumeNeedPW;
    /**
     * Third field of a three-field card code, kept only in consume mode and later sent as the
     * goods id in OneShopUserGoodsGet.
     */
    private String goodId = "";
    private boolean hidden_right = false;
    /**
     * Set when a three-field code ends in "0", which makes the consume flow skip the goods list
     * request and go straight to the keyboard. Neither flag is ever reset, because every scan path
     * ends in finish().
     */
    private boolean isCashCard = false;
    /**
     * Set for a card code scanned in consume mode; callback then fetches that single card instead
     * of the member's goods list.
     */
    private boolean isCardNum = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_sunmi_scan_finder);
        // init must run before setDatas, which writes into titleBar, and setListener attaches to
        // the same bar.
        init();
        setDatas();
        setListener();
    }

    private void init() {
        titleBar = (NavigationBar) findViewById(R.id.capture_Navi);
        surface_view = (SurfaceView) findViewById(R.id.surface_view);
        finder_view = (FinderView) findViewById(R.id.finder_view);
        mHolder = surface_view.getHolder();
        // Older Android versions need the push-buffer type for a camera preview surface; newer
        // versions set it automatically.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registers this activity so the camera lifecycle follows the surface rather than onResume
        // and onPause.
        mHolder.addCallback(this);
        scanner = new ImageScanner();
        scanner.setConfig(0, 256, 2);
        scanner.setConfig(0, 257, 2);
        scanner.setConfig(0, 512, 1);
        scanner.setConfig(0, 513, 0);
        autoFocusHandler = new Handler();
        // A first task object exists before any frame arrives so previewCallback can call
        // isStoped(). This task is never executed, and its stoped flag starts true.
        asyncDecode = new AsyncDecode();
        decode_count = 0;
    }

    private void setDatas() {
        usp = new UserSharePrefence(this);
        // hidden_right hides the manual-entry button here, and in setListener it stops the input
        // hint extras from being forwarded.
        hidden_right = getIntent().getBooleanExtra("hidden_right", false);
        pageType = getIntent().getStringExtra("handle_type");
        // Only the title changes per mode; unmatched values keep the layout's title. The numeric
        // checks come after "0" to "4", so "55" reaches the 50–60 branch and "101" the over-100
        // branch, while "7" or "80" match nothing.
        if ("charge".equals(pageType)) {
            titleBar.getTitle().setText("扫码充值");
        } else if ("consume".equals(pageType)) {
            titleBar.getTitle().setText("扫码消费");
        } else if ("addpoint".equals(pageType)) {
            titleBar.getTitle().setText("扫码加积分");
        } else if ("pluspoint".equals(pageType)) {
            titleBar.getTitle().setText("扫码减积分");
        } else if ("rebind".equals(pageType)) {
            titleBar.getTitle().setText(getIntent().getStringExtra("page_title"));
        } else if ("no_handle".equals(pageType)) {
            titleBar.getRightBtn().setVisibility(View.GONE);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("page_title"))) {
                titleBar.getTitle().setText(getIntent().getStringExtra("page_title"));
            }
        } else if ("1".equals(pageType)) {
            titleBar.getTitle().setText(getIntent().getStringExtra("page_title"));
        } else if ("2".equals(pageType) || "3".equals(pageType)) {
            titleBar.getTitle().setText(getIntent().getStringExtra("page_title"));
        } else if ("4".equals(pageType)) {
            titleBar.getTitle().setText(getIntent().getStringExtra("page_title"));
        } else if ("0".equals(pageType)) {
            titleBar.getTitle().setText("修改消费密码");
        } else if (Utils.isInteger(pageType) && Integer.parseInt(pageType) > 100) {
            titleBar.getTitle().setText(getIntent().getStringExtra("page_title"));
        } else if (Utils.isInteger(pageType) && Integer.parseInt(pageType) >= 50 && Integer.parseInt(pageType) <= 60) {
            titleBar.getTitle().setText(getIntent().getStringExtra("page_title"));
        }
        // Applied after the mode checks so it overrides them; "no_handle" hides the button on its
        // own regardless.
        if (hidden_right) {
            titleBar.getRightBtn().setVisibility(View.GONE);
        }
    }

    private void setListener() {
        titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The right button switches to manual serial entry, and SNInputActivity receives
                // the same mode. finish() removes this screen from the back stack, so leaving
                // SNInputActivity returns to the caller.
                Intent intent = new Intent(SunminScanActivity.this, SNInputActivity.class);
                intent.putExtra("handle_type", pageType);
                if (!hidden_right) {
                    intent.putExtra("inputMention", getIntent().getStringExtra("inputMention"));
                    intent.putExtra("limitInputNum", getIntent().getStringExtra("limitInputNum"));
                    intent.putExtra("inputSecret", getIntent().getBooleanExtra("inputSecret", false));
                }
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Called only from AsyncDecode.onPostExecute, always with a non-empty string. Every branch
     * either finishes the activity at once or shows the loading dialog and starts a request whose
     * response arrives in callback. Named modes are tested before the numeric ranges.
     */
    private void handleDecode(String result) {
        // Pass-through mode: the raw text goes back under "scan_result" with RESULT_OK. "coupon"
        // does the same and also echoes the mode.
        if ("no_handle".equals(pageType)) {
            Intent intent = new Intent();
            intent.putExtra("scan_result", result);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if ("coupon".equals(pageType)) {
            Intent intent = new Intent();
            intent.putExtra("scan_result", result);
            intent.putExtra("handle_type", pageType);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if ("1".equals(pageType)) {
            // Text containing "?t=" is treated as a traced link, and everything after the marker
            // is sent as DigitalMenuTrace. Example: in "x?t=abc" the marker is at index 1, so the
            // substring starts at 4 and sends "abc".
            if (result.contains("?t=")) {
                String s = result.substring(result.indexOf("?t=") + 3, result.length());
                loadingDialog = Utils.createLoadingDialog(this);
                loadingDialog.show();
                DigitalMenuTrace trace = new DigitalMenuTrace(s);
                HttpRest.httpRequest(trace, this);
            } else {
                try {
                    // Otherwise the text must base64-decode to comma-separated fields whose first
                    // field is a millisecond timestamp. Any decode or parse exception ends in the
                    // same failure toast through the catch.
                    String resultStr = Utils.base64_decode(result);
                    // String.split drops trailing empty fields, so "T,U," yields two fields and is
                    // handled as a member code.
                    String[] ss = resultStr.split(",");
                    if (ss.length == 2) {
                        long time = Long.parseLong(ss[0]);
                        // A code stays valid for 5*60*1000 = 300000 ms. With ss[0] = T, a scan at
                        // T+300000 still passes because the test is strict, while T+300001 has
                        // expired. A timestamp later than the device clock gives a negative
                        // difference and passes.
                        if ((System.currentTimeMillis() - time) > 5 * 60 * 1000) {
                            Utils.ShowToast(SunminScanActivity.this, "当前的会员二维码已过期！", Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            loadingDialog = Utils.createLoadingDialog(this);
                            loadingDialog.show();
                            // ss[1] is the member identifier; the third constructor argument is
                            // always empty in this class.
                            UmUserIndexGet request = new UmUserIndexGet(usp.getShopId(), ss[1], "");
                            HttpRest.httpRequest(request, this);
                        }
                    } else if (ss.length == 3) {
                        // 判断是否是商家会员卡的码
                        long time = Long.parseLong(ss[0]);
                        if ((System.currentTimeMillis() - time) > 5 * 60 * 1000) {
                            Utils.ShowToast(SunminScanActivity.this, "当前的会员卡二维码已过期！", Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            // In this mode a three-field code is accepted only when its last field
                            // is "0"; any other card code is rejected.
                            if ("0".equals(ss[2])) { // 非卡的码
                                loadingDialog = Utils.createLoadingDialog(this);
                                loadingDialog.show();
                                UmUserIndexGet request = new UmUserIndexGet(usp.getShopId(), ss[1], "");
                                HttpRest.httpRequest(request, this);
                            } else {
                                Utils.ShowToast(SunminScanActivity.this, "无效的二维码！", Toast.LENGTH_SHORT);
                                finish();
                            }
                        }
                    } else {
                        Utils.ShowToast(SunminScanActivity.this, "获取信息失败，请重新扫描。", Toast.LENGTH_SHORT);
                        finish();
                    }
                } catch (Exception e) {
                    Utils.ShowToast(SunminScanActivity.this, "获取信息失败，请重新扫描。", Toast.LENGTH_SHORT);
                    finish();
                }
            }
        } else if ("4".equals(pageType)) {
            try {
                String resultStr = Utils.base64_decode(result);
                String[] ss = resultStr.split(",");
                // Exactly four fields are required, and ss[0] is not returned. Example: decoded
                // "a,b,c,d" gives time=b, shopId=c and cardId=d. No request is made, so this
                // branch never shows the loading dialog.
                if (ss.length == 4) {
                    Intent intent = new Intent();
                    intent.putExtra("time", ss[1]);
                    intent.putExtra("shopId", ss[2]);
                    intent.putExtra("cardId", ss[3]);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Utils.ShowToast(SunminScanActivity.this, "获取信息失败，请重新扫描。", Toast.LENGTH_SHORT);
                    finish();
                }
            } catch (Exception e) {
                Utils.ShowToast(SunminScanActivity.this, "获取信息失败，请重新扫描。", Toast.LENGTH_SHORT);
                finish();
            }
        } else if ("charge".equals(pageType) || "consume".equals(pageType) || "addpoint".equals(pageType) || "pluspoint".equals(pageType)) {
            // Only this branch checks for empty input. onPostExecute already filters empty text,
            // and the other branches rely on that.
            if (!TextUtils.isEmpty(result)) {
                if (result.contains("?t=")) {
                    String s = result.substring(result.indexOf("?t=") + 3, result.length());
                    loadingDialog = Utils.createLoadingDialog(this);
                    loadingDialog.show();
                    DigitalMenuTrace trace = new DigitalMenuTrace(s);
                    HttpRest.httpRequest(trace, this);
                    // The return keeps a traced link from also being base64-parsed below.
                    return;
                }
                try {
                    String resultStr = Utils.base64_decode(result);
                    String[] ss = resultStr.split(",");
                    if (ss.length == 2) {
                        // 判断是否是用户的码
                        long time = Long.parseLong(ss[0]);
                        if ((System.currentTimeMillis() - time) > 5 * 60 * 1000) {
                            Utils.ShowToast(SunminScanActivity.this, "当前的会员二维码已过期！", Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            loadingDialog = Utils.createLoadingDialog(this);
                            loadingDialog.show();
                            UmUserIndexGet request = new UmUserIndexGet(usp.getShopId(), ss[1], "");
                            HttpRest.httpRequest(request, this);
                        }
                    } else if (ss.length == 3) {
                        // 判断是否是商家会员卡的码
                        long time = Long.parseLong(ss[0]);
                        if ((System.currentTimeMillis() - time) > 5 * 60 * 1000) {
                            Utils.ShowToast(SunminScanActivity.this, "当前的会员卡二维码已过期！", Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            // A last field of "0" marks a cash card in all four modes. Any other
                            // last field is a card id, accepted only in consume mode and stored in
                            // goodId. Charge and points modes reject it and return before any
                            // request is sent.
                            if ("0".equals(ss[2])) { // 非卡的码
                                isCashCard = true;
                            } else if ("consume".equals(pageType)) {
                                isCardNum = true;
                                goodId = ss[2];
                            } else {
                                Utils.ShowToast(SunminScanActivity.this, "无效的二维码！", Toast.LENGTH_SHORT);
                                finish();
                                return;
                            }
                            loadingDialog = Utils.createLoadingDialog(this);
                            loadingDialog.show();
                            UmUserIndexGet request = new UmUserIndexGet(usp.getShopId(), ss[1], "");
                            HttpRest.httpRequest(request, this);
                        }
                    } else {
                        Utils.ShowToast(SunminScanActivity.this, "获取信息失败，请重新扫描。", Toast.LENGTH_SHORT);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.ShowToast(SunminScanActivity.this, "获取信息失败，请重新扫描。", Toast.LENGTH_SHORT);
                    finish();
                }
            } else {
                Utils.ShowToast(SunminScanActivity.this, "获取信息失败，请重新扫描。", Toast.LENGTH_SHORT);
                finish();
            }
        } else if ("2".equals(pageType) || "3".equals(pageType) || "0".equals(pageType) || (Utils.isInteger(pageType) && Integer.parseInt(pageType) >= 50 && Integer.parseInt(pageType) <= 60)) {
            if (result.contains("?t=")) {
                String s = result.substring(result.indexOf("?t=") + 3, result.length());
                loadingDialog = Utils.createLoadingDialog(this);
                loadingDialog.show();
                DigitalMenuTrace trace = new DigitalMenuTrace(s);
                HttpRest.httpRequest(trace, this);
            } else {
                try {
                    String resultStr = Utils.base64_decode(result);
                    String[] ss = resultStr.split(",");
                    if (ss.length == 2) {
                        long time = Long.parseLong(ss[0]);
                        if ((System.currentTimeMillis() - time) > 5 * 60 * 1000) {
                            Utils.ShowToast(SunminScanActivity.this, "当前的会员二维码已过期！", Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            loadingDialog = Utils.createLoadingDialog(this);
                            loadingDialog.show();
                            UmUserIndexGet request = new UmUserIndexGet(usp.getShopId(), ss[1], "");
                            HttpRest.httpRequest(request, this);
                        }
                    } else {
                        Utils.ShowToast(SunminScanActivity.this, "获取信息失败，请重新扫描。", Toast.LENGTH_SHORT);
                        finish();
                    }
                } catch (Exception e) {
                    Utils.ShowToast(SunminScanActivity.this, "获取信息失败，请重新扫描。", Toast.LENGTH_SHORT);
                    finish();
                }
            }
        } else if (Utils.isInteger(pageType) && Integer.parseInt(pageType) > 100) {
            Intent intent = new Intent();
            intent.putExtra("scan_result", result);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Utils.ShowToast(SunminScanActivity.this, "获取信息失败，请重新扫描。", Toast.LENGTH_SHORT);
            finish();
        }
    }

    /*
     * HTTP请求回调
     */
    @Override
    public void callback(HttpParam httpParam) {
        // Member lookup result. shopUserInfo and cosumeNeedPW are kept in fields because the later
        // goods responses build their pages from them.
        if (httpParam instanceof UmUserIndexGet) {
            UmUserIndexGet.Response response = (UmUserIndexGet.Response) httpParam.getResponse();
            if (response.getCode() == 0) {
                shopUserInfo = response.getObj();
                cosumeNeedPW = response.getValue();
                if (shopUserInfo != null) {
                    // The listed modes return the member's money, tel, name and userId to the
                    // caller instead of opening another screen.
                    if ("1".equals(pageType) || "2".equals(pageType) || "3".equals(pageType) || "4".equals(pageType)
                            || (Utils.isInteger(pageType) && Integer.parseInt(pageType) >= 50 && Integer.parseInt(pageType) <= 60)) {
                        loadingDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("money", shopUserInfo.getMoney());
                        intent.putExtra("tel", shopUserInfo.getTel());
                        intent.putExtra("name", shopUserInfo.getName());
                        intent.putExtra("userId", shopUserInfo.getUserId());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if ("0".equals(pageType)) {
                        loadingDialog.dismiss();
                        if (!TextUtils.isEmpty(shopUserInfo.getUserId()) && !TextUtils.isEmpty(shopUserInfo.getTel())) {
                            Intent intent = new Intent(SunminScanActivity.this, CustomWebActivity.class);
                            intent.putExtra("url",
                                    WelneviaUrlHelper.getChangePWUrl() + "?userId=" + shopUserInfo.getUserId() + "&mobile=" + shopUserInfo.getTel());
                            startActivity(intent);
                        } else {
                            Utils.ShowToast(SunminScanActivity.this, "获取会员信息失败", Toast.LENGTH_SHORT);
                        }
                        finish();
                    } else {
                        // The card chain continues in the OneShopUserGoodsGet branch, so the
                        // dialog stays visible and the activity stays open until that response
                        // arrives.
                        if (isCardNum) {
                            OneShopUserGoodsGet request = new OneShopUserGoodsGet(usp.getShopId(), goodId, "", "1");
                            HttpRest.httpRequest(request, this);
                            return;
                        }
                        // Consume without a cash card asks for the member's goods list. Cash cards
                        // and the charge and points modes go straight to the keyboard page.
                        if ("consume".equals(pageType) && !isCashCard) {
                            ShopOneUserGoodsGet request = new ShopOneUserGoodsGet(usp.getShopId(), shopUserInfo.getUserId(), "");
                            HttpRest.httpRequest(request, this);
                        } else { // 充值、消费或加减积分
                            Intent intent = new Intent(SunminScanActivity.this, UmKeyBoardActivity.class);
                            // Mode maps to keyboard type as follows: addpoint 1, pluspoint 2,
                            // charge 3, consume 4. An unmatched mode puts no type extra.
                            if ("charge".equals(pageType)) {
                                intent.putExtra("type", 3);
                            } else if ("consume".equals(pageType)) {
                                intent.putExtra("type", 4);
                            } else if ("addpoint".equals(pageType)) {
                                intent.putExtra("type", 1);
                            } else if ("pluspoint".equals(pageType)) {
                                intent.putExtra("type", 2);
                            }
                            // Blanking the payword changes the same ShopUser object that is then
                            // put into the intent.
                            if ("0".equals(cosumeNeedPW)) {
                                shopUserInfo.setPayword("");
                            }
                            intent.putExtra("operatorType", "1");
                            intent.putExtra("shopUserInfo", shopUserInfo);
                            startActivity(intent);
                            loadingDialog.dismiss();
                            finish();
                        }
                    }
                } else {
                    loadingDialog.dismiss();
                    Utils.ShowToast(SunminScanActivity.this, "获取会员信息失败", Toast.LENGTH_SHORT);
                    finish();
                }
            } else {
                loadingDialog.dismiss();
                Utils.ShowToast(SunminScanActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                finish();
            }
        } else if (httpParam instanceof OneShopUserGoodsGet) {
            OneShopUserGoodsGet.Response response = (OneShopUserGoodsGet.Response) httpParam.getResponse();
            if (response.getCode() == 0) {
                if (response.getObj() != null) {
                    ShopUserGoods goods = response.getObj();
                    Intent intent = new Intent(SunminScanActivity.this, CustomWebActivity.class);
                    // Values are concatenated as they are, without URL encoding, so a null getter
                    // appears as the text "null". The same builder repeats for each use-card case
                    // below; only the source card differs.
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
                    // The time parameter is always present and is empty when the member has no
                    // last consume log.
                    if (shopUserInfo.getLastConsumeLog() != null) {
                        url.append("&time=" + shopUserInfo.getLastConsumeLog().getTime());
                    } else {
                        url.append("&time=");
                    }
                    url.append("&userGoodsId=" + goods.getId());
                    intent.putExtra("url", url.toString());
                    intent.putExtra("operatorType", "1");
                    startActivity(intent);
                    loadingDialog.dismiss();
                } else {
                    loadingDialog.dismiss();
                    Utils.ShowToast(SunminScanActivity.this, "获取会员卡信息失败", Toast.LENGTH_SHORT);
                }
                finish();
            } else {
                loadingDialog.dismiss();
                Utils.ShowToast(SunminScanActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                finish();
            }
        } else if (httpParam instanceof ShopOneUserGoodsGet) {
            ShopOneUserGoodsGet.Response response = (ShopOneUserGoodsGet.Response) httpParam.getResponse();
            if (response.getCode() == 0) {
                List<ShopUserGoods> goodsList = response.getData();
                if (goodsList != null) {
                    if (goodsList.size() == 1) {
                        if (goodsList.get(0).getGoodsType().equals("1")) {
                            Intent intent = new Intent(SunminScanActivity.this, UmKeyBoardActivity.class);
                            if ("charge".equals(pageType)) {
                                intent.putExtra("type", 3);
                            } else if ("consume".equals(pageType)) {
                                intent.putExtra("type", 4);
                            } else if ("addpoint".equals(pageType)) {
                                intent.putExtra("type", 1);
                            } else if ("pluspoint".equals(pageType)) {
                                intent.putExtra("type", 2);
                            }
                            if ("0".equals(cosumeNeedPW)) {
                                shopUserInfo.setPayword("");
                            }
                            intent.putExtra("operatorType", "1");
                            intent.putExtra("shopUserInfo", shopUserInfo);
                            startActivity(intent);
                        } else {
                            ShopUserGoods goods = goodsList.get(0);
                            Intent intent = new Intent(SunminScanActivity.this, CustomWebActivity.class);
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
                            intent.putExtra("operatorType", "1");
                            startActivity(intent);
                        }
                    } else if (goodsList.size() == 2) {
                        // The two ordering cases mirror each other: either index 0 or index 1
                        // holds the type-"1" entry, and the other entry is the card.
                        if (goodsList.get(0).getGoodsType().equals("1") && !goodsList.get(1).getGoodsType().equals("1")) {
                            double money = 0;
                            try {
                                // An unparsable or null val counts as 0. Example: val "0" or "abc"
                                // gives 0 and opens the other card's use-card page, while val
                                // "12.5" opens the goods list instead.
                                money = Double.parseDouble(goodsList.get(0).getVal());
                            } catch (Exception e) {
                                money = 0;
                            }
                            if (money == 0) {
                                ShopUserGoods goods = goodsList.get(1);
                                Intent intent = new Intent(SunminScanActivity.this, CustomWebActivity.class);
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
                                intent.putExtra("operatorType", "1");
                                intent.putExtra("url", url.toString());
                                startActivity(intent);
                            } else {
                                // The goods list URL carries the member's money, discount and
                                // identity. It also carries the last consume log's goods money,
                                // change money and time, each left empty when there is no log.
                                Intent intent = new Intent(SunminScanActivity.this, CustomWebActivity.class);
                                StringBuffer url = new StringBuffer();
                                url.append(WelneviaUrlHelper.getUserGoodsListUrl());
                                url.append("?money=" + shopUserInfo.getMoney());
                                url.append("&discount=" + shopUserInfo.getDiscount());
                                url.append("&image=" + shopUserInfo.getImage());
                                url.append("&tel=" + shopUserInfo.getTel());
                                url.append("&name=" + shopUserInfo.getName());
                                // The payword is included only when cosumeNeedPW is not "0".
                                if (!"0".equals(cosumeNeedPW)) {
                                    url.append("&payword=" + shopUserInfo.getPayword());
                                }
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
                                intent.putExtra("operatorType", "1");
                                startActivity(intent);
                            }
                        } else if (!goodsList.get(0).getGoodsType().equals("1") && goodsList.get(1).getGoodsType().equals("1")) {
                            double money = 0;
                            try {
                                money = Double.parseDouble(goodsList.get(1).getVal());
                            } catch (Exception e) {
                                money = 0;
                            }
                            if (money == 0) {
                                ShopUserGoods goods = goodsList.get(0);
                                Intent intent = new Intent(SunminScanActivity.this, CustomWebActivity.class);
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
                                intent.putExtra("operatorType", "1");
                                intent.putExtra("url", url.toString());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(SunminScanActivity.this, CustomWebActivity.class);
                                StringBuffer url = new StringBuffer();
                                url.append(WelneviaUrlHelper.getUserGoodsListUrl());
                                url.append("?money=" + shopUserInfo.getMoney());
                                url.append("&discount=" + shopUserInfo.getDiscount());
                                url.append("&image=" + shopUserInfo.getImage());
                                url.append("&tel=" + shopUserInfo.getTel());
                                url.append("&name=" + shopUserInfo.getName());
                                if (!"0".equals(cosumeNeedPW)) {
                                    url.append("&payword=" + shopUserInfo.getPayword());
                                }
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
                                intent.putExtra("operatorType", "1");
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(SunminScanActivity.this, CustomWebActivity.class);
                            StringBuffer url = new StringBuffer();
                            url.append(WelneviaUrlHelper.getUserGoodsListUrl());
                            url.append("?money=" + shopUserInfo.getMoney());
                            url.append("&discount=" + shopUserInfo.getDiscount());
                            url.append("&image=" + shopUserInfo.getImage());
                            url.append("&tel=" + shopUserInfo.getTel());
                            url.append("&name=" + shopUserInfo.getName());
                            if (!"0".equals(cosumeNeedPW)) {
                                url.append("&payword=" + shopUserInfo.getPayword());
                            }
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
                            intent.putExtra("operatorType", "1");
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(SunminScanActivity.this, CustomWebActivity.class);
                        StringBuffer url = new StringBuffer();
                        url.append(WelneviaUrlHelper.getUserGoodsListUrl());
                        url.append("?money=" + shopUserInfo.getMoney());
                        url.append("&discount=" + shopUserInfo.getDiscount());
                        url.append("&image=" + shopUserInfo.getImage());
                        url.append("&tel=" + shopUserInfo.getTel());
                        url.append("&name=" + shopUserInfo.getName());
                        if (!"0".equals(cosumeNeedPW)) {
                            url.append("&payword=" + shopUserInfo.getPayword());
                        }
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
                        intent.putExtra("operatorType", "1");
                        startActivity(intent);
                    }
                    // finish() runs for every non-null list, after whichever page was started.
                    finish();
                } else {
                    Utils.ShowToast(SunminScanActivity.this, "该会员没有购买任何会员卡", Toast.LENGTH_SHORT);
                    finish();
                }
            } else {
                Utils.ShowToast(SunminScanActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                finish();
            }
            // Dismissed after every outcome of this response, error codes included.
            loadingDialog.dismiss();
        } else if (httpParam instanceof DigitalMenuTrace) {
            DigitalMenuTrace.Response response = (DigitalMenuTrace.Response) httpParam.getResponse();
            if (response.getCode() == 0) {
                String url = response.getUrl();
                if (!TextUtils.isEmpty(url) && url.contains("/MyCard/entitiydetail?info=")) {
                    // The text after "info=" starts at its index plus 5. Example: for
                    // "...?info=X", only "X" is base64-decoded, and it should split into shop id
                    // and member id.
                    String code = url.substring(url.indexOf("info=") + 5, url.length());
                    String str = Utils.base64_decode(code);
                    if (str.contains(",")) {
                        String[] info = str.split("\\,");
                        // A card from another shop is rejected. For this shop, the member lookup
                        // is chained, and the loading dialog stays shown until that callback
                        // dismisses it.
                        if (usp.getShopId().equals(info[0])) {
                            UmUserIndexGet request = new UmUserIndexGet(usp.getShopId(), info[1], "");
                            HttpRest.httpRequest(request, this);
                        } else {
                            loadingDialog.dismiss();
                            Utils.ShowToast(SunminScanActivity.this, "非本店会员卡", Toast.LENGTH_SHORT);
                            finish();
                        }
                    } else {
                        loadingDialog.dismiss();
                        Utils.ShowToast(SunminScanActivity.this, "无效的二维码！", Toast.LENGTH_SHORT);
                        finish();
                    }
                } else {
                    loadingDialog.dismiss();
                    Utils.ShowToast(SunminScanActivity.this, "无效的二维码！", Toast.LENGTH_SHORT);
                    finish();
                }
            } else {
                loadingDialog.dismiss();
                Utils.ShowToast(SunminScanActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                finish();
            }
        }
    }

    private AsyncDecode asyncDecode;
    /**
     * Runs for every preview frame, on the thread that opened the camera, which here is the UI
     * thread through surfaceCreated.
     */
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // asyncDecode always points at the most recently started task. A new task starts only
            // while that task has not found a code and decode_count is not 1.
            if (asyncDecode.isStoped() && decode_count != 1) {
                Camera.Size size = camera.getParameters().getPreviewSize(); // 获取预览大小
                final int w = size.width; // 宽度
                final int h = size.height;

                // The preview bytes go to the scanner as a w×h Y800 image, which reads the frame's
                // luminance plane.
                final Image barcode = new Image(w, h, "Y800");
                // The finder rectangle is requested with height first, and setCrop takes top,
                // left, height and width in that order. With the 800×480 size requested in
                // surfaceChanged, the call becomes getScanImageRect(480, 800).
                Rect rect = finder_view.getScanImageRect(h, w);
                barcode.setCrop(rect.top, rect.left, rect.height(), rect.width());
                barcode.setData(data);
                // 开始执行解析操作
                asyncDecode = new AsyncDecode();
                asyncDecode.execute(barcode);
            }
        }
    };

    /**
     * Autofocus loop: each completion, successful or not, schedules another attempt 1000 ms later
     * through autoFocusHandler.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // After surfaceDestroyed sets mCamera to null, a pending post returns here, which ends
            // the loop.
            if (null == mCamera || null == autoFocusCallback) {
                return;
            }
            mCamera.autoFocus(autoFocusCallback);
        }
    };

    /**
     * Each instance decodes one frame. previewCallback reads its stoped flag and onPostExecute
     * reads its str.
     */
    private class AsyncDecode extends AsyncTask<Image, Void, Void> {
        /**
         * Stays true unless this task finds a code, which is what lets the next frame start a new
         * task.
         */
        private boolean stoped = true;
        private String str = "";

        @Override
        protected Void doInBackground(Image... images) {
            StringBuilder sb = new StringBuilder();
            Image barcode = images[0];
            int result = scanner.scanImage(barcode);
            // decode_count is checked again here because another frame's task may already have
            // counted a hit; only the first hit raises it to 1.
            if (result != 0 && decode_count != 1) {
                decode_count++;
                stoped = false;
                // Called on the background thread; the beep plays before the text is assembled.
                playBeepSoundAndVibrate();
                // Each listed symbology is appended the same way, and all others are skipped.
                // Several codes in one frame are joined with no separator, so "A" and "B" become
                // "AB".
                for (Symbol sym : scanner.getResults()) {
                    if ("QR-Code".equals(sym.getSymbolName())) {
                        sb.append(sym.getResult());
                    } else if ("EAN-8".equals(sym.getSymbolName()) || "EAN-13".equals(sym.getSymbolName())) {
                        sb.append(sym.getResult());
                    } else if ("UPC-A".equals(sym.getSymbolName()) || "UPC-E".equals(sym.getSymbolName())) {
                        sb.append(sym.getResult());
                    } else if ("CODE-39".equals(sym.getSymbolName())) {// 条形码
                        sb.append(sym.getResult());
                    } else if ("CODE-128".equals(sym.getSymbolName())) {
                        sb.append(sym.getResult());
                    } else if ("I2/5".equals(sym.getSymbolName())) {
                        sb.append(sym.getResult());
                    } else if ("Codabar".equals(sym.getSymbolName())) {
                        sb.append(sym.getResult());
                    }
                }
            }
            // A task without a hit leaves str empty.
            str = sb.toString();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread. Only the task that raised decode_count can have a non-empty
            // str, so handleDecode runs at most once per activity.
            if (decode_count == 1 && !TextUtils.isEmpty(str)) {
                handleDecode(str);
            }
        }

        public boolean isStoped() {
            return stoped;
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without an underlying Surface there is nothing to preview into yet, so configuration
        // waits for a later call.
        if (mHolder.getSurface() == null) {
            return;
        }
        // 停止预览
        try {
            // The preview is stopped before its parameters change. The exception is ignored when
            // no preview is running or when mCamera is null.
            mCamera.stopPreview();
        } catch (Exception e) {
        }
        try {
            // 使用新的设置，重新开始预览
            Camera.Parameters parameters = mCamera.getParameters();
            // A fixed preview size and a 90° display rotation are requested. If open() failed,
            // mCamera is null and the resulting exception is only logged. The preview callback is
            // set before startPreview, so frames reach previewCallback as soon as the preview
            // runs.
            parameters.setPreviewSize(800, 480);
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(90);
            // 设置摄像头捕捉的数据显示在屏幕的哪个区域
            mCamera.setPreviewDisplay(mHolder);
            // 设置摄像头捕获数据后的回调。
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            // Starts the autofocus loop that autoFocusCallback keeps going.
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            Log.d("DBG", "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera.open() opens the first back-facing camera. On failure mCamera stays null;
        // doAutoFocus checks for that, and surfaceChanged catches the resulting exception.
        try {
            // 使用默认的摄像头（后置）
            mCamera = Camera.open();
        } catch (Exception e) {
            mCamera = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The preview callback is cleared before release so no frame reaches previewCallback
            // for a released camera. Setting mCamera to null then ends the autofocus loop.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Created once and kept across resumes. The beep is stored under key 0, the same key
     * playBeepSoundAndVibrate plays.
     */
    private void initBeepSound() {
        if (soundUtils == null) {
            soundUtils = new SoundUtils(SunminScanActivity.this, 2);
            soundUtils.putSound(0, R.raw.beep);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initBeepSound();
        // Reset on every resume, before any new frame can be decoded.
        vibrate = false;
    }

    /**
     * Runs from doInBackground, off the UI thread. Sound plays only if initBeepSound has run, and
     * vibration happens only when vibrate is true.
     */
    private void playBeepSoundAndVibrate() {
        if (soundUtils != null) {
            soundUtils.playSound(0, 0);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }
}
