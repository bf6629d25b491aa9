/*
 * Tests MyShopListInfoActivity after login and from the drawer. Invitations from another owner are
 * accepted, joining the owner's shops, or refused, removing them. A chain group's row opens
 * CustomWebActivity at the multi-shop statistics URL. The drawer's switch entry closes the shop
 * and clears the saved shop id. Rows are read through the list adapters, and buttons inside rows
 * are tapped through ScreenJob's view tap.
 */
package com.welnevia.wabutler.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;
import com.welnevia.wabutler.ui.activity.login.createshop.MyShopListInfoActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.CustomWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop list after login or from the drawer: invitations taken up or turned down, and chain statistics. */
@RunWith(RobolectricTestRunner.class)
public class ShopChoiceTest extends ScreenJob {
    /**
     * Counts through the adapter, so it reflects loaded data whether or not the ListView has laid
     * out its rows.
     */
    private static int count(MyShopListInfoActivity list, int listId) {
        return ((ListView) list.findViewById(listId)).getAdapter().getCount();
    }

    /**
     * getView with a null convertView makes a new row from the adapter. This lets a row be read
     * and tapped without the ListView laying it out.
     */
    private static View row(MyShopListInfoActivity list, int listId, int position) {
        ListView view = list.findViewById(listId);
        return view.getAdapter().getView(position, null, view);
    }

    /**
     * The tests that use this first add shops or invitations; it asserts that login then goes to
     * the list, and waits until the shop list has rows.
     */
    private MyShopListInfoActivity listAfterLogin() throws Exception {
        Intent toList = next(logIn(MOBILE, PASSWORD));
        assertNext(MyShopListInfoActivity.class, toList);
        MyShopListInfoActivity list = Robolectric.buildActivity(MyShopListInfoActivity.class, toList).setup().get();
        await(() -> count(list, R.id.myshoplist_shop_lv) > 0 ? true : null);
        return list;
    }

    @Test
    public void acceptedInvitationJoinsTheShopsAndRefusedOneGoes() throws Exception {
        // A second owner gives the invitations somewhere to come from. invite returns an id that,
        // once accepted, becomes the owner's account in that shop, as checked below.
        String otherOwner = store.addUser("13900000002", "person2");
        String teahouse = store.addShop(otherOwner, "茶馆");
        String invitation = store.invite(teahouse, ownerId, "2", "店长");
        String refused = store.invite(store.addShop(otherOwner, "面馆"), ownerId, "3", "收银员");
        MyShopListInfoActivity list = listAfterLogin();
        assertEquals(2, count(list, R.id.myshoplist_invited_lv));
        View first = row(list, R.id.myshoplist_invited_lv, 0);
        assertEquals("茶馆，邀请您担任店铺的【店长】", ((TextView) first.findViewById(R.id.invited_info_tv)).getText().toString());

        // Accepting adds the teahouse to the owner's shops, so the shop list grows from one to
        // two.
        tap(first.findViewById(R.id.invited_accept_btn));
        await(() -> count(list, R.id.myshoplist_shop_lv) == 2 ? true : null);
        assertEquals(1, count(list, R.id.myshoplist_invited_lv));
        assertEquals(invitation, store.accountOf(ownerId, teahouse).id);

        // After the accepted row goes, the refused invitation is the only row, at index 0.
        tap(row(list, R.id.myshoplist_invited_lv, 0).findViewById(R.id.invited_reject_btn));
        await(() -> count(list, R.id.myshoplist_invited_lv) == 0 ? true : null);
        // The whole invitation section is hidden once it is empty, and the refused invitation's
        // account is gone from the Store.
        assertEquals(View.GONE, list.findViewById(R.id.myshoplist_invited_ll).getVisibility());
        assertNull(store.account(refused));
    }

    @Test
    public void chainStoreOpensItsStatistics() throws Exception {
        // A group of two shops, so the expected URL carries shopNum=2.
        String second = store.addShop(ownerId, "分店");
        String group = store.addGroup(ownerId, "连锁", shopId, second);
        MyShopListInfoActivity list = listAfterLogin();
        assertEquals(1, count(list, R.id.myshoplist_chain_lv));
        tap(row(list, R.id.myshoplist_chain_lv, 0).findViewById(R.id.shoplist_into_btn));
        Intent web = next(list);
        assertNext(CustomWebActivity.class, web);
        // The URL is the statistics base plus the group's id, its name as given, and its shop
        // count.
        assertEquals(WelneviaUrlHelper.getmultipleStatisticsUrl() + "?groupId=" + group + "&groupName=连锁&shopNum=2",
                web.getStringExtra("url"));
        // CustomWebActivity loads the url extra unchanged.
        assertEquals(web.getStringExtra("url"), loadedPage(Robolectric.buildActivity(CustomWebActivity.class, web).setup().get()));
    }

    @Test
    public void drawerSwitchLeavesTheShopForTheList() throws Exception {
        // With only setup's one shop and no invitations, login goes straight into the shop.
        Intent toMain = next(logIn(MOBILE, PASSWORD));
        ShopKeeperActivity main = Robolectric.buildActivity(ShopKeeperActivity.class, toMain).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.leftmenu_switchshop_ll).getVisibility());
        tap(main, R.id.leftmenu_switchshop_ll);
        Intent toList = next(main);
        assertNext(MyShopListInfoActivity.class, toList);
        assertTrue(main.isFinishing());
        // Switching finishes the main screen and empties the saved shop id, so no shop stays
        // selected.
        assertEquals("", new UserSharePrefence(main).getShopId());

        MyShopListInfoActivity list = Robolectric.buildActivity(MyShopListInfoActivity.class, toList).setup().get();
        await(() -> count(list, R.id.myshoplist_shop_lv) > 0 ? true : null);
        // The list reached from the drawer shows just the owner's one shop.
        assertEquals(1, count(list, R.id.myshoplist_shop_lv));
    }
}
