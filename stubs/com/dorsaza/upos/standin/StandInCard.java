// Stand-in for a card a run puts into the POS terminal's readers: its type, serial number and
// ATR, the replies it gives to APDUs (in the order the run hands them), and for an M1 card its
// 64 blocks with the sector keys. See UposDeviceStandIn.
package com.dorsaza.upos.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class StandInCard {

    public final String type;
    public final byte[] sn;
    public final byte[] atr;
    /** Each reply is the response data followed by SW1 SW2. */
    public final LinkedList<byte[]> replies = new LinkedList<byte[]>();
    /** The APDU commands received, as CLA INS P1 P2 followed by the data in. */
    public final List<byte[]> commands = new ArrayList<byte[]>();
    /** M1 memory: 16 sectors of 4 blocks; block 3 of each sector is key A, access bits, key B. */
    public final byte[][] blocks = new byte[64][16];

    boolean powered;
    int authedSector = -1;

    public StandInCard(String type, byte[] sn, byte[] atr) {
        this.type = type;
        this.sn = sn;
        this.atr = atr;
        for (int sector = 0; sector < 16; sector++) {
            byte[] trailer = blocks[sector * 4 + 3];
            Arrays.fill(trailer, 0, 6, (byte) 0xFF);
            trailer[6] = (byte) 0xFF;
            trailer[7] = 0x07;
            trailer[8] = (byte) 0x80;
            trailer[9] = 0x69;
            Arrays.fill(trailer, 10, 16, (byte) 0xFF);
        }
        if (sn != null) {
            System.arraycopy(sn, 0, blocks[0], 0, Math.min(sn.length, 16));
        }
    }

    /** Records the command and gives the next reply the run handed, or null when none is left. */
    synchronized byte[] exchange(byte cla, byte ins, byte p1, byte p2, byte[] dataIn, int lc) {
        int length = dataIn == null ? 0 : Math.min(Math.max(lc, 0), dataIn.length);
        byte[] command = new byte[4 + length];
        command[0] = cla;
        command[1] = ins;
        command[2] = p1;
        command[3] = p2;
        if (length > 0) {
            System.arraycopy(dataIn, 0, command, 4, length);
        }
        commands.add(command);
        return replies.poll();
    }

    public synchronized StandInCard reply(byte[] reply) {
        replies.add(reply);
        return this;
    }
}
