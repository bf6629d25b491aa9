/*
 * Drives the home page's member-card flows end to end. A bridge call names the action, then a scan
 * or a scanner result feeds a member or card code in. Each test then checks which page opened,
 * which toast showed and who the members store says holds each card. The tests share the members
 * store, shop and home activity from MemberTestBase, and bind must run its steps in order because
 * each call waits on the toast its own bind produces.
 */
package com.welnevia.wabutler.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.CustomWebActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.UmKeyBoardActivity;
import com.welnevia.wabutler.ui.activity.other.scan.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A member's pay password and his physical card, from the home page. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardTest extends MemberTestBase {
    /**
     * Both constants are QR texts read by the scanner; they differ only in the t value, so each is
     * a distinct card to the store.
     */
    private static final String CARD = "http://127.0.0.1/c?t=CARD0001";
    private static final String NEW_CARD = "http://127.0.0.1/c?t=CARD0002";

    @Test
    public void changePaywordScansTheMemberAndOpensHisPage() throws Exception {
        String userId = members.addMember(shopId, "张三", "13900000001");
        bridge("houseKeeperAuth", "A_MEMBER_CHANGE_PAYWORD");
        MipcaActivityCapture capture = scan(main, memberCode(userId));
        CustomWebActivity page = next(capture, CustomWebActivity.class);
        // The page url is the change-password address with the member's id and then his mobile as
        // query parameters, so any change in their order or encoding breaks this equality.
        assertEquals(WelneviaUrlHelper.getChangePWUrl() + "?userId=" + userId + "&mobile=13900000001", loadedUrl(page));
    }

    /**
     * The page's setRealCard scans the card and binds it to the member; the card then finds him when
     * scanned for a top-up. setCardRemake binds a new card in its place, after which the old one is
     * refused, and a card another member holds can't be bound.
     */
    @Test
    public void bindAndReplaceThePhysicalCard() throws Exception {
        String userId = members.addMember(shopId, "张三", "13900000001");
        String other = members.addMember(shopId, "李四", "13900000002");
        bind("setRealCard", userId, CARD);
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
        // cardHolder answers as "shopId,userId", so this shows the card landed on this member of
        // this shop.
        assertEquals(shopId + "," + userId, members.cardHolder(CARD));

        bridge("houseKeeperAuth", "A_MEMBER_CHARGE");
        // Scanning the bound card under the top-up key opens the keypad for its holder, whose
        // mobile shows in the tel field.
        UmKeyBoardActivity keyboard = next(scan(main, CARD), UmKeyBoardActivity.class);
        assertEquals("13900000001", ((TextView) keyboard.findViewById(R.id.um_keyboard_tel_tv)).getText().toString());

        bind("setCardRemake", userId, NEW_CARD);
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
        // Binding a new card frees the old one: the store lists no holder for it any more.
        assertNull(members.cardHolder(CARD));
        bridge("houseKeeperAuth", "A_MEMBER_CHARGE");
        MipcaActivityCapture capture = scan(main, CARD);
        // On a refused code the scanner finishes instead of opening the keypad, so its finishing
        // is the point at which the toast can be checked.
        await(() -> capture.isFinishing() ? "" : null);
        assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());

        // NEW_CARD already belongs to userId, so binding it to the second member is refused and
        // its holder stays unchanged.
        bind("setRealCard", other, NEW_CARD);
        assertEquals("该卡已绑定其他会员", ShadowToast.getTextOfLatestToast());
        assertEquals(shopId + "," + userId, members.cardHolder(NEW_CARD));
    }

    /** The bridge call opens the scanner for a result, which goes back to the home page's fragment. */
    private void bind(String method, String userId, String card) throws Exception {
        // Clearing toasts first makes the await below wait for this bind's own toast; without it,
        // the previous bind's success toast would end the wait at once.
        ShadowToast.reset();
        bridge(method, userId, "设置实体卡");
        // The bridge call starts the scanner for a result; its intent is taken from the home
        // activity and used to build the capture screen by hand.
        Intent scanner = started(main);
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scanner).setup().get();
        // The card text reaches the scanner as a decoded QR result, the way a camera read would
        // hand it over.
        capture.handleDecode(new com.google.zxing.Result(card, null, null, com.google.zxing.BarcodeFormat.QR_CODE), null);
        // Robolectric does not pass results between activities built separately, so the scanner's
        // result intent is delivered to the home activity here.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // Binding answers with a toast either way, success or refusal, so its arrival marks the
        // end of the round trip.
        await(ShadowToast::getTextOfLatestToast);
    }
}
