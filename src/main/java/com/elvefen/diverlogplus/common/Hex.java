package com.elvefen.diverlogplus.common;

/**
 * Hexadecimal text to and from bytes.
 */
public class Hex {

    private static final char[] LOWER = "0123456789abcdef".toCharArray();
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    public static char[] encodeHex(byte[] data, boolean toLowerCase) {
        char[] digits = toLowerCase ? LOWER : UPPER;
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = digits[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = digits[data[i] & 0x0F];
        }
        return out;
    }

    /**
     * Throws IllegalArgumentException on an odd length or a character that is not a hex digit.
     */
    public static byte[] decodeHex(String data) {
        if (data.length() % 2 != 0) throw new IllegalArgumentException("Odd number of characters.");
        byte[] out = new byte[data.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(data.charAt(2 * i), 16);
            int lo = Character.digit(data.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) throw new IllegalArgumentException("Illegal hexadecimal character at index " + 2 * i);
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
