/*
 * Runs the account and shop requests end to end against a local BackendServer backed by an
 * in-memory Store. setUp seeds one owner and his shop, starts the server on a free port and points
 * the wabutler.server property at its root; tearDown stops the server and clears the property.
 * Each test builds a request and passes it through send, then casts getResponse() to that
 * request's own Response type. Tests may change store between requests and see the effect, because
 * the server was built on that same Store object.
 */
package com.welnevia.wabutler.common.api_ht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.ShopUpdate;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr_ht.MyShopListInfo;
import com.welnevia.wabutler.common.constant.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account and shop requests, sent by HttpRest to the backend stand-in and parsed into their Responses. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    /**
     * Used both as the owner's login name and as the mobile expected back in the login reply.
     */
    private static final String OWNER_MOBILE = "13800000001";

    private BackendServer server;
    private Store store;
    private String ownerId;
    private String shopId;

    @Before
    public void setUp() throws Exception {
        store = new Store();
        // addUser returns the id that the login reply later reports for this person, as checked
        // against getObj().getId().
        ownerId = store.addUser(OWNER_MOBILE, "secret1");
        shopId = store.addShop(ownerId, "蛙管家小店");
        // Port 0 lets the system pick a free port, and getRoot() then gives the address that was
        // actually bound.
        server = new BackendServer(store).start(0);
        // Set only after start(), because the root is not known until the port is bound.
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("wabutler.server");
    }

    /** Sends the request as the app does and waits on the main looper for its callback. */
    private static <T extends HttpParam> T send(T param) throws InterruptedException {
        // A one-slot array is used instead of a local because the lambda may only capture
        // effectively final variables, yet it still has to record the answer.
        final HttpParam[] answered = new HttpParam[1];
        HttpRest.HttpClientCallback callback = p -> answered[0] = p;
        // If the 20 second deadline passes, the assert below fails with "no callback" instead of
        // leaving the test hanging.
        long end = System.currentTimeMillis() + 20000;
        HttpRest.httpRequest(param, callback);
        while (answered[0] == null && System.currentTimeMillis() < end) {
            // Robolectric's paused main looper runs posted work only when it is idled, so each
            // pass lets a callback posted there run; the short sleep gives the network side time
            // to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no callback", answered[0]);
        // Returns the request itself, because the parsed reply is attached to it and is read
        // through getResponse().
        return param;
    }

    @Test
    public void ownerLogsInByMobileAndWrongPasswordIsRefused() throws Exception {
        Login.Response good = (Login.Response) send(new Login(OWNER_MOBILE, "secret1", "1", "dev-1")).getResponse();
        assertEquals(0, good.getCode());
        assertEquals(ownerId, good.getObj().getId());
        assertEquals(OWNER_MOBILE, good.getObj().getMobile());
        // The password that comes back is not the plain text that was sent.
        assertNotEquals("secret1", good.getObj().getPassword());

        Login.Response bad = (Login.Response) send(new Login(OWNER_MOBILE, "wrong-pw", "1", "dev-1")).getResponse();
        // A wrong password gives code 3 with the message "密码错误" and no user object.
        assertEquals(3, bad.getCode());
        assertEquals("密码错误", bad.getMsg());
        assertNull(bad.getObj());
    }

    @Test
    public void staffAccountWithoutMobileLogsInWithNoPersonAndEntersItsShop() throws Exception {
        // The returned staff id also serves as the login name, and the "staff01" given to addStaff
        // works as the password.
        String staff = store.addStaff(shopId, "staff01", "2", "店员");
        Login.Response login = (Login.Response) send(new Login(staff, "staff01", "1", "dev-2")).getResponse();
        assertEquals(0, login.getCode());
        assertNull(login.getObj());

        // With empty user and shop ids, the staff account id alone selects the shop, and login
        // returned no person for this account.
        IntoShop.Response into = (IntoShop.Response) send(new IntoShop("", "", staff)).getResponse();
        assertEquals(0, into.getCode());
        assertEquals(shopId, into.getObj().getShop().getShopId());
        assertEquals("蛙管家小店", into.getObj().getShop().getShopName());
        assertEquals(staff, into.getObj().getAccount().getId());
    }

    @Test
    public void shopListHoldsShopsAndInvitationsUntilAnswered() throws Exception {
        String other = store.addShop(store.addUser("13800000002", "secret2"), "隔壁店");
        String invitation = store.invite(other, ownerId, "2", "店长");
        MyShopListInfo info = ((GetMyShopList.Response) send(new GetMyShopList(ownerId)).getResponse()).getObj();
        assertEquals(1, info.getMyShopList().size());
        assertEquals(shopId, info.getMyShopList().get(0).getShopId());
        // The owner's own shop is listed with role "0", while the pending invitation appears only
        // in the request list.
        assertEquals("0", info.getMyShopList().get(0).getRoleId());
        assertEquals(invitation, info.getRequestList().get(0).getAccountId());

        // Until the invitation is accepted, entering the other shop is refused with a non-zero
        // code.
        assertNotEquals(0, ((IntoShop.Response) send(new IntoShop(ownerId, other, "")).getResponse()).getCode());
        // Answering the invitation with "1" accepts it: afterwards the list holds both shops and
        // no pending requests.
        assertEquals(0, ((AcceptInvited.Response) send(new AcceptInvited(invitation, "1")).getResponse()).getCode());
        info = ((GetMyShopList.Response) send(new GetMyShopList(ownerId)).getResponse()).getObj();
        assertEquals(2, info.getMyShopList().size());
        assertEquals(0, info.getRequestList().size());
        assertEquals(other, ((IntoShop.Response) send(new IntoShop(ownerId, other, "")).getResponse()).getObj().getShop().getShopId());
    }

    @Test
    public void registerNeedsTheTextedCode() throws Exception {
        String mobile = "13900000003";
        // Code 2 means the mobile is not registered yet; after registering, the same call returns
        // 0.
        assertEquals(2, ((CheckMobileExist.Response) send(new CheckMobileExist(mobile)).getResponse()).getCode());
        // The returned value is a transaction id that has to be sent back together with the code
        // in CheckVerify.
        String transaction = ((SendVerify.Response) send(new SendVerify(mobile)).getResponse()).getValue();
        String code = store.lastVerifyCode(mobile);
        // Picks a six-digit code that is certain to differ from the real one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(1, ((CheckVerify.Response) send(new CheckVerify(mobile, wrong, transaction)).getResponse()).getCode());

        // The correct code yields a token, which Regist needs.
        String token = ((CheckVerify.Response) send(new CheckVerify(mobile, code, transaction)).getResponse()).getValue();
        assertNotNull(token);
        assertEquals(0, ((Regist.Response) send(new Regist(mobile, "newpass1", token)).getResponse()).getCode());
        // Registering the same mobile a second time with the same token is refused.
        assertNotEquals(0, ((Regist.Response) send(new Regist(mobile, "newpass1", token)).getResponse()).getCode());
        assertEquals(0, ((Login.Response) send(new Login(mobile, "newpass1", "1", "dev-3")).getResponse()).getCode());
        assertEquals(0, ((CheckMobileExist.Response) send(new CheckMobileExist(mobile)).getResponse()).getCode());
    }

    @Test
    public void emergencyUpkeepIsCodeOne() throws Exception {
        assertEquals(0, ((CheckDatabaseEmergencyStatus.Response) send(new CheckDatabaseEmergencyStatus(shopId)).getResponse()).getCode());
        store.setEmergency(shopId, true);
        // Setting the emergency flag directly in the store changes the reply from 0 to 1 without
        // restarting the server.
        assertEquals(1, ((CheckDatabaseEmergencyStatus.Response) send(new CheckDatabaseEmergencyStatus(shopId)).getResponse()).getCode());
    }

    @Test
    public void shopUpdateIsKeptAndComesBackOnEnteringTheShop() throws Exception {
        // Starts from the shop as the server returns it, so the update carries every other field
        // unchanged, as the name check below confirms.
        Shop shop = ((IntoShop.Response) send(new IntoShop(ownerId, shopId, "")).getResponse()).getObj().getShop();
        shop.setTel("0571-7654321");
        shop.setIntro("手工面馆");
        assertEquals(0, ((ShopUpdate.Response) send(new ShopUpdate(shop)).getResponse()).getCode());
        Shop read = ((IntoShop.Response) send(new IntoShop(ownerId, shopId, "")).getResponse()).getObj().getShop();
        assertEquals("0571-7654321", read.getTel());
        assertEquals("手工面馆", read.getIntro());
        assertEquals("蛙管家小店", read.getShopName());

        shop.setShopId("9999");
        // An update for an unknown shop id gets code 2.
        assertEquals(2, ((ShopUpdate.Response) send(new ShopUpdate(shop)).getResponse()).getCode());
    }
}
