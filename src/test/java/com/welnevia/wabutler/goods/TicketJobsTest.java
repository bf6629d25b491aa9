/*
 * Drives the ticket screens the way an owner meets them. The manager is opened from the web home's
 * F_TICKET key, and the tests use its on-sale tab, create screen and sales tab, the edit screen
 * reached from a row, and the purchase-QR binding screen. Each outcome is checked in the
 * GoodsStore. Purchases are BuyGoods requests sent straight to the server, while scanner results
 * and the share panel are fed or read through Robolectric's shadows rather than real screens.
 */
package com.welnevia.wabutler.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.socialize.ShareAction;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.GoodsStore;
import com.welnevia.wabutler.common.api.BuyGoods;
import com.welnevia.wabutler.ui.activity.main_funtion.card.CardPreviewActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.ticket_manager.BindBuyTicketQRcodeActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.ticket_manager.TicketCreateActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.ticket_manager.TicketMangerActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.ticket_manager.TicketUpdateActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;
import com.welnevia.wabutler.view.NavigationBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tickets: list, create, edit, the sales bill, the purchase QR code, preview and share. */
@RunWith(RobolectricTestRunner.class)
public class TicketJobsTest extends GoodsJobTest {

    /**
     * Checks that the bridge key opens the manager, then waits for its first list load.
     */
    private TicketMangerActivity openTickets() throws Exception {
        Intent intent = fromBridge("F_TICKET");
        assertEquals(TicketMangerActivity.class.getName(), intent.getComponent().getClassName());
        TicketMangerActivity tickets = open(intent);
        awaitLoaded();
        return tickets;
    }

    /**
     * Sets the field's text directly, with no key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void ticketIsCreatedListedEditedAndItsSalesBilled() throws Exception {
        TicketMangerActivity tickets = openTickets();
        View onSale = tab(tickets);
        // The on-sale tab's title edit button opens the create screen.
        tap(((NavigationBarView) onSale.findViewById(R.id.onsale_fragment_title)).getEditBtn());
        TicketCreateActivity create = open(awaitStarted(tickets));
        type(create, R.id.tm_name_et, "森林公园门票");
        type(create, R.id.tm_original_price_et, "80");
        type(create, R.id.tm_onsale_price_et, "60");
        type(create, R.id.tm_condition_et, "凭码入园");
        ((TextView) create.findViewById(R.id.tm_enddate_tv)).setText(today(60));
        ((ToggleButton) create.findViewById(R.id.tm_limit_tb)).setChecked(true);
        type(create, R.id.tm_limitnum_et, "100");
        tap(create.findViewById(R.id.tm_sibmit_btn));
        assertTrue(awaitTrue(create::isFinishing));
        GoodsStore.Goods ticket = goods.goodsOf(shopId).get(0);
        assertEquals("21", ticket.get("type"));
        assertEquals("100", ticket.get("quantity"));

        // Switching to another tab and back reloads the on-sale tab, so the new ticket appears.
        tap(tickets.findViewById(R.id.ticketmanager_tab1));
        tap(tickets.findViewById(R.id.ticketmanager_tab0));
        awaitLoaded();
        ListView list = (ListView) tab(tickets).findViewById(R.id.onsale_fragment_lv);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("森林公园门票", ((TextView) row(list, 0).findViewById(R.id.tm_des_tv)).getText().toString());

        // Two purchases from different phone numbers, each at the sale price of 60, so the bill
        // should read 2 × 60 = 120.00.
        send(new BuyGoods(ticket.id + "", "", "13900000009", "", "", "", "", "", ""));
        send(new BuyGoods(ticket.id + "", "", "13900000010", "", "", "", "", "", ""));
        // Clicking a row opens the edit screen for that ticket.
        shadowOf(list).performItemClick(0);
        TicketUpdateActivity edit = open(awaitStarted(tickets));
        type(edit, R.id.ticket_update_condition_et, "凭码入园，一人一票");
        ((ToggleButton) edit.findViewById(R.id.ticket_update_tb)).setChecked(false);
        tap(edit.findViewById(R.id.ticket_update_fix_btn));
        assertTrue(ShadowToast.getTextOfLatestToast(), awaitTrue(edit::isFinishing));
        assertEquals("0", ticket.get("status"));
        assertEquals("凭码入园，一人一票", ticket.get("description"));

        tap(tickets.findViewById(R.id.ticketmanager_tab2));
        awaitLoaded();
        View bill = tab(tickets);
        // The income text can be filled after the dialog closes, so the test waits for the exact
        // value.
        assertTrue(awaitTrue(() -> "120.00".equals(((TextView) bill.findViewById(R.id.tm_income_text)).getText().toString())));
        assertEquals(2, ((ListView) bill.findViewById(R.id.tm_listview)).getAdapter().getCount() - headersAndFooters(bill));
    }

    /**
     * The adapter counts header and footer views too, so they are taken off its count to leave
     * only the purchase rows.
     */
    private static int headersAndFooters(View bill) {
        ListView list = (ListView) bill.findViewById(R.id.tm_listview);
        return list.getHeaderViewsCount() + list.getFooterViewsCount();
    }

    @Test
    public void createRefusesAnEmptyNameANonNumericPriceAndASalePriceAboveTheOriginal() throws Exception {
        // Opened directly rather than from the manager, since only validation is tested.
        TicketCreateActivity create = open(new Intent(RuntimeEnvironment.getApplication(), TicketCreateActivity.class));
        tap(create.findViewById(R.id.tm_sibmit_btn));
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        type(create, R.id.tm_name_et, "森林公园门票");
        // A lone dot is not a number, so the original price is refused.
        type(create, R.id.tm_original_price_et, ".");
        tap(create.findViewById(R.id.tm_sibmit_btn));
        assertEquals("请输入原价金额", ShadowToast.getTextOfLatestToast());
        type(create, R.id.tm_original_price_et, "60");
        // A sale price of 80 above an original price of 60 is refused.
        type(create, R.id.tm_onsale_price_et, "80");
        tap(create.findViewById(R.id.tm_sibmit_btn));
        assertEquals("出售金额不能大于原价金额", ShadowToast.getTextOfLatestToast());
        // None of the refused submits reached the store.
        assertTrue(goods.goodsOf(shopId).isEmpty());
    }

    @Test
    public void purchaseQrIsBoundOnceUnboundAndTheTicketPreviewedAndShared() throws Exception {
        // The test expects row 0 to be ticket, the goods made second, and item 1 to be other.
        GoodsStore.Goods other = createGoods("3", "21", "游船票", "40", "30", "", today(60), "");
        GoodsStore.Goods ticket = createGoods("3", "21", "森林公园门票", "80", "60", "", today(60), "");
        TicketMangerActivity tickets = openTickets();
        ListView list = (ListView) tab(tickets).findViewById(R.id.onsale_fragment_lv);
        assertEquals(2, list.getAdapter().getCount());
        // The row is built once and its buttons are reused below; its listeners act for ticket.
        View row = row(list, 0);

        tap(row.findViewById(R.id.tm_btn1_frameLayout));
        BindBuyTicketQRcodeActivity bind = open(awaitStarted(tickets));
        tap(bind.findViewById(R.id.bbtq_bind_btn));
        Intent scan = awaitStarted(bind);
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        // Stands in for the scanner's answer; the code stored is QR0042, the link's t parameter.
        shadowOf(bind).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", "http://u.qrlink.example?t=QR0042"));
        awaitLoaded();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("QR0042", ticket.get("ticketForBuy"));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.bbtq_double_layout).getVisibility());

        // A second binding screen, for other, passed as the shopgoods extra.
        BindBuyTicketQRcodeActivity taken = open(new Intent(tickets, BindBuyTicketQRcodeActivity.class)
                .putExtra("shopgoods", (java.io.Serializable) list.getAdapter().getItem(1)));
        tap(taken.findViewById(R.id.bbtq_bind_btn));
        shadowOf(taken).receiveResult(awaitStarted(taken), Activity.RESULT_OK,
                new Intent().putExtra("scan_result", "http://u.qrlink.example?t=QR0042"));
        awaitLoaded();
        // The same code cannot be bound twice, and other keeps no code.
        assertEquals("该二维码已被绑定", ShadowToast.getTextOfLatestToast());
        assertEquals("", other.get("ticketForBuy"));

        tap(bind.findViewById(R.id.bbtq_unbind_btn));
        // Unbinding asks a question first and goes ahead only after it is confirmed.
        confirm();
        awaitLoaded();
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ticket.get("ticketForBuy"));

        tap(row.findViewById(R.id.tm_btn0_frameLayout));
        Intent preview = awaitStarted(tickets);
        assertEquals(CardPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview's share link ends with the ticket's id followed by .html.
        assertTrue(preview.getStringExtra("shareUrl").endsWith(ticket.id + ".html"));
        CardPreviewActivity page = open(preview);
        tap(page.findViewById(R.id.nav_edit_btn));
        // Sharing from the preview uses the ticket drawable as the thumbnail.
        assertEquals(R.drawable.card_image_ticket, ShareAction.getLastOpened().getMedia().getThumb().getResourceId());

        // The row's share button opens a share panel with the same link as the preview, and starts
        // no screen.
        tap(row.findViewById(R.id.tm_btn2_frameLayout));
        ShareAction shared = ShareAction.getLastOpened();
        assertNotNull(shared);
        assertEquals(preview.getStringExtra("shareUrl"), shared.getMedia().getUrl());
        assertNull(shadowOf(tickets).getNextStartedActivity());
    }
}
