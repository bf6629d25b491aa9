package com.welnevia.wabutler.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.MemberStore;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.UmShopUserRankListGet;
import com.welnevia.wabutler.common.api.UmShopUserRankUpdate;
import com.welnevia.wabutler.common.api.UmUserIndexGet;
import com.welnevia.wabutler.common.attr.ShopUser;
import com.welnevia.wabutler.common.attr.ShopUserRank;
import com.welnevia.wabutler.common.constant.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Member ranks: no screen of the main program offers them, so their requests go as the older screens build them. */
@RunWith(RobolectricTestRunner.class)
public class MemberRankTest {
    private BackendServer server;
    private MemberStore members;
    private String shopId;
    private String userId;

    @Before
    public void setUp() throws Exception {
        Store store = new Store();
        members = store.members;
        shopId = store.addShop(store.addUser("13800000001", "secret1"), "蛙管家小店");
        userId = members.addMember(shopId, "张三", "13900000001");
        server = new BackendServer(store).start(0);
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("wabutler.server");
    }

    private static HttpParam.Response send(HttpParam param) throws InterruptedException {
        final HttpParam[] answered = new HttpParam[1];
        HttpRest.HttpClientCallback callback = p -> answered[0] = p;
        long end = System.currentTimeMillis() + 20000;
        HttpRest.httpRequest(param, callback);
        while (answered[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no callback", answered[0]);
        return param.getResponse();
    }

    private ShopUser member() throws InterruptedException {
        return ((UmUserIndexGet.Response) send(new UmUserIndexGet(shopId, userId))).getObj();
    }

    private ShopUserRank rank(String rankId, String name, String discount) {
        ShopUserRank rank = new ShopUserRank();
        rank.setShopId(shopId);
        rank.setRankId(rankId);
        rank.setName(name);
        rank.setDiscount(discount);
        rank.setLevelup("500");
        rank.setStatus("1");
        return rank;
    }

    @Test
    public void rankSwitchedOnGivesItsMembersItsDiscount() throws Exception {
        members.setRank(shopId, userId, "02");
        assertEquals("100", member().getDiscount());
        assertEquals(0, ((UmShopUserRankUpdate.Response) send(new UmShopUserRankUpdate(rank("02", "银卡会员", "85")))).getCode());

        UmShopUserRankListGet.Response list = (UmShopUserRankListGet.Response) send(new UmShopUserRankListGet(shopId));
        assertEquals(3, list.getData().size());
        assertEquals("银卡会员", list.getData().get(1).getName());
        assertEquals("500", list.getData().get(1).getLevelup());
        assertEquals("85", member().getDiscount());
        assertEquals("银卡会员", member().getRankName());

        assertEquals(4, ((UmShopUserRankUpdate.Response) send(new UmShopUserRankUpdate(rank("02", "银卡会员", "0")))).getCode());
        assertEquals("85", member().getDiscount());
    }
}
