/*
 * Static string helpers: hex and decimal-digit strings become packed bytes, digit strings are
 * checked, a character string is laid into a template, and the current time is formatted.
 * hex2Bytes and bcd2Bytes share one loop that writes the high nibble on even indexes and ORs in
 * the low nibble on odd ones. They differ only in the digit checker, hexCharValue or
 * decDigitValue, and both return -1 for any character outside their range.
 */
package com.dorsaza.upos.sdk.utils.common;

import com.dorsaza.upos.sdk.ManagedModule;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class StringUtils implements ManagedModule {
    /**
     * 把 16 进制字符串转换为二进制数据
     */
    public static byte[] hex2Bytes(String str) {
        if (str == null) {
            return null;
        }
        // Odd input gets a '0' on the right, so "ABC" becomes {0xAB, 0xC0}. Any non-hex character
        // gives null, and an empty string gives an empty array.
        if (str.length() % 2 != 0) {
            str = str.concat("0");
        }
        int len = str.length();
        byte[] b = new byte[len / 2];
        for (int i = 0; i < len; i++) {
            int tmp = hexCharValue(str.charAt(i));
            if (tmp < 0) {
                return null;
            }
            if (i % 2 == 0) {
                // The even index assigns rather than ORs, so the fresh byte starts from this high
                // nibble alone; the next odd index fills in the low nibble.
                b[i / 2] = (byte) ((tmp) << 4);
            } else {
                b[i / 2] |= ((byte) tmp) & 0x0f;
            }
        }
        return b;
    }

    /**
     * 把十进制数字符串转换为二进制数据
     */
    public static byte[] bcd2Bytes(String str) {
        if (str == null) {
            return null;
        }
        // Same packing as hex2Bytes but for decimal digits only: "123" becomes "1230", which gives
        // {0x12, 0x30}.
        if (str.length() % 2 != 0) {
            str = str.concat("0");
        }
        int len = str.length();
        byte[] b = new byte[len / 2];
        for (int i = 0; i < len; i++) {
            int tmp = decDigitValue(str.charAt(i));
            if (tmp < 0) {
                return null;
            }
            if (i % 2 == 0) {
                b[i / 2] = (byte) ((tmp) << 4);
            } else {
                b[i / 2] |= ((byte) tmp) & 0x0f;
            }
        }
        return b;
    }

    /**
     * 判断是否为数字字符串
     *
     * @param str 数字字符串
     */
    public static boolean isDecStr(String str) {
        if (str == null) {
            return false;
        }
        // An empty string has no characters to reject and so returns true.
        for (int i = 0; i < str.length(); i++) {
            int tmp = decDigitValue(str.charAt(i));
            if (tmp < 0) {
                return false;
            }
        }
        return true;
    }

    private static int hexCharValue(char ch) {
        if ((ch >= '0') && (ch <= '9')) {
            return ch - '0';
        }
        if ((ch >= 'a') && (ch <= 'f')) {
            return ch - 'a' + 10;
        }
        if ((ch >= 'A') && (ch <= 'F')) {
            return ch - 'A' + 10;
        }
        return -1;
    }

    private static int decDigitValue(char ch) {
        if ((ch >= '0') && (ch <= '9')) {
            return ch - '0';
        }
        return -1;
    }

    /**
     * 格式化字符串
     *
     * @param complFac  补充因素,可为任意合法字符串
     * @param formatStr 格式串,'x'或'X'两个字符表示补充因素中一个字符的空位
     * @param toBeFormattedStr      为true时从左向右填充,否则从右向左填充
     * @return 格式化后的字符串
     */
    public static String formatString(String complFac, String formatStr, boolean toBeFormattedStr) {
        StringBuilder sb = new StringBuilder();
        // Each 'x' or 'X' in formatStr takes the next character from complFac, and other
        // characters are copied as literals. The loop stops when either string runs out, so with
        // "1234" and "xx-xx-" the trailing '-' is dropped, giving "12-34".
        if (toBeFormattedStr) {
            int j = 0;
            for (int i = 0; i < formatStr.length() && j < complFac.length(); i++) {
                char ch = formatStr.charAt(i);
                if (ch == 'x' || ch == 'X') {
                    sb.append(complFac.charAt(j));
                    j++;
                } else {
                    sb.append(ch);
                }
            }
        } else {
            int i, j;
            // Here both strings are walked from the end and the result is built by inserting at
            // the front, so extra leading characters of complFac are dropped: "12345" with "xx-xx"
            // gives "23-45".
            for (i = formatStr.length() - 1, j = complFac.length() - 1; i >= 0 && j >= 0; i--) {
                char ch = formatStr.charAt(i);
                if (ch == 'x' || ch == 'X') {
                    sb.insert(0, complFac.charAt(j));
                    j--;
                } else {
                    sb.insert(0, ch);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 获取系统时间
     *
     * @return 获取系统时间字符串
     */
    public static String getSystemTime() {
        // A new formatter is made on each call, in the default time zone, and its output ends in
        // hours, minutes, seconds and milliseconds. java.sql.Date extends java.util.Date, so
        // SimpleDateFormat accepts it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss:SSS");
        Date curDate = new Date(System.currentTimeMillis());
        return sdf.format(curDate);
    }
}
