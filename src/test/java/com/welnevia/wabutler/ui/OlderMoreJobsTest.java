package com.welnevia.wabutler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.mainmenu.DataCompassActivity;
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

/** The older version's data compass, role menus, annual fee, coupon mall and news. */
@RunWith(RobolectricTestRunner.class)
public class OlderMoreJobsTest extends OlderJobsBase {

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

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The values the line chart in the compass block draws (its first series). */
    private static float sum(View block) {
        LineChart chart = find(block, LineChart.class);
        float sum = 0;
        if (chart != null && chart.getData() != null) {
            for (Entry entry : ((LineDataSet) chart.getData().getDataSets().get(0)).getEntries()) {
                sum += entry.getVal();
            }
        }
        return sum;
    }

    /** Releases a coupon in the shop and returns its id. */
    private String release(String shop, String amount) throws Exception {
        post("coupon/editCoupon.json", "shop_id=" + shop + "&type=1&name=十元券&sale_money=2&par_value=10&amount=" + amount
                + "&due_date_start=2026-01-01&due_date_end=2099-12-31");
        return post("coupon/getCouponList.json", "shop_id=" + shop).replaceAll("(?s).*?\"coupon_id\":\"(\\d+)\".*", "$1");
    }

    private String issue(String couponId, String mobile) throws Exception {
        return post("coupon/createCoupon.json", "coupon_id=" + couponId + "&wymobile=" + mobile)
                .replaceAll("(?s).*\"sn\":\"(\\d+)\".*", "$1");
    }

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
            new java.net.URL(server.getRoot() + "site/" + shopId + "/index.html").openStream().close();
        }

        Robolectric.buildService(DataService.class).create();
        DataCompassActivity compass = Robolectric.buildActivity(DataCompassActivity.class).setup().get();
        View year = compass.findViewById(R.id.fourth_chart);
        await("compass data", () -> sum(year) > 0 && find(compass.findViewById(R.id.eighth_chart), SelfPieChart.class) != null);
        assertEquals("2", ((TextView) compass.findViewById(R.id.visit_num)).getText().toString());
        // One visitor, seen today, this week, this month and this year.
        for (int chart : new int[] { R.id.first_chart, R.id.second_chart, R.id.third_chart, R.id.fourth_chart }) {
            assertEquals(1f, sum(compass.findViewById(chart)), 0f);
        }
        assertEquals(50f, sum(compass.findViewById(R.id.fifth_chart)), 0f);
        @SuppressWarnings("unchecked")
        List<Double> bars = (List<Double>) field(find(compass.findViewById(R.id.seventh_chart), SelfBarChart.class), "listBar");
        // Received of released (2/5, 2/20), used of received (1/2), pieces used, pieces bought.
        assertEquals(Arrays.asList(40.0, 10.0, 50.0, 50.0, 1.0, 1.0, 2.0, 2.0), bars);
        SelfPieChart pie = find(compass.findViewById(R.id.eighth_chart), SelfPieChart.class);
        assertEquals("[现金券]", Arrays.toString((String[]) field(pie, "content")));
    }
}
