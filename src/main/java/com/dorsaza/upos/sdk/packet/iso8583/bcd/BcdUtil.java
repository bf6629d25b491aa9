/*
 * Converts between ASCII hex text, packed BCD bytes and ints. hexStringToBytes packs each pair of
 * hex characters into one byte, and bytesToHexString does the reverse with uppercase letters.
 * intToBcdByte and intToBcdBytes zero-pad a decimal number and pack it through hexStringToBytes,
 * while bcdToInt reads packed bytes back as a decimal number.
 */
package com.dorsaza.upos.sdk.packet.iso8583.bcd;

public class BcdUtil {
    /**
     * 将16进制表示的字节数组转换为字节数组。
     * 长度为奇数时前补 '0'。
     *
     * @param data 16进制字节数组
     * @return 字节数组
     */
    public static byte[] hexStringToBytes(byte data[]) {
        String hexString = new String(data);
        if (hexString.length() % 2 != 0) {
            // Padding on the left keeps pairs aligned to the low end, so "1A3" becomes "01A3" and
            // yields {0x01, 0xA3}.
            hexString = "0" + hexString;
        }
        byte[] bTmp = new byte[hexString.length()];
        byte[] bcdResult;
        // After padding the length is always even, so this is half the character count; an empty
        // input gives an empty result.
        int iBytesLen = ((bTmp.length) >= 2) ? bTmp.length / 2 : bTmp.length;
        bcdResult = new byte[iBytesLen];
        bTmp = hexString.getBytes();
        for (int i = 0; i < hexString.length() / 2; i++) {
            int iHigh, iLow;
            if (bTmp[2 * i] >= 97 && bTmp[2 * i] <= 122)//如果是小写的字母
            {
                iHigh = bTmp[2 * i] - 97;
                iHigh += 10;
            } else {
                if (bTmp[2 * i] >= 65 && bTmp[2 * i] <= 90)//如果是大写的字母
                {
                    iHigh = bTmp[2 * i] - 65;
                    iHigh += 10;
                } else {
                    iHigh = bTmp[2 * i] - 48;//ASC为数字0-9
                }
            }

            if (bTmp[2 * i + 1] >= 97 && bTmp[2 * i + 1] <= 122)//如果是小写的字母
            {
                iLow = bTmp[2 * i + 1] - 97;
                iLow += 10;
            } else {
                if (bTmp[2 * i + 1] >= 65 && bTmp[2 * i + 1] <= 90)//如果是大写的字母
                {
                    iLow = bTmp[2 * i + 1] - 65;
                    iLow += 10;
                } else {
                    iLow = bTmp[2 * i + 1] - 48;//ASC为数字0-9
                }
            }
            // The first character fills the top nibble: for "A3", 10 << 4 plus 3 gives 0xA3.
            bcdResult[i] = (byte) ((iHigh << 4) + iLow);
        }//endfor
        return bcdResult;
    }


    /**
     * 将字节数组原始数据，转换为ASCII码。
     * 每字节转换为两个十六进制字符（大写）。
     *
     * @param b 字节数组
     * @return 字节数组, 16进制字节.
     */
    public static byte[] bytesToHexString(byte[] b) {
        byte[] tmpBytes = b;
        byte btTmp, btBcd1, btBcd2;
        StringBuffer sbTmp = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking before the unsigned shift keeps each half in 0..15 even for negative bytes,
            // so 0xC5 gives 'C' then '5'.
            btTmp = ((byte) ((tmpBytes[i] & 0xF0) >>> 4));
            btBcd1 = ((byte) (tmpBytes[i] & 0x0F));
            if (btTmp >= 10 && btTmp <= 15)//如果是字母
            {
                btTmp -= 10;
                btTmp += 65;//对应成大写字母
            } else {
                btTmp += 48;  //对应成数字
            }

            if (btBcd1 >= 10 && btBcd1 <= 15)//如果是字母
            {
                btBcd1 -= 10;
                btBcd1 += 65;//对应成大写字母
            } else {
                btBcd1 += 48; //对应成数字
            }

            btBcd2 = btTmp;
            sbTmp.append(String.format("%c", btBcd2));
            btBcd2 = btBcd1;
            sbTmp.append(String.format("%c", btBcd2));
        }
        return sbTmp.toString().getBytes();
    }

    public static byte intToBcdByte(int val) {

        // Two digits pack into one byte, so 42 gives 0x42; a three-digit value such as 123 pads to
        // "0123" and only its first byte 0x01 is returned.
        String s = String.format("%02d", val);
        byte[] bytes = hexStringToBytes(s.getBytes());
        return bytes[0];
    }

    public static byte[] intToBcdBytes(int val) {

        // Four digits give two bytes: 1234 gives {0x12, 0x34} and 7 gives {0x00, 0x07}.
        String s = String.format("%04d", val);
        return hexStringToBytes(s.getBytes());
    }

    private static byte hexCharToNibble(byte ch) {
        //字符 ':' 到 '?' 减去 '0'
        if (ch > '9' && ch <= '?') {
            ch = (byte) (ch - '0');
        }
        // The position in the uppercase table is the nibble value, with the lowercase table as
        // fallback, and -1 when the character is in neither.
        byte btRet = (byte) ("0123456789ABCDEF").indexOf(ch);
        if (btRet == -1) {
            btRet = (byte) ("0123456789abcdef").indexOf(ch);
        }

        return btRet;
    }

    /**
     * 将BCD压缩数据转为整数
     */
    public static int bcdToInt(byte data[]) {
        String hexString = "";
        for (int i = 0; i < data.length; i++)
        {
            // %02X on a Byte prints negative values unsigned, so 0x98 becomes "98".
            hexString += String.format("%02X", data[i]);
        }
        // The digits are parsed as decimal, so {0x12, 0x34} gives 1234; an A-F nibble or an empty
        // array makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(hexString);
    }

}
