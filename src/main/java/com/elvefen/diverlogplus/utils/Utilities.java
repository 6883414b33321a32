/*
 * Collects static helpers used across the app: unit conversions and gas-consumption rates, date,
 * time and number string reformatting, file work such as copying, hashing, Base64, zipping and
 * unzipping, lookups that map Bluetooth device-name prefixes from AppConstants to model IDs,
 * display names and serial numbers, MediaStore image queries, and screen-size arithmetic. Apart
 * from the constant email pattern the class has no fields, so methods share data only through
 * their arguments and the files they touch. A few chains exist: ZippAllFile walks a folder through
 * addFolder and then hands it to deleteDirectory, checkManualDive reads the last digit produced by
 * toBinary, convertToByteCMD frames text with intToBytes, and getDateFromDiveDate relies on
 * formatTime24H returning unparseable input unchanged. Behaviour also switches on
 * AppConstants.IS_DEBUG_MODE in allowUpdateFirmware and deleteDirectory, and on the date and time
 * preferences read through AppData in the date formatters.
 */
package com.elvefen.diverlogplus.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.android.device.DeviceName;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.UILApplication;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.common.Hex;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.photos.CustomGallery;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Holds no instance state; every member is static, and the only field is the constant pattern
 * below.
 */
public class Utilities {
    private static final String EMAIL_REGEX = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";

    /**
     * Multiplies by knots per km/h; 10 gives 5.39957. Paired with the inverse below the round trip
     * drifts slightly: 10 → 5.39957 → 10.0000036, because 0.539957 × 1.852 is not exactly 1.
     */
    public static double ConvertUnitKm_to_Knot(double input) {
        return input * 0.539957D;
    }

    public static double ConvertUnitKnot_to_Km(double input) {
        return 1.852D * input;
    }

    /**
     * Maps 0 to 1 and every other value, including 2 or -1, to 0, so it is a 0/1 toggle only for
     * inputs already known to be 0 or 1.
     */
    public static int Inverse(int input) {
        return (input == 0) ? 1 : 0;
    }

    /**
     * Imperial respiratory minute volume: pressure used times tank size over rated pressure gives
     * the gas volume consumed, which is divided by minutes and by the ambient pressure factor
     * (avgDepth + 33) / 33. Example: 3000 → 1000 psi, rated 3000, tank 80, 40 min at 33 ft gives
     * 33·2000·80 / (40·66·3000) ≈ 0.667. A zero dive time or rated pressure returns 0 instead of
     * dividing by zero, and so does a start pressure at or below the end pressure.
     */
    public static double To_RMV(double startPressure, double endPressure, double ratedPressure, double tankSize, double diveTime, double avgDepth) {
        double rmv;
        if (diveTime != 0.0D && ratedPressure != 0.0D) {
            double pressureUsed = startPressure - endPressure;
            rmv = (pressureUsed <= 0.0D) ? 0.0D : ((33.0D * pressureUsed * tankSize) / (diveTime * (avgDepth + 33.0D) * ratedPressure));
        } else {
            rmv = 0.0D;
        }
        return rmv;
    }

    /**
     * Metric variant: bar used times tank litres, divided by minutes and by the ambient factor
     * avgDepth / 10 + 1; ratedPressure is not used. Example: 200 → 50 bar, 12 L, 50 min at 20 m
     * gives 150·12 / (50·3) = 12. An average depth of exactly 0, a zero dive time or no pressure
     * drop all yield 0.
     */
    public static double To_RMV_M(double startPressure, double endPressure, double ratedPressure, double tankSize, double diveTime, double avgDepth) {
        double rmv;
        if (diveTime != 0.0D) {
            double pressureUsed = startPressure - endPressure;
            rmv = (pressureUsed <= 0.0D) ? 0.0D : ((avgDepth == 0.0D) ? 0.0D : (pressureUsed * tankSize / (diveTime * (avgDepth / 10.0D + 1.0D))));
        } else {
            rmv = 0.0D;
        }
        return 1000.0D * rmv / 1000.0D;
    }

    /**
     * Surface air consumption in pressure units per minute: like To_RMV but without the tank-size
     * and rated-pressure scaling. Example: 2000 psi used in 40 min at 33 ft gives 33·2000 /
     * (40·66) = 25. Any NaN argument, even the unused tankSize, or a zero time or rated pressure
     * returns 0.
     */
    public static double To_SAC(double startPressure, double endPressure, double ratedPressure, double tankSize, double diveTime, double avgDepth) {
        double sac;
        if (!Double.isNaN(startPressure) && !Double.isNaN(endPressure) && !Double.isNaN(ratedPressure) && !Double.isNaN(tankSize) && !Double.isNaN(diveTime) && !Double.isNaN(avgDepth) && diveTime != 0.0D && ratedPressure != 0.0D) {
            double pressureUsed = startPressure - endPressure;
            sac = (pressureUsed <= 0.0D) ? 0.0D : ((33.0D * pressureUsed) / (diveTime * (avgDepth + 33.0D)));
        } else {
            sac = 0.0D;
        }
        return sac;
    }

    /**
     * Metric surface consumption in bar per minute: 150 bar used over 50 min at 20 m gives 150 /
     * (50·3) = 1. NaN arguments, zero time, zero depth or no pressure drop return 0; ratedPressure
     * is only checked for NaN.
     */
    public static double To_SAC_M(double startPressure, double endPressure, double ratedPressure, double tankSize, double diveTime, double avgDepth) {
        double sac;
        if (!Double.isNaN(startPressure) && !Double.isNaN(endPressure) && !Double.isNaN(ratedPressure) && !Double.isNaN(tankSize) && !Double.isNaN(diveTime) && !Double.isNaN(avgDepth) && diveTime != 0.0D) {
            double pressureUsed = startPressure - endPressure;
            sac = (pressureUsed <= 0.0D) ? 0.0D : ((avgDepth == 0.0D) ? 0.0D : (pressureUsed / (diveTime * (avgDepth / 10.0D + 1.0D))));
        } else {
            sac = 0.0D;
        }
        return sac;
    }

    /**
     * Archives the folder at strSourceFile into the sibling file strSourceFile + ".zip", with
     * entry names relative to that folder, then passes the folder to deleteDirectory and returns
     * the zip path. Any exception gives null; passing a plain file rather than a folder also ends
     * in null, because addFolder then cuts a substring past the end of the path.
     */
    public static String ZippAllFile(String strSourceFile) {
        try {
            String zippedFile = strSourceFile.concat(".zip");
            FileOutputStream fos = new FileOutputStream(zippedFile);
            ZipOutputStream zipOut = new ZipOutputStream(fos);

            // Deflater.BEST_COMPRESSION trades CPU time for the smallest archive.
            zipOut.setLevel(Deflater.BEST_COMPRESSION);

            addFolder(zipOut, strSourceFile, strSourceFile);

            // Closing writes the zip central directory, so the archive is only readable after this
            // and must be closed before the source is removed.
            zipOut.close();
            deleteDirectory(new File(strSourceFile));
            return zippedFile;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds without +: XOR gives the digit sums without carries and (x & y) << 1 gives the carries,
     * recursing until no carry remains. Example 5 + 3: (6, 2) → (4, 4) → (0, 8) → (8, 0) → 8.
     * Overflow wraps as ordinary int addition does, and each step moves the carry one bit left, so
     * recursion depth is at most about 32.
     */
    public static int add(int x, int y) {
        return (y == 0) ? x : add(x ^ y, (x & y) << 1);
    }

    /**
     * Recursively writes folderName into the stream, naming each entry by cutting strSourceFile
     * plus one separator off the front of the path. Children are visited through getAbsolutePath,
     * so strSourceFile must be given in that same absolute form or the cut offsets land in the
     * wrong place.
     */
    private static void addFolder(ZipOutputStream zipOutputStream, String folderName, String strSourceFile) throws Exception {
        File folder = new File(folderName);

        if (folder.exists()) {
            if (folder.isDirectory()) {
                // The root folder itself gets no entry, so the archive starts at its children; a
                // subfolder /a/logs/sub under root /a/logs becomes the entry "sub/", the trailing
                // separator marking a directory entry.
                if (!folderName.equalsIgnoreCase(strSourceFile)) {
                    String name = folderName.substring(strSourceFile.length() + 1) + File.separatorChar;
                    ZipEntry zipEntry = new ZipEntry(name);
                    zipOutputStream.putNextEntry(zipEntry);
                }

                // listFiles returns null when the folder cannot be read; the resulting
                // NullPointerException reaches ZippAllFile, which then returns null.
                for (File f : folder.listFiles()) {
                    addFolder(zipOutputStream, f.getAbsolutePath(), strSourceFile);
                }
            } else {
                // A file entry gets the relative path without a trailing separator, e.g.
                // /a/logs/sub/x.txt under /a/logs becomes "sub/x.txt".
                String name = folderName.substring(strSourceFile.length() + 1);
                ZipEntry zipEntry = new ZipEntry(name);
                zipOutputStream.putNextEntry(zipEntry);

                FileInputStream fileInputStream = new FileInputStream(folderName);

                byte[] buffer = new byte[1024];
                int len;
                while ((len = fileInputStream.read(buffer)) > 0) {
                    zipOutputStream.write(buffer, 0, len);
                }

                fileInputStream.close();
                zipOutputStream.closeEntry();
            }
            return;
        } else {
            // A missing path is only printed, so the rest of the walk continues and the archive
            // simply lacks that item.
            System.out.println("File or directory not found " + folderName);
        }
    }

    /**
     * Loop form of add with the same XOR-and-carry steps and no recursion depth; 7 + 1 goes (6, 2)
     * → (4, 4) → (0, 8) → (8, 0) and returns 8.
     */
    public static int addIterative(int x, int y) {
        while (true) {
            if (y == 0)
                return x;
            int answer = x ^ y;
            int carry = x & y;
            x = answer;
            y = carry << 1;
        }
    }

    /**
     * Decides whether newFw may replace currentFw. In debug mode it always says yes. Otherwise
     * quotes are stripped, each value is split at dots into a major part and the first minor part,
     * the majors are compared as text with compareTo, and a numerically larger new minor also
     * allows the update. Example: current "1.10", new "1.12": the majors are equal, 12 > 10, so it
     * returns true. Parts after the second dot are ignored, and a minor that is not an integer
     * makes the whole result false.
     */
    public static boolean allowUpdateFirmware(String currentFw, String newFw) {

        if (AppConstants.IS_DEBUG_MODE) {
            return true;
        }

        String[] arrCurrent;
        String[] arrNew;

        // Quotes are removed so quoted and unquoted version strings compare the same way.
        currentFw = currentFw.replace("'", "");
        newFw = newFw.replace("'", "");

        String newMinor = null;
        String currentMinor = null;

        if (newFw.contains(".")) {
            arrNew = newFw.split("\\.");
            newFw = arrNew[0];
            newMinor = arrNew[1];
        }

        if (currentFw.contains(".")) {
            arrCurrent = currentFw.split("\\.");
            currentFw = arrCurrent[0];
            currentMinor = arrCurrent[1];
        }

        boolean isEnableUpdate = false;

        try {
            isEnableUpdate = newFw.compareTo(currentFw) > 0;

            // The minor parts are only compared when both values had a dot and a non-empty minor
            // part; otherwise the major comparison alone decides.
            if (!TextUtils.isEmpty(newMinor) && !TextUtils.isEmpty(currentMinor)) {
                if (Integer.parseInt(newMinor.trim()) > Integer.parseInt(currentMinor.trim())) {
                    isEnableUpdate = true;
                }
            }

        } catch (Exception e) {
            isEnableUpdate = false;
        }

        return isEnableUpdate;
    }

    /**
     * Only the exact text "YES" maps to "1"; "yes", "Y" or any other text gives "0", and null
     * throws.
     */
    public static String boolInt(String input) {
        return (input.equals("YES")) ? "1" : "0";
    }

    /**
     * 1 gives "YES"; any other value, including 2 or -1, gives "NO".
     */
    public static String boolString(int input) {
        return (input == 1) ? "YES" : "NO";
    }

    /**
     * Encodes the bytes as hex in slices of at most 2048 bytes, appending each slice's text in
     * order; an empty array gives "".
     */
    public static String bytesArrayToHexString(byte[] data) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (true) {
            if (i >= data.length) {
                break;
            }
            builder.append(Hex.encodeHex(Arrays.copyOfRange(data, i, Math.min(data.length, i + 2048)), false));
            i += 2048;
        }
        return builder.toString();
    }

    /**
     * Reads the first four bytes as a little-endian int, the inverse of intToBytes: {0x01, 0x02,
     * 0, 0} gives 513. The array needs at least four elements, and the top byte shifted by 24 sets
     * the sign as expected.
     */
    public static int bytesToInt(byte[] bytes) {
        return (bytes[0] & 0xFF) + ((bytes[1] & 0xFF) << 8) + ((bytes[2] & 0xFF) << 16) + ((bytes[3] & 0xFF) << 24);
    }

    /**
     * Returns the file's MD5 as 32 lowercase hex digits. A missing algorithm or file gives null,
     * while a read error partway through is rethrown as a RuntimeException.
     */
    public static String calculateMD5(File updateFile) {

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            return null;
        }

        byte[] buffer = new byte[8192];
        int read = 0;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }

            byte[] md5sum = digest.digest();
            // Signum 1 keeps a digest whose first byte is 0x80 or above positive; toString(16)
            // drops leading zeros, so a digest starting 0x0a gives only 31 digits.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);

            // Right-aligns the hex in 32 columns and turns the padding spaces into zeros, so "
            // a1…" becomes "0a1…" and the length is always 32.
            output = String.format(
                    "%32s",
                    new Object[]{output});
            return output.replace(' ', '0');
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * Same formula as To_RMV but without its guards: a zero time or rated pressure yields Infinity
     * or NaN, and an end pressure above the start gives a negative rate.
     */
    public static double calculator_SAC_Rate_Imperial(double startPressure, double endPressure, double tankSize, double diveTime, double avgDepth, double ratedPressure) {
        return (startPressure - endPressure) * 33.0D * tankSize / (diveTime * (avgDepth + 33.0D) * ratedPressure);
    }

    /**
     * Same formula as To_RMV_M without guards; ratedPressure is not used, and a depth of 0 gives
     * the surface rate rather than 0.
     */
    public static double calculator_SAC_Rate_Metric(double startPressure, double endPressure, double tankSize, double diveTime, double avgDepth, double ratedPressure) {
        return (startPressure - endPressure) * tankSize / (diveTime * (avgDepth / 10.0D + 1.0D));
    }

    /**
     * Picks one of six battery images by voltage band and shows the voltage truncated to four
     * characters. The bands are tested in order, so a value on an overlapping bound takes the
     * first band that fits: exactly 4.1 matches the second test (3.8 < 4.1 < 4.11), and 3.78 falls
     * into the third.
     */
    public static void checkBatteryVoltage(ImageView backgroundBar, TextView batteryVoltage, float voltage) {
        if (voltage > 4.1D) {
            backgroundBar.setImageResource(R.drawable.volt01);
        } else if (3.8D < voltage && voltage < 4.11D) {
            backgroundBar.setImageResource(R.drawable.volt02);
        } else if (3.75D < voltage && voltage < 3.81D) {
            backgroundBar.setImageResource(R.drawable.volt03);
        } else if (3.7D < voltage && voltage < 3.76D) {
            backgroundBar.setImageResource(R.drawable.volt04);
        } else if (3.65D < voltage && voltage < 3.71D) {
            backgroundBar.setImageResource(R.drawable.volt05);
        } else if (voltage <= 3.66D) {
            backgroundBar.setImageResource(R.drawable.volt06);
        }
        // The float text is cut rather than rounded: 3.789 shows as "3.78", while 4.2 stays "4.2".
        String str = String.valueOf(voltage).trim();
        try {
            batteryVoltage.setText((str.length() > 4) ? (str.substring(0, 4) + "") : (str + ""));
        } catch (Exception e) {
            batteryVoltage.setText(str + "");
        }
    }

    /**
     * Returns true exactly when the value is even, by checking that the last digit of toBinary is
     * "0": 6 → "110" gives true, 5 → "101" gives false. Negative odd values end in "1" as well, so
     * they also give false.
     */
    public static boolean checkManualDive(int binary) {
        boolean returnValue = false;
        String tmp = "" + toBinary(binary);
        try {
            if (tmp != null) {
                if (tmp.length() != 0) {
                    String last = "" + tmp.charAt(tmp.length() - 1);
                    returnValue = last.equals("0") ? true : false;
                }
            }
        } catch (Exception ex) {
        }
        return returnValue;
    }

    /**
     * Returns the mode number as a string for 0 to 6 and "" for any other value.
     */
    public static String checkMode(int mode) {
        String switchMode = "";
        switch (mode) {
            case 0:
                switchMode = "0";
                break;
            case 1:
                switchMode = "1";
                break;
            case 2:
                switchMode = "2";
                break;
            case 3:
                switchMode = "3";
                break;
            case 4:
                switchMode = "4";
                break;
            case 5:
                switchMode = "5";
                break;
            case 6:
                switchMode = "6";
                break;
        }
        return switchMode;
    }

    /**
     * Produces the same numeric mode codes that parseMode names: manual data always gives "6",
     * then the no-decompression text gives "0", the decompression text gives "5", and anything
     * else gives "2". A mode that is not an integer throws NumberFormatException to the caller.
     */
    public static String checkModeString(String mode, String modeString) {
        if (Integer.parseInt(mode) == AppConstants.DATATYPE_MANUAL) {
            return "6";
        }

        if (modeString.equals(AppConstants.NO_DECOMPRESSION)) {
            return "0";
        } else {
            if (modeString.equals(AppConstants.DECOMPRESSION)) {
                return "5";
            } else {
                return "2";
            }
        }
    }

    /**
     * Reads the whole file into memory in 8 KB reads; an IOException, including a missing file,
     * gives null.
     */
    public static byte[] convertFileToByteArray(File f) {
        byte[] byteArray = null;
        try {
            InputStream inputStream = new FileInputStream(f);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int bytesRead = 0;

            while ((bytesRead = inputStream.read(b)) != -1) {
                bos.write(b, 0, bytesRead);
            }

            byteArray = bos.toByteArray();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * Splits an exported record string into "KEY=value" items. Each "]," becomes
     * AppConstants.ENTER_CHARACTER_CONVERTED, and the text is then split on that constant, which
     * split treats as a regular expression. Any exception is logged and the items gathered so far
     * are returned.
     */
    public static ArrayList<String> convertImportString(String data) {
        String convertedData = replaceString(data, "],", AppConstants.ENTER_CHARACTER_CONVERTED);

        ArrayList<String> convertedItems = new ArrayList<>();
        try {
            ArrayList<String> lines = new ArrayList<>(Arrays.asList(convertedData.split(AppConstants.ENTER_CHARACTER_CONVERTED)));

            for (String storeItem : lines) {
                ArrayList<String> splitByEqual = new ArrayList<>(Arrays.asList(storeItem.split("=")));

                // A segment with more than two '=' signs and a "=[" holds plain pairs followed by
                // one bracketed value. Example "A=1,B=2,LOC=[x": the value is "x", the last key
                // before "=[" is "LOC", so "LOC=[x" is added first and then "A=1" and "B=2".
                if (splitByEqual.size() > 2 && foundLocationString(storeItem, "=[")) {
                    int startRange = storeItem.indexOf("=[") + 2;
                    String value = storeItem.substring(startRange);

                    String attributeKey = storeItem.substring(0, storeItem.indexOf("=["));
                    ArrayList<String> arrayOfkey = new ArrayList<>(Arrays.asList(attributeKey.split(",")));
                    String lastFeild = arrayOfkey.get(arrayOfkey.size() - 1);

                    if (!lastFeild.isEmpty()) {
                        convertedItems.add(String.format("%s=[%s", lastFeild, value));
                    }

                    // Takes everything before the bracketed key; splitting "A=1,B=2," on commas
                    // drops the trailing empty piece, so only real pairs are added.
                    String firstPart = storeItem.substring(0, storeItem.indexOf(String.format("%s=[", lastFeild)));
                    ArrayList<String> arrItems = new ArrayList<>(Arrays.asList(firstPart.split(",")));

                    for (String item : arrItems) {
                        convertedItems.add(item);
                    }
                } else {
                    ArrayList<String> attributeList = new ArrayList<>(Arrays.asList(storeItem.split(",")));
                    // Without a "=[" a comma list is split into separate items; a single item, or
                    // a bracketed value whose text contains commas such as "LOC=[x,y", is kept
                    // whole.
                    if (!foundLocationString(storeItem, "=[") && attributeList.size() > 1) {
                        for (String attribute : attributeList) {
                            convertedItems.add(attribute);
                        }
                    } else {
                        convertedItems.add(storeItem);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Utilities", "convertImportString exception");
        }

        return convertedItems;
    }

    public static String convertMinuteToHourMinuteSecond(long minutes) {
        long mins = minutes % 60;
        long hours = minutes / 60;
        long secs = mins % 60 * 60;
        return String.format(Locale.US,
                "",
                new Object[]{Long.valueOf(hours), Long.valueOf(mins), Long.valueOf(secs)});
    }

    /**
     * Splits the value into whole sixties and the remainder, shown as two zero-padded fields: 125
     * gives "02:05". The first field is not capped, so 6000 gives "100:00".
     */
    public static String convertSecondsToHourMinute(long duration) {
        long moved = duration % 60;
        duration /= 60;
        return String.format(Locale.US,
                "%02d:%02d",
                new Object[]{Long.valueOf(duration), Long.valueOf(moved)});
    }

    public static String convertSecondsToHourMinuteSecond(long duration) {
        //days
        int days = (int) TimeUnit.SECONDS.toDays(duration);
        // Removes whole days before taking hours, then removes days and hours before taking
        // minutes, and so on; 90061 seconds decomposes into 1 day, 1 hour, 1 minute and 1 second.
        long hours = TimeUnit.SECONDS.toHours(duration) - TimeUnit.DAYS.toHours(days);
        long minute = TimeUnit.SECONDS.toMinutes(duration) - TimeUnit.DAYS.toMinutes(days) - TimeUnit.HOURS.toMinutes(hours);
        long second = TimeUnit.SECONDS.toSeconds(duration) - TimeUnit.DAYS.toSeconds(days) - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minute);
        return String.format(Locale.US,
                "",
                new Object[]{hours, minute, second});
    }

    /**
     * Frames the string as a 4-byte little-endian length followed by its bytes, for example "AB"
     * becomes {2, 0, 0, 0, 0x41, 0x42}. The length counts encoded bytes in the platform default
     * charset, UTF-8 on Android, not characters; on any exception the result is null.
     */
    public static byte[] convertToByteCMD(String attrs) {
        byte[] userHeaderInfo = null;
        try {
            byte[] actualBytes = attrs.getBytes();
            byte[] numOfByte = intToBytes(actualBytes.length);
            ByteArrayOutputStream userHearderOut = new ByteArrayOutputStream();
            userHearderOut.write(numOfByte);
            userHearderOut.write(actualBytes);
            userHeaderInfo = userHearderOut.toByteArray();
            userHearderOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userHeaderInfo;
    }

    /**
     * Parses the trimmed text with the "yyyy-MM-dd HH:mm:ss" pattern that getCurrentDate writes,
     * in the default time zone; text that does not parse, or null, gives null.
     */
    public static Date convertToDate(String value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.parse(value.trim());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 for null, empty or non-integer text such as "3.5".
     */
    public static int convertToIntValue(String value) {
        int returnValue = 0;
        try {
            returnValue = Integer.parseInt(value);
        } catch (Exception ex) {
        }
        return returnValue;
    }

    /**
     * Divides by bar per psi, so 1 bar gives about 14.50 psi. The reverse method multiplies by a
     * slightly different constant, so a round trip does not return exactly the starting value.
     */
    public static double convertUnit_BAR_to_PSI(double input) {
        return input / 0.06895D;
    }

    /**
     * 80 cubic feet gives 2265.6 litres; the reverse method divides by the same 28.32.
     */
    public static double convertUnit_CUFT_to_L(double input) {
        return input * 28.32D;
    }

    /**
     * 20 °C gives 68 °F.
     */
    public static double convertUnit_C_to_F(double input) {
        return input * 1.8D + 32.0D;
    }

    /**
     * Only inputs above 0 are converted: 50 °F gives 10 °C, while 0 or any negative input is
     * returned unchanged.
     */
    public static double convertUnit_F_to_C(double input) {
        if (input > 0.0D) {
            input = (input - 32.0D) * 5.0D / 9.0D;
            if (input == 0.0D) {
                return 0.0D;
            }
        }
        return input;
    }

    /**
     * 10 ft gives 3.048 m. The zero test turns a product of -0.0 into 0.0, so a negative zero
     * input is not shown as "-0.0".
     */
    public static double convertUnit_Feet_to_Meter(double input) {
        input *= 0.30480000376701355D;
        return (input == 0.0D) ? 0.0D : input;
    }

    public static double convertUnit_L_to_CUFT(double input) {
        return input / 28.32D;
    }

    /**
     * Divides by 0.3048, so 3.048 m gives 10 ft; the forward method uses a slightly longer
     * constant, so round trips can drift in the last digits.
     */
    public static double convertUnit_Meter_to_Feet(double input) {
        return input / 0.3048D;
    }

    public static double convertUnit_PSI_to_BAR(double input) {
        return input * 0.06894999742507935D;
    }

    /**
     * Overwrites the first src.length bytes of des in place and returns that same array; des must
     * be at least as long as src or System.arraycopy throws.
     */
    public static byte[] copyArraysToDesArray(byte[] src, byte[] des) {
        System.arraycopy(src, 0, des, 0, src.length);
        return des;
    }

    /**
     * Copies byte for byte in 1 KB chunks, replacing any existing destination. A missing source is
     * only logged, and other failures are printed rather than thrown.
     */
    public static void copyFile(String inputPath, String outputPath) {
        InputStream in = null;
        OutputStream out = null;

        File source = new File(inputPath);
        File dest = new File(outputPath);

        if (source.exists()) {
            try {
                in = new FileInputStream(source);
                out = new FileOutputStream(dest);

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }

                in.close();
                out.close();

                Log.v("CopyFile", "Copy file successful.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.v("CopyFile", "Copy file failed. Source file missing.");
        }
    }

    /**
     * Deletes a folder tree depth-first, since a directory can only be deleted once it is empty,
     * and stops at the first failure, which can leave part of the tree behind. Debug mode deletes
     * nothing and returns false; null returns false, a path that does not exist returns true, and
     * a plain file is left in place with false returned.
     */
    public static boolean deleteDirectory(File path) {
        if (AppConstants.IS_DEBUG_MODE) {
            return false;
        }
        if (path == null)
            return false;

        if (!path.exists()) {
            return true;
        }

        if (!path.isDirectory()) {
            return false;
        }

        String[] files = path.list();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = new File(path, files[i]);

                if (file.isDirectory()) {
                    if (!deleteDirectory(file)) {
                        return false;
                    }
                } else {
                    if (!file.delete()) {
                        return false;
                    }
                }
            }
        }
        return path.delete();
    }

    public static boolean detectEnLanguage(String text) {
        String textWithoutSymbol = text.replaceAll("", "");
        return textWithoutSymbol.matches("");
    }

    /**
     * Converts dip to pixels using the context's display metrics; at density 2.0, 16 dip gives 32
     * px.
     */
    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    public static double doubleValue(Object obj) {
        double val = 0.0;
        String valueString = "";
        // A String is parsed directly, so non-numeric text throws NumberFormatException to the
        // caller; null or any type other than String or Number returns 0.
        if (obj instanceof String) {
            valueString = (String) obj;
        } else if (obj instanceof Number) {
            String fmt = "";
            valueString = String.format(Locale.US, fmt, obj);

        } else {
            return val;
        }
        val = Double.parseDouble(valueString);
        return val;
    }

    /**
     * Uses the system display density and truncates toward zero: 10 dp at density 2.625 gives 26
     * px, not 26.25 rounded.
     */
    public static int dpToPx(Context context, int dp) {
        int pixel = (int) (dp * context.getResources().getSystem().getDisplayMetrics().density);
        return pixel;
    }

    /**
     * Copies the app's SQLite database file into the DiverLog+/log folder under MediaHelper's file
     * directory, creating the folder first and replacing any earlier copy. Copy errors are printed
     * and not thrown.
     */
    public static void exportDB() {
        File data = new File(MediaHelper.getFileDirPath(UILApplication.getContext(), ""));
        File exportDir = new File(data.getAbsolutePath() + "/DiverLog+/log");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        String dbName = "edivelog_plus.sqlite";
        File currentDB = UILApplication.getContext().getDatabasePath(dbName);
        File backupDB = new File(exportDir, dbName);
        try (FileChannel src = new FileInputStream(currentDB).getChannel();
             FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
            // transferFrom copies src.size() bytes starting at position 0, so the destination
            // receives the whole file in one call.
            dst.transferFrom(src, 0, src.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dumps the current logcat buffer, keeps the lines that contain this process ID, appends nsp,
     * writes the text to a timestamped file in DiverLog+/log and then packs it into an encrypted
     * "<timestamp>_Logs.zip". The text file is deleted whether zipping succeeds or fails, so no
     * unpacked log remains afterwards.
     */
    public static void extractLogToFile(String nsp) {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.US);
        String formatterDate = formatter.format(now);
        // The name starts with date and time, with a space and colons, so logs written in
        // different seconds get separate files.
        String dbName = formatterDate + "appLog.txt";
        File exportDir = new File(MediaHelper.getFileDirPath(UILApplication.getContext(), ""));
        File inputLogPath = new File(exportDir.getAbsolutePath() + "/DiverLog+/log");

        if (!inputLogPath.exists()) {
            inputLogPath.mkdirs();
        }

        File appLogFile = new File(inputLogPath, dbName);
        if (appLogFile.exists()) {
            appLogFile.delete();
        }

        int pid = android.os.Process.myPid();
        try {
            String command = String.format("logcat -d -v threadtime *:*");
            Process process = Runtime.getRuntime().exec(command);

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder log = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                // The PID is matched as plain text anywhere in the line, so a line containing
                // those digits in another field is kept as well.
                if (line != null && line.contains(String.valueOf(pid))) {
                    log.append(line);
                    log.append("\n");
                }

            }

            // nsp is added after the filtered log lines, as the last line of the file.
            log.append(nsp).append("\n");
            FileWriter writer = new FileWriter(appLogFile);
            writer.write(log.toString());
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The log text is also copied to a file named zip.zip in the same folder, which is deleted
        // again on both paths below.
        File currentDB = new File(inputLogPath, "zip.zip");

        try {
            try (FileChannel src = new FileInputStream(appLogFile).getChannel();
                 FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                dst.transferFrom(src, 0, src.size());
            }

            // The same moment is used as for the text file, and trim removes the trailing space
            // that the pattern adds, so the two names carry the same timestamp.
            ZipFile zipFile = new ZipFile(inputLogPath.getPath().concat(String.format("/%s_Logs.zip", formatter.format(now).trim())));
            ArrayList<File> addToZip = new ArrayList<>();
            addToZip.add(appLogFile);

            ZipParameters parameters = new ZipParameters();
            // deflate compression, AES-256 encryption
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            parameters.setPassword("");
            // Now add files to the zip file
            zipFile.addFiles(addToZip, parameters);
            //remove old file
            appLogFile.delete();
            currentDB.delete();
        } catch (Exception e) {
            //remove old file
            appLogFile.delete();
            currentDB.delete();
        }
    }

    /**
     * Writes value line by line into DiveLogBugs/log under MediaHelper's file directory, naming
     * the file by date, hour and minute, so a second call within the same minute replaces the
     * first file. Reading through BufferedReader turns CRLF endings into "\n", and each line,
     * including the last, ends with "\n". I/O errors are ignored, and afterwards the logcat buffer
     * is cleared.
     */
    public static void extractStringToFile(String value) {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm ", Locale.US);
        String formatterDate = formatter.format(now);
        String dbName = formatterDate + "appLog.txt";
        File exportDir = new File(MediaHelper.getFileDirPath(UILApplication.getContext(), ""));
        File path = new File(exportDir.getAbsolutePath() + "/DiveLogBugs/log");

        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(path, dbName);
        if (file.exists()) {
            file.delete();
        }

        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(value.getBytes());
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder log = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {

                if (line != null) {
                    log.append(line);
                    log.append("\n");
                }

            }

            FileWriter writer = new FileWriter(file);
            writer.write(log.toString());
            writer.close();
        } catch (IOException e) {

        }

        try {
            Runtime.getRuntime().exec("logcat -c");
        } catch (IOException e) {

        }
    }

    /**
     * Returns the whole file as one Base64 line (NO_WRAP adds no line breaks), held in memory at
     * about 4/3 of the file size; any failure gives null.
     */
    public static String fileToBase64(String strFilePath) {
        String result = null;
        try {
            FileInputStream in = new FileInputStream(new File(strFilePath));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            OutputStream b64 = new Base64OutputStream(out, android.util.Base64.NO_WRAP);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                b64.write(buffer, 0, read);
            }
            b64.flush();
            // The Base64 stream writes its final partial group and padding only when closed, so it
            // must be closed before the buffer is read.
            b64.close();
            result = new String(out.toByteArray(), StandardCharsets.UTF_8);

            out.close();
            in.close();

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads input as MM/dd/yyyy. When the app prefers day first it returns dd/MM/yyyy; otherwise
     * it returns the same pattern, which still normalises fields, for example adding a leading
     * zero to a one-digit month. Text that does not parse is returned unchanged.
     */
    public static String formatCertificateDate(String input, Context context) {

        boolean isDayFirst = AppData.getFormatDate(context);

        try {
            if (isDayFirst) {
                SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                return sdf.format(dt.parse(input));
            } else {
                SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                return sdf.format(dt.parse(input));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }

    /**
     * Reads yyyy/MM/dd and returns dd/MM/yy or MM/dd/yy depending on the day-first preference,
     * dropping the century; unparseable input is returned unchanged.
     */
    public static String formatDateShortUS(String input, Context context) {
        boolean isDayFirst = AppData.getFormatDate(context);

        try {
            if (isDayFirst) {
                SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.US);
                return sdf.format(dt.parse(input));
            } else {
                SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.US);
                return sdf.format(dt.parse(input));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }

    //convert yyyy/MM/dd => dd/MM/yyyy or MM/dd/yyyy
    public static String formatDateShortUS_(String input, Context context) {
        // Like formatDateShortUS but keeps the four-digit year; unparseable input is returned
        // unchanged.
        boolean isDayFirst = AppData.getFormatDate(context);

        try {
            if (isDayFirst) {
                SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                return sdf.format(dt.parse(input));
            } else {
                SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                return sdf.format(dt.parse(input));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }

    //convert MM/dd/yyyy => yyyy/MM/dd
    public static String formatDateShortUS_Date(String input, Context context) {
        // Errors are swallowed without logging, and the input comes back unchanged.
        try {
            SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            return sdf.format(dt.parse(input));
        } catch (Exception e) {
        }
        return input;
    }

    //convert yyyy/MM/dd => MM/dd/yyyy
    public static String formatDateToMMDDYYYY(String input) {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over into the next
        // month or year instead of failing.
        try {
            SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            return sdf.format(dt.parse(input));
        } catch (Exception e) {
        }
        return input;
    }

    /**
     * Turns "MM/dd/yyyy, HH:mm:ss" text, the pattern getCurrentDateAPM writes, into a short date
     * and time ordered by the day-first preference, with a two-digit year and with the leading
     * zero removed from day and month. The 24-hour preference picks HH:mm or hh:mm aa. Any failure
     * returns "" rather than the input.
     */
    public static String formatLastSyncedDate(String input, Context context) {

        StringBuilder output = new StringBuilder("");

        boolean isDayFirst = AppData.getFormatDate(context);

        try {
            if (isDayFirst) {
                SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss", Locale.US);

                String dateFormat;
                boolean isSytem24shr = AppData.getFormatTime(context);

                if (isSytem24shr) {
                    dateFormat = "dd/MM/yyyy, HH:mm";
                } else {
                    dateFormat = "dd/MM/yyyy, hh:mm aa";
                }

                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);

                // Splitting at the comma separates the date from the time; in 12-hour mode the
                // time piece still ends in the AM/PM marker, which therefore ends up in the minute
                // field of the output.
                String[] dates = sdf.format(dt.parse(input)).split(",");
                String[] resultDatas = dates[0].split("/");

                String day = resultDatas[0];
                String month = resultDatas[1];
                String year = resultDatas[2].substring(2, 4);

                // Only values from 01 to 09 start with "0", and each of those holds a single zero,
                // so replace removes just the leading zero.
                day = (day.startsWith("0")) ? day.replace("0", "") : day;
                month = (month.startsWith("0")) ? month.replace("0", "") : month;

                String[] time = dates[1].split(":");

                String hour = time[0];
                String minute = time[1];

                hour = (hour.startsWith("0")) ? hour.substring(1) : hour;

                output.append(day)
                        .append("/")
                        .append(month)
                        .append("/")
                        .append(year)
                        .append(", ")
                        .append(hour)
                        .append(":")
                        .append(minute);

            } else {
                SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss", Locale.US);

                String dateFormat;
                boolean isSytem24shr = AppData.getFormatTime(context);

                if (isSytem24shr) {
                    dateFormat = "MM/dd/yyyy, HH:mm";
                } else {
                    dateFormat = "MM/dd/yyyy, hh:mm aa";
                }

                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);

                String[] dates = sdf.format(dt.parse(input)).split(",");
                String[] resultDatas = dates[0].split("/");

                String day = resultDatas[1];
                String month = resultDatas[0];
                String year = resultDatas[2].substring(2, 4);

                day = (day.startsWith("0")) ? day.replace("0", "") : day;
                month = (month.startsWith("0")) ? month.replace("0", "") : month;

                String[] time = dates[1].split(":");

                String hour = time[0];
                String minute = time[1];

                hour = (hour.startsWith("0")) ? hour.substring(1) : hour;

                output.append(month)
                        .append("/")
                        .append(day)
                        .append("/")
                        .append(year)
                        .append(", ")
                        .append(hour)
                        .append(":")
                        .append(minute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output.toString();
    }

    /**
     * Shows at most two decimals and drops trailing zeros: 3.10 gives "3.1", 2.0 gives "2", 2.456
     * gives "2.46". The symbols follow the default locale, so any comma is turned into a dot. A
     * null argument makes format throw, which is caught and gives "0".
     */
    public static String formatNumber(Double inputNumber) {
        try {
            String str = String.valueOf(inputNumber);
            if (TextUtils.isEmpty(str)) {
                return "0";
            }
            DecimalFormat format = new DecimalFormat("0.##");
            format.setDecimalSeparatorAlwaysShown(false);
            return format.format(inputNumber).replaceAll(",", ".");
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Groups thousands using the default locale's separator and truncates toward zero:
     * "1234567.89" gives "1,234,567" in an English locale and "-2.7" gives "-2". Empty or null
     * gives "0", while non-numeric text throws NumberFormatException.
     */
    public static String formatNumber(String input){
        if (!TextUtils.isEmpty(input)){
            DecimalFormat formatter = new DecimalFormat("##,###,###");
            formatter.setRoundingMode(RoundingMode.DOWN);
            return formatter.format(Double.parseDouble(input));
        }else {
            return "0";
        }
    }

    /**
     * Rounds to a whole number with DecimalFormat's default half-even rule: 2.5 gives "2" and 3.5
     * gives "4". A null argument throws.
     */
    public static String formatNumberInt(Double inputNumber) {
        DecimalFormat format = new DecimalFormat("0");
        format.setDecimalSeparatorAlwaysShown(false);

        return format.format(inputNumber);
    }

    /**
     * Turns 24-hour "14:30" into "02:30 PM" with US AM/PM markers, trimming the input first;
     * unparseable text is returned unchanged.
     */
    public static String formatTime12H(String input) {
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm", Locale.US);
            SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa", Locale.US);
            return sdf2.format(sdf1.parse(input.trim()));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return input;
    }


    /**
     * Turns "02:30 PM" into "14:30". Input already in 24-hour form fails to parse and comes back
     * unchanged, which getDateFromDiveDate relies on.
     */
    public static String formatTime24H(String input) {
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm aa", Locale.US);
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.US);
            return sdf2.format(sdf1.parse(input));
        } catch (Exception e) {
        }
        return input;
    }

    /**
     * Converts to 12-hour text only when AppData.getFormatTime is false; when it is true, the
     * input, assumed to be 24-hour, is returned as given.
     */
    public static String formatTimeShortUS(String input, Context context) {
       if (!AppData.getFormatTime(context)){
           try {
               SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm", Locale.US);
               SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa", Locale.US);
               return sdf2.format(sdf1.parse(input.trim()));
           } catch (Exception exception) {
               exception.printStackTrace();
           }
       }

        return input;
    }

    /**
     * Reformats input from dateFormatSource to dateFormat with US symbols; on a parse failure the
     * input is returned unchanged.
     */
    private static String formatTimeShortUSNotaa(String input, String dateFormat, String dateFormatSource) {
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat(dateFormatSource, Locale.US);
            SimpleDateFormat sdf2 = new SimpleDateFormat(dateFormat, Locale.US);
            return sdf2.format(sdf1.parse(input));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return input;
    }

    /**
     * Same conversion as formatTime12H but without trimming, and failures are not logged.
     */
    public static String formatTimeToAmPm(String input, Context context) {
        try {
            SimpleDateFormat dt = new SimpleDateFormat("HH:mm", Locale.US);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
            return sdf.format(dt.parse(input));
        } catch (Exception e) {
        }
        return input;
    }

    /**
     * Plain substring test; an empty checkedString always gives true, and a null argument throws.
     */
    public static Boolean foundLocationString(String fullString, String checkedString) {
        return fullString.indexOf(checkedString) != -1;
    }


    /**
     * Lists every image in external MediaStore, newest first by date added, giving each its file
     * path, content URI and display name. Any exception, including a null cursor, gives an empty
     * list.
     */
    public static ArrayList<CustomGallery> getAllImagesInGallery(Activity activity) {
        try {
            ArrayList<CustomGallery> lst = new ArrayList<CustomGallery>();
            Uri allImagesuri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor allImagesCursor = activity.getContentResolver().query(
                    allImagesuri, null, null, null,
                    android.provider.MediaStore.Images.Media.DATE_ADDED + " DESC");

            final int dataColumnIndex = allImagesCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (allImagesCursor.moveToNext()) {
                long id = allImagesCursor.getLong(allImagesCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                Uri imgUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                String imageNom = allImagesCursor.getString(allImagesCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));

                String filePat = allImagesCursor.getString(dataColumnIndex);

                CustomGallery item = new CustomGallery();
                item.sdcardPath = filePat;
                item.sdCardUri = imgUri;
                item.fileName = imageNom;

                lst.add(item);
            }
            allImagesCursor.close();
            return lst;
        } catch (Exception e) {
            return new ArrayList<CustomGallery>();
        }
    }

    /**
     * Returns images whose DATE_ADDED, in epoch seconds, lies within from to to, both ends
     * included. On Android 10 (Q) and later each match is copied into internal storage through
     * MediaHelper and the copy's path is returned; earlier versions return the DATA column path
     * directly. Any exception gives an empty list.
     */
    public static ArrayList<String> getAllShownImagesPath(Activity activity, long from, long to) {
        try {
            ArrayList<String> listOfAllImages = new ArrayList<String>();

            String dataImg = MediaStore.Images.Media.DATA;
            String dateAdded = MediaStore.Images.Media.DATE_ADDED;
            String ic = MediaStore.Images.Media._ID, imageName = MediaStore.Images.Media.DISPLAY_NAME;

            String[] projection = {dataImg, dateAdded, ic, imageName};

            Uri allImagesuri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = activity.getContentResolver().query(
                    allImagesuri, projection, null, null,
                    dateAdded + "");

            int datapos = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int dateAddedpost = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                while (cursor.moveToNext()) {
                    // An unreadable date becomes 0 through intValue, so such rows are skipped
                    // unless from is 0 or less.
                    long dateAdded_ = intValue(cursor.getString(dateAddedpost));
                    if (dateAdded_ < from || dateAdded_ > to) {
                        continue;
                    }
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(ic));
                    Uri imgUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    String imageNom = cursor.getString(cursor.getColumnIndexOrThrow(imageName));
                    String new_path = MediaHelper.copyFileToInternalStorage(activity, imgUri, imageNom);
                    listOfAllImages.add(new_path);
                }

            } else {
                while (cursor.moveToNext()) {
                    String absolutePathOfImage = cursor.getString(datapos);
                    long dateAdded_ = intValue(cursor.getString(dateAddedpost));
                    if (dateAdded_ < from || dateAdded_ > to) {
                        continue;
                    }

                    listOfAllImages.add(absolutePathOfImage);
                }
            }
            return listOfAllImages;
        } catch (Exception e) {
            return new ArrayList<String>();
        }
    }

    public static String getBuddyName(String input) {
        ArrayList<String> fullName = new ArrayList<>(Arrays.asList(input.split("")));
        String buddyName = input;
        if (fullName.size() == 2) {
            buddyName = String.format("", fullName.get(0), fullName.get(1));
        } else {
            buddyName = input;
        }

        return buddyName;
    }

    public static String getCodeSubmit(String model, String serialNumber, int vendorSN, int type, int hullVersion, int resVersion) {
        String output = "";
        int buff[] = new int[13];

        String result1 = String.format("", model, vendorSN);
        String result2 = String.format("", hullVersion);

        // resVersion is split into its hundreds and remainder, e.g. 512 into 5 and 12.
        buff[0] = resVersion / 100;
        buff[1] = resVersion % 100;
        for (int i = 0, j = 2; i < 6; i += 2) {
            buff[j++] = intValue(result2.substring(i, i + 2));
        }

        buff[5] = intValue(result1.substring(0, 1));
        buff[6] = result1.substring(1).charAt(0);
        buff[7] = intValue(result1.substring(result1.length() - 2));
        buff[8] = intValue(serialNumber.substring(0, 1));
        buff[9] = serialNumber.substring(1).charAt(0);
        buff[10] = type;
        int ressubver = 0;

        // calculate the checksum byte
        for (int i = 0; i < 11; i++) {
            ressubver += buff[i];
        }

        // The sum of the first eleven cells is stored as a high and a low base-256 digit: 600
        // gives 2 and 88.
        buff[11] = ressubver / 256;
        buff[12] = ressubver % 256;

        // Odd cells are XORed with buff[1] and even cells with buff[0]; those two are changed only
        // afterwards, so the mask uses the unaltered version parts.
        for (int k = 2; k < 11; k++) {
            if (k % 2 != 0)
                buff[k] ^= buff[1];
            else
                buff[k] ^= buff[0];
        }

        // Masks the version parts with the checksum bytes last, after they have served as the mask
        // above.
        buff[0] ^= buff[11];
        buff[1] ^= buff[12];

        for (int i = 0; i < 13; i++) {
            output += String.format("", buff[i]);
        }
        return output;
    }

    /**
     * Local time in the default time zone, written in the pattern that convertToDate parses.
     */
    public static String getCurrentDate() {
        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String output = format.format(c1.getTime());
        return output;
    }

    /**
     * Uses 24-hour HH despite the comma layout, matching the input pattern formatLastSyncedDate
     * parses.
     */
    public static String getCurrentDateAPM() {
        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");
        String output = format.format(c1.getTime());
        return output;
    }

    public static String getCurrentDateFormat2() {
        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        String output = format.format(c1.getTime());
        return output;
    }

    public static String getCurrentDateFormat3() {
        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm");
        String output = format.format(c1.getTime());
        return output;
    }

    /**
     * Digits run from year down to second, so these names sort in chronological order.
     */
    public static String getCurrentFileName() {
        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String output = format.format(c1.getTime());
        return output;
    }

    /**
     * Whole seconds since the epoch; milliseconds are truncated.
     */
    public static String getCurrentTimestamp() {
        return Long.valueOf(System.currentTimeMillis() / 1000).toString();
    }

    /**
     * Reads the pdc.json asset and converts it into a list of PDCBean with Gson; the TypeToken
     * keeps the generic element type, which erasure would otherwise lose. An IOException leaves
     * the empty list.
     */
    public static ArrayList<PDCBean> getDataPDC(Context context) {
        ArrayList<PDCBean> datas = new ArrayList<>();
        try {
            InputStream is = context.getAssets().open("pdc.json");

            int size = is.available();
            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            String json = new String(buffer);
            Gson gson = new Gson();
            datas = gson.fromJson(json, new TypeToken<ArrayList<PDCBean>>() {
            }.getType());

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return datas;
    }

    /**
     * Builds the epoch seconds for divedate ("yyyy/MM/dd") plus the dive time, moved forward by
     * diveTime_Duration minutes when that is positive, in the default time zone. Any failure
     * leaves 0.
     */
    public static long getDateFromDiveDate(String divedate, String diveTime, String diveTime_Duration) {
        String inputDateInString = "";
        long sec = 0;
        try {
            inputDateInString = "";
            if (intValue(diveTime_Duration) > 0) {

                // Accepts both 12-hour and 24-hour times, since formatTime24H returns text it
                // cannot parse unchanged.
                String time24H = Utilities.formatTime24H(diveTime);

                int hour = Integer.parseInt(time24H.subSequence(0, time24H.indexOf(":")).toString());
                int minute = Integer.parseInt(time24H.subSequence(time24H.indexOf(":") + 1, time24H.length()).toString());

                // Hours and minutes are added separately without carrying; the lenient parse below
                // rolls overflow over. Example: 10:50 plus 75 minutes gives "11:65", which parses
                // as 12:05, and "24:30" becomes 00:30 on the next day.
                int endHour = hour + intValue(diveTime_Duration) / 60;

                int endMinute = minute + intValue(diveTime_Duration) % 60;

                inputDateInString = divedate.concat(" ") + String.format(Locale.US, "%02d:%02d", endHour, endMinute);
            } else {
                inputDateInString = divedate.concat(" ") + diveTime;
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date dateCreated = format.parse(inputDateInString);

            sec = dateCreated.getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sec;
    }

    public static String getDateTimeModified() {
        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String output = format.format(c1.getTime());
        return output;
    }

    /**
     * Prefers the Bluetooth adapter's name and falls back to the DeviceName library when that name
     * is null or any exception occurs, such as no adapter being present.
     */
    public static String getDeviceName() {
        String result = "";
        try {
            BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();

            result = myDevice.getName();
            if (result == null) {
                result = DeviceName.getDeviceName();
            }
        } catch (Exception ex) {
            result = DeviceName.getDeviceName();
        }
        return result;
    }

    /**
     * Picks the unit from the power of 1024 the size reaches: 1536 gives "1.5 KB" and 1023 gives
     * "1,023 B", with locale-dependent separators. Zero or negative gives "0", and sizes of 1024^5
     * bytes or more index past the unit table and throw.
     */
    public static String getFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Returns degrees, minutes and seconds of the absolute latitude as text, followed by "1" when
     * negative and "0" otherwise; 33.5 gives degrees "33" and minutes "30". The seconds text
     * follows the format of Location.convert.
     */
    public static ArrayList<String> getFormattedLatitudeInDegree(double latitude) {
        ArrayList<String> latitudeArray = new ArrayList<String>();

        String coordinate = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS);
        String[] tokens = coordinate.split(":");
        latitudeArray.add(tokens[0]);
        latitudeArray.add(tokens[1]);
        latitudeArray.add(tokens[2]);
        String isNegative = "0";
        if (latitude < 0) {
            isNegative = "1";
        }
        latitudeArray.add(isNegative);
        return latitudeArray;
    }

    /**
     * Same split as for latitude, with "1" as the fourth item for negative longitudes.
     */
    public static ArrayList<String> getFormattedLongitudeInDegree(double longitude) {
        ArrayList<String> longitudeArray = new ArrayList<String>();

        String coordinate = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS);
        String[] tokens = coordinate.split(":");
        longitudeArray.add(tokens[0]);
        longitudeArray.add(tokens[1]);
        longitudeArray.add(tokens[2]);
        String isNegative = "0";
        if (longitude < 0) {
            isNegative = "1";
        }
        longitudeArray.add(isNegative);
        return longitudeArray;
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
     * URI. If none matches but the file exists, a new row with that path is inserted and its URI
     * returned; otherwise the result is null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(imgUri, new String[]{""}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(""));
            cursor.close();
            return Uri.withAppendedPath(imgUri, "" + id);
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    /**
     * Builds a manual URL under AppConstants.DOMAIN_EDIVERLOG + "files/manuals/" as
     * "<model>_OM_<language>.pdf", or "<model>_QR_EN.pdf" when type is 2.
     */
    public static String getManualGuide(Context context, int type, int modelId) {

        String extension = "pdf";
        String prefix = "OM";

        String mLanguage = DataPreferences.getCurrentLanguage(context);
        // Suffix tests run in order and the first match wins; a code ending in "TW" is checked
        // last and case-sensitively, and an unknown language leaves an empty code, giving
        // "<model>_OM_.pdf".
        mLanguage = mLanguage.endsWith("en") ? "EN" :
                mLanguage.endsWith("de") ? "DE" :
                        mLanguage.endsWith("it") ? "IT" :
                                mLanguage.endsWith("fr") ? "FR" :
                                        mLanguage.endsWith("es") ? "ES" :
                                                mLanguage.endsWith("pl") ? "PL" :
                                                        mLanguage.endsWith("ja") ? "JP" :
                                                                mLanguage.endsWith("zh") ? "CNS" :
                                                                        mLanguage.endsWith("ko") ? "KR" :
                                                                                mLanguage.endsWith("pt") ? "PT" :
                                                                                        mLanguage.endsWith("cs") ? "CZ" :
                                                                                                mLanguage.endsWith("TW") ? "CNT" : "";

        String sName = "";
        // Two pairs of model IDs share a name, and an unlisted ID leaves the name empty, so the
        // file name starts with "_".
        switch (modelId) {
            case 7073:
                sName = "I200C";
                break;
            case 7082:
                sName = "I550C";
                break;
            case 6990:
                sName = "I750TC";
                break;
            case 7167:
                sName = "I470TC";
                break;
            case 7081:
                sName = "I770R";
                break;
            case 7083:
                sName = "GEO4";
                break;
            case 7084:
                sName = "VEO4";
                break;
            case 7072:
                sName = "I300C";
                break;
            case 7168:
            case 7177:
                sName = "I330R";
                break;
            case 6982:
                sName = "PROPLUSX";
                break;
            case 7086:
                sName = "PROPLUS4";
                break;
            case 7071:
                sName = "SAGE";
                break;
            case 7166:
                sName = "BEACON";
                break;
            case 7085:
                sName = "WISDOM4";
                break;
            case 7175:
                sName = "GEOAIR";
                break;
            case 7173:
                sName = "I200C";
                break;
            default:
        }

        String nsp = String.format("%s_%s_%s.%s", sName, prefix, mLanguage, extension);

        if (type == 2) {
            nsp = String.format("%s_QR_EN.%s", sName, extension);
        }
        return AppConstants.DOMAIN_EDIVERLOG
                .concat("files/manuals/")
                .concat(nsp);
    }

    /**
     * Depends only on screen width: 1080 px or wider gives 104, narrower gives 50.
     */
    public static float getMarningPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics.widthPixels >= 1080) {
            return 104f;
        } else {
            return 50f;
        }
    }

    /**
     * Each of the four tokens is removed at its first occurrence anywhere in the text, not only at
     * the start, and in the listed order; "SWX1" gives "X1".
     */
    public static String getPreFixDC(String str) {
        str = str.replaceFirst("AQU", "");
        str = str.replaceFirst("OCE", "");
        str = str.replaceFirst("SW", "");
        str = str.replaceFirst("AER", "");
        return str;
    }

    /**
     * Gallery cell width: screen width divided by 6 on tablets and by 4 on phones, so a 1080 px
     * phone gives 270.
     */
    public static int getSizeOfGallery(Activity act) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int widthPixels = displaymetrics.widthPixels;
        int result = 0;

        final boolean isTablet = AppData.deviceIsTablet(act);
        if (isTablet) {
            result = widthPixels / 6;
        } else {
            result = widthPixels / 4;
        }

        return result;
    }

    public static String getString(String text) {
        return text.trim();
    }

    /**
     * True when the name starts with any of the 17 known prefixes. getSupportDCModelID,
     * getSupportDCName and getSupportDCSerialNumber test the same prefixes, so a new device must
     * be added to all of them.
     */
    public static boolean getSupportDCBluetooth(String name) {
        return (name.startsWith(AppConstants.i750T_PREFIX) || name.startsWith(AppConstants.PROPLUS_PREFIX)
                || name.startsWith(AppConstants.SAGE_PREFIX) || name.startsWith(AppConstants.I300C_PREFIX)
                || name.startsWith(AppConstants.I770R_PREFIX) || name.startsWith(AppConstants.I550C_PREFIX)
                || name.startsWith(AppConstants.I200C_PREFIX) || name.startsWith(AppConstants.VEO_4_PREFIX)
                || name.startsWith(AppConstants.GEO_4_PREFIX) || name.startsWith(AppConstants.WISDOM_4_PREFIX)
                || name.startsWith(AppConstants.PROPLUS_4_PREFIX) || name.startsWith(AppConstants.BEACON_PREFIX) || name.startsWith(AppConstants.i470TC_PREFIX)
                || name.startsWith(AppConstants.i330R_PREFIX) || name.startsWith(AppConstants.i330R_CONSOLE_PREFIX) || name.startsWith(AppConstants.I200C_R2_PREFIX)
                || name.startsWith(AppConstants.GEO_AIR_PREFIX));
    }

    /**
     * Lists the same 17 IDs that getSupportDCModelID can return.
     */
    public static boolean getSupportDCBluetoothByModelId(int modelId) {
        return (modelId == 7081 ||
                modelId == 7082 ||
                modelId == 7072 ||
                modelId == 6982 ||
                modelId == 7071 ||
                modelId == 6990 ||
                modelId == 7073 ||
                modelId == 7173 ||
                modelId == 7084 ||
                modelId == 7083 ||
                modelId == 7085 ||
                modelId == 7086 ||
                modelId == 7166 ||
                modelId == 7167 ||
                modelId == 7168 ||
                modelId == 7177 ||
                modelId == 7175);
    }

    /**
     * Tests prefixes in a fixed order and the first match wins, so if one prefix constant begins
     * with another, the order of the tests decides the ID; no match gives 0.
     */
    public static int getSupportDCModelID(String name) {
        int bleID = 0;
        if (name.startsWith(AppConstants.i750T_PREFIX)) {
            bleID = 6990;
        } else if (name.startsWith(AppConstants.PROPLUS_PREFIX)) {
            bleID = 6982;
        } else if (name.startsWith(AppConstants.SAGE_PREFIX)) {
            bleID = 7071;
        } else if (name.startsWith(AppConstants.I300C_PREFIX)) {
            bleID = 7072;
        } else if (name.startsWith(AppConstants.I770R_PREFIX)) {
            bleID = 7081;
        } else if (name.startsWith(AppConstants.I550C_PREFIX)) {
            bleID = 7082;
        } else if (name.startsWith(AppConstants.I200C_PREFIX)) {
            bleID = 7073;
        } else if (name.startsWith(AppConstants.VEO_4_PREFIX)) {
            bleID = 7084;
        } else if (name.startsWith(AppConstants.GEO_4_PREFIX)) {
            bleID = 7083;
        } else if (name.startsWith(AppConstants.WISDOM_4_PREFIX)) {
            bleID = 7085;
        } else if (name.startsWith(AppConstants.PROPLUS_4_PREFIX)) {
            bleID = 7086;
        } else if (name.startsWith(AppConstants.BEACON_PREFIX)) {
            bleID = 7166;
        } else if (name.startsWith(AppConstants.i470TC_PREFIX)) {
            bleID = 7167;
        } else if (name.startsWith(AppConstants.i330R_PREFIX)) {
            bleID = 7168;
        } else if (name.startsWith(AppConstants.i330R_CONSOLE_PREFIX)) {
            bleID = 7177;
        } else if (name.startsWith(AppConstants.I200C_R2_PREFIX)) {
            bleID = 7173;
        } else if (name.startsWith(AppConstants.GEO_AIR_PREFIX)) {
            bleID = 7175;
        }

        return bleID;
    }

    /**
     * Same prefix order as getSupportDCModelID; no match gives "".
     */
    public static String getSupportDCName(String name) {
        if (name.startsWith(AppConstants.i750T_PREFIX)) {
            return AppConstants.i750T_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.PROPLUS_PREFIX)) {
            return AppConstants.PROPLUS_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.SAGE_PREFIX)) {
            return AppConstants.SAGE_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.I300C_PREFIX)) {
            return AppConstants.I300C_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.I770R_PREFIX)) {
            return AppConstants.I770R_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.I550C_PREFIX)) {
            return AppConstants.I550C_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.I200C_PREFIX)) {
            return AppConstants.I200C_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.VEO_4_PREFIX)) {
            return AppConstants.VEO_4_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.GEO_4_PREFIX)) {
            return AppConstants.GEO_4_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.WISDOM_4_PREFIX)) {
            return AppConstants.WISDOM_4_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.PROPLUS_4_PREFIX)) {
            return AppConstants.PROPLUS_4_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.BEACON_PREFIX)) {
            return AppConstants.BEACON_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.i470TC_PREFIX)) {
            return AppConstants.i470TC_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.i330R_PREFIX)) {
            return AppConstants.i330R_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.i330R_CONSOLE_PREFIX)) {
            return AppConstants.i330R_CONSOLE_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.I200C_R2_PREFIX)) {
            return AppConstants.I200C_R2_PREFIX_NAME;
        } else if (name.startsWith(AppConstants.GEO_AIR_PREFIX)) {
            return AppConstants.GEO_AIR_PREFIX_NAME;
        }

        return "";
    }

    public static String getSupportDCSerialNumber(String name) {
        String prefix = "";

        if (name.startsWith(AppConstants.i750T_PREFIX)) {
            prefix = AppConstants.i750T_PREFIX;
        } else if (name.startsWith(AppConstants.PROPLUS_PREFIX)) {
            prefix = AppConstants.PROPLUS_PREFIX;
        } else if (name.startsWith(AppConstants.SAGE_PREFIX)) {
            prefix = AppConstants.SAGE_PREFIX;
        } else if (name.startsWith(AppConstants.I300C_PREFIX)) {
            prefix = AppConstants.I300C_PREFIX;
        } else if (name.startsWith(AppConstants.I770R_PREFIX)) {
            prefix = AppConstants.I770R_PREFIX;
        } else if (name.startsWith(AppConstants.I550C_PREFIX)) {
            prefix = AppConstants.I550C_PREFIX;
        } else if (name.startsWith(AppConstants.I200C_PREFIX)) {
            prefix = AppConstants.I200C_PREFIX;
        } else if (name.startsWith(AppConstants.VEO_4_PREFIX)) {
            prefix = AppConstants.VEO_4_PREFIX;
        } else if (name.startsWith(AppConstants.GEO_4_PREFIX)) {
            prefix = AppConstants.GEO_4_PREFIX;
        } else if (name.startsWith(AppConstants.WISDOM_4_PREFIX)) {
            prefix = AppConstants.WISDOM_4_PREFIX;
        } else if (name.startsWith(AppConstants.PROPLUS_4_PREFIX)) {
            prefix = AppConstants.PROPLUS_4_PREFIX;
        } else if (name.startsWith(AppConstants.BEACON_PREFIX)) {
            prefix = AppConstants.BEACON_PREFIX;
        } else if (name.startsWith(AppConstants.i470TC_PREFIX)) {
            prefix = AppConstants.i470TC_PREFIX;
        } else if (name.startsWith(AppConstants.i330R_PREFIX)) {
            prefix = AppConstants.i330R_PREFIX;
        } else if (name.startsWith(AppConstants.i330R_CONSOLE_PREFIX)) {
            prefix = AppConstants.i330R_CONSOLE_PREFIX;
        } else if (name.startsWith(AppConstants.I200C_R2_PREFIX)) {
            prefix = AppConstants.I200C_R2_PREFIX;
        } else if (name.startsWith(AppConstants.GEO_AIR_PREFIX)) {
            prefix = AppConstants.GEO_AIR_PREFIX;
        } else {
            return "";
        }

        // replace removes every occurrence of the prefix, not just the leading one, and trim drops
        // surrounding spaces; an unknown name returned "" earlier.
        String sn = name.replace(prefix, "").trim();

        return sn;
    }

    /**
     * Returns the installed versionName, or "" if the package lookup fails.
     */
    public static String getVersionInfo(Context context) {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Tablets get two thirds of the screen width (1600 → 533 × 2 = 1066 after integer division);
     * phones get the full width minus twice the padding_left_right dimension.
     */
    public static int getWidthOfDialog(Activity act) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int withPadding = 0;
        int widthPixels = displaymetrics.widthPixels;
        int padLeftRight = act.getResources().getDimensionPixelSize(R.dimen.padding_left_right);
        int widthPadding = padLeftRight + padLeftRight;

        final boolean isTablet = AppData.deviceIsTablet(act);

        if (isTablet) {
            widthPixels = widthPixels / 3;
            widthPixels = widthPixels * 2;
            withPadding = 0;
        } else {
            withPadding = widthPadding;
        }

        return widthPixels - withPadding;
    }

    public static String getYoutubeIDFromURL(String url) {
        String videoID = null;
        try {
            String pattern = AppCommon.YOUTUBE_REG_EXP;
            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(url);

            // The ID is taken as the 11 characters that start where the pattern match ends; no
            // match gives null, and fewer than 11 remaining characters make substring throw, which
            // is swallowed, also leaving null.
            if (matcher.find()) {
                int start = matcher.end();
                // video IDs are 11 characters long
                videoID = url.substring(start, start + 11);
            }
        } catch (Exception e) {

        }
        return videoID;
    }


    /**
     * Drops angle brackets and spaces before decoding, so "<0a 1b>" becomes "0a1b".
     */
    public static byte[] hexStringToByteArray(String s) {
        s = s.replace("<", "")
                .replace(">", "")
                .replace(" ", "");

        return Hex.decodeHex(s);
    }

    /**
     * Any exception is swallowed, e.g. when no view has focus and getCurrentFocus returns null.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }

    /**
     * Parses as double and then truncates toward zero: "12.9" gives 12 and "-1.5" gives -1, and
     * very large values saturate at the int limits. A missing or empty value gives 0.
     */
    public static int intForColumn(HashMap<String, String> mapItem, String key) {
        int returnValue = 0;
        String value = mapItem.get(key);

        if (!TextUtils.isEmpty(value)) {
            try {
                returnValue = (int) Double.parseDouble(value.trim());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return returnValue;
    }

    /**
     * Little-endian 4-byte form, the inverse of bytesToInt: 513 gives {1, 2, 0, 0}.
     */
    public static byte[] intToBytes(int i) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(i).array();
    }

    public static int intValue(Object obj) {
        int val = 0;
        String valueString = "";
        try {
            // Text is parsed with Integer.parseInt without trimming, so " 12" or "12.5" gives 0,
            // as does null or any type other than String or Number.
            if (obj instanceof String) {
                valueString = (String) obj;
            } else if (obj instanceof Number) {
                String fmt = "";
                valueString = String.format(fmt, obj);
            } else {
                return val;
            }
            val = Integer.parseInt(valueString);
        } catch (Exception ex) {
        }

        return val;
    }

    /**
     * True as soon as any network reports the CONNECTED state; this reflects link state only, not
     * whether a server can actually be reached.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }
            }
        }
        return false;

    }

    /**
     * Whole-string match against EMAIL_REGEX; null throws NullPointerException.
     */
    public static boolean isEmailAddress(String email) {
        return Pattern.matches(EMAIL_REGEX, email);
    }

    /**
     * Compares fully qualified class names of running services; recent Android versions report
     * only the caller's own services here, which is enough to check one of the app's own.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRequireEnableGPSToBLE() {
        return true;
    }

    /**
     * Draws the view onto a white ARGB_8888 bitmap of its current size; the view must already have
     * non-zero width and height, since createBitmap rejects zero sizes.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        return b;
    }

    /**
     * Stacks bmp above bmpOverlay on a white canvas as wide as the wider image and as tall as both
     * plus 120. Horizontal offsets centre each image against the screen width when the screen is
     * wider, e.g. a 600 px image on a 1080 px screen is drawn at x = 240. Any exception gives
     * null.
     */
    public static Bitmap overlay(Activity activity, Bitmap bmp, Bitmap bmpOverlay) {
        Bitmap bmOverlay = null;

        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int widthPixels = displaymetrics.widthPixels;
            int diff = (bmp.getWidth() > bmpOverlay.getWidth()) ? bmp.getWidth() : bmpOverlay.getWidth();
            bmOverlay = Bitmap.createBitmap(diff, bmp.getHeight() + bmpOverlay.getHeight() + 120, bmpOverlay.getConfig());

            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawColor(Color.WHITE);

            if (widthPixels > bmp.getWidth()){
                canvas.drawBitmap(bmp, (widthPixels - bmp.getWidth()) / 2, 0, null);
            }else {
                canvas.drawBitmap(bmp, 0, 20, null);
            }

            // Leaves an 80 px gap between the bottom of the first image and the second image.
            int top = bmp.getHeight() + 80;
            if (widthPixels > bmpOverlay.getWidth()) {
                canvas.drawBitmap(bmpOverlay, (widthPixels - bmpOverlay.getWidth()) / 2, top, null);

            }else {
                if (diff > bmpOverlay.getWidth()){
                    canvas.drawBitmap(bmpOverlay, (diff - bmpOverlay.getWidth()) / 2, top, null);
                }else {
                    canvas.drawBitmap(bmpOverlay, 0, top, null);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return bmOverlay;
    }


    /**
     * Splits "date time" at spaces, turning dashes in the date into slashes: "Y-M-D T" gives
     * datecreated "Y/M/D" and timecreated "T". Input without a space throws inside the try, and
     * the whole text then becomes the date with an empty time.
     */
    public static HashMap<String, String> parseDIVE_DT(String divedt) {
        HashMap<String, String> parseObj = new HashMap<String, String>();
        String dateCreated = "";
        String timeCreated = "";

        try {
            String[] dateData = divedt.split(" ");
            dateCreated = dateData[0];
            timeCreated = dateData[1];
            dateCreated = dateCreated.replaceAll("-", "/");

            parseObj.put("datecreated", dateCreated);
            parseObj.put("timecreated", timeCreated);

        }catch (Exception e){
            parseObj.put("datecreated", divedt);
            parseObj.put("timecreated", "");
        }

        return parseObj;
    }

    /**
     * Splits the ID on underscores. Parts 0 and 1 are both stored under "modelnumber", so part 1
     * overwrites part 0; part 2 is read as yyyyMMddHHmm into "divedate" (yyyy/MM/dd) and
     * "divetime" (HH:mm); part 3 becomes "diveno". Example "M_X_YYYYMMDDhhmm_7" gives modelnumber
     * "X" and diveno "7". A part 2 shorter than twelve characters throws, and only the keys stored
     * so far are returned.
     */
    public static HashMap<String, String> parseDUID(String duid) {
        HashMap<String, String> parseObj = new HashMap<String, String>();
        try {
            String[] parsedData = duid.split("_");

            int count = 0;
            for (String value : parsedData) {
                String key = "modelnumber";
                switch (count) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        key = "divedate";

                        String year = value.substring(0, 4);
                        value = value.substring(4);
                        String month = value.substring(0, 2);
                        value = value.substring(2);
                        String day = value.substring(0, 2);
                        value = value.substring(2);
                        String hour = value.substring(0, 2);
                        String minute = value.substring(2).substring(0, 2);

                        value = String.format("%s/%s/%s", year, month, day);
                        parseObj.put("divetime", String.format("%s:%s", hour, minute));
                        break;
                    case 3:
                        key = "diveno";
                        break;
                    default:
                        // only the first four parts are used
                        count++;
                        continue;
                }

                count++;
                parseObj.put(key, value);
            }

        } catch (Exception ex) {

        }

        return parseObj;
    }

    /**
     * Trims and parses; null or invalid text gives 0.0.
     */
    public static double parseDouble(String value){
        double amount = 0.00;
        try {
            DecimalFormat format = new DecimalFormat("0.##");
            amount = Double.parseDouble(value.trim());
        } catch (Exception e){}

        return amount;
    }

    /**
     * Keeps only the DIVESITE, LOCNAME, CITY, STATE/PROVINCE and COUNTRY pairs, in the order they
     * appear, strips brackets from their values and joins them with ", ". Example
     * "CITY=[Town],COUNTRY=[Land],X=1" gives "Town, Land". Empty input, or input with none of
     * these keys, gives "---".
     */
    public static String parseLOCATION(String locationString) {
        String output = "";

        if (locationString.length() == 0) {
            return "---";
        } else {
            String[] values = locationString.split(",");
            for (int i = 0; i < values.length; i++) {
                String[] detailLocation = values[i].split("=");
                // A value that contained commas has already been split apart here, and the pieces
                // without exactly one '=' are dropped.
                if (detailLocation.length == 2) {
                    String value = detailLocation[1].replace("[", "").replace("]", "");

                    if (detailLocation[0].equals("DIVESITE")) {
                        output = String.format("%s%s, ", output, value);
                    } else if (detailLocation[0].equals("LOCNAME")) {
                        output = String.format("%s%s, ", output, value);
                    } else if (detailLocation[0].equals("CITY")) {
                        output = String.format("%s%s, ", output, value);
                    } else if (detailLocation[0].equals("STATE/PROVINCE")) {
                        output = String.format("%s%s, ", output, value);
                    } else if (detailLocation[0].equals("COUNTRY")) {
                        output = String.format("%s%s, ", output, value);
                    }
                }
            }
        }

        if (output.length() == 0) {
            return "---";
        } else {
            try {
                // Removes the trailing ", " left by the last appended value.
                output = output.substring(0, output.length() - 2);
            } catch (Exception ex) {
            }
            return output;
        }
    }

    /**
     * Names the numeric codes that checkModeString and checkMode produce; an unknown number or
     * non-numeric text gives "".
     */
    public static String parseMode(String divemode) {
        String mode = "";
        try {
            int convertedMode = Integer.parseInt(divemode);
            switch (convertedMode) {
                case 0:
                    mode = "NORMAL";
                    break;
                case 1:
                    mode = "GAUGE";
                    break;
                case 2:
                    mode = "FREE";
                    break;
                case 3:
                    mode = "TECH";
                    break;
                case 4:
                    mode = "TECH FREE";
                    break;
                case 5:
                    mode = "DECO";
                    break;
                case 6:
                    mode = "MANUAL";
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {

        }

        return mode;
    }
    /**
     * Rounds toward positive infinity at the given number of decimals: (1, 2.31f) gives 2.4 and
     * (1, -2.39f) gives -2.3.
     */
    public static float precision(int decimalPlace, float input) {
        // Building from Float.toString uses the short decimal text, e.g. "2.3" rather than the
        // full binary expansion of 2.3f, so values with no extra digits are not pushed up by
        // ceiling rounding.
        BigDecimal bd = new BigDecimal(Float.toString(input));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_CEILING);
        return bd.floatValue();
    }

    /**
     * Logs and returns the Base64 SHA-1 hash of each signing certificate, with the trailing
     * newline that Base64.DEFAULT adds. With several signatures only the last hash is returned,
     * and any failure returns null.
     */
    @SuppressWarnings("unused")
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {

            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));

                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }

    /**
     * Divides by the system display density and truncates: 26 px at density 2.625 gives 9, so a
     * round trip through dpToPx loses a unit.
     */
    public static int pxToDp(Context context, int px) {
        Resources r = context.getResources();
        int dp = (int) (px / r.getSystem().getDisplayMetrics().density);
        return dp;
    }

    /**
     * Reads exactly file.length() bytes, looping because one read may return fewer bytes. Files
     * over Integer.MAX_VALUE bytes are rejected up front, and an early end of stream, e.g. from a
     * file shrinking during the read, throws IOException.
     */
    public static byte[] readBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        long length = file.length();
        if (length > Integer.MAX_VALUE) {
            throw new IOException("Could not completely read file " + file.getName() + " as it is too long (" + length + " bytes, max supported " + Integer.MAX_VALUE + ")");
        }

        byte[] bytes = new byte[(int) length];
        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }

        is.close();
        return bytes;
    }

    /**
     * The array is sized from file.length() before opening, so a missing file yields an empty
     * array instead of null, and a read failure leaves zero bytes in the array.
     */
    public static byte[] readContentIntoByteArray(File file) {
        FileInputStream fileInputStream = null;
        byte[] bFile = new byte[(int) file.length()];
        try {
            //convert file into array of bytes
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(bFile);
            fileInputStream.close();
            fileInputStream = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bFile;
    }

    /**
     * Returns the asset's lines trimmed, blank lines kept as ""; a missing asset gives an empty
     * list, and a read error keeps the lines read so far.
     */
    public static ArrayList<String> readFileData(Context context, String fileName) {
        BufferedReader reader = null;
        ArrayList<String> data = new ArrayList<String>();
        try {
            reader =
                    new BufferedReader(
                            new InputStreamReader(context.getAssets().open(fileName)));

            // read until end of file
            String mLine = reader.readLine();
            while (mLine != null) {
                //process line
                data.add(mLine.trim());
                mLine = reader.readLine();
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return data;
    }

    /**
     * Calls BluetoothGatt's hidden refresh method by reflection and returns its result. If the
     * method is absent or the call throws, the logcat buffer is cleared and false is returned.
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            Method refreshMethod = gatt.getClass().getMethod("refresh");
            if (refreshMethod != null) {

                return ((Boolean) refreshMethod.invoke(gatt)).booleanValue();
            }
        } catch (Exception e) {
            Log.e("TAG", "An exception occured while refreshing device");
        }

        try {
            Runtime.getRuntime().exec("logcat -c");
        } catch (IOException e) {

        }

        return false;
    }

    /**
     * Literal replacement of every occurrence, not a regular expression; null arguments throw.
     */
    public static String removeCharacter(String original, String character) {
        original = original.replace(character, "");
        return original;
    }

    /**
     * The replacements run one after another, so each later one also sees text produced by the
     * earlier ones; the import method applies the reverse pairs in the same order, and whether a
     * round trip restores the text depends on the constant values.
     */
    public static String replaceSpecialCharacterWhenExport(String input){
        return input.replace(AppConstants.GT_CHARACTER, AppConstants.GT_CHARACTER_CONVERTED)
                .replace(AppConstants.LT_CHARACTER, AppConstants.LT_CHARACTER_CONVERTED)
                .replace(AppConstants.AMP_CHARACTER, AppConstants.AMP_CHARACTER_CONVERTED)
                .replace(AppConstants.QUOT_CHARACTER, AppConstants.QUOT_CHARACTER_CONVERTED)
                .replace(AppConstants.APOS_CHARACTER, AppConstants.APOS_CHARACTER_CONVERTED);
    }

    public static String replaceSpecialCharacterWhenImport(String input){
        return input.replace(AppConstants.GT_CHARACTER_CONVERTED, AppConstants.GT_CHARACTER)
                .replace(AppConstants.LT_CHARACTER_CONVERTED, AppConstants.LT_CHARACTER)
                .replace(AppConstants.AMP_CHARACTER_CONVERTED, AppConstants.AMP_CHARACTER)
                .replace(AppConstants.QUOT_CHARACTER_CONVERTED, AppConstants.QUOT_CHARACTER)
                .replace(AppConstants.APOS_CHARACTER_CONVERTED, AppConstants.APOS_CHARACTER);
    }

    /**
     * Literal replacement of every occurrence; convertImportString uses it to mark record breaks.
     */
    public static String replaceString(String original, String input, String replaceString) {
        original = original.replace(input, replaceString);
        return original;
    }

    /**
     * Asks the media scanner to index the file through a broadcast with its file URI, so it shows
     * up in gallery queries.
     */
    public static void scanMediaFile(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Compares only the parts before the first dot, as text, and returns true when the new major
     * sorts at or before the current one: current "2.10" and new "2.11" both have major "2", so
     * the result is true and the minors are ignored.
     */
    public static boolean skipA43UpdateFirmware(String currentFw, String newFw) {
        currentFw = currentFw.replace("'", "");
        newFw = newFw.replace("'", "");

        if (newFw.contains(".")) {
            newFw = newFw.split("\\.")[0];
        }

        if (currentFw.contains(".")) {
            currentFw = currentFw.split("\\.")[0];
        }

        boolean isEnableUpdate = false;

        try {
            isEnableUpdate = newFw.compareTo(currentFw) <= 0;
        } catch (Exception e) {

        }

        return isEnableUpdate;
    }

    /**
     * True only for the two vendor serial numbers listed.
     */
    public static boolean specialDevice(int vendorSN){
        if (vendorSN == 6894 || vendorSN == 1234){
            return true;
        }
        return false;
    }

    /**
     * One field is taken as plain seconds, two fields as hours:minutes ("1:30" gives 5400), and
     * three as h:m:s ("1:02:03" gives 3723). Any other count gives 0. A bad field stops the parse
     * with the partial sum kept, so "1:02:x" gives 3720.
     */
    public static int timeFormattedToSeconds(String formattedTime) {
        int totalTime = 0;

        try {
            String[] formattedTimeArray = formattedTime.split(":");
            switch (formattedTimeArray.length) {
                case 1:
                    totalTime = Integer.parseInt(formattedTime);
                    break;

                case 2:
                    totalTime = (Integer.parseInt(formattedTimeArray[0]) * 60 * 60);
                    totalTime = totalTime + (Integer.parseInt(formattedTimeArray[1]) * 60);
                    break;

                case 3:
                    totalTime = (Integer.parseInt(formattedTimeArray[0]) * 60 * 60);
                    totalTime = totalTime + (Integer.parseInt(formattedTimeArray[1]) * 60);
                    totalTime = totalTime + Integer.parseInt(formattedTimeArray[2]);
                    break;
            }
        } catch (Exception e) {
        }

        return totalTime;
    }

    public static String timeFormattedWithMinus(int seconds) {
        String strResult = seconds + "";
        int hr = seconds / 60;
        int rem = seconds % 60;
        strResult = String.format("", hr, rem);
        return strResult;
    }

    /**
     * Minutes and seconds, with minutes uncapped: 125 gives "02:05" and 6000 gives "100:00";
     * Locale.US keeps the digits ASCII.
     */
    public static String timeFormattedWithMunites(int seconds) {
        int second = seconds % 60;
        int minute = seconds / 60;

        return String.format(Locale.US, "%02d:%02d", minute, second);

    }

    /**
     * Hours and minutes with seconds dropped: 3725 gives "01:02". It formats in the default
     * locale, so some locales print non-ASCII digits.
     */
    public static String timeFormattedWithSeconds(int seconds) {
        String strResult = seconds + "";

        int minutes = (seconds / 60) % 60;
        int hours = seconds / 3600;

        strResult = String.format("%02d:%02d", hours, minutes);
        return strResult;
    }

    /**
     * Minutes and seconds with minutes uncapped: 3725 gives "62:05".
     */
    public static String timeFormattedWithSeconds2(int seconds) {
        String strResult = seconds + "";

        int minutes = seconds / 60;
        int rem = seconds % 60;

        strResult = String.format("%02d:%02d", minutes, rem);
        return strResult;
    }

    /**
     * Hours, minutes and seconds with hours uncapped: 3725 gives "01:02:05" and 90000 gives
     * "25:00:00".
     */
    public static String timeFormattedWithSeconds3(int seconds) {
        String strResult = seconds + "";

        int second = seconds % 60;
        int minutes = (seconds / 60) % 60;
        int hours = seconds / 3600;

        strResult = String.format("%02d:%02d:%02d", hours, minutes, second);
        return strResult;
    }

    /**
     * Minutes and seconds followed by a fixed "00" field: 125 gives "02:05:00".
     */
    public static String timeFormattedWithSeconds4(int seconds) {
        String strResult = seconds + "";

        int minutes = seconds / 60;
        int rem = seconds % 60;

        strResult = String.format("%02d:%02d:%02d", minutes, rem, 0);
        return strResult;
    }

    /**
     * Builds the binary digits by recursive halving: 6 → toBinary(3) + "0" → toBinary(1) + "1" +
     * "0" = "110". Negative values produce '-' signs among the digits, e.g. -2 gives "0-10".
     */
    public static String toBinary(int value) {
        String fmt = "%s%s";
        if ((value == 1) || (value == 0)) {
            return String.valueOf(value);
        }
        return String.format(fmt, toBinary(value / 2), value % 2);
    }

    /**
     * Invokes BluetoothDevice's hidden removeBond by reflection; failures are only printed.
     */
    public static void unPairDevice(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Extracts every entry of zipFile below extractFolder, replacing existing files, and
     * afterwards passes the archive path to deleteDirectory. mkdir creates only the last folder
     * level, so the parent of extractFolder must already exist. I/O errors are printed and stop
     * extraction at that point.
     */
    public static void unZipIt(String zipFile, String extractFolder) {
        try {
            int BUFFER = 2048;

            File folder = new File(extractFolder);
            if (!folder.exists()) {
                folder.mkdir();
            }

            ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;

            // Process each entry
            while ((entry = zis.getNextEntry()) != null) {
                // establish buffer for writing file
                byte data[] = new byte[BUFFER];
                String currentEntry = entry.getName();
                // The check below appends File.separator, so an entry that resolves to a sibling
                // sharing the folder's name prefix, e.g. /x/out2/f for target /x/out, is rejected
                // as well.
                File destFile = new File(extractFolder + File.separator + currentEntry);

                // skip entries that would be written outside the target folder
                if (!destFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    continue;
                }

                // a folder entry ("name/", as ZippAllFile writes) only makes its folder
                if (entry.isDirectory()) {
                    destFile.mkdirs();
                    continue;
                }

                // create the parent directory structure if needed
                new File(destFile.getParent()).mkdirs();

                FileOutputStream fos = new FileOutputStream(destFile);
                BufferedOutputStream dest = new BufferedOutputStream(fos,
                        BUFFER);

                int currentByte;
                // read and write until last byte is encountered
                while ((currentByte = zis.read(data)) > 0) {
                    dest.write(data, 0, currentByte);
                }
                // Each output file is flushed and closed before the next getNextEntry, so every
                // entry is complete on disk before the following one is read.
                dest.flush();
                dest.close();
            }

            zis.closeEntry();
            zis.close();

            deleteDirectory(new File(zipFile));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream into path/fileName in 1 MB chunks, replacing any existing file; input is
     * left open for the caller. The File is returned even when copying fails, so the return value
     * alone does not show success.
     */
    public static File write2SDFromInput(String path, String fileName, InputStream input) {

        OutputStream output = null;
        File file = null;
        try {
            file = new File(path.concat(File.separator).concat(fileName));
            file.createNewFile(); // Create file from path

            output = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 1024];
            int read;

            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * Writes the bitmap as PNG into a new media file.
     *
     * @return the path of the written file, or an empty string on failure
     */
    public static String writeBitmap2File(Bitmap capturedBitmap) {
        // The target file comes from MediaHelper.getOutputMediaFile.
        File imageFile = MediaHelper.getOutputMediaFile();
        FileOutputStream fos = null;
        try {
            // PNG is lossless, so Bitmap.compress ignores the quality value 70 for this format.
            fos = new FileOutputStream(imageFile.getPath());
            // Use the compress method on the BitMap object to write image to
            // the OutputStream
            capturedBitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    System.gc();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imageFile.getPath();
    }

    /**
     * Creates path/fileName and writes the whole array, replacing existing content. I/O errors are
     * printed and the File is still returned, possibly empty or missing.
     */
    public static File writeBytesToFile(String path, String fileName, byte[] bFile) {
        FileOutputStream fileOuputStream = null;
        File file = null;
        try {
            file = new File(path.concat(File.separator).concat(fileName));
            file.createNewFile(); // Create file from path

            fileOuputStream = new FileOutputStream(path.concat(File.separator).concat(fileName));
            fileOuputStream.write(bFile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOuputStream != null) {
                try {
                    fileOuputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Unlike the path-based overload, write errors reach the caller; the flush and close in
     * finally push out buffered bytes, and a failure there is swallowed. If opening the file
     * throws, bos is still null and nothing needs closing.
     */
    public static void writeBytesToFile(File file, byte[] bFile) throws IOException {
        FileOutputStream fileOuputStream = null;
        BufferedOutputStream bos = null;

        try {
            fileOuputStream = new FileOutputStream(file);
            bos = new BufferedOutputStream(fileOuputStream);

            bos.write(bFile);
        } finally {
            if (bos != null) {
                try {
                    //flush and close the BufferedOutputStream
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
