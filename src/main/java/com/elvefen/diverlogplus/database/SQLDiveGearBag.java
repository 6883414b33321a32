/*
 * Wraps the app's shared SQLite database with read and write helpers for gear bags, per-category
 * gear lists, accessories and their links to dives or bags, dive computer models and model photos.
 * Each method first asks the helper for a handle and, except getAllSnorkel, stores it in dataBase,
 * so no call depends on an earlier one. Read methods turn every cursor row into a DataSwap holding
 * a map from column name to string value. Write methods hand back SQLiteDatabase's row id or
 * affected-row count unchanged. Many methods turn double quotes into single quotes in names before
 * matching or storing them, so matches follow the stored form.
 */
package com.elvefen.diverlogplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvefen.diverlogplus.model.DataSwap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SQLDiveGearBag {

	/**
	 * Shared instance from MyDatabaseHelper.getInstance; every method gets its database handle
	 * from here.
	 */
	private MyDatabaseHelper databaseHelper;
	/**
	 * Holds whichever handle the most recent method fetched; methods reassign it before use rather
	 * than trusting an earlier value.
	 */
	private SQLiteDatabase dataBase;
	/**
	 * Each gear-list read assigns a new ArrayList here, so a list returned by an earlier call is
	 * not altered when a later call runs.
	 */
	private ArrayList<DataSwap> gearBagData;
	private ArrayList<DataSwap> oemDcsData;
	private ArrayList<DataSwap> accessoriesData;
	/**
	 * Rebuilt for every cursor row; after a read it refers to the last row's map, which is also
	 * stored inside the last DataSwap returned.
	 */
	private	HashMap<String,String> mData;
	private String sqlQueryAllGear = "SELECT * FROM gears";
	/**
	 * Exact, case-sensitive Name match, shared by checkDuplicateGearBag and getGearBagByName.
	 */
	private String sqlQueryGearByName = "SELECT * FROM gears WHERE Name = ?"; 
	private String sqlQueryAllRegulator = "SELECT * FROM regulators";
	private String sqlQueryAllAir = "SELECT * FROM altairsource"; 
	private String sqlQueryAllBC = "SELECT * FROM bcs";
	private String sqlQueryAllGauge = "SELECT * FROM gauges";
	private String sqlQueryAllSuite = "SELECT * FROM suits";
	private String sqlQueryAllBoots = "SELECT * FROM boots";
	private String sqlQueryAllGloves = "SELECT * FROM gloves";
	private String sqlQueryAllHood = "SELECT * FROM hoods";
	private String sqlQueryAllMask = "SELECT * FROM masks";
	private String sqlQueryAllSnorkel = "SELECT * FROM snorkels";
	private String sqlQueryAllFins = "SELECT * FROM fins";
	private String sqlQueryAllAccessories = "SELECT * FROM accessorydata";
	/**
	 * Exact ACCESSORY match used by checkDuplicateAccessory.
	 */
	private String sqlQueryCheckDuplicateAccessories = "SELECT * FROM accessorydata where ACCESSORY=?";
	/**
	 * Takes a dive id and yields that dive's MODELID.
	 */
	private String sqlSelectModelId = "SELECT MODELID FROM DIVEDATA WHERE DIVEID = ?";
	
	/**
	 * Link rows in accessory point at accessorydata by ID, so each result map also gets a "rowid"
	 * key from the alias, next to the accessorydata columns, sorted by accessory text.
	 */
	private String sqlQueryDiveAccessories = "SELECT accessorydata.rowid as rowid, accessorydata.* " +
											 "FROM accessory, accessorydata " +
											 "WHERE accessory.ACCESSORYID = accessorydata.ID " +
											 "AND accessory.DIVEID = ? " +
											 "ORDER BY accessorydata.ACCESSORY";
	
	/**
	 * Same join as the dive query, but it selects links that carry a gear bag name instead of a
	 * dive id.
	 */
	private String sqlQueryGearNameAccessories = "SELECT accessorydata.rowid as rowid, accessorydata.* " +
			 "FROM accessory, accessorydata " +
			 "WHERE accessory.ACCESSORYID = accessorydata.ID " +
			 "AND accessory.GEARNAME = ? " +
			 "ORDER BY accessorydata.ACCESSORY";
     
	private String sqlQueryAll_OEM_DCS = "SELECT * FROM oem_dcs_properties";
	/**
	 * DISTINCT applies to the (MANUFACTURING, MODELID) pair, so a manufacturer comes back once per
	 * model id; NOT LIKE '' drops rows whose manufacturer is empty or null.
	 */
	private String sqlManuFac = "SELECT DISTINCT MANUFACTURING,MODELID FROM oem_dcs_properties where MANUFACTURING NOT LIKE ''  ORDER BY MANUFACTURING ASC";
	private String sqlSelectbyManuFac = "SELECT  * FROM oem_dcs_properties where MANUFACTURING=?  ORDER BY MODELNAME ASC";
	/**
	 * Substring match on both fields: model "X2" with manufacturer "Ac" matches a stored "X20"
	 * made by "Acme"; any % or _ in the arguments also acts as a wildcard.
	 */
	private String sqlCheckDupName = "SELECT * FROM oem_dcs_properties WHERE oem_dcs_properties.MODELNAME LIKE '%' || ? || '%' AND oem_dcs_properties.MANUFACTURING LIKE '%' || ? || '%'";
	/**
	 * Photo rows are keyed by IMAGEID, which the computer-photo methods fill with a model id.
	 */
	private String sqlSelectPhoto = "SELECT photos.Path FROM photos where IMAGEID = ?"; 
	/**
	 * Selects dives not marked deleted whose GEAR is the literal 'NONE', an empty string or null;
	 * == is SQLite's equality, same as =.
	 */
	private String sqlGetAllGearEmpty = "SELECT divedata.DIVEID FROM divedata " +
									 "WHERE  DIVEDATA.DELETED = 0 " +
									 "AND (divedata.GEAR == 'NONE' OR  divedata.GEAR = '' OR divedata.GEAR is null) ";
	
	/**
	 * Opens nothing here; each method fetches its handle when called.
	 */
	public SQLDiveGearBag(Context context) {
		this.databaseHelper = MyDatabaseHelper.getInstance(context);
	}
	
	/**
	 * Renames rows in any table that has a Name column and returns how many changed; the table
	 * argument must name such a table.
	 */
	public int UpdateDataAnother(String table, String name, String newname){
		dataBase = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("Name", newname);
		return  dataBase.update(table, values,"Name"+"=?",new String[] {name});
	}
	
	/**
	 * Sets the gears column to value. The row is the gear bag whose Name matches after double
	 * quotes become single quotes.
	 */
	public int UpdateDataGears(String column, String value, String name){
		dataBase = databaseHelper.getWritableDatabase();
		name=name.replace("\"", "'");
		ContentValues values = new ContentValues();
		values.put(column, value);
		
		return  dataBase.update("gears", values,"Name"+"=?",new String[] {name});
	}
	/**
	 * Unlike UpdateDataGears, no quote conversion is done on name here, so it must match the
	 * stored text exactly.
	 */
	public int UpdateDataUnits(String name, String units){
		dataBase = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("Units", units);
		return  dataBase.update("gears", values, "Name"+"=?",new String[] {name});
	}
	
	
	/**
	 * Only GEAR_UNITS of the dive diveId changes.
	 */
	public int UpdateDiveDataGearUnits(String diveId, String units){
		dataBase = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("GEAR_UNITS", units);
		return  dataBase.update("DIVEDATA", values, "DIVEID"+"=?",new String[] {diveId});
	}
	
	/**
	 * Sets the DIVEDATA column to value for the single dive diveid.
	 */
	public int UpdateDiveDataGears(String column, String value, String diveid){
		dataBase = databaseHelper.getWritableDatabase();
		diveid=diveid.replace("\"", "'");
		ContentValues values = new ContentValues();
		values.put(column, value);
		
		return  dataBase.update("DIVEDATA", values, "DIVEID"+"=?",new String[] {diveid});
	}
	
	/**
	 * Sets the column on every dive whose GEAR equals name and returns the number of dives
	 * changed, which lets a gear bag change reach all dives using it.
	 */
	public int UpdateDiveDataGears_(String column, String value, String name){
		dataBase = databaseHelper.getWritableDatabase();
		name=name.replace("\"", "'");
		ContentValues values = new ContentValues();
		values.put(column, value);
		
		return  dataBase.update("DIVEDATA", values,"GEAR"+"=?",new String[] {name});
	}
	
	/**
	 * Only the old name is quote-converted; newname is stored as passed. This touches gears alone:
	 * GEAR in DIVEDATA and GEARNAME in accessory change through UpdateDiveDataGears_ and
	 * UpdateGearBagInAccessories.
	 */
	public int UpdateGearBag(String name, String newname){
		dataBase = databaseHelper.getWritableDatabase();
		name=name.replace("\"", "'");
		ContentValues values = new ContentValues();
		values.put("Name", newname);
		
		return  dataBase.update("gears", values,"Name"+"=?",new String[] {name});
	}
	
	/**
	 * Moves every accessory link from the old bag name to the new one and returns the number of
	 * links moved.
	 */
	public int UpdateGearBagInAccessories(String name, String newname){
		dataBase = databaseHelper.getWritableDatabase();
		name=name.replace("\"", "'");
		ContentValues values = new ContentValues();
		values.put("GEARNAME", newname);
		
		return  dataBase.update("accessory", values,"GEARNAME"+"=?",new String[] {name});
	}
	
	/**
	 * Returns 1 when at least one accessorydata row has exactly this text after quote conversion,
	 * otherwise -1; the loop returns on its first row.
	 */
	public int checkDuplicateAccessory(String accessoryData){
		dataBase = databaseHelper.getReadableDatabase();
		accessoryData=accessoryData.replace("\"", "'");
		Cursor c = dataBase.rawQuery(sqlQueryCheckDuplicateAccessories, new String[] {accessoryData});
		
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				c.close();
				return 1;
			}
		}
		c.close();
		
		return -1;
	}
	
	/**
	 * Returns 1 when any model matches both substrings, otherwise -1; no quote conversion is
	 * applied to either argument.
	 */
	public int checkDuplicateComputer(String modelname, String manufactory){
		dataBase = databaseHelper.getReadableDatabase();
		Cursor c = dataBase.rawQuery(sqlCheckDupName, new String[] {modelname, manufactory});
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				c.close();
				return 1;
			}
		}
		c.close();
		
		return -1;	
	}
	
	/**
	 * Returns 1 when a gear bag with this quote-converted name exists, otherwise -1.
	 */
	public int checkDuplicateGearBag(String gearBag){
		dataBase = databaseHelper.getReadableDatabase();
		gearBag=gearBag.replace("\"", "'");
		Cursor c = dataBase.rawQuery(sqlQueryGearByName, new String[] {gearBag});
		
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				c.close();
				return 1;
			}
		}
		c.close();
		
		return -1;
	}
	
	/**
	 * Removes accessory text rows by exact match and returns the count; link rows in accessory are
	 * left as they are.
	 */
	public long deleteAccessoryData(String acccessoryName){
    	
    	dataBase = databaseHelper.getWritableDatabase();		
		
		return this.dataBase.delete("accessorydata",
				"ACCESSORY" + "=?", new String[] {acccessoryName});
		
	}
	
	/**
	 * Returns the number of model rows deleted. delete reports zero or more, so the DIVEDATA reset
	 * below runs on every call, including when no model row matched.
	 */
	public long deleteComputer(String modelId){
    	
    	dataBase = databaseHelper.getWritableDatabase();
		
		long result = this.dataBase.delete("oem_dcs_properties",
				"MODELID" + "=?", new String[] {modelId});
		if (result > -1){
			// Dives that used the removed computer fall back to no model
			ContentValues values = new ContentValues();		
			// Stored as the text "-1"; matching is by string on MODELID.
			values.put("MODELID", "-1");
			dataBase.update("DIVEDATA", values,"MODELID"+"=?", new String[] {modelId});
		}
		
		return result;
	}
	
	/**
	 * Deletes rows with this Name from any table that has a Name column.
	 */
	public long deleteDataAnother(String table, String name){
    	
    	dataBase = databaseHelper.getWritableDatabase();		
		
		return this.dataBase.delete(table,"Name"+ "=?", new String[] {name});
		
	}
	
	/**
	 * Removes the link between one accessory id and one dive; the accessorydata row stays.
	 */
	public long deleteDiveAccessories(String id, String diveid){
    	
    	dataBase = databaseHelper.getWritableDatabase();		
		
		return this.dataBase.delete("accessory","ACCESSORYID"+ "=? And DIVEID=?", new String[] {id,diveid});
		
	}
	
	/**
	 * Removes every accessory link of the dive, for example when the dive itself goes away.
	 */
	public long deleteDiveAccessoriesByDiveID(String divid){
    	
    	dataBase = databaseHelper.getWritableDatabase();		
		
		return this.dataBase.delete("accessory","DIVEID=?", new String[] {divid});
		
	}
	
	/**
	 * Removes the link between one accessory id and one gear bag name.
	 */
	public long deleteGearAccessories(String id, String gearBagName){
    	
    	dataBase = databaseHelper.getWritableDatabase();		
		
		return this.dataBase.delete("accessory","ACCESSORYID"+ "=? And GEARNAME=?", new String[] {id,gearBagName});
		
	}
	
	/**
	 * Deletes only the gears row; dives naming the bag and its accessory links keep the name.
	 */
	public long deleteGearBag(String name){
    	
    	dataBase = databaseHelper.getWritableDatabase();		
		
		return this.dataBase.delete("gears","Name"+ "=?", new String[] {name});
		
	}
	
	/**
	 * Copies the gear bag source under the name destination, with all other columns equal. Returns
	 * how many tmp rows were renamed: 0 when source does not exist, in which case no insert
	 * happens.
	 */
	public int doDuplicateGears(String source,String destination){
		DataSwap temp = new DataSwap();
		dataBase = databaseHelper.getWritableDatabase();
		
		// Copy the source row into a temporary table, rename it there and insert it back
		String sql = "CREATE TEMPORARY TABLE tmp AS SELECT * FROM gears WHERE Name=?";
		// The source name is bound as an argument, so the statement text stays fixed.
		dataBase.execSQL(sql, new Object[] {source});
		
		ContentValues v = new ContentValues();
		v.put("Name",destination);				
		// Every tmp row has Name = source, so this renames all copied rows.
		int resLong = dataBase.update("tmp",	v, "Name=?",	new String[] {source});
		if(resLong>0){
	       	// tmp was built from SELECT * on gears, so its columns line up one for one with gears
	       	// for this insert.
	       	String ExQ ="INSERT INTO gears SELECT * FROM tmp";
			dataBase.execSQL(ExQ);
			// Dropping tmp after the copy lets the next duplicate create it again.
			String DroTmp ="DROP TABLE tmp";      	
	      	dataBase.execSQL(DroTmp);
      	}
		return resLong;
	}

	/**
	 * Reads every accessorydata row; getString gives numeric columns as text and null columns as
	 * null in the map.
	 */
	public ArrayList<DataSwap> getAllAccessories(){
		dataBase = databaseHelper.getReadableDatabase();
		gearBagData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlQueryAllAccessories, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					gearBagData.add(temp);
			}
		}
		c.close();
		
		return gearBagData;
	}
	
	/**
	 * Same row-to-map read as the other gear lists, over altairsource.
	 */
	public ArrayList<DataSwap> getAllAir(){
		dataBase = databaseHelper.getReadableDatabase();
		gearBagData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlQueryAllAir, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					gearBagData.add(temp);
			}
		}
		c.close();
		
		return gearBagData;
	}
	
	/**
	 * Reads every BC row as a column-to-string map, in table order.
	 */
	public ArrayList<DataSwap> getAllBC(){
		dataBase = databaseHelper.getReadableDatabase();
		gearBagData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlQueryAllBC, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					gearBagData.add(temp);
			}
		}
		c.close();
		
		return gearBagData;
	}
	
	/**
	 * Reads every boots row as a column-to-string map.
	 */
	public ArrayList<DataSwap> getAllBoots(){
		dataBase = databaseHelper.getReadableDatabase();
		gearBagData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlQueryAllBoots, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					gearBagData.add(temp);
			}
		}
		c.close();
		
		return gearBagData;
	}
	
	/**
	 * Returns dive ids as strings from column 0; the list is empty when every active dive has a
	 * gear bag.
	 */
	public ArrayList<String> getAllDiveWithEmptyGear(){

		dataBase = databaseHelper.getReadableDatabase();
		
		ArrayList<String> allDiveID = new ArrayList<String>();
		Cursor c = dataBase.rawQuery(sqlGetAllGearEmpty, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				allDiveID.add(c.getString(0));
			}
		}
		c.close();
		
		return allDiveID;
	}
	
	/**
	 * Reads every fins row as a column-to-string map.
	 */
	public ArrayList<DataSwap> getAllFins(){
		dataBase = databaseHelper.getReadableDatabase();
		gearBagData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlQueryAllFins, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					gearBagData.add(temp);
			}
		}
		c.close();
		
		return gearBagData;
	}
	
	/**
	 * Reads every gauge row as a column-to-string map.
	 */
	public ArrayList<DataSwap> getAllGauge(){
		dataBase = databaseHelper.getReadableDatabase();
		gearBagData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlQueryAllGauge, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					gearBagData.add(temp);
			}
		}
		c.close();
		
		return gearBagData;
	}
	
	/**
	 * Reads all gear bags, then sorts them by name without regard to case, so every gears row
	 * needs a non-null Name.
	 */
	public ArrayList<DataSwap> getAllGearBag(){
		dataBase = databaseHelper.getReadableDatabase();
		gearBagData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlQueryAllGear, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					gearBagData.add(temp);
			}
		}
		c.close();
		
		// Sort gear bags by name, ignoring case
        Collections.sort(gearBagData, new Comparator<DataSwap>() {
            @Override
            public int compare(DataSwap left, DataSwap right) {
                // Collections.sort is stable, so names that differ only in case, like "Reef" and
                // "REEF", keep the order the query returned.
                return left.getmData().get("Name").toUpperCase().compareTo(right.getmData().get("Name").toUpperCase());
            }
        });
        
        
		return gearBagData;
	}
	
	/**
	 * Reads every gloves row as a column-to-string map.
	 */
	public ArrayList<DataSwap> getAllGloves(){
		dataBase = databaseHelper.getReadableDatabase();
		gearBagData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlQueryAllGloves, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					gearBagData.add(temp);
			}
		}
		c.close();
		
		return gearBagData;
	}
	
	/**
	 * Reads every hood row as a column-to-string map.
	 */
	public ArrayList<DataSwap> getAllHood(){
		dataBase = databaseHelper.getReadableDatabase();
		gearBagData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlQueryAllHood, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					gearBagData.add(temp);
			}
		}
		c.close();
		
		return gearBagData;
	}
	
	/**
	 * Reads every mask row as a column-to-string map.
	 */
	public ArrayList<DataSwap> getAllMask(){
		dataBase = databaseHelper.getReadableDatabase();
		gearBagData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlQueryAllMask, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					mData.put(c.getColumnName(i), c.getString(i));
				}
				temp.setmData(mData);
				gearBagData.add(temp);
			}
		}
		c.close();
		
		return gearBagData;
	}
	
	/**
	 * Reads every computer model row with no ordering; the result goes into oemDcsData, not
	 * gearBagData.
	 */
	public ArrayList<DataSwap> getAllOEM_DCS(){
		dataBase = databaseHelper.getReadableDatabase();
		oemDcsData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlQueryAll_OEM_DCS, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					oemDcsData.add(temp);
			}
		}
		c.close();
		
		return oemDcsData;
	}
	
	/**
	 * Exact manufacturer match, sorted by model name.
	 */
	public ArrayList<DataSwap> getAllOEM_DCS_ByManufactory(String manufactory){
		dataBase = databaseHelper.getReadableDatabase();
		oemDcsData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlSelectbyManuFac, new String[] {manufactory});
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					oemDcsData.add(temp);
			}
		}
		c.close();
		
		return oemDcsData;
	}
	
	
	/**
	 * Builds the manufacturer list in the query's alphabetical order. Example: (AQUALUNG,"12") is
	 * kept by brand, (Acme,"123") is dropped, (Acme,"12345") is kept, and a later (Acme,"99999")
	 * is skipped because Acme is already listed.
	 */
	public ArrayList<String> getAllOEM_DCS_MANUFAC(){
		dataBase = databaseHelper.getReadableDatabase();
		ArrayList<String> listManufactory = new ArrayList<String>();
		Cursor c = dataBase.rawQuery(sqlManuFac, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){	
				String Manuf = c.getString(0);
				String modelId = c.getString(1);
				
				// Keep the listed brands and any manufacturer with a model id longer than four characters, once each
				if (((Manuf.equals("AQUALUNG"))||(Manuf.equals("OCEANIC"))||(Manuf.equals("SHERWOOD"))||(modelId.length()>4))&&!(listManufactory.contains(Manuf)))
				
					listManufactory.add(Manuf);
			}
		}
		c.close();
		
		return listManufactory;
	}

	/**
	 * Reads every regulator row as a column-to-string map.
	 */
	public ArrayList<DataSwap> getAllRegulators(){
		dataBase = databaseHelper.getReadableDatabase();
		gearBagData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlQueryAllRegulator, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					gearBagData.add(temp);
			}
		}
		c.close();
		
		return gearBagData;
	}
	
	/**
	 * Same read as the other lists, but it uses the handle directly and leaves dataBase unchanged.
	 */
	public ArrayList<DataSwap> getAllSnorkel(){
		gearBagData = new ArrayList<DataSwap>();
		Cursor c = databaseHelper.getReadableDatabase().rawQuery(sqlQueryAllSnorkel, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					gearBagData.add(temp);
			}
		}
		c.close();
		
		return gearBagData;
	}
	
	/**
	 * Reads every suit row as a column-to-string map.
	 */
	public ArrayList<DataSwap> getAllSuite(){
		dataBase = databaseHelper.getReadableDatabase();
		gearBagData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlQueryAllSuite, null);
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					gearBagData.add(temp);
			}
		}
		c.close();
		
		return gearBagData;
	}
	
	/**
	 * Accessories linked to one dive, each map holding "rowid" plus the accessorydata columns;
	 * empty when the dive has none.
	 */
	public ArrayList<DataSwap> getDiveAccessories(String diveid){
		dataBase = databaseHelper.getReadableDatabase();
		accessoriesData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlQueryDiveAccessories, new String[] {diveid});
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					accessoriesData.add(temp);
			}
		}
		c.close();
		
		return accessoriesData;
	}
	
	/**
	 * Accessories linked to a gear bag by exact name; the name is not quote-converted here, unlike
	 * insertGearBag.
	 */
	public ArrayList<DataSwap> getGearAccessories(String gearBagName){
		dataBase = databaseHelper.getReadableDatabase();
		accessoriesData = new ArrayList<DataSwap>();
		Cursor c = dataBase.rawQuery(sqlQueryGearNameAccessories, new String[] {gearBagName});
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				DataSwap temp = new DataSwap();
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);
					accessoriesData.add(temp);
			}
		}
		c.close();
		
		return accessoriesData;
	}
	
	/**
	 * Returns a DataSwap with no map set when no bag matches; if several rows match, the last
	 * row's map is kept.
	 */
	public DataSwap getGearBagByName(String gearBagName){
		dataBase = databaseHelper.getReadableDatabase();
		gearBagName=gearBagName.replace("\"", "'");
		DataSwap temp = new DataSwap();
		
		Cursor c = dataBase.rawQuery(sqlQueryGearByName, new String[] {gearBagName});
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){
				
				mData= new HashMap<String,String>();
				 for (int i = 0; i < c.getColumnCount(); i++) {
					   mData.put(c.getColumnName(i), c.getString(i));					   					
				   }
					temp.setmData(mData);					
			}
		}
		c.close();
		
		return temp;
	}
	
	/**
	 * Returns the new row id, or -1 if the insert fails; no duplicate test is made here, that is
	 * checkDuplicateAccessory's job.
	 */
	public long insertAccessories(String accessoryData){
		dataBase = databaseHelper.getWritableDatabase();
		accessoryData=accessoryData.replace("\"", "'");
		ContentValues values = new ContentValues();
		
		values.put("ACCESSORY",accessoryData);

		return dataBase.insert("accessorydata", null, values);	
		
	}
	
	/**
	 * Adds a model row with zeroed limits and a DC_Compatible row with default flags for the same
	 * model id. Only the first insert's row id is returned; the second insert's result is not
	 * checked.
	 */
	public long insertComputer(String modelId, String modelname, String manufactory){
		dataBase = databaseHelper.getWritableDatabase();


		ContentValues values = new ContentValues();
		values.put("MODELID", modelId);
		values.put("MODELNAME", modelname);
		values.put("MANUFACTURING", manufactory);
		values.put("MAXVARI", 0);
		values.put("MAXTLBG", 0);
		values.put("MAXO2BG", 0);
		values.put("MAXATRBG", 0);
		values.put("MAXDEPTH", 0);
		
		long res = dataBase.insert("oem_dcs_properties", null, values);	
		
		ContentValues values1 = new ContentValues();
		values1.put("MODELID", modelId);
		values1.put("WIRELESS", "0");
		values1.put("PRESSURE_READING", "0");
		values1.put("TANK_SWITCHING", "1");
		
		dataBase.insert("DC_Compatible", null, values1);
		
		return res;
	}
	
	/**
	 * Inserts a row holding only Name into any table that has that column and returns its row id.
	 */
	public long insertDataAnother(String table, String name){
		dataBase = databaseHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("Name", name);

		return dataBase.insert(table, null, values);	
		
	}
	
	/**
	 * Link row with ACCESSORYID and DIVEID only; GEARNAME is left unset.
	 */
	public long insertDiveAccessories(String id, String diveid){
		dataBase = databaseHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("ACCESSORYID",id);
		values.put("DIVEID",diveid);
		
		return dataBase.insert("accessory", null, values);
	}
	
	/**
	 * Link row with ACCESSORYID and GEARNAME only; DIVEID is left unset.
	 */
	public long insertGearAccessories(String id, String gearBagName){
		dataBase = databaseHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("ACCESSORYID",id);
		values.put("GEARNAME",gearBagName);
		
		return dataBase.insert("accessory", null, values);
	}
	
	/**
	 * The name is quote-converted before insert, matching how checkDuplicateGearBag and
	 * getGearBagByName look it up.
	 */
	public long insertGearBag(String name) {
		
		this.dataBase = this.databaseHelper.getWritableDatabase();
		name=name.replace("\"", "'");
		ContentValues values = new ContentValues();
		
		values.put("Name", name);
		
		long result = this.dataBase.insert("gears", null,
				values);
		
		return result;
	}
	
	/**
	 * Updates PATH when a photo row for modelId already exists, otherwise inserts one, so each
	 * model keeps one photo row after the first call.
	 */
	public void insertPhotoComputer (String path, String modelId) {
		dataBase = databaseHelper.getWritableDatabase();	
		SQLiteDatabase db = this.databaseHelper.getReadableDatabase();			
		Cursor cur = db.rawQuery(sqlSelectPhoto, new String[] {modelId});							
		if(cur != null && cur.getCount() != 0){
			ContentValues values = new ContentValues();
			values.put("PATH", path);
			
			dataBase.update("photos", values, "IMAGEID" + "=?", new String[] {modelId});
		} else {					
			ContentValues values = new ContentValues();
			values.put("PATH", path);
			values.put("IMAGEID", modelId);
						
			dataBase.insert("photos", null, values);
		}
		cur.close();
	}
	
	/**
	 * The argument is matched against DIVEID and the dive's MODELID is returned; null when no dive
	 * matches, the last row when several do.
	 */
	public String selectModelId(String modelId){
		dataBase = databaseHelper.getReadableDatabase();
		String model = null;
		
		Cursor c = dataBase.rawQuery(sqlSelectModelId, new String[] {modelId});
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){				
				model = c.getString(0);
			}
		}
		c.close();
		
		return model;	
	}
		
	/**
	 * Returns "" when the model has no photo row, so callers can test isEmpty rather than null.
	 */
	public String selectPhotoComputer(String modelId){
		dataBase = databaseHelper.getReadableDatabase();
		String path = "";
		
		Cursor c = dataBase.rawQuery(sqlSelectPhoto, new String[] {modelId});
		if(c != null && c.getCount() != 0){
			while(c.moveToNext()){								
				path = c.getString(0);
			}
		}
		c.close();
		
		return path;
	}
	
	/**
	 * Only the new text is quote-converted; oldAccessory must match the stored text. Links refer
	 * to accessorydata by ID, so they follow the renamed row.
	 */
	public long updateAccessoriesData(String newAccessoryData, String oldAccessory){
		dataBase = databaseHelper.getWritableDatabase();
		newAccessoryData=newAccessoryData.replace("\"", "'");
		
		ContentValues values = new ContentValues();
		values.put("ACCESSORY", newAccessoryData);
		
		return dataBase.update("accessorydata", values,
				"ACCESSORY" + "=?",
				new String[] {oldAccessory});
	}
	
	/**
	 * Changes name and manufacturer only; MODELID stays the same, so dives, compatibility rows and
	 * photos keyed on it remain attached.
	 */
	public long updateComputer(String modelid, String newComputer, String newManufactory){
		dataBase = databaseHelper.getWritableDatabase();
			
		ContentValues values = new ContentValues();
		values.put("MODELNAME", newComputer);
		values.put("MANUFACTURING", newManufactory);
		
		return dataBase.update("oem_dcs_properties", values,
				"MODELID" + "=?",
				new String[] {modelid});
	}
	
}
