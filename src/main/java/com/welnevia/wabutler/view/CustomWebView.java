/*
 * Wraps a WebView together with a title bar, a swipe-to-refresh container and an empty-state text,
 * and links the loaded pages to native screens. Page JavaScript calls the object registered as
 * jsObj. Most of its methods pack their arguments into String, int and boolean arrays and pass
 * them, with a function name, to the WebviewCallbackListener set by the host; others start
 * activities, show toasts or dialogs directly. Native code answers the page by loading javascript:
 * URLs into the same WebView, either directly or through MyHandler on the main looper.
 * MenuWebViewClient keeps navigation on the web host and serves cached static files, while
 * MenuChromeClient drives the loading dialog, the refresh spinner and a timeout that switches to
 * the error view. The host must call setWebviewCallbackListener before the page calls any
 * forwarding method, because that field is read without a null check.
 */
package com.welnevia.wabutler.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.mainmenu.marketassistant.MarketAssistActivity;
import com.welnevia.wabutler.activity.mainmenu.messagenotice.UmUserNoticeActivity;
import com.welnevia.wabutler.activity.mainmenu.vip.UmUserCardConfigActivity;
import com.welnevia.wabutler.activity.mainmenu.vip.UmUserEventConfigActivity;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.util.LogUtil;
import com.welnevia.wabutler.common.util.SelfHandleException;
import com.welnevia.wabutler.common.util.SpeechUtils;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.common.util.download.RESFileDownloader;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.main_funtion.adopt_manager.AdoptActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.CouponActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu.CustomActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu.MenuManageActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.market_homepage.EditWebActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.qrcode_manager.MyQRCodeActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.shopinfo.MyShopActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.shoppromotion.ShopPromotionActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.ticket_manager.TicketMangerActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.CustomWebActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.ui.activity.other.scan.SunminScanActivity;

import java.io.FileInputStream;
import java.io.IOException;

public class CustomWebView extends LinearLayout implements SwipeLayout
        .CanChildScrollUpCallback, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Flags shared by the two clients. canRefresh and canDialog choose which loading indicator
     * onProgressChanged drives. titleEnable lets page titles overwrite the bar title. isError is
     * set by an error callback, by a title match or by the timeout, and no code in this class sets
     * it back to false, so later progress events keep showing the error view.
     */
    private boolean canRefresh = false, canDialog = true, titleEnable = true, isError = false;
    /**
     * Timing for the slow-load countdown: the total run in milliseconds, the whole second
     * (millisUntilFinished / 1000) at which the spinner gives way to a countdown dialog, and the
     * duration handed to that dialog. With the defaults the timer runs 20 s and swaps dialogs on
     * the tick where 15 s remain, about 5 s after the load starts. setSpecialHandle can widen all
     * three values.
     */
    private int countDownTotalTime = 20 * 1000, countDownShowTime = 15, countDownFactShowTime = 16 * 1000;
    private Context mContext;
    /**
     * holdingDialog is the plain loading spinner and cdDialog is the countdown dialog that
     * replaces it. The progress callback nulls each one after dismissing it, so its null checks
     * decide whether a new spinner may appear.
     */
    private Dialog holdingDialog, cdDialog;
    /**
     * Assigned by each background cache download thread, so it refers to whichever download thread
     * ran that line last.
     */
    private RESFileDownloader mDownloader;
    private UserSharePrefence usp;
    private DBUtils dbUtils;
    private ScrollWebview mWebView;
    private NavigationBarViewCustom titleBar;
    private SwipeLayout refrestLayout;
    private WebviewCallbackListener jsCallbackListener;
    /**
     * Delivers printer probe results on the main looper, so the javascript: URL is loaded on the
     * UI thread rather than on the JavaScript bridge thread that asked for it.
     */
    private MyHandler myHandler;
    private String activityName;
    private TextView emptyTV;
    /**
     * Filled only when the page requests the website editor, read from the local database for the
     * current user and shop.
     */
    private Shop shopInfo;
    /**
     * Created by the first progress event of a load that has neither finished nor failed. It is
     * cleared when the load completes or when the timer fires, so one timer runs per load.
     */
    private CountDownTimer cdt;// 倒计时器


    public ScrollWebview getWebView() {
        return mWebView;
    }

    public RelativeLayout getLeftLayout() {
        return titleBar.getLeftLayout();
    }

    public RelativeLayout getRightLayout() {
        return titleBar.getRightLayout();
    }

    public ImageView getLeftIV() {
        return titleBar.getLeftIV();
    }

    public ImageView getRightIV() {
        return titleBar.getRightIV();
    }

    public TextView getTitleTV() {
        return titleBar.getTitle();
    }

    public ImageView getMentionIV() {
        return titleBar.getMentionIV();
    }

    public Button getRightBtn() {
        return titleBar.getRightBtn();
    }

    /**
     * Utils.setCookies runs before every load so that the request carries the stored cookies.
     * shouldOverrideUrlLoading repeats the same step for in-page navigation.
     */
    public void loadUrl(String url) {
        Utils.setCookies(mContext);
        mWebView.loadUrl(url);
    }

    public NavigationBarViewCustom getNavigationBar() {
        return titleBar;
    }

    public SwipeLayout getSwipeLayout() {
        return refrestLayout;
    }

    public TextView getEmptyTV() {
        return emptyTV;
    }

    public Dialog getDialog() {
        return holdingDialog;
    }

    /**
     * Can return null when no load is in progress, because the timer is dropped at 100 percent
     * progress and again after it fires.
     */
    public CountDownTimer getCountDownTimer() {
        return cdt;
    }

    public void setTitleEnable(boolean titleEnable) {
        this.titleEnable = titleEnable;
    }

    /**
     * Takes effect on timing only if called before the first load, because the countdown reads the
     * total time when it is created. For the editor page the timer runs 60 s, the countdown dialog
     * appears when 50 s remain (10 s in), and the dialog is given 51 s. The name is also stored so
     * that closeWebBrowser hands closing to the listener instead of finishing the activity.
     */
    public void setSpecialHandle(String activityName) {
        // 特殊设置编辑器网页的加载时间
        if ("EditWebActivity".equals(activityName)) {
            countDownTotalTime = 60 * 1000;
            countDownShowTime = 50;
            countDownFactShowTime = 51 * 1000;
        }

        this.activityName = activityName;
    }

    /**
     * Also enables or disables the swipe container. The constructor leaves the container disabled,
     * so pull-to-refresh works only after this is called with true.
     */
    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
        refrestLayout.setEnabled(canRefresh);
    }

    public void setCanDialog(boolean canDialog) {
        this.canDialog = canDialog;
    }

    /**
     * Inflates the layout with this view as its parent, then wires the title bar's back area, the
     * swipe callbacks and the main-looper handler before configuring the WebView. The context is
     * later cast to Activity by many bridge methods, so it must be an activity.
     */
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        usp = new UserSharePrefence(context);
        dbUtils = new DBUtils(mContext);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_customwebview, this, true);
        mWebView = view.findViewById(R.id.cus_webview);
        titleBar = view.findViewById(R.id.cus_titlebar);
        refrestLayout = view.findViewById(R.id.cus_swipe);
        emptyTV = view.findViewById(R.id.empty_tv);
        titleBar.getLeftLayout().setOnClickListener(this);
        refrestLayout.setOnRefreshListener(this);
        refrestLayout.setCanChildScrollUpCallback(this);
        refrestLayout.setEnabled(false);
        // The context's main looper is used so that messages posted from bridge threads are
        // handled where WebView calls are allowed.
        myHandler = new MyHandler(mContext.getMainLooper());
        initWebview();
    }

    @Override
    public void onRefresh() {
        // Reloading restarts the progress callbacks, which bring back the spinner or refresh
        // indicator and clear it again at 100 percent.
        mWebView.reload();
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // The swipe container may start a refresh only when the page is scrolled to the top. Any
        // positive scroll offset means the gesture scrolls the page instead.
        return mWebView.getScrollY() > 0;
    }

    @Override
    public void onClick(View view) {
        // Drops a second tap that arrives too soon, so the page's back handling is not triggered
        // twice.
        if (Utils.isFastDoubleClick()) return;
        switch (view.getId()) {
            case R.id.nav_left_rl:
                // The page handles back first: a page-defined goBack() runs if one exists.
                // Otherwise the script calls jsObj.goBackByClient and then jsObj.closeWebBrowser,
                // in that order.
                mWebView.loadUrl("javascript:if(typeof(goBack) === 'function'){goBack();}else{" +
                        "window.jsObj.goBackByClient();window.jsObj.closeWebBrowser();}");
                break;
        }
    }

    /**
     * Enables JavaScript, DOM storage, database and app cache, and fixes text zoom at 100 percent
     * so pages ignore the system font scale. It then appends a device marker and the app version
     * name to the user agent, so the server can see which device type and build is calling.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setNeedInitialFocus(false);
        settings.setSaveFormData(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setTextZoom(100);
        // Mixed-content mode and the third-party cookie switch exist only from API 21, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            //允许第三方cookie
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        String ua = settings.getUserAgentString();
        // The device marker is 2 when StringUtils.isUPos matches. Otherwise it is 1 when the
        // scanner app package is installed and 0 when it is not. A device with neither gets marker
        // 0 followed by the version name.
        String sunmi = (StringUtils.isAppAvilible(mContext,
                "com.sunmi.sunmiqrcodescanner")) ? "1" : "0";
        settings.setUserAgentString(ua + " WaButler_Device/" + (StringUtils.isUPos(mContext) ?
                "2" : sunmi) + " WaButler_Android/" + Utils.getAppVersionName(mContext) + " ");
        // Focus is requested here so the WebView can take key events, which the back-key listener
        // below depends on.
        requestFocus();
        setVerticalScrollBarEnabled(false);// 垂直不显示
        setHorizontalScrollBarEnabled(false);// 水平不显示
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 不预留空间，
        // 使用覆盖方式

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // Consuming every long press suppresses the WebView's default long-press handling,
                // such as text selection.
                return true;
            }
        });
        mWebView.setWebViewClient(new MenuWebViewClient());
        mWebView.setWebChromeClient(new MenuChromeClient());
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is consumed, and it runs the same script as the title
                // bar's back area. Its key-up and every other key return false and reach the
                // WebView as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mWebView.loadUrl("javascript:if(typeof(goBack) === 'function'){goBack();}else{" +
                            "window.jsObj.goBackByClient();window.jsObj.closeWebBrowser();}");
                    return true;
                }
                return false;
            }
        });
        // Registers the bridge as window.jsObj. This name must match the one used in the script
        // strings above and in the pages.
        mWebView.addJavascriptInterface(getHtmlObject(), "jsObj");
    }

    /**
     * 提供给js调用的本地方法对象
     */
    private Object getHtmlObject() {
        // Methods marked @JavascriptInterface run on a WebView background thread. The methods that
        // touch the WebView or dialogs here post to the UI thread first; the forwarding methods
        // leave threading to the listener.
        return new Object() {

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void openUnionPay(String orderType, String payAmount, String appOrderNo) {
                String[] strings = new String[]{orderType, payAmount, appOrderNo};
                // Every forwarding method follows this pattern: arguments go into the typed arrays
                // in call order, unused arrays stay null, and the last argument names the call so
                // that one listener can dispatch on it.
                jsCallbackListener.jsCallBack(strings, null, null, "openUnionPay");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void cancleUnionPay(String orderType, String origTraceNo) {
                String[] strings = new String[]{orderType, origTraceNo};
                // Forwards the order type and the original trace number as strings[0] and
                // strings[1].
                jsCallbackListener.jsCallBack(strings, null, null, "cancleUnionPay");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void rePrint(String appOrderNo) {
                String[] strings = new String[]{appOrderNo};
                // The function name sent to the listener is rePrintForUnionPay, not the bridge
                // method's name, so the listener must match on that name.
                jsCallbackListener.jsCallBack(strings, null, null, "rePrintForUnionPay");
            }

            //在新窗口打开
            @SuppressWarnings("unused")
            @JavascriptInterface
            public void openNewWindow(String url) {
                LogUtil.e("openNewWindow");
                if (!TextUtils.isEmpty(url)) {
                    Intent mIntent = new Intent(mContext, CustomWebActivity.class);
                    // The page passes a relative path, which is prefixed with Constant.WEB_URL. An
                    // empty path only shows a failure toast and opens nothing.
                    mIntent.putExtra("url", Constant.WEB_URL + url);
                    mContext.startActivity(mIntent);
                } else Utils.ShowToast(mContext, "打开页面失败", 0);
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void openWindowWithTransparent(String url) {
                LogUtil.e("openNewWindow");
                if (!TextUtils.isEmpty(url)) {
                    // Behaves like openNewWindow, including the WEB_URL prefix, but the target
                    // activity is CustomActivity.
                    Intent mIntent = new Intent(mContext, CustomActivity.class);
                    mIntent.putExtra("url", Constant.WEB_URL + url);
                    mContext.startActivity(mIntent);
                } else Utils.ShowToast(mContext, "打开页面失败", 0);
            }

            //在新窗口打开
            @SuppressWarnings("unused")
            @JavascriptInterface
            public void openNewWindowWithFullUrl(String url) {
                LogUtil.e("openNewWindowWithFullUrl");
                if (!TextUtils.isEmpty(url)) {
                    Intent mIntent = new Intent(mContext, CustomWebActivity.class);
                    // Unlike openNewWindow, no prefix is added, so the page must send a complete
                    // address.
                    mIntent.putExtra("url", url);
                    mContext.startActivity(mIntent);
                } else Utils.ShowToast(mContext, "打开页面失败", 0);
            }

            //智能菜单在新窗口打开
            @SuppressWarnings("unused")
            @JavascriptInterface
            public void openNewWindowWithFullUrl_Menu(String url) {
                LogUtil.e("openNewWindowWithFullUrl_Menu");
                if (!TextUtils.isEmpty(url)) {
                    // Opens MenuManageActivity with the complete URL given by the page, again with
                    // no prefix.
                    Intent mIntent = new Intent(mContext, MenuManageActivity.class);
                    mIntent.putExtra("url", url);
                    mContext.startActivity(mIntent);
                } else Utils.ShowToast(mContext, "打开页面失败", 0);
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void closeWebBrowser() {
                // On the editor page, as recorded by setSpecialHandle, the listener decides how to
                // close. Everywhere else the hosting activity finishes at once.
                if ("EditWebActivity".equals(activityName))
                    jsCallbackListener.jsCallBack(null, null, null, "closeWebBrowser");
                else ((Activity) mContext).finish();
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void goBackByClient() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // History navigation must run on the UI thread. When there is no history
                        // left, the activity is finished instead.
                        if (mWebView.canGoBack()) mWebView.goBack();
                        else {
                            ((Activity) mContext).finish();
                        }
                    }
                });
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void refreshBackView() {
                // No arguments, so all three arrays are null and only the function name reaches
                // the listener.
                jsCallbackListener.jsCallBack(null, null, null, "refreshBackView");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void sendReserveMessage(String mobile, String message, String shopId) {
                String[] strings = new String[]{mobile, message, shopId};
                // Forwards the mobile number, the message text and the shop id in that order.
                jsCallbackListener.jsCallBack(strings, null, null, "sendReserveMessage");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void getScanAction() {
                jsCallbackListener.jsCallBack(null, null, null, "getScanAction");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void getImageFromPhone(int photoWidth, int photoHeight, int
                    photoBigWidth, int photoBigHeight, int topicWidth, int topicHeight) {
                // Hides the soft keyboard before forwarding the six size values in call order as
                // ints[0] to ints[5].
                hiddenKeyboard();
                int[] ints = new int[]{photoWidth, photoHeight, photoBigWidth, photoBigHeight,
                        topicWidth, topicHeight};
                // Three getImageFromPhone overloads share this function name. The listener can
                // tell them apart by the length of the int array (6 or 2) and by whether the
                // String array is null.
                jsCallbackListener.jsCallBack(null, ints, null, "getImageFromPhone");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void ScanQRCode() {
                // Same shape as getScanAction: only the function name is passed on.
                jsCallbackListener.jsCallBack(null, null, null, "ScanQRCode");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void showScreenBtn(boolean show) {
                boolean[] bools = new boolean[]{show};
                // The single flag travels as shows[0].
                jsCallbackListener.jsCallBack(null, null, bools, "showScreenBtn");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void setBarMiddleTitle(String str) {
                String[] strings = new String[]{str};
                // The page's title text is passed as strings[0]. The host applies it, not this
                // view.
                jsCallbackListener.jsCallBack(strings, null, null, "setBarMiddleTitle");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void isAppPrinter() {
                // Sends message 0 when a specific printer service package is installed, and
                // message 1 when StringUtils.isUPos is true. The first check wins, and when
                // neither matches the page gets no reply.
                if (StringUtils.isAppAvilible(mContext, "woyou.aidlservice.jiuiv5"))
                    myHandler.sendEmptyMessage(0);
                else if (StringUtils.isUPos(mContext)) myHandler.sendEmptyMessage(1);
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void getImageFromPhone(int photoMaxWidth, int
                    photoMaxHeight) {//不带二级目录
                // The two-size overload has no tag, so strings stays null and ints holds the
                // maximum width and height.
                int[] ints = new int[]{photoMaxWidth, photoMaxHeight};
                jsCallbackListener.jsCallBack(null, ints, null, "getImageFromPhone");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void setBarRightBtnLabel(String label) {
                String[] strings = new String[]{label};
                // Forwards the label for the bar's right button as strings[0].
                jsCallbackListener.jsCallBack(strings, null, null, "setBarRightBtnLabel");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void setBarLeftBtnLabel(int type) {
                int[] ints = new int[]{type};
                // The left button type is an int and is sent as ints[0].
                jsCallbackListener.jsCallBack(null, ints, null, "setBarLeftBtnLabel");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void setBarMiddleBtnLabel(String label) {
                String[] strings = new String[]{label};
                // Same shape as setBarRightBtnLabel, but for the middle button.
                jsCallbackListener.jsCallBack(strings, null, null, "setBarMiddleBtnLabel");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void setBarMiddleBtnLabelWithIcon(String label) {
                String[] strings = new String[]{label};
                // Sends the label under a separate function name, so the listener can show it
                // together with an icon.
                jsCallbackListener.jsCallBack(strings, null, null, "setBarMiddleBtnLabelWithIcon");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void registerBarMiddleBtnEvent() {
                // Forwarded with no data; together with destroyBarMiddleBtnEvent below it lets the
                // page register and remove its middle-button handling through the listener.
                jsCallbackListener.jsCallBack(null, null, null, "registerBarMiddleBtnEvent");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void destroyBarMiddleBtnEvent() {
                jsCallbackListener.jsCallBack(null, null, null, "destroyBarMiddleBtnEvent");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void getShopQRcode() {
                // Only the function name is forwarded; the host produces the shop QR code.
                jsCallbackListener.jsCallBack(null, null, null, "getShopQRcode");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void shareMarketingHomepage(String imageUrl, String titleStr,
                        String subtitle, String pagePath) {
                String[] strings = new String[]{imageUrl, titleStr, subtitle, pagePath};
                // Forwards the image URL, title, subtitle and page path in that order as
                // strings[0] to strings[3].
                jsCallbackListener.jsCallBack(strings, null, null, "shareMarketingHomepage");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void showSaveButton(boolean show) {
                boolean[] booleans = new boolean[]{show};
                // The visibility flag goes as shows[0].
                jsCallbackListener.jsCallBack(null, null, booleans, "showSaveButton");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void getCustomizeActionSheet(String btnTitle, int index,
                                                int visiable) {
                String[] strings = new String[]{btnTitle};
                int[] ints = new int[]{index, visiable};
                // btnTitle goes in strings[0], and index and visiable go in ints[0] and ints[1].
                jsCallbackListener.jsCallBack(strings, ints, null, "getCustomizeActionSheet");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void getPuzzleURL(String imgURL, String chooseAlubmPicURL) {
                String[] strings = new String[]{imgURL, chooseAlubmPicURL};
                // Passes the two image addresses in call order.
                jsCallbackListener.jsCallBack(strings, null, null, "getPuzzleURL");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void getPuzzleImageFromPhone(String operateID, int maxImageCount) {
                String[] strings = new String[]{operateID};
                int[] ints = new int[]{maxImageCount};
                // The operation id is sent as strings[0] and the maximum image count as ints[0].
                jsCallbackListener.jsCallBack(strings, ints, null, "getPuzzleImageFromPhone");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void shareForImage(String imageURL, String showPicURL) {
                String[] strings = new String[]{showPicURL};
                jsCallbackListener.jsCallBack(strings, null, null, "shareForImage");
            }

            //会员管家动作
            @SuppressWarnings("unused")
            @JavascriptInterface
            public void houseKeeperAuth(String number) {
                // Maps member action codes to native screens. The four scan actions and the
                // password change share one rule: the scanner-app activity is used when that app
                // package is installed, otherwise the built-in capture activity. handle_type tells
                // the scanner what to do with the result; for example, A_MEMBER_CONSUME opens a
                // scanner with handle_type consume. Unknown codes and A_MEMBER_BACKCARD only show
                // a coming-soon toast.
                if (Utils.isFastDoubleClick()) return;
                if ("A_MEMBER_CHARGE".equals(number)) {//会员充值
                    if (StringUtils.isAppAvilible(mContext, "com.sunmi.sunmiqrcodescanner")) {
                        Intent intent = new Intent(mContext, SunminScanActivity.class);
                        intent.putExtra("handle_type", "charge");
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                        intent.putExtra("handle_type", "charge");
                        mContext.startActivity(intent);
                    }
                } else if ("A_MEMBER_CONSUME".equals(number)) {//会员消费
                    if (StringUtils.isAppAvilible(mContext, "com.sunmi.sunmiqrcodescanner")) {
                        Intent intent = new Intent(mContext, SunminScanActivity.class);
                        intent.putExtra("handle_type", "consume");
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                        intent.putExtra("handle_type", "consume");
                        mContext.startActivity(intent);
                    }
                } else if ("A_MEMBER_ADDPOINT".equals(number)) {//非交易性加积分
                    if (StringUtils.isAppAvilible(mContext, "com.sunmi.sunmiqrcodescanner")) {
                        Intent intent = new Intent(mContext, SunminScanActivity.class);
                        intent.putExtra("handle_type", "addpoint");
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                        intent.putExtra("handle_type", "addpoint");
                        mContext.startActivity(intent);
                    }
                } else if ("A_MEMBER_PLUSPOINT".equals(number)) {//订单加积分
                    if (StringUtils.isAppAvilible(mContext, "com.sunmi.sunmiqrcodescanner")) {
                        Intent intent = new Intent(mContext, SunminScanActivity.class);
                        intent.putExtra("handle_type", "pluspoint");
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                        intent.putExtra("handle_type", "pluspoint");
                        mContext.startActivity(intent);
                    }
                } else if ("A_MEMBER_BACKCARD".equals(number)) {//退卡退款
                    Utils.ShowToast(mContext, "即将开放，敬请期待", 0);
                } else if ("A_MEMBER_LIST".equals(number)) {//用户列表
                    Intent intent = new Intent(mContext, CustomWebActivity.class);
                    // The member list opens as a plain web activity whose address comes from
                    // WelneviaUrlHelper.
                    intent.putExtra("url", WelneviaUrlHelper.getUserListUrl());
                    mContext.startActivity(intent);
                } else if ("A_MEMBER_POINTSET".equals(number)) {
                    // Point settings open a native configuration screen with no extras.
                    Intent intent = new Intent(mContext, UmUserEventConfigActivity.class);
                    mContext.startActivity(intent);
                } else if ("A_MEMBER_CHANGE_PAYWORD".equals(number)) {//修改支付密码
                    if (StringUtils.isAppAvilible(mContext, "com.sunmi.sunmiqrcodescanner")) {
                        Intent intent = new Intent(mContext, SunminScanActivity.class);
                        // The password change uses handle_type 0 and is the only scan action that
                        // also passes hidden_right as false.
                        intent.putExtra("handle_type", "0");
                        intent.putExtra("hidden_right", false);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                        intent.putExtra("handle_type", "0");
                        intent.putExtra("hidden_right", false);
                        mContext.startActivity(intent);
                    }

                } else Utils.ShowToast(mContext, "即将开放，敬请期待", 0);
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void showNativeToast(String msg) {
                // Shows the page's message as a short toast through Utils.
                Utils.ShowToast(mContext, msg, Toast.LENGTH_SHORT);
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void showNativeDialog(final boolean show) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread. Showing first dismisses any existing spinner, so
                        // only one is visible. Hiding dismisses without nulling the field, so
                        // onProgressChanged still sees a non-null holdingDialog and will not
                        // create another spinner until it clears the field itself.
                        if (show) {
                            if (holdingDialog != null) holdingDialog.dismiss();
                            holdingDialog = Utils.createLoadingDialog(mContext);
                            holdingDialog.show();
                        } else {
                            if (holdingDialog != null) holdingDialog.dismiss();
                        }
                    }
                });
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void setCardRemake(String image, String info) {
                String[] strings = new String[]{image, info};
                // Forwards the card image and info text; setRealCard below uses the same layout
                // under its own name.
                jsCallbackListener.jsCallBack(strings, null, null, "setCardRemake");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void setRealCard(String image, String info) {
                String[] strings = new String[]{image, info};
                jsCallbackListener.jsCallBack(strings, null, null, "setRealCard");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void shareCommon(String str1, String str2, String str3, String str4) {
                String[] strings = new String[]{str1, str2, str3, str4};
                // Forwards four share values unchanged, in call order, as strings[0] to
                // strings[3].
                jsCallbackListener.jsCallBack(strings, null, null, "shareCommon");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void getGoodsQRCode(String action, String shopId, String goodsId,
                                       String data, String name, String remark, String price) {
                String[] strings = new String[]{action, shopId, goodsId, data, name,
                        remark, price};
                // Seven values travel in call order, from the action in strings[0] to the price in
                // strings[6].
                jsCallbackListener.jsCallBack(strings, null, null, "getGoodsQRCode");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void getImageFromPhone(int photoMaxWidth,
                                          int photoMaxHeight, String tag) {//带二级目录
                String[] strings = new String[]{tag};
                int[] ints = new int[]{photoMaxWidth, photoMaxHeight};
                // This overload carries a tag in strings[0] as well as the two sizes, which sets
                // it apart from the two-int overload.
                jsCallbackListener.jsCallBack(strings, ints, null, "getImageFromPhone");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void sendMessage(String mobile, String openId) {
                String[] strings = new String[]{mobile, openId};
                // Forwards the mobile number and openId as strings[0] and strings[1].
                jsCallbackListener.jsCallBack(strings, null, null, "sendMessage");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void getConsumeView(String userImage, String welcomeMsg, String
                                        totalMoney, String totalPoint, String level, String
                                                bonusPoint, String userName, String tel, String
                                                expireAt, String memberShipNo, String registerAt) {
                String[] strings = new String[]{userImage, welcomeMsg, totalMoney, totalPoint,
                        level, bonusPoint, userName, tel, expireAt, memberShipNo, registerAt};
                // Forwards eleven member display fields in declaration order, from the user image
                // in strings[0] to the registration time in strings[10].
                jsCallbackListener.jsCallBack(strings, null, null, "getConsumeView");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void commonCallPhoneNum(final String number) {
                // An empty number shows a toast instead of reaching the listener.
                if (!TextUtils.isEmpty(number)) {
                    String[] strings = new String[]{number};
                    jsCallbackListener.jsCallBack(strings, null, null, "commonCallPhoneNum");
                } else Utils.ShowToast(mContext, "获取电话号码失败", 0);
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void setRealCardStyle() {
                // Opens the card style screen directly, without involving the listener.
                Intent intent = new Intent(mContext, UmUserCardConfigActivity.class);
                mContext.startActivity(intent);
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void popKeyboard(String titleStr,String info,int inputMaxLength,boolean
                    showNumber) {
                String[] strings = new String[]{titleStr,info};
                int[] ints = new int[]{inputMaxLength};
                boolean[] bools = new boolean[]{showNumber};
                // The title and info go in strings, the maximum input length in ints[0], and
                // whether to show a number pad in shows[0].
                jsCallbackListener.jsCallBack(strings, ints, bools, "popKeyboard");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void FunctionOrderPay(String orderId) {
                String[] strings = new String[]{orderId};
                // The order id is the only value passed.
                jsCallbackListener.jsCallBack(strings, null, null, "FunctionOrderPay");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void mallPayment(String orderId,String stockType) {
                String[] strings = new String[]{orderId,stockType};
                // Forwards the order id and the stock type in call order.
                jsCallbackListener.jsCallBack(strings, null, null, "mallPayment");
            }

            //首页功能动作
            @JavascriptInterface
            public void houseKeeperFunction(String number) {
                // Dispatches home-screen function codes to activities. The double-click guard
                // drops a second call that arrives too soon. Codes without a branch, as well as
                // F_REALAUTH and F_TOUTIAO, show the coming-soon toast.
                if (Utils.isFastDoubleClick()) return;
                LogUtil.e("houseKeeperFunction");
                if ("F_COUPON".equals(number)) {//优惠券
                    Intent intent = new Intent(mContext, CouponActivity.class);
                    mContext.startActivity(intent);
                } else if ("F_SHARE".equals(number)) {//营销助手
                    Intent mIntent = new Intent(mContext, MarketAssistActivity.class);
                    mContext.startActivity(mIntent);
                } else if ("F_MESSAGE".equals(number)) {//消息通知
                    Intent mIntent = new Intent(mContext, UmUserNoticeActivity.class);
                    mContext.startActivity(mIntent);
                } else if ("F_TICKET".equals(number)) {//票务管理
                    Intent mIntent = new Intent(mContext, TicketMangerActivity.class);
                    mContext.startActivity(mIntent);
                } else if ("F_RAISE".equals(number)) {//认养管理
                    Intent mIntent = new Intent(mContext, AdoptActivity.class);
                    mContext.startActivity(mIntent);
                } else if ("F_MENU".equals(number)) {//智能菜单
                    Intent mIntent = new Intent(mContext, MenuManageActivity.class);
                    mIntent.putExtra("url", WelneviaUrlHelper.getMenuManagerUrl());
                    mContext.startActivity(mIntent);
                } else if ("F_ASSISTANT".equals(number)) {//我的助手
                    Intent mIntent = new Intent(mContext, CustomWebActivity.class);
                    // The assistant list opens with a visible right button, whose label is passed
                    // as an extra.
                    mIntent.putExtra("right_btn_vis", true);
                    mIntent.putExtra("right_btn_text", "角色");
                    mIntent.putExtra("url", WelneviaUrlHelper.getAssistantListUrl());
                    mContext.startActivity(mIntent);
                } else if ("F_ROLE".equals(number)) {//角色管理
                    Intent mIntent = new Intent(mContext, CustomWebActivity.class);
                    mIntent.putExtra("url", WelneviaUrlHelper.getRoleListUrl());
                    mContext.startActivity(mIntent);
                } else if ("F_WEBPAGE".equals(number)) {//官网编辑
                    // Builds the editor path from the user and shop ids, adding the site key when
                    // the stored shop has one. For example, user 7, shop 3 and key abc give
                    // /7/3/abc; with no key the path is /7/3.
                    shopInfo = dbUtils.queryShopInfo(usp.getUserId(), usp.getShopId());
                    String webUrl;
                    if (!TextUtils.isEmpty(shopInfo.getSiteKey()))
                        webUrl = "/" + usp.getUserId() + "/" + usp.getShopId() + "/" +
                                shopInfo.getSiteKey();
                    else webUrl = "/" + usp.getUserId() + "/" + usp.getShopId();
                    Intent mIntent = new Intent(mContext, EditWebActivity.class);
                    mIntent.putExtra("url", WelneviaUrlHelper.getEditWebUrl() + webUrl);
                    mContext.startActivity(mIntent);
                } else if ("F_REALAUTH".equals(number)) {//实名认证
                    Utils.ShowToast(mContext, "即将开放，敬请期待", 0);
                } else if ("F_SHOPINFO".equals(number)) {//店铺信息
                    Intent intent = new Intent(mContext, MyShopActivity.class);
                    mContext.startActivity(intent);
                } else if ("F_MEMBER".equals(number)) {//会员管理
                    Intent intent = new Intent(mContext, CustomWebActivity.class);
                    intent.putExtra("url", WelneviaUrlHelper.getVipManagerUrl());
                    mContext.startActivity(intent);
                } else if ("F_TOUTIAO".equals(number)) {//商家头条
                    Utils.ShowToast(mContext, "即将开放，敬请期待", 0);
                } else if ("F_MOMENTS".equals(number)) {//店家朋友圈
                    Intent intent = new Intent(mContext, ShopPromotionActivity.class);
                    mContext.startActivity(intent);
                } else if ("F_QRCODE".equals(number)) {//我的二维码
                    Intent intent = new Intent(mContext, MyQRCodeActivity.class);
                    mContext.startActivity(intent);
                } else if ("F_MONEY".equals(number)) {//资金管理
                    Intent intent = new Intent(mContext, CustomWebActivity.class);
                    intent.putExtra("url", WelneviaUrlHelper.getMoneyManagerUrl());
                    mContext.startActivity(intent);
                } else if ("F_POSTER".equals(number)) {//海报制作
                    Intent intent = new Intent(mContext, EditWebActivity.class);
                    // The shop id is appended to the poster URL with no separator added here, so
                    // the helper's URL must end where the id begins.
                    intent.putExtra("url", WelneviaUrlHelper.getWechatPosterUrl() + usp.getShopId());
                    mContext.startActivity(intent);
                } else Utils.ShowToast(mContext, "即将开放，敬请期待", 0);
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void openNewWindowWithFunction(String url, String type) {
                LogUtil.e("openNewWindowWithFunction");
                // An empty URL is checked before the type. Emenu and Ecard open the menu and web
                // activities with the relative URL prefixed by Constant.WEB_URL, HomePage shows
                // the coming-soon toast, and any other type shows the failure toast.
                if (TextUtils.isEmpty(url)) Utils.ShowToast(mContext, "获取信息失败", 0);
                else if ("Emenu".equals(type)) {
                    Intent mIntent = new Intent(mContext, MenuManageActivity.class);
                    mIntent.putExtra("url", Constant.WEB_URL + url);
                    mContext.startActivity(mIntent);
                } else if ("Ecard".equals(type)) {
                    Intent mIntent = new Intent(mContext, CustomWebActivity.class);
                    mIntent.putExtra("url", Constant.WEB_URL + url);
                    mContext.startActivity(mIntent);
                } else if ("HomePage".equals(type)) {
                    Utils.ShowToast(mContext, "即将开放，敬请期待", 0);
                } else Utils.ShowToast(mContext, "获取信息失败", 0);
            }


            @SuppressWarnings("unused")
            @JavascriptInterface
            public void getCommonQRAction(String imageURL, String paramString, boolean showLuckyMenu) {
                String[] strings = new String[]{imageURL, paramString};
                boolean[] bools = new boolean[]{showLuckyMenu};
                jsCallbackListener.jsCallBack(strings, null, bools, "getCommonQRAction");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void setFreshEnable(int number) {
                int[] ints = new int[]{number};
                jsCallbackListener.jsCallBack(null, ints, null, "setFreshEnable");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void getBluetoothStatus() {
                // A device with no adapter gets a toast saying Bluetooth is unsupported. If the
                // adapter is off, a dialog is shown whose cancel action opens the system Bluetooth
                // settings and whose sure action does nothing. If it is on, the page's
                // setBluetoothSound receives whether a headset profile is connected.
                if (BluetoothAdapter.getDefaultAdapter() != null) {
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled()){
                        Utils.openBluetoothDialog(mContext, new Utils.DialogCallback() {
                            @Override
                            public void cancel() {
                                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from this
                                // context as its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }else {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //调用 getProfileConnectionState（） 来检测其是否已连为音频网关。
                                if(BluetoothProfile.STATE_CONNECTED == BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET)){
                                    mWebView.loadUrl("javascript:setBluetoothSound(true)");
                                }else mWebView.loadUrl("javascript:setBluetoothSound(false)");
                            }
                        });
                    }
                }else Utils.ShowToast(mContext, "该设备不支持蓝牙功能", 0);
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void getBluetoothSetting() {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                // Opens the system Bluetooth settings directly, with the same new-task flag as the
                // dialog's cancel action.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void getBluetoothSound() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //调用 getProfileConnectionState（） 来检测其是否已连为音频网关。
                        if(BluetoothProfile.STATE_CONNECTED == BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET)){
                            // Reports headset connection to the page on the UI thread, where
                            // loadUrl must run. This is the same check as in the enabled branch of
                            // getBluetoothStatus.
                            mWebView.loadUrl("javascript:setBluetoothSound(true)");
                        }else mWebView.loadUrl("javascript:setBluetoothSound(false)");
                    }
                });
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void readSoundWords(String words) {
                // Speech goes through the shared SpeechUtils instance rather than one owned by
                // this view.
                SpeechUtils.getInstance().speak(words);
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void dishWeightOnClicked(boolean show) {
                boolean[] bools = new boolean[]{show};
                // The flag is forwarded as shows[0] under the function name dishWeightOnClicked.
                jsCallbackListener.jsCallBack(null, null, bools, "dishWeightOnClicked");
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void handleMsgCallBack(String msgId, String msgExp,
                        String msgLevel, String noticeType, int isActivityResumed) {
                String[] strings = new String[]{msgId, msgExp, msgLevel, noticeType};
                int[] ints = new int[]{isActivityResumed};
                // The four message fields go in strings, and isActivityResumed, an int rather than
                // a boolean, goes in ints[0].
                jsCallbackListener.jsCallBack(strings, ints, null, "handleMsgCallBack");
            }

        };
    }

    /**
     * peekDecorView returns null when the window has no decor view yet, and then there is nothing
     * to hide.
     */
    private void hiddenKeyboard() {
        // 隐藏软键盘
        View view = ((Activity) mContext).getWindow().peekDecorView();
        if (view != null) {

            InputMethodManager inputmanger = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * 设置webview监听js里面的调用
     */
    public void setWebviewCallbackListener(WebviewCallbackListener listener) {
        // Must be set before the page calls any forwarding bridge method, since those read this
        // field directly.
        jsCallbackListener = listener;
    }

    /**
     * an interface used to communicate between android and js
     */
    public interface WebviewCallbackListener {
        /**
         * Each call groups its arguments by type: texts, actions and shows hold the String, int
         * and boolean arguments in call order, and any group the call lacks is null. fun names the
         * call; it is usually the bridge method's name, rePrintForUnionPay being the exception.
         */
        void jsCallBack(String[] texts, int[] actions, boolean[] shows, String fun);
    }

    /**
     * handler, used to report the printer device id to the page
     */
    private class MyHandler extends Handler {

        /**
         * Bound to the looper passed in, which the constructor takes from the context's main
         * looper.
         */
        private MyHandler(Looper callbackLooper) {
            super(callbackLooper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Message 0 sends the push device id with the first printer tag and sends nothing when
            // that id is empty. Message 1 uses the second tag and falls back to
            // Utils.getUniqueDeviceId when the push id is empty, so it always replies.
            if (msg.what == 0) {
                CloudPushService pushService = PushServiceFactory
                        .getCloudPushService();
                if (!TextUtils.isEmpty(pushService.getDeviceId()))
                    mWebView.loadUrl("javascript:checkAppPrinter('" +
                            pushService.getDeviceId() + "', 'SUNMI')");
            } else if (msg.what == 1) {
                CloudPushService pushService = PushServiceFactory
                        .getCloudPushService();
                if (!TextUtils.isEmpty(pushService.getDeviceId()))
                    mWebView.loadUrl("javascript:checkAppPrinter('" + pushService.getDeviceId()
                            + "', 'UPOS')");
                else mWebView.loadUrl("javascript:checkAppPrinter('" +
                        Utils.getUniqueDeviceId(mContext) + "', 'UPOS')");
            }
        }
    }

    /**
     * Serves cached static files, keeps navigation inside the web host, and records load failures
     * in isError for the chrome client to act on.
     */
    private class MenuWebViewClient extends WebViewClient {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Consults the file cache only when the user's web cache flag is "1". A null result
            // lets the WebView fetch the resource from the network as usual.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (usp != null && "1".equals(usp.getUseWebCache())) {
                    String url = request.getUrl().toString();
                    WebResourceResponse response = getWebResourceResponse(url);
                    if (response != null) {
                        return response;
                    }
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Overload for older platforms that receive a plain URL; it follows the same cache
            // rule as the request-based overload.
            if (usp != null && "1".equals(usp.getUseWebCache())) {
                WebResourceResponse response = getWebResourceResponse(url);
                if (response != null) return response;
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // From API 19, images load automatically. Below that they are held back while the page
            // loads and turned on again in onPageFinished.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            } else mWebView.getSettings().setLoadsImagesAutomatically(false);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //load img or not
            if (!mWebView.getSettings().getLoadsImagesAutomatically()) mWebView.getSettings()
                    .setLoadsImagesAutomatically(true);
            // A title containing a slash leaves the previous bar text in place, and an empty title
            // clears the bar. The same rule runs in onReceivedTitle.
            if (titleEnable) {
                if (!TextUtils.isEmpty(view.getTitle())) {
                    if (!view.getTitle().contains("/"))
                        titleBar.getTitle().setText(view.getTitle());
                } else titleBar.getTitle().setText("");
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A tel: URL is consumed and nothing is opened. Any other URL whose host differs from
            // Constant.WEB_URL's host goes to an external viewer, and a missing handler is only
            // logged. Same-host URLs are loaded here after the cookies are refreshed. Every path
            // returns true, so the WebView never navigates on its own.
            if (!url.startsWith("tel:")) {
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Constant.WEB_URL).getHost())) {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                Utils.setCookies(mContext);
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Only records the failure; onProgressChanged reads the flag and shows the error view.
            isError = true;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError
                error) {
            // Failures of subresources are ignored. Only main-frame errors are routed to the older
            // overload, which sets isError.
            if (request.isForMainFrame())
                onReceivedError(view, error.getErrorCode(), error.getDescription()
                        .toString(), request.getUrl().toString());
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
    }

    /**
     * Turns title and progress events into visible state: the bar title, error detection, dialogs,
     * the refresh spinner and the timeout.
     */
    private class MenuChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String s) {
            if (titleEnable) {
                if (!TextUtils.isEmpty(view.getTitle())) {
                    if (!view.getTitle().contains("/")) {
                        titleBar.getTitle().setText(view.getTitle());
                    }
                } else titleBar.getTitle().setText("");
            }
            // Detects server error pages by their lower-cased title. A title containing both error
            // and apache, or any of the fixed phrases listed, marks the load as failed even though
            // the page arrived with content.
            if (!TextUtils.isEmpty(view.getTitle()) && ((view.getTitle().toLowerCase().contains
                    ("error") && view.getTitle().toLowerCase().contains("apache")) ||
                    view.getTitle().toLowerCase().contains("系统发生错误") || view.getTitle()
                    .toLowerCase().contains("网页无法打开") || view.getTitle().toLowerCase()
                    .contains("502 bad gateway") || view.getTitle().toLowerCase().contains
                    ("object not found"))) {
                isError = true;
            }
        }

        /**
         * Called repeatedly with progress from 0 to 100. It runs four stages in order: spinner
         * dialog, refresh indicator, slow-load timer, then error view. The error stage comes last
         * so it overrides whatever the earlier stages showed.
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // 控制dialog显示
            if (canDialog) {
                // A new spinner appears only when neither dialog exists, so repeated progress
                // events during one load do not stack dialogs.
                if (isError || progress == 100) {
                    if (holdingDialog != null) {
                        holdingDialog.dismiss();
                        holdingDialog = null;
                    }
                    if (cdDialog != null) {
                        cdDialog.dismiss();
                        cdDialog = null;
                    }
                } else if (holdingDialog == null && cdDialog == null) {
                    holdingDialog = Utils.createLoadingDialog(mContext);
                    holdingDialog.show();
                }
            }
            // 控制刷新显示
            if (canRefresh) {
                // Completion or failure stops the refresh spinner and also closes the countdown
                // dialog, in case the dialog stage is switched off.
                if (isError || progress == 100) {
                    refrestLayout.setRefreshing(false);
                    if (cdDialog != null) {
                        cdDialog.dismiss();
                        cdDialog = null;
                    }
                } else {
                    if (!refrestLayout.isRefreshing() && canRefresh) refrestLayout
                            .setRefreshing(true);
                }
            }
            // 特殊处理,显示提示框
            if (!isError && progress != 100 && cdt == null) {
                cdt = new CountDownTimer(countDownTotalTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Fires on the tick whose whole seconds left equal countDownShowTime, and
                        // only while the spinner is still up. With a 20 s total and a mark of 15,
                        // the tick at 15.x s left swaps the spinner for the countdown dialog.
                        if (countDownShowTime == millisUntilFinished / 1000 && holdingDialog
                                != null) {
                            holdingDialog.dismiss();
                            holdingDialog = null;
                            cdDialog = Utils.createCountDownDialog(mContext, countDownFactShowTime);
                            cdDialog.show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Marks the load as failed so later progress events keep the error view,
                        // and drops the timer reference so a later load can create a new one.
                        isError = true;
                        cdt = null;
                        emptyTV.setVisibility(View.VISIBLE);
                        refrestLayout.setVisibility(View.GONE);
                        if (holdingDialog != null) {
                            holdingDialog.dismiss();
                            holdingDialog = null;
                        }
                        if (cdDialog != null) {
                            cdDialog.dismiss();
                            cdDialog = null;
                        }
                        if (refrestLayout.isRefreshing()) refrestLayout.setRefreshing(false);
                    }
                };
                cdt.start();
            } else if (progress == 100 && cdt != null) {
                cdt.cancel();
                cdt = null;
            }
            // 特殊处理,显示错误页
            if (isError) {
                // Replaces the web content with emptyTV, closes any dialog and stops the spinner.
                // This runs on every progress event once isError is set.
                if (holdingDialog != null) {
                    holdingDialog.dismiss();
                    holdingDialog = null;
                }
                if (cdDialog != null) {
                    cdDialog.dismiss();
                    cdDialog = null;
                }
                if (refrestLayout.isRefreshing()) refrestLayout.setRefreshing(false);
                emptyTV.setVisibility(View.VISIBLE);
                refrestLayout.setVisibility(View.GONE);
                if (titleEnable) titleBar.getTitle().setText("蛙管家");
            }
        }
    }

    /**
     * 根据URL判断是否本地存在，存在则返回本地资源，否则后台下载
     */
    private WebResourceResponse getWebResourceResponse(final String url) {
        // Matches by substring, not by extension. Any URL containing .json or .jsp is fetched
        // normally, and this test must come first because both contain .js. Otherwise a URL
        // containing .js, .css, .jpg or .png is served from Constant.ASSETS_FILE when its file
        // exists; if it does not, null is returned and a background thread downloads it for later
        // loads. For example, app.json returns null at once, while app.js may be served from disk.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(".json") || url.contains(".jsp")) {
                return null;
            } else if (url.contains(".js") || url.contains(".css") || url.contains(".jpg") || url.contains(".png")) {
                if (Utils.isFileExist(Utils.getFilenameFromURL(url))) {
                    // The branch order fixes the MIME type when a URL contains more than one
                    // suffix: .js is tested before .css, .jpg and .png.
                    if (url.contains(".js")) {
                        try {
                            return new WebResourceResponse("application/x-javascript", "utf-8",
                                    new FileInputStream(Constant.ASSETS_FILE + Utils.getFilenameFromURL(url)));
                        } catch (IOException e) {
                            // If the file cannot be opened, the error is logged and control falls
                            // through to return null, so the WebView loads the resource from the
                            // network.
                            e.printStackTrace();
                        }
                    } else if (url.contains(".css")) {
                        try {
                            return new WebResourceResponse("text/css", "utf-8",
                                    new FileInputStream(Constant.ASSETS_FILE + Utils.getFilenameFromURL(url)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains(".jpg")) {
                        try {
                            return new WebResourceResponse("image/jpeg", "utf-8",
                                    new FileInputStream(Constant.ASSETS_FILE + Utils.getFilenameFromURL(url)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains(".png")) {
                        try {
                            return new WebResourceResponse("png", "utf-8",
                                    new FileInputStream(Constant.ASSETS_FILE + Utils.getFilenameFromURL(url)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Each uncached request starts its own thread, so the WebView's request thread
                    // does not wait. The current request still goes to the network.
                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                RESFileDownloader downloader = new RESFileDownloader(mContext, url, Constant.ASSETS_FILE);
                                mDownloader = downloader;
                                downloader.setPause(false);
                                long downloadsize = downloader.download(null);
                                // Only a positive byte count records the file name in
                                // localFilesList.txt. A failure to save that entry is logged and
                                // does not stop the thread.
                                if (downloadsize > 0) {
                                    try {
                                        Utils.savaFileToASSETS("localFilesList.txt", Utils.getFilenameFromURL(url));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (SelfHandleException e) {
                                // Download failures are only logged. No entry is recorded, so a
                                // later request for the same URL triggers a fresh download
                                // attempt.
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            } else {
                return null;
            }
        }
        // An empty URL also ends here, so the WebView handles it without the cache.
        return null;

    }

}
