package com.elvefen.diverlogplus.mydevices;

import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class SerialParser {
	static int modelId;
	int reserved2Value;
	private ArrayList<ArrayList<String>> headerDataDC;

	// I200C
	public ArrayList<ArrayList<String>> U_WriteSettings_4T_I200C(Boolean isProV1,  HashMap<String, String>values
			, String serNo, int model) {
		// Same list object as headerDataDC, not a copy, so the early returns and the final return
		// hand back the same list.
		ArrayList<ArrayList<String>> pageValues = this.headerDataDC;
		HashMap<String, String> dbValues = new HashMap<String, String>();

		// Check for null case
		if (values == null)
			return headerDataDC;

		// Get the header and page 5
		ArrayList<String> headerDataHDR = headerDataDC.get(0);
		ArrayList<String> headerDataFW = headerDataDC.get(5);
		int reserved2 = Integer.parseInt(headerDataHDR.get(2).trim());
		int reserved1Value = Integer.parseInt(headerDataHDR.get(6).trim());

		// With both header values set and free dive enabled on page 5, a disabled second
		// free dive setting drops all free dive values from the update
		int onlyOneFreeDiveValue = 0;
		if (reserved2 != 0) {
			if (reserved1Value != 0) {
				// Check page 5 for Free dive enable.
				int bottomByteValue = Integer.parseInt(headerDataFW.get(11).trim());
				int freeDivesEnabled = bottomByteValue & 1;
				if (freeDivesEnabled == 1) {
					int freeDive2Enabled = Integer.parseInt(values.get("FO21").trim());
					if (freeDive2Enabled == 0) {
						// if this is the case remove the 2nd Free dive settings
						values.remove("FO21");
						values.remove("PO21");
						values.remove("FO22");
						values.remove("PO22");
						onlyOneFreeDiveValue = 1;
					}
				}
			}
		}

		// Sort out the altitude values
		// Remove the altitude hour and minute from values before the update
		int alarms = intForColumn(values, "ALTONOFF");
		int altHours = intForColumn(values, "ALT_HOUR");
		int altMins = intForColumn(values, "ALT_MINUS");
		// Hour and minute are held back from the table update and go straight to page 8 cells 13
		// and 14.
		values.remove("ALT_HOUR");
		values.remove("ALT_MINUS");

		// Update deco settings with values
		String whereClause = String.format(" WHERE DCID =%d AND DCSERIALNO=%s", modelId, sqlStringLiteral(serNo));
		updateTable("DC_SETTINGS", values, whereClause);

		// Do a fresh read from db
		String selectQuery = String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s", modelId, sqlStringLiteral(serNo));
		HashMap<String, String> myMap = queryDBWithOneRecord(selectQuery);
		// The table is already updated at this point, but no page cell has been written yet.
		if (myMap.size() == 0)
			return headerDataDC;

		int inventoryValue = intForColumn(myMap, "UNITS");

		int reserved3Value = intForColumn(myMap, "RESERVED3");
		int page3Value = reserved3Value & 1;
		page3Value = pageCell(4, pageValues, 14, page3Value);
		pageCell(4, pageValues, 15, intForColumn(myMap, "ALTTIME"));

		// Recalculate the checksum
		int checksumValue1 = 0;
		// Checksum is the low byte of the sum of cells 0 to 15, e.g. a sum of 300 stores 44 in
		// cell 16.
		for (int x = 0; x <= 15; x++)
			checksumValue1 += pageCell(4, pageValues, x, -1);
		checksumValue1 = pageCell(4, pageValues, 16, checksumValue1 % 256);

		// Write Header Maximum Depth Values
		int maxDepthValue;
		if (inventoryValue == 0) {
			// Depth is scaled by 16 and split low byte then high byte, e.g. 100 gives 1600, stored
			// as 64 and 6.
			maxDepthValue = (int) ((int) 16L * intForColumn(myMap, "MAXDEPTH"));
			pageCell(5, pageValues, 0, maxDepthValue % 256);
			pageCell(5, pageValues, 1, maxDepthValue / 256);
			maxDepthValue = (int) ((int) 16L * intForColumn(myMap, "MAXDEPTH1"));
			pageCell(5, pageValues, 2, maxDepthValue % 256);
			pageCell(5, pageValues, 3, maxDepthValue / 256);
			maxDepthValue = (int) ((int) 16L * intForColumn(myMap, "MAXDEPTH2"));
			pageCell(5, pageValues, 4, maxDepthValue % 256);
			pageCell(5, pageValues, 5, maxDepthValue / 256);
			maxDepthValue = (int) ((int) 16L * intForColumn(myMap, "MAXDEPTH3"));
			pageCell(5, pageValues, 6, maxDepthValue % 256);
			pageCell(5, pageValues, 7, maxDepthValue / 256);
		} else {
			maxDepthValue = (int) ((int) 16L * intForColumn(myMap, "MAXDEPTH_M"));
			pageCell(5, pageValues, 0, maxDepthValue % 256);
			pageCell(5, pageValues, 1, maxDepthValue / 256);
			maxDepthValue = (int) ((int) 16L * intForColumn(myMap, "MAXDEPTH1_M"));
			pageCell(5, pageValues, 2, maxDepthValue % 256);
			pageCell(5, pageValues, 3, maxDepthValue / 256);
			maxDepthValue = (int) ((int) 16L * intForColumn(myMap, "MAXDEPTH2_M"));
			pageCell(5, pageValues, 4, maxDepthValue % 256);
			pageCell(5, pageValues, 5, maxDepthValue / 256);
			maxDepthValue = (int) ((int) 16L * intForColumn(myMap, "MAXDEPTH3_M"));
			pageCell(5, pageValues, 6, maxDepthValue % 256);
			pageCell(5, pageValues, 7, maxDepthValue / 256);
		}

		// Keep bit 4 of byte 8 as it is on the device
		int bottomByteValue = (pageCell( 5, pageValues, 8, -1)/16) & 0x1;
		int bottomByteValue1 = 16*bottomByteValue |

				intForColumn(myMap, "HOUR")|(Utilities.Inverse(
				intForColumn(myMap, "AUDIBLEALARM"))*2)|(intForColumn(myMap, "DATES")*4)
				|(intForColumn(myMap, "UNITS")*8)|(intForColumn(myMap, "FO2")*16)
				|(intForColumn(myMap, "WATER")*32)|(intForColumn(myMap, "CONSERVE")*64)
				|(Utilities.Inverse(intForColumn(myMap, "H2OACT"))*128);



		bottomByteValue = pageCell(5, pageValues, 8, bottomByteValue1);
		// MAXNIBG fills the low nibble and RESERVED4 the high nibble, e.g. 5 and 2 give 37.
		bottomByteValue = pageCell (5, pageValues, 9, intForColumn(myMap, "MAXNIBG")%16 +
				(intForColumn(myMap, "RESERVED4")*16));
		int dtrValue = intForColumn(myMap, "DTR");
		dtrValue = pageCell(5, pageValues, 10, dtrValue);

		int po2Value = intForColumn(myMap, "PO2");
		po2Value = pageCell(5, pageValues, 11, po2Value);

		int bottomByte3Value = 0;
		long item = intForColumn(myMap, "DEEPSTOP");
		bottomByte3Value |= item;

		int safetyTimevalue = intForColumn(myMap, "SAFETYTIME");
		// Bit 1 is set only when SAFETYTIME is 2, and never for 255.
		item = (safetyTimevalue != 255L) ? (safetyTimevalue == 2 ? 1L : 0) : 0;
		bottomByte3Value |= ((item == 1) ? 1 : 0) << 1;
		bottomByte3Value |= (intForColumn(myMap, "EDTALARM") * 4);
		// The three flags form the high nibble and BACKLIGHT the low, e.g. flags 7 and backlight 3
		// give 115.
		bottomByte3Value = pageCell(5, pageValues, 12, (int) (bottomByte3Value * 16)
				+ intForColumn(myMap, "BACKLIGHT") % 16);

		// Low nibble of byte 13 is 2 for 255, 1 for 1 or 2, and 0 otherwise, with the depth in the
		// high nibble, e.g. depth 15 and time 2 give 241.
		item = (safetyTimevalue == 255L) ? 2 : ((safetyTimevalue == 2)
				|| (safetyTimevalue == 1)) ? 1 : 0;

		int safetyDepthValue;
		if (inventoryValue == 0)
			safetyDepthValue = intForColumn(myMap, "SAFETYDEPTH");
		else
			safetyDepthValue = intForColumn(myMap, "SAFETYDEPTH_M") - 3;

		safetyDepthValue = (int) ((int) (item + 16L * safetyDepthValue));
		safetyDepthValue = pageCell(5, pageValues, 13, safetyDepthValue);
		long degas1 = intForColumn(myMap, "EDT");

		int degas1Value = pageCell(5, pageValues, 14, (int) degas1);
		pageCell(5, pageValues, 15, intForColumn(myMap, "DIVESAMPLE"));
		int checksumValue3 = 0;
		for (int x = 0; x <= 15; x++)
			checksumValue3 += pageCell(5, pageValues, x, -1);
		checksumValue3 = pageCell(5, pageValues, 16, checksumValue3 % 256);
		int freeDive1Enable = intForColumn(myMap, "FO21");
		int freeDive2 = intForColumn(myMap, "FO22");
		int freeDive1Off = intForColumn(myMap, "PO21");
		int freeDive2Off = intForColumn(myMap, "PO22");
		int freeDive1Mask = 0;
		int freeDive1Mem = 0;
		int freeDive1Prior = 0;
		int freeDiveBottomPlus = 0;

		if (freeDive1Enable > 0) {
			freeDive1Mem = 1;
			if (freeDive2 > 0)
				freeDive1Prior = 1;
		}
		// Rebuild byte 11 from the free dive flags, keeping bits 1 and 4 to 7
		freeDiveBottomPlus = pageCell(5, pageValues, 11, -1);
		// freeDive1Mask is always 0 here, so bit 3 is always cleared.
		freeDiveBottomPlus = 4 * freeDive1Prior| freeDive1Mask| 0x2 * (freeDiveBottomPlus & 0x2) / 0x2
				|0x10 * (freeDiveBottomPlus & 0x10) / 0x10
				|0x20 * (freeDiveBottomPlus & 0x20) / 0x20
				|0x40 * (freeDiveBottomPlus & 0x40) / 0x40
				|0x80 * (freeDiveBottomPlus & 0x80) / 0x80
				|(freeDive1Mem * 0x1);
		if (freeDive1Mem == 0)
			freeDive1Enable = 0;
		// Byte 11 was written from PO2 above and is replaced here only when both free dives are
		// kept.
		if (onlyOneFreeDiveValue == 0)
			page3Value = pageCell(5, pageValues, 11, freeDiveBottomPlus);

		// Byte 11 may have changed after the first page 5 checksum, so the checksum is summed
		// again.
		int checksumValue5 = 0;
		for (int x = 0; x <= 15; x++)
			checksumValue5 += pageCell(5, pageValues, x, -1);
		checksumValue5 = pageCell(5, pageValues, 16, checksumValue5 % 256);

		if (onlyOneFreeDiveValue == 0) {
			pageCell(8, pageValues, 0, freeDive1Enable);
			pageCell(8, pageValues, 1, freeDive1Off);
			pageCell(8, pageValues, 2, freeDive2);
			pageCell(8, pageValues, 3, freeDive2Off);
		}
		pageCell(8, pageValues, 12, alarms);
		pageCell(8, pageValues, 13, altHours);
		pageCell(8, pageValues, 14, altMins);

		checksumValue3 = 0;
		for (int x = 0; x <= 15; x++)
			checksumValue3 += pageCell(8, pageValues, x, -1);
		checksumValue3 = pageCell(8, pageValues, 16, checksumValue3 % 256);

		return pageValues;
	}

	private static String sqlStringLiteral(String value) {
		if (value == null)
			return "NULL";
		return "'" + value.replace("'", "''") + "'";
	}

}
