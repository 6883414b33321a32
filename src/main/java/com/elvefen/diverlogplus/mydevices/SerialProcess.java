/*
 * Builds device command frames and checks received data blocks. Most commands are a one-byte
 * opcode followed by a two-byte big-endian page or value, returned either as a raw byte array or
 * as lowercase hex text through byteToHex. The Write*WithData methods turn lists of decimal
 * strings into hex payloads. The checkSumBlock* methods sum a block of decimal strings, skipping
 * index 0, and compare the sum with the block's trailing checksum field, returning the sum on a
 * match or -1 otherwise. The prefixes and numeric values are plain public static fields that
 * callers read directly.
 */
package com.elvefen.diverlogplus.mydevices;

import java.util.ArrayList;
import java.util.List;

public class SerialProcess {
    /**
     * These prefix and name fields are not final, so any caller can reassign them at run time and
     * every later reader sees the change.
     */
    public static String SAGE_PREFIX = "FG";
    public static String I300C_PREFIX = "FH";
    public static String i750T_PREFIX = "EZ";
    public static String PROPLUS_PREFIX = "ER";
    public static String VTX_PREFIX = "EW";
    public static String A300CS_PREFIX = "EL";


    public static String SAGE_PREFIX_NAME = "SAGE";
    public static String I300C_PREFIX_NAME = "i300C";
    public static String i750T_PREFIX_NAME = "i750TC";
    public static String PROPLUS_PREFIX_NAME = "PPX";

    /**
     * HANDSHAKE_DATA and HEADER_DATA both hold 0x12, so a comparison against one also matches the
     * other.
     */
    public static int READ_ALL_DIVEDETAIL_DATA_I300C = 0x83;
    public static int READ_ALL_DIVEDETAIL_DATA = 0x82;
    public static int READ_ALL_DIVEDETAIL_DATA_NEW_DEVICE = 0x103;
    public static int HANDSHAKE_DATA = 0x12;
    public static int HANDSHAKE_DATA_PPX = 0x13;
    public static int HEADER_DATA = 0x12;
    public static final int EndIdxContants = 163;




    /**
     * A new two-byte array is built on each call, so a caller that changes the result does not
     * affect later calls.
     */
    public static byte[] PDCSleep(){
        byte fi = (byte) 0xA8;
        byte fj = (byte) 0x99;

        byte[] inp = new byte[2];
        inp[0] = fi;
        inp[1] = fj;

        return inp;
    }

    /**
     * The page is split with / 256 and % 256 into a high byte and a low byte. For example, 300
     * gives {0xB1, 0x01, 0x2C}. Above 65535 the byte cast drops the extra bits, so 65536 gives
     * 0x00 for the high byte. Because Java division truncates toward zero, -1 gives 0x00 0xFF.
     */
    public static byte[] PDCReadEEROMFromPage(int mIndex){
        byte h1 = (byte) 0xB1;
        int iVal = mIndex / 256;
        byte b1 = (byte) (iVal);
        iVal = mIndex % 256;
        byte b2 = (byte) (iVal);

        byte[] inp = new byte[3];
        inp[0] = h1;
        inp[1] = b1;
        inp[2] = b2;
        return inp;
    }

    /**
     * Same three bytes as PDCReadEEROMFromPage, rendered as text. For example, 300 gives "b1012c".
     */
    public static String PDCReadEEROMFromPage_New(int mIndex){
        String cmd = "";
        byte h1 = (byte) 0xB1;
        int iVal = mIndex / 256;
        byte b1 = (byte) (iVal);
        iVal = mIndex % 256;
        byte b2 = (byte) (iVal);

        cmd = byteToHex(h1) + byteToHex(b1) + byteToHex(b2);
        return cmd;
    }

    /**
     * Produces exactly the same string as PDCReadEEROMFromPage_New for every input.
     */
    public static String PDCReadEEROMFromPageB1(int mIndex){
        String cmd = "";
        byte h1 = (byte) 0xB1;
        int iVal = mIndex / 256;
        byte b1 = (byte) (iVal);
        iVal = mIndex % 256;
        byte b2 = (byte) (iVal);

        cmd = byteToHex(h1) + byteToHex(b1) + byteToHex(b2);
        return cmd;
    }

    /**
     * Hex-text form of the bytes that PDCReadBlock130BytesEEROMFromPage returns for the same page.
     */
    public static String PDCReadEEROMFromPageB4(int mIndex){
        String cmd = "";
        byte h1 = (byte) 0xB4;
        int iVal = mIndex / 256;
        byte b1 = (byte) (iVal);
        iVal = mIndex % 256;
        byte b2 = (byte) (iVal);

        cmd = byteToHex(h1) + byteToHex(b1) + byteToHex(b2);
        return cmd;
    }

    public static byte[] PDCReadBlock130BytesEEROMFromPage(int iPage){
        byte fi = (byte) 0xB4;
        int iVal = iPage / 256;
        byte b1 = (byte) (iVal);
        iVal = iPage % 256;
        byte b2 = (byte) (iVal);

        byte[] inp = new byte[3];
        inp[0] = fi;
        inp[1] = b1;
        inp[2] = b2;
        return inp;
    }

    /**
     * The hex form here uses opcode 0xB8, not the 0xB4 of the byte-array variant above.
     */
    public static String PDCReadBlock130BytesEEROMFromPage_New(int iPage){
        byte fi = (byte) 0xB8;
        int iVal = iPage / 256;
        byte b1 = (byte) (iVal);
        iVal = iPage % 256;
        byte b2 = (byte) (iVal);

        return byteToHex(fi) + byteToHex(b1) + byteToHex(b2);
    }

    public static String PDCReadBlock130BytesEEROMFromPage_NewPPX(int iPage){
        byte fi = (byte) 0xF6;
        int iVal = iPage / 256;
        byte b1 = (byte) (iVal);
        iVal = iPage % 256;
        byte b2 = (byte) (iVal);

        return byteToHex(fi) + byteToHex(b1) + byteToHex(b2);
    }

    /**
     * The long is divided first and then cast, so only bits 8–15 and 0–7 survive. For example,
     * 70000 (0x11170) gives 273 → 0x11 and 112 → 0x70, so the result is "b61170".
     */
    public static String SendXFERCmdWithValue(long iValue){
        String cmd = "";
        byte fi = (byte) 0xB6;
        int iVal = (int)(iValue / 256);
        byte b1 = (byte) (iVal);
        iVal = (int)(iValue  % 256);
        byte b2 = (byte) (iVal);

        cmd = byteToHex(fi) + byteToHex(b1) + byteToHex(b2);
        return cmd;
    }

    /**
     * Same layout as SendXFERCmdWithValue, but with opcode 0xFE.
     */
    public static String SendXFERCmdWithValue_PPX(long iValue){
        String cmd = "";
        byte fi = (byte) 0xFE;
        int iVal = (int)(iValue / 256);
        byte b1 = (byte) (iVal);
        iVal = (int)(iValue  % 256);
        byte b2 = (byte) (iVal);

        cmd = byteToHex(fi) + byteToHex(b1) + byteToHex(b2);
        return cmd;
    }

    /**
     * The methods from here through SendWriteFirmwareHeader_PPX share one layout and differ only
     * in the opcode: 0xEE, 0xED, 0xFB and 0xFD.
     */
    public static String SendRead256MyInfo_i770R(long iValue){
        String cmd = "";
        byte fi = (byte) 0xEE;
        int iVal = (int)(iValue / 256);
        byte b1 = (byte) (iVal);
        iVal = (int)(iValue  % 256);
        byte b2 = (byte) (iVal);

        cmd = byteToHex(fi) + byteToHex(b1) + byteToHex(b2);
        return cmd;
    }

    public static String SendWrite256MyInfo_i770R(long iValue){
        String cmd = "";
        byte fi = (byte) 0xED;
        int iVal = (int)(iValue / 256);
        byte b1 = (byte) (iVal);
        iVal = (int)(iValue  % 256);
        byte b2 = (byte) (iVal);

        cmd = byteToHex(fi) + byteToHex(b1) + byteToHex(b2);
        return cmd;
    }

    public static String SendWriteStFwStartCmd(long iValue){
        String cmd = "";
        byte fi = (byte) 0xFB;
        int iVal = (int)(iValue / 256);
        byte b1 = (byte) (iVal);
        iVal = (int)(iValue  % 256);
        byte b2 = (byte) (iVal);

        cmd = byteToHex(fi) + byteToHex(b1) + byteToHex(b2);
        return cmd;
    }

    public static String SendWriteFirmwareHeader_PPX(long iValue){
        String cmd = "";
        byte fi = (byte) 0xFD;
        int iVal = (int)(iValue / 256);
        byte b1 = (byte) (iVal);
        iVal = (int)(iValue  % 256);
        byte b2 = (byte) (iVal);

        cmd = byteToHex(fi) + byteToHex(b1) + byteToHex(b2);
        return cmd;
    }

    /**
     * Each element is trimmed, parsed as a decimal int and cast to a byte. So "255" and "-1" both
     * give "ff", and "256" wraps to "00". A non-numeric element throws NumberFormatException, and
     * an empty list returns "".
     */
    public static String Write256EEPROMWithData(ArrayList<String> streamOut){
        String cmd = "";
        for (int i = 0; i < streamOut.size(); i++) {
            byte p = (byte) Integer.parseInt(streamOut.get(i).trim());

            cmd += byteToHex(p);
        }
        return cmd;
    }

    /**
     * Same encoding as Write256EEPROMWithData, and for the same list the output is identical.
     */
    public static String Write128EEPROMWithData(ArrayList<String> streamOut){
        String cmd = "";
        for (int i = 0; i < streamOut.size(); i++) {
            byte p = (byte) Integer.parseInt(streamOut.get(i).trim());

            cmd += byteToHex(p);
        }
        return cmd;
    }

    public static String Write128EPSONWithData(ArrayList<String> streamOut){
        String cmd = "";
        // The loop starts at index 1, so the first element is never encoded, and a list of size 0
        // or 1 returns "".
        for (int i = 1; i < streamOut.size(); i++) {
            byte p = (byte) Integer.parseInt(streamOut.get(i).trim());

            cmd += byteToHex(p);
        }
        return cmd;
    }

    /**
     * The three page-write commands from here share the opcode-plus-page layout, using opcodes
     * 0xB9, 0xB7 and 0xB5.
     */
    public static String SendWrite256EEPROMCmdFromPage(int iPage){
        String cmd = "";
        byte b2 = (byte) 0xB9;
        int iVal = iPage / 256;
        byte b3 = (byte) (iVal);
        iVal = iPage % 256;
        byte b4 = (byte) (iVal);

        cmd = byteToHex(b2) + byteToHex(b3) + byteToHex(b4);
        return cmd;
    }

    public static String SendWrite128EPSONCmdFromPage(int iPage){
        String cmd = "";
        byte b2 = (byte) 0xB7;
        int iVal = iPage / 256;
        byte b3 = (byte) (iVal);
        iVal = iPage % 256;
        byte b4 = (byte) (iVal);

        cmd = byteToHex(b2) + byteToHex(b3) + byteToHex(b4);
        return cmd;
    }

    public static String SendWrite128EEPROMCmdFromPage(int iPage){
        String cmd = "";
        byte b2 = (byte) 0xB5;
        int iVal = iPage / 256;
        byte b3 = (byte) (iVal);
        iVal = iPage % 256;
        byte b4 = (byte) (iVal);

        cmd = byteToHex(b2) + byteToHex(b3) + byteToHex(b4);
        return cmd;
    }

    /**
     * Every value is preceded by a comma, so the output starts with one. The hex round trip
     * returns the same decimal value, and values below 16 get a leading zero. For example, {0x05,
     * 0xC8} gives ",05,200".
     */
    public static String byteArrayToDecimalString(byte[] a) {
        StringBuffer sb = new StringBuffer();
        for (byte p : a) {
            int v = p & 0xFF;
            sb.append(",");
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.parseInt(Integer.toHexString(v), 16));
        }
        return sb.toString();
    }

    /**
     * Output is uppercase, unlike byteToHex. For example, {0x0A, 0xFF} gives "0AFF".
     */
    public static String byteArrayToHexString(byte[] bytes){
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Masking with 0xFF makes negative bytes print as two digits, so -1 gives "ff" rather than a
     * sign-extended value. The padding keeps values below 16 at two characters.
     */
    public static String byteToHex(byte c){
        String hexString = Integer.toHexString(c & 0xFF);
        if(hexString.length() < 2){
            hexString = "0" + hexString;
        }
        return hexString;
    }

    /**
     * Each pair of hex digits becomes one byte, and the bytes are decoded with the platform
     * default charset. For example, "4142" gives "AB". An odd-length input throws on charAt(i +
     * 1).
     */
    public static String hexStringToString(String hexString){
        hexString = hexString.trim();
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i+1), 16));
        }
        return new String(data);
    }

    /**
     * Elements are not trimmed before parsing, so " 5" throws NumberFormatException. For example,
     * ["200","100"] sums to 300, and 300 % 256 gives 44.
     */
    public static int calculatorCheckSumBlock(List<String> listStr) {
        int checksum = 0;
        for(int i = 0; i < listStr.size(); i++){
            checksum = checksum + Integer.parseInt(listStr.get(i));
        }

        return checksum % 256;
    }

    /**
     * Sums indices 1 to size-3 and masks the sum to 16 bits. The expected value is read
     * little-endian from the last two elements: last * 256 + second-to-last. For example,
     * [h,"10","20","30","0"] sums to 30, and the expected value is 0*256+30, so the method returns
     * 30. A list shorter than 2 throws.
     */
    public static int checkSumBlock16Page(List<String> thelogdata){
        int checksum = 0;
        for (int i=1; i < thelogdata.size()-2; i++) {
            checksum = checksum + Integer.parseInt(thelogdata.get(i));
        }
        int checksumApp = Integer.parseInt(thelogdata.get(thelogdata.size()-1)) * 256 + Integer.parseInt(thelogdata.get(thelogdata.size()-2));
        checksum = checksum & 0xFFFF;

        if (checksum == checksumApp) {
            return checksum;
        } else {
            return -1;
        }
    }

    /**
     * Sums indices 1 to size-2, takes the result mod 256 and compares it with the last element.
     * For example, [h,"200","100","44"] gives 300 % 256 = 44 and returns 44. A match returns
     * 0–255, so -1 always means a mismatch.
     */
    public static int checkSumBlock1Page(List<String> thelogdata){
        int checksum = 0;
        for (int i=1; i < thelogdata.size()-1; i++) {
            checksum = checksum + Integer.parseInt(thelogdata.get(i));
        }
        int checksumApp = Integer.parseInt(thelogdata.get(thelogdata.size()-1));
        checksum = checksum % 256;

        if (checksum == checksumApp) {
            return checksum;
        } else {
            return -1;
        }
    }

    /**
     * Same computation as checkSumBlock1Page, so both give equal results for the same list.
     */
    public static int checkSumBlock8Page(List<String> thelogdata){
        int checksum = 0;
        for (int i=1; i < thelogdata.size()-1; i++) {
            checksum = checksum + Integer.parseInt(thelogdata.get(i));
        }
        int checksumApp = Integer.parseInt(thelogdata.get(thelogdata.size()-1));
        checksum = checksum % 256;

        if (checksum == checksumApp) {
            return checksum;
        } else {
            return -1;
        }
    }
}
