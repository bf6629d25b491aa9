// Stand-in for the POS terminal's industry card handler on one reader; APDUs are answered like
// CpuCardStandIn's. See UposDeviceStandIn.
package com.dorsaza.upos.standin;

import com.dorsaza.upos.uapi.card.industry.IndustryCardCmd;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandlerStub;

import java.security.SecureRandom;

public class IndustryCardStandIn extends IndustryCardHandlerStub {

    private final IccReaderStandIn reader;

    IndustryCardStandIn(IccReaderStandIn reader) {
        this.reader = reader;
    }

    @Override
    public boolean getRandom(byte[] num) {
        if (reader.card == null || num == null) {
            return false;
        }
        new SecureRandom().nextBytes(num);
        return true;
    }

    @Override
    public String getCardNumber() {
        return reader.card == null || reader.card.sn == null ? null : new String(reader.card.sn);
    }

    @Override
    public void powerOff() {
        if (reader.card != null) {
            reader.card.powered = false;
        }
    }

    /**
     * No card answers here: the reply is whatever StandInCard.exchange returns, and with no reply
     * the result is -1, whereas a real card always answers a command with two status bytes.
     */
    @Override
    public int transceive(IndustryCardCmd cmd) {
        StandInCard card = reader.card;
        if (card == null || cmd == null) {
            return -1;
        }
        byte[] reply = card.exchange(cmd.getCla(), cmd.getIns(), cmd.getP1(), cmd.getP2(), cmd.getDataIn(), cmd.getLc());
        if (reply == null || reply.length < 2) {
            return -1;
        }
        int length = reply.length - 2;
        byte[] out = new byte[length];
        System.arraycopy(reply, 0, out, 0, length);
        cmd.setDataOut(out);
        cmd.setDataOutLen(length);
        cmd.setSwa(reply[length]);
        cmd.setSwb(reply[length + 1]);
        return 0;
    }
}
