/*
 * Drives CardSlotManager.readCard for a magnetic swipe, a contact card in reader index 1 and a
 * contactless M1 card in reader index 7. It then runs exchange and M1 block actions on the card
 * found. Every read result arrives through one shared listener, which stores the code and
 * CardInfoEntity in instance arrays. A last test expects an SdkException when the chosen slots
 * cannot read the requested card type.
 */
package com.dorsaza.upos.sdk.cardslot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorsaza.upos.sdk.StandInLogin;
import com.dorsaza.upos.sdk.action.card.cpu.IcExchangeAction;
import com.dorsaza.upos.sdk.action.mifare.AuthorityAction;
import com.dorsaza.upos.sdk.action.mifare.ReadBlockAction;
import com.dorsaza.upos.sdk.action.mifare.WriteBlockAction;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.card.m1.AuthEntity;
import com.dorsaza.upos.sdk.card.m1.BlockEntity;
import com.dorsaza.upos.sdk.card.m1.KeyTypeEnum;
import com.dorsaza.upos.standin.StandInCard;
import com.dorsaza.upos.standin.UposDeviceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CardSlotManagerTest {

    /**
     * One-element arrays let the lambda write results. JUnit builds a new instance for each test,
     * so each test starts from MIN_VALUE and null.
     */
    private final CardInfoEntity[] got = new CardInfoEntity[1];
    private final int[] ret = {Integer.MIN_VALUE};
    private final OnCardInfoListener listener = (code, info) -> {
        ret[0] = code;
        got[0] = info;
    };

    /**
     * Wraps the items in a mutable HashSet, the form readCard takes for slots and card types.
     */
    private static Set<Object> setOf(Object... items) {
        return new HashSet<Object>(Arrays.asList(items));
    }

    @Test
    public void swipeDeliversTheTracks() throws Exception {
        UposDeviceStandIn device = StandInLogin.bindAndLogin();
        new CardSlotManager().readCard(setOf(CardSlotTypeEnum.SWIPE), null, 30, listener, null);
        // Only the middle argument carries data. The test expects it back as track 2 with its
        // check passed, while track 1, given null, is reported as not verified.
        device.magReader.swipe(null, "6222020200112233445=2512101", null);
        // The listener runs on the main looper, so results are read only after idling it.
        StandInLogin.idle();

        assertEquals(0, ret[0]);
        assertEquals(CardTypeEnum.MAG_CARD, got[0].getActuralEnterType());
        assertEquals(CardSlotTypeEnum.SWIPE, got[0].getmSlotType());
        assertEquals("6222020200112233445=2512101", got[0].getTk2());
        assertEquals(LrcEnum.PASS, got[0].getTk2ValidResult());
        assertEquals(LrcEnum.NOT_VERIFY, got[0].getTk1ValidResult());
    }

    @Test
    public void icReadThenApduExchangeOnTheCardFound() throws Exception {
        UposDeviceStandIn device = StandInLogin.bindAndLogin();
        CardSlotManager slots = new CardSlotManager();
        // No card is seated yet, so the check must report false; inserting into reader 1 makes it
        // true.
        assertFalse(slots.checkIcCardExist());
        StandInCard card = new StandInCard("CPUCARD", null, new byte[] {0x3B, 0x6E})
                .reply(new byte[] {0x6F, 0x10, (byte) 0x90, 0x00});
        device.readers[1].insert(card);
        assertTrue(slots.checkIcCardExist());

        slots.readCard(setOf(CardSlotTypeEnum.ICC1), setOf(CardTypeEnum.CPUCARD), 30, listener, null);
        StandInLogin.idle();
        assertEquals(0, ret[0]);
        assertEquals(CardTypeEnum.CPUCARD, got[0].getActuralEnterType());
        assertEquals(CardSlotTypeEnum.ICC1, got[0].getmSlotType());

        Apdu select = new Apdu();
        select.setIns((byte) 0xA4);
        select.setP1((byte) 0x04);
        select.setLc(2);
        select.setDataIn(new byte[] {0x3F, 0x00});
        IcExchangeAction exchange = new IcExchangeAction(select);
        exchange.execute(null);
        assertEquals(0, exchange.getRet());
        // The recorded command holds CLA and P2 at their default zero and INS and P1 as set,
        // followed by the two data bytes with no length byte.
        assertArrayEquals(new byte[] {0x00, (byte) 0xA4, 0x04, 0x00, 0x3F, 0x00}, card.commands.get(0));
        // The four-byte reply is split into two data bytes plus SWA 0x90 and SWB 0x00.
        assertArrayEquals(new byte[] {0x6F, 0x10}, Arrays.copyOf(select.getDataOut(), select.getDataOutLen()));
        assertEquals((byte) 0x90, select.getSwa());
        assertEquals(0x00, select.getSwb());

        // The card gives no second reply: the exchange fails and the Apdu keeps what was sent.
        Apdu again = new Apdu();
        again.setIns((byte) 0xB0);
        exchange = new IcExchangeAction(again);
        exchange.execute(null);
        assertEquals(-1, exchange.getRet());
        assertEquals(0, again.getSwa());
    }

    @Test
    public void m1AuthenticateWriteAndReadBack() throws Exception {
        UposDeviceStandIn device = StandInLogin.bindAndLogin();
        device.readers[7].insert(new StandInCard("M1CARD", "A1B2C3D4".getBytes(), null));
        new CardSlotManager().readCard(setOf(CardSlotTypeEnum.RF), setOf(CardTypeEnum.M1CARD), 30, listener, null);
        StandInLogin.idle();
        String serialNo = got[0].getCardNo();
        // The card number comes from the serial bytes given at construction and reads back as the
        // same text.
        assertEquals("A1B2C3D4", serialNo);

        byte[] key = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        // Authenticates with key A on block 4; the write and read on block 5 below rely on this
        // being accepted.
        AuthorityAction auth = new AuthorityAction(new AuthEntity(KeyTypeEnum.KEY_A, serialNo, 4, key));
        auth.execute(null);
        assertEquals(0, auth.getRet());
        // The text is sixteen characters, so the data fills one block exactly, and the read below
        // returns 16 as its byte count.
        byte[] data = "member 0001 pts9".getBytes();
        WriteBlockAction write = new WriteBlockAction(new BlockEntity(5, data));
        write.execute(null);
        assertEquals(0, write.getRet());
        BlockEntity block = new BlockEntity(5, new byte[16]);
        ReadBlockAction read = new ReadBlockAction(block);
        read.execute(null);
        assertEquals(16, read.getRet());
        assertArrayEquals(data, block.getBlkData());

        // A wrong key fails and locks the sector again.
        byte[] wrong = Arrays.copyOf(key, 6);
        wrong[0] = 0;
        auth = new AuthorityAction(new AuthEntity(KeyTypeEnum.KEY_A, serialNo, 4, wrong));
        auth.execute(null);
        // getRet is cast to Integer before comparing, because it is not returned as an int.
        assertTrue((Integer) auth.getRet() != 0);
        read = new ReadBlockAction(new BlockEntity(5, new byte[16]));
        read.execute(null);
        assertTrue((Integer) read.getRet() < 0);
    }

    @Test(expected = com.dorsaza.upos.sdk.exception.SdkException.class)
    public void icSlotsRefuseAMagneticOnlyRead() throws Exception {
        StandInLogin.bindAndLogin();
        new CardSlotManager().readCard(setOf(CardSlotTypeEnum.ICC1), setOf(CardTypeEnum.MAG_CARD), 30, listener,
                Collections.emptyMap());
    }
}
