/*
 * Wraps an Android WebView in a layout that also holds a navigation bar, a pull-to-refresh
 * container and an empty-state text, and connects page script to native code through a bridge
 * object registered as jsObj. Some bridge methods act directly: they start activities, show
 * toasts, read Bluetooth state or store per-shop JSON files. The rest pack their arguments into
 * string, int and boolean arrays and hand them, with a type name, to the WebviewCallbackListener
 * the host sets. Load progress drives the shared fields holdingDialog, cdDialog, cdt and isError,
 * which decide whether a loading dialog, a countdown dialog or the empty view is shown.
 */
package com.welnevia.wabutler.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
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

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.mainmenu.marketassistant.MarketAssistActivity;
import com.welnevia.wabutler.activity.mainmenu.messagenotice.UmUserNoticeActivity;
import com.welnevia.wabutler.activity.mainmenu.vip.UmUserCardConfigActivity;
import com.welnevia.wabutler.activity.mainmenu.vip.UmUserEventConfigActivity;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.service.PrintGPService;
import com.welnevia.wabutler.common.util.LogUtil;
import com.welnevia.wabutler.common.util.SelfHandleException;
import com.welnevia.wabutler.common.util.SpeechUtils;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.common.util.download.RESFileDownloader;
import com.welnevia.wabutler.common.util.manager.ThreadPoolManager;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements the swipe layout's scroll-up callback and refresh listener, so a pull reloads the
 * page only when the page is at its top, and handles clicks on the navigation bar's left area. The
 * Context given to the constructors is cast to Activity in several places, so it must be an
 * Activity.
 */
public class CusWebView extends LinearLayout implements SwipeLayout.CanChildScrollUpCallback,SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    private Context mContext;
    private WebView mWebView;
    private NavigationBar titleBar;
    private SwipeLayout refrestLayout;
    private TextView emptyTV;

    private boolean canRefresh = false;//是否可以刷新，默认不刷新

    private boolean canDialog = true;//是否显示加载中框，默认显示

    private boolean titleEnable = true;//网页加载是否可以改变title显示

    private boolean isError = false;//网页加载过程中是否出现错误

    private boolean toastCountDownDialog = true;//是否显示倒计时提示的Dialog

    /**
     * Milliseconds. The value is read only when cdt is created, so changing it after a timer has
     * started affects only the next timer.
     */
    private int countDownTotalTime = 20000;//倒计时总时间

    /**
     * Whole seconds remaining, not seconds elapsed. With the default 20000 ms total, onTick
     * matches 15 about 5 seconds after the timer starts.
     */
    private int countDownShowTime = 15;//倒计时提示时间点

    /**
     * Milliseconds, passed to Utils.createCountDownDialog when the countdown dialog replaces the
     * loading dialog.
     */
    private int countDownFactShowTime = 16000;//倒计时提示框的显示时长

    /**
     * Loading dialog shared by onProgressChanged, the countdown timer and showNativeDialog.
     * onProgressChanged creates one only when both this field and cdDialog are null.
     */
    private Dialog holdingDialog;

    /**
     * Countdown dialog that takes the place of holdingDialog when a load runs too long; it is
     * dismissed and cleared when loading reaches 100, fails or times out.
     */
    private Dialog cdDialog;

    /**
     * Non-null while a load is being timed, which stops onProgressChanged from starting a second
     * timer for the same load.
     */
    private CountDownTimer cdt;

    /**
     * closeWebBrowser compares this with "EditWebActivity" and, on a match, hands closing to the
     * listener instead of finishing the activity.
     */
    private String activityName;//处理EditWebActivity 超时逻辑

    /**
     * Filled from the database only when the page asks for the F_WEBPAGE function.
     */
    private Shop shopInfo;

    private DBUtils dbUtils;

    private UserSharePrefence usp;

    /**
     * Bound to the main looper so that isAppPrinter, which runs on the bridge thread, can deliver
     * its printer replies to the WebView on the UI thread.
     */
    private MyHandler myHandler;

    /**
     * Receiver for most bridge calls. The forwarding methods use it without a null check, so
     * setWebviewCallbackListener must run before the page calls any of them.
     */
    private WebviewCallbackListener jsCallbackListener;
    /**
     * Both constructors do the same setup: they inflate the layout into this view, look up its
     * children, disable pull-to-refresh and configure the WebView.
     */
    public CusWebView(Context context) {
        super(context);

        mContext = context;
        usp = new UserSharePrefence(context);
        dbUtils = new DBUtils(mContext);

        LayoutInflater.from(context).inflate(R.layout.layout_cuswebview,this,true);

        mWebView = this.findViewById(R.id.cus_webview);
        titleBar = this.findViewById(R.id.cus_titlebar);
        refrestLayout = this.findViewById(R.id.cus_swipe);
        emptyTV = this.findViewById(R.id.empty_tv);

        titleBar.getLeftLayout().setOnClickListener(this);
        refrestLayout.setOnRefreshListener(this);
        refrestLayout.setCanChildScrollUpCallback(this);
        // Pull-to-refresh starts disabled, and only setCanRefresh turns it on, so by default a
        // page cannot be pulled down.
        refrestLayout.setEnabled(false);

        myHandler = new MyHandler(mContext.getMainLooper());

        initWebview();

    }

    /**
     * Used when the view is inflated from XML. Its setup matches the one-argument constructor, and
     * the two must be kept in step.
     */
    public CusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        usp = new UserSharePrefence(context);
        dbUtils = new DBUtils(mContext);

        LayoutInflater.from(context).inflate(R.layout.layout_cuswebview,this,true);

        mWebView = this.findViewById(R.id.cus_webview);
        titleBar = this.findViewById(R.id.cus_titlebar);
        refrestLayout = this.findViewById(R.id.cus_swipe);
        emptyTV = this.findViewById(R.id.empty_tv);

        titleBar.getLeftLayout().setOnClickListener(this);
        refrestLayout.setOnRefreshListener(this);
        refrestLayout.setCanChildScrollUpCallback(this);
        refrestLayout.setEnabled(false);


        myHandler = new MyHandler(mContext.getMainLooper());


        initWebview();
    }

    private void initWebview(){
        WebSettings ws = mWebView.getSettings();
        // JavaScript must be on for both the jsObj bridge and the back-key script injected below.
        ws.setJavaScriptEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");//设置编码
        ws.setLoadWithOverviewMode(true);//自适应屏幕
        ws.setUseWideViewPort(true);
        ws.setNeedInitialFocus(false);
        ws.setSaveFormData(false);
        // With the HTTP cache off, static files are reused only through the local copies that
        // getWebResourceResponse serves when web caching is switched on.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        ws.setAppCacheEnabled(false);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(false);
        ws.setAllowFileAccess(false);

        ws.setTextZoom(100);//防止字体随着系统字体大小改变

        // The mixed-content and third-party-cookie calls exist only from API 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许混合内容加载
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            //支持第三方Cookies
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView,true);
        }


        // Page script can read the tokens appended here. For example, a device with the scanner
        // package installed ends its user agent with " WaButler_Device/1 WaButler_Android/<version
        // name> WaButler_DeviceId/<push id>".
        String extStr = ws.getUserAgentString();

        String device = "0";//0:安卓手机,1:SUNMI,2:UPOS
        if (StringUtils.isAppAvilible(mContext,"com.sunmi.sunmiqrcodescanner")){
            device = "1";
        }
        // This check runs second, so when both checks hold the device code ends up as "2".
        if (StringUtils.isUPos(mContext)){
            device = "2";
        }
        // When the push service is unavailable, the id stays empty and the user agent still ends
        // with "WaButler_DeviceId/".
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String deviceId = "";
        if (pushService != null){
            deviceId = pushService.getDeviceId();
        }
        ws.setUserAgentString(extStr
                + " WaButler_Device/" + device
                + " WaButler_Android/" + Utils.getAppVersionName(mContext)
                + " WaButler_DeviceId/" + deviceId);


        this.requestFocus();
        this.setVerticalScrollBarEnabled(false); //取消滚动条
        this.setHorizontalScrollBarEnabled(false);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Returning true consumes every long press, so press-and-hold on the page starts neither
        // text selection nor a context menu.
        mWebView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //禁止长按事件
                return true;
            }
        });

        // Both clients share this view's fields. The WebViewClient sets isError and the title, and
        // the ChromeClient reads isError and the progress to drive dialogs, the spinner and the
        // load timer.
        mWebView.setWebViewClient(new MenuWebViewClient());
        mWebView.setWebChromeClient(new MenuChromeClient());
        // The back key goes to the page rather than to WebView history, so the page decides
        // whether to go back or close.
        mWebView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the DOWN event is consumed; the matching UP event returns false and falls
                // through to normal handling.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    // The script calls the page's own goBack when one is defined. Otherwise it
                    // calls goBackByClient, which posts a history step to the UI thread, and then
                    // closeWebBrowser. onClick runs the same script for the navigation bar's left
                    // area.
                    if (i == KeyEvent.KEYCODE_BACK) {//返回
                        //安卓手机返回键按下处理
                        mWebView.loadUrl("javascript:if(typeof(goBack) === 'function'){goBack();}else{window.jsObj.goBackByClient();window.jsObj.closeWebBrowser();}");
                        return true;
                    }
                }
                return false;
            }
        });


        //添加H5交互方法
        mWebView.addJavascriptInterface(getHtmlObject(),"jsObj");
    }

    //自定义功能类，实现js调用Android方法
    private Object getHtmlObject(){
        // Each public method marked @JavascriptInterface can be called from page script as
        // window.jsObj.<name>. WebView runs these methods on a background thread, not the UI
        // thread, which is why the methods that touch the WebView or dialogs go through
        // runOnUiThread or myHandler.
        Object insertObj = new Object() {
            @JavascriptInterface//android 4.2 之后使用必须添加的注解，否则无法调用到js方法
            public void openUnionPay(String payType,String amt,String extOrderNo){
                //银联支付
                String[] stringsParames = {payType,amt,extOrderNo};
                // The listener contract uses three parallel arrays, one per argument kind, with
                // null for any kind a call lacks. Here strings[0] to [2] are payType, amt and
                // extOrderNo.
                jsCallbackListener.jsCallBack(stringsParames,null,null,"openUnionPay");
            }

            @JavascriptInterface
            public void cancleUnionPay(String cancleType,String traceNo){
                //取消银联支付
                String[] stringsParames = {cancleType,traceNo};
                jsCallbackListener.jsCallBack(stringsParames,null,null,"cancleUnionPay");
            }

            @JavascriptInterface
            public void rePrint(String extOrderNo){
                //重打印
                String[] stringsParames = {extOrderNo};
                // The type sent is rePrintForUnionPay rather than the method name, so the listener
                // must dispatch on that exact string.
                jsCallbackListener.jsCallBack(stringsParames,null,null,"rePrintForUnionPay");
            }

            @JavascriptInterface
            public void openNewWindow(String url){
                LogUtil.e("openNewWindow");
                // An empty or null url only shows a failure toast and opens nothing.
                if(!TextUtils.isEmpty(url)){
                    Intent appIntent = new Intent(mContext, CustomWebActivity.class);
                    // The page passes a path that is appended to Constant.WEB_URL. The FullUrl
                    // variants below pass their url through unchanged.
                    appIntent.putExtra("url", Constant.WEB_URL + url);
                    mContext.startActivity(appIntent);
                } else {
                    Utils.ShowToast(mContext, "打开页面失败", Toast.LENGTH_SHORT);
                }
            }
            @JavascriptInterface
            public void openWindowWithTransparent(String url){
                LogUtil.e("openNewWindow");
                if(!TextUtils.isEmpty(url)){
                    // Behaves like openNewWindow, except that the target is CustomActivity.
                    Intent appIntent = new Intent(mContext, CustomActivity.class);
                    appIntent.putExtra("url", Constant.WEB_URL + url);
                    mContext.startActivity(appIntent);
                } else {
                    Utils.ShowToast(mContext, "打开页面失败", Toast.LENGTH_SHORT);
                }
            }
            // Takes an absolute url. The overload below adds two flags and differs only in
            // argument count, which is how a call from the page selects between them.
            @JavascriptInterface
            public void openNewWindowWithFullUrl(String url){
                LogUtil.e("openNewWindowWithFullUrl");
                if(!TextUtils.isEmpty(url)){
                    Intent appIntent = new Intent(mContext, CustomWebActivity.class);

                    appIntent.putExtra("url", url);
                    mContext.startActivity(appIntent);
                } else {
                    Utils.ShowToast(mContext, "打开页面失败", Toast.LENGTH_SHORT);
                }
            }

            @JavascriptInterface
            public void openNewWindowWithFullUrl(String url, boolean hideMention,boolean hideShowTitleBar){
                LogUtil.e("openNewWindowWithFullUrl hideMention hideShowTitleBar ");
                if(!TextUtils.isEmpty(url)){
                    Intent appIntent = new Intent(mContext, CustomWebActivity.class);
                    // Each extra is set only when its flag is true, so a false flag leaves the
                    // receiving activity on its own default.
                    if(hideMention){
                        appIntent.putExtra("hide_mention",true);
                    }
                    if(hideShowTitleBar){
                        appIntent.putExtra("hide_title",true);
                    }
                    appIntent.putExtra("url", url);
                    mContext.startActivity(appIntent);
                } else {
                    Utils.ShowToast(mContext, "打开页面失败", Toast.LENGTH_SHORT);
                }
            }
            // Same pair of overloads as openNewWindowWithFullUrl, but these open
            // MenuManageActivity.
            @JavascriptInterface
            public void openNewWindowWithFullUrl_Menu(String url){
                LogUtil.e("openNewWindowWithFullUrl_Menu");
                if(!TextUtils.isEmpty(url)){
                    Intent appIntent = new Intent(mContext, MenuManageActivity.class);
                    appIntent.putExtra("url", url);
                    mContext.startActivity(appIntent);
                } else {
                    Utils.ShowToast(mContext, "打开页面失败", Toast.LENGTH_SHORT);
                }
            }

            @JavascriptInterface
            public void openNewWindowWithFullUrl_Menu(String url, boolean hideMention,boolean hideShowTitleBar){
                LogUtil.e("openNewWindowWithFullUrl_Menu hideMention hideShowTitleBar ");
                if(!TextUtils.isEmpty(url)){
                    Intent appIntent = new Intent(mContext, MenuManageActivity.class);
                    if(hideMention){
                        appIntent.putExtra("hide_mention",true);
                    }
                    if(hideShowTitleBar){
                        appIntent.putExtra("hide_title",true);
                    }
                    appIntent.putExtra("url", url);
                    mContext.startActivity(appIntent);
                } else {
                    Utils.ShowToast(mContext, "打开页面失败", Toast.LENGTH_SHORT);
                }
            }

            @JavascriptInterface
            public void closeWebBrowser(){
                // For the EditWebActivity host, closing goes to the listener as type
                // closeWebBrowser with all arrays null. Any other host finishes the activity
                // directly.
                if("EditWebActivity".equals(activityName)){
                    jsCallbackListener.jsCallBack(null,null,null,"closeWebBrowser");
                } else {
                    ((Activity)mContext).finish();
                }
            }

            @JavascriptInterface
            public void goBackByClient(){
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Steps back through WebView history when there is any and finishes the
                        // activity on the first page. This runs on the UI thread because the
                        // WebView must not be called from the bridge thread.
                        if (mWebView.canGoBack()){
                            mWebView.goBack();
                        } else {
                            ((Activity)mContext).finish();
                        }
                    }
                });

            }

            @JavascriptInterface
            public void refreshBackView(){
                // Forwarded with no arguments, so all three arrays are null.
                jsCallbackListener.jsCallBack(null,null,null,"refreshBackView");

            }

            @JavascriptInterface
            public void sendReserveMessage(String phone,String msg,String url){
                //发送预约消息
                String[] stringsParames = {phone,msg,url};
                jsCallbackListener.jsCallBack(stringsParames,null,null,"sendReserveMessage");
            }


            // getScanAction and ScanQRCode both forward with no arguments, each under its own type
            // name.
            @JavascriptInterface
            public void getScanAction(){
                //发起原生扫码
                jsCallbackListener.jsCallBack(null,null,null,"getScanAction");
            }


            @JavascriptInterface
            public void getImageFromPhone(int width,int height,int biggerWidth,int biggerHeight,int biggestWidth,int biggestHeight){
                //调用手机图库
                hiddenKeyboard();
                // Only this six-size overload hides the soft keyboard first. All three
                // getImageFromPhone overloads share one type name, so the listener tells them
                // apart by array shape: six ints, two ints, or two ints plus the folder string.
                int[] intParames = {width, height, biggerWidth, biggerHeight, biggestWidth,biggestHeight};
                jsCallbackListener.jsCallBack(null,intParames,null,"getImageFromPhone");
            }

            @JavascriptInterface
            public void ScanQRCode(){
                //发起原生扫码
                jsCallbackListener.jsCallBack(null,null,null,"ScanQRCode");
            }

            @JavascriptInterface
            public void showScreenBtn(boolean isshow){
                //是否显示筛选按钮
                boolean[] booleans = {isshow};
                jsCallbackListener.jsCallBack(null,null,booleans,"showScreenBtn");
            }

            @JavascriptInterface
            public void setBarMiddleTitle(String str){
                //设置中间title
                String[] stringsParames = {str};
                jsCallbackListener.jsCallBack(stringsParames,null,null,"setBarMiddleTitle");
            }

            @JavascriptInterface
            public void isAppPrinter(){
                //判断当前是否内置打印机
                if (StringUtils.isAppAvilible(mContext,"woyou.aidlservice.jiuiv5")){
                    // The checks run in order and the first match wins. Message 0 is sent when the
                    // first listed package is installed, 1 when isUPos holds, and 2 when any of
                    // the four listed packages is installed. If none matches, no message is sent
                    // and the page gets no checkAppPrinter call.
                    myHandler.sendEmptyMessage(0);
                }else if(StringUtils.isUPos(mContext)){
                    myHandler.sendEmptyMessage(1);
                }else if(StringUtils.isAppAvilible(mContext,"com.newland.kla")
                        || StringUtils.isAppAvilible(mContext,"com.newland.caishen")
                        || StringUtils.isAppAvilible(mContext,"com.newland.icauth")
                        || StringUtils.isAppAvilible(mContext,"com.newland.authorityapp")){
                    myHandler.sendEmptyMessage(2);
                }

            }

            @JavascriptInterface
            public void getImageFromPhone(int width,int length){
                //调用手机相册
                int[] intParames = {width, length};
                jsCallbackListener.jsCallBack(null,intParames,null,"getImageFromPhone");
            }

            @JavascriptInterface
            public void setBarRightBtnLabel(String str){
                //设置右边按钮
                String[] stringsParames = {str};
                jsCallbackListener.jsCallBack(stringsParames,null,null,"setBarRightBtnLabel");
            }

            @JavascriptInterface
            public void setBarLeftBtnLabel(int i){
                //设置左边按钮
                int[] intParames = {i};
                // The left-button value travels as ints[0], with the string and boolean arrays
                // null.
                jsCallbackListener.jsCallBack(null,intParames,null,"setBarLeftBtnLabel");
            }

            @JavascriptInterface
            public void setBarMiddleBtnLabel(String str){
                //设置中间按钮文字
                String[] stringsParames = {str};
                jsCallbackListener.jsCallBack(stringsParames,null,null,"setBarMiddleBtnLabel");
            }

            @JavascriptInterface
            public void setBarMiddleBtnLabelWithIcon(String str){
                //设置带图标的中间按钮文字
                String[] stringsParames = {str};
                jsCallbackListener.jsCallBack(stringsParames,null,null,"setBarMiddleBtnLabelWithIcon");
            }

            @JavascriptInterface
            public void registerBarMiddleBtnEvent(){
                //注册中间按钮事件
                jsCallbackListener.jsCallBack(null,null,null,"registerBarMiddleBtnEvent");
            }

            @JavascriptInterface
            public void destroyBarMiddleBtnEvent(){
                //注销中间按钮事件
                jsCallbackListener.jsCallBack(null,null,null,"destroyBarMiddleBtnEvent");
            }

            @JavascriptInterface
            public void getShopQRcode(){
                //获取店铺二维码
                jsCallbackListener.jsCallBack(null,null,null,"getShopQRcode");
            }


            @JavascriptInterface
            public void shareMarketingHomepage( String imgUrl,String title,String content,String shareUrl){
                //分享营销主页
                String[] stringsParames = {imgUrl,title,content,shareUrl};
                jsCallbackListener.jsCallBack(stringsParames,null,null,"shareMarketingHomepage");
            }
            @JavascriptInterface
            public void shareToWechat( String imgUrl,String title,String content,String shareUrl){
                //分享到微信
                String[] stringsParames = {imgUrl,title,content,shareUrl};
                jsCallbackListener.jsCallBack(stringsParames,null,null,"shareToWechat");
            }

            @JavascriptInterface
            public void showSaveButton(boolean show){
                //是否显示保存按钮
                boolean[] booleans = {show};
                jsCallbackListener.jsCallBack(null,null,booleans,"showSaveButton");
            }

            @JavascriptInterface
            public void getCustomizeActionSheet(String parameters,int width,int height){
                //自定义ActionSheet
                String[] stringsParames = {parameters};
                int[] intParames = {width, height};
                // The parameters string and the two sizes travel in separate arrays, as strings[0]
                // and ints[0..1].
                jsCallbackListener.jsCallBack(stringsParames,intParames,null,"getCustomizeActionSheet");
            }



            @JavascriptInterface
            public void getPuzzleURL(String puzzleURL,String puzzleThumbnailUrl){
                //获取拼图地址
                String[] stringsParames = {puzzleURL,puzzleThumbnailUrl};
                jsCallbackListener.jsCallBack(stringsParames,null,null,"getPuzzleURL");
            }

            @JavascriptInterface
            public void getPuzzleImageFromPhone(String str,int type){
                //从手机选取拼图图片
                String[] stringsParames = {str};
                int[] intParames = {type};
                jsCallbackListener.jsCallBack(stringsParames,intParames,null,"getPuzzleImageFromPhone");
            }

            @JavascriptInterface
            public void shareForImage(String thumbnail, String oldImage){
                //分享图片
                String[] stringsParames = {oldImage};
                // Only oldImage is forwarded, as strings[0].
                jsCallbackListener.jsCallBack(stringsParames,null,null,"shareForImage");
            }

            @JavascriptInterface
            public void houseKeeperAuth(String key){
                // Taps that fall within Utils.isFastDoubleClick's window are dropped, so one tap
                // opens at most one activity.
                if(Utils.isFastDoubleClick()){
                    return;
                }
                // The four scan keys follow one pattern. The dedicated scanner activity is used if
                // that scanner package is installed; otherwise the camera scanner is used if
                // CAMERA is already granted; otherwise the key goes to the listener as strings[0]
                // under type houseKeeperAuth. Only the handle_type extra differs: charge, consume,
                // addpoint or pluspoint.
                if("A_MEMBER_CHARGE".equals(key)){
                    if(StringUtils.isAppAvilible(mContext,"com.sunmi.sunmiqrcodescanner")){
                        Intent cash = new Intent(mContext, SunminScanActivity.class);
                        cash.putExtra("handle_type","charge");
                        mContext.startActivity(cash);
                    }
                    else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED){
                        Intent cash = new Intent(mContext, MipcaActivityCapture.class);
                        cash.putExtra("handle_type","charge");
                        mContext.startActivity(cash);
                    }
                    else {

                        // No camera permission is requested here; the listener receives the key
                        // and decides what happens next.
                        String[] stringsParames = {key};
                        jsCallbackListener.jsCallBack(stringsParames,null,null,"houseKeeperAuth");
                    }
                } else if("A_MEMBER_CONSUME".equals(key)){
                    if(StringUtils.isAppAvilible(mContext,"com.sunmi.sunmiqrcodescanner")){
                        Intent consume = new Intent(mContext, SunminScanActivity.class);
                        consume.putExtra("handle_type","consume");
                        mContext.startActivity(consume);
                    }
                    else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED){
                        Intent consume = new Intent(mContext, MipcaActivityCapture.class);
                        consume.putExtra("handle_type","consume");
                        mContext.startActivity(consume);
                    }
                    else {
                        String[] stringsParames = {key};
                        jsCallbackListener.jsCallBack(stringsParames,null,null,"houseKeeperAuth");
                    }
                } else if("A_MEMBER_ADDPOINT".equals(key)){
                    if(StringUtils.isAppAvilible(mContext,"com.sunmi.sunmiqrcodescanner")){
                        Intent addpoint = new Intent(mContext, SunminScanActivity.class);
                        addpoint.putExtra("handle_type","addpoint");
                        mContext.startActivity(addpoint);
                    }
                    else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED){
                        Intent addpoint = new Intent(mContext, MipcaActivityCapture.class);
                        addpoint.putExtra("handle_type","addpoint");
                        mContext.startActivity(addpoint);
                    }
                    else {
                        String[] stringsParames = {key};
                        jsCallbackListener.jsCallBack(stringsParames,null,null,"houseKeeperAuth");
                    }
                } else if("A_MEMBER_PLUSPOINT".equals(key)){
                    if(StringUtils.isAppAvilible(mContext,"com.sunmi.sunmiqrcodescanner")){
                        Intent pluspoint = new Intent(mContext, SunminScanActivity.class);
                        pluspoint.putExtra("handle_type","pluspoint");
                        mContext.startActivity(pluspoint);
                    }
                    else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED){
                        Intent pluspoint = new Intent(mContext, MipcaActivityCapture.class);
                        pluspoint.putExtra("handle_type","pluspoint");
                        mContext.startActivity(pluspoint);
                    }
                    else {
                        String[] stringsParames = {key};
                        jsCallbackListener.jsCallBack(stringsParames,null,null,"houseKeeperAuth");
                    }
                } else if("A_MEMBER_BACKCARD".equals(key)){
                    Utils.ShowToast(mContext,"即将开放，敬请期待",Toast.LENGTH_SHORT);
                } else if("A_MEMBER_LIST".equals(key)){
                    Intent userList = new Intent(mContext, CustomWebActivity.class);
                    userList.putExtra("url",WelneviaUrlHelper.getUserListUrl());
                    mContext.startActivity(userList);
                } else if("A_MEMBER_POINTSET".equals(key)){
                    Intent pointSet = new Intent(mContext, UmUserEventConfigActivity.class);
                    mContext.startActivity(pointSet);
                } else if("A_MEMBER_CHANGE_PAYWORD".equals(key)){
                    if(StringUtils.isAppAvilible(mContext,"com.sunmi.sunmiqrcodescanner")){
                        Intent pluspoint = new Intent(mContext, SunminScanActivity.class);
                        pluspoint.putExtra("handle_type","0");
                        pluspoint.putExtra("hidden_right",false);
                        mContext.startActivity(pluspoint);
                    }
                    else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED){
                        Intent pluspoint = new Intent(mContext, MipcaActivityCapture.class);
                        pluspoint.putExtra("handle_type","0");
                        pluspoint.putExtra("hidden_right",false);
                        mContext.startActivity(pluspoint);
                    }
                    else {
                        String[] stringsParames = {key};
                        jsCallbackListener.jsCallBack(stringsParames,null,null,"houseKeeperAuth");
                    }
                } else {
                    Utils.ShowToast(mContext,"即将开放，敬请期待",Toast.LENGTH_SHORT);
                }
            }

            @JavascriptInterface
            public void showNativeToast(String msg){
                Utils.ShowToast(mContext,msg,Toast.LENGTH_SHORT);
            }

            @JavascriptInterface
            public void showNativeDialog(final boolean show){
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any dialog already shown is dismissed first, so repeated calls with true
                        // leave only one loading dialog on screen.
                        if(holdingDialog != null){
                            holdingDialog.dismiss();
                        }
                        if(show){
                            holdingDialog = Utils.createLoadingDialog(mContext);
                            holdingDialog.show();
                        }
                    }
                });
            }

            @JavascriptInterface
            public void setCardRemake(String userId,String title){
                //补卡
                String[] stringsParames = {userId,title};
                jsCallbackListener.jsCallBack(stringsParames,null,null,"setCardRemake");
            }

            @JavascriptInterface
            public void setRealCard(String userId,String title){
                //设置实体卡
                String[] stringsParames = {userId,title};
                jsCallbackListener.jsCallBack(stringsParames,null,null,"setRealCard");
            }

            @JavascriptInterface
            public void shareCommon( String imageUrl,String title,String content,String shareUrl){
                //通用分享
                String[] stringsParames = {imageUrl,title,content,shareUrl};
                jsCallbackListener.jsCallBack(stringsParames,null,null,"shareCommon");
            }

            @JavascriptInterface
            public void getGoodsQRCode(String id,String shopId, String type, String val,
                                       String price,String description, String name){
                //获取商品二维码
                String[] stringsParames = {id,shopId,type,val,price,description,name};
                // The listener reads these by index: id, shopId, type, val, price, description and
                // name are strings[0] to [6].
                jsCallbackListener.jsCallBack(stringsParames,null,null,"getGoodsQRCode");
            }

            @JavascriptInterface
            public void getImageFromPhone(int width, int height, String foler){
                //调用手机相册
                String[] stringsParames = {foler};
                int[] intParames = {width, height};
                jsCallbackListener.jsCallBack(stringsParames,intParames,null,"getImageFromPhone");
            }

            @JavascriptInterface
            public void sendMessage(String mobile, String content){
                //发送消息
                String[] stringsParames = {mobile,content};
                jsCallbackListener.jsCallBack(stringsParames,null,null,"sendMessage");
            }

            @JavascriptInterface
            public void getConsumeView(String userImage, String money, String lastConsumeLog_goodsMoney,
                                       String lastConsumeLog_changeMoney, String lastConsumeLog_time, String discount,
                                       String userName, String userTel, String payword,
                                       String userId, String carNo)
            {
                //显示消费界面
                String[] stringsParames = {userImage, money, lastConsumeLog_goodsMoney, lastConsumeLog_changeMoney,
                        lastConsumeLog_time, discount, userName, userTel, payword, userId, carNo};
                // Eleven strings in a fixed order; the listener must read them by index, from
                // userImage at 0 to carNo at 10.
                jsCallbackListener.jsCallBack(stringsParames,null,null, "getConsumeView");
            }

            @JavascriptInterface
            public void commonCallPhoneNum(final String num){
                // A null or empty number only shows a toast, and the listener is not called.
                if(!TextUtils.isEmpty(num)){
                    String[] stringsParames = {num};
                    jsCallbackListener.jsCallBack(stringsParames,null,null,"commonCallPhoneNum");
                }else {
                    Utils.ShowToast(mContext, "获取电话号码失败", Toast.LENGTH_SHORT);
                }
            }

            @JavascriptInterface
            public void setRealCardStyle(){
                //设置实体卡样式
                Intent card = new Intent(mContext, UmUserCardConfigActivity.class);
                mContext.startActivity(card);
            }

            @JavascriptInterface
            public void popKeyboard(String title,String mention,int num,boolean secret){
                //输入数字
                String[] stringsParames = {title,mention};
                int[] intParames = {num};
                boolean[] booleanParames = {secret};
                // popKeyboard is one of the few calls that fills all three arrays: title and
                // mention as strings, num as ints[0] and secret as booleans[0].
                jsCallbackListener.jsCallBack(stringsParames,intParames,booleanParames,"popKeyboard");

            }

            @JavascriptInterface
            public void FunctionOrderPay(String orderId){
                String[] stringsParames = {orderId};
                jsCallbackListener.jsCallBack(stringsParames,null,null, "FunctionOrderPay");
            }

            @JavascriptInterface
            public void mallPayment(String orderId,String type){
                String[] stringsParames = {orderId,type};
                jsCallbackListener.jsCallBack(stringsParames,null,null, "mallPayment");
            }

            @JavascriptInterface
            public void houseKeeperFunction(String key){
                // Same fast-double-click guard as houseKeeperAuth.
                if(Utils.isFastDoubleClick()){
                    return;
                }
                LogUtil.e("houseKeeperFunction");
                if("F_COUPON".equals(key)){
                    Intent coupon = new Intent(mContext, CouponActivity.class);
                    mContext.startActivity(coupon);
                }
                else if("F_SHARE".equals(key)){
                    Intent share = new Intent(mContext, MarketAssistActivity.class);
                    mContext.startActivity(share);
                }
                else if("F_MESSAGE".equals(key)){
                    Intent message = new Intent(mContext, UmUserNoticeActivity.class);
                    mContext.startActivity(message);
                }
                else if("F_TICKET".equals(key)){
                    Intent ticket = new Intent(mContext, TicketMangerActivity.class);
                    mContext.startActivity(ticket);
                }
                else if("F_RAISE".equals(key)){
                    Intent raise = new Intent(mContext, AdoptActivity.class);
                    mContext.startActivity(raise);
                }
                else if("F_MENU".equals(key)){
                    // F_MENU opens the menu manager with its url taken from WelneviaUrlHelper.
                    Intent raise = new Intent(mContext, MenuManageActivity.class);
                    raise.putExtra("url",WelneviaUrlHelper.getMenuManagerUrl());
                    mContext.startActivity(raise);
                }
                else if("F_ASSISTANT".equals(key)){
                    // Opens the assistant list with the right button made visible; the button's
                    // label comes from the right_btn_text extra.
                    Intent userList = new Intent(mContext, CustomWebActivity.class);
                    userList.putExtra("right_btn_vis",true);
                    userList.putExtra("right_btn_text","角色");
                    userList.putExtra("url",WelneviaUrlHelper.getAssistantListUrl());
                    mContext.startActivity(userList);
                }
                else if("F_ROLE".equals(key)){
                    Intent role = new Intent(mContext, CustomWebActivity.class);
                    role.putExtra("url",WelneviaUrlHelper.getRoleListUrl());
                    mContext.startActivity(role);
                }
                else if("F_WEBPAGE".equals(key)){
                    // The shop row is looked up by the stored user and shop ids and used without a
                    // null check, so it must exist before the page sends this key. With userId 12,
                    // shopId 34 and siteKey abc the path is /12/34/abc; an empty siteKey gives
                    // /12/34.
                    shopInfo = dbUtils.queryShopInfo(usp.getUserId(),usp.getShopId());
                    String siteKey = "";
                    if(!TextUtils.isEmpty(shopInfo.getSiteKey())){
                        siteKey = "/"+usp.getUserId()+"/"+usp.getShopId()+"/"+shopInfo.getSiteKey();
                    } else {
                        siteKey = "/"+usp.getUserId()+"/"+usp.getShopId();
                    }
                    Intent webPage = new Intent(mContext, EditWebActivity.class);
                    webPage.putExtra("url",WelneviaUrlHelper.getEditWebUrl()+siteKey);
                    mContext.startActivity(webPage);
                }
                else if("F_REALAUTH".equals(key)){
                    Utils.ShowToast(mContext,"即将开放，敬请期待",Toast.LENGTH_SHORT);
                }
                else if("F_SHOPINFO".equals(key)){
                    Intent shop = new Intent(mContext, MyShopActivity.class);
                    mContext.startActivity(shop);
                }
                else if("F_MEMBER".equals(key)){
                    Intent user = new Intent(mContext, CustomWebActivity.class);
                    user.putExtra("url",WelneviaUrlHelper.getVipManagerUrl());
                    mContext.startActivity(user);
                }
                else if("F_TOUTIAO".equals(key)){
                    Utils.ShowToast(mContext,"即将开放，敬请期待",Toast.LENGTH_SHORT);
                }
                else if("F_MOMENTS".equals(key)){
                    Intent moment = new Intent(mContext, ShopPromotionActivity.class);
                    mContext.startActivity(moment);
                }
                else if("F_QRCODE".equals(key)){
                    Intent qrcode = new Intent(mContext, MyQRCodeActivity.class);
                    mContext.startActivity(qrcode);
                }
                else if("F_MONEY".equals(key)){
                    Intent money = new Intent(mContext, CustomWebActivity.class);
                    money.putExtra("url",WelneviaUrlHelper.getMoneyManagerUrl());
                    mContext.startActivity(money);
                }
                else if("F_POSTER".equals(key)){
                    Intent poster = new Intent(mContext, EditWebActivity.class);
                    // The shop id is appended directly after the poster url, with no separator
                    // added here.
                    poster.putExtra("url",WelneviaUrlHelper.getWechatPosterUrl() +usp.getShopId());
                    mContext.startActivity(poster);
                }
                else{
                    Utils.ShowToast(mContext,"即将开放，敬请期待",Toast.LENGTH_SHORT);
                }
            }

            @JavascriptInterface
            public void openNewWindowWithFunction(String url,String functionType){
                LogUtil.e("openNewWindowWithFunction = " +  url);
                // The checks run in order. An empty url fails first. Emenu and Ecard then open
                // their activities with the url appended to Constant.WEB_URL, HomePage shows a
                // coming-soon toast, and any other type fails with a toast.
                if(TextUtils.isEmpty(url)){
                    Utils.ShowToast(mContext, "获取信息失败", Toast.LENGTH_SHORT);
                } else if ("Emenu".equals(functionType)) {
                    Intent appIntent = new Intent(mContext, MenuManageActivity.class);
                    appIntent.putExtra("url", Constant.WEB_URL+url);
                    mContext.startActivity(appIntent);

                } else if ("Ecard".equals(functionType)) {
                    Intent appIntent = new Intent(mContext, CustomWebActivity.class);
                    appIntent.putExtra("url", Constant.WEB_URL+url);
                    mContext.startActivity(appIntent);
                }  else if ("HomePage".equals(functionType)) {
                    Utils.ShowToast(mContext, "即将开放，敬请期待", Toast.LENGTH_SHORT);
                }   else {
                    Utils.ShowToast(mContext, "获取信息失败", Toast.LENGTH_SHORT);
                }
            }

            @JavascriptInterface
            public void getCommonQRAction(String type,String title,boolean show){
                //调起公用扫码
                LogUtil.e("type = " +  type);
                // strings[0] is the scan type and strings[1] the title; booleans[0] is show.
                String[] stringsParames = {type,title};
                boolean[] booleans = {show};
                jsCallbackListener.jsCallBack(stringsParames,null,booleans,"getCommonQRAction");
            }

            @JavascriptInterface
            public void getCommonQRActionAndInput(String type,String scanTitle,boolean show,String inputMention,String limitInputNum,boolean inputSecret){
                //调起公用扫码
                String[] stringsParames = {type,scanTitle,inputMention,limitInputNum};
                boolean[] booleans = {show,inputSecret};
                jsCallbackListener.jsCallBack(stringsParames,null,booleans,"getCommonQRActionAndInput");
            }


            @JavascriptInterface
            public void setFreshEnable(int key){
                // The key is forwarded unchanged as ints[0]; what each value means is up to the
                // listener.
                int [] intParames = {key};
                jsCallbackListener.jsCallBack(null,intParames,null,"setFreshEnable");
            }

            @JavascriptInterface
            public void getBluetoothStatus(){
                // A null default adapter means the device has no Bluetooth, and only a toast is
                // shown. When the adapter is off, a dialog appears whose cancel callback opens the
                // system Bluetooth settings and whose sure callback does nothing.
                if (BluetoothAdapter.getDefaultAdapter() != null){
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled()){
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reports whether a headset profile is connected by calling the
                                // page's setBluetoothSound. This must run on the UI thread because
                                // it calls loadUrl.
                                if (BluetoothAdapter.STATE_CONNECTED == BluetoothAdapter
                                        .getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET))
                                    mWebView.loadUrl("javascript:setBluetoothSound(true)");
                                else
                                {
                                    mWebView.loadUrl("javascript:setBluetoothSound(false)");
                                }
                            }
                        });
                    }else {
                        Utils.openBluetoothDialog(mContext, new Utils.DialogCallback() {
                            @Override
                            public void cancel() {
                                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }
                } else {
                    Utils.ShowToast(mContext,"该设备不支持蓝牙功能",Toast.LENGTH_SHORT);
                }
            }

            @JavascriptInterface
            public void getBluetoothSetting(){
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

            @JavascriptInterface
            public void getBluetoothSound(){
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        // Unlike getBluetoothStatus, this never prompts. A missing adapter and a
                        // headset that is not connected both report false to the page.
                        if (adapter != null && BluetoothAdapter.STATE_CONNECTED == adapter
                                .getProfileConnectionState(BluetoothProfile.HEADSET))
                            mWebView.loadUrl("javascript:setBluetoothSound(true)");
                        else
                        {
                            mWebView.loadUrl("javascript:setBluetoothSound(false)");
                        }
                    }
                });
            }

            @JavascriptInterface
            public void readSoundWords(String words){
                // Speech goes through the shared SpeechUtils instance, and no result is returned
                // to the page.
                SpeechUtils.getInstance().speak(words);
            }

            @JavascriptInterface
            public void dishWeightOnClicked(boolean isShow){
                //称重开关
                boolean[] booleanParames = {isShow};
                jsCallbackListener.jsCallBack(null,null,booleanParames,"dishWeightOnClicked");
            }

            @JavascriptInterface
            public void useBTElectronicBalance(boolean isShow){
                //是否接蓝牙电子称
                boolean[] booleanParames = {isShow};
                jsCallbackListener.jsCallBack(null,null,booleanParames,"useBTElectronicBalance");
            }

            @JavascriptInterface
            public void  handleMsgCallBack(String orderId,String orderNo,String tableId,String msgType,int leftMsgLength){
                //推送消息回调
                String[] stringsParames = {orderId,orderNo,tableId,msgType};
                // leftMsgLength travels as ints[0]; the four strings follow the argument order.
                int[] intParames = {leftMsgLength};

                jsCallbackListener.jsCallBack(stringsParames,intParames,null,"handleMsgCallBack");
            }

            @JavascriptInterface
            public void createQRCodeToAlbum(String qrContent,String param){
                //扫码收钱保存二维码到相册
                String[] stringsParames = {qrContent};
                // Only qrContent is forwarded, as strings[0].
                jsCallbackListener.jsCallBack(stringsParames,null,null,"createQRCodeToAlbum");
            }

            @JavascriptInterface
            public void  saveDataToApp(String shopId,String key,String content) {
                //保存数据到App中
                if(!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(content)){
                    // The file name is derived from shopId and key joined with no separator, so
                    // shopId 1 with key 23 and shopId 12 with key 3 use the same file. An empty
                    // argument makes the call do nothing, and the page is not told.
                    String fileName = Utils.getFilenameFromURL(shopId + key);
                    Utils.savaJsonFileToSD(Constant.SHOP_JSON_DATA+fileName,content);
                }
            }

            @JavascriptInterface
            public String getDataFromApp(String shopId, String key) {
                //从App中读取数据
                if(!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(key)) {
                    String fileName = Utils.getFilenameFromURL(shopId+key);
                    // Reads the file that saveDataToApp wrote for the same shopId and key pair.
                    if(Utils.isFileExist1(Constant.SHOP_JSON_DATA + fileName)){
                        return Utils.readJsonFileFromSD(Constant.SHOP_JSON_DATA + fileName);
                    }
                }
                // Empty arguments and a missing file both return an empty string, so the page
                // cannot tell missing data from empty data.
                return "";
            }

            @JavascriptInterface()
            public String getBTList() {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // A missing or disabled adapter shows a toast and returns an empty string.
                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()){
                    List<Object> deviceList = new ArrayList<>();
                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                    for (BluetoothDevice device : pairedDevices) {
                        // fastjson's JSONObject is a Map, so Gson writes each one as a plain
                        // object. Two bonded devices give a JSON array of two objects, each with
                        // name and address.
                        JSONObject jo = new JSONObject();
                        jo.put("name",device.getName());
                        jo.put("address",device.getAddress());
                        deviceList.add(jo);
                    }
                    // With no bonded devices, the result is an empty string rather than an empty
                    // JSON array.
                    if (deviceList.size() > 0) {
                        return new Gson().toJson(deviceList);
                    }
                }else {
                    Utils.ShowToast(mContext,"请打开蓝牙功能",Toast.LENGTH_SHORT);
                }
                return "";
            }

            @JavascriptInterface()
            public void updateLocalPrinterer(String dataJson) {
                //更新本地打印机
                jsCallbackListener.jsCallBack(null,null,null,"updateLocalPrinterer");
            }

            @JavascriptInterface()
            public boolean checkLocalPrintererStatus(String address) {
                // Returns false for an empty address, or when the print service holds no known
                // printer addresses.
                if(TextUtils.isEmpty(address) || PrintGPService.addressVector == null || PrintGPService.addressVector.isEmpty()){
                    return false;
                } else {
                    // Addresses are compared without colons: 00:11:22:33:44:55 is looked up as
                    // 001122334455.
                    return PrintGPService.addressVector.contains(address.replace(":",""));
                }
            }

            @JavascriptInterface()
            public void newlandPay(String json) {
                //新大陆支付
                String[] stringsParames = {json};
                jsCallbackListener.jsCallBack(stringsParames,null,null,"newlandPay");
            }


        };

        // A new anonymous object is built on each call; initWebview calls this once and registers
        // the result as jsObj.
        return insertObj;
    }

    //本地缓存的静态资源，不存在时后台下载

    private WebResourceResponse getWebResourceResponse(final String url){
        // Only js, css, jpg and png urls are served locally. The .json and .jsp checks come first
        // because both also contain the substring .js: app.js?v=2 passes, while data.json returns
        // null at once. All the checks are substring tests, so the extension can appear anywhere
        // in the url.
        if(TextUtils.isEmpty(url) || url.contains(".json") || url.contains(".jsp") || (!url.contains(".js") && !url.contains(".css") && !url.contains(".jpg") && !url.contains(".png"))){
            return null;
        }
        // On a hit, the file is opened from Constant.ASSETS_FILE plus the name derived from the
        // url, which is the same folder the background downloader writes to.
        if(Utils.isFileExist(Utils.getFilenameFromURL(url))){
            if(url.contains(".js")){
                try {
                    // If opening fails, null is returned and the WebView loads the url from the
                    // network as usual.
                    return new WebResourceResponse("application/x-javascript", "utf-8",new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            } else if(url.contains(".css")){
                try {
                    return new WebResourceResponse("text/css", "utf-8",new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            } else if(url.contains(".jpg")){
                try {
                    return new WebResourceResponse("image/jpeg", "utf-8",new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            } else if(url.contains(".png")){
                try {
                    return new WebResourceResponse("png", "utf-8",new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else {
            // On a miss, the download runs on the shared thread pool while this call still returns
            // null. The current page therefore loads the file from the network, and later requests
            // can use the local copy.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    RESFileDownloader downloader;
                    try {
                        downloader = new RESFileDownloader(mContext, url, Constant.ASSETS_FILE);
                        downloader.setPause(false);
                        // A positive return from download counts as success, and only then is the
                        // file name recorded in localFilesList.txt.
                        if (downloader.download(null) > 0) {
                            try {
                                Utils.savaFileToASSETS("localFilesList.txt",Utils.getFilenameFromURL(url));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (SelfHandleException e) {
                        // Every failure path deletes the partly written file, so the existence
                        // check does not find a partial copy later.
                        e.printStackTrace();
                        Utils.deleteFile(new File(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utils.deleteFile(new File(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Utils.deleteFile(new File(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
                    }

                }});
        }
        // Reached after a download has been scheduled; the cache-hit branches all return earlier.
        return null;
    }



    public WebView getWebView(){
        return mWebView;
    }

    /**
     * Cookies are set from Utils before each load made through this method. In-host links clicked
     * in the page get the same step in shouldOverrideUrlLoading.
     */
    public void loadUrl(String url){
        Utils.setCookies(mContext);
        mWebView.loadUrl(url);
    }

    public NavigationBar getNavigationBar(){
        return titleBar;
    }

    public RelativeLayout getLeftLayout(){
        return titleBar.getLeftLayout();
    }

    public RelativeLayout getRightLayout(){
        return titleBar.getRightLayout();
    }

    public ImageView getLeftIV(){
        return titleBar.getLeftIV();
    }

    public ImageView getRightIV(){
        return titleBar.getRightIV();
    }

    public TextView getTitleTV(){
        return titleBar.getTitle();
    }

    public ImageView getMentionIV(){
        return titleBar.getMentionIV();
    }

    public Button getRightBtn(){
        return titleBar.getRightBtn();
    }

    public SwipeLayout getSwipeLayout(){
        return refrestLayout;
    }

    public TextView getEmptyTV(){
        return emptyTV;
    }

    /**
     * May be null, because the dialog is cleared whenever loading finishes, fails or times out.
     */
    public Dialog getDialog(){
        return holdingDialog;
    }

    /**
     * Null when no load is being timed.
     */
    public CountDownTimer getCountDownTimer(){return cdt;}

    /**
     * Once a load has set isError, this is the only way to clear it; nothing else in this class
     * sets it back to false.
     */
    public void setError(boolean error){
        isError = error;
    }

    /**
     * Turning this off also skips the error branch in onProgressChanged that shows the empty view,
     * because that branch sits inside the same check.
     */
    public void setToastCountDownDialog(boolean haveDialog){
        toastCountDownDialog = haveDialog;
    }

    /**
     * When false, neither client writes the page title into the navigation bar, and the error path
     * leaves the title unchanged.
     */
    public void setTitleEnable(boolean enable){
        titleEnable = enable;
    }

    /**
     * For EditWebActivity the timer runs 60 s, and the countdown dialog appears when 50 s remain
     * (about 10 s in) and is shown for 51000 ms. Call this before loading, because the total is
     * read when cdt is created, though onTick reads the show point live. Any other name keeps the
     * defaults and makes closeWebBrowser finish the activity.
     */
    public void setSpecialHandle(String activityName){
        if("EditWebActivity".equals(activityName)){
            countDownTotalTime = 60000;
            countDownShowTime = 50;
            countDownFactShowTime = 51000;
        }
        this.activityName = activityName;
    }

    /**
     * Sets both the flag onProgressChanged reads and the layout's enabled state, so the pull
     * gesture and the spinner handling turn on and off together.
     */
    public void setCanRefresh(boolean refresh){
        canRefresh = refresh;
        refrestLayout.setEnabled(refresh);
    }

    public void setCanDialog(boolean dialog){
        canDialog = dialog;
    }

    @Override
    public void onRefresh() {
        // A reload runs onProgressChanged again, which drives the spinner until progress reaches
        // 100 or an error is flagged.
        mWebView.reload();//窗口下拉刷新
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // Any vertical scroll means the page can still scroll up, so the swipe layout leaves the
        // gesture to the page instead of starting a refresh.
        return mWebView.getScrollY() > 0;
    }

    @Override
    public void onClick(View v) {
        // A second click inside the fast-double-click window is ignored.
        if(Utils.isFastDoubleClick()){
            return;
        }
        // The left navigation area runs the same back script as the hardware back key.
        if (v.getId() == R.id.nav_left_rl) {
            mWebView.loadUrl("javascript:if(typeof(goBack) === 'function'){goBack();}else{window.jsObj.goBackByClient();window.jsObj.closeWebBrowser();}");
        }
    }


    /**
     * Decides which requests are served from local files and which links stay in this view, and
     * records main-frame load errors in isError.
     */
    private class MenuWebViewClient extends WebViewClient {

        /**
         * WebView calls this overload on versions before API 21, and the request overload below
         * covers newer versions. Local files are served only when the stored web-cache setting is
         * "1".
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
            if(usp != null && "1".equals(usp.getUseWebCache())){
                WebResourceResponse webResourceResponse = getWebResourceResponse(url);
                if(webResourceResponse != null){
                    return webResourceResponse;
                }
            }
            return super.shouldInterceptRequest(view,url);

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,final WebResourceRequest request) {
            // The explicit SDK check keeps request.getUrl, which needs API 21, from running on
            // older versions.
            if(Build.VERSION.SDK_INT >= 21 && usp != null && "1".equals(usp.getUseWebCache())){
                String url = request.getUrl().toString();
                WebResourceResponse webResourceResponse = getWebResourceResponse(url);
                if(webResourceResponse != null){
                    return webResourceResponse;
                }
            }
            return super.shouldInterceptRequest(view,request);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Before KitKat, images are held back during the load and enabled in onPageFinished so
            // the text renders first. From KitKat on, images load immediately.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }
            else
            {
                mWebView.getSettings().setLoadsImagesAutomatically(false);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!mWebView.getSettings().getLoadsImagesAutomatically()){
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }
            if(titleEnable){
                if(!TextUtils.isEmpty(view.getTitle())){
                    // A title containing a slash is not shown and the previous text stays, which
                    // keeps URL-like titles out of the bar. An empty title clears the bar.
                    if (!view.getTitle().contains("/"))
                        titleBar.getTitle().setText(view.getTitle());
                }else {

                    titleBar.getTitle().setText("");
                }
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if( url.startsWith("tel:") ){

            }
            else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Constant.WEB_URL).getHost()))
            {
                // A link whose host differs from Constant.WEB_URL's host opens in whatever app
                // handles ACTION_VIEW. If no app does, the exception is caught and nothing
                // happens. TextUtils.equals treats two null hosts as equal.
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (android.content.ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                // A link on the same host reloads in this view after the cookies are set.
                Utils.setCookies(mContext);
                view.loadUrl(url);
            }
            // Every path returns true, so the WebView never navigates by itself; the branches
            // above decide what happens.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any error reported here marks the load as failed, and onProgressChanged or the
            // countdown then shows the empty view.
            isError = true;
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Subresource failures, such as a missing image, are ignored; only a main-frame
            // failure is passed to the legacy overload.
            if (!request.isForMainFrame()) {
                return;
            }
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
                    request.getUrl().toString());
        }

        // 证书验证
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request, so that load stops instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        }

    }

    /**
     * Keeps the title in step with the page, and uses progress updates to drive the dialogs, the
     * refresh spinner and the load timer.
     */
    private class MenuChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if(titleEnable){
                if(!TextUtils.isEmpty(view.getTitle())){
            if (!view.getTitle().contains("/"))
                titleBar.getTitle().setText(view.getTitle());
                }else {
                titleBar.getTitle().setText("");
                }
            }
            // Catches error pages that arrive as normal pages by their title. An Apache error page
            // must contain both error and apache, while each other phrase matches alone; all
            // comparisons use the lower-cased title.
            if(!TextUtils.isEmpty(view.getTitle())) {
                if ((view.getTitle().toLowerCase().contains("error") && view.getTitle().toLowerCase().contains("apache")) ||
                        view.getTitle().toLowerCase().contains("系统发生错误") ||
                        view.getTitle().toLowerCase().contains("网页无法打开") ||
                        view.getTitle().toLowerCase().contains("502 bad gateway") ||
                        view.getTitle().toLowerCase().contains("object not found")) {
                    isError = true;
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each of the three blocks below runs under its own flag, so any mix of loading
            // dialog, spinner and timer can be active for one load.
            if(canDialog){
                // Progress 100 or an error closes both dialogs. Below 100, a loading dialog is
                // created only when neither dialog exists, so a second loading dialog never
                // appears over the countdown dialog.
                if ((isError || newProgress == 100)){
                    if (holdingDialog != null){
                        holdingDialog.dismiss();
                        holdingDialog = null;
                    }
                    if (cdDialog != null){
                        cdDialog.dismiss();
                        cdDialog = null;
                    }

                } else {
                    if (holdingDialog == null && cdDialog == null){
                        holdingDialog = Utils.createLoadingDialog(mContext);
                        holdingDialog.show();
                    }
                }
            }

            if(canRefresh){
                if(isError || newProgress == 100){
                    refrestLayout.setRefreshing(false);
                    if (cdDialog != null){
                        cdDialog.dismiss();
                        cdDialog = null;
                    }
                } else {
                    // The spinner also turns on for loads that a pull did not start, such as a
                    // first loadUrl, and turns off again at 100 or on error.
                    if (!refrestLayout.isRefreshing() && canRefresh){
                        refrestLayout.setRefreshing(true);
                    }
                }
            }

            if(toastCountDownDialog){
                if(isError || newProgress == 100){
                    // The timer is cancelled only at full progress. After an error below 100 it
                    // keeps running, and its onFinish repeats the error handling.
                    if(newProgress == 100 && cdt != null){
                        cdt.cancel();
                        cdt = null;
                    }
                } else {
                    if(cdt == null){
                        // Ticks every second, counting down from countDownTotalTime. With the
                        // defaults, the tick whose whole remaining seconds equal 15 swaps the
                        // loading dialog for a 16000 ms countdown dialog. holdingDialog is null
                        // after the swap, so later ticks cannot swap again.
                        cdt = new CountDownTimer(countDownTotalTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (countDownShowTime == millisUntilFinished / 1000 && holdingDialog != null){
                                    holdingDialog.dismiss();
                                    holdingDialog = null;
                                    cdDialog = Utils.createCountDownDialog(mContext,countDownFactShowTime);
                                    cdDialog.show();
                                }

                            }

                            @Override
                            public void onFinish() {
                                // A timeout counts as an error: isError becomes true, the refresh
                                // layout is hidden, the empty text is shown, and cdt is cleared so
                                // a later load can start a new timer.
                                isError = true;
                                cdt = null;
                                emptyTV.setVisibility(VISIBLE);
                                refrestLayout.setVisibility(GONE);
                                if (holdingDialog != null){
                                    holdingDialog.dismiss();
                                    holdingDialog = null;
                                }
                                if (cdDialog != null){
                                    cdDialog.dismiss();
                                    cdDialog = null;
                                }
                                if(refrestLayout.isRefreshing()){
                                    refrestLayout.setRefreshing(false);
                                }
                            }
                        };
                        cdt.start();
                    }
                }

                // Runs on every progress update while isError is set. It hides the page behind the
                // empty text and, when titleEnable allows, resets the title.
                if(isError){
                    if (holdingDialog != null){
                        holdingDialog.dismiss();
                        holdingDialog = null;
                    }
                    if (cdDialog != null){
                        cdDialog.dismiss();
                        cdDialog = null;
                    }
                    if(refrestLayout.isRefreshing()){
                        refrestLayout.setRefreshing(false);
                    }
                    emptyTV.setVisibility(VISIBLE);
                    refrestLayout.setVisibility(GONE);
                    if(titleEnable){
                        titleBar.getTitle().setText("蛙管家");
                    }
                }


            }
        }


    }

    /**
     * Host-side handler for bridge calls. type is the name chosen by the calling bridge method,
     * and each array is null when that call sends no values of that kind.
     */
    public interface WebviewCallbackListener {
        void jsCallBack(String[] stringsParames, int[] intParames, boolean[] booleanParames, String type);
    }

    /**
     * Must be set before the page calls any forwarding bridge method.
     */
    public void setWebviewCallbackListener(WebviewCallbackListener callbackListener) {
        jsCallbackListener = callbackListener;
    }

    /**
     * Runs on the main looper given in the constructor, so its loadUrl calls reach the WebView on
     * the UI thread.
     */
    private class MyHandler extends Handler {
        private MyHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each code answers the page's checkAppPrinter with a device id and a vendor tag. Code
            // 0 sends nothing when the push id is empty, while codes 1 and 2 fall back to
            // Utils.getUniqueDeviceId.
            if (msg.what == 0){
                CloudPushService pushService = PushServiceFactory.getCloudPushService();
                if(!TextUtils.isEmpty(pushService.getDeviceId())){
                    mWebView.loadUrl("javascript:checkAppPrinter('" + pushService.getDeviceId() + "', 'SUNMI')");
                }
            }else if (msg.what == 1){
                CloudPushService pushService = PushServiceFactory.getCloudPushService();
                if(!TextUtils.isEmpty(pushService.getDeviceId())){
                    mWebView.loadUrl("javascript:checkAppPrinter('" + pushService.getDeviceId() + "', 'UPOS')");
                }else {
                    mWebView.loadUrl("javascript:checkAppPrinter('" + Utils.getUniqueDeviceId(mContext) + "', 'UPOS')");
                }
            }else if (msg.what == 2){
                CloudPushService pushService = PushServiceFactory.getCloudPushService();
                if(!TextUtils.isEmpty(pushService.getDeviceId())){
                    mWebView.loadUrl("javascript:checkAppPrinter('" + pushService.getDeviceId() + "', 'NEWLAND')");
                }else {
                    mWebView.loadUrl("javascript:checkAppPrinter('" + Utils.getUniqueDeviceId(mContext) + "', 'NEWLAND')");
                }
            }
        }
    }

    /**
     * peekDecorView returns null before the window has a decor view; in that case nothing is
     * hidden.
     */
    private void hiddenKeyboard(){
        View view = ((Activity)mContext).getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
