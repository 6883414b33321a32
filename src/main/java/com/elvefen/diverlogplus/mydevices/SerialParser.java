package com.elvefen.diverlogplus.mydevices;

import android.content.Context;
import android.database.Cursor;

import com.elvefen.diverlogplus.database.SQLImportZXU;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All parse state is static, so every instance and every call shares startIndex, endIndex,
 * baseIndex, the slots, modelId and serialNo. These must be set before a list loader runs, and
 * only one device can be parsed at a time.
 */
public class SerialParser {
	private static String TAG = "SerialParser";

	static int dataSize = 0, startIndex = 0, endIndex = 0, baseIndex = 0, beginProfile = 0, dataOffset = 0;

	static int startSlot, endSlot;

	public static int C_512K = 512;
	public static int C_1024K = 1024;
	static int modelId = 0, dataLength;

	static int auxBase = 0, auxRemainder = 0, auxStartIndex = 0, auxEndIndex = 0, auxEndRemainder = 0, statusCode = 0;

	static int serialNo = 0;

	static int lastIndex, lastSlot, nextIndex, nextSlot, diveCount;

	private static SQLImportZXU sqlImportZXU;

	public static String timeClock;
	public static String dateClock;

	private static HashMap<String, String> DCSETTINGS;
	private ArrayList<ArrayList<String>> headerDataDC;
	int maxNibg;
	int units, reserved2Value;
	String firmwareRev;
	
	/**
	 * Overwrites the shared static database helper and modelId, so the last instance built decides
	 * both for every caller.
	 */
	public SerialParser(Context aContext, int aModelId) {

		sqlImportZXU = new SQLImportZXU(aContext);
		modelId = aModelId;
	}

	/**
	 * Codes 0 to 4 map to a mode name; any other value, including a negative one, gives "unknown".
	 */
	private static String To_DiveMode(int data) {
		String result = "unknown";
		switch (data) {
		case 0:
			result = "Normal Dive";
			break;
		case 1:
			result = "Gauge Dive";
			break;
		case 2:
			result = "Free Dive";
			break;
		case 3:
			result = "Tech Dive";
			break;
		case 4:
			result = "Tech Free";
			break;
		}
		return result;
	}

	/**
	 * Builds the AERIS dive list from one row per index, where a row's position in data is its
	 * index minus baseIndex. Returns null when the log counts as empty or nothing parses.
	 */
	public static ArrayList<HashMap<String, String>> U_2MB_LoadDivesList_AERIS(ArrayList<String> data) {
		ArrayList<HashMap<String, String>> Profiles = new ArrayList<>();
		int StartIdx = 0, EndIdx = 0;
		int Flg = 0;
		int[] profileData;
		HashMap<String, String> itemprofile;
		// Check data is empty
		if (startIndex == endIndex) {
			// Start and end both at 255 count as an empty log, not as a single dive at 255.
			if (startIndex == 255)
				return null;
		}
		if (startIndex == endIndex) {
			profileData = convertToArray(data.get(startIndex - baseIndex));
			itemprofile = U_AddToDivesList_AERIS(profileData, 0);
			if (itemprofile != null) {
				Profiles.add(itemprofile);
			}
			Flg = 1;
		} else if (startIndex < endIndex) {
			StartIdx = startIndex - baseIndex;
			EndIdx = endIndex - baseIndex;
			for (int i = StartIdx; i <= EndIdx; i++) {
				Flg += 1;
				profileData = convertToArray(data.get(i));
				itemprofile = U_AddToDivesList_AERIS(profileData, 0);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}
			}
		} else if (startIndex > endIndex) {
			// Wrapped log. Only these model IDs read the tail from startIndex up to 255. For the
			// others EndIdx 0 lies below startIndex, so only the head from baseIndex to endIndex
			// is read.
			if (modelId == 6976 || modelId == 6987 || modelId == 6990 || modelId == 7071 || modelId == 7166)
				EndIdx = 255;
			else
				EndIdx = 0;
			StartIdx = startIndex;
			for (int i = StartIdx; i <= EndIdx; i++) {
				profileData = convertToArray(data.get(i - baseIndex));
				Flg = Flg + 1;
				itemprofile = U_AddToDivesList_AERIS(profileData, 0);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}
			}
			// The head of a wrapped log resumes at baseIndex, which is data position 0.
			for (int i = baseIndex; i <= endIndex; i++) {
				profileData = convertToArray(data.get(i - baseIndex));
				Flg = Flg + 1;
				itemprofile = U_AddToDivesList_AERIS(profileData, 0);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}
			}
		}
		// Flg counts rows visited, whether or not they parsed, so zero means no range was walked.
		if (Flg == 0)
			return null;
		int Count = Profiles.size();
		if (Count <= 0)
			return null;
		itemprofile = Profiles.get(Count - 1);
		// Every entry must carry numeric "SA" and "EA" strings, or parseInt throws.
		int EA = Integer.parseInt(itemprofile.get("EA"));
		int SA = Integer.parseInt(itemprofile.get("SA"));
		int Idx = 0;
		int CatchFlg = 0;
		int Backword = 0;
		// Walk back to the first older dive whose address range overlaps the newest one
		for (int i = Count - 2; i >= 0; i--) {
			itemprofile = Profiles.get(i);
			int EAt = Integer.parseInt(itemprofile.get("EA"));
			int StartAddress = Integer.parseInt(itemprofile.get("SA"));
			// Backword stays set once any entry reached in this backward walk has a start address
			// above its end address. Overlap with the newest range only counts from that entry on.
			if (StartAddress > EAt) {
				Backword = 1;
			}
			if (SA <= EAt && EAt <= EA && Backword == 1) {
				CatchFlg = 1;
			}
			if (SA <= StartAddress && StartAddress <= EA && Backword == 1) {
				CatchFlg = 1;
			}
			if (CatchFlg == 1) {
				Idx = i;
				break;
			}
		}
		// Removal starts one past the match and goes down to 0. The matched entry, all older ones
		// and the next newer one are dropped. Example: with 5 entries, a match at 1 gives Idx 2,
		// so positions 2, 1 and 0 go and the last two stay. A match at Count - 2 also removes the
		// newest entry and leaves an empty list rather than null.
		if (CatchFlg == 1) {
			if ((Idx + 1) >= 0) {
				Idx = Idx + 1;
			} else {
				Idx = 0;
			}
			for (int i = Idx; i >= 0; i--) {
				Profiles.remove(i);
			}
		}
		for (int i = 0; i < Profiles.size(); i++) {
			Profiles.get(i).put("existed", "0");
			Profiles.get(i).put("checked", "0");
		}

		String SQL = String.format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");
		// Flags are set before the query, so a null or empty cursor still returns every entry
		// marked as not existed.
		Cursor cursor = sqlImportZXU.rawQuery(SQL);
		if (cursor == null)
			return Profiles;
		if (cursor.getCount() == 0)
			return Profiles;

		// Keys are MODELID_MODELSERNO_ followed by the date without "/", the time without ":",
		// "00_" and the dive number. For example, time "14:30" and dive 7 end in "143000_7". The
		// stored columns and the entry's Date and Time must share one format, or nothing is ever
		// marked existed.
		while (cursor.moveToNext()) {
			// check dives list existed or not
			String cStr = cursor.getString(cursor.getColumnIndex("MODELID")).concat("_")
					.concat(cursor.getString(cursor.getColumnIndex("MODELSERNO"))).concat("_")
					.concat(cursor.getString(cursor.getColumnIndex("DIVEDATE")).replaceAll("/", ""))
					.concat(cursor.getString(cursor.getColumnIndex("DIVETIME")).replaceAll(":", "")).concat("00_")
					.concat(cursor.getString(cursor.getColumnIndex("DIVENO")));
			for (int i = 0; i < Profiles.size(); i++) {
				// The device side of the key uses the static modelId and serialNo, not values read
				// from the entry.
				String tStr = String.valueOf(SerialParser.modelId).concat("_").concat(String.valueOf(serialNo))
						.concat("_").concat(Profiles.get(i).get("Date").replaceAll("/", ""))
						.concat(Profiles.get(i).get("Time").replaceAll(":", "")).concat("00_")
						.concat(Profiles.get(i).get("DiveNo"));
				// The first matching entry ends the scan for this row, so only the earlier of two
				// equal keys is marked.
				if (cStr.equals(tStr)) {
					Profiles.get(i).put("existed", "1");
					break;
				}
				Profiles.get(i).put("checked", "0");
			}
		}
		cursor.close();
		return Profiles;
	}

	/**
	 * Builds the dive list of an I200C REV2 log, two dive slots (0 and 8) per index.
	 */
	public static ArrayList<HashMap<String, String>> U_2MB_LoadDivesList_I200C_REV2(ArrayList<String> data, int length) {
		// Each row holds two dive slots, at offsets 0 and 8. The range runs from startSlot of
		// startIndex to endSlot of endIndex.
		dataLength = length;
		ArrayList<HashMap<String, String>> Profiles = new ArrayList<>();
		int StartIdx = 0;
		int[] profileData;
		HashMap<String, String> itemprofile;
		// Check data is empty
		if (startIndex == endIndex) {
			// Both indices at 163 with both slots at 8 count as an empty log.
			if (startIndex == 163 && startSlot == 8 && endSlot == 8)
				return null;
		}
		if (startIndex == endIndex) {
			if (startSlot == endSlot) {
				profileData = convertToArray(data.get(startIndex - baseIndex));
				itemprofile = U_AddToDivesList_I200C_REV2(profileData, startSlot);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}
			} else if (startSlot < endSlot) {
				StartIdx = startIndex - baseIndex;
				itemprofile = U_AddToDivesList_I200C_REV2(convertToArray(data.get(StartIdx)), startSlot);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}
				itemprofile = U_AddToDivesList_I200C_REV2(convertToArray(data.get(StartIdx)), endSlot);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}

			} else if (startSlot > endSlot) {
				// Same row, with the start slot after the end slot, means the log went all the way
				// round. The order is slot 8 of this row, every later row up to
				// getMaxIndexTable(), then rows from baseIndex up to this one.
				itemprofile = U_AddToDivesList_I200C_REV2(convertToArray(data.get(startIndex - baseIndex)), 8);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}
				for (int i = startIndex + 1; i <= getMaxIndexTable(); i++) {
					profileData = convertToArray(data.get(i - baseIndex));
					itemprofile = U_AddToDivesList_I200C_REV2(profileData, 0);
					if (itemprofile != null) {
						Profiles.add(itemprofile);
					}

					itemprofile = U_AddToDivesList_I200C_REV2(profileData, 8);
					if (itemprofile != null) {
						Profiles.add(itemprofile);
					}

				}
				for (int i = baseIndex; i <= endIndex; i++) {
					profileData = convertToArray(data.get(i - baseIndex));
					itemprofile = U_AddToDivesList_I200C_REV2(profileData, 0);
					if (itemprofile != null) {
						Profiles.add(itemprofile);
					}

					// On the end row slot 8 is read only when endSlot is 8; earlier rows give both
					// slots.
					if ((i == endIndex && endSlot == 8) || i < endIndex) {
						itemprofile = U_AddToDivesList_I200C_REV2(profileData, 8);
						if (itemprofile != null) {
							Profiles.add(itemprofile);
						}

					}

				}
			}
		} else if (startIndex < endIndex) {
			for (int i = startIndex - baseIndex; i <= endIndex - baseIndex; i++) {
				// A start on slot 8 skips slot 0 of the first row, which lies before the range.
				if (i == startIndex - baseIndex && startSlot == 8) {
					itemprofile = U_AddToDivesList_I200C_REV2(convertToArray(data.get(i)), 8);
					if (itemprofile != null) {
						Profiles.add(itemprofile);
					}

					continue;
				}
				itemprofile = U_AddToDivesList_I200C_REV2(convertToArray(data.get(i)), 0);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}

				if ((i == endIndex - baseIndex && endSlot == 8) || i < endIndex - baseIndex) {
					itemprofile = U_AddToDivesList_I200C_REV2(convertToArray(data.get(i)), 8);
					if (itemprofile != null) {
						Profiles.add(itemprofile);
					}

				}
			}

		} else if (startIndex > endIndex) {
			// The wrapped tail ends at index 163, the same index the empty check uses.
			for (int i = startIndex - baseIndex; i <= 163 - baseIndex; i++) {
				if (i == startIndex - baseIndex && startSlot == 8) {
					itemprofile = U_AddToDivesList_I200C_REV2(convertToArray(data.get(i)), 8);
					if (itemprofile != null) {
						Profiles.add(itemprofile);
					}

					continue;
				}
				itemprofile = U_AddToDivesList_I200C_REV2(convertToArray(data.get(i)), 0);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}

				itemprofile = U_AddToDivesList_I200C_REV2(convertToArray(data.get(i)), 8);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}

			}
			// baseIndex - baseIndex is 0, so the head resumes at data position 0.
			for (int i = baseIndex - baseIndex; i <= endIndex - baseIndex; i++) {
				itemprofile = U_AddToDivesList_I200C_REV2(convertToArray(data.get(i)), 0);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}

				if ((i == endIndex - baseIndex && endSlot == 8) || i < endIndex - baseIndex) {
					itemprofile = U_AddToDivesList_I200C_REV2(convertToArray(data.get(i)), 8);
					if (itemprofile != null) {
						Profiles.add(itemprofile);
					}

				}
			}
		}
		int Count = Profiles.size();
		if (Count <= 0)
			return null;
		itemprofile = Profiles.get(Count - 1);
		int EA = Integer.parseInt(itemprofile.get("EA"));
		int SA = Integer.parseInt(itemprofile.get("SA"));
		int Idx = 0;
		int CatchFlg = 0;
		int Backword = 0;
		// Walk back to the first older dive whose address range overlaps the newest one
		for (int i = Count - 2; i >= 0; i--) {
			itemprofile = Profiles.get(i);
			int EAt = Integer.parseInt(itemprofile.get("EA"));
			int StartAddress = Integer.parseInt(itemprofile.get("SA"));
			if (StartAddress > EAt) {
				Backword = 1;
			}
			if (SA <= EAt && EAt <= EA && Backword == 1) {
				CatchFlg = 1;
			}
			if (SA <= StartAddress && StartAddress <= EA && Backword == 1) {
				CatchFlg = 1;
			}
			if (CatchFlg == 1) {
				Idx = i;
				break;
			}
		}
		if (CatchFlg == 1) {
			if ((Idx + 1) >= 0) {
				Idx = Idx + 1;
			} else {
				Idx = 0;
			}
			for (int i = Idx; i >= 0; i--) {
				Profiles.remove(i);
			}
		}
		for (int i = 0; i < Profiles.size(); i++) {
			Profiles.get(i).put("existed", "0");
			Profiles.get(i).put("checked", "0");
		}

		String SQL = String.format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");
		Cursor cursor = sqlImportZXU.rawQuery(SQL);
		if (cursor == null)
			return Profiles;
		if (cursor.getCount() == 0)
			return Profiles;
		while (cursor.moveToNext()) {
			// check dives list existed or not
			String cStr = cursor.getString(cursor.getColumnIndex("MODELID")).concat("_")
					.concat(cursor.getString(cursor.getColumnIndex("MODELSERNO"))).concat("_")
					.concat(cursor.getString(cursor.getColumnIndex("DIVEDATE")).replaceAll("/", ""))
					.concat(cursor.getString(cursor.getColumnIndex("DIVETIME")).replaceAll(":", "")).concat("00_")
					.concat(cursor.getString(cursor.getColumnIndex("DIVENO")));
			for (int i = 0; i < Profiles.size(); i++) {
				String tStr = String.valueOf(modelId).concat("_").concat(String.valueOf(serialNo)).concat("_")
						.concat(Profiles.get(i).get("Date").replaceAll("/", ""))
						.concat(Profiles.get(i).get("Time").replaceAll(":", "")).concat("00_")
						.concat(Profiles.get(i).get("DiveNo"));
				// There is no break here, unlike the AERIS list, so every entry with an equal key
				// is marked existed.
				if (cStr.equals(tStr)) {
					Profiles.get(i).put("existed", "1");
				}
				Profiles.get(i).put("checked", "0");
			}
		}
		cursor.close();
		return Profiles;
	}

	/**
	 * Builds the dive list of an I300C log, two dive slots (0 and 8) per index.
	 */
	public static ArrayList<HashMap<String, String>> U_2MB_LoadDivesList_I300C(ArrayList<String> data, int length) {
		// Same walk, pruning and matching as the I200C REV2 loader, with entries parsed by
		// U_AddToDivesList_I300C.
		dataLength = length;
		ArrayList<HashMap<String, String>> Profiles = new ArrayList<>();
		int StartIdx = 0;
		int[] profileData;
		HashMap<String, String> itemprofile;
		// Check data is empty
		if (startIndex == endIndex) {
			// Both indices at 163 with both slots at 8 count as an empty log.
			if (startIndex == 163 && startSlot == 8 && endSlot == 8)
				return null;
		}
		if (startIndex == endIndex) {
			if (startSlot == endSlot) {
				profileData = convertToArray(data.get(startIndex - baseIndex));
				itemprofile = U_AddToDivesList_I300C(profileData, startSlot);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}
			} else if (startSlot < endSlot) {
				StartIdx = startIndex - baseIndex;
				itemprofile = U_AddToDivesList_I300C(convertToArray(data.get(StartIdx)), startSlot);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}
				itemprofile = U_AddToDivesList_I300C(convertToArray(data.get(StartIdx)), endSlot);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}

			} else if (startSlot > endSlot) {
				itemprofile = U_AddToDivesList_I300C(convertToArray(data.get(startIndex - baseIndex)), 8);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}
				for (int i = startIndex + 1; i <= getMaxIndexTable(); i++) {
					profileData = convertToArray(data.get(i - baseIndex));
					itemprofile = U_AddToDivesList_I300C(profileData, 0);
					if (itemprofile != null) {
						Profiles.add(itemprofile);
					}

					itemprofile = U_AddToDivesList_I300C(profileData, 8);
					if (itemprofile != null) {
						Profiles.add(itemprofile);
					}

				}
				for (int i = baseIndex; i <= endIndex; i++) {
					profileData = convertToArray(data.get(i - baseIndex));
					itemprofile = U_AddToDivesList_I300C(profileData, 0);
					if (itemprofile != null) {
						Profiles.add(itemprofile);
					}

					if ((i == endIndex && endSlot == 8) || i < endIndex) {
						itemprofile = U_AddToDivesList_I300C(profileData, 8);
						if (itemprofile != null) {
							Profiles.add(itemprofile);
						}

					}

				}
			}
		} else if (startIndex < endIndex) {
			for (int i = startIndex - baseIndex; i <= endIndex - baseIndex; i++) {
				// A start on slot 8 skips slot 0 of the first row, which lies before the range.
				if (i == startIndex - baseIndex && startSlot == 8) {
					itemprofile = U_AddToDivesList_I300C(convertToArray(data.get(i)), 8);
					if (itemprofile != null) {
						Profiles.add(itemprofile);
					}

					continue;
				}
				itemprofile = U_AddToDivesList_I300C(convertToArray(data.get(i)), 0);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}

				// On the end row slot 8 is read only when endSlot is 8.
				if ((i == endIndex - baseIndex && endSlot == 8) || i < endIndex - baseIndex) {
					itemprofile = U_AddToDivesList_I300C(convertToArray(data.get(i)), 8);
					if (itemprofile != null) {
						Profiles.add(itemprofile);
					}

				}
			}

		} else if (startIndex > endIndex) {
			for (int i = startIndex - baseIndex; i <= 163 - baseIndex; i++) {
				if (i == startIndex - baseIndex && startSlot == 8) {
					itemprofile = U_AddToDivesList_I300C(convertToArray(data.get(i)), 8);
					if (itemprofile != null) {
						Profiles.add(itemprofile);
					}

					continue;
				}
				itemprofile = U_AddToDivesList_I300C(convertToArray(data.get(i)), 0);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}

				itemprofile = U_AddToDivesList_I300C(convertToArray(data.get(i)), 8);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}

			}
			for (int i = baseIndex - baseIndex; i <= endIndex - baseIndex; i++) {
				itemprofile = U_AddToDivesList_I300C(convertToArray(data.get(i)), 0);
				if (itemprofile != null) {
					Profiles.add(itemprofile);
				}

				if ((i == endIndex - baseIndex && endSlot == 8) || i < endIndex - baseIndex) {
					itemprofile = U_AddToDivesList_I300C(convertToArray(data.get(i)), 8);
					if (itemprofile != null) {
						Profiles.add(itemprofile);
					}

				}
			}
		}
		int Count = Profiles.size();
		if (Count <= 0)
			return null;
		itemprofile = Profiles.get(Count - 1);
		int EA = Integer.parseInt(itemprofile.get("EA"));
		int SA = Integer.parseInt(itemprofile.get("SA"));
		int Idx = 0;
		int CatchFlg = 0;
		int Backword = 0;
		// Walk back to the first older dive whose address range overlaps the newest one
		for (int i = Count - 2; i >= 0; i--) {
			itemprofile = Profiles.get(i);
			int EAt = Integer.parseInt(itemprofile.get("EA"));
			int StartAddress = Integer.parseInt(itemprofile.get("SA"));
			if (StartAddress > EAt) {
				Backword = 1;
			}
			if (SA <= EAt && EAt <= EA && Backword == 1) {
				CatchFlg = 1;
			}
			if (SA <= StartAddress && StartAddress <= EA && Backword == 1) {
				CatchFlg = 1;
			}
			if (CatchFlg == 1) {
				Idx = i;
				break;
			}
		}
		if (CatchFlg == 1) {
			if ((Idx + 1) >= 0) {
				Idx = Idx + 1;
			} else {
				Idx = 0;
			}
			for (int i = Idx; i >= 0; i--) {
				Profiles.remove(i);
			}
		}
		for (int i = 0; i < Profiles.size(); i++) {
			Profiles.get(i).put("existed", "0");
			Profiles.get(i).put("checked", "0");
		}

		String SQL = String.format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");
		Cursor cursor = sqlImportZXU.rawQuery(SQL);
		if (cursor == null)
			return Profiles;
		if (cursor.getCount() == 0)
			return Profiles;
		while (cursor.moveToNext()) {
			// check dives list existed or not
			String cStr = cursor.getString(cursor.getColumnIndex("MODELID")).concat("_")
					.concat(cursor.getString(cursor.getColumnIndex("MODELSERNO"))).concat("_")
					.concat(cursor.getString(cursor.getColumnIndex("DIVEDATE")).replaceAll("/", ""))
					.concat(cursor.getString(cursor.getColumnIndex("DIVETIME")).replaceAll(":", "")).concat("00_")
					.concat(cursor.getString(cursor.getColumnIndex("DIVENO")));
			for (int i = 0; i < Profiles.size(); i++) {
				String tStr = String.valueOf(modelId).concat("_").concat(String.valueOf(serialNo)).concat("_")
						.concat(Profiles.get(i).get("Date").replaceAll("/", ""))
						.concat(Profiles.get(i).get("Time").replaceAll(":", "")).concat("00_")
						.concat(Profiles.get(i).get("DiveNo"));
				if (cStr.equals(tStr)) {
					Profiles.get(i).put("existed", "1");
				}
				Profiles.get(i).put("checked", "0");
			}
		}
		cursor.close();
		return Profiles;

	}


}
