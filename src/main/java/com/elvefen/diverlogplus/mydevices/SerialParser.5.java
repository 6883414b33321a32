package com.elvefen.diverlogplus.mydevices;

import java.util.HashMap;
import java.util.Locale;

/**
 * Static decoders that turn one 8-byte dive log header entry into a map of string fields, one
 * decoder per device layout. All of them read the static fields at the bottom, so those must be
 * set before any decoder is called.
 */
public class SerialParser {


    /**
     * Reads buffer[idx] to buffer[idx+7]. Each entry must hold one byte (0..255), because the
     * divisions by 32 and 128 below only pick out the top bits when no higher bits exist. Returns
     * null for an empty slot or for values outside the accepted ranges.
     */
    public static HashMap<String, String> U_AddToDivesList_I200C_REV2(int[] buffer, int idx) {

        HashMap<String, String> result = new HashMap<String, String>();
        int resetFlag = 0;
        // Bits 5-6 of byte 1, for example 0xC5 = 197, 197 / 32 = 6, 6 & 3 = 2.
        int dmode = (buffer[idx+1] / 32) & 0x03;
        if (dmode < 2)
            resetFlag = (buffer[idx+2] / 128);
        // Byte 2 is read as BCD, for example 0x23 gives 2*10+3 = 23. The top bit is included, so a
        // set reset bit adds 80 to the value.
        int diveNumber = (buffer[idx+2] / 16) * 10 + buffer[idx+2] % 16;
        int IsNewWeek = 0;
        if ((dmode & 0x02) != 0x02) {
            // 31 must be tested before the >24 rule. Otherwise 31 would fall into that rule and be
            // reset to 1 without raising the week flag.
            if (diveNumber == 31)
            {
                diveNumber = 1;
                IsNewWeek = 1;
            }
            if (diveNumber > 24)
            {
                diveNumber = 1;
            }
        }
        // DiveMode is parsed back with Integer.parseInt further down, so it must stay a plain
        // decimal number.
        result.put("DiveMode", String.format("%s", dmode));
        result.put("dmode", String.format("%s", dmode));
        result.put("DiveNo", String.format("%s", diveNumber));
        // Bits 4-6 hold the tens digit and the low nibble the units, for example 0x45 gives 45.
        // Bit 7 of byte 0 belongs to the month.
        int minute = (buffer[idx] / 16 & 0x07) * 10 + buffer[idx] % 16;
        // A set bit adds 12 hours or prints "PM" below, so it acts as a PM marker.
        int is24h = (buffer[idx + 1] / 128);
        // Bit 4 holds the tens digit of the hour, for example 0x11 gives 11.
        int hour = (buffer[idx + 1] / 16 & 0x01) * 10 + buffer[idx + 1] % 16;
        // Top bit of byte 0 times 16 plus the high nibble of byte 3, for example 0 and 0x7? give
        // month 7.
        int month = (buffer[idx] / 128) * 16 + buffer[idx + 3] / 16;
        // Top 3 bits of byte 7 are the high part and top 3 bits of byte 5 the low part, for
        // example 0x40 and 0xA0 give 2*8+5 = 21.
        int year = (buffer[idx + 7] /32) * 8 + buffer[idx + 5] / 32;
        int day = buffer[idx + 3] % 16;
        // 13-bit address built from the low 5 bits of byte 5 and all of byte 4, for example 0x21
        // and 0x10 give 1*256+16 = 272.
        int SA = (buffer[idx + 5] & 0x1f) * 256 + buffer[idx + 4];
        int EA = (buffer[idx + 7] & 0x1f) * 256 + buffer[idx + 6];
        // Both addresses zero marks an unused slot.
        if (SA == 0 && EA == 0)
        {
            return null;  //skip the dive
        }
        String date = "";
        // With unitsInverse equal to 1 the display date is day first, otherwise month first. The
        // year has two digits.
        if (unitsInverse == 1)
        {
            date = String.format("%02d/%02d/%02d", day, month, year);
        }
        else
        {
            date = String.format("%02d/%02d/%02d", month, day, year);
        }
        // Addresses must lie between 0xA4 and dataLength. If dataLength is still 0, every entry is
        // rejected. Years above 50 are refused, so dates stay within 2000-2050.
        if (diveNumber > 99 || year > 50 || EA > dataLength || EA < 0xA4 || SA > dataLength || SA < 0xA4)
        {
            return null;  //non compliance with the profile structure
        }
        result.put("Date", String.format("%04d/%02d/%02d", 2000+year, day, month));
        String time = "";
        // With hourInverse equal to 1, diveTime holds 12-hour text with AM/PM while Time holds
        // 24-hour text. Otherwise both hold the same 24-hour text.
        if (hourInverse == 1)
        {
            if (is24h == 1)
            {
                // 12 PM stays 12 and other PM hours gain 12, for example 3 becomes 15.
                if (hour < 12)
                {
                    result.put("Time", String.format("%02d:%02d", hour + 12, minute));
                }
                else
                {
                    result.put("Time", String.format("%02d:%02d", hour, minute));
                }
                time = String.format("%02d:%02d PM", hour, minute);
            }
            else
            {
                time = String.format("%02d:%02d AM", hour, minute);
                // The AM text was built before this step, so it still shows 12:xx AM while Time
                // gets 00:xx.
                if (hour == 12)
                {
                    hour = 0;
                }
                result.put("Time", String.format("%02d:%02d", hour, minute));

            }
        }
        else
        {
            // For example PM 07 becomes 19 and AM 12 becomes 00.
            if (is24h == 1 && hour < 12)
            {
                hour += 12;
            }
            if (is24h == 0 && hour == 12)
            {
                hour = 0;
            }
            time = String.format("%02d:%02d",hour, minute);
            result.put("Time", time);

        }
        result.put("SA", String.format("%s", SA));
        result.put("EA", String.format("%s", EA));
        // The new-week flag is stored under the key IsNewDay.
        result.put("IsNewDay", String.format("%s", IsNewWeek));
        result.put("diveTime", time);
        result.put("diveDate", date);
        String toDisplay = "";
        if (resetFlag == 1)
        {
            toDisplay = String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s (Reset)", date, time, SA, EA, diveNumber, To_DiveMode(Integer.parseInt(result.get("DiveMode"))));
            toDisplay = "Reset";
        }
        else
        {
            toDisplay = String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s", date, time, SA, EA, diveNumber, To_DiveMode(Integer.parseInt(result.get("DiveMode"))));
            toDisplay = "";

        }
        // Status is "Reset" when the reset bit was honoured, otherwise empty.
        result.put("Status", toDisplay);
        return result;
    }

    /**
     * Layout with a 3-bit mode field, binary dive numbers and 12-bit addresses.
     */
    public static HashMap<String, String> U_AddToDivesList_I300C(int[] buffer, int idx) {

        HashMap<String, String> result = new HashMap<String, String>();
        int resetFlag = 0;
        // Bits 4-6 of byte 1.
        int dmode = (buffer[idx + 1] / 16) & 0x07;
        if (dmode < 2)
            resetFlag = (buffer[idx + 2] / 128);
        int diveNo = 0;
        int IsNewWeek = 0;

        // Bit 2 selects mode 2 with a 7-bit dive number. Otherwise bit 1 selects mode 1 over mode
        // 0, and the dive number has 6 bits.
        if ((dmode & 0x04) == 0x04)
        {
            diveNo = buffer[idx + 2] & 0x7f;
            dmode = 2;
        }
        else
        {
            if ((dmode & 0x02) == 0x02)
                dmode = 1;
            else
                dmode = 0;
            diveNo = buffer[idx + 2] & 0x3f;
            if (diveNo == 31)
            {
                diveNo = 1;
                IsNewWeek = 1;
            }
            if (diveNo > 24)
            {
                diveNo = 1;
            }
        }
        result.put("DiveMode", String.format("%s", dmode));
        result.put("dmode", String.format("%s", dmode));
        result.put("DiveNo", String.format("%s", diveNo));
        // The whole of byte 0 is BCD minutes, for example 0x37 gives 37.
        int minute = buffer[idx] / 16 * 10 + buffer[idx] % 16;
        // Bit 7 of byte 1, for example 0x85 / 16 = 8, 8 & 8 = 8, 8 / 8 = 1.
        int is24h = (buffer[idx + 1] / 16 & 0x08) / 0x08;
        int hour = (buffer[idx + 1] / 16 & 0x01) * 10 + buffer[idx + 1] % 16;
        int month = buffer[idx + 4] / 16;
        // Top 3 bits of byte 3 times 16 plus the low nibble of byte 4. The low 5 bits of byte 3
        // are the day.
        int year = (buffer[idx + 3] / 32 * 16) + buffer[idx + 4] % 16;
        int day = buffer[idx + 3] & 0x1f;
        // The low nibble of byte 6 is shared out as the high part of SA, and its high nibble as
        // the low part of EA. For example bytes 0xA4, 0x31, 0x0B give SA = 256+164 = 420 and EA =
        // 3+11*16 = 179.
        int SA = (buffer[idx + 6] & 0x0f) * 256 + buffer[idx + 5];
        int EA = (buffer[idx + 6] & 0xf0) / 16 + buffer[idx + 7] * 16;
        if (SA == 0 && EA == 0)
        {
            return null;  //skip the dive
        }

        String date = "";
        // In this layout unitsInverse equal to 1 puts the month first.
        if(unitsInverse == 1)
        {
            date = String.format("%02d/%02d/%02d", month, day, year);
        }
        else
        {
            date = String.format("%02d/%02d/%02d", day, month, year);
        }
        if (diveNo > 99 || year > 50 || EA > dataLength || EA < 0xA4 || SA > dataLength || SA < 0xA4)
        {
            return null;  //non compliance with the profile structure
        }
        result.put("Date", String.format("%04d/%02d/%02d", 2000+year, month, day));
        String time = "";
        if (hourInverse == 1)
        {
            if (is24h == 1)
            {
                if (hour < 12)
                {
                    result.put("Time", String.format("%02d:%02d", hour + 12, minute));
                }
                else
                {
                    result.put("Time", String.format("%02d:%02d", hour, minute));
                }
                time = String.format("%02d:%02d PM", hour, minute);
            }
            else
            {
                time = String.format("%02d:%02d AM", hour, minute);
                if (hour == 12)
                {
                    hour = 0;
                }
                result.put("Time", String.format("%02d:%02d", hour, minute));

            }
        }
        else
        {
            if (is24h == 1 && hour < 12)
            {
                hour += 12;
            }
            if (is24h == 0 && hour == 12)
            {
                hour = 0;
            }
            time = String.format("%02d:%02d", hour, minute);
            result.put("Time", time);

        }
        result.put("SA", String.format("%s", SA));
        result.put("EA", String.format("%s", EA));
        result.put("IsNewDay", String.format("%s", IsNewWeek));
        result.put("diveTime", time);
        result.put("diveDate", date);
        String toDisplay = "";
        if (resetFlag == 1)
        {
            toDisplay = String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s (Reset)", date, time, SA, EA, diveNo, To_DiveMode(Integer.parseInt(result.get("DiveMode"))));
            toDisplay = "Reset";
        }
        else
        {
            toDisplay = String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s", date, time, SA, EA, diveNo, To_DiveMode(Integer.parseInt(result.get("DiveMode"))));
            toDisplay = "";

        }
        result.put("Status", toDisplay);
        return result;
    }


    /**
     * Same byte layout as the first decoder. Only the dive number is range-checked here, and
     * dataLength is not read.
     */
    private static HashMap<String, String> U_AddToDivesList_I470TC(int[] buffer, int idx)
    {
        HashMap<String, String> result = new HashMap<String, String>();
        int resetFlag = 0;
        int dmode = (buffer[idx + 1] / 32) & 0x03;
        if (dmode < 2)
            resetFlag = (buffer[idx + 2] / 128);
        int diveNumber = (buffer[idx + 2] / 16) * 10 + buffer[idx+2] % 16;
        int IsNewWeek = 0;
        if ((dmode & 0x02) != 0x02)
        {
            if (diveNumber == 31)
            {
                diveNumber = 1;
                IsNewWeek = 1;
            }
            if (diveNumber > 24)
            {
                diveNumber = 1;
            }
        }
        result.put("DiveMode", String.format("%s", dmode));
        result.put("dmode", String.format("%s", dmode));
        result.put("DiveNo", String.format("%s", diveNumber));
        int minute = (buffer[idx] / 16 & 0x07) * 10 + buffer[idx] % 16;
        int is24h = (buffer[idx + 1] / 128);
        int hour = (buffer[idx + 1] / 16 & 0x01) * 10 + buffer[idx + 1] % 16;
        // The & 0x01 keeps only the top bit of byte 0, the same value as dividing by 128 for a
        // byte.
        int month = (buffer[idx] / 128 & 0x01) * 16 + buffer[idx + 3] / 16;
        int day = buffer[idx + 3] % 16;
        int year = (buffer[idx + 7] / 32) * 8 + buffer[idx + 5] / 32;
        int SA = (buffer[idx + 5] & 0x1f) * 256 + buffer[idx + 4];
        int EA = (buffer[idx + 7] & 0x1f) * 256 + buffer[idx + 6];
        if (SA == 0 && EA == 0)
        {
            return null; //skip the dive
        }
        String date = "";
        if (unitsInverse == 1)
        {
            date = String.format("%02d/%02d/%02d", day, month, year);
        }
        else
        {
            date = String.format("%02d/%02d/%02d", month, day, year);
        }
        if (diveNumber > 99)
        {
            return null;  //non compliance with the profile structure
        }
        result.put("Date", String.format("%04d/%02d/%02d", 2000 + year, day, month));
        String time = "";
        if (hourInverse == 1)
        {
            if (is24h == 1)
            {
                if (hour < 12)
                {
                    result.put("Time", String.format("%02d:%02d", hour + 12, minute));
                }
                else
                {
                    result.put("Time", String.format("%02d:%02d", hour, minute));
                }
                time = String.format("%02d:%02d PM", hour, minute);
            }
            else
            {
                time = String.format("%02d:%02d AM", hour, minute);
                if (hour == 12)
                {
                    hour = 0;
                }
                result.put("Time", String.format("%02d:%02d", hour, minute));
            }
        }
        else
        {
            if (is24h == 1 && hour < 12)
            {
                hour += 12;
            }
            if (is24h == 0 && hour == 12)
            {
                hour = 0;
            }
            time = String.format("%02d:%02d", hour, minute);
            result.put("Time", time);
        }
        result.put("SA", String.format("%s", SA));
        result.put("EA", String.format("%s", EA));
        result.put("IsNewDay", String.format("%s", IsNewWeek));
        result.put("diveTime", time);
        result.put("diveDate", date);
        String toDisplay = "";
        if (resetFlag == 1)
        {
            toDisplay = String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s (Reset)", date, time, SA, EA, diveNumber, To_DiveMode(Integer.parseInt(result.get("DiveMode"))));
            toDisplay = "Reset";
        }
        else
        {
            toDisplay = String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s", date, time, SA, EA, diveNumber, To_DiveMode(Integer.parseInt(result.get("DiveMode"))));
            toDisplay = "";
        }
        result.put("Status", toDisplay);
        return result;
    }




    /**
     * Layout with binary dive numbers, 12-bit addresses packed as in the 3-bit-mode layout, and
     * the reset flag read only in mode 2.
     */
    private static HashMap<String, String> U_AddToDivesList_PROPLUS_4(int[] buffer, int idx)
    {
        HashMap<String, String> result = new HashMap<String, String>();
        int resetFlag = 0;
        int dmode = (buffer[idx + 1] / 32) & 0x03;
        if (dmode == 2)
            resetFlag = (buffer[idx + 2] / 128);
        // Seven-bit binary dive number, so it is never above 127 before the 99 check.
        int diveNumber = buffer[idx + 2] & 0x7f;
        int IsNewWeek = 0;
        if (dmode != 0x02)
        {
            if (diveNumber == 31)
            {
                diveNumber = 1;
                IsNewWeek = 1;
            }
            if (diveNumber > 24)
            {
                diveNumber = 1;
            }
        }
        result.put("DiveMode", String.format("%s", dmode));
        result.put("dmode", String.format("%s", dmode));
        result.put("DiveNo", String.format("%s", diveNumber));
        int minute = buffer[idx] / 16 * 10 + buffer[idx] % 16;
        int is24h = buffer[idx + 1] / 128;
        int hour = (buffer[idx + 1] / 16 & 0x01) * 10 + buffer[idx + 1] % 16;
        // Low 5 bits of byte 3, for example 0x2C gives 12.
        int month = (buffer[idx + 3] / 16 & 0x01) * 16 + buffer[idx + 3] % 16;
        int day = buffer[idx + 4] / 16;
        // Top 3 bits of byte 3 times 16 plus the low nibble of byte 4. The high nibble of byte 4
        // is the day.
        int year = (buffer[idx + 3] / 32) * 16 + buffer[idx + 4] % 16;
        int SA = (buffer[idx + 6] % 16) * 256 + buffer[idx + 5];
        int EA = (buffer[idx + 7]) * 16 + buffer[idx + 6] / 16;
        if (SA == 0 && EA == 0)
        {
            return null;  //skip the dive
        }
        // Only the lower address bound applies here, with no comparison to dataLength.
        if (SA < 0xA4 || EA < 0xA4)
        {
            return null;  //non compliance with the profile structure
        }
        String date = "";
        if (unitsInverse == 1)
        {
            date = String.format("%02d/%02d/%02d", day, month, year);
        }
        else
        {
            date = String.format("%02d/%02d/%02d", month, day, year);
        }
        if (diveNumber > 99)
        {
            return null;  //non compliance with the profile structure
        }
        result.put("Date", String.format("%04d/%02d/%02d", 2000 + year, day, month));
        String time = "";
        if (hourInverse == 1)
        {
            if (is24h == 1)
            {
                if (hour < 12)
                {
                    result.put("Time", String.format("%02d:%02d", hour + 12, minute));
                }
                else
                {
                    result.put("Time", String.format("%02d:%02d", hour, minute));
                }
                time = String.format("%02d:%02d PM", hour, minute);
            }
            else
            {
                time = String.format("%02d:%02d AM", hour, minute);
                if (hour == 12)
                {
                    hour = 0;
                }
                result.put("Time", String.format("%02d:%02d", hour, minute));

            }
        }
        else
        {
            if (is24h == 1 && hour < 12)
            {
                hour += 12;
            }
            if (is24h == 0 && hour == 12)
            {
                hour = 0;
            }
            time = String.format("%02d:%02d", hour, minute);
            result.put("Time", time);

        }
        result.put("SA", String.format("%s", SA));
        result.put("EA", String.format("%s", EA));
        result.put("IsNewDay", String.format("%s", IsNewWeek));
        result.put("diveTime", time);
        result.put("diveDate", date);
        String toDisplay = "";
        if (resetFlag == 1)
        {
            toDisplay = "Reset";
        }
        else
        {
            toDisplay = "";
        }
        result.put("Status", toDisplay);
        return result;
    }




    /**
     * Same byte layout and checks as the 470TC decoder. The unused status text is formatted with
     * Locale.US.
     */
    public static HashMap<String, String> U_AddToDivesList_SHERWOOD(int[] buffer, int idx)
    {
        HashMap<String, String> result = new HashMap<String, String>();
        int resetFlag = 0;
        int dmode = (buffer[idx + 1] / 32) & 0x03;
        if (dmode < 2)
            resetFlag = ((buffer[idx + 2]) / 128);
        int diveNumber = (buffer[idx + 2] / 16) * 10 + buffer[idx + 2] % 16;
        int IsNewWeek = 0;
        if ((dmode & 0x02) != 0x02)
        {
            if (diveNumber == 31)
            {
                diveNumber = 1;
                IsNewWeek = 1;
            }
            if (diveNumber > 24)
            {
                diveNumber = 1;
            }
        }
        result.put("DiveMode", String.format("%s", dmode));
        result.put("dmode", String.format("%s", dmode));
        result.put("DiveNo", String.format("%s", diveNumber));
        int minute = (buffer[idx] / 16 & 0x07) * 10 + buffer[idx] % 16;
        int is24h = ((buffer[idx + 1]) / 128);
        int hour = (buffer[idx + 1] / 16 & 0x01) * 10 + buffer[idx + 1] % 16;
        int month = (buffer[idx] / 128 & 0x01) * 16 + buffer[idx + 3] / 16;
        int day = buffer[idx + 3] % 16;
        int year = ((buffer[idx + 7]) / 32) * 8 + buffer[idx + 5] / 32;
        int SA = (buffer[idx + 5] & 0x1f) * 256 + buffer[idx + 4];
        int EA = (buffer[idx + 7] & 0x1f) * 256 + buffer[idx + 6];
        if (SA == 0 && EA == 0)
        {
            return null; //skip the dive
        }
        String date = "";
        if (unitsInverse == 1)
        {
            date = String.format("%02d/%02d/%02d", day, month, year);
        }
        else
        {
            date = String.format("%02d/%02d/%02d", month, day, year);
        }
        if (diveNumber > 99)
        {
            return null;  //non compliance with the profile structure
        }
        result.put("Date", String.format("%04d/%02d/%02d", 2000 + year, day, month));
        String time = "";
        if (hourInverse == 1)
        {
            if (is24h == 1)
            {
                if (hour < 12)
                {
                    result.put("Time", String.format("%02d:%02d", hour + 12, minute));
                }
                else
                {
                    result.put("Time", String.format("%02d:%02d", hour, minute));
                }
                time = String.format("%02d:%02d PM", hour, minute);
            }
            else
            {
                time = String.format("%02d:%02d AM", hour, minute);
                if (hour == 12)
                {
                    hour = 0;
                }
                result.put("Time", String.format("%02d:%02d", hour, minute));

            }
        }
        else
        {
            if (is24h == 1 && hour < 12)
            {
                hour += 12;
            }
            if (is24h == 0 && hour == 12)
            {
                hour = 0;
            }
            time = String.format("%02d:%02d", hour, minute);
            result.put("Time", time);

        }
        result.put("SA", String.format("%s", SA));
        result.put("EA", String.format("%s", EA));
        result.put("IsNewDay", String.format("%s", IsNewWeek));
        result.put("diveTime", time);
        result.put("diveDate", date);
        String toDisplay = "";
        if (resetFlag == 1)
        {
            toDisplay = String.format(Locale.US, "%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s (Reset)", date, time, SA, EA, diveNumber, To_DiveMode(Integer.parseInt(result.get("DiveMode"))));
            toDisplay = "Reset";
        }
        else
        {
            toDisplay = String.format(Locale.US, "%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s", date, time, SA, EA, diveNumber, To_DiveMode(Integer.parseInt(result.get("DiveMode"))));
            toDisplay = "";

        }
        result.put("Status", toDisplay);
        return result;
    }


    /**
     * These fields are shared by every call and every thread. dataLength caps addresses, while
     * unitsInverse and hourInverse pick the date order and the 12/24-hour output. statusCode is
     * not read in this class.
     */
    static int dataLength;
    static int statusCode, unitsInverse,hourInverse;

}
