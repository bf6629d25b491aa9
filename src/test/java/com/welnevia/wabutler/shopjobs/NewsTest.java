/*
 * Seeds news items in the store and hosts the news fragment in a bare FragmentActivity, with the
 * shop's first category saved locally. The list loads ten items a page, by time or, once the reads
 * tab is tapped, by click count, and onLoad fetches the next page. A tapped item opens its page in
 * a WebView, and a trade with no items shows the empty layout.
 */
package com.welnevia.wabutler.shopjobs;

import static com.welnevia.wabutler.shopjobs.MarketTest.items;
import static com.welnevia.wabutler.shopjobs.ShopProfileTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.InformationItem;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.ConsultDetialsActivity;
import com.welnevia.wabutler.ui.fragment.main.ConsultFragment;
import com.welnevia.wabutler.ui.fragment.main.ConsultListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The news tab: the list of the shop's trade, newest or most read first, a page at a time, and an item's page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends ShopJobsTest {

    /** The news tab as ShopKeeperActivity hosts it, for a shop of the given first category. */
    private FragmentActivity newsTab(String firstCateId) {
        // The category saved with the shop sets which news shows: items of category 1 and items
        // with an empty category are listed, another trade's are not.
        Shop shop = new Gson().fromJson("{\"shopId\":\"" + shopId + "\",\"shopName\":\"蛙管家小店\",\"firstCateId\":\"" + firstCateId + "\"}", Shop.class);
        new DBUtils(RuntimeEnvironment.getApplication()).insertOrUpdateShopInfo(userId, shopId, shop);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its child list fragment can be looked up right
        // after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConsultFragment()).commitNow();
        return host;
    }

    private static ConsultListFragment list(FragmentActivity host) {
        // The list fragment in info_container_layout is replaced when the sort changes, so it is
        // looked up afresh on each call.
        return (ConsultListFragment) host.getSupportFragmentManager().findFragmentById(R.id.info_container_layout);
    }

    private static InformationItem item(ListView view, int index) {
        // Adds the header count, so index 0 is the first news row.
        return (InformationItem) view.getAdapter().getItem(index + view.getHeaderViewsCount());
    }

    @Test
    public void newsOfTheShopsTradeIsPagedAndOpened() throws Exception {
        // Twelve items, even ones of trade 1 and odd ones of no trade, one per day so item 12 is
        // newest; clicks are 100 - (i*7 % 50), e.g. i=8 gives 56 % 50 = 6 and 94 clicks.
        for (int i = 1; i <= 12; i++) {
            store.shopData.addNews(i % 2 == 0 ? "1" : "", "资讯" + i, "http://127.0.0.1/news/" + i + ".html", "http://127.0.0.1/news/" + i + ".png",
                    100 - i * 7 % 50, String.format("2026-12-%02d 10:00:00", i));
        }
        // Another trade's item, newest and most read, which the list must leave out for both
        // sorts.
        store.shopData.addNews("2", "别的行业", "http://127.0.0.1/news/x.html", "http://127.0.0.1/news/x.png", 999, "2026-12-30 10:00:00");
        FragmentActivity host = newsTab("1");
        ListView news = await(() -> list(host) == null ? null : (ListView) list(host).getView().findViewById(R.id.information_lv));
        // First page of ten, newest first: items 12 down to 3.
        awaitTrue(() -> items(news) == 10);
        assertEquals("资讯12", item(news, 0).getTitle());
        assertEquals("资讯3", item(news, 9).getTitle());

        // onLoad fetches the next page, adding items 2 and 1.
        list(host).onLoad();
        awaitTrue(() -> items(news) == 12);
        assertEquals("资讯1", item(news, 11).getTitle());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Position 1 under the header is item 11; its title and page url go to the detail page.
        news.performItemClick(null, 1 + news.getHeaderViewsCount(), 0);
        Intent toPage = shadowOf(host).getNextStartedActivity();
        assertEquals(ConsultDetialsActivity.class.getName(), toPage.getComponent().getClassName());
        assertEquals("资讯11", toPage.getStringExtra("title"));
        ConsultDetialsActivity page = Robolectric.buildActivity(ConsultDetialsActivity.class, toPage).setup().get();
        assertEquals("http://127.0.0.1/news/11.html", shadowOf((WebView) page.findViewById(R.id.surf_webview)).getLastLoadedUrl());

        ConsultListFragment byTime = list(host);
        // The reads tab swaps in a new list fragment; the wait below skips the old one and any
        // fragment whose view is not made yet.
        tap(host.findViewById(R.id.num_tv));
        ListView byReads = await(() -> list(host) == byTime || list(host).getView() == null ? null
                : (ListView) list(host).getView().findViewById(R.id.information_lv));
        awaitTrue(() -> items(byReads) == 10);
        assertTrue(item(byReads, 0).getClick_count() >= item(byReads, 1).getClick_count());
        list(host).onLoad();
        awaitTrue(() -> items(byReads) == 12);
        for (int i = 1; i < 12; i++) {
            // Click counts never rise down the list, across both pages.
            assertTrue(item(byReads, i - 1).getClick_count() >= item(byReads, i).getClick_count());
        }
    }

    @Test
    public void aTradeWithNoNewsShowsTheEmptyPage() throws Exception {
        // Only another trade's item exists, so trade 1 has nothing to list.
        store.shopData.addNews("2", "别的行业", "http://127.0.0.1/news/x.html", "http://127.0.0.1/news/x.png", 999, "2026-12-30 10:00:00");
        FragmentActivity host = newsTab("1");
        View empty = host.findViewById(R.id.empty_layout);
        awaitTrue(() -> empty.getVisibility() == View.VISIBLE);
    }
}
