/*
 * Drives the JavaScript bridge of the owner's web home screen by calling its methods through
 * Session.js on the home WebView, the way the page would. Each test checks the result: the intent
 * started (read with Session.nextStarted), the toast, the dialog, the speech, or a javascript: URL
 * loaded back into the page. Setup fills the shop's site key and the owner's web-cache flag before
 * the session starts. It then builds the main screen and drains the intents started on entry, so
 * each later nextStarted call sees only what the bridge call itself started. Two further tests
 * drive the WebView's client directly: one checks how a failed image load is handled, the other
 * checks the local cache for static files.
 */
package com.welnevia.wabutler.mainjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.mainmenu.marketassistant.MarketAssistActivity;
import com.welnevia.wabutler.activity.mainmenu.messagenotice.UmUserNoticeActivity;
import com.welnevia.wabutler.activity.mainmenu.vip.UmUserEventConfigActivity;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/** The web home's bridge (CusWebView's jsObj) as the page calls it, on the owner's main screen. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * One session per test, started in setUp and stopped in tearDown.
     */
    private final Session session = new Session();
    private ShopKeeperActivity main;
    private WebView home;

    @Before
    public void setUp() throws Exception {
        // The site key "site9" set here is the last path segment of the F_WEBPAGE URL checked at
        // 248.
        session.store.setShopField(session.shopId, "siteKey", "site9");
        session.store.user(session.ownerId).useWebCache = "1";
        session.start();
        main = Robolectric.buildActivity(ShopKeeperActivity.class, Session.enterShop()).setup().get();
        home = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.cus_webview);
        // Empties the queue of started intents so later assertions do not pick up screens opened
        // while the main screen set up.
        while (Session.nextStarted() != null) {
            // the screens started on the way in
        }
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Calls houseKeeperFunction with the key and returns the next started intent. The result is
     * null when the key starts nothing, as with F_TOUTIAO at 253.
     */
    private Intent function(String key) throws Exception {
        Session.js(home, "houseKeeperFunction", key);
        return Session.nextStarted();
    }

    /**
     * Checks for null first, so a key that opened nothing fails with the screen's name instead of
     * a NullPointerException.
     */
    private static void assertOpens(Class<?> screen, Intent started) {
        assertNotNull(screen.getSimpleName() + " not started", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachFunctionKeyOpensItsScreen() throws Exception {
        // The home loads the login URL with shopId, username, password and rolename in that order.
        // The comparison is on the exact string, so the parameter order matters.
        assertEquals(WelneviaUrlHelper.getLoginUrl() + "?shopId=" + session.shopId + "&username=" + session.ownerId
                + "&password=" + session.store.user(session.ownerId).password + "&rolename=NEWWAGUANJIA", shadowOf(home).getLastLoadedUrl());
        assertOpens(CouponActivity.class, function("F_COUPON"));
        assertOpens(TicketMangerActivity.class, function("F_TICKET"));
        assertOpens(AdoptActivity.class, function("F_RAISE"));
        assertOpens(MarketAssistActivity.class, function("F_SHARE"));
        assertOpens(UmUserNoticeActivity.class, function("F_MESSAGE"));
        assertOpens(MyShopActivity.class, function("F_SHOPINFO"));
        assertOpens(MyQRCodeActivity.class, function("F_QRCODE"));
        assertOpens(ShopPromotionActivity.class, function("F_MOMENTS"));
        Intent member = function("F_MEMBER");
        assertOpens(CustomWebActivity.class, member);
        assertEquals(WelneviaUrlHelper.getVipManagerUrl(), member.getStringExtra("url"));
        // For these two keys only the url extra is checked, not the target screen.
        assertEquals(WelneviaUrlHelper.getMoneyManagerUrl(), function("F_MONEY").getStringExtra("url"));
        assertEquals(WelneviaUrlHelper.getRoleListUrl(), function("F_ROLE").getStringExtra("url"));
        Intent assistant = function("F_ASSISTANT");
        assertEquals(WelneviaUrlHelper.getAssistantListUrl(), assistant.getStringExtra("url"));
        assertTrue(assistant.getBooleanExtra("right_btn_vis", false));
        assertEquals("角色", assistant.getStringExtra("right_btn_text"));
        Intent menu = function("F_MENU");
        assertOpens(MenuManageActivity.class, menu);
        assertEquals(WelneviaUrlHelper.getMenuManagerUrl(), menu.getStringExtra("url"));
        Intent site = function("F_WEBPAGE");
        assertOpens(EditWebActivity.class, site);
        // The edit URL is built as base/ownerId/shopId/siteKey, here ending in /site9 from setUp.
        assertEquals(WelneviaUrlHelper.getEditWebUrl() + "/" + session.ownerId + "/" + session.shopId + "/site9", site.getStringExtra("url"));
        Intent poster = function("F_POSTER");
        assertOpens(EditWebActivity.class, poster);
        // The shop id is appended directly to the poster base, with no separator added by the
        // caller.
        assertEquals(WelneviaUrlHelper.getWechatPosterUrl() + session.shopId, poster.getStringExtra("url"));

        // This key starts no screen and only shows the coming-soon toast.
        assertNull(function("F_TOUTIAO"));
        assertEquals("即将开放，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberAuthOpensTheScannerOnceTheCameraIsAllowed() throws Exception {
        // The first member-charge call has no camera permission yet, so it starts a permission
        // request instead of the scanner.
        Session.js(home, "houseKeeperAuth", "A_MEMBER_CHARGE");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Session.nextStarted().getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the shadow application before the result callback runs.
        // Later permission checks then pass, which is why A_MEMBER_CONSUME at 268 opens the
        // scanner with no second request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera request uses code 1 and the phone-call request at 298 uses code 0. Each
        // result is delivered with the code its request used.
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent scan = Session.nextStarted();
        assertOpens(MipcaActivityCapture.class, scan);
        assertEquals("charge", scan.getStringExtra("handle_type"));

        // The same scanner is reused; only handle_type changes, charge versus consume.
        Session.js(home, "houseKeeperAuth", "A_MEMBER_CONSUME");
        assertEquals("consume", Session.nextStarted().getStringExtra("handle_type"));
        Session.js(home, "houseKeeperAuth", "A_MEMBER_POINTSET");
        assertOpens(UmUserEventConfigActivity.class, Session.nextStarted());
        Session.js(home, "houseKeeperAuth", "A_MEMBER_LIST");
        assertEquals(WelneviaUrlHelper.getUserListUrl(), Session.nextStarted().getStringExtra("url"));
        Session.js(home, "houseKeeperAuth", "A_MEMBER_BACKCARD");
        assertNull(Session.nextStarted());
        assertEquals("即将开放，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageUtilitiesDoWhatThePageAsks() throws Exception {
        // Saved values are keyed by shop id and key. Reading a key that was never saved returns an
        // empty string, not null.
        Session.js(home, "saveDataToApp", session.shopId, "cart", "{\"n\":2}");
        assertEquals("{\"n\":2}", Session.js(home, "getDataFromApp", session.shopId, "cart"));
        assertEquals("", Session.js(home, "getDataFromApp", session.shopId, "other"));

        Session.js(home, "showNativeToast", "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // Showing and hiding act on the same dialog instance, as the check on the captured
        // reference shows.
        Session.js(home, "showNativeDialog", true);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Session.js(home, "showNativeDialog", false);
        assertFalse(loading.isShowing());

        // An empty number only shows a toast; the permission flow below is not reached.
        Session.js(home, "commonCallPhoneNum", "");
        assertEquals("获取电话号码失败", ShadowToast.getTextOfLatestToast());
        // A real number first asks for CALL_PHONE. After the grant it starts ACTION_CALL with a
        // tel: URI built from the number.
        Session.js(home, "commonCallPhoneNum", "4000000000");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Session.nextStarted().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.onRequestPermissionsResult(0, new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = Session.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:4000000000"), call.getData());

        Session.js(home, "readSoundWords", "您有新的订单");
        // The shadow engine does not initialise on its own, so the test fires its init listener
        // with SUCCESS. The text is spoken only after that.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("您有新的订单", shadowOf(speech).getLastSpokenText());

        // Installing a package with this name makes isAppPrinter answer by loading a javascript:
        // URL that calls checkAppPrinter. Only the start and the printer tag at the end are
        // checked, not the first argument.
        PackageInfo sunmi = new PackageInfo();
        sunmi.packageName = "woyou.aidlservice.jiuiv5";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(sunmi);
        Session.js(home, "isAppPrinter");
        assertTrue(shadowOf(home).getLastLoadedUrl().startsWith("javascript:checkAppPrinter('"));
        assertTrue(shadowOf(home).getLastLoadedUrl().endsWith("', 'SUNMI')"));
    }

    @Test
    public void newWindowsOpenTheirHosts() throws Exception {
        // A relative path is prefixed with Constant.WEB_URL before being passed in the url extra.
        Session.js(home, "openNewWindow", "/web/ht/notice.json");
        Intent page = Session.nextStarted();
        assertOpens(CustomWebActivity.class, page);
        assertEquals(Constant.WEB_URL + "/web/ht/notice.json", page.getStringExtra("url"));
        // An empty path starts nothing and shows the failure toast.
        Session.js(home, "openNewWindow", "");
        assertNull(Session.nextStarted());
        assertEquals("打开页面失败", ShadowToast.getTextOfLatestToast());

        Session.js(home, "openWindowWithTransparent", "/web/pop.json");
        assertOpens(CustomActivity.class, Session.nextStarted());
        // The two boolean arguments become the hide_title and hide_mention extras.
        Session.js(home, "openNewWindowWithFullUrl", "http://127.0.0.1/x.json", true, true);
        Intent full = Session.nextStarted();
        assertTrue(full.getBooleanExtra("hide_title", false));
        assertTrue(full.getBooleanExtra("hide_mention", false));
        Session.js(home, "openNewWindowWithFullUrl_Menu", "http://127.0.0.1/menu.json");
        assertOpens(MenuManageActivity.class, Session.nextStarted());
        // The second argument picks the host: "Emenu" opens the menu screen, "Ecard" the custom
        // web screen, and any other value only shows a toast.
        Session.js(home, "openNewWindowWithFunction", "/web/e.json", "Emenu");
        assertOpens(MenuManageActivity.class, Session.nextStarted());
        Session.js(home, "openNewWindowWithFunction", "/web/c.json", "Ecard");
        assertOpens(CustomWebActivity.class, Session.nextStarted());
        Session.js(home, "openNewWindowWithFunction", "/web/c.json", "Other");
        assertEquals("获取信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageHostOutOfReachLeavesTheLoadedPageShown() throws Exception {
        // A sub-resource request, not for the main frame, built inline so that only its URL and
        // frame flag matter.
        WebResourceRequest image = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("http://img.example.com/shop/logo.png"); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError unreachable = new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // A host-lookup failure on that image is followed by a completed load. The page must stay
        // visible and the empty view hidden, so only a main-frame failure may switch to the empty
        // state.
        shadowOf(home).getWebViewClient().onReceivedError(home, image, unreachable);
        shadowOf(home).getWebChromeClient().onProgressChanged(home, 100);

        View tab = main.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cus_swipe).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.empty_tv).getVisibility());
    }

    @Test
    public void staticFilesOfThePageAreCachedThroughTheDownloader() throws Exception {
        // The cache writes to external storage, so the mounted state is set first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = Constant.WEB_URL + "/web/js/butler.js";
        File cached = new File(Constant.ASSETS_FILE + Utils.getFilenameFromURL(url));
        // The first request for a static file is not served locally and returns null. The file is
        // fetched into Constant.ASSETS_FILE under the name that Utils.getFilenameFromURL gives,
        // and the wait below passes once that file has content.
        assertNull(shadowOf(home).getWebViewClient().shouldInterceptRequest(home, url));
        Session.waitFor(() -> cached.length() > 0);
        // Once cached, the same URL is answered from the file, with a JavaScript MIME type and the
        // served content.
        WebResourceResponse local = shadowOf(home).getWebViewClient().shouldInterceptRequest(home, url);
        assertNotNull(local);
        assertEquals("application/x-javascript", local.getMimeType());
        try (Reader in = new InputStreamReader(local.getData(), StandardCharsets.UTF_8)) {
            char[] text = new char[64];
            assertEquals("/* web/js/butler.js */\n", new String(text, 0, in.read(text)));
        }
        // A .json URL is never intercepted, even with caching on.
        assertNull(shadowOf(home).getWebViewClient().shouldInterceptRequest(home, Constant.WEB_URL + "/web/data.json"));
    }
}
