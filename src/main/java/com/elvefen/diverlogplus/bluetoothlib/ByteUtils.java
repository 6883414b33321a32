/*
 * Static helpers that turn byte arrays into comma-separated text and copy byte ranges into new
 * arrays. Both subbytes overloads size a new array and fill it through getBytes, which is one
 * System.arraycopy call.
 */
package com.elvefen.diverlogplus.bluetoothlib;

public class ByteUtils {
    /**
     * Each byte is masked to 0..255 and written in decimal, with a comma before every value and a
     * zero before values under 10 only; {5, -1} gives ",05,255". The hex round trip leaves the
     * value unchanged.
     */
    public static String byteArrayToDecimalString(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for(byte b: data) {
            int x = 0xFF & b;
            String s = Integer.toHexString(x);
            int ss = Integer.parseInt(s, 16);
            sb.append(",");
            if(x < 10)
                sb.append("0");
            sb.append(ss);
        }
        return sb.toString();
    }

    /**
     * Returns null for null or empty input; otherwise each byte becomes two lowercase hex digits
     * followed by a comma, and trim keeps the trailing comma, so {0x0A, 0xFF} gives "0a,ff,".
     */
    public static String formatHexString(byte[] data) {

        if(data == null || data.length < 1)
            return null;

        final StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < data.length; i++) {
            final String byteH = Integer.toHexString(data[i]&0xFF);
            if(byteH.length() == 1) {
                stringBuilder.append("0"+byteH);
            } else {
                stringBuilder.append(byteH);
            }
            stringBuilder.append(",");
        }
        return stringBuilder.toString().trim();
    }

    /**
     * Copies the half-open range start to end into ret from offset; an out-of-range index makes
     * arraycopy throw.
     */
    public static void getBytes(byte[] data, int start, int end, byte[] ret, int offset) {
        System.arraycopy(data, start, ret, offset, end - start);
    }
    public static byte[] subbytes(byte[] data, int start) {
        return subbytes(data, start, data.length);
    }

    /**
     * A range with end before start fails when the array is sized, with a negative length.
     */
    public static byte[] subbytes(byte[] data, int start, int end) {
        byte[] ret = new byte[end - start];
        getBytes(data, start, end, ret, 0);
        return ret;
    }
}
