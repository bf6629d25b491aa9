/*
 * Checks the activities that host the app's web pages under Robolectric. Each test builds a host
 * from an intent and reads the WebView's last loaded URL through its shadow. It calls the
 * page-facing bridge methods with Session.js, then checks the title bar, the screens started and
 * the javascript: callbacks the host loads back into the page. A session runs around every test,
 * and results from started screens are passed back by hand with receiveResult.
 */
package com.welnevia.wabutler.mainjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu.CustomActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu.MenuManageActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.market_homepage.EditWebActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.market_homepage.EditWebPuzzleActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.CustomWebActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.view.CustomWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The web hosts the bridge opens: CustomWebActivity, MenuManageActivity, CustomActivity, EditWebActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebHostsTest {
    /**
     * JUnit builds a new test instance for every test, so each test gets its own session.
     */
    private final Session session = new Session();

    @Before
    public void setUp() throws Exception {
        session.start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Every host keeps its page in a view with the id cus_webview.
     */
    private static WebView web(Activity host) {
        return host.findViewById(R.id.cus_webview);
    }

    @Test
    public void customWebActivityShowsThePageWithItsButtonAndAnswersThePage() throws Exception {
        // right_btn_vis and right_btn_text show a labelled right button, and operatorType is added
        // to the url's query.
        Intent assistant = new Intent(RuntimeEnvironment.getApplication(), CustomWebActivity.class)
                .putExtra("right_btn_vis", true).putExtra("right_btn_text", "角色")
                .putExtra("url", WelneviaUrlHelper.getAssistantListUrl() + "?shopId=1").putExtra("operatorType", "1");
        CustomWebActivity host = Robolectric.buildActivity(CustomWebActivity.class, assistant).setup().get();
        WebView web = web(host);
        // The url already has a query, so operatorType is joined with & after shopId=1.
        assertEquals(WelneviaUrlHelper.getAssistantListUrl() + "?shopId=1&operatorType=1", shadowOf(web).getLastLoadedUrl());
        TextView right = host.findViewById(R.id.nav_right_btn);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("角色", right.getText().toString());
        Session.tap(right);
        // The button calls the page's rightBtnClick through a javascript: URL that first checks
        // the function exists, so a page without it is left untouched.
        assertEquals("javascript:if(typeof(rightBtnClick) === 'function'){rightBtnClick();}", shadowOf(web).getLastLoadedUrl());

        Session.js(web, "setBarMiddleTitle", "店员管理");
        assertEquals("店员管理", ((TextView) host.findViewById(R.id.nav_title_tv)).getText().toString());
        // An empty label hides the right button.
        Session.js(web, "setBarRightBtnLabel", "");
        assertEquals(View.GONE, right.getVisibility());

        // Camera permission is granted first so that the QR request starts the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Session.js(web, "getCommonQRAction", "101", "扫码核销", true);
        Intent scan = Session.nextStarted();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        // The handle type passes through unchanged, and hidden_right comes out false for the third
        // argument true.
        assertEquals("101", scan.getStringExtra("handle_type"));
        assertFalse(scan.getBooleanExtra("hidden_right", true));
        // The scan result goes back to the page as commonQrCallBack, with the handle type and the
        // scanned text.
        shadowOf(host).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", "T-88"));
        assertEquals("javascript:commonQrCallBack('101', 'T-88')", shadowOf(web).getLastLoadedUrl());

        // The page can close its host.
        Session.js(web, "closeWebBrowser");
        assertTrue(host.isFinishing());
    }

    @Test
    public void customWebActivityWithoutAnAddressCloses() {
        // With no url extra, the host finishes at once and shows a failure toast.
        CustomWebActivity host = Robolectric.buildActivity(CustomWebActivity.class).setup().get();
        assertTrue(host.isFinishing());
        assertEquals("打开页面失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuHostShowsTheEmergencyPageAndFollowsOrderMessages() throws Exception {
        String emergency = Constant.WEB_URL + "/web/emergency/index.html?shopId=" + session.shopId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuManageActivity.class)
                .putExtra("url", emergency).putExtra("hide_title", true);
        MenuManageActivity menu = Robolectric.buildActivity(MenuManageActivity.class, intent).setup().get();
        WebView web = web(menu);
        // The url is loaded exactly as given, and hide_title hides the title bar.
        assertEquals(emergency, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, menu.findViewById(R.id.cus_titlebar).getVisibility());
        // The host records itself in the static instance field.
        assertTrue(MenuManageActivity.instance == menu);

        UserSharePrefence usp = new UserSharePrefence(menu);
        // Sets the has-message flag so that the call below can be seen clearing it.
        usp.setDigitalServiceHasMsg(true);
        // With "3" and 0 as its last two arguments, the message opens the table page by table and
        // order id and clears the flag.
        Session.js(web, "handleMsgCallBack", "o7", "N007", "t3", "3", 0);
        assertEquals(WelneviaUrlHelper.getDigitalMsgTableUrl() + "?tableId=t3&orderId=o7", shadowOf(web).getLastLoadedUrl());
        assertFalse(usp.getDigitalServiceHasMsg());
        // With "5" and 2, the message opens the order-confirm page by order number instead.
        Session.js(web, "handleMsgCallBack", "o8", "N008", "t3", "5", 2);
        assertEquals(WelneviaUrlHelper.getDigitalMsgConfirmOrderUrl() + "?type=20&orderNo=N008", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void customWebViewOpensAForeignLinkOutsideTheApp() {
        // A plain Activity hosts the view, which is built directly with no attributes.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomWebView view = new CustomWebView(host, null);
        WebView web = view.findViewById(R.id.cus_webview);
        String own = Constant.WEB_URL + "/web/pop.json";
        // A link on the app's own web host is loaded inside the view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        // A link to another host is not loaded: the last URL stays the app's own, and an
        // ACTION_VIEW intent is started for the link instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/page.html");
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        Intent outside = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://example.com/page.html", outside.getDataString());
    }

    @Test
    public void transparentHostHasNoTitleBar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomActivity.class)
                .putExtra("url", Constant.WEB_URL + "/web/pop.json");
        // CustomActivity shows the page with its title bar hidden.
        CustomActivity pop = Robolectric.buildActivity(CustomActivity.class, intent).setup().get();
        assertEquals(View.GONE, pop.findViewById(R.id.cus_titlebar).getVisibility());
        assertEquals(Constant.WEB_URL + "/web/pop.json", shadowOf(web(pop)).getLastLoadedUrl());
    }

    @Test
    public void siteEditorTakesAPuzzleFromItsHelperAndClosesWhenThePageSays() throws Exception {
        String site = WelneviaUrlHelper.getEditWebUrl() + "/1001/2001";
        EditWebActivity editor = Robolectric.buildActivity(EditWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditWebActivity.class).putExtra("url", site)).setup().get();
        WebView web = web(editor);
        assertEquals(site, shadowOf(web).getLastLoadedUrl());
        // Bridge calls set the editor's title and show its save button.
        Session.js(web, "setBarMiddleTitle", "编辑主页");
        assertEquals("编辑主页", ((TextView) editor.findViewById(R.id.webbase_title)).getText().toString());
        Session.js(web, "showSaveButton", true);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.webbase_right_btn).getVisibility());

        // Asking for a 300 by 200 image shows the photo popup, and its puzzle button starts the
        // puzzle editor.
        Session.js(web, "getImageFromPhone", 300, 200);
        PopupWindow photo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Session.tap(photo.getContentView().findViewById(R.id.fix_RepaireNew_Btn));
        Intent puzzleIntent = Session.nextStarted();
        assertEquals(EditWebPuzzleActivity.class.getName(), puzzleIntent.getComponent().getClassName());

        EditWebPuzzleActivity puzzle = Robolectric.buildActivity(EditWebPuzzleActivity.class, puzzleIntent).setup().get();
        WebView puzzleWeb = web(puzzle);
        // The puzzle page is asked for the same width and height that the editor requested.
        assertEquals(Constant.WELNEVIA_URL + "common/meditphoto/index.html?width=300&height=200", shadowOf(puzzleWeb).getLastLoadedUrl());
        // Sending the two image addresses back finishes the puzzle editor with RESULT_OK.
        Session.js(puzzleWeb, "getPuzzleURL", "http://127.0.0.1/p.jpg", "http://127.0.0.1/p_s.jpg");
        assertTrue(puzzle.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(puzzle).getResultCode());
        // The result is forwarded by hand, and the editor passes both addresses, in the same
        // order, to givePuzzleToJS.
        shadowOf(editor).receiveResult(puzzleIntent, Activity.RESULT_OK, shadowOf(puzzle).getResultIntent());
        assertEquals("javascript:givePuzzleToJS('http://127.0.0.1/p.jpg', 'http://127.0.0.1/p_s.jpg')", shadowOf(web).getLastLoadedUrl());

        Session.js(web, "closeWebBrowser");
        assertTrue(editor.isFinishing());
    }
}
