/*
 * Converts between byte arrays and hex strings, two characters per byte.
 */
package com.az.flyelblock.bluetooth.sunshinelibrary.utils;

/**
 * 字节数组与十六进制字符串互转（输出小写）。
 */
public class ConvertUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static byte[] hexString2Bytes(String hex) {
        // An odd trailing character is ignored; "abc" yields the single byte 0xab.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4)
                    | Character.digit(hex.charAt(i * 2 + 1), 16));
        }
        return bytes;
    }

    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift undoes sign extension, so byte -1 becomes "ff" instead of
            // producing a negative index.
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }
}
