/*
 * Seeds messages in the store and drives the message screens. Opening a notification leads to the
 * centre, whose list is filtered by type and by read state, and opening a message marks it read.
 * An order message carries a table and an order; handling it opens the menu page for them, and it
 * can be handled once only, even from a second open screen. The record page's web callback is
 * called by hand and checked the same way.
 */
package com.welnevia.wabutler.shopjobs;

import static com.welnevia.wabutler.shopjobs.MarketTest.items;
import static com.welnevia.wabutler.shopjobs.ShopProfileTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.receiver.MyMessageReceiver;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.left_funtion.message.MessageCenterActivity;
import com.welnevia.wabutler.ui.activity.left_funtion.message.MessageDetailsActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu.MenuManageActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu.RecordMessageActivity;
import com.welnevia.wabutler.view.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The message centre (from a push notification or the drawer), a message's detail, and the bell's record page. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends ShopJobsTest {

    /**
     * The read state as the store keeps it; the tests expect 3 once a message has been opened or
     * handled.
     */
    private String read(String msgId) {
        return store.shopData.readState(msgId);
    }

    /**
     * Builds the detail page straight from the extras the centre passes, without going through the
     * list.
     */
    private static MessageDetailsActivity details(String msgId, String type, String read, String content) {
        Intent intent = new Intent().putExtra("msg_id", msgId).putExtra("msg_type", type).putExtra("msg_read", read)
                .putExtra("msg_content", content).putExtra("msg_time", "2026-12-14 08:00:00");
        return Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void anOpenedNotificationLeadsToTheListWhichFiltersAndMarksWhatIsRead() throws Exception {
        // Messages of types 1, 2 and 3; only the order message, type 3, has a number, a table and
        // an order id.
        String system = store.shopData.addMessage(shopId, "1", "系统通知", "系统将于今晚维护", null, null, null);
        store.shopData.addMessage(shopId, "2", "活动", "双十二活动开始了", null, null, null);
        store.shopData.addMessage(shopId, "3", "点餐", "3号桌下单", "NO1", "T3", "O1");
        // The shop-login flag is set before the notification is opened; the start it causes is
        // read from the application's queue.
        new UserSharePrefence(RuntimeEnvironment.getApplication()).setShopLogin(true);
        new MyMessageReceiver().onNotificationOpened(RuntimeEnvironment.getApplication(), "消息", "系统通知", "{}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), intent.getComponent().getClassName());

        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
        ListView list = center.findViewById(R.id.message_list_listview);
        // Two rows out of the three messages seeded.
        awaitTrue(() -> items(list) == 2);

        // Type filter: 活动消息 only.
        tap(center.findViewById(R.id.select_msgtype_layout));
        // The filter choices sit in a popup: position 2 keeps one type, one row, and position 0
        // below brings both rows back.
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop);
        choices.performItemClick(null, 2, 0);
        awaitTrue(() -> items(list) == 1);

        tap(center.findViewById(R.id.select_msgtype_layout));
        ListView again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop);
        again.performItemClick(null, 0, 0);
        awaitTrue(() -> items(list) == 2);
        // Runs delayed main-looper work before the row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Position 2 is the second row under the header; its extras carry the system message's id
        // and content.
        list.performItemClick(null, 2, 0);
        Intent toDetail = shadowOf(center).getNextStartedActivity();
        assertEquals(system, toDetail.getStringExtra("msg_id"));
        assertEquals("系统将于今晚维护", toDetail.getStringExtra("msg_content"));
        // Building the detail page from those extras is enough to set the message's read state to
        // 3 in the store.
        Robolectric.buildActivity(MessageDetailsActivity.class, toDetail).setup();
        awaitTrue(() -> "3".equals(read(system)));

        // Status filter: 未读 leaves the activity message only.
        tap(center.findViewById(R.id.select_readtype_layout));
        ListView status = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop);
        // Position 1 of the status popup; with the system message now read, one row is left.
        status.performItemClick(null, 1, 0);
        awaitTrue(() -> items(list) == 1);
    }

    @Test
    public void anOrderMessageIsHandledOnceAndOpensItsTable() throws Exception {
        // An order message with read state 1, opened on two screens; its handle button is the
        // navigation bar's right button.
        String order = store.shopData.addMessage(shopId, "3", "点餐", "3号桌下单", "NO1", "T3", "O1");
        MessageDetailsActivity page = details(order, "3", "1", "3号桌下单");
        View handle = ((NavigationBar) page.findViewById(R.id.message_details_NavigationBarView)).getRightBtn();
        assertEquals(View.VISIBLE, handle.getVisibility());

        // The same message left open on a second screen.
        MessageDetailsActivity stale = details(order, "3", "1", "3号桌下单");

        // Handling starts the menu page at the message's table and order, sets the read state to 3
        // and finishes the page.
        tap(handle);
        Intent menu = awaitStarted(page);
        assertEquals(MenuManageActivity.class.getName(), menu.getComponent().getClassName());
        assertTrue(menu.getStringExtra("url"), menu.getStringExtra("url").endsWith("?tableId=T3&orderId=O1"));
        assertEquals("3", read(order));
        assertTrue(page.isFinishing());

        // The stale page still shows the button, but the store already has the message handled, so
        // it toasts and stays open.
        tap(((NavigationBar) stale.findViewById(R.id.message_details_NavigationBarView)).getRightBtn());
        assertEquals("该消息已处理", awaitToast());
        assertFalse(stale.isFinishing());
    }

    @Test
    public void theRecordPageOpensTheOrderItHandled() throws Exception {
        // The record page is built with no extras and its callback called directly with an order
        // id, number, table and type.
        RecordMessageActivity record = Robolectric.buildActivity(RecordMessageActivity.class).setup().get();
        record.jsCallBack(new String[]{"O9", "NO9", "T9", "5"}, new int[]{0}, null, "handleMsgCallBack");
        Intent menu = shadowOf(record).getNextStartedActivity();
        assertEquals(MenuManageActivity.class.getName(), menu.getComponent().getClassName());
        assertTrue(menu.getStringExtra("url"), menu.getStringExtra("url").endsWith("?type=20&orderNo=NO9"));
        // The url carries type=20 and the order number, not the table; handling also clears the
        // digital-service new-message flag.
        assertFalse(new UserSharePrefence(record).getDigitalServiceHasMsg());
        assertTrue(record.isFinishing());
    }
}
