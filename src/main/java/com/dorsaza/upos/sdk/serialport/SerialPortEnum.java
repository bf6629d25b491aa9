/*
 * toInt gives the port number, from PORT_0 as 0 to PORT_2 as 2; no constant reaches the closing
 * return 0.
 */
package com.dorsaza.upos.sdk.serialport;

/**
 * 串口号
 */
public enum SerialPortEnum {
	PORT_0,
	PORT_1,
	PORT_2;

	public int toInt() {
		switch (this) {
		case PORT_0:
			return 0;
		case PORT_1:
			return 1;
		case PORT_2:
			return 2;
		}
		return 0;
	}
}
