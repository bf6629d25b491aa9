/*
 * Checks PsamCardManager against a card placed in reader index 4. init copies the card's ATR into
 * the caller's buffer, and exchange sends an Apdu and splits the reply into data and status bytes.
 * quit closes the seat, so a later exchange throws SdkException. A second test expects init to
 * throw when the PSAM2 seat holds no card.
 */
package com.dorsaza.upos.sdk.card.psam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorsaza.upos.sdk.StandInLogin;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.standin.StandInCard;
import com.dorsaza.upos.standin.UposDeviceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PsamCardManagerTest {

    @Test
    public void initExchangeAndQuit() throws Exception {
        UposDeviceStandIn device = StandInLogin.bindAndLogin();
        StandInCard psam = new StandInCard("CPUCARD", null, new byte[] {0x3B, 0x6C, 0x00, 0x02, 0x12})
                .reply(new byte[] {0x11, 0x22, 0x33, 0x44, (byte) 0x90, 0x00});
        device.readers[4].insert(psam);

        PsamCardManager manager = new PsamCardManager();
        // The buffer length equals the five-byte ATR, so the whole ATR fits.
        byte[] atr = new byte[5];
        assertTrue(manager.init(CardSlot.PSAM1, atr));
        assertArrayEquals(psam.atr, atr);

        Apdu random = new Apdu();
        random.setIns((byte) 0x84);
        random.setLe(4);
        assertEquals(0, manager.exchange(random));
        // The six-byte reply becomes four data bytes plus 0x90 in SWA, so the last two bytes are
        // the status.
        assertArrayEquals(new byte[] {0x11, 0x22, 0x33, 0x44}, Arrays.copyOf(random.getDataOut(), random.getDataOutLen()));
        assertEquals((byte) 0x90, random.getSwa());
        // Index 1 of the recorded command is the INS byte set above.
        assertEquals((byte) 0x84, psam.commands.get(0)[1]);

        manager.quit();
        try {
            manager.exchange(new Apdu());
            throw new AssertionError("exchange after quit");
        } catch (SdkException expected) {
            // quit needs a new init first
        }
    }

    @Test(expected = SdkException.class)
    public void initRefusesAnEmptySeat() throws Exception {
        StandInLogin.bindAndLogin();
        new PsamCardManager().init(CardSlot.PSAM2, new byte[8]);
    }
}
