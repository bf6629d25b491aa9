package com.dorsaza.upos.sdk.packet.iso8583;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorsaza.upos.sdk.packet.iso8583.exception.Iso8583Exception;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583Field;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583FieldAttr;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Iso8583PackerTest {

    private Iso8583Message message(Iso8583Packer packer, Object... fields) throws Exception {
        Map<Integer, Iso8583FieldAttr> attrs = packer.getIso8583MsgAttr().getIso8583FieldAttrs();
        Iso8583Message message = new Iso8583Message(attrs);
        message.setPackHead(new byte[] {0x60, 0x00, 0x03, 0x00, 0x00});
        message.setMsgCode("0200");
        for (int i = 0; i < fields.length; i += 2) {
            int key = (Integer) fields[i];
            message.setBitData(key, new Iso8583Field(attrs.get(key), ((String) fields[i + 1]).getBytes("ISO-8859-1")));
        }
        return message;
    }

    @Test
    public void packsAndUnpacksTheSameFields() throws Exception {
        Iso8583Packer packer = Iso8583Packer.getInstance(RuntimeEnvironment.getApplication());
        byte[] packed = packer.pack(message(packer, 2, "6222020200112233445", 3, "000000", 4, "1200",
                41, "T0001", 64, "\u0001\u0002\u0003\u0004\u0005\u0006\u0007\u0008"));

        // head, message type in BCD, then the bitmap: fields 2, 3, 4 (0x70), 41 (byte 6 0x80), 64
        assertArrayEquals(new byte[] {0x60, 0x00, 0x03, 0x00, 0x00, 0x02, 0x00, 0x70, 0, 0, 0, 0, (byte) 0x80, 0, 0x01},
                java.util.Arrays.copyOf(packed, 15));

        Iso8583Message back = packer.unpack(packed);
        assertEquals("0200", back.getMsgCode());
        assertArrayEquals(new byte[] {0x60, 0x00, 0x03, 0x00, 0x00}, back.getPackHead());
        assertEquals("6222020200112233445", new String(back.getIsoFields().get(2).getData()));
        assertEquals("000000", new String(back.getIsoFields().get(3).getData()));
        assertEquals("000000001200", new String(back.getIsoFields().get(4).getData()));
        assertEquals("T0001   ", new String(back.getIsoFields().get(41).getData()));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, back.getIsoFields().get(64).getData());
        assertNull(back.getIsoFields().get(11));
    }

    @Test(expected = Iso8583Exception.class)
    public void refusesAValueLongerThanItsField() throws Exception {
        Iso8583Packer packer = Iso8583Packer.getInstance(RuntimeEnvironment.getApplication());
        packer.pack(message(packer, 41, "TERMINAL01"));
    }
}
