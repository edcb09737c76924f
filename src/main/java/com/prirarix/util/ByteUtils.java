/*
 * Converts between byte arrays and hex strings of two characters per byte.
 */
package com.prirarix.util;

/**
 * 字节工具类
 * 
 */
public final class ByteUtils {

    /**
     * 十六进制字符串（大小写均可）转为字节数组
     * 
     * @param hex
     *            十六进制字符串
     * @return 字节数组
     */
    public static byte[] hex2bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair parses to 0..255 and the cast wraps it, so "0aFF" gives {10, -1}; an odd
            // trailing character is ignored and a non-hex pair throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * 字节数组转为十六进制字符串
     * 
     * @param bytes
     *            字节数组
     * @return 十六进制字符串
     */
    public static String bytes2hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops sign extension, so -1 prints as ff and 10 as 0a; output is
            // always lower-case.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
