/*
 * Static helpers that convert between byte arrays and hex, BCD or UTF-8 text, join and slice
 * arrays, and read big-endian integers. There are two hex decoders with different rules:
 * hexString2Bytes pads odd input and turns bad characters into 0, while hexString2ByteArray
 * rejects both and returns null. The two hex encoders also differ: bytes2HexString and hex2Str
 * produce uppercase text, byteArray2HexString produces lowercase. All methods are stateless and
 * independent.
 */
package com.dorsaza.upos.sdk.utils.common;

import com.dorsaza.upos.sdk.ManagedModule;

import java.io.UnsupportedEncodingException;

public class ByteUtils implements ManagedModule {
    /**
     * 将指定byte数组转换为大写的16进制字符串
     *
     * @param b byte[] byte数组
     */
    public static String bytes2HexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" instead of
            // "ffffffff"; a single digit such as "a" for 10 is then padded to "0a".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                ret.append('0');
            }
            ret.append(hex);
        }
        return ret.toString().toUpperCase();
    }

    public static byte[] hexString2Bytes(String hex) {
        if (hex == null || hex.isEmpty()) {
            return null;
        }

        // Rounds up, so an odd-length string still gets a byte for its last digit.
        int len = (hex.length() + 1) / 2;
        byte[] out = new byte[len];

        // An odd string is padded with '0' on the right, so "ABC" decodes to {0xAB, 0xC0}.
        // Characters that are not hex become 0 through hex2byte and raise no error.
        if ((hex.length() & 0x1) == 1) {
            hex += "0";
        }
        for (int i = 0; i < len; i++) {
            int j = i << 1;
            out[i] = (byte) (hex2byte(hex.charAt(j)) << 4 | hex2byte(hex.charAt(j + 1)));
        }

        return out;
    }

    public static byte hex2byte(char ch) {
        if (ch >= 'a' && ch <= 'f') {
            return (byte) (ch - 'a' + 10);
        } else if (ch >= 'A' && ch <= 'F') {
            return (byte) (ch - 'A' + 10);
        } else if (ch >= '0' && ch <= '9') {
            return (byte) (ch - '0');
        } else {
            return 0;
        }
    }

    public static String hex2Str(final byte[] bArray) {
        StringBuilder outStr = new StringBuilder();
        for (int i = 0; i < bArray.length; i++) {
            // The shift sign-extends negative bytes, and the 0x0F mask keeps only the high nibble,
            // so every value passed on is 0 to 15 and the '@' branch is not reached from here.
            outStr.append(nibbleToHexChar((bArray[i] >> 4) & 0x0F));
            outStr.append(nibbleToHexChar(bArray[i] & 0x0F));
        }
        return outStr.toString();
    }

    private static char nibbleToHexChar(int nibble) {
        if (nibble < 0 || nibble > 0x0f) {
            return '@';
        }
        if (nibble >= 0 && nibble <= 9) {
            return (char) ('0' + nibble);
        }
        return (char) ('A' + nibble - 0x0A);
    }

    public static byte[] hexString2ByteArray(String hexStr) {
        if (hexStr == null) {
            return null;
        }
        // This is the strict decoder: odd length, or any non-hex character (flagged by
        // hexChar2Byte returning -1), gives null rather than a padded or zero-filled result.
        if (hexStr.length() % 2 != 0) {
            return null;
        }
        byte value[] = new byte[hexStr.length() / 2];
        byte high, low;
        char hh, ll;
        for (int i = 0; i < hexStr.length() / 2; i++) {
            hh = hexStr.charAt(i * 2);
            ll = hexStr.charAt(i * 2 + 1);
            high = hexChar2Byte(hh);
            low = hexChar2Byte(ll);
            if (high < 0 || low < 0) {
                return null;
            }
            value[i] = (byte) ((high << 4) + low);
        }
        return value;
    }

    public static byte hexChar2Byte(char ch) {
        byte ret;
        if (ch >= '0' && ch <= '9') {
            ret = (byte) (ch - '0');
        } else if (ch >= 'a' && ch <= 'f') {
            ret = (byte) (ch - 'a' + 10);
        } else if (ch >= 'A' && ch <= 'F') {
            ret = (byte) (ch - 'A' + 10);
        } else {
            // -1 is the only value outside 0 to 15, which lets callers tell invalid characters
            // apart from '0'.
            return -1;
        }
        return ret;
    }

    public static String ascii2Str(byte[] data) {
        String value = null;
        try {
            value = new String(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 合并byte数组
     */
    public static byte[] merage(byte[]... args) {
        int totalLen = 0;
        // The first pass checks for null elements and sums the lengths, so nothing is allocated if
        // any argument is null. The second pass copies the arrays one after another in argument
        // order.
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                throw new IllegalArgumentException("");
            }
            totalLen += args[i].length;
        }
        byte[] result = new byte[totalLen];
        int currentLen = 0;
        for (byte[] buffer : args) {
            System.arraycopy(buffer, 0, result, currentLen, buffer.length);
            currentLen += buffer.length;
        }
        return result;
    }

    /**
     * 截取字节数组
     *
     * @param buf   字节数组
     * @param start 开始的下标
     * @param len   截取的长度 入参len：为<0时，表示复制到结尾
     * @return 字节数组
     */
    public static byte[] subBytes(byte[] buf, int start, int len) {
        // A start outside the array gives null. A negative length, or one that runs past the end,
        // is clamped to the rest of the array: with a 5-byte buf, start 3 and len 10 return 2
        // bytes.
        if (start < 0 || buf.length <= start) {
            return null;
        }
        if (len < 0 || buf.length < start + len) {
            len = buf.length - start;
        }
        byte[] result = new byte[len];
        System.arraycopy(buf, start, result, 0, len);
        return result;
    }

    /**
     * 该方法用来将byte类型的数组转换为十六进制字符串
     *
     * @return 返回代表给定字节数组的十六进制字符串。
     */
    public static String byteArray2HexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // With a Byte argument, %02x prints the unsigned value, so -1 becomes "ff". The output
            // is lowercase, unlike bytes2HexString.
            sb.append(String.format("%02x", b[i]));
        }
        return sb.toString();
    }

    public static final int getUnsignedInt(byte b) {
        return b & 0xff;
    }

    /**
     * 根据字节数组的长度，将其转换成int值
     */
    public static final int toInt(byte[] b) {
        return toInt(b, 0, b.length);
    }

    /**
     * 根据字节数组的其实位置和长度，转换int值
     *
     * @param b   字节数组
     * @param off 开始位置
     * @param len 长度
     */
    public static final int toInt(byte[] b, int off, int len) {
        int ret = 0;
        for (int i = 0; i < len; i++) {
            // Reads the bytes as big-endian: {0x01, 0x02} gives 0x0102 = 258. An int holds at most
            // 4 bytes, and 4 bytes with a top byte of 0x80 or more give a negative result.
            int val = getUnsignedInt(b[off + i]) << ((len - 1 - i) * 8);
            ret |= val;
        }
        return ret;
    }

    /**
     * 将输入的数字字符串 转为 BCD数据格式
     */
    public static byte[] toBCDDataBytes(String x) {
        if (x == null) {
            return null;
        }

        // Packs two decimal digits into each byte, so "1234" becomes {0x12, 0x34}. Odd length or
        // any non-digit gives null, and an empty string gives an empty array.
        if (x.length() % 2 != 0) {
            return null;
        }
        int len = x.length() / 2;
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            String sub = x.substring(2 * i, 2 * i + 2);
            if ((sub.charAt(0) < '0' || sub.charAt(0) > '9') || (sub.charAt(1) < '0' || sub.charAt(1) > '9')) {
                return null;
            }
            b[i] = (byte) (((sub.charAt(0) - '0') << 4) | (sub.charAt(1) - '0'));
        }

        return b;

    }
}
