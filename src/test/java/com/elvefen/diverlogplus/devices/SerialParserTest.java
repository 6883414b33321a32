package com.elvefen.diverlogplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvefen.diverlogplus.TestSupport;
import com.elvefen.diverlogplus.database.MyDatabaseHelper;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.utils.DataPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SerialParser on memory images laid out as the stand-in dive computer's: 16-byte pages, header
 * pages 0-8, log pages from 9 (two 8-byte entries a page), profile pages from 164.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialParserTest {
    private static final int VEO4 = 7084, LAST_PAGE = 8191;

    private final Context app = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;
    private byte[] mem;

    @Before
    public void setUp() {
        TestSupport.reset();
        db = MyDatabaseHelper.getInstance(app).getWritableDatabase();
        mem = new byte[170 * 16];
        put(0, 0, 0, 1, 0, 0, 0, 12, 0, 0, 0, 0x12, 0x34, 0x56);  // last dive, dives, serial 123456 (BCD)
        put(5 * 16, 0x20, 0x08, 0, 0, 0, 0, 0, 0,                   // max depth 130 ft, no depth alarms
                0x40, 0x07, 60, 0x01, 0x13, 0x31, 2, 0);            // flags, NIBG 7, DTR, gas, backlight 3, stop, EDT
        put(6 * 16, 12, 0, 30, 0, 42, 0, 70);                      // 12 h 30 min, 42 dives, 70 F
        put(8 * 16, 32, 140, 0, 160);                              // gas 1: 32 %, 1.40; gas 2 off
    }

    private void put(int at, int... values) {
        for (int i = 0; i < values.length; i++) mem[at + i] = (byte) values[i];
    }

    /** Pages as the app receives them: 16 decimal bytes and the checksum, comma separated. */
    private ArrayList<String> pages(int from, int to) {
        ArrayList<String> lines = new ArrayList<>();
        for (int p = from; p <= to; p++) {
            StringBuilder line = new StringBuilder();
            int sum = 0;
            for (int i = 0; i < 16; i++) {
                sum += mem[p * 16 + i] & 0xFF;
                line.append(mem[p * 16 + i] & 0xFF).append(", ");
            }
            lines.add(line.append(sum % 256).toString());
        }
        return lines;
    }

    /** Pairing: the header pages go through readSettingsFromModel into DC_SETTINGS. */
    private SerialParser pair(int model) {
        SerialParser parser = new SerialParser(app, model);
        parser.readSettingsFromModel(model, "1A", 0, pages(0, 8));
        return parser;
    }

    /** A log entry on 15 Mar 2024: BCD minute, hour byte (0x80 = PM), dive number, first and last profile page. */
    private void logEntry(int page, int slot, int minute, int hour, int diveNo, int sa, int ea) {
        put(page * 16 + slot, minute, hour, diveNo, 0x2F, 0x38, sa & 0xFF, (sa >> 8) | (ea & 0x0F) << 4, ea >> 4);
    }

    private String one(String sql) {
        Cursor c = db.rawQuery(sql, null);
        assertTrue(sql, c.moveToFirst());
        StringBuilder row = new StringBuilder(c.getString(0));
        for (int i = 1; i < c.getColumnCount(); i++) row.append('|').append(c.getString(i));
        c.close();
        return row.toString();
    }

    /** As the download does: header pages give the log pointers, then the log pages 9-163 are listed. */
    private ArrayList<HashMap<String, String>> listDives(SerialParser parser) {
        parser.setStartIdx(9);
        parser.IsNewPDC(pages(0, 8), 4, 2048);
        return SerialParser.U_2MB_LoadDivesList_I300C(pages(9, 163), LAST_PAGE);
    }

    @Test
    public void logPagesListTheDivesBetweenTheLogPointers() {
        put(4 * 16 + 4, 0x38, 0x0A, 0x90, 0x00);         // log wraps: from page 163 slot 8 to page 9 slot 0
        logEntry(163, 0, 0x00, 0x09, 1, 0xA4, 0xA8);      // before the log start: not listed
        logEntry(163, 8, 0x30, 0x10, 2, 0xA4, 0xA8);
        logEntry(9, 0, 0x45, 0x82, 3, 0xA9, 0x1B0);       // 2:45 PM
        logEntry(9, 8, 0x50, 0x83, 4, 0x1B1, 0x1B8);      // after the log end: not listed
        SerialParser parser = pair(VEO4);
        db.execSQL("INSERT INTO DIVEDATA (MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO) VALUES (7084, 123456, '2024/03/15', '10:30', 2)");

        ArrayList<HashMap<String, String>> dives = listDives(parser);

        assertEquals(2, dives.size());
        assertEquals("2024/03/15 10:30 #2 164-168 existed=1", describe(dives.get(0)));
        assertEquals("2024/03/15 14:45 #3 169-432 existed=0", describe(dives.get(1)));
    }

    private static String describe(HashMap<String, String> d) {
        return d.get("Date") + " " + d.get("Time") + " #" + d.get("DiveNo") + " " + d.get("SA") + "-" + d.get("EA") + " existed=" + d.get("existed");
    }

    @Test
    public void downloadedDiveBecomesDiveDataDetailsAndSettingsRows() {
        put(4 * 16 + 4, 0x90, 0x00, 0x90, 0x00);
        logEntry(9, 0, 0x30, 0x10, 1, 0xA4, 0xA8);
        put(164 * 16, 0x20, 0x08, 0, 0, 0, 0, 0, 0, 0x40, 0x03, 60, 0x01, 0x13, 0x31, 2, 1);  // settings at the dive (15 s samples)
        put(166 * 16, 32, 140, 0, 0, 0, 0, 0, 0, 0x30, 0x10);                                 // gas 32 %, start 10:30
        put(167 * 16, 0, 0x10, 0, 70, 0xA0, 0, 0x40, 1, 0, 0x20, 0, 68, 0x40, 0x01, 0x40, 1);  // samples 10 ft and 20 ft
        put(168 * 16, 0x25, 0x00, 0x00, 0x00, 0xE0, 0x01, 75);                               // end: 25 min, 30 ft, 75 F
        SerialParser parser = pair(VEO4);
        ArrayList<HashMap<String, String>> dives = listDives(parser);

        assertTrue(parser.U_ConvertData_VEO_4(pages(parser.findStartDiveProfile(), 168), dives, 0, LAST_PAGE, new ArrayList<String>()));

        String dive = one("SELECT DIVEID, MODELID, MODELSERNO, DIVENO, DIVEDATE, DIVETIME, STIME, BTIME, MDEPTH, TEMP, FO2 FROM DIVEDATA");
        assertEquals("1|7084|123456|1|2024/03/15|10:30|10:30|25|30|75|32", dive);
        assertEquals("0|10|1|70,15|20|2|68", one("SELECT group_concat(BTIME || '|' || DEPTH || '|' || TLBG || '|' || TEMP) FROM (SELECT * FROM DIVEDETAILS WHERE DIVEID=1 ORDER BY ORDNO)"));
        assertEquals("130|0|3|1|32", one("SELECT MAXDEPTH, UNITS, MAXNIBG, DIVESAMPLE, FO2 FROM DIVE_DC_SETTINGS WHERE DIVEID=1"));
    }

    @Test
    public void pairingSavesTheDeviceSettings() {
        pair(VEO4);

        assertEquals("1A|0|130|5|60|3|2|42|12|30|32|140", one("SELECT FIRMWAREREV, UNITS, MAXDEPTH, MAXNIBG, DTR, BACKLIGHT, EDT,"
                + " TOTDIVES, TOTHR, TOTMIN, FO21, PO21 FROM DC_SETTINGS WHERE DCID=7084 AND DCSERIALNO=123456"));
    }

    @Test
    public void storedSettingsBecomePagesToWriteBack() throws Exception {
        SerialParser parser = pair(VEO4);
        parser.createDataSetting(parser.loadDCSettingFromDatabase(VEO4, "123456"), app);
        JSONObject alarms = new JSONObject(DataPreferences.getAlarmSetting(app));
        alarms.getJSONObject(DataPreferences.alarmSetting).put(DataPreferences.maxDepth, "100");   // the diver sets 100 ft
        DataPreferences.setAlarmSetting(alarms.toString(), app);
        HashMap<String, String> data = SerialParser.getDataToWrite(DataPreferences.getTimeSetting(app), DataPreferences.getAlarmSetting(app),
                DataPreferences.getUtilitiesSetting(app), DataPreferences.getPreviewSetting(app), DataPreferences.getMyInfoSetting(app),
                DataPreferences.getGASi300CSetting(app), app);

        ArrayList<ArrayList<String>> out = parser.U_WriteSettings_VEO_4(true, data, "123456", VEO4);

        put(5 * 16, 64, 6);   // 100 ft * 16, low byte first; the page checksum follows
        put(5 * 16 + 9, 5);   // the bargraph limit went in capped at the model's 5
        ArrayList<String> expected = pages(0, 8);
        for (int p = 0; p <= 8; p++) {
            StringBuilder written = new StringBuilder();
            for (String b : out.get(p)) written.append(written.length() == 0 ? "" : ", ").append(Integer.parseInt(b.trim()));
            assertEquals("page " + p, expected.get(p), written.toString());
        }
        assertEquals("100", one("SELECT MAXDEPTH FROM DC_SETTINGS WHERE DCID=7084 AND DCSERIALNO=123456"));
        // 15 Mar 2024 15:07:30 as BCD, 3 PM as 0x83, then mode, interval and the checksum
        assertEquals("[36, 21, 3, 48, 7, 131, 0, 0, 246]", SerialParser.U_SetDateTime("2024/03/15", "15:07").toString());
    }

    @Test
    public void newFirmwareIsRecordedForTheDevice() {
        put(10, 0x00, 0x47, 0x11);   // serial 004711
        SerialParser parser = pair(VEO4);
        new SQLQueryDcDevice(app).insertDevice("7084", "004711", "VEO 4.0", "1A", "00", "", "12", "1|5", "30 M", "21°C", "", "");

        parser.doExecuteSerialnumber(VEO4, "4711", "1B", 0);   // no LCD revision: only the firmware changes
        assertEquals("1B|0", one("SELECT FIRMWAREREV, RESERVED2 FROM DC_SETTINGS WHERE DCID=7084 AND DCSERIALNO=4711"));
        assertEquals("1B|00", one("SELECT FIRMWARE, LCDREV FROM bluetooth_devices WHERE DCID=7084 AND SERIALNO='004711'"));

        parser.doExecuteSerialnumber(VEO4, "4711", "1C", 3);
        assertEquals("1C|3", one("SELECT FIRMWAREREV, RESERVED2 FROM DC_SETTINGS WHERE DCID=7084 AND DCSERIALNO=4711"));
        assertEquals("1C|03", one("SELECT FIRMWARE, LCDREV FROM bluetooth_devices WHERE DCID=7084 AND SERIALNO='004711'"));
    }

    @Test
    public void tissueLoadingBargraphIsCappedAtTheModelsMaximum() {
        for (int model : new int[]{7072, 7082, VEO4}) {   // i300C, i550C, VEO 4.0; all have MAXTLBG 5
            for (int nibble : new int[]{3, 7}) {
                put(5 * 16 + 9, nibble);
                pair(model);
                assertEquals(model + "/" + nibble, String.valueOf(Math.min(nibble, 5)), one("SELECT MAXNIBG FROM DC_SETTINGS WHERE DCID=" + model));
            }
        }
    }

    @Test
    public void erasedOrEmptiedLogListsNoDive() {
        put(4 * 16 + 4, 0x90, 0x00, 0xA0, 0x00);        // pointers over log pages 9-10, which are erased
        ArrayList<HashMap<String, String>> dives = listDives(pair(VEO4));
        assertTrue(String.valueOf(dives), dives == null || dives.isEmpty());

        logEntry(163, 8, 0x30, 0x10, 2, 0xA4, 0xA8);    // a stale entry where the pointers of an emptied log rest
        put(4 * 16 + 4, 0x38, 0x0A, 0x38, 0x0A);        // both pointers at page 163 slot 8: the log is empty
        dives = listDives(pair(VEO4));
        assertTrue(String.valueOf(dives), dives == null || dives.isEmpty());
    }
}
