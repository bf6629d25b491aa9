/*
 * Drives the older screens for the data compass, role menus, annual fee, shop page, coupon mall
 * and news under Robolectric against the test store and server. It checks what the screens show
 * against figures set up through the same server. Helpers seed coupons over HTTP (release, issue),
 * make one of the app's own requests and wait for its answer (call), and read chart values and
 * private fields (sum, field) from views found by a depth-first search (find). Each test seeds its
 * data first, then builds the screen, then waits for the loaded content before asserting.
 */
package com.welnevia.wabutler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TabHost;
import com.welnevia.wabutler.common.attr.InformationItem;
import com.welnevia.wabutler.ui.information.InformationDetialsActivity;
import com.welnevia.wabutler.ui.information.InformationFragment;
import android.widget.ListView;
import com.welnevia.wabutler.activity.leftmenu.MallActivity;
import com.welnevia.wabutler.common.api.*;
import com.welnevia.wabutler.common.attr.ShopMenu;
import com.welnevia.wabutler.common.attr_ht.Station;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.account.AnnualActivity;
import com.welnevia.wabutler.ui.account.MyShopActivity;
import com.welnevia.wabutler.ui.mall.MallIndexActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import java.lang.reflect.Method;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.mainmenu.DataCompassActivity;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.service.DataService;
import com.welnevia.wabutler.view.datacompass.SelfBarChart;
import com.welnevia.wabutler.view.datacompass.SelfPieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The older version's data compass, role menus, annual fee, shop page, coupon mall and news. */
@RunWith(RobolectricTestRunner.class)
public class OlderMoreJobsTest extends OlderJobsBase {

    /**
     * Pre-order search bounded to View types; returns the view itself if it matches, else the
     * first match among its descendants, else null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * getDeclaredField looks only at the runtime class and not its superclasses, so the field must
     * be declared there; setAccessible opens private fields to the read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The values the line chart in the compass block draws (its first series). */
    private static float sum(View block) {
        // Returns 0 when the block holds no LineChart or its data has not yet arrived, so a wait
        // on sum > 0 also waits for loading.
        LineChart chart = find(block, LineChart.class);
        float sum = 0;
        if (chart != null && chart.getData() != null) {
            // Only the first data set is summed; any other series is left out.
            for (Entry entry : ((LineDataSet) chart.getData().getDataSets().get(0)).getEntries()) {
                sum += entry.getVal();
            }
        }
        return sum;
    }

    /** Releases a coupon in the shop and returns its id. */
    private String release(String shop, String amount) throws Exception {
        // amount is the number of pieces released, and the validity window is wide enough that the
        // coupon is current when issued and used.
        post("coupon/editCoupon.json", "shop_id=" + shop + "&type=1&name=十元券&sale_money=2&par_value=10&amount=" + amount
                + "&due_date_start=2026-01-01&due_date_end=2099-12-31");
        // The reluctant .*? takes the first coupon_id in the list, which is the one just released
        // when the shop has no other coupon.
        return post("coupon/getCouponList.json", "shop_id=" + shop).replaceAll("(?s).*?\"coupon_id\":\"(\\d+)\".*", "$1");
    }

    private String issue(String couponId, String mobile) throws Exception {
        // The greedy (?s).* takes the last sn in the answer, the serial of the issued piece.
        return post("coupon/createCoupon.json", "coupon_id=" + couponId + "&wymobile=" + mobile)
                .replaceAll("(?s).*\"sn\":\"(\\d+)\".*", "$1");
    }

    /**
     * The shop releases 5 pieces, issues two to two mobiles and has one used; another owner's shop
     * releases 15; the shop's site gets two page views.
     */
    @Test
    public void compassChartsShowTheShopsCouponsAndSiteVisits() throws Exception {
        UserInfo user = db.queryUser(userId);
        user.setWaye_account("13800000001");
        user.setWaye_pw("secret1");
        db.insertOrUpdateUser(user);
        db.insertOrUpdateShopInfo(userId, shopId,
                new Gson().fromJson("{\"shopId\":\"" + shopId + "\",\"siteId\":\"" + shopId + "\",\"siteKey\":\"k1\"}", Shop.class));
        String coupon = release(shopId, "5");
        String first = issue(coupon, "13900000002");
        issue(coupon, "13900000003");
        post("coupon/useCoupon.json", "sn=" + first + "&user_id=" + userId);
        // Another owner's shop: the trade's figures take it in, the shop's do not.
        String other = store.addShop(store.addUser("13800000009", "secret9"), "别家小店");
        release(other, "15");
        for (int visit = 0; visit < 2; visit++) {
            // Each fetch of the shop's page is one visit, which makes visit_num 2.
            new java.net.URL(server.getRoot() + "site/" + shopId + "/index.html").openStream().close();
        }

        // The service is created before the compass screen, so it exists when the screen starts.
        Robolectric.buildService(DataService.class).create();
        DataCompassActivity compass = Robolectric.buildActivity(DataCompassActivity.class).setup().get();
        View year = compass.findViewById(R.id.fourth_chart);
        // Waits on the yearly line and on the pie being built, then checks every chart.
        await("compass data", () -> sum(year) > 0 && find(compass.findViewById(R.id.eighth_chart), SelfPieChart.class) != null);
        assertEquals("2", ((TextView) compass.findViewById(R.id.visit_num)).getText().toString());
        // Two page views, today, this week, this month and this year.
        for (int chart : new int[] { R.id.first_chart, R.id.second_chart, R.id.third_chart, R.id.fourth_chart }) {
            // Each line sums to 2 because both visits fall inside every period.
            assertEquals(2f, sum(compass.findViewById(chart)), 0f);
        }
        assertEquals(50f, sum(compass.findViewById(R.id.fifth_chart)), 0f);
        @SuppressWarnings("unchecked")
        List<Double> bars = (List<Double>) field(find(compass.findViewById(R.id.seventh_chart), SelfBarChart.class), "listBar");
        // Received of released (2/5, 2/20), used of received (1/2), pieces used, pieces bought.
        assertEquals(Arrays.asList(40.0, 10.0, 50.0, 50.0, 1.0, 1.0, 2.0, 2.0), bars);
        SelfPieChart pie = find(compass.findViewById(R.id.eighth_chart), SelfPieChart.class);
        // Only one coupon kind was released, so the pie has a single label.
        assertEquals("[现金券]", Arrays.toString((String[]) field(pie, "content")));
    }

    /**
     * With no siteId and siteKey the compass still fills the coupon chart, which shows the same 50
     * as in the site case.
     */
    @Test
    public void compassChartsShowTheCouponsOfAShopWithoutASite() throws Exception {
        db.insertOrUpdateShopInfo(userId, shopId, new Gson().fromJson("{\"shopId\":\"" + shopId + "\"}", Shop.class));
        release(shopId, "5");

        Robolectric.buildService(DataService.class).create();
        DataCompassActivity compass = Robolectric.buildActivity(DataCompassActivity.class).setup().get();
        await("compass data", () -> sum(compass.findViewById(R.id.fifth_chart)) > 0);
        assertEquals(50f, sum(compass.findViewById(R.id.fifth_chart)), 0f);
    }

    /** Sends one of the app's requests and waits for its answer on the main looper. */
    private static HttpParam call(HttpParam param) throws Exception {
        // A one-slot array lets the lambda hand back its result, since a lambda can capture only
        // effectively final locals.
        HttpParam[] answered = new HttpParam[1];
        HttpRest.HttpClientCallback callback = result -> answered[0] = result;
        HttpRest.httpRequest(param, callback);
        await("answer", () -> answered[0] != null);
        // HttpRest holds the callback weakly.
        java.lang.ref.Reference.reachabilityFence(callback);
        return answered[0];
    }

    private List<ShopMenu> validMenus() throws Exception {
        // Menus added to this login's home, read through the app's own request class.
        return ((ShopMenuByLoginIdGet.Response) call(new ShopMenuByLoginIdGet("13800000001", "owner")).getResponse()).getData();
    }

    private static ListView menuRows(Activity select) throws Exception {
        ListView rows = select.findViewById(R.id.menu_select_listview);
        // Item 1 is the first menu row; the adapter count holds two rows beyond the menus.
        await("menus", () -> rows.getAdapter().getItem(1) instanceof ShopMenu);
        // populateItems lays out the list's child views so that getChildAt can reach a row's
        // button.
        shadowOf(rows).populateItems();
        return rows;
    }

    /**
     * Adding is refused while the stored authStatus is not 2. Once it is 2 the pick is returned as
     * selectid 2 and the screen finishes.
     */
    @Test
    public void ownerPicksAMenuOfHisRoleOnceVerified() throws Exception {
        Activity select = Robolectric.buildActivity(MenuSelectActivity.class).setup().get();
        ListView rows = menuRows(select);
        assertEquals(5 + 2, rows.getAdapter().getCount());
        View add = rows.getChildAt(2).findViewById(R.id.menu_select_item_btn);
        add.performClick();
        assertEquals("实名认证未通过，请先进行实名认证。", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
        RuntimeEnvironment.getApplication().getSharedPreferences("wabutler_user", 0).edit().putInt("authStatus", 2).commit();
        add.performClick();
        assertTrue(select.isFinishing());
        int picked = shadowOf(select).getResultIntent().getIntExtra("selectid", 0);
        assertEquals(2, picked);

        // Added to his home, the menu is no longer offered; taken off, it is offered again.
        assertEquals(0, ((ShopMenuPut.Response) call(new ShopMenuPut("13800000001", "" + picked)).getResponse()).getCode());
        assertEquals("菜单已添加", ((ShopMenuPut.Response) call(new ShopMenuPut("13800000001", "" + picked)).getResponse()).getMsg());
        assertEquals(picked, validMenus().get(0).getId());
        // 4 + 2: the added menu drops out of the five offered.
        assertEquals(4 + 2, menuRows(Robolectric.buildActivity(MenuSelectActivity.class).setup().get()).getAdapter().getCount());
        assertEquals(0, ((ShopMenuDelete.Response) call(new ShopMenuDelete("13800000001", "" + picked)).getResponse()).getCode());
        assertTrue(validMenus().isEmpty());
    }

    /**
     * An ASSISTANT role is offered one menu, the write-off, and an unknown role id answers with a
     * role-not-found message.
     */
    @Test
    public void assistantIsOfferedOnlyTheWriteOff() throws Exception {
        UserInfo user = db.queryUser(userId);
        user.setUser_role("ASSISTANT");
        db.insertOrUpdateUser(user);
        ListView rows = menuRows(Robolectric.buildActivity(MenuSelectActivity.class).setup().get());
        assertEquals(1 + 2, rows.getAdapter().getCount());
        assertEquals("扫码核销", ((ShopMenu) rows.getAdapter().getItem(1)).getName());
        assertEquals("角色不存在", ((ShopMenuByRoleIdGet.Response) call(new ShopMenuByRoleIdGet("13800000001", "guest")).getResponse()).getMsg());
    }

    /**
     * With no fee stored the screen toasts and shows 0.00. Once 1200 is stored it shows 1200.00
     * with its expiry and saves the description on the stored user.
     */
    @Test
    public void annualFeeIsShownOnceTheShopHasOne() throws Exception {
        Activity annual = Robolectric.buildActivity(AnnualActivity.class).setup().get();
        awaitToast("暂无年费信息");
        assertEquals("0.00", ((TextView) annual.findViewById(R.id.annual_number)).getText().toString());

        store.setAnnualFee(userId, "1200", "店铺年费", "2027-06-30");
        annual = Robolectric.buildActivity(AnnualActivity.class).setup().get();
        TextView price = annual.findViewById(R.id.annual_number);
        await("fee", () -> "1200.00".equals(price.getText().toString()));
        assertEquals("帐户缴费前有效期：2027-06-30", ((TextView) annual.findViewById(R.id.annual_time)).getText().toString());
        assertEquals("店铺年费", db.queryUser(userId).getAnnualCostDesc());
    }

    /**
     * The area text is built from the stored province, city and district codes, and the back key
     * saves the edited address while leaving the stored district as it was.
     */
    @Test
    public void shopPageSavesOnBackAndKeepsTheStoredArea() throws Exception {
        store.setShopField(shopId, "province", "210000");
        store.setShopField(shopId, "city", "210200");
        store.setShopField(shopId, "district", "210202");
        Activity page = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        TextView area = page.findViewById(R.id.myshop_area_textview);
        await("shop", () -> "辽宁省大连市中山区".equals(area.getText().toString()));
        ((EditText) page.findViewById(R.id.myshop_detail_address_edit)).setText("中山路88号");

        // onKeyDown is called directly so the activity's own back handling runs and finishes it.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        Store.Shop shop = store.shop(shopId);
        // The save arrives after the back key rather than at once, so the fields are read under
        // the store's lock.
        await("saved", () -> { synchronized (store) { return "中山路88号".equals(shop.fields.get("addr")); } });
        synchronized (store) {
            assertEquals("210202", shop.fields.get("district"));
        }
    }

    /**
     * The mall page is loaded with the shop id and account 100001 taken from preferences and the
     * station. mallPayment is reached by reflection on the WebView's jsObj interface.
     */
    @Test
    public void mallOrderPaymentAnswersUnpaid() throws Exception {
        new UserSharePrefence(RuntimeEnvironment.getApplication()).setAccountId("100001");
        Station station = new Station();
        station.setAccountId("100001");
        station.setShopId(shopId);
        station.setShopName("蛙管家小店");
        station.setRoleId("0");
        db.insertOrUpdateStation(station);
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        WebView web = find(mall.getWindow().getDecorView(), WebView.class);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(Constant.YOUSHA_URL + "wamall?shopId=" + shopId + "&account=100001"));
        Object jsObj = shadowOf(web).getJavascriptInterface("jsObj");
        Method pay = jsObj.getClass().getMethod("mallPayment", String.class);
        pay.setAccessible(true);

        // Only the mall's own pages may ask for a payment.
        shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);
        // Called while the page is about:blank, this shows no toast, as the count of 1 below
        // proves.
        pay.invoke(jsObj, "M1001");
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        pay.invoke(jsObj, "M1001");
        awaitToast("支付失败");
        assertEquals(1, ShadowToast.shownToastCount());
        // An empty order id is refused before any request.
        pay.invoke(jsObj, "");
        assertEquals("订单信息为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The scan button starts the capture screen; the used button lists 12 used coupons plus two
     * rows that are not coupons.
     */
    @Test
    public void mallHomeScansOrListsTheUsedCoupons() throws Exception {
        Activity home = Robolectric.buildActivity(MallIndexActivity.class).setup().get();
        tap(home.findViewById(R.id.mall_index_saobtn));
        assertEquals(MipcaActivityCapture.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(home.findViewById(R.id.mall_index_lookbtn));
        Activity used = next(home);
        assertEquals(12 + 2, ((ListView) used.findViewById(R.id.mall_coupons_used_list_listview)).getAdapter().getCount());
    }

    @Test
    public void newsIsListedByTimeOrByClicksAndOpensItsPage() throws Exception {
        // The publish times and clicks of 3 and 9 put this item first by time and the other first
        // by clicks.
        store.shopData.addNews("", "春季新品", server.getRoot() + "news/1.html", "", 3, "2026-03-01 09:00:00");
        store.shopData.addNews("", "店庆活动", server.getRoot() + "news/2.html", "", 9, "2026-01-01 09:00:00");
        // lastest_value is static, so it is cleared to keep a value from an earlier test from
        // carrying over.
        InformationFragment.lastest_value = null;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Robolectric's TabHost looks its TabWidget up in the activity, so the host shows one.
        host.setContentView(R.layout.information_text_top_tab_host);
        InformationFragment news = new InformationFragment();
        // commitNow attaches the fragment at once, inside the tab content container of the layout
        // set just above.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, news).commitNow();
        ListView byTime = host.findViewById(R.id.information_view1);
        await("news by time", () -> byTime.getAdapter().getItem(1) instanceof InformationItem);
        assertEquals("春季新品", ((InformationItem) byTime.getAdapter().getItem(1)).getTitle());

        TabHost tabs = find(news.getView(), TabHost.class);
        // Tab 1 holds the list sorted by clicks.
        tabs.setCurrentTab(1);
        ListView byClicks = host.findViewById(R.id.information_view2);
        await("news by clicks", () -> byClicks.getAdapter().getItem(1) instanceof InformationItem
                && "店庆活动".equals(((InformationItem) byClicks.getAdapter().getItem(1)).getTitle()));
        // Opening an item passes its page URL and title to the details screen.
        byClicks.performItemClick(null, 1, 1);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(InformationDetialsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(server.getRoot() + "news/2.html", open.getStringExtra("url"));
        assertEquals("店庆活动", open.getStringExtra("title"));
    }
}
