/*
 * Shows a shop mall web page in a WebView and lets that page start an Alipay payment through a
 * JavaScript bridge. Startup reads the account's station and builds a mall URL that carries a
 * token. The page calls mallPayment with an order id. That asks the server for payment parameters,
 * hands them to PayTask on a worker thread, and routes the outcome through PayHandler back to the
 * main thread. The isGoing flag is shared by the bridge, the page client and the handler. It
 * blocks a second payment request until a page finishes loading or a payment fails.
 */
package com.welnevia.wabutler.activity.leftmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.Alipayparam;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopGet;
import com.welnevia.wabutler.common.attr.PayResult;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr_ht.Station;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.PayUtil;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.BaseWebView;

import java.lang.ref.WeakReference;

@Deprecated
public class MallActivity extends BaseActivity
        implements View.OnClickListener,//实现点击事件
        HttpRest.HttpClientCallback {
    /**
     * Wrapper view that supplies the WebView with its title bar, back area and edit button; every
     * UI step here goes through it.
     */
    private BaseWebView mWebView;


    private DBUtils dbUtils;
    private UserSharePrefence sharePrefence;
    /**
     * Looked up once in initViews by account id; gotoIndex loads nothing when it is null or has an
     * empty shop name.
     */
    private Station station;

    private PayHandler payHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basewebview);
        // initViews must run first, because initWebView ends in gotoIndex, which reads
        // sharePrefence and station set there.
        initViews();
        initWebView();
    }

    /**
     * Set by the bridge when a payment call arrives and cleared in onPageFinished or on a failed
     * payment; while it is true, further mallPayment calls do nothing.
     */
    private boolean isGoing = false;


    private void initViews() {
        //初始化webview控件 隐藏设置按钮  显示标题栏右侧按钮并处理监听事件
        mWebView = (BaseWebView) findViewById(R.id.shoppro_webview);
        mWebView.getSettingMenuLayout().setVisibility(View.GONE);
        mWebView.getEditBtn().setVisibility(View.VISIBLE);
        mWebView.getEditBtn().setText("关闭");
        mWebView.getEditBtn().setOnClickListener(this);
        //处理标题栏左侧按钮点击事件
        mWebView.getBackLayout().setOnClickListener(this);
        //不需要使用刷新
        mWebView.setWebViewCanrefresh(false);
        sharePrefence = new UserSharePrefence(this);
        dbUtils = new DBUtils(this);
        //查询站点信息
        station = dbUtils.queryStation(sharePrefence.getAccountId());
        payHandler = new PayHandler(this);
    }

    private void initWebView() {
        //设置链接重定向范围为当前webview
        mWebView.getWebView().setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                // tel: links are dropped rather than loaded; every other URL loads in this same
                // WebView, and returning true marks the navigation as handled.
                if (!(url.startsWith("tel:"))) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded at page start so the bridge can check which host the current page is on
                // before it accepts a payment call.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //网页加载完成，获取标题
                if (!TextUtils.isEmpty(view.getTitle())) {
                    mWebView.getTitleTV().setText(view.getTitle() + "");
                } else {
                    mWebView.getTitleTV().setText("");
                }

                // Pages whose URL contains alipay.com show without the title bar; any other page
                // shows it again.
                if (url != null && url.indexOf("alipay.com") != -1) {
                    mWebView.getTitleLayout().setVisibility(View.GONE);
                } else {
                    mWebView.getTitleLayout().setVisibility(View.VISIBLE);
                }

                // curUrl drives the back handling; clearing isGoing here means each finished page
                // load allows a new payment request.
                curUrl = url;
                isGoing = false;
            }

        });
        //返回键处理
        mWebView.getWebView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // On an alipay.com page the back key is consumed and does nothing.
                    if (curUrl != null && curUrl.indexOf("alipay.com") != -1) {
                        return true;
                    }
                    // The mall home path closes the activity instead of stepping back; elsewhere
                    // back walks the history and closes only when no history is left.
                    if (curUrl != null && curUrl.contains("Wamall/service/index")) {
                        finish();
                    } else {
                        if (mWebView.getWebView().canGoBack()) {
                            mWebView.getWebView().goBack();
                            return true;
                        } else {
                            finish();
                        }
                    }
                }
                return false;
            }
        });

        gotoIndex();
    }

    private String curUrl;

    /**
     * Written on the main thread by onPageStarted and read on the WebView's JavaScript bridge
     * thread, hence volatile.
     */
    private volatile String pageUrl;

    private boolean isMallPage(String url) {
        if (url == null) {
            return false;
        }
        // Compares hosts only, ignoring case: any path on the same host as Constant.YOUSHA_URL
        // passes, and a URL without a host fails.
        String host = Uri.parse(url).getHost();
        String mallHost = Uri.parse(Constant.YOUSHA_URL).getHost();
        return host != null && host.equalsIgnoreCase(mallHost);
    }

    private void gotoIndex() {
        // Page scripts reach the bridge as jsObj; gotoIndex runs again after a successful payment
        // and registers it again under the same name.
        mWebView.getWebView().addJavascriptInterface(getHtmlObject(), "jsObj");

        // Shop id, account id and station shop name must all be present; otherwise no page is
        // loaded at all.
        if (!TextUtils.isEmpty(sharePrefence.getShopId()) && !TextUtils.isEmpty(sharePrefence.getAccountId())) {
            if (station != null && !TextUtils.isEmpty(station.getShopName())) {
                String shopId = sharePrefence.getShopId();
                String account = sharePrefence.getAccountId();
                String shopname = station.getShopName();
                StringBuilder urlParam = new StringBuilder();
                urlParam.append("shopId=" + shopId);
                urlParam.append
                        ("&account=" + account);
                // The token is the MD5 of account, shop id, shop name and MALL_TOKEN joined in
                // that order, e.g. account A1, shop S2, name Foo hashes A1S2Foo followed by
                // MALL_TOKEN.
                urlParam.append("&token=" + PayUtil.encodeByMD5(account + shopId + shopname + MALL_TOKEN));
                urlParam.append("&shopName=" + shopname);
                // The payment extra only appends type=toutiao to the same mall URL.
                if (getIntent().getBooleanExtra("payment", false)) {
                    mWebView.getWebView().loadUrl(Constant.YOUSHA_URL + "wamall?" + urlParam + "&type=toutiao");
                } else {
                    mWebView.getWebView().loadUrl(Constant.YOUSHA_URL + "wamall?" + urlParam);
                }
            }
        }
    }

    public static final String MALL_TOKEN = "YOUR_MALL_TOKEN";

    private Object getHtmlObject() {

        Object insertObj = new Object() {
            @JavascriptInterface
            public void mallPayment(final String orderId) {
                // Calls made while the current page is not on the mall host are ignored.
                if (!isMallPage(pageUrl)) {
                    return;
                }
                // One request per page load: once the flag is set, repeated calls wait for
                // onPageFinished or a failed payment; an empty order id also sets it and only
                // shows a toast.
                if (!isGoing) {
                    isGoing = true;
                    if (!TextUtils.isEmpty(orderId)) {
                        // The server reply comes back through callback as an Alipayparam; the app
                        // version name is sent along with the order id.
                        HttpRest.httpRequest(new Alipayparam(orderId, "2", Utils.getAppVersionName(MallActivity.this)), MallActivity.this);
                    } else {
                        Utils.ShowToast(MallActivity.this, "订单信息为空", 0);
                    }
                }
            }

        };
        return insertObj;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.webbase_left_iv://返回键监听
                // Same rule as the hardware back key, but without the alipay.com check.
                if (curUrl != null && curUrl.contains("Wamall/service/index")) {
                    this.finish();
                } else {
                    if (mWebView.getWebView().canGoBack()) {
                        mWebView.getWebView().goBack();
                    } else {
                        this.finish();
                    }
                }
                break;
            case R.id.webbase_btn://关闭按钮
                finish();
                break;
        }
    }

    @Override
    public void callback(HttpParam result) {
        //支付成功后更新本地店铺信息
        if (result instanceof ShopGet) {
            ShopGet.Response response = (ShopGet.Response) result.getResponse();
            // Code 0 with a shop object overwrites the locally stored shop for this user and shop
            // id; other codes only show the server message.
            if (response.getCode() == 0) {
                Shop shopObj = response.getObj();
                if (shopObj != null) {
                    dbUtils.insertOrUpdateShopInfo(
                            sharePrefence.getUserId(), sharePrefence.getShopId(), shopObj);
                }
            } else {
                Utils.ShowToast(this, response.getMsg(), 0);
            }
        } else if (result instanceof Alipayparam) {
            //返回parm调用支付接口
            Alipayparam.Response response = (Alipayparam.Response) result.getResponse();
            if (response.getCode() == 0) {

                final String temp = response.getResult().getParam();
                if (!TextUtils.isEmpty(temp)) {
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // PayTask.pay blocks until the Alipay flow returns, so it runs on a
                            // new thread and posts its raw result string to payHandler as message
                            // 1.
                            PayTask payTask = new PayTask(MallActivity.this);
                            String result = payTask.pay(temp, true);

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            payHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } else {
                    Utils.ShowToast(MallActivity.this, "订单信息为空", 0);
                }

            } else {
                Utils.ShowToast(this, response.getMsg(), 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy, so the view tree no longer holds
        // it afterwards.
        if (mWebView.getWebView() != null) {
            ViewGroup vg = (ViewGroup) (mWebView.getWebView().getParent());
            if (vg != null) {
                vg.removeView(mWebView.getWebView());
            }
            mWebView.getWebView().removeAllViews();
            mWebView.getWebView().destroy();
        }
        super.onDestroy();
    }

    /**
     * Non-static handler created on the main thread, so pay results from the worker thread are
     * handled there; the weak reference only supplies the toast context, and the handler still
     * uses the activity's fields directly.
     */
    private class PayHandler extends Handler {
        public WeakReference<Context> contextWRF;

        public PayHandler(Context context) {
            contextWRF = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Context context = contextWRF.get();
                    if (null != context) {

                        PayResult payResult = new PayResult((String) msg.obj);
                        String resultStatus = payResult.getResultStatus();

                        // Status 9000 is handled as success: the shop info is fetched again and
                        // the mall index reloaded, and that page's finish clears isGoing. Status
                        // 8000 only says the result is being confirmed and keeps isGoing set. Any
                        // other status clears it so the user can retry.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Utils.ShowToast(context, "支付成功", 0);
                            HttpRest.httpRequest(new ShopGet(sharePrefence.getShopId()), MallActivity.this);
                            gotoIndex();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            Utils.ShowToast(context, "支付结果确认中", 0);
                        } else {
                            isGoing = false;
                            Utils.ShowToast(context, "支付失败", 0);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

}
