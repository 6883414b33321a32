package ble5device;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * What the stand-in device holds: its register pages (keyed by their read command), its external flash
 * with the dive logs and profiles, and its access data. Multi-byte values are little-endian.
 */
public final class Ble5MemoryImage {

    public static final int READ_A2D = 0x25, READ_HW_CAL = 0x27, READ_GEN_SET = 0x29, READ_SCUBA_SET = 0x2B;
    public static final int READ_EXFLASHMAP = 0x2F, READ_DEVICE_REC = 0x31, READ_MY_INFO = 0x33;

    /** Logs (64 bytes each) start here; profiles (16-byte rows) start at PROFILE_BASE. */
    public static final int LOG_BASE = 0x1000;
    public static final int PROFILE_BASE = 0x10000;

    final int modelId;
    final int firmwareRev;
    final String passcode;
    final byte[] identity = new byte[16];
    private final Map<Integer, byte[]> registers = new HashMap<>();
    private final byte[] flash = new byte[0x20000];
    public byte[] clock;

    private int logCount;
    private int profileEnd = PROFILE_BASE;

    /**
     * @param serial six decimal digits, kept as three BCD bytes in the calibration page
     * @param passcode six digits the device asks for, or null when it asks none
     */
    public Ble5MemoryImage(int modelId, String serial, int firmwareRev, String passcode) {
        this.modelId = modelId;
        this.firmwareRev = firmwareRev;
        this.passcode = passcode;
        for (int i = 0; i < 16; i++) identity[i] = (byte) (0x41 + i);
        Arrays.fill(flash, (byte) 0xFF);
        for (int cmd : new int[]{READ_HW_CAL, READ_DEVICE_REC, READ_GEN_SET, READ_SCUBA_SET, READ_EXFLASHMAP}) {
            registers.put(cmd, new byte[256]);
        }
        registers.put(READ_MY_INFO, new byte[192]);
        registers.put(READ_A2D, new byte[8]);
        int bcd = Integer.parseInt(serial, 16);
        byte[] cal = registers.get(READ_HW_CAL);
        cal[12] = (byte) bcd;
        cal[13] = (byte) (bcd >> 8);
        cal[14] = (byte) (bcd >> 16);
        registers.get(READ_GEN_SET)[24] = 1;                // a device that keeps a time until dim
        setBatteryMillivolts(3000);
        writeFlashMap();
    }

    public byte[] identity() {
        return identity.clone();
    }

    public byte[] register(int readCmd) {
        return registers.get(readCmd);
    }

    public void setRegister(int readCmd, byte[] value) {
        registers.put(readCmd, value);
    }

    public void setBatteryMillivolts(int mv) {
        byte[] a2d = registers.get(READ_A2D);
        a2d[4] = (byte) mv;
        a2d[5] = (byte) (mv >> 8);
    }

    byte[] readFlash(int address, int count) {
        byte[] out = new byte[count];
        Arrays.fill(out, (byte) 0xFF);
        if (address >= 0 && address < flash.length) {
            System.arraycopy(flash, address, out, 0, Math.min(count, flash.length - address));
        }
        return out;
    }

    /**
     * Adds one dive: a log entry and a profile of five header rows, the samples (depth in metres
     * every sampleSeconds) and three summary rows.
     */
    public void addDive(int diveNo, int year, int month, int day, int hour, int minute, int sampleSeconds, int[] depths) {
        int start = profileEnd;
        int rows = 5 + depths.length + 3;
        byte[] p = new byte[rows * 16];
        p[10] = (byte) hour;
        p[11] = (byte) minute;
        p[16] = 21;                                         // FO2 gas 1
        p[16 + 6] = 14;                                     // PO2 gas 1
        p[32 + 4] = (byte) sampleSeconds;
        int max = 0;
        for (int i = 0; i < depths.length; i++) {
            int row = (5 + i) * 16;
            p[row] = 1;
            putShort(p, row + 2, depths[i] * 10);
            putShort(p, row + 10, 250);
            max = Math.max(max, depths[i]);
        }
        int sum = (rows - 3) * 16;
        putShort(p, sum + 10, max * 10);
        putShort(p, sum + 12, max * 5);
        putShort(p, sum + 16, 250);
        putShort(p, sum + 18, 240);
        Ble5StandInDevice.putInt(p, sum + 20, depths.length * sampleSeconds);
        System.arraycopy(p, 0, flash, start, p.length);
        profileEnd = start + p.length;

        int log = LOG_BASE + logCount * 64;
        byte[] entry = new byte[64];
        entry[1] = (byte) diveNo;
        entry[3] = (byte) hour;
        entry[4] = (byte) minute;
        entry[5] = (byte) day;
        entry[6] = (byte) month;
        entry[7] = (byte) (year - 2000);
        Ble5StandInDevice.putInt(entry, 8, start);
        Ble5StandInDevice.putInt(entry, 12, profileEnd);
        System.arraycopy(entry, 0, flash, log, 64);
        logCount++;
        writeFlashMap();
    }

    private void writeFlashMap() {
        byte[] map = registers.get(READ_EXFLASHMAP);
        int logEnd = logCount == 0 ? LOG_BASE : LOG_BASE + logCount * 64 - 1;
        Ble5StandInDevice.putInt(map, 80, LOG_BASE);                // normal logs: min, max, start, end
        Ble5StandInDevice.putInt(map, 84, PROFILE_BASE - 1);
        Ble5StandInDevice.putInt(map, 88, LOG_BASE);
        Ble5StandInDevice.putInt(map, 92, logEnd);
        Ble5StandInDevice.putInt(map, 112, PROFILE_BASE);           // profiles: min, max, start, end
        Ble5StandInDevice.putInt(map, 116, flash.length - 1);
        Ble5StandInDevice.putInt(map, 120, PROFILE_BASE);
        Ble5StandInDevice.putInt(map, 124, profileEnd);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
