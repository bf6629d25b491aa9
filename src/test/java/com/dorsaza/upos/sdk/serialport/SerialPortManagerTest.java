/*
 * Checks SerialPortManager on PORT_1, which the test maps to device.serialPorts[1]. connect with a
 * settings string returns 0, send returns the byte count and the bytes reach the port, and recv
 * returns at most the requested length. Sending before init must throw SdkException.
 */
package com.dorsaza.upos.sdk.serialport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dorsaza.upos.sdk.StandInLogin;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.standin.UposDeviceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SerialPortManagerTest {

    @Test
    public void sendsAndReceivesOnThePort() throws Exception {
        UposDeviceStandIn device = StandInLogin.bindAndLogin();
        SerialPortManager port = new SerialPortManager();
        port.init(SerialPortEnum.PORT_1);
        assertEquals(0, port.connect("9600,8,N,1"));

        byte[] ping = "PING".getBytes();
        assertEquals(4, port.send(ping, 4));
        assertArrayEquals(ping, device.serialPorts[1].sent.toByteArray());

        // Five bytes are fed but recv asks for 4, so the first call returns "PONG" and the next
        // returns the remaining 1 byte.
        device.serialPorts[1].feed("PONG!".getBytes());
        byte[] buffer = new byte[16];
        int count = port.recv(buffer, 4, 1000);
        assertEquals(4, count);
        assertArrayEquals("PONG".getBytes(), Arrays.copyOf(buffer, count));
        assertEquals(1, port.recv(buffer, 4, 10));
        assertEquals(0, port.disconnect());
    }

    @Test(expected = SdkException.class)
    public void refusesToSendBeforeInit() throws Exception {
        StandInLogin.bindAndLogin();
        new SerialPortManager().send(new byte[] {1}, 1);
    }
}
