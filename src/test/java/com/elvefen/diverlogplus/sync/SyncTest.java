package com.elvefen.diverlogplus.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvefen.diverlogplus.adddive.ExportZXUFileObject;
import com.elvefen.diverlogplus.adddive.ImportZXUFileObject;
import com.elvefen.diverlogplus.adddive.wifisync.MobileSyncServerActivity;
import com.elvefen.diverlogplus.database.MyDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Issue 12: the ZXU dive file, cloud sync and Wi-Fi sync. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    static final String DUID = "7081_12345_20240506103000_3";

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SQLiteDatabase db() {
        return MyDatabaseHelper.getInstance(app()).getWritableDatabase();
    }

    static long count(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    static String value(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    /** A downloaded i770R dive (id 1, dive 3) with a profile, a location, gear, a tank and a photo. */
    static void seedDive() throws Exception {
        SQLiteDatabase db = db();
        File photo = new File(app().getFilesDir(), "reef.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        db.execSQL("INSERT INTO locations (LOCID, LOCATIONNAME, CITY, PROVINCE, COUNTRY) VALUES (1, 'Blue Hole', 'Dahab', '', 'Egypt')");
        db.execSQL("INSERT INTO cylinder_sources (ID, DESCRIPTION, SIZE, WORKINGPSI, UNITS) VALUES (1, 'AL80', 80, 3000, 0)");
        db.execSQL("INSERT INTO DIVEDATA (DIVEID, LIFETIMEDIVENO, MODELID, MODELSERNO, DIVENO, DATATYPE, LOCID, DIVEDATE, DIVETIME,"
                + " STIME, DATETIMEMODIFIED, MDEPTH, AVGDEPTH, AVGDEPTH1, BTIME, BTIME1, MINIMUM, FO2, TANK1ON, TID1, SPSI, EPSI, MAXPO2,"
                + " O2END, GEAR, REGULATOR, BC, MEMO) VALUES (1, 7, 7081, 12345, 3, 0, 1, '2024/05/06', '10:30', '01:00',"
                + " '2024-05-06 12:00:00', 60, 30, 30, 45, 45, 70, 32, 1, 1, 3000, 1000, 140, 20, 'Warm bag', 'Reg X', 'BC Y', 'Nice dive')");
        db.execSQL("INSERT INTO DIVE_DC_SETTINGS (DIVEID, UNITS) VALUES (1, 0)");
        db.execSQL("INSERT INTO dive_cylinders (DIVEID, CYL1) VALUES (1, 1)");
        for (int i = 1; i <= 3; i++) {
            db.execSQL("INSERT INTO DIVEDETAILS (DIVEID, ORDNO, BTIME, DEPTH, TEMP, TANKNO, PHOTO) VALUES (1, ?, ?, ?, 70, 1, ?)",
                    new Object[]{i, i * 120, i * 20, i == 2 ? photo.getPath() : ""});
        }
        db.execSQL("INSERT INTO photos (Path, Caption) VALUES (?, 'Turtle')", new Object[]{photo.getPath()});
        db.execSQL("INSERT INTO photosdetails (DIVEID, photosid, ORDNO) VALUES (1, (SELECT max(rowid) FROM photos), 240)");
    }

    /** The .zxu text the Wi-Fi server sends for the dive: MobileSyncServerActivity's map through exportZXU. */
    static File exportDive(MobileSyncServerActivity server, int diveId, File folder) throws Exception {
        folder.mkdirs();
        String text = new ExportZXUFileObject(app()).exportZXU(server.exportDiveDataFromDB(diveId), folder.getPath());
        File zxu = new File(folder, DUID + ".zxu");
        Files.write(zxu.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return zxu;
    }

    @Test
    public void exportedDiveImportsBackOverTheSameDiveWithProfileLocationGearTankAndPhoto() throws Exception {
        seedDive();
        MobileSyncServerActivity server = Robolectric.buildActivity(MobileSyncServerActivity.class).setup().get();
        File zxu = exportDive(server, 1, new File(app().getCacheDir(), DUID));
        String text = new String(Files.readAllBytes(zxu.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("FSH|") && text.contains("<DUID>" + DUID + "</DUID>") && text.contains("ZDP{"));

        assertFalse(new ImportZXUFileObject(app()).parseWithPath(app(), zxu.getPath()));

        assertEquals(1, count("SELECT count(*) FROM DIVEDATA WHERE DIVEDATE='2024/05/06' AND DIVETIME='10:30' AND DIVENO=3"));
        String id = value("SELECT DIVEID FROM DIVEDATA WHERE DIVENO=3");
        assertEquals("2", id);
        assertEquals("7", value("SELECT LIFETIMEDIVENO FROM DIVEDATA WHERE DIVEID=2"));
        assertEquals(3, count("SELECT count(*) FROM DIVEDETAILS WHERE DIVEID=2"));
        assertEquals("Blue Hole", value("SELECT LOCATIONNAME FROM locations, DIVEDATA WHERE locations.LOCID = DIVEDATA.LOCID AND DIVEID=2"));
        assertEquals("Reg X", value("SELECT REGULATOR FROM DIVEDATA WHERE DIVEID=2"));
        assertEquals("AL80", value("SELECT DESCRIPTION FROM cylinder_sources, dive_cylinders WHERE ID = CYL1 AND DIVEID=2"));
        assertEquals("Turtle", value("SELECT Caption FROM photos, photosdetails WHERE photos.rowid = photosid AND photosdetails.DIVEID=2"));
        assertEquals(0, count("SELECT count(*) FROM DIVEDETAILS WHERE DIVEID=1"));
    }

    @Test
    public void fileWithoutTheZxuTagsIsImportedAsDl7() throws Exception {
        File dl7 = new File(app().getCacheDir(), "other.zxu");
        Files.write(dl7.toPath(), ("FSH|^~<>{}|OTHER^^|ZXU|20240601120000|\n"
                + "ZRH|^~<>{}|AQUFQ|555|FSWG|ThFt|F|PSIA|CF|\n"
                + "ZAR{}\n"
                + "ZDH|1|4|I|Q15S|20240601090000|68|\n"
                + "ZDP{\n|0|0|1.21|\n|0.25|15||0.42||||68|||\n|0.50|33||0.42||||66|||\nZDP}\n"
                + "ZDT|1|4|33|20240601093000|\n").getBytes(StandardCharsets.UTF_8));

        assertFalse(new ImportZXUFileObject(app()).parseWithPath(app(), dl7.getPath()));

        String id = value("SELECT DIVEID FROM DIVEDATA WHERE MODELID=7081 AND MODELSERNO=555 AND DIVENO=4 AND DIVEDATE='2024/06/01' AND DIVETIME='09:00'");
        assertEquals("9", value("SELECT DL7 FROM DIVEDATA WHERE DIVEID=?", id));
        assertEquals("30", value("SELECT BTIME FROM DIVEDATA WHERE DIVEID=?", id));
        assertEquals(2, count("SELECT count(*) FROM DIVEDETAILS WHERE DIVEID=?", id));
    }
}
