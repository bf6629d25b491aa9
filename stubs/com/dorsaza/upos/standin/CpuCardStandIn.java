// Stand-in for the POS terminal's CPU card handler on one reader: powers the inserted card, and
// answers each APDU with the next reply the run handed the card. See UposDeviceStandIn.
package com.dorsaza.upos.standin;

import com.dorsaza.upos.uapi.card.cpu.APDUCmd;
import com.dorsaza.upos.uapi.card.cpu.CpuCardHandlerStub;

import java.security.SecureRandom;

public class CpuCardStandIn extends CpuCardHandlerStub {

    private final IccReaderStandIn reader;

    CpuCardStandIn(IccReaderStandIn reader) {
        this.reader = reader;
    }

    @Override
    public boolean isCardPresent() {
        return reader.card != null;
    }

    @Override
    public boolean isPowerOn() {
        return reader.card != null && reader.card.powered;
    }

    @Override
    public boolean getRandom(byte[] random) {
        if (reader.card == null || random == null) {
            return false;
        }
        new SecureRandom().nextBytes(random);
        return true;
    }

    @Override
    public boolean powerOn(byte[] atr) {
        StandInCard card = reader.card;
        if (card == null) {
            return false;
        }
        card.powered = true;
        if (atr != null && card.atr != null) {
            System.arraycopy(card.atr, 0, atr, 0, Math.min(atr.length, card.atr.length));
        }
        return true;
    }

    @Override
    public void powerOff() {
        if (reader.card != null) {
            reader.card.powered = false;
        }
    }

    /** Returns 0 with the reply in dataOut and the status words, or -1 with no card or no reply. */
    @Override
    public int transceive(APDUCmd cmd) {
        StandInCard card = reader.card;
        if (card == null || cmd == null) {
            return -1;
        }
        byte[] reply = card.exchange(cmd.getCla(), cmd.getIns(), cmd.getP1(), cmd.getP2(), cmd.getDataIn(), cmd.getLc());
        if (reply == null || reply.length < 2) {
            return -1;
        }
        int length = reply.length - 2;
        byte[] out = cmd.getDataOut() != null && cmd.getDataOut().length >= length ? cmd.getDataOut() : new byte[length];
        System.arraycopy(reply, 0, out, 0, length);
        cmd.setDataOut(out);
        cmd.setDataOutLen(length);
        cmd.setSwa(reply[length]);
        cmd.setSwb(reply[length + 1]);
        return 0;
    }
}
