package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;

import com.elvefen.diverlogplus.database.SQLImportZXU;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SerialParser {
	static int modelId;
	static int serialNo;
	static int baseIndex;
	static int startIndex;
	static int endIndex;
	
	static int unitsInverse;
	static int hourInverse;
	private static SQLImportZXU sqlImportZXU;

	@SuppressWarnings("unused")
	public static ArrayList<HashMap<String,String>> U_4T_LoadDivesList_PROLUS_X(ArrayList<String> block) {
		ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String, String>>();
		int _startAddress = 0;
		int _endAddress = 0;
		int pageCount = 0;
		int[] _device_dump;

		// Start and end both 0x0FFF means the device log is empty.
		if (startIndex == endIndex && startIndex == 0x0FFF)
			return null;

		// One page: start index minus baseIndex gives the position in block.
		if (startIndex == endIndex && startIndex != 0x0FFF) {
			_startAddress = (startIndex - baseIndex);
			_device_dump = convertToArray(block.get(_startAddress));
			HashMap<String, String> map = U_4T_AddToDivesList_PROLUS_X(_device_dump, 0);
			if (map != null)
				list.add(map);
			pageCount = 1;
		} else if (startIndex < endIndex) {
			_startAddress = startIndex;
			_startAddress -= baseIndex;
			// Pages from start to end inclusive, each offset by baseIndex.
			_endAddress = ((endIndex) - baseIndex);
			for (int i=_startAddress; i<= _endAddress; i++) {
				pageCount++;
				System.out.println("PAGE : " + i);
				HashMap<String,String> map = U_4T_AddToDivesList_PROLUS_X(convertToArray(block.get(i)), 0);
				if (map != null) {
					list.add(map);
				}
			}
		} else if (startIndex > endIndex) {
			_startAddress = startIndex;
			_endAddress = 0xFF;

			for (int i=_startAddress; i<= _endAddress; i++) {
				pageCount++;
				HashMap<String,String> map = U_4T_AddToDivesList_PROLUS_X(convertToArray(block.get(i)), 0);
				if (map != null)
					list.add(map);
			}

			_startAddress = baseIndex;
			_endAddress = endIndex;
			for (int i=_startAddress; i<= _endAddress; i++) {
				pageCount++;
				_device_dump = convertToArray(block.get(i));

				HashMap<String,String> map = U_4T_AddToDivesList_PROLUS_X(convertToArray(block.get(i)), 0);
				if (map != null)
					list.add(map);
			}
		}
		if (pageCount==0) // skip for empty dive log
			return null;

		int count = list.size();
		if (count<=0)
			return null;

		boolean isFound = false, isOverlapped = false;
		HashMap<String, String> hashtmpObj = list.get(count-1);
		int baseLastEndAddress = Integer.parseInt(hashtmpObj.get("EA"));
		int baseLastStartAddress = Integer.parseInt(hashtmpObj.get("SA"));
		// Walk backward from the newest entry. Compare each older entry's SA and EA with the
		// newest entry's SA..EA range. Overlap only counts once some entry with SA greater than EA
		// has been seen.
		for (int i=count-2; i>=0; i--) {
			HashMap<String, String> hashObj = list.get(i);
			int newEndAddr = Integer.parseInt(hashObj.get("EA"));
			int newStartAddr = Integer.parseInt(hashObj.get("SA"));
			// once a wrapped entry is seen, it stays set for the remaining entries
			if (newStartAddr>newEndAddr)
				isFound = true;
			if (baseLastStartAddress <=newEndAddr && newEndAddr<=baseLastEndAddress && isFound)
				isOverlapped = true;
			if (baseLastStartAddress <=newStartAddr && newStartAddr<=baseLastEndAddress && isFound)
				isOverlapped = true;

			// Drop the overlapped entry and everything older in front of it. Indices go from high
			// to low so the ones not yet removed stay in place. Example: count 5 and overlap at
			// i=2 removes indices 3, 2, 1 and 0, so only the last entry is left.
			if (isOverlapped) {
				int temp = i+1;
				if (temp<0)
					temp = 0;
				for (int j=temp; j>=0; j--) {
					list.remove(j);
				}
				break;
			}
		}

        // Every surviving entry starts as not existing and unchecked. The database pass below may
        // set existed to 1.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("existed", "0");
            list.get(i).put("checked", "0");
        }

        String sql = String.format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");

        Cursor c = sqlImportZXU.rawQuery(sql);
        if(c != null) {
            if (c.getCount() != 0) {
                while (c.moveToNext()) {
                    // Key is MODELID_MODELSERNO_, then the date with slashes removed, the time
                    // with colons removed, then "00_" and DIVENO. Stored rows and parsed entries
                    // must build it the same way or no match is found.
                    String divedate = c.getString(c.getColumnIndex("MODELID")).concat("_")
                            .concat(c.getString(c.getColumnIndex("MODELSERNO"))).concat("_")
                            .concat(c.getString(c.getColumnIndex("DIVEDATE")).replaceAll("/", ""))
                            .concat(c.getString(c.getColumnIndex("DIVETIME")).replaceAll(":", "")).concat("00_")
                            .concat(c.getString(c.getColumnIndex("DIVENO")));
                    // Only the first entry that matches a stored row is marked existed=1.
                    for (int i = 0; i < list.size(); i++) {
                        if (divedate.equals(String.valueOf(modelId).concat("_").concat(String.valueOf(serialNo)).concat("_")
                                .concat(list.get(i).get("Date").replaceAll("/", ""))
                                .concat(list.get(i).get("Time").replaceAll(":", "")).concat("00_")
                                .concat(list.get(i).get("DiveNo")))) {
                            list.get(i).put("existed", "1");
                            break;
                        } else {
                            list.get(i).put("checked", "0");
                        }
                    }
                }
                c.close();
            }
        }
		return list;
	}

	/**
	 * Decodes one dive header at intPosFlags. Returns null when the first 8 bytes are all 0 or all
	 * 0xFF, when the air values fail the check below, or when the dive number is too large. The
	 * byte layout depends on modelId.
	 */
	public static HashMap<String, String> U_AddToDivesList_AERIS(int[] intDeviceDump, int intPosFlags) {
        HashMap<String, String> map = new HashMap<String, String>();
		String str_date, str_time, strStatus;
		int diveno, mode = 0, new_day = 0, reset = 0;	
		int min, hour, ampm, day, year, month, SA, EA;
		boolean hasData = false;
		
		for (int i=0;i<=7;i++){
			hasData = (intDeviceDump[intPosFlags +i] != 0);
			if (hasData) break;
		}
		if (!hasData) return null;
		
		hasData = false;
		for (int i=0;i<=7;i++){
			hasData = (intDeviceDump[intPosFlags +i] != 0xff);
			if (hasData) break;
		}
		if (!hasData) return null;
		
		if (modelId == 6976 || modelId == 6987 
			|| modelId == 6990 || modelId == 7071 || modelId == 7166) {
				mode = intDeviceDump[intPosFlags + 3] & 3;
				if (mode != 2) {
					reset = intDeviceDump[intPosFlags +2] / 128; //Reset
				}
				map.put("DiveMode", String.format("%s", mode));
				// The low 7 bits hold the dive number. Bit 7 is the reset flag read above.
				diveno = (intDeviceDump[intPosFlags + 2] & 127); //Dive No.
				map.put("DiveNo", String.format("%s", diveno));
				// BCD minute: 0x45 gives 4*10+5 = 45.
				min = intDeviceDump[intPosFlags + 0] / 16 * 10 + //Minute 
					intDeviceDump[intPosFlags + 0] % 16; 
				// Bit 4 of byte 1 is the tens digit of the hour and bit 7 is PM. Example: 0x91
				// gives hour 11, ampm 1.
				hour = (intDeviceDump[intPosFlags + 1] / 16 & 1) * 10 //Hour 
					+ intDeviceDump[intPosFlags + 1] % 16; 
				ampm = intDeviceDump[intPosFlags + 1] / 128; 		//Ampm 
				day = intDeviceDump[intPosFlags + 9]; 			//Day
				month = intDeviceDump[intPosFlags + 8]; 			//Month
				year = intDeviceDump[intPosFlags + 10]; 		//Year
				// SA and EA each take 6 bits of the high byte plus the low byte, so they range
				// 0..16383.
				SA = (intDeviceDump[intPosFlags + 5] & 0x3F) * 256 + //Surface Air
					intDeviceDump[intPosFlags + 4]; 
				EA = (intDeviceDump[intPosFlags + 7] & 0x3F) * 256 + //Exthausted Air
					intDeviceDump[intPosFlags + 6]; 
		} else if (modelId == 6887) {
				mode = (intDeviceDump[intPosFlags + 1] / 32) & 3;	
				if (mode < 2) {
					reset = intDeviceDump[intPosFlags +2] / 128; //Reset
				}
				// Dive number is BCD. Outside mode 2 and mode 3, 31 marks the first dive of a new
				// day and anything over 24 restarts at 1.
				diveno = intDeviceDump[intPosFlags + 2] / 16 * 10 + //Dive No. 
					intDeviceDump[intPosFlags + 2] % 16; 	
				if ((mode & 2) !=2) {
					if (diveno==31) {
						new_day = 1;
						diveno = 1;
					}
					if (diveno>24) {
						diveno = 1;
					}
				}
				map.put("DiveMode", String.format("%s", mode));
				map.put("DiveNo", String.format("%s", diveno));
				min = (intDeviceDump[intPosFlags + 0] / 16 & 7) * 10 + //Minute 
					intDeviceDump[intPosFlags + 0] % 16; 
				ampm = intDeviceDump[intPosFlags + 1] / 128; 		//Ampm 
				hour = (intDeviceDump[intPosFlags + 1] / 16 & 1) * 10 //Hour 
					+ intDeviceDump[intPosFlags + 1] % 16; 
				// Day is binary: bit 7 of byte 0 is worth 16, plus the high nibble of byte 3.
				day = intDeviceDump[intPosFlags + 0] / 128 * 16 // Day 
					+ intDeviceDump[intPosFlags + 3] / 16; 
				month = intDeviceDump[intPosFlags + 3] % 16; 			//Month
				// Year offset from 2000: top 3 bits of byte 7 times 8, plus top 3 bits of byte 5,
				// giving 0..63.
				year = intDeviceDump[intPosFlags + 7] / 32 * 8 + //Year
					intDeviceDump[intPosFlags + 5] / 32; 

				SA = (intDeviceDump[intPosFlags + 5] & 0x1F) * 256 + //Surface Air
					intDeviceDump[intPosFlags + 4]; 
				EA = (intDeviceDump[intPosFlags + 7] & 0x1F) * 256 + //Exthausted Air
					intDeviceDump[intPosFlags + 6]; 
		} else if (modelId == 6890 || modelId == 6891) {
			mode = intDeviceDump[intPosFlags + 1] / 32 & 3;

			if (mode != 2) {
				reset = intDeviceDump[intPosFlags + 2] / 128; //Reset
			}					
			diveno = intDeviceDump[intPosFlags + 2] & 127; //Dive No. 
			if (mode != 2) {
				if (diveno == 31){
					diveno=1;
					new_day=1; 
				} 
				if (diveno>24){
					diveno = 1;
				}
			}
			
			map.put("DiveMode", String.format("%s", mode));
			map.put("DiveNo", String.format("%s", diveno));				
			min = intDeviceDump[intPosFlags + 0] / 16 * 10 + //Minute 
					intDeviceDump[intPosFlags + 0] % 16; 
			hour = (intDeviceDump[intPosFlags + 1] / 16 & 1) * 10 //Hour 
					+ intDeviceDump[intPosFlags + 1] % 16; 
			ampm = intDeviceDump[intPosFlags + 1] / 128; 		//Ampm 
			day = intDeviceDump[intPosFlags + 3] / 16 * 16 + //Day 
					intDeviceDump[intPosFlags + 3] % 16; 
			month = intDeviceDump[intPosFlags + 4] / 16; 	//Month	
				
			year = intDeviceDump[intPosFlags + 3] / 32 * 16 + //Year
				intDeviceDump[intPosFlags + 4] % 16; 

			// 12-bit air values: SA is the low nibble of byte 6 plus byte 5, and EA is byte 7 plus
			// the high nibble of byte 6.
			SA = (intDeviceDump[intPosFlags + 6] % 16) * 256 + //Surface Air
				intDeviceDump[intPosFlags + 5]; 
			EA = intDeviceDump[intPosFlags + 7] * 16 + //Exthausted Air
				(intDeviceDump[intPosFlags + 6] / 16); 
		} else if (modelId == 6867) {
			mode = intDeviceDump[intPosFlags + 1] / 32 & 3;

			// Mode 2 is reported as mode 0 for this model. The reset flag is never read here.
			if (mode==2) {
				mode = 0;
			}

			diveno = (intDeviceDump[intPosFlags + 2] / 16) * 10 + //Dive No. 
				intDeviceDump[intPosFlags + 2] % 16; 	
			if (diveno == 31 || diveno>50){
				new_day=1;
				diveno =1;
			}
			map.put("DiveMode", String.format("%s", mode));
			map.put("DiveNo", String.format("%s", diveno));
			min = (intDeviceDump[intPosFlags + 0] / 16 & 7) * 10 + //Minute 
				(intDeviceDump[intPosFlags + 0] % 16); 
			hour = (intDeviceDump[intPosFlags + 1] / 16 & 1) * 10 //Hour 
					+ intDeviceDump[intPosFlags + 1] % 16; 
			// Bit 7 of byte 1 is the PM flag.
			ampm = (intDeviceDump[intPosFlags + 1] / 16 & 8) / 8; 		//Ampm 					
			day = (intDeviceDump[intPosFlags + 3] / 16 & 3) * 10 + //Day
				(intDeviceDump[intPosFlags + 3] % 16); 
			month = intDeviceDump[intPosFlags + 4] / 16; 	//Month
			year = (intDeviceDump[intPosFlags + 3] / 64) * 10 + //Year 
				(intDeviceDump[intPosFlags + 4] % 16); 
			SA = (intDeviceDump[intPosFlags + 6] & 0xF) * 256 + //Surface Air
				intDeviceDump[intPosFlags + 5]; 
			EA = intDeviceDump[intPosFlags + 7] * 16 + //Exthausted Air
				((intDeviceDump[intPosFlags + 6] & 0xF0) / 16); 
		} else {
			// Masking with 0xc and then 8 leaves only bit 7 of byte 2, so mode is 8 or 0 here.
			mode = intDeviceDump[intPosFlags + 2] / 16 & 0xc & 8;	
			if (mode == 8){
				diveno = intDeviceDump[intPosFlags + 2] & 0x7f;
				mode = 2;
				map.put("DiveMode", String.format("%s", mode));
				new_day = 0;
			} else {
				mode = intDeviceDump[intPosFlags + 2] / 16 & 4;
				mode = 2; 	
				diveno = intDeviceDump[intPosFlags + 2] & 0x3f;
				map.put("DiveMode", String.format("%s", mode));		
				if (diveno==31 || diveno == 25 || diveno> 50) {
					diveno = 1;
					new_day=1;
				}
			}
			map.put("DiveNo", String.format("%s", diveno));
			min = intDeviceDump[intPosFlags + 0] / 16 * 10 + //Minute 
					intDeviceDump[intPosFlags + 0] % 16; 
			ampm = (intDeviceDump[intPosFlags + 1] / 16 & 8) / 8; 				//Ampm 
			hour = (intDeviceDump[intPosFlags + 1] / 16 & 7) * 10 //Hour 
					+ intDeviceDump[intPosFlags + 1] % 16; 					
			// Model 6686 uses one bit of byte 3 as the day's upper bit. Other models use two bits.
			if (modelId == 6686)
				day = (intDeviceDump[intPosFlags + 3] / 16 & 1);
			else
				day = (intDeviceDump[intPosFlags + 3] / 16 & 3);				
			day = day * 16 + intDeviceDump[intPosFlags + 3] % 16; //Day
				
			year = (intDeviceDump[intPosFlags + 3] / 32) * 16 + //Year 
				(intDeviceDump[intPosFlags + 4] % 16); 				
				
			month = intDeviceDump[intPosFlags + 4] / 16; 	//Month	
				
			SA = (intDeviceDump[intPosFlags + 6] & 0xF) * 256 + //Surface Air
					intDeviceDump[intPosFlags + 5]; 
			EA = intDeviceDump[intPosFlags + 7] * 16 + //Exthausted Air
				(intDeviceDump[intPosFlags + 6] & 0xF0) / 16; 
		}

		// Model 6982 rejects a record only when both air values are zero. Other models reject it
		// when either one is zero.
		if (modelId == 6982) {
			if (SA == 0 && EA == 0) return null;
		} else {
			if (SA == 0 || EA == 0) return null;
		}

		//date
		if (unitsInverse == 1) {
			str_date = String.format("%02d/%02d/%02d", month, day, year);
		} else {
			str_date = String.format("%02d/%02d/%02d", day, month, year);
		}
		//time
		if (hourInverse == 1) {
			if (ampm == 1) {
				if (hour < 12) {
					str_time = String.format("%02d:%02d PM", hour, min);
					map.put("Time", String.format("%02d:%02d", hour + 12, min));
				} else {
					str_time = String.format("%02d:%02d PM", hour, min);
					map.put("Time", String.format("%02d:%02d", hour, min));
				}
			} else {
				if (hour==12) {
					str_time = String.format("%02d:%02d AM", hour, min);
					map.put("Time", String.format("%02d:%02d", 0, min));
				} else {
					str_time = String.format("%02d:%02d AM", hour, min);
					map.put("Time", String.format("%02d:%02d", hour, min));
				}
			}
		} else {
			if (ampm == 1 && hour < 12) //check PM and hour is between 01 - 11 than need convert to 24hr
				hour += 12;
			if (ampm==0&&hour==12)
				hour = 0;
			str_time = String.format("%02d:%02d", hour, min);
			map.put("Time", str_time);
		}
		
		// Dive number limit is 3840 for model 6982 and 99 for the others.
		if (modelId == 6982) {
			if (diveno > 3840) return null;
		} else {
			if (diveno > 99) return null;
		}
		
        // "Date" is always year/month/day with 2000 added to the year, whatever unitsInverse is.
        map.put("Date", String.format("%04d/%02d/%02d", year + 2000, month, day));
        map.put("SA", String.format("%s", SA));
        map.put("EA", String.format("%s", EA));
        map.put("IsNewDay", String.format("%s", new_day));

        map.put("diveTime", str_time);
        map.put("diveDate", str_date);
        // Status is "Reset" when the reset bit was set, otherwise empty.
        if (reset == 1) {
			strStatus = "Reset";
			String strFormat1 = "%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s (Reset)";
			String info1 = String.format(Locale.US, strFormat1,
                    str_date, str_time, SA, EA, diveno,
                    To_DiveMode(Integer.parseInt(map.get("DiveMode"))));
		} else {
            strStatus = "";
			String strFormat2 = "%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s";
			String info2 = String.format(Locale.US, strFormat2,
                    str_date, str_time, SA, EA, diveno,
                    To_DiveMode(Integer.parseInt(map.get("DiveMode"))));
		}
        map.put("Status", strStatus);

		return map;
	}
	
	/**
	 * Same byte layout as model 6887 above. There is no blank-record check, and a record is
	 * rejected only when both air values are zero.
	 */
	private static HashMap<String, String> U_AddToDivesList_GEOAIR(int[] intDeviceDump, int intPosFlags) {
        HashMap<String, String> map = new HashMap<String, String>();
		String str_date, str_time;
		int diveno, mode, new_day = 0, reset = 0;	
		int min, hour, ampm, day, year, month, SA, EA;
		
		mode = (intDeviceDump[intPosFlags + 1] / 32) & 3;	
		if (mode < 2)
			reset = intDeviceDump[intPosFlags +2] / 128; //Reset
		diveno = intDeviceDump[intPosFlags + 2] / 16 * 10 + //Dive No. 
			intDeviceDump[intPosFlags + 2] % 16; 	
		if ((mode&2) !=2) {
			if (diveno==31) {
				new_day=1;
				diveno=1;
			}
			if (diveno>24){
				diveno=1;
			}
		}
        map.put("DiveMode", String.format("%s", mode));
		map.put("dmode", String.format("%s", mode));
        map.put("DiveNo", String.format("%s", diveno));
		min = (intDeviceDump[intPosFlags + 0] / 16 & 7) * 10 + //Minute 
			intDeviceDump[intPosFlags + 0] % 16; 
		ampm = intDeviceDump[intPosFlags + 1] / 128; 		//Ampm 
		hour = (intDeviceDump[intPosFlags + 1] / 16 & 1) * 10 //Hour 
				+ intDeviceDump[intPosFlags + 1] % 16; 
		day = (intDeviceDump[intPosFlags + 0] / 128 & 1) * 16 + // Day 
			intDeviceDump[intPosFlags + 3] / 16; 
		month = intDeviceDump[intPosFlags + 3] % 16; 			//Month
		year = intDeviceDump[intPosFlags + 7] / 32 * 8 + //Year
			intDeviceDump[intPosFlags + 5] / 32; 

		SA = (intDeviceDump[intPosFlags + 5] & 0x1F) * 256 + //Surface Air
			intDeviceDump[intPosFlags + 4]; 
		EA = (intDeviceDump[intPosFlags + 7] & 0x1F) * 256 + //Exthausted Air
			intDeviceDump[intPosFlags + 6]; 

		if (SA == 0 && EA == 0)
			return null;
		
		//date
		if (unitsInverse == 1) {
			str_date = String.format("%02d/%02d/%02d", month, day, year);
		} else {
			str_date = String.format("%02d/%02d/%02d", day, month, year);
		}
		// Dive number is checked before any Date, SA, EA or Time key is written.
		if (diveno>99)
			return null;

        map.put("Date", String.format("%04d/%02d/%02d", year + 2000, month, day));
        map.put("SA", String.format("%s", SA));
        map.put("EA", String.format("%s", EA));
        map.put("IsNewDay", String.format("%s", new_day));
		  
		//time
		if (hourInverse == 1) {
			if (ampm == 1) {
				if (hour < 12) {
                    str_time = String.format("%02d:%02d PM", hour, min);
                    map.put("Time", String.format("%02d:%02d", hour + 12, min));
				} else {
                    str_time = String.format("%02d:%02d PM", hour, min);
                    map.put("Time", String.format("%02d:%02d", hour, min));
				}
			} else {
				if (hour==12) {
                    str_time = String.format("%02d:%02d AM", hour, min);
                    map.put("Time", String.format("%02d:%02d", 0, min));
				} else {
                    str_time = String.format("%02d:%02d AM", hour, min);
                    map.put("Time", String.format("%02d:%02d", hour, min));
				}						
			}
		} else {
			if (ampm == 1 && hour < 12) //check PM and hour is between 01 - 11 than need convert to 24hr
				hour += 12;
			if (ampm==0&&hour==12)
				hour = 0;
			str_time = String.format("%02d:%02d", hour, min);
            map.put("Time", str_time);
		}

        map.put("diveTime", str_time);
        map.put("diveDate", str_date);
        if (reset == 1) {
            String strFormat1 = "%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s (Reset)";
            String info1 = String.format(strFormat1, str_date, str_time, SA, EA, diveno, To_DiveMode(Integer.parseInt(map.get("DiveMode"))));
            map.put("Status", "Reset");
        } else {
            String strFormat2 = "%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s";
            String info2 = String.format(strFormat2, str_date, str_time, SA, EA, diveno,
                    To_DiveMode(Integer.parseInt(map.get("DiveMode"))));
            map.put("Status", "");
        }
		return map;
	}
}
