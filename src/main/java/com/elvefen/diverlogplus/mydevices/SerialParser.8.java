package com.elvefen.diverlogplus.mydevices;
import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SerialParser {
	private static String TAG = "SerialParser";
	
	private static HashMap<String, String> DCSETTINGS;
	private static SQLImportZXU sqlImportZXU;
	static int startIndex;
	static int modelId;
	static int dataLength;
	static int unitsInverse;
	static int hourInverse;

	static int statusCode;
	int units;
	static int serialNo;
	String firmwareRev;
	int maxNibg;
	
	
	////////////////////////////////////////////
	// Parse and save current Settings
	////////////////////////////////////////////
	private void U_SaveSettings_4T_I200C(ArrayList<ArrayList<String>> rawdata) {
		DCSETTINGS = new HashMap<String,String>();
		ArrayList<String> temp = rawdata.get(0);

		// serial number is stored as BCD in bytes 10..12
		serialNo = intValue(temp.get(10))/16*10+intValue(temp.get(10))%16;
		serialNo = serialNo*100+intValue(temp.get(11))/16*10+intValue(temp.get(11))%16;
		serialNo = serialNo*100+intValue(temp.get(12))/16*10+intValue(temp.get(12))%16;
		
		// A zero serial skips every database write.
		if (serialNo >0 ) {
			Cursor rs;
			String dml= String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s",
					modelId, serialNo);
			rs=sqlImportZXU.rawQuery(dml);
			// Inserting only when no row exists gives the UPDATE below a row to hit without
			// duplicates.
			if (rs.getCount() == 0){
				dml=String.format("INSERT INTO DC_SETTINGS (DCID, DCSERIALNO) VALUES (%s, %s)",
						String.format(Locale.US, "%d", modelId),
						String.format(Locale.US, "%d", serialNo));
				sqlImportZXU.excuteUpdate(dml);
				System.out.println("insert new DC_SETTINGS row into DB");
			}
			rs.close();

			DCSETTINGS.put("RESERVED4", "0");
			// Values are spliced unquoted into the UPDATE, so this text field carries its own
			// quotes and has single quotes stripped.
			DCSETTINGS.put("FIRMWAREREV", String.format("'%s'", firmwareRev.replaceAll("'", "")));
			DCSETTINGS.put("ALTTIME", temp.get(15));
			Integer tempValue = intValue(temp.get(14)) & 0x11;
			DCSETTINGS.put("RESERVED3", String.valueOf(tempValue));
			temp = rawdata.get(5);
			Integer dataByte = intValue(temp.get(8));
			Integer hour = dataByte&1;
			Integer audibleAlarm = (dataByte&2)/2;
			audibleAlarm = Utilities.Inverse(audibleAlarm);
			Integer dates = (dataByte&4)/4;
			Integer units = (dataByte&8)/8;
			Integer fo2 = (dataByte&16)/16;
			Integer conserve = (dataByte&64)/64;
			Integer water = (dataByte&32)/32;
			Integer h2oAct = (dataByte&128)/128;
			h2oAct = Utilities.Inverse(h2oAct);
			DCSETTINGS.put("HOUR", String.format(Locale.US, "%d", hour));
			DCSETTINGS.put("AUDIBLEALARM", String.format(Locale.US, "%d", audibleAlarm));
			DCSETTINGS.put("DATES", String.format(Locale.US, "%d", dates));
			DCSETTINGS.put("UNITS", String.format(Locale.US, "%d", units));
			DCSETTINGS.put("CONSERVE", String.format(Locale.US, "%d", conserve));
			DCSETTINGS.put("FO2", String.format(Locale.US, "%d", fo2));
			DCSETTINGS.put("WATER", String.format(Locale.US, "%d", water));
			DCSETTINGS.put("H2OACT", String.format(Locale.US, "%d", h2oAct));
			DCSETTINGS.put("MAXDEPTH", String.format(Locale.US, "%d", 330));
			DCSETTINGS.put("MAXDEPTH_M", String.format(Locale.US, "%d", 100));
			DCSETTINGS.put("DEPTH1ALARM", String.format(Locale.US, "%d", 0));
			DCSETTINGS.put("DEPTH2ALARM", String.format(Locale.US, "%d", 0));
			DCSETTINGS.put("DEPTH3ALARM", String.format(Locale.US, "%d", 0));

			// Depth takes byte 1 times 16 plus the high nibble of byte 0, e.g. 0x06, 0x40 gives 96
			// + 4 = 100.
			Integer dataInt = (int) (intValue(temp.get(1))*16+intValue(temp.get(0))/16);
			// Only the key for the active unit is overwritten; the other keeps its default from
			// above.
			DCSETTINGS.put((units==0)?"MAXDEPTH":"MAXDEPTH_M", String.format(Locale.US, "%d", dataInt));
			dataInt = (int) (intValue(temp.get(3))*16+intValue(temp.get(2))/16);
			if (dataInt>0)
				DCSETTINGS.put("DEPTH1ALARM", String.format(Locale.US, "%d", 1));
			DCSETTINGS.put((units==0)?"MAXDEPTH1":"MAXDEPTH1_M", String.format(Locale.US, "%d", dataInt));
			dataInt = (int) (intValue(temp.get(5))*16+intValue(temp.get(4))/16);

			if (dataInt>0)
				DCSETTINGS.put("DEPTH2ALARM", String.format(Locale.US, "%d", 1));
			DCSETTINGS.put((units==0)?"MAXDEPTH2":"MAXDEPTH2_M", String.format(Locale.US, "%d", dataInt));
			dataInt = (int) (intValue(temp.get(7))*16+intValue(temp.get(6))/16);

			if (dataInt>0)
				DCSETTINGS.put("DEPTH3ALARM", String.format(Locale.US, "%d", 1));
			DCSETTINGS.put((units==0)?"MAXDEPTH3":"MAXDEPTH3_M", String.format(Locale.US, "%d", dataInt));
			dataInt = intValue(temp.get(14));
			DCSETTINGS.put("EDT", String.format(Locale.US, "%d", dataInt));

			unitsInverse = Utilities.Inverse(units);
			hourInverse = Utilities.Inverse(hour);
			this.units = units;
			dataInt = (int) 	(intValue(temp.get(9))/16&0x1);
			DCSETTINGS.put("RESERVED4", String.valueOf(dataInt));
			
			dataInt = (int) (intValue(temp.get(9))%16);
			// Values above maxNibg are capped at maxNibg.
			dataInt = (dataInt >maxNibg)? maxNibg:dataInt;
			DCSETTINGS.put("MAXNIBG", String.format(Locale.US, "%d", dataInt));
			dataInt = (int) (intValue(temp.get(12)));
			DCSETTINGS.put("BACKLIGHT", String.format(Locale.US, "%d", dataInt%16));
			dataInt = (int) (dataInt/16);
			// upper nibble of byte 12 also carries the safety stop flag (bit 1)
			int stopFlags = dataInt;
			Integer temp1 = dataInt&1;
			Integer temp2 = (dataInt&4)/4;
			DCSETTINGS.put("DEEPSTOP", String.format(Locale.US, "%d", temp1));
			DCSETTINGS.put("EDTALARM", String.format(Locale.US, "%d", temp2));
			dataInt = (int) (intValue(temp.get(10)));
			DCSETTINGS.put("DTR", String.format(Locale.US, "%d", dataInt));
			
			dataInt = (int) (intValue(temp.get(11)));
			DCSETTINGS.put("PO2", String.format(Locale.US, "%d", dataInt));
			dataInt = (int) (intValue(temp.get(13)));
			
			tempValue=dataInt%16;
			// Any setting above 2 is treated as 2, which is stored as 255.
			if (tempValue > 2)
				tempValue = 2;
			int tempInt;
			switch (tempValue.intValue()) {
				case 2:
					tempInt=255;
					break;
				case 1:
					// The option 1 value becomes 2 when bit 1 of the upper nibble of byte 12 is
					// set, and 1 otherwise.
					tempInt=((stopFlags&2)!=2)?1:2;
					break;

				default:
					tempInt=0;
                    break;
			}		  
			DCSETTINGS.put("SAFETYTIME", String.format(Locale.US, "%d", tempInt));
			dataInt = (int) (intValue(temp.get(13))/16);
			// Metric safety depth is the nibble plus 3, e.g. nibble 0 gives 3.
			DCSETTINGS.put((units==0)?"SAFETYDEPTH":"SAFETYDEPTH_M", String.format(Locale.US, "%d", (units==0)?dataInt:(dataInt+3)));
			dataInt = (int) (intValue(temp.get(15)));
			DCSETTINGS.put("DIVESAMPLE", String.format(Locale.US, "%d", dataInt));
			dataInt = (int) (intValue(temp.get(11)));
			DCSETTINGS.put("GASONOFF", String.format("%d", dataInt));
			temp = rawdata.get(6);
			// Two-byte counters are little-endian, e.g. 0x01, 0x02 gives 513.
			tempInt = intValue(temp.get(1))*256+intValue(temp.get(0));
			tempValue=intValue(temp.get(2));						
			temp2=intValue(temp.get(3));
			temp1=intValue(temp.get(5))*256+intValue(temp.get(4));
			float tempFloat=intValue(temp.get(6));
			float tempFloat1=intValue(temp.get(9))*16+intValue(temp.get(8))/16;
			DCSETTINGS.put("TOTMIN", String.format(Locale.US, "%d", tempValue));
			DCSETTINGS.put("TOTHR", String.format(Locale.US, "%d", tempInt));
			DCSETTINGS.put("TOTSEC", String.format(Locale.US, "%d", temp2));
			DCSETTINGS.put("TOTDIVES", String.format(Locale.US, "%d", temp1));
			DCSETTINGS.put("MINTEMP", String.format(Locale.US, "%f", tempFloat).replace(',', '.'));
			DCSETTINGS.put("HISTORYMAXDEPTH", String.format(Locale.US, "%f", tempFloat1).replace(',', '.'));
			temp = rawdata.get(8);
			temp2 = 0;
			tempInt = 0;
			// dataInt still holds byte 11 here; bit 0 enables gas 1 and bit 2 gas 2, and a
			// disabled gas keeps FO2 0.
			if ((dataInt&1)==1)
			{
				tempInt = intValue(temp.get(0));
				if ((dataInt&4)/4==1)
					temp2 = intValue(temp.get(2));
			}
			tempValue = intValue(temp.get(1));
			// An enabled gas with PO2 outside 110..160 is forced to 160.
			if ((dataInt&1)==1 && (tempValue<110 || tempValue>160))
				tempValue = 160;
			DCSETTINGS.put("FO21", String.format("%d", tempInt));
			DCSETTINGS.put("PO21", String.format("%d", tempValue));
			tempValue = intValue(temp.get(3));
			if ((dataInt&4)/4==1 && (tempValue<110 || tempValue>160))
				tempValue = 160;
			DCSETTINGS.put("FO22", String.format("%d", temp2));
			DCSETTINGS.put("PO22", String.format("%d", tempValue));
			dataInt=intValue(temp.get(13));
			temp2=intValue(temp.get(14));
			// The hour byte is a signed offset; values above 23 wrap negative, e.g. 253 with
			// minutes 30 gives "-3.30".
			dataInt=(dataInt>23?dataInt-256:dataInt);
			StringBuilder str_temp = new StringBuilder(String.valueOf(dataInt));
			str_temp.append(".");
			str_temp.append(temp2);
			DCSETTINGS.put("ALTTIME", String.format("%s", str_temp));
			tempInt = intValue(temp.get(12));
			DCSETTINGS.put("ALTONOFF", String.format("%s", tempInt));
			
			String Key = "";
			String fieldsNew= "";

			for (Object tempKeyObject: (Object[])DCSETTINGS.keySet().toArray()) {
				Key = (String) tempKeyObject;
				fieldsNew += String.format(",%s=%s", Key, ((String) DCSETTINGS.get(Key)));
			}
			String dml1;

			// Drops the comma ahead of the first assignment.
			if(fieldsNew.startsWith(","))
				fieldsNew = fieldsNew.replaceFirst(",", "");
			dml1 = "Update DC_SETTINGS SET " + fieldsNew + String.format(" WHERE DCID=%d AND DCSERIALNO=%d",
							modelId, serialNo);
			sqlImportZXU.excuteUpdate(dml1);
			
			// Added after the UPDATE so it is never written as a column.
			DCSETTINGS.put("MODELSERNO", String.valueOf(serialNo));
		} else {
			Log.d(TAG, "[Unknow error) SerialNo < 0 (SerialNo = %d)");
		}
	}

}
