package com.elvefen.diverlogplus.mydevices;

import android.database.Cursor;

import com.elvefen.diverlogplus.database.SQLImportZXU;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses dive-log index pages into one map per dive. All state is static, so the page range,
 * slots, baseIndex, modelId, serialNo and the two format flags must be set before a loader runs,
 * and concurrent loads share them.
 */
public class SerialParser {

	/**
	 * Page numbers. listData holds one entry per page, and page p is at list position p -
	 * baseIndex.
	 */
	static int startIndex;
	static int endIndex;
	
	static int startSlot;
	static int endSlot;
	
	static int baseIndex;
	private static SQLImportZXU sqlImportZXU;
	static int serialNo;
	static int modelId;
	static int dataLength;
	
	static int hourInverse;
	static int unitsInverse;

	/**
	 * Returns the dive maps in page order, each with "existed" and "checked" set, or null when
	 * nothing usable was read.
	 */
	public static ArrayList<HashMap<String, String>> U_2MB_LoadDivesList_SHERWOOD(ArrayList<String> listData, int startAddr)
	{
		// startAddr is reused further down to hold the last record's EA.
		dataLength = startAddr;
		//check on dive log num
		int numDive = 0;
		boolean isWasEA_SA_more = false;

		ArrayList<HashMap<String, String>> divesList = new ArrayList<HashMap<String, String>>();

		// This exact start/end combination is treated as an empty log.
		if(startIndex == endIndex && endIndex == 0xA3 && startSlot == 0x8 && endSlot == 0x8){
			return null;
		}

		// Dive record is fit with one page => (startIndex == endIndex)
		if(startIndex == endIndex && startSlot == endSlot){

			// Each page holds two records, at slot offsets 0 and 8.
			HashMap<String, String> map = U_AddToDivesList_SHERWOOD(convertToArray(listData.get(startIndex-baseIndex)), startSlot);

			if (map != null)
				divesList.add(map);

			numDive++;
		}

		else if (startIndex == endIndex && startSlot != endSlot) {

			HashMap<String, String> map = U_AddToDivesList_SHERWOOD(convertToArray(listData.get(startIndex-baseIndex)), startSlot);
			if (map != null)
				divesList.add(map);

			map = U_AddToDivesList_SHERWOOD(convertToArray(listData.get(startIndex-baseIndex)), endSlot);
			if (map != null)
				divesList.add(map);

			numDive+=2;
		}

		// Dive record is longer than one page
		else if (startIndex < endIndex) {

			// Logged Dives are in single block (no backward data log progression)
			for (int i = startIndex-baseIndex; i <= endIndex-baseIndex; i++) {
				
				numDive++;
				// First page starting at offset slot 8
				// => read ONLY offset 8
				if (i == (startIndex-baseIndex) && startSlot == 8) {

					HashMap<String, String> map = U_AddToDivesList_SHERWOOD(convertToArray(listData.get(i)), 8);
					if (map != null)
						divesList.add(map);

				} else {

					// Read dive record with offset 0
					HashMap<String, String> map = U_AddToDivesList_SHERWOOD(convertToArray(listData.get(i)), 0);
					if (map != null)
						divesList.add(map);

					// Read dive record with offset 8
					// Dive record end at dive record offset 8
					if ((i == (endIndex-baseIndex) && endSlot == 8) || i < (endIndex-baseIndex)) {
						numDive++;
						map = U_AddToDivesList_SHERWOOD(convertToArray(listData.get(i)), 8);
						if (map != null)
							divesList.add(map);
					}
				}

			}

		} 
		// Logged dives are in 2 blocks (backward data log progression)
		// => (startIndex > endIndex)
		else if (startIndex > endIndex) {

			// First block startIndex-0xA3 (from dive start to end page)
			for (int i = startIndex-baseIndex; i <= 0xA3-baseIndex; i++){
				numDive++;
				// First page starting at offset slot 8
				// => read ONLY offset 8
				if (i == (startIndex-baseIndex) && startSlot == 8) {
					HashMap<String, String> map = U_AddToDivesList_SHERWOOD(convertToArray(listData.get(i)), 8);
					if (map != null)
						divesList.add(map);

				} else {

					// Read dive record with offset 0 => 8
					HashMap<String, String> map = U_AddToDivesList_SHERWOOD(convertToArray(listData.get(i)), 0);
					if (map != null)
						divesList.add(map);

					numDive++;
					map = U_AddToDivesList_SHERWOOD(convertToArray(listData.get(i)), 8);
					if (map != null)
						divesList.add(map);
				}

			}

			// Second block 0-endIndex (from dive data page 0 to last page)
			for (int i = 0; i <= endIndex-baseIndex; i++) {

				numDive++;
				// Read log record with offset 0
				HashMap<String, String> map = U_AddToDivesList_SHERWOOD(convertToArray(listData.get(i)), 0);
				if (map != null)
					divesList.add(map);

				if ((i == (endIndex-baseIndex) && endSlot == 8) || i < (endIndex-baseIndex)) {
					numDive ++;

					// Read log record with offset 8
					map = U_AddToDivesList_SHERWOOD(convertToArray(listData.get(i)), 8);
					if (map != null)
						divesList.add(map);
				}
			}
		}

		// Null when no slot was read; the next check also returns null when every slot parsed to
		// null.
		if(numDive == 0){
			return null   ;
		}

		int cnt = divesList.size();
		if (cnt <= 0){
			return null;
		}

		// startAddr holds EA and endAddr holds SA of the newest record, so the range tested is
		// [SA, EA] of that record.
		HashMap<String, String> lastMap = divesList.get(cnt-1);

		startAddr = Integer.parseInt(lastMap.get("EA"));
		int endAddr = Integer.parseInt(lastMap.get("SA"));
		for (int i = cnt-2; i >= 0; i--) {

			HashMap<String, String> nextMap = divesList.get(i);
			int nextStartAddr = Integer.parseInt(nextMap.get("EA"));
			int nextEndAddr = Integer.parseInt(nextMap.get("SA"));
			// compare dive log record end_next with start_current
			// 			current {clog_s,clog_e}
			// 			next    {nlog_s,nlog_e}
			//
			//			0	                                                  dataLenght
			//			|---------------------------------------------------------{}
			//										{nlog_s                         nlog_e}
			//                                   {clog_s                clog_e}
			//                         {clog_s                              clog_e}
			//    {clog_s                                                                   c log_e}
			//{clog_s                       clog_e}
			//	     {clog_s           clog_e}
			//{clog_s   clog_e}
			//						other_start_addr	other_end_addr
			if(isWasEA_SA_more==false ){
				// Latches once any earlier record has SA greater than EA. Until then, no overlap
				// test can remove anything.
				if(nextEndAddr > nextStartAddr) isWasEA_SA_more = true;
			}
			// The first older record whose SA or EA falls inside the newest record's range
			// triggers removal of list entries i+1 down to 0. Counting down keeps the lower
			// indices from shifting mid-loop.
			if(isWasEA_SA_more == true &&(
					(endAddr <= nextEndAddr && nextEndAddr <= startAddr  ) ||
					(endAddr <= nextStartAddr && nextStartAddr <= startAddr ) 
					)){
				cnt = i+1;
				if (cnt < 0) {
					cnt = 0;
				}
				for (int j = cnt; j >= 0; j--) {
					divesList.remove(j);
				}
				break;	// remove series dup and exit
			}
		}
		for(int idx=0; idx<divesList.size(); idx++) {
			divesList.get(idx).put("existed", "0");
			divesList.get(idx).put("checked", "0");
		}

		// Every stored dive is compared with every parsed dive, so the cost grows with rows times
		// dives.
		String selection = String.format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");
		Cursor cursor = sqlImportZXU.rawQuery(selection);

		if(cursor != null && cursor.getCount() != 0){
			while (cursor.moveToNext()){
				String check = cursor.getString(cursor.getColumnIndex("MODELID")).concat("_").concat(cursor.getString(cursor.getColumnIndex("MODELSERNO"))).concat("_")
						.concat(cursor.getString(cursor.getColumnIndex("DIVEDATE")).replaceAll("/", "")).concat(cursor.getString(cursor.getColumnIndex("DIVETIME")).replaceAll(":", "")).concat("00").concat("_").concat(cursor.getString(cursor.getColumnIndex("DIVENO")));
				for(int idx=0; idx<divesList.size(); idx++) {
					if(check.equals(String.valueOf(modelId).concat("_").concat(String.valueOf(serialNo)).concat("_").concat(divesList.get(idx).get("Date").replaceAll("/","")).concat(divesList.get(idx).get("Time").replaceAll(":","")).concat("00").concat("_").concat(divesList.get(idx).get("DiveNo")))){
						divesList.get(idx).put("existed", "1");
					}
					divesList.get(idx).put("checked", "0");
				}
			}

			cursor.close();
		}
		return divesList;
	}

	/**
	 * Decodes one 16-byte record starting at offset. A record of sixteen zero bytes returns null,
	 * because isErased turns true on the first nonzero byte.
	 */
	private static HashMap<String, String> U_4MB_AddToDivesList_I770R(int[] data, int offset) {
		int i;
		HashMap<String, String> map = new HashMap<String, String>();

		/* check if data is 0 */
		boolean isErased = false;
		for (i = 0; i <= 0x0F; i++) {
			if((data[i+offset] != 0))
				isErased = true;
			if(isErased)
				break;
		}
		if(!isErased) return null;

		/* dive mode */
		int diveMode = (data[offset+3] & 0x03);
		int min = ((data[offset+0]/16)*10) + (data[offset+0]%16);							/* dive time */
		int hour = (((data[offset+1]/16) & 0x01)*10) + (data[offset+1]%16);
		int daymode = 0;
		// bit 7 of byte 2 is not read in dive mode 2
		if(diveMode != 2)
			 daymode = data[offset+2] / 128;
		
		map.put("DiveMode", String.format("%s", diveMode));

		/* Dive log number */
		int diveNo=  (data[offset+2] & 127);
		// Dive number is the low 7 bits of byte 2, so 0..127.
		map.put("DiveNo", String.format("%s", diveNo));

		
		int am_pm = data[offset+1] / 128;
		// Date bytes are used as raw values, not BCD. The year is an offset from 2000.
		int month = data[offset+8];
		int day = data[offset+9];
		int year = data[offset+10];
		
		// start block number
		int SB = 
			(data[offset+5] * 256) +
			(data[offset+4]);
		// end block number
		int EB = 
			(data[offset+7] * 256) +
			(data[offset+6]);
		
		// PDC dive log
		// EA is distance between SA and EAddress (end address) (bytes)
		// LOG SIZE in bytes
		int EA = 
			((data[offset+13] * 256) -4096) +
			(data[offset+12]) + 1;

		// Blocks are 16 bytes: SB 528 gives SA 8448, and with EA 256, EAddress is 8703. When the
		// log wraps (SB > EB), EAddress drops back to EA - 1.
		int SA = SB*16;
		int EAddress = SA+EA-1;
		if(SB>EB) EAddress -= SA;

		System.out.println(String.format("AddToDivesList = %s -- SA =%s  -- EA =%s  ", offset,SA,EAddress));
		String diveDate = "";
		// unitsInverse picks month/day/year for display. The "Date" key is always yyyy/MM/dd.
		if(unitsInverse==1) {
			diveDate = String.format("%02d/%02d/%02d", month, day, year);
			
		}else {
			diveDate = String.format("%02d/%02d/%02d", day, month, year);
		}
		if(diveNo>0xF00) return null;
		map.put("Date", String.format("%04d/%02d/%02d", year+2000, month, day));
		String diveTime = "";
		// With hourInverse, the display uses 12-hour AM/PM, but "Time" is still 24-hour: 12 AM
		// maps to 00, and PM hours below 12 gain 12.
		if(hourInverse==1){
			if(am_pm==1){//PM
				if(hour<12) {
					map.put("Time", String.format("%02d:%02d", hour +12, min));
					diveTime = (String.format("%02d:%02d PM", hour, min));
				}
				else {
					map.put("Time", String.format("%02d:%02d", hour, min));
					diveTime = (String.format("%02d:%02d PM", hour, min));
				}

			} else {//AM
				diveTime = (String.format("%02d:%02d AM", hour, min));
				if(hour==12) map.put("Time", String.format("%02d:%02d", 0, min));
				else map.put("Time", String.format("%02d:%02d", hour, min));
			}
		}else{
			if((am_pm == 1) && hour < 12) hour+= 12; //24 hour format
			if( (am_pm == 0) && hour == 12) hour = 0; //24 hour format
			diveTime = (String.format("%02d:%02d", hour, min));
			map.put("Time", diveTime);
		}
		
		map.put("SA", String.format("%s", SA));
		map.put("EA", String.format("%s", EAddress));
		map.put("SB", String.format("%s", SB));
		map.put("EB", String.format("%s", EB));
		map.put("IsNewDay", String.format("%s", 0));
		map.put("diveTime", diveTime);
		map.put("diveDate", diveDate);
		String status = "";
		if(daymode == 1) {
			status = (String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s (Reset)", diveDate, diveTime , SB, EB, diveNo, To_DiveMode(Integer.parseInt(map.get("DiveMode")))));
			status = "Reset";
		}
		else {
			status = (String.format("%s - %s [%02d, %02d] - PDC Dive #: %02d - Dive Mode: %s", diveDate, diveTime , SB, EB, diveNo, To_DiveMode(Integer.parseInt(map.get("DiveMode")))));
			status = "";
		}

		// Status ends up as "Reset" when the daymode bit is set, otherwise empty.
		map.put("Status", status);

		return map;
	}

	public static ArrayList<HashMap<String, String>> U_4MB_LoadDivesList_I770(ArrayList<String> listData)
	{
		//check on dive log num
		int numDive = 0;
		ArrayList<HashMap<String, String>> divesList = new ArrayList<HashMap<String, String>>();
		// Both indices at 0xFFF means an empty log.
		if(startIndex == endIndex && endIndex == 0xFFF){
			return null;
		}

		// Dive record is fit with one page => (startIndex == endIndex)
		if( startIndex == endIndex && startIndex != 0xFFF){
			// This model keeps one record per page, at offset 0.
			HashMap<String, String> map = U_4MB_AddToDivesList_I770R(convertToArray(listData.get(startIndex-baseIndex)), 0);
			if (map != null)
				divesList.add(map);
			numDive++;

		}
		// Dive record is longer than one page
		else if (startIndex < endIndex) {
			for (int i = startIndex-baseIndex; i <= endIndex-baseIndex; i++) {
				numDive++;
				HashMap<String, String> map = U_4MB_AddToDivesList_I770R(convertToArray(listData.get(i)), 0);
				if (map != null)
					divesList.add(map);
			}
		} 
		// Logged dives are in 2 blocks (backward data log progression)
		// => (startIndex > endIndex)
		else if (startIndex > endIndex) {

			// Wrapped log: pages startIndex through 0xFF, then baseIndex through endIndex, used
			// directly as list positions.
			for(int i = startIndex; i<= 0xFF; i++){
				numDive++;
				HashMap<String, String> map = U_4MB_AddToDivesList_I770R(convertToArray(listData.get(i)), 0);
				if (map != null)
					divesList.add(map);
			}

			for (int i = baseIndex; i <= endIndex; i++){
				numDive++;
				int[] data=convertToArray(listData.get(i));
				HashMap<String, String> map = U_4MB_AddToDivesList_I770R(convertToArray(listData.get(i)), 0);
				if (map != null)
					divesList.add(map);
			}
		}
		if(numDive == 0){
			return null   ;
		}

		int cnt = divesList.size();
		if (cnt <= 0){
			return null;
		}

		HashMap<String, String> lastMap = divesList.get(cnt-1);

		int startAddr = Integer.parseInt(lastMap.get("EA"));
		int endAddr = Integer.parseInt(lastMap.get("SA"));
		boolean isWasEA_SA_more = false;
		for (int i = cnt-2; i >= 0; i--) {

			HashMap<String, String> nextMap = divesList.get(i);
			int nextStartAddr = Integer.parseInt(nextMap.get("EA"));
			int nextEndAddr = Integer.parseInt(nextMap.get("SA"));
			// compare dive log record end_next with start_current
			// 			current {clog_s,clog_e}
			// 			next    {nlog_s,nlog_e}
			//
			//			0	                                                  dataLenght
			//			|---------------------------------------------------------{}
			//										{nlog_s                         nlog_e}
			//                                   {clog_s                clog_e}
			//                         {clog_s                              clog_e}
			//    {clog_s                                                                   c log_e}
			//{clog_s                       clog_e}
			//	     {clog_s           clog_e}
			//{clog_s   clog_e}
			//						other_start_addr	other_end_addr
			if(isWasEA_SA_more==false ){
				if(nextEndAddr > nextStartAddr) isWasEA_SA_more = true;
			}
			if(isWasEA_SA_more == true &&(
					(endAddr <= nextEndAddr && nextEndAddr <= startAddr  ) ||
							(endAddr <= nextStartAddr && nextStartAddr <= startAddr )
					)){
				cnt = i+1;
				if (cnt < 0) {
					cnt = 0;
				}
				for (int j = cnt; j >= 0; j--) {
					divesList.remove(j);
				}
				break;
			}
		}
		for(int idx=0; idx<divesList.size(); idx++){
			divesList.get(idx).put("existed", "0");
			divesList.get(idx).put("checked", "0");
		}

		String selection = String.format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");
		Cursor cursor = sqlImportZXU.rawQuery(selection);

		if(cursor != null && cursor.getCount() != 0){
			while (cursor.moveToNext()){
				String check = cursor.getString(cursor.getColumnIndex("MODELID")).concat("_").concat(cursor.getString(cursor.getColumnIndex("MODELSERNO"))).concat("_")
						.concat(cursor.getString(cursor.getColumnIndex("DIVEDATE")).replaceAll("/", "")).concat(cursor.getString(cursor.getColumnIndex("DIVETIME")).replaceAll(":", "")).concat("00").concat("_").concat(cursor.getString(cursor.getColumnIndex("DIVENO")));
				for(int idx=0; idx<divesList.size(); idx++) {
					if(check.equals(String.valueOf(modelId).concat("_").concat(String.valueOf(serialNo)).concat("_").concat(divesList.get(idx).get("Date").replaceAll("/","")).concat(divesList.get(idx).get("Time").replaceAll(":","")).concat("00").concat("_").concat(divesList.get(idx).get("DiveNo")))){
						divesList.get(idx).put("existed", "1");
						// Stops at the first matching dive, so this database row is not compared
						// with later dives in the list.
						break;
					}
					divesList.get(idx).put("checked", "0");
				}
			}
			cursor.close();
		}

		return divesList;
	}


}
