package com.elvefen.diverlogplus.mydevices;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.elvefen.diverlogplus.database.SQLImportZXU;
import com.elvefen.diverlogplus.utils.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class SerialParser {
    static int modelId;
    static int baseIndex;
    private static HashMap<String, String> DCSETTINGS;
    private static SQLImportZXU sqlImportZXU;

    private ArrayList<ArrayList<String>> headerDataDC;
    int reserved2Value;
    String firmwareRev;
    int maxNibg;

    public void doExecuteSerialnumber(int modelID, String serialNumber, String version, int lcdRev)
    {

        String sql;

        String updateDcSQL;
        String updateBluetoothSQL;

        // Model 6982 keeps only the text before the first dot, so "2.10.3" is stored as "2". A
        // version with no dot stays as it is.
        if (modelID == 6982) {
            String[] versionArr = version.split("\\.");
            version = versionArr[0];
        }

        // Throws NumberFormatException on a non-numeric serial. DC_SETTINGS matches the serial as
        // a number, while BLUETOOTH_DEVICES below matches it as zero-padded text.
        int serialNo = Integer.parseInt(serialNumber);
        // The escaped value already carries its own quotes, so the FIRMWARE and FIRMWAREREV
        // placeholders are left unquoted.
        String versionLiteral = DatabaseUtils.sqlEscapeString(version);


        // The LCD revision is written only when it is positive. Otherwise only the firmware
        // columns change.
        if (lcdRev > 0) {
            updateDcSQL = String.format(
                    "UPDATE DC_SETTINGS SET FIRMWAREREV = %s,RESERVED2 = '%s' WHERE DCID=%s AND DCSERIALNO=%s",
                    versionLiteral,lcdRev, modelID, serialNo);

            sqlImportZXU.excuteUpdate(updateDcSQL);

            // Pads the serial to six digits to match the text in SERIALNO, e.g. "42" becomes
            // "000042".
            sql = String.format("%06d", Integer.valueOf(Integer.parseInt(serialNumber)));

            updateBluetoothSQL = String.format(
                    "UPDATE BLUETOOTH_DEVICES SET FIRMWARE = %s,LCDREV = '%s' WHERE DCID=%s AND SERIALNO='%s'",
                    versionLiteral,String.format("%02d", lcdRev), modelID,  sql);
        }
        else
        {
            updateDcSQL = String.format(
                    "UPDATE DC_SETTINGS SET FIRMWAREREV = %s WHERE DCID=%s AND DCSERIALNO=%s",
                    versionLiteral, modelID, serialNo);

            sqlImportZXU.excuteUpdate(updateDcSQL);

            sql = String.format("%06d", Integer.valueOf(Integer.parseInt(serialNumber)));

            updateBluetoothSQL = String.format(
                    "UPDATE BLUETOOTH_DEVICES SET FIRMWARE = %s WHERE DCID=%s AND SERIALNO='%s'",
                    versionLiteral, modelID,  sql);
        }

        sqlImportZXU.excuteUpdate(updateBluetoothSQL);
    }

    // Offset at which the dive profile data starts, depending on the manufacturer and model
    public int findStartDiveProfile() {
        int idx;
        // Reads the static modelId, so setModelId must be called first.
        if (getManufacturerByModelID(modelId).equals(AppConstants.GENESIS_MANUFATURER)) {
            idx = 96;
        } else {
            if (modelId == 6975) {
                idx = 320;
            } else if (modelId == 6976 || modelId == 6987 || modelId == 6990 || modelId == 7071 || modelId == 7166) {
                idx = 256;
            } else if (modelId == 6982 || modelId == 7081) {
                idx = 0;
            } else {
                idx = 164;
            }
        }

        return idx;
    }

    public ArrayList<String> getAllDcSerialNo(int modelID){
        ArrayList<String> one_row = new ArrayList<>();
        String sql = String.format("SELECT DCSERIALNO FROM DC_SETTINGS WHERE DCID=%s",modelID);
        Cursor c = sqlImportZXU.rawQuery(sql);

        // Returns an empty list when there are no rows or no cursor.
        if (c != null && c.getCount() != 0) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    one_row.add(c.getString(i));
                }
            }
            c.close();
        }
        return one_row;
    }

    public ArrayList<ArrayList<String>> getBaseDataDC(){
        return headerDataDC;
    }
    public HashMap<String, String> getDcSetting(){
        return DCSETTINGS;
    }
    public HashMap<String, String> loadDCSettingFromDatabase(int modelID, String serialNo){
        HashMap<String, String> one_row = new HashMap<>();
        // The serial is trimmed and parsed as a long, so " 0042" matches 42. If several rows
        // match, the last row's values win for each column.
        String sql = String.format("SELECT * FROM DC_SETTINGS WHERE DCID=%s AND DCSERIALNO=%s",modelID, Long.parseLong(serialNo.trim()));
        Cursor c = sqlImportZXU.rawQuery(sql);

        if (c != null && c.getCount() != 0) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    one_row.put(c.getColumnName(i),c.getString(i));
                }
            }
            c.close();
        }
        return one_row;
    }

    public void readSettingsFromModel(int model, String firmRev, int reserved2, ArrayList<String> headerData) {
        int dcId = model;

        String sqlOemParams = String.format("SELECT MAXTLBG, MAXO2BG FROM OEM_DCS_PROPERTIES WHERE MODELID=%d", dcId);
        HashMap<String, String> onerow = queryDBWithOneRecord(sqlOemParams);
        if (onerow.size() > 0) {
            intForColumn(onerow,"MAXO2BG");
            this.maxNibg = intForColumn(onerow, "MAXTLBG");
        }else{
            // With no OEM row for the model, maxNibg falls back to 0.
            this.maxNibg = 0;
        }

        // Decides by the static modelId, not by the model argument.
        if (getManufacturerByModelID(modelId).equals(AppConstants.OCEANIC_MANUFATURER) || getManufacturerByModelID(modelId).equals(AppConstants.AERIS_MANUFATURER) || getManufacturerByModelID(modelId).equals(AppConstants.AQUALUNG_MANUFATURER) || getManufacturerByModelID(modelId).equals(AppConstants.SHERWOOD_MANUFATURER)){
            reserved2Value = reserved2;
            firmwareRev = firmRev.replaceAll("'","");
            loadHeaderData(headerData);
        }

    }

    public void setModelId(int modelId){
        SerialParser.modelId = modelId;
    }
    public void setStartIdx(int baseIndex){
        SerialParser.baseIndex = baseIndex;
    }
}
