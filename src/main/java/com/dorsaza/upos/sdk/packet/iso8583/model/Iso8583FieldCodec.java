/*
 * Turns field values into wire bytes and back, driven only by each attribute's data type and
 * length type. A fixed value goes through fit, which rejects long input and pads short input, and
 * encodeValue then packs BCD. A variable value is checked against its maximum and then gets a BCD
 * length prefix. Decoding reads that prefix or takes the fixed length, then decodeValue reads
 * exactly the bytes that length needs from the stream. One shared instance with no state serves
 * every attribute.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

import com.dorsaza.upos.sdk.packet.iso8583.bcd.BcdUtil;
import com.dorsaza.upos.sdk.packet.iso8583.exception.Iso8583Exception;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Encodes a field value by its attribute and decodes it again.
 * <p>
 * BCD packs two digits a byte, an odd count padded with a leading 0; ASC is the characters as they
 * are, a short fixed value padded with spaces on the right; BIN is raw bytes. LLVAR and LLLVAR
 * values are preceded by their length (digits for BCD, bytes otherwise) in 1 or 2 BCD bytes.
 */
public class Iso8583FieldCodec {

	/**
	 * Reached through the attribute getters; the private constructor keeps this the only instance.
	 */
	static final Iso8583FieldCodec INSTANCE = new Iso8583FieldCodec();

	private Iso8583FieldCodec() {
	}

	/**
	 * Encodes the message type, a fixed-length value.
	 */
	public byte[] encode(byte[] code, Iso8583FieldAttr attr) throws Iso8583Exception {
		return encodeValue(fit(code, attr), attr);
	}

	/**
	 * Decodes the message type, a fixed-length value.
	 */
	public byte[] decode(InputStream in, Iso8583FieldAttr attr) throws IOException {
		// The parameter order, stream first, is what tells this message-type overload apart from
		// the field decode below.
		return decodeValue(in, attr, attr.getLength());
	}

	public byte[] encode(Iso8583Field field) throws Iso8583Exception {
		Iso8583FieldAttr attr = field.getAttr();
		byte[] data = field.getData();
		if (attr.getLengthType() == Iso8583FieldAttr.LengthType.FIX) {
			return encodeValue(fit(data, attr), attr);
		}
		// Variable values are checked against the maximum but never padded. For BCD the limit and
		// the prefix both count digits, because data holds one ASCII byte per digit. Example:
		// LLVAR BCD "12345" gets a prefix of 5 followed by three packed bytes.
		if (data.length > attr.getLength()) {
			throw new Iso8583Exception("0000#" + attr.getKey() + "域数据超长");
		}
		byte[] prefix = attr.getLengthType() == Iso8583FieldAttr.LengthType.LLVAR
				? new byte[] { BcdUtil.intToBcdByte(data.length) }
				: BcdUtil.intToBcdBytes(data.length);
		byte[] value = encodeValue(data, attr);
		byte[] out = Arrays.copyOf(prefix, prefix.length + value.length);
		System.arraycopy(value, 0, out, prefix.length, value.length);
		return out;
	}

	public byte[] decode(Iso8583FieldAttr attr, InputStream in) throws IOException {
		int length;
		switch (attr.getLengthType()) {
		case LLVAR:
			// An LLVAR length is one BCD byte and an LLLVAR length is two; the count is in digits
			// for BCD values and in bytes otherwise.
			length = BcdUtil.bcdToInt(read(in, 1));
			break;
		case LLLVAR:
			length = BcdUtil.bcdToInt(read(in, 2));
			break;
		default:
			length = attr.getLength();
			break;
		}
		return decodeValue(in, attr, length);
	}

	/**
	 * A fixed value must not be longer than its length; a shorter one is padded.
	 */
	private byte[] fit(byte[] data, Iso8583FieldAttr attr) throws Iso8583Exception {
		int length = attr.getLength();
		if (data.length > length) {
			throw new Iso8583Exception("0000#" + attr.getKey() + "域数据超长");
		}
		if (data.length == length) {
			return data;
		}
		// Example: BCD with length 6 and "123" gives "000123"; ASC with length 5 and "AB" gives
		// "AB   "; BIN is followed by the zero bytes the new array starts with.
		byte[] out = new byte[length];
		switch (attr.getDataType()) {
		case BCD:
			Arrays.fill(out, (byte) '0');
			System.arraycopy(data, 0, out, length - data.length, data.length);
			break;
		case ASC:
			Arrays.fill(out, (byte) ' ');
			System.arraycopy(data, 0, out, 0, data.length);
			break;
		default:
			System.arraycopy(data, 0, out, 0, data.length);
			break;
		}
		return out;
	}

	private byte[] encodeValue(byte[] data, Iso8583FieldAttr attr) {
		if (attr.getDataType() == Iso8583FieldAttr.DataType.BCD) {
			return BcdUtil.hexStringToBytes(data);
		}
		return data;
	}

	private byte[] decodeValue(InputStream in, Iso8583FieldAttr attr, int length) throws IOException {
		if (attr.getDataType() != Iso8583FieldAttr.DataType.BCD) {
			return read(in, length);
		}
		// Packed digits take (length + 1) / 2 bytes: a length of 5 reads 3 bytes, unpacks them to
		// 6 digits and drops the first.
		byte[] digits = BcdUtil.bytesToHexString(read(in, (length + 1) / 2));
		// An odd count was padded with a leading 0 when packed.
		return Arrays.copyOfRange(digits, digits.length - length, digits.length);
	}

	private byte[] read(InputStream in, int length) throws IOException {
		byte[] buf = new byte[length];
		int off = 0;
		// A single read may return fewer bytes than asked, so it loops. A stream that ends before
		// length bytes throws EOFException, and a length of 0 returns an empty array.
		while (off < length) {
			int n = in.read(buf, off, length - off);
			if (n < 0) {
				throw new EOFException();
			}
			off += n;
		}
		return buf;
	}
}
