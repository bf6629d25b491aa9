// Stand-in for the POS terminal's M1 (Mifare Classic) handler on one reader: a sector must be
// authenticated with its key A or B and the card's serial number before its blocks are read,
// written or changed. See UposDeviceStandIn.
package com.dorsaza.upos.standin;

import com.dorsaza.upos.uapi.card.mifare.M1CardHandlerStub;

import java.util.Arrays;

public class M1CardStandIn extends M1CardHandlerStub {

    static final int ERR_NO_CARD = -1;
    static final int ERR_AUTH = -2;
    static final int ERR_PARAM = -3;

    private final IccReaderStandIn reader;

    M1CardStandIn(IccReaderStandIn reader) {
        this.reader = reader;
    }

    private StandInCard m1Card() {
        StandInCard card = reader.card;
        return card != null && "M1CARD".equals(card.type) ? card : null;
    }

    private static boolean keyMatches(StandInCard card, int keyType, int blockNo, byte[] pwd) {
        if (pwd == null || pwd.length < 6 || blockNo < 0 || blockNo >= 64) {
            return false;
        }
        byte[] trailer = card.blocks[blockNo / 4 * 4 + 3];
        int from = keyType == 0 ? 0 : 10;
        return Arrays.equals(Arrays.copyOfRange(trailer, from, from + 6), Arrays.copyOf(pwd, 6));
    }

    @Override
    public synchronized int authenticate(int keyType, int blockNo, byte[] passwd, byte[] uid) {
        StandInCard card = m1Card();
        if (card == null) {
            return ERR_NO_CARD;
        }
        if (uid == null || !Arrays.equals(uid, card.sn) || !keyMatches(card, keyType, blockNo, passwd)) {
            card.authedSector = -1;
            return ERR_AUTH;
        }
        card.authedSector = blockNo / 4;
        return 0;
    }

    private int check(StandInCard card, int blockNo) {
        if (card == null) {
            return ERR_NO_CARD;
        }
        if (blockNo < 0 || blockNo >= 64) {
            return ERR_PARAM;
        }
        return card.authedSector == blockNo / 4 ? 0 : ERR_AUTH;
    }

    @Override
    public synchronized int readBlock(int blockNo, byte[] data) {
        StandInCard card = m1Card();
        int ret = check(card, blockNo);
        if (ret != 0) {
            return ret;
        }
        if (data == null) {
            return ERR_PARAM;
        }
        int length = Math.min(16, data.length);
        // Unlike a real Mifare Classic card, which always reads key A of a sector trailer back as
        // zeros, this stub copies the whole trailer, so both keys can be read.
        System.arraycopy(card.blocks[blockNo], 0, data, 0, length);
        return length;
    }

    @Override
    public synchronized int writeBlock(int blockNo, byte[] data) {
        StandInCard card = m1Card();
        int ret = check(card, blockNo);
        if (ret != 0) {
            return ret;
        }
        // Block 0 holds the serial number and cannot be written.
        if (blockNo == 0 || data == null || data.length != 16) {
            return ERR_PARAM;
        }
        System.arraycopy(data, 0, card.blocks[blockNo], 0, 16);
        return 0;
    }

    @Override
    public synchronized int increment(int keyType, int blockNo, byte[] pwd, int value) {
        StandInCard card = m1Card();
        if (card == null) {
            return ERR_NO_CARD;
        }
        if (!keyMatches(card, keyType, blockNo, pwd)) {
            return ERR_AUTH;
        }
        card.authedSector = blockNo / 4;
        // A real Mifare Classic value block keeps its value three times, once inverted, with
        // address bytes, and the card refuses value operations on a block not in that format; this
        // stub reads and writes only the first four bytes and checks no format.
        putValue(card.blocks[blockNo], getValue(card.blocks[blockNo]) + value);
        return 0;
    }

    /** Value blocks hold their value as 4 little-endian bytes at the start of the block. */
    @Override
    public synchronized int operateBlock(int operateType, int blockNo, byte[] data, int dataLength) {
        StandInCard card = m1Card();
        int ret = check(card, blockNo);
        if (ret != 0) {
            return ret;
        }
        if (data == null || dataLength < 1 || data.length < dataLength) {
            return ERR_PARAM;
        }
        byte[] block = card.blocks[blockNo];
        switch (operateType) {
        case 0:
        case 1:
            if (dataLength < 4) {
                return ERR_PARAM;
            }
            int amount = getValue(data);
            putValue(block, getValue(block) + (operateType == 0 ? amount : -amount));
            return 0;
        case 2:
        case 3:
            int target = data[0] & 0xFF;
            if (target >= 64 || target / 4 != blockNo / 4) {
                return ERR_PARAM;
            }
            System.arraycopy(block, 0, card.blocks[target], 0, 16);
            return 0;
        default:
            return ERR_PARAM;
        }
    }

    private static int getValue(byte[] b) {
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    private static void putValue(byte[] b, int value) {
        b[0] = (byte) value;
        b[1] = (byte) (value >> 8);
        b[2] = (byte) (value >> 16);
        b[3] = (byte) (value >> 24);
    }
}
