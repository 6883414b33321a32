package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SerialParser {
	static int addrSize;

	private ArrayList<ArrayList<String>> headerDataDC;

	int count;

	static int auxEndIdx;
	static int auxBase;
	static int auxStartIndex;

	static int beginProfile;  //Beginning pointer value of profile data
	static int dataOffset;
	static int endIndex;
	static int endIndex2;
	static int startIndex;
	static int endSlot;
	static int maxRecord;
	static int startSlot;
	static int auxEndIndex;
	static int auxEndRemainder;
	static int auxRemainder;


	static int statusCode;
	static int modelId;

	static int dataSize;	//ex: 512K,1M,2M

	private static SQLImportZXU sqlImportZXU;

	static int baseIndex;
	public static int C_512K = 512;

	public static int getEndIdx() {
		return endIndex;
	}

	public static int getEndIndOpt() {
		return endSlot;
	}

	public static int getEndProfile() {
		return dataOffset;
	}

	/**
	 * Unknown models map to an empty manufacturer and get 0. The model list at the end overrides
	 * any manufacturer result.
	 */
	public static long getMaxIndexTable() {
		long tableMax = 163;
		String manufacturerName = getManufacturerByModelID(modelId);
		if (manufacturerName.equals(AppConstants.OCEANIC_MANUFATURER) || manufacturerName.equals(AppConstants.HOLLIS_MANUFATURER)) {
			tableMax = 163;
		} else if (manufacturerName.equals(AppConstants.AERIS_MANUFATURER)) {
			// Only these Aeris models use 214, and the others stay at 163.
			if (modelId == 6777 || modelId == 6872 || modelId == 6973) {
				tableMax = 214;
			}
		} else if (manufacturerName.equals(AppConstants.TUSA_MANUFATURER) || manufacturerName.equals(AppConstants.BISM_MANUFATURER)) {
			tableMax = 163;
		} else if (manufacturerName.equals(AppConstants.GENESIS_MANUFATURER)) {
			tableMax = 95;
		} else if (manufacturerName.equals(AppConstants.SHERWOOD_MANUFATURER) || manufacturerName.equals(AppConstants.BEUCHAT_MANUFATURER)
				|| manufacturerName.equals(AppConstants.AQUALUNG_MANUFATURER)) {
			tableMax = 163;
		} else {
			tableMax = 0;
		}

		if (modelId == 6976 || modelId == 6987 || modelId == 6990
				|| modelId == 7071 || modelId == 7166) {
			tableMax = 255;
		}

		return tableMax;
	}

	public static int intForColumn(HashMap<String, String> map, String key) {
		String objValue = map.get(key);
		return intValue(objValue);
	}

	public static int intValue(String value) {
		int retVal = 0;
		if(!TextUtils.isEmpty(value)) {
			try {
				// The value is parsed as a double and then truncated, so "12.7" gives 12. Null,
				// empty or unparsable input gives 0.
				retVal = (int) Double.parseDouble(value.trim());
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.d("dbgtag", "Exception intValue:" + value);
			}
		}
		return retVal;
	}

	public void IsNewPDC(ArrayList<String> buffer, int toggle, int details) {
		int[] result = convertToArray(buffer.get(toggle));
		dataSize = details;
		if (modelId == 6975) {
			beginProfile = result[9];
			beginProfile = beginProfile * 256 + result[8];
			dataOffset = result[11];
			dataOffset = dataOffset * 256 + result[10];
			startIndex = result[5];
			// The index is 12 bits: the whole high byte times 16 plus the upper nibble of the low
			// byte, and the low nibble is the slot. For example, result[5]=0x12 and result[4]=0x38
			// give 18*16+3 = 291 with slot 8.
			startIndex = startIndex * 16 + result[4] / 16;
			// The count is doubled from baseIndex, plus one when the slot nibble is nonzero. With
			// baseIndex 0 and the values above, this gives 291*2+1 = 583.
			maxRecord = (startIndex - baseIndex) * 2;
			startSlot = result[4] & 15;
			if (startSlot != 0) {
				maxRecord++;
			}
			endIndex = result[7];
			endIndex = endIndex * 16 + result[6] / 16;
			endIndex2 = (endIndex - baseIndex) * 2;
			endSlot = result[6] & 15;
			if (endSlot != 0) {
				endIndex2++;
			}
			// This model keeps a second set of pointers in line 14
			int[] result_new = convertToArray(buffer.get(14));
			auxBase = 68;
			statusCode = result_new[5];
			statusCode = statusCode * 16 + result_new[4] / 16;
			auxStartIndex = (startIndex - baseIndex) * 2;
			auxRemainder = result_new[4] & 15;
			if (auxRemainder != 0) {
				auxStartIndex++;
			}
			auxEndIdx = result_new[7];
			auxEndIdx = auxEndIdx * 16 + result_new[6] / 16;
			auxEndIndex = (auxEndIdx - auxBase) * 2;
			auxEndRemainder = result_new[6] & 15;
			if (auxEndRemainder != 0) {
				auxEndIndex++;
			}

		} else {
			// Up to 512 the pointers are 12 bits (high byte*16 + upper nibble). Above 512 they are
			// full 16-bit little endian. For result[9]=0x01 and result[8]=0x20, that is 18 versus
			// 288.
			if (details <= C_512K) {
				beginProfile = result[9];
				beginProfile = beginProfile * 16 + result[8] / 16;
				dataOffset = result[11];
				dataOffset = dataOffset * 16 + result[10] / 16;
			} else {
				beginProfile = result[9];
				beginProfile = beginProfile * 256 + result[8];
				dataOffset = result[11];
				dataOffset = dataOffset * 256 + result[10];
			}
			if (modelId == 6982) {
				startIndex = result[5];
				startIndex = startIndex * 16 + result[4] / 16;
				// This model keeps one record per index, so there is no doubling and no slot.
				maxRecord = startIndex - baseIndex;
				startSlot = 0;
				endIndex = result[7];
				endIndex = endIndex * 16 + result[6] / 16;
				endIndex2 = endIndex - baseIndex;
				endSlot = 0;
			} else if (modelId == 7081) {
				// This model always uses the 16-bit form regardless of size, overwriting the
				// values above, and its end pointer is one past the stored value.
				beginProfile = result[9];
				beginProfile = beginProfile * 256 + result[8];
				dataOffset = result[11];
				dataOffset = dataOffset * 256 + result[10];
				dataOffset = dataOffset + 1;
				startIndex = result[5];
				startIndex = startIndex * 16 + result[4] / 16;
				maxRecord = startIndex - baseIndex;
				startSlot = 0;
				endIndex = result[7];
				endIndex = endIndex * 16 + result[6] / 16;
				endIndex2 = endIndex - baseIndex;
				endSlot = 0;
			} else {
				// Only the low nibble of the high byte is kept here, so the index ranges from 0 to
				// 255.
				startIndex = result[5] & 15;
				startIndex = startIndex * 16 + result[4] / 16;
				maxRecord = (startIndex - baseIndex) * 2;
				startSlot = result[4] & 15;
				if (startSlot != 0) {
					maxRecord++;
				}
				endIndex = result[7] & 15;
				endIndex = endIndex * 16 + result[6] / 16;
				endIndex2 = (endIndex - baseIndex) * 2;
				endSlot = result[6] & 15;
				if (endSlot != 0) {
					endIndex2++;
				}
			}
		}
	}

	/****
	 * New Write Setting through 4MB
	 ****/
	public ArrayList<ArrayList<String>> U_4MB_WriteSettings_I770R(Boolean dataChanged, HashMap<String, String> firstArray, String dcSerialNo, int isT1Note) {
		// This is the same list object as the field, not a copy.
		ArrayList<ArrayList<String>> m_headerDataDC = headerDataDC;
		HashMap<String,String> secondArray =  new HashMap<String,String>();

		// With no settings, the header pages are returned untouched.
		if (firstArray == null) {
			return headerDataDC;
		}
		// The serial must be numeric, or parseLong throws NumberFormatException. Only numbers are
		// formatted into the SQL below.
		long serialNo = Long.parseLong(dcSerialNo.trim());
		// Merge stored gas settings only when values 2 and 6 of page 0 are set
		ArrayList<String> pageZeroText = headerDataDC.get(0);
		// These page 0 values must parse as integers, or parseInt throws.
		int pageZeroKey2 = Integer.parseInt(pageZeroText.get(2).trim());
		int pageZeroKey6 = Integer.parseInt(pageZeroText.get(6).trim());
		if(pageZeroKey2 != 0 && pageZeroKey6 != 0) {
			String selectSQL = String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%d", modelId, serialNo);
			secondArray =  queryDBWithOneRecord(selectSQL);
			if(secondArray.size() > 0) {
				int gasOnOff = intForColumn(secondArray, "GASONOFF");
				int EditedFO21 = intForColumn(secondArray, "FO21");
				int EditedPO21 = intForColumn(secondArray, "PO21");

				int EditedFO22 = intForColumn(secondArray, "FO22");
				int EditedPO22 = intForColumn(secondArray, "PO22");
				// When no edited value is stored, the gas flag bit stands in: FO22 uses bit 2 (4),
				// FO23 bit 3 (8), FO24 bit 4 (16). The result is 0 or 1.
				if(EditedFO22 == 0) {
					EditedFO22 = (gasOnOff & 4) / 4;
				}
				int EditedFO23 = intForColumn(secondArray, "FO23");
				int EditedPO23 = intForColumn(secondArray, "PO23");
				if(EditedFO23 == 0) {
					EditedFO23 = (gasOnOff & 8) / 8;
				}

				int EditedFO24 = intForColumn(secondArray, "FO24");
				int EditedPO24 = intForColumn(secondArray, "PO24");
				if(EditedFO24 == 0) {
					EditedFO24 = (gasOnOff & 0x10) / 16;
				}

				int OriginalFO21 = Integer.parseInt(firstArray.get("FO21"));
				int OriginalFO22 = Integer.parseInt(firstArray.get("FO22"));
				int OriginalFO23 = Integer.parseInt(firstArray.get("FO23"));
				int OriginalFO24 = Integer.parseInt(firstArray.get("FO24"));
				// FO21 is replaced only when its incoming value is 0 and a stored value of at
				// least 21 exists.
				if(OriginalFO21 == 0) {
					if(EditedFO21 >= 21){
						firstArray.put("FO21",String.valueOf(EditedFO21));
						firstArray.put("PO21", String.valueOf(EditedPO21));
					}
				}
				// For an enabled mix, a stored value of at least 21 is copied. A stored 0 resets
				// it to 21 and 110, and a stored 1 from the bit fallback leaves it unchanged.
				if(OriginalFO22 == 1) {
					if(EditedFO22 >= 21){
						firstArray.put("FO22",String.valueOf(EditedFO22));
						firstArray.put("PO22", String.valueOf(EditedPO22));
					}else if(EditedFO22 == 0){
						firstArray.put("FO22","21");
						firstArray.put("PO22", "110");
					}
				}
				if(OriginalFO23 == 1) {
					if(EditedFO23 >= 21){
						firstArray.put("FO23",String.valueOf(EditedFO23));
						firstArray.put("PO23", String.valueOf(EditedPO23));
					}else if(EditedFO23 == 0){
						firstArray.put("FO23","21");
						firstArray.put("PO23", "110");
					}
				}
				if(OriginalFO24 == 1) {
					if(EditedFO24 >= 21){
						firstArray.put("FO24",String.valueOf(EditedFO24));
						firstArray.put("PO24", String.valueOf(EditedPO24));
					}else if(EditedFO24 == 0){
						firstArray.put("FO24","21");
						firstArray.put("PO24", "110");
					}
				}
			}
		}
		//Updates
		String clause = String.format(" WHERE DCID =%d AND DCSERIALNO=%d", modelId, serialNo);
		updateTable("DC_SETTINGS", firstArray, clause);
		// Re-read the stored settings
		String selectSQL = String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%d", modelId, serialNo);
		secondArray =  queryDBWithOneRecord(selectSQL);
		// If no row matches, the header is returned without changes.
		if(secondArray.size() == 0) {
			return headerDataDC;
		}

		int units = intForColumn(secondArray, "UNITS");
		long MaxDepth = intForColumn(secondArray, "MAXDEPTH");
		// Depth is stored times 16, split low byte first despite the variable names. For example,
		// 130 becomes 2080, written as cell0 = 32 and cell1 = 8.
		MaxDepth *= 16;
		int Hibyte = (int)MaxDepth % 256;	//low byte
		int Lobyte = (int)MaxDepth / 256;	//high byte
		pageCell(5, m_headerDataDC, 0, Hibyte);
		pageCell(5, m_headerDataDC, 1, Lobyte);

		long lanugage = intForColumn(secondArray, "LANGUAGE");
		pageCell(5, m_headerDataDC, 2, (int)lanugage);

		long lottuPsi = intForColumn(secondArray, "TURNPSI");
		Hibyte = (int)(lottuPsi % 256);
		Lobyte = (int)(lottuPsi / 256);
		pageCell(5, m_headerDataDC, 4, Hibyte);
		pageCell(5, m_headerDataDC, 5, Lobyte);

		long entoPsi = intForColumn(secondArray, "ENDPSI");
		Hibyte = (int)(entoPsi % 256);
		Lobyte = (int)(entoPsi / 256);
		pageCell(5, m_headerDataDC, 6, Hibyte);
		pageCell(5, m_headerDataDC, 7, Lobyte);

		// Bit 4 of the existing cell 8 is read back so the rebuilt byte keeps it.
		Hibyte = pageCell(5, m_headerDataDC, 8, -1);
		Hibyte = Hibyte / 16;
		Hibyte = Hibyte & 1;
	  	Lobyte = 16;
		Lobyte = Lobyte * Hibyte;

		int AlarmSound = intForColumn(secondArray, "AUDIBLEALARM");
		AlarmSound = Utilities.Inverse(AlarmSound);
		AlarmSound = AlarmSound * 2;

		int TimeFormat = intForColumn(secondArray, "HOUR");
		int DateFormat = intForColumn(secondArray, "DATES");
		DateFormat = DateFormat * 4;

		int unitFormat = units * 8;

		int repetitiveFormat = intForColumn(secondArray, "NDL");
		repetitiveFormat = repetitiveFormat * 32;

		int EnergySave = intForColumn(secondArray, "CONSERVE");
		EnergySave = EnergySave * 64;

		int Altitude = intForColumn(secondArray, "WATER");
		Altitude = Altitude * 128;

		// Page 5 cell 8 bit layout: bit0 hour, bit1 inverted audible alarm, bit2 dates, bit3
		// units, bit4 kept from the current byte, bit5 NDL, bit6 conserve, bit7 water. Each
		// setting must be 0 or 1, because larger values are ORed into the neighbouring bits.
		Lobyte = TimeFormat | Lobyte | AlarmSound | DateFormat | unitFormat | repetitiveFormat | EnergySave | Altitude;

		pageCell(5, m_headerDataDC, 8, Lobyte);

		Lobyte = intForColumn(secondArray, "MAXNIBG");
		pageCell(5, m_headerDataDC, 9, Lobyte);

		int Dailytime = intForColumn(secondArray, "DTR");
		pageCell(5, m_headerDataDC, 10, Dailytime);

		int gasOnOff = intForColumn(secondArray, "GASONOFF");
		pageCell(5, m_headerDataDC, 11, gasOnOff);

		// Cell 12 holds bit4 for the deep stop, bit0 set when SAFETYTIME/16 is above zero, and
		// bit7 for the RTI alarm.
		Lobyte = intForColumn(secondArray, "DEEPSTOP");
		Lobyte = Lobyte & 1;
		Lobyte = Lobyte * 16;
		if(intForColumn(secondArray, "SAFETYTIME") / 16 > 0) {
		    Lobyte = Lobyte | 1;
		}

		int RTIAlarmSound = intForColumn(secondArray, "RTIALARM");
		RTIAlarmSound  = RTIAlarmSound * 128;
		Lobyte = Lobyte | RTIAlarmSound;

		pageCell(5, m_headerDataDC, 12, Lobyte);

		// Cell 13 holds bit4 for the low bit of SAFETYTIME%16, with the safety-depth code in the
		// low bits.
		Hibyte = 0;
		Hibyte = Hibyte + (intForColumn(secondArray, "SAFETYTIME") % 16);
		Hibyte = Hibyte & 1;
		Hibyte = Hibyte * 16;
		if(units == 0) {
			Lobyte = (int)intForColumn(secondArray, "SAFETYDEPTH");
			// The imperial code is capped at 2.
			if(Lobyte > 2){
				Lobyte = 2;
			}
		}else{
			// The metric code is SAFETYDEPTH_M minus 3, clamped to 0..3, so 5 gives 2 and 8 gives
			// 3.
			Lobyte = (int)intForColumn(secondArray, "SAFETYDEPTH_M");
            Lobyte -= 3;
			if(Lobyte < 0){
				Lobyte = 0;
			}
			if(Lobyte > 3){
				Lobyte = 3;
			}
		}

		Lobyte = Lobyte + Hibyte;
		pageCell(5, m_headerDataDC, 13, Lobyte);

		Lobyte = intForColumn(secondArray, "DIVESAMPLE");
		pageCell(5, m_headerDataDC, 15, Lobyte);

		Lobyte = (int)intForColumn(secondArray, "EDT");
		pageCell(5, m_headerDataDC, 14, Lobyte);

		// The page checksum is the sum of cells 0..15 modulo 256, stored in cell 16. It must be
		// computed after every other write to the page.
		Lobyte = 0;
		for(int i=0 ; i<=15 ; i++) {
			Lobyte = Lobyte + pageCell(5, m_headerDataDC, i, -1);
		}
		Lobyte = Lobyte % 256;
		pageCell(5, m_headerDataDC, 16, Lobyte);

		//******Write Tank ID*****//
        if(AppConstants.SERIAL_NO_SELECTED == isT1Note){
            // Tank IDs are written as three BCD bytes, most significant first, so only six digits
            // fit. For example, 123456 gives cell0 = 0x12, cell1 = 0x34, cell2 = 0x56.
            long TID1Cell0 = intForColumn(secondArray, "TID1");
            long TID1Cell0_1 = TID1Cell0 % 100;
            Hibyte = (int)((TID1Cell0_1 / 10) * 16 + TID1Cell0_1 % 10);
            pageCell(7, m_headerDataDC, 2, Hibyte);

            TID1Cell0 = TID1Cell0 / 100;
            TID1Cell0_1 = TID1Cell0 % 100;
            Hibyte = (int)((TID1Cell0_1 / 10) * 16 + TID1Cell0_1 % 10);
            pageCell(7, m_headerDataDC, 1, Hibyte);

            TID1Cell0 = TID1Cell0 / 100;
            Hibyte = (int)((TID1Cell0 / 10) * 16 + TID1Cell0 % 10);
            pageCell(7, m_headerDataDC, 0, Hibyte);

            long Hibyte2 = intForColumn(secondArray, "TID2");
            Hibyte = (int)((Hibyte2 % 100 / 10) * 16 + Hibyte2 % 100 % 10);
            pageCell(7, m_headerDataDC, 5, Hibyte);

            Hibyte2 = Hibyte2 / 100;
            Hibyte = (int)((Hibyte2 % 100 / 10) * 16 + Hibyte2 % 100 % 10);
            pageCell(7, m_headerDataDC, 4, Hibyte);

            Hibyte2 = Hibyte2 / 100;
            Hibyte = (int)((Hibyte2 / 10) * 16 + Hibyte2 % 10);
            pageCell(7, m_headerDataDC, 3, Hibyte);

            long Hibyte3 = intForColumn(secondArray, "TID3");
            Hibyte = (int)((Hibyte3 % 100 / 10) * 16 + Hibyte3 % 100 % 10);
            pageCell(7, m_headerDataDC, 8, Hibyte);

            Hibyte3 = Hibyte3 / 100;
            Hibyte = (int)((Hibyte3 % 100 / 10) * 16 + Hibyte3 % 100 % 10);
            pageCell(7, m_headerDataDC, 7, Hibyte);

            Hibyte3 = Hibyte3 / 100;
            Hibyte = (int)((Hibyte3 / 10) * 16 + Hibyte3 % 10);
            pageCell(7, m_headerDataDC, 6, Hibyte);

            long Hibyte4 = intForColumn(secondArray, "TID4");
            Hibyte = (int)((Hibyte4 % 100 / 10) * 16 + Hibyte4 % 100 % 10);
            pageCell(7, m_headerDataDC, 12, Hibyte);

            Hibyte4 = Hibyte4 / 100;
            Hibyte = (int)((Hibyte4 % 100 / 10) * 16 + Hibyte4 % 100 % 10);
            pageCell(7, m_headerDataDC, 11, Hibyte);

            Hibyte4 = Hibyte4 / 100;
            Hibyte = (int)((Hibyte4 / 10) * 16 + Hibyte4 % 10);
            pageCell(7, m_headerDataDC, 10, Hibyte);

            // Tank-on flags occupy bits 1..4 of cell 9, and bit 0 stays clear.
            Lobyte = 0;
            long Hibyte5 = intForColumn(secondArray, "TANK1ON");
            Lobyte = Lobyte + (int)Hibyte5 * 2;
            Hibyte5 = intForColumn(secondArray, "TANK2ON");
            Lobyte = Lobyte + (int)Hibyte5 * 4;
            Hibyte5 = intForColumn(secondArray, "TANK3ON");
            Lobyte = Lobyte + (int)Hibyte5 * 8;
            Hibyte5 = intForColumn(secondArray, "TANK4ON");
            Lobyte = Lobyte + (int)Hibyte5 * 16;
            pageCell(7, m_headerDataDC, 9, Lobyte);

            Lobyte = 0;
            for (int i = 0; i <= 15; i++) {
                Lobyte = Lobyte + pageCell(7, m_headerDataDC, i, -1);
            }
            Lobyte = Lobyte % 256;
            pageCell(7, m_headerDataDC, 16, Lobyte);
        }

		//******Write gas mixes and position*****//
		int FO21 = intForColumn(secondArray, "FO21");
		pageCell(8, m_headerDataDC, 0, FO21);
		long FO22 = intForColumn(secondArray, "FO22");
		pageCell(8, m_headerDataDC, 2, (int)FO22);
		long FO23 = intForColumn(secondArray, "FO23");
		pageCell(8, m_headerDataDC, 4, (int)FO23);
		long FO24 = intForColumn(secondArray, "FO24");
		pageCell(8, m_headerDataDC, 6, (int)FO24);

		long PO21 = intForColumn(secondArray, "PO21");
		pageCell(8, m_headerDataDC, 1, (int)PO21);
		long PO22 = intForColumn(secondArray, "PO22");
		pageCell(8, m_headerDataDC, 3, (int)PO22);
		long PO23 = intForColumn(secondArray, "PO23");
		pageCell(8, m_headerDataDC, 5, (int)PO23);
		long PO24 = intForColumn(secondArray, "PO24");
		pageCell(8, m_headerDataDC, 7, (int)PO24);

		long LATitudeOfSign = intForColumn(secondArray, "LASIGN");
		long LONgitudeOfSign = intForColumn(secondArray, "LOSIGN");
		// The longitude sign goes in the high nibble and the latitude sign in the low nibble.
		Hibyte = (int)(LONgitudeOfSign * 16 + LATitudeOfSign);
		pageCell(8, m_headerDataDC, 8, Hibyte);

		long LONgitudeOfDegree = intForColumn(secondArray, "LODEGREE");
		pageCell(8, m_headerDataDC, 9, (int)LONgitudeOfDegree);

		long LONgitudeOfMin = intForColumn(secondArray, "LOMIN");
		pageCell(8, m_headerDataDC, 10, (int)LONgitudeOfMin);

		long LONgitudeOfSecond = intForColumn(secondArray, "LOSEC");
		pageCell(8, m_headerDataDC, 11, (int)LONgitudeOfSecond);

		long LATitudeOfDegree = intForColumn(secondArray, "LADEGREE");
		pageCell(8, m_headerDataDC, 12, (int)LATitudeOfDegree);

		long LATitudeOfMin = intForColumn(secondArray, "LAMIN");
		pageCell(8, m_headerDataDC, 13, (int)LATitudeOfMin);

		long LATitudeOfSecond = intForColumn(secondArray, "LASEC");
		pageCell(8, m_headerDataDC, 14, (int)LATitudeOfSecond);
		Lobyte = 0;
		for(int i=0 ; i<=15 ; i++) {
			Lobyte =Lobyte + pageCell(8, m_headerDataDC, i, -1);
		}
		Lobyte = Lobyte % 256;
		pageCell(8, m_headerDataDC, 16, Lobyte);

		// SCDT as minutes and seconds in BCD
		long OxygenCalibrationTime = intForColumn(secondArray, "SCDT");
		Hibyte = (int)(OxygenCalibrationTime % 60);
		Hibyte = (int)(Hibyte / 10) * 16 + Hibyte % 10;
		pageCell(10, m_headerDataDC, 0, Hibyte);
		Hibyte = (int)(OxygenCalibrationTime / 60);
		Hibyte = (int)(Hibyte / 10) * 16 + Hibyte % 10;
		pageCell(10, m_headerDataDC, 1, Hibyte);

		long DepthOfFO21 = intForColumn(secondArray, "MAXDEPTH1");
		DepthOfFO21 *= 16;
		Hibyte = (int)(DepthOfFO21 % 256);
		pageCell(9, m_headerDataDC, 2, Hibyte);
		pageCell(9, m_headerDataDC, 3, (int)(DepthOfFO21 / 256));

		long DepthOfFO22 = intForColumn(secondArray, "MAXDEPTH2");
		DepthOfFO22 *= 16;
		Hibyte = (int)(DepthOfFO22 % 256);
		pageCell(9, m_headerDataDC, 4, Hibyte);

		pageCell(9, m_headerDataDC, 5, (int)(DepthOfFO22 / 256));

		long DepthOfFO23 = intForColumn(secondArray, "MAXDEPTH3");
		DepthOfFO23 *= 16;
		Hibyte = (int)(DepthOfFO23 % 256);
		pageCell(9, m_headerDataDC, 6, Hibyte);
		pageCell(9, m_headerDataDC, 7, (int)(DepthOfFO23 / 256));

		int PO2flag = intForColumn(secondArray, "PO2FLAG");
		pageCell(9, m_headerDataDC, 13, PO2flag);

		pageCell(9, m_headerDataDC, 14, 0);

		pageCell(9, m_headerDataDC, 14, 0);

		Lobyte = 0;
		for(int i=0 ; i<=15 ; i++) {
			Lobyte =Lobyte + pageCell(9, m_headerDataDC, i, -1);
		}
		Lobyte = Lobyte % 256;
		pageCell(9, m_headerDataDC, 16, Lobyte);

		//******Write the metric values*****//
		long FeetToMetre = intForColumn(secondArray, "MAXDEPTH_M");
		// Metric depth goes to the upper nibble of the low cell and the rest to the high cell,
		// which equals value*16 little endian. For example, 40 gives cells 0x80 and 2.
		Lobyte = (int)(FeetToMetre % 16);
		Lobyte = Lobyte * 16;
		Hibyte = (int)(FeetToMetre / 16);
		pageCell(10, m_headerDataDC, 0, Lobyte);
		pageCell(10, m_headerDataDC, 1, Hibyte);

		long DepthOfFO21ToMetre = intForColumn(secondArray, "MAXDEPTH1_M");
		Lobyte = (int)(DepthOfFO21ToMetre % 16);
		Lobyte = Lobyte * 16;
		Hibyte = (int)(DepthOfFO21ToMetre / 16);
		pageCell(10, m_headerDataDC, 2, Lobyte);
		pageCell(10, m_headerDataDC, 3, Hibyte);

		long DepthOfFO22ToMetre = intForColumn(secondArray, "MAXDEPTH2_M");
		Lobyte = (int)(DepthOfFO22ToMetre % 16);
		Lobyte = Lobyte * 16;
		Hibyte = (int)(DepthOfFO22ToMetre / 16);
		pageCell(10, m_headerDataDC, 4, Lobyte);
		pageCell(10, m_headerDataDC, 5, Hibyte);

		long DepthOfFO23ToMetre = intForColumn(secondArray, "MAXDEPTH3_M");
		Lobyte = (int)(DepthOfFO23ToMetre % 16);
		Lobyte = Lobyte * 16;
		Hibyte = (int)(DepthOfFO23ToMetre / 16);
		pageCell(10, m_headerDataDC, 6, Lobyte);
		pageCell(10, m_headerDataDC, 7, Hibyte);

		long lottuPsiToBar = intForColumn(secondArray, "TURNPSI_M");
		Hibyte = (int)(lottuPsiToBar % 256);
		Lobyte = (int)(lottuPsiToBar / 256);
		pageCell(10, m_headerDataDC, 8, Hibyte);
		pageCell(10, m_headerDataDC, 9, Lobyte);

		long entoPsiToBar = intForColumn(secondArray, "ENDPSI_M");
		Hibyte = (int)(entoPsiToBar % 256);
		Lobyte = (int)(entoPsiToBar / 256);
		pageCell(10, m_headerDataDC, 10, Hibyte);
		pageCell(10, m_headerDataDC, 11, Lobyte);

		long DiveMode = intForColumn(secondArray, "DIMTIME");
		pageCell(10, m_headerDataDC, 12, (int)DiveMode);

		long Brightness = intForColumn(secondArray, "DIMLEVEL");
		pageCell(10, m_headerDataDC, 13, (int)Brightness);

		long OccuringSinceLastDive = intForColumn(secondArray, "RESERVED1");
		pageCell(10, m_headerDataDC, 14, (int)OccuringSinceLastDive);
		Lobyte = 0;
		for(int i=0 ; i<=15 ; i++) {
			Lobyte =Lobyte + pageCell(10, m_headerDataDC, i, -1);
		}
		Lobyte = Lobyte % 256;
		pageCell(10, m_headerDataDC, 16, Lobyte);
		return m_headerDataDC;
	}

	/**
	 * Only the first row is returned, and SQL NULL columns come back as null values. When there is
	 * no match, the map is empty.
	 */
	public static HashMap<String, String> queryDBWithOneRecord(String sqlQuery) {
		HashMap<String, String> giveBackArray = new HashMap<>();
		Cursor row = null;
		row = sqlImportZXU.rawQuery(sqlQuery);
		if (null != row) {
			if (row.getCount() != 0) {
				while (row.moveToNext() == true) {
					giveBackArray = new HashMap<String, String>();
					// Column names are keyed in upper case
					for (int i = 0; i < row.getColumnCount(); i++) {
						giveBackArray.put(
								row.getColumnName(i).toUpperCase(),
								row.getString(i));
					}
					break;
				}
			}
		}
		row.close();
		return giveBackArray;
	}

	private static String replateString(String text) {
		// Unit suffixes are removed wherever they appear, so "12 FT" becomes "12".
		String val = text.replace("FT", "").replace("M", "");
		val = val.replace("PSI", "");
		val = val.replace("BAR", "");
		val = val.trim();
		return val;
	}

	public static void setBeginInd(int val) {
		startIndex = val;
	}

	public static void setEndIdx(int val) {
		endIndex = val;
	}

	/**
	 * IsNewPDC and the settings write read this static model ID, so it must be set first. It is
	 * shared by all instances.
	 */
	public static void setModelID(int model) {
		modelId = model;
	}

	public static String getJsonObjectByString(JSONObject jsonResponse,
			String entry) {
		// A missing or non-string key yields an empty string.
		String jsonValue = "";
		try {
			jsonValue = jsonResponse.getString(entry);
		} catch (JSONException ex) {
		}
		return jsonValue;
	}

	/**
	 * Returns an empty string for model IDs not listed.
	 */
	public static String getManufacturerByModelID(int modelID) {
		String manufacturer = "";
		switch (modelID) {
		case 6685:
		case 6687:
		case 6769:
		case 6772:
		case 6777:
		case 6867:
		case 6872:
		case 6887:
		case 6890:
		case 6891:
		case 6973:
		case 6976:
			manufacturer = AppConstants.AERIS_MANUFATURER;
			break;
		case 6686:
		case 6766:
		case 6768:
		case 6771:
		case 6778:
		case 6789:
		case 6790:
		case 6868:
		case 6870:
		case 6871:
		case 6876:
		case 6880:
		case 6972:
		case 6975:
		case 6982:
		case 6987:
		case 7083:
		case 7084:
		case 7086:
		case 7175:
			manufacturer = AppConstants.OCEANIC_MANUFATURER;
			break;
		case 6779:
		case 6894:
			manufacturer = AppConstants.BISM_MANUFATURER;
			break;
		case 6780:
		case 6783:
		case 6888:
		case 6895:
		case 6896:
		case 7071:
		case 7085:
		case 7166:
			manufacturer = AppConstants.SHERWOOD_MANUFATURER;
			break;
		case 6784:
			manufacturer = AppConstants.GENESIS_MANUFATURER;
			break;
		case 6787:
		case 6865:
		case 6866:
			manufacturer = AppConstants.TUSA_MANUFATURER;
			break;
		case 6875:
			manufacturer = AppConstants.BEUCHAT_MANUFATURER;
			break;
		case 6877:
			manufacturer = AppConstants.HOLLIS_MANUFATURER;
			break;
		case 6989:
		case 6990:
		case 7065:
		case 7066:
		case 7072:
		case 7073:
		case 7081:
		case 7082:
		case 7167:
		case 7168:
		case 7173:
		case 7177:
			manufacturer = AppConstants.AQUALUNG_MANUFATURER;
			break;
		}
		return manufacturer;
	}

}
