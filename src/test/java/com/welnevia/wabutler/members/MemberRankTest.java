/*
 * Covers the member rank screens reached from the older member settings, against a local
 * BackendServer and Store. setUp builds a shop owner, starts the server on a free port, points the
 * app at it through the wabutler.server property, and writes the user row and id the older login
 * would have left. The test then polls with its own await while the screens load, save and reload
 * over the server.
 */
package com.welnevia.wabutler.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.backend.BackendServer;
import com.welnevia.wabutler.backend.MemberStore;
import com.welnevia.wabutler.backend.Store;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.usermanager.UmUserRankConfigActivity;
import com.welnevia.wabutler.ui.usermanager.UmUserRankDetailConfigActivity;
import com.welnevia.wabutler.view.NavigationBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;
import java.util.function.Supplier;

/** Member ranks: only the older member settings offer them (UmConfigActivity opens the rank list). */
@RunWith(RobolectricTestRunner.class)
public class MemberRankTest {
    /**
     * Started fresh for each test and stopped in tearDown.
     */
    private BackendServer server;
    private MemberStore members;
    private String shopId;

    @Before
    public void setUp() throws Exception {
        Store store = new Store();
        members = store.members;
        String userId = store.addUser("13800000001", "secret1");
        shopId = store.addShop(userId, "蛙管家小店");
        // Port 0 takes any free port; getRoot gives the address the app is pointed at.
        server = new BackendServer(store).start(0);
        // Must be set before any activity is built, so that its requests go to this server.
        System.setProperty("wabutler.server", server.getRoot());
        Constant.setProductVersion();
        // the older shop login's user row
        UserInfo user = new UserInfo();
        user.setUser_id(userId);
        user.setUser_account("13800000001");
        user.setUser_pw("secret1");
        user.setUser_owner_id(userId);
        user.setUser_shop_id(shopId);
        user.setUser_shop_name("蛙管家小店");
        // UserInfo's shop and owner ids tie the app's current user to the shop the store just
        // made.
        new DBUtils(RuntimeEnvironment.getApplication()).insertOrUpdateUser(user);
        new UserSharePrefence(RuntimeEnvironment.getApplication()).setUserId(userId);
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so the server address doesn't leak into tests that run later in the same
        // process.
        System.clearProperty("wabutler.server");
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Polls for up to 20 seconds and returns null on timeout, so callers wrap it in
        // assertNotNull.
        long end = System.currentTimeMillis() + 20000;
        T v;
        while ((v = value.get()) == null && System.currentTimeMillis() < end) {
            // Each pass advances the main looper by 100 ms of virtual time, so posted work and
            // delays on it run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep leaves real time for anything not driven by the looper before
            // the value is asked for again.
            Thread.sleep(10);
        }
        return v;
    }

    private static String status(ListView list, int row) {
        // String.valueOf turns a missing openStatus into "null" instead of throwing, so the await
        // simply keeps polling.
        return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(row)).get("openStatus"));
    }

    /** Switching the middle rank on saves it; its name is saved on leaving, and the list shows it on. */
    @Test
    public void middleRankSwitchedOnAndRenamed() throws Exception {
        ActivityController<UmUserRankConfigActivity> ranks = Robolectric.buildActivity(UmUserRankConfigActivity.class).setup();
        ListView list = (ListView) ranks.get().findViewById(R.id.um_user_rank_config_listview);
        // The list needs its adapter and the middle row's off status before the tap; row 1 is the
        // rank saved as "02".
        assertNotNull(await(() -> list.getAdapter() != null && "未开启".equals(status(list, 1)) ? "" : null));
        shadowOf(list).performItemClick(1);

        // The tap starts the detail screen; its intent is used to build that screen by hand.
        Intent open = shadowOf(ranks.get()).getNextStartedActivity();
        UmUserRankDetailConfigActivity detail = Robolectric.buildActivity(UmUserRankDetailConfigActivity.class, open).setup().get();
        EditText name = (EditText) detail.findViewById(R.id.um_user_rank_detail_config_display_name_edit);
        // The field fills in once the rank's data has loaded; editing before that would be
        // overwritten.
        assertNotNull(await(() -> "高级会员".equals(name.getText().toString()) ? "" : null));
        ((ToggleButton) detail.findViewById(R.id.um_user_rank_detail_config_open_btn)).setChecked(true);
        // Switching the toggle saves at once: the store's status for rank "02" turns "1" with no
        // further action.
        assertNotNull(await(() -> "1".equals(members.rank(shopId, "02").get("status")) ? "" : null));

        name.setText("银卡会员");
        // Called before the tap as the other tests do.
        MemberTestBase.tapCounts();
        ((NavigationBarView) detail.findViewById(R.id.um_user_rank_detail_config_NavigationBarView)).getLeftBtn().performClick();
        // The left navigation button leaves the screen, and leaving is what saves the new name.
        assertTrue(detail.isFinishing());
        assertNotNull(await(() -> "银卡会员".equals(members.rank(shopId, "02").get("name")) ? "" : null));
        // Saving the name keeps the rank's discount at 95.
        assertEquals("95", members.rank(shopId, "02").get("discount"));

        // Pausing and resuming makes the list ask the server again, so it shows the saved on
        // status.
        ranks.pause().resume();
        assertNotNull(await(() -> "已开启".equals(status(list, 1)) ? "" : null));
    }
}
