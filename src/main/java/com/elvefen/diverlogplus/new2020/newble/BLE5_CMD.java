/*
 * Holds the integer constants of the BLE5 protocol: block and packet sizes, wake-up and command
 * codes, response status codes, frame types and settings read and write commands.
 */
package com.elvefen.diverlogplus.new2020.newble;

public class BLE5_CMD {
    /**
     * The class has no methods, so each constant's meaning comes only from its name and the code
     * that uses it.
     */
    public static final int BLOCK_SIZE = 256;
    public final static int PKT_SIZE = 135;
    public final static int HEADER_PACKET_LEN = 5;
    public final static int WAKEUP_RDONLY_CMD = 0x21;
    public final static int WAKEUP_RDWR_CMD = 0x22;
    public final static int CMD_UPDATE_RAM = 0x70;
    public final static int CMD_RESP_255 = 255;
    public final static int CMD_RESP_AOFR = 0x3;
    public final static int CMD_RESP_FC = 0x4;
    public final static int CMD_RESP_DP = 0x5;
    public final static int CMD_RESP_NORW = 0x6;
    public final static int CMD_RESP_NOCMD = 0x7;
    public final static int CMD_RESP_BOOTRECBAD = 0x8;
    public final static int CMD_RESP_EXFLASHFWBAD = 0x9;
    public final static int CMD_RESP_ST_READY = 0xa;
    public final static int CMD_RESP_ST_DONE = 0xb;
    /**
     * Same value as CMD_RESP_255, so a received 255 matches both names.
     */
    public final static int CMD_RESP_ABORT = 0xff;

    public final static int NACK = 0x30;
    /**
     * ACK has the same value as CMD_RESP_EXFLASHFWBAD, and NACK the same as WRITE_EXFLASHMAP, so
     * which name applies depends on the context the byte is read in.
     */
    public final static int ACK = 0x9;
    public final static int CMD_READ_FLASH = 0x0d;
    public final static int CMD_WRITE_FLASH = 0x0e;
    public final static int CMD_RESP_READY = 0x1;
    public final static int CMD_RESP_DONE = 0x2;
    public static final int CMD_NO_PASSCODE = 0x0c;
    /**
     * Same value as CMD_READ_FLASH; the two are told apart only by where they are compared.
     */
    public static final int CMD_INVALID_NO_PASSCODE = 0x0d;

    public final static int PFRAME_TYPE_RESP = 3;
    public final static int PFRAME_TYPE_DATA = 2;

    public static final int READ_GEN_SET = 0x29;
    public static final int WRITE_USER_SET = 0x2a;
    public static final int SET_CLOCK = 0x24;
    public static final int READ_SCUBA_SET = 0x2b;
    public static final int WRITE_SCUBA_SET = 0x2c;
    public static final int READ_FLASH_256 = 0x1a;
    /**
     * These codes are written in decimal, with the hex form in the trailing note.
     */
    public static final int STM_CMD_REQUEST_ACCESS = 250;//0xFA
    public static final int STM_CMD_ACCESS_CODE = 251;//0xFB
    public static final int STM_CMD_SEND_AUTHENTICATION = 151;//0x97
    public static final int SLEEP_CMD = 114;

    public static final int READ_A2D = 0x25;
    public static final int READ_HW_CAL = 0x27;
    public static final int READ_DEVICE_REC = 0x31;
    public static final int READ_MY_INFO = 0x33;
    public static final int WRITE_MY_INFO = 0x34;

    public static final int READ_EXFLASHMAP = 0x2f;
    public static final int WRITE_EXFLASHMAP = 0x30;
}
