package com.elvefen.diverlogplus.mydevices;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SerialParser {

	static int modelId;
	int headerIndex;

	private final static int HERCULES = 7072;

	private ArrayList<ArrayList<String>> headerDataDC = null;

	public ArrayList<ArrayList<String>> U_WriteSettings_4T_I300C(
			Boolean newDeviceFlag, HashMap<String, String> newDataToUpdate,
			String dcSerialNo, int dataManagementID) {
			
		HashMap<String, String> HDRecords = new HashMap<String, String>();
		if(newDataToUpdate == null)
			return headerDataDC;

		// Prepare
		ArrayList<String> pageRow0 = headerDataDC.get(0);
		ArrayList<String> pageRow5 = headerDataDC.get(5);
		int singleGasBySetting = Integer
				.parseInt(pageRow0.get(2).trim());
		int singleGasByUser = Integer
				.parseInt(pageRow0.get(6).trim());
		boolean gasNotActive = false;
		
		if (singleGasBySetting != 0 && singleGasByUser != 0
				&& (Integer.parseInt(pageRow5.get(11).trim()) & 0x01) == 1) {
			int fo21 = Integer
					.parseInt(newDataToUpdate.get("FO21").trim());
			if (fo21 == 0) {
				gasNotActive = true;
				newDataToUpdate.remove("FO21");
				newDataToUpdate.remove("PO21");
				newDataToUpdate.remove("FO22");
				newDataToUpdate.remove("PO22");
				newDataToUpdate.remove("FO23");
				newDataToUpdate.remove("PO23");
			}
		}
		updateTable(
				"DC_SETTINGS",
				newDataToUpdate,
				String.format(" WHERE DCID =%d AND DCSERIALNO=%s", 
						modelId, dcSerialNo));
				
		HDRecords = queryDBWithOneRecord(
				String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s"
						,modelId, dcSerialNo));
		
		if (HDRecords.size() == 0)
			return headerDataDC;

		int TimeIndex = 0;
		int unitInd = this.intForColumn(HDRecords,"UNITS");  // send either feet or meter values
		if(unitInd == 0){
			
			TimeIndex = (int) (this.intForColumn(HDRecords,"MAXDEPTH") * 16);
			pageCell(5, headerDataDC, 0, TimeIndex % 256);
			pageCell(5, headerDataDC, 1, TimeIndex / 256);
	
			TimeIndex = (int) (this.intForColumn(HDRecords,"MAXDEPTH1") * 16);
			pageCell(5, headerDataDC, 2, TimeIndex % 256);
			pageCell(5, headerDataDC, 3, TimeIndex / 256);
			
			TimeIndex = (int) (this.intForColumn(HDRecords,"MAXDEPTH2") * 16);
			pageCell(5, headerDataDC, 4, TimeIndex % 256);
			pageCell(5, headerDataDC, 5, TimeIndex / 256);
			
			TimeIndex = (int) (this.intForColumn(HDRecords,"MAXDEPTH3") * 16);
		}else{
			TimeIndex = (int) (this.intForColumn(HDRecords,"MAXDEPTH_M") * 16);
			pageCell(5, headerDataDC, 0, TimeIndex % 256);
			pageCell(5, headerDataDC, 1, TimeIndex / 256);
	
			TimeIndex = (int) (this.intForColumn(HDRecords,"MAXDEPTH1_M") * 16);
			pageCell(5, headerDataDC, 2, TimeIndex % 256);
			pageCell(5, headerDataDC, 3, TimeIndex / 256);
			
			TimeIndex = (int) (this.intForColumn(HDRecords,"MAXDEPTH2_M") * 16);
			pageCell(5, headerDataDC, 4, TimeIndex % 256);
			pageCell(5, headerDataDC, 5, TimeIndex / 256);
			
			TimeIndex = (int) (this.intForColumn(HDRecords,"MAXDEPTH3_M") * 16);
		}
		pageCell(5, headerDataDC, 6, TimeIndex % 256);
		pageCell(5, headerDataDC, 7, TimeIndex / 256);

		int tmp = 1*pageCell(5, headerDataDC, 8, -1)/16 & 0x1;

		TimeIndex = this.intForColumn(HDRecords,"HOUR") |

				Utilities.Inverse(
						this.intForColumn(HDRecords,"AUDIBLEALARM")) * 2
				|

				this.intForColumn(HDRecords,"DATES") * 4 |
				
				tmp*16 |

				this.intForColumn(HDRecords,"UNITS") * 8 |

				this.intForColumn(HDRecords,"WATER") *   32 |
				
				this.intForColumn(HDRecords,"CONSERVE") *   64 |

				this.intForColumn(HDRecords,"H2OACT") *  128;

		pageCell(5, headerDataDC, 8, TimeIndex);
		pageCell(5, headerDataDC, 9, this.intForColumn(HDRecords,"MAXNIBG"));
		pageCell(5, headerDataDC, 10, this.intForColumn(HDRecords,"DTR"));
		
		// Deep stop, safety stop and EDT alarm flags
		int safetyAlarm = 0;
		safetyAlarm |= this.intForColumn(HDRecords,"DEEPSTOP");
		safetyAlarm |= (this.intForColumn(HDRecords,"SAFETYTIME") == 255 ? 0 : (this.intForColumn(HDRecords,"SAFETYTIME") == 2 ? 1 : 0)) * 2;
		safetyAlarm |= this.intForColumn(HDRecords,"EDTALARM") * 4;
		TimeIndex = safetyAlarm * 16;
		TimeIndex += this.intForColumn(HDRecords,"BACKLIGHT") % 16;
		pageCell(5, headerDataDC, 12, TimeIndex);
		TimeIndex = (this.intForColumn(HDRecords,"SAFETYTIME") == 255 ? 2 : (this.intForColumn(HDRecords,"SAFETYTIME") == 2 ? 1 : (this.intForColumn(HDRecords,"SAFETYTIME") == 1 ? 1 : 0)));
		
		if(unitInd == 0)
			TimeIndex += this.intForColumn(HDRecords,"SAFETYDEPTH") * 16;
		else
			TimeIndex += (this.intForColumn(HDRecords,"SAFETYDEPTH_M")-3) * 16;

		
		pageCell(5, headerDataDC, 13, TimeIndex);
		pageCell(5, headerDataDC, 14, this.intForColumn(HDRecords,"EDT"));
		pageCell(5, headerDataDC, 15, this.intForColumn(HDRecords,"DIVESAMPLE"));

		TimeIndex = 0;
		for (int i = 0; i <= 15; i++)
			TimeIndex += pageCell(5, headerDataDC, i, -1);
			pageCell(5, headerDataDC, 16, TimeIndex % 256);

		// Write GAS
		if (modelId == HERCULES) {
			int FO21 = this.intForColumn(HDRecords,"FO21"), 
					FO22 = this.intForColumn(HDRecords,"FO22"),
					FO23 = this.intForColumn(HDRecords,"FO23");
			int PO21 = this.intForColumn(HDRecords,"PO21"), 
					PO22 = this.intForColumn(HDRecords,"PO22"),
					PO23 = this.intForColumn(HDRecords,"PO23");

			boolean gas1Used = false, gas2Used = false, gas3Used = false;
			if (FO21 > 0) {
				if (FO22 > 0) {
					if (FO23 > 0) {
						gas3Used = true;
					}
					gas2Used = true;
				}
				gas1Used = true;
			}
			tmp = pageCell(5, headerDataDC, 11, -1);
			TimeIndex = (gas1Used ? 1 : 0) | (tmp & 2) / 2 * 2 |
					(gas2Used ? 1 : 0) * 4 | (gas3Used ? 1 : 0) * 8 |
					(tmp&16) / 16 * 16 | (tmp&32) / 32 * 32 | (tmp&64) / 64 *64 | 
					(tmp&128) / 128 * 128;

			if (!gas1Used)
				FO21 = 0;
			if(!gasNotActive){
				pageCell(5, headerDataDC, 11, TimeIndex );
			}

			TimeIndex = 0;
			for (int i = 0; i <= 15; i++)
				TimeIndex += pageCell(5, headerDataDC, i, -1);
			pageCell(5, headerDataDC, 16, TimeIndex % 256);

			if(!gasNotActive){
			pageCell(8, headerDataDC, 0, FO21);
			pageCell(8, headerDataDC, 1, PO21);
			pageCell(8, headerDataDC, 2, FO22);
			pageCell(8, headerDataDC, 3, PO22);
			pageCell(8, headerDataDC, 4, FO23);
			pageCell(8, headerDataDC, 5, PO23);
			}
			TimeIndex = 0;
			for (int i = 0; i <= 15; i++)
				TimeIndex += pageCell(8, headerDataDC, i, -1);
			pageCell(8, headerDataDC, 16, TimeIndex % 256);
		}// if HERCULES
		return headerDataDC;
	}
	
	public ArrayList<ArrayList<String>> U_WriteSettings_4T_PPX(
			Boolean newDeviceFlag, HashMap<String, String> newDataToUpdate,
			String dcSerialNo, int dataManagementID) {

		HashMap<String, String> HDRecords = new HashMap<String, String>();
		if(newDataToUpdate == null)
			return headerDataDC;
		
		updateTable(
				"DC_SETTINGS",
				newDataToUpdate,
				String.format(" WHERE DCID =%d AND DCSERIALNO=%s", 
						modelId, dcSerialNo));
				
		HDRecords = queryDBWithOneRecord(
				String.format("SELECT * FROM DC_SETTINGS WHERE DCID =%d AND DCSERIALNO=%s"
						,modelId, dcSerialNo));
		
		if (HDRecords.size() == 0)
			return headerDataDC;

			
			int unitInd = this.intForColumn(HDRecords,"UNITS");  // send either feet or meter values
			//header data Page 5
			int TimeIndex = (int) (this.intForColumn(HDRecords,"MAXDEPTH") * 16);
			pageCell(5, headerDataDC, 0, TimeIndex % 256);
			pageCell(5, headerDataDC, 1, TimeIndex / 256);
			TimeIndex = this.intForColumn(HDRecords,"NORMALSETP");
			pageCell(5, headerDataDC, 2, TimeIndex % 256);
			pageCell(5, headerDataDC, 3, TimeIndex / 256);
			TimeIndex = (int) (this.intForColumn(HDRecords,"TURNPSI") );
			pageCell(5, headerDataDC, 4, TimeIndex % 256);
			pageCell(5, headerDataDC, 5, TimeIndex / 256);
			TimeIndex = (int) (this.intForColumn(HDRecords,"ENDPSI") );
			pageCell(5, headerDataDC, 6, TimeIndex % 256);
			pageCell(5, headerDataDC, 7, TimeIndex / 256);
			
			int tmp = 1*pageCell(5, headerDataDC, 8, -1)/16 & 0x1;
			TimeIndex = this.intForColumn(HDRecords,"HOUR") |
			Utilities.Inverse(
					this.intForColumn(HDRecords,"AUDIBLEALARM")) * 2
			|
			this.intForColumn(HDRecords,"DATES") * 4 |
			tmp*16 |

			this.intForColumn(HDRecords,"UNITS") * 8 |

			this.intForColumn(HDRecords,"NDL") *   32 | 
			
			this.intForColumn(HDRecords,"CONSERVE") *   64 | 

			this.intForColumn(HDRecords,"WATER") *  128;

			pageCell(5, headerDataDC, 8, TimeIndex);
			
			pageCell(5, headerDataDC, 9, this.intForColumn(HDRecords,"MAXNIBG"));
			pageCell(5, headerDataDC, 10, this.intForColumn(HDRecords,"DTR"));
			pageCell(5, headerDataDC, 11, this.intForColumn(HDRecords,"GASONOFF"));
			
			// Safety stop flag and deep stop
			int safetyAlarm = 0;
			safetyAlarm |= this.intForColumn(HDRecords,"DEEPSTOP");
			TimeIndex = (this.intForColumn(HDRecords,"SAFETYTIME") / 16 > 0 ? 1 : 0) | safetyAlarm * 16;
			pageCell(5, headerDataDC, 12, TimeIndex);
			// Safety stop time and depth
			safetyAlarm = 0;
			safetyAlarm |= (this.intForColumn(HDRecords,"SAFETYTIME")%16 ) & 0x1f;
			TimeIndex = safetyAlarm * 16;
			
			if(unitInd == 0)
				TimeIndex += (this.intForColumn(HDRecords,"SAFETYDEPTH")>2 ? 2 :this.intForColumn(HDRecords,"SAFETYDEPTH")  & 0xf);
			else{
				tmp = this.intForColumn(HDRecords,"SAFETYDEPTH_M")-3;
				if(tmp < 0) tmp = 0;
				if(tmp > 3) tmp = 3;
				TimeIndex += tmp  & 0xf;
			}
			
			pageCell(5, headerDataDC, 13, TimeIndex);
			pageCell(5, headerDataDC, 15, this.intForColumn(HDRecords,"DIVESAMPLE"));
			pageCell(5, headerDataDC, 14, this.intForColumn(HDRecords,"EDT"));
			TimeIndex = 0;
			for (int i = 0; i <= 15; i++)
				TimeIndex += pageCell(5, headerDataDC, i, -1);
				pageCell(5, headerDataDC, 16, TimeIndex % 256);

			// Write GAS
				//header data Page 8 ppo2
				
				
				TimeIndex = (int) (this.intForColumn(HDRecords,"MAXDEPTH_M") * 16);
				pageCell(8, headerDataDC, 0, TimeIndex % 256);
				pageCell(8, headerDataDC, 1, TimeIndex / 256);
				TimeIndex = (int) (this.intForColumn(HDRecords,"TURNPSI_M") );
				pageCell(8, headerDataDC, 4, TimeIndex % 256);
				pageCell(8, headerDataDC, 5, TimeIndex / 256);
				TimeIndex = (int) (this.intForColumn(HDRecords,"ENDPSI_M") );
				pageCell(8, headerDataDC, 6, TimeIndex % 256);
				pageCell(8, headerDataDC, 7, TimeIndex / 256);
				pageCell(8, headerDataDC, 8, this.intForColumn(HDRecords,"PO2"));
				pageCell(8, headerDataDC, 9, this.intForColumn(HDRecords,"PO2GAS2"));
				pageCell(8, headerDataDC, 10, this.intForColumn(HDRecords,"PO2GAS3"));
				pageCell(8, headerDataDC, 11, this.intForColumn(HDRecords,"PO2GAS4"));

				TimeIndex = 0; // checksum
				for (int i = 0; i <= 15; i++)
					TimeIndex += pageCell(8, headerDataDC, i, -1);
					pageCell(8, headerDataDC, 16, TimeIndex % 256);
				//header data Page 10 light
				pageCell(10, headerDataDC, 6, this.intForColumn(HDRecords,"DIMTIME"));
				pageCell(10, headerDataDC, 7, this.intForColumn(HDRecords,"DIMLEVEL"));
				pageCell(10, headerDataDC, 14, this.intForColumn(HDRecords,"RESERVED1"));

				TimeIndex = 0; // checksum
				for (int i = 0; i <= 15; i++)
					TimeIndex += pageCell(10, headerDataDC, i, -1);
					pageCell(10, headerDataDC, 16, TimeIndex % 256);
				
				
				if (AppConstants.SERIAL_NO_SELECTED == dataManagementID) {
			// clear pages 16-25 before writing the data
			for (int page = 16; page <= 25; page++) {
				for (int cell = 0; cell <= 16; cell++) {
					pageCell(page, headerDataDC, cell, 0);
				}
			}
			
				// 데이터 10값 가져오기
				ArrayList<String> dataRows = new ArrayList<String>(Arrays
						.asList(HDRecords.get("MYINFO").split("#")));
				if(dataRows.size() > 0){
					for (int page = 16; page <= 25; page++) {
						// 인덱스 조정 0..9
						int iArrayIndex = page - 16;
						
						
						// 입력 데이터 저장하기
						String tempDataString = " ";
						try{
							 tempDataString = dataRows.get(iArrayIndex).trim();
						}catch(Exception e){

						}
						
						for (int cell = 0; cell < tempDataString.length(); cell++) {
							pageCell(page, headerDataDC, cell, tempDataString.charAt(cell));
						}
					
						// 체크섬 조정하기
						int nCheckSum = 0;
						for (int cell = 0; cell <= 15; cell++) {
							nCheckSum += pageCell(page, headerDataDC, cell, -1);
						}
						pageCell(page, headerDataDC, 16, nCheckSum % 256);
					}// for page
				}
} // if dataManagementID

		return headerDataDC;
	}
}
