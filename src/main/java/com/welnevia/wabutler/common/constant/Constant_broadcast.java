package com.welnevia.wabutler.common.constant;

/** Actions of the app's own broadcasts. */
public class Constant_broadcast {
	/** The digital menu has new messages (sent by DigitalMenuService). */
	public static final String NEW_MESSAGE = "new_message";
	/** The digital menu has no pending messages. */
	public static final String NO_MESSAGE = "no_message";
	/** A code was scanned or typed in; extras handle_type and input_result, or the member found. */
	public static final String SN_INPUT = "com.welnevia.wabutler.SN_INPUT";
	/** A member transaction finished; the screens of its flow close. */
	public static final String SEND_FINISH_ACTION = "com.welnevia.wabutler.SEND_FINISH_ACTION";
	/** A Bluetooth scale was chosen; extra BlueToothInfo is the device. */
	public static final String CONNECTED_AUTODA = "com.welnevia.wabutler.CONNECTED_AUTODA";
	/** A weight was read from the Bluetooth scale; extra data. */
	public static final String AUTODA_GETDATA = "com.welnevia.wabutler.AUTODA_GETDATA";
}
