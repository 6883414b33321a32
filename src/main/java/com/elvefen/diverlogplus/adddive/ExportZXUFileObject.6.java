package com.elvefen.diverlogplus.adddive;

import android.text.TextUtils;
import com.elvefen.diverlogplus.utils.Utilities;
import java.util.ArrayList;
import java.util.HashMap;

// This file holds only some members of a larger class. The other members live elsewhere, so a member
// that appears unset, unused or undeclared here may be set, used or declared elsewhere in the class.
// These members build export text lines for gear and location records from database rows.
// Members used here but declared elsewhere in the class:
//   private ArrayList<String> ARR_LOCATIONS
//   private ArrayList<String> ARR_GEAR
//   protected double stringToDouble(String s)
//   protected ArrayList<HashMap<String, String>> queryRows(String s)
//   protected HashMap<String, String> queryFirstRowAsMap(String s)
public class ExportZXUFileObject {
	/**
	 * Only the value 1 sends exported temperatures, distances and current through the Utilities
	 * conversions; any other value, including this default of -1, exports them as parsed.
	 */
	private int unit = -1;

	/**
	 * Builds the gear lines for one dive from its gear row plus its accessory rows. Unused or
	 * placeholder values produce no line, so the result may be empty.
	 */
	public ArrayList<String> convertTagGEAR_WithDivedata(HashMap<String, String> mapDiveGearData) {
		ArrayList<String> retval = new ArrayList<String>();
		// The dive id is formatted straight into the join, so DIVEID must hold a bare numeric id.
		// The rows are read once and reused by the ACCESSORIES tag.
		ArrayList<HashMap<String, String>> arrAccs = queryRows(String.format("select * from accessory, accessorydata where accessory.accessoryid = accessorydata.id and accessory.diveid = %s", mapDiveGearData.get("DIVEID")));
		// Output order and content follow ARR_GEAR, not the order of these checks. A tag missing
		// from the list writes nothing, and a tag listed twice writes its line twice.
		for (String str : ARR_GEAR) {
			if (str.equals("NAME")) {
				// Text fields are skipped when null, empty, "---" or "NONE". Kept values are
				// wrapped in brackets, and every line ends with a comma.
				if (!TextUtils.isEmpty(mapDiveGearData.get("GEAR")) && !mapDiveGearData.get("GEAR").equals("---") && !mapDiveGearData.get("GEAR").equals("NONE"))
					retval.add(String.format("NAME=[%s],", mapDiveGearData.get("GEAR")));
			}
			if (str.equals("WEIGHTBELT")) {
				// A weight that parses to 0 is left out, so a real zero is never exported. The raw
				// stored string is written, not the parsed number.
				if (stringToDouble(mapDiveGearData.get("BELTWEIGHT")) != 0)
					retval.add(String.format("WEIGHTBELT=%s,", mapDiveGearData.get("BELTWEIGHT")));
			}
			if (str.equals("INTERGRATEDWEIGHT")) {
				if (stringToDouble(mapDiveGearData.get("INTWEIGHT")) != 0)
					retval.add(String.format("INTERGRATEDWEIGHT=%s,", mapDiveGearData.get("INTWEIGHT")));
			}
			// The list tag is UNITS, but the line is written under the key GEAR_UNITS. The value
			// is written unbracketed, with no placeholder filtering.
			if (str.equals("UNITS")) {
				try {
					if (mapDiveGearData.get("GEAR_UNITS") != null)
						retval.add(String.format("GEAR_UNITS=%s,", mapDiveGearData.get("GEAR_UNITS")));
				} catch (Exception e) {
				}
			}
			if (str.equals("OTHERWEIGHT")) {
				if (stringToDouble(mapDiveGearData.get("OTHERWEIGHT")) != 0)
					retval.add(String.format("OTHERWEIGHT=%s,", mapDiveGearData.get("OTHERWEIGHT")));
			}
			if (str.equals("REGULATOR")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("REGULATOR")) && !mapDiveGearData.get("REGULATOR").equals("---") && !mapDiveGearData.get("REGULATOR").equals("NONE"))
					retval.add(String.format("REGULATOR=[%s],", mapDiveGearData.get("REGULATOR")));
			}
			if (str.equals("ALT_AIR_SOURCE")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("AIRSOURCE")) && !mapDiveGearData.get("AIRSOURCE").equals("---") && !mapDiveGearData.get("AIRSOURCE").equals("NONE"))
					retval.add(String.format("ALT_AIR_SOURCE=[%s],", mapDiveGearData.get("AIRSOURCE")));
			}
			if (str.equals("BC")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("BC")) && !mapDiveGearData.get("BC").equals("---") && !mapDiveGearData.get("BC").equals("NONE"))
					retval.add(String.format("BC=[%s],", mapDiveGearData.get("BC")));
			}
			if (str.equals("GAUGES")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("GAUGES")) && !mapDiveGearData.get("GAUGES").equals("---") && !mapDiveGearData.get("GAUGES").equals("NONE"))
					retval.add(String.format("GAUGES=[%s],", mapDiveGearData.get("GAUGES")));
			}
			if (str.equals("SUIT")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("SUIT")) && !mapDiveGearData.get("SUIT").equals("---") && !mapDiveGearData.get("SUIT").equals("NONE"))
					retval.add(String.format("SUIT=[%s],", mapDiveGearData.get("SUIT")));
			}
			if (str.equals("BOOTS")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("BOOTS")) && !mapDiveGearData.get("BOOTS").equals("---") && !mapDiveGearData.get("BOOTS").equals("NONE"))
					retval.add(String.format("BOOTS=[%s],", mapDiveGearData.get("BOOTS")));
			}
			if (str.equals("GLOVES")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("GLOVES")) && !mapDiveGearData.get("GLOVES").equals("---") && !mapDiveGearData.get("GLOVES").equals("NONE"))
					retval.add(String.format("GLOVES=[%s],", mapDiveGearData.get("GLOVES")));
			}
			if (str.equals("HOOD")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("HOOD")) && !mapDiveGearData.get("HOOD").equals("---") && !mapDiveGearData.get("HOOD").equals("NONE"))
					retval.add(String.format("HOOD=[%s],", mapDiveGearData.get("HOOD")));
			}
			if (str.equals("MASK")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("MASK")) && !mapDiveGearData.get("MASK").equals("---") && !mapDiveGearData.get("MASK").equals("NONE"))
					retval.add(String.format("MASK=[%s],", mapDiveGearData.get("MASK")));
			}
			if (str.equals("SNORKEL")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("SNORKEL")) && !mapDiveGearData.get("SNORKEL").equals("---") && !mapDiveGearData.get("SNORKEL").equals("NONE"))
					retval.add(String.format("SNORKEL=[%s],", mapDiveGearData.get("SNORKEL")));
			}
			if (str.equals("FINS")) {
				if (!TextUtils.isEmpty(mapDiveGearData.get("FINS")) && !mapDiveGearData.get("FINS").equals("---") && !mapDiveGearData.get("FINS").equals("NONE"))
					retval.add(String.format("FINS=[%s],", mapDiveGearData.get("FINS")));
			}
			if (str.equals("ACCESSORIES")) {
				String valAccs = "";
				for (int i = 0; i < arrAccs.size(); i++) {
					HashMap<String, String> mapAccs = arrAccs.get(i);
					// Every accessory but the last gets a trailing "|", so A, B, C give "A|B|C".
					// No rows give an empty string and no ACCESSORIES line.
					if (i <= arrAccs.size() - 2)
						valAccs = String.format("%s%s|", valAccs, mapAccs.get("ACCESSORY"));
					else if (i == arrAccs.size() - 1)
						valAccs = String.format("%s%s", valAccs, mapAccs.get("ACCESSORY"));
				}
				if (valAccs.length() != 0)
					retval.add(String.format("ACCESSORIES=[%s],", valAccs));
			}
		}
		// Only retval is returned, so the accessory rows are no longer needed once the loop ends.
		arrAccs.clear();
		return retval;
	}

	/**
	 * Builds the location and condition lines for one dive. It looks up the site, location,
	 * current, surge, swell, surf, tide and dive-type rows by the ids stored in mapDive.
	 */
	public ArrayList<String> convertTagLOCATION_WithDivedata(HashMap<String, String> mapDive) {
		ArrayList<String> retval = new ArrayList<String>();
		// Empty or missing ids become the quoted empty literal '', so the formatted queries below
		// read "SITEID=''" instead of ending in a bare "=". This writes into the caller's map, so
		// the caller sees these keys as '' afterwards.
		if (TextUtils.isEmpty(mapDive.get("SITEID")))
			mapDive.put("SITEID", "''");
		if (TextUtils.isEmpty(mapDive.get("LOCID")))
			mapDive.put("LOCID", "''");
		if (TextUtils.isEmpty(mapDive.get("CURRENT")))
			mapDive.put("CURRENT", "''");
		if (TextUtils.isEmpty(mapDive.get("SURGE")))
			mapDive.put("SURGE", "''");
		if (TextUtils.isEmpty(mapDive.get("SWELL")))
			mapDive.put("SWELL", "''");
		if (TextUtils.isEmpty(mapDive.get("SURF")))
			mapDive.put("SURF", "''");
		if (TextUtils.isEmpty(mapDive.get("TIDE")))
			mapDive.put("TIDE", "''");
		// Every lookup runs once before the loop, whether or not its tag is in ARR_LOCATIONS.
		HashMap<String, String> mapDiveSites = queryFirstRowAsMap(String.format("SELECT * FROM DIVESITES WHERE SITEID=%s", mapDive.get("SITEID")));
		HashMap<String, String> mapLoc = queryFirstRowAsMap(String.format("SELECT * FROM LOCATIONS WHERE LOCID=%s", mapDive.get("LOCID")));
		HashMap<String, String> mapDiveCurr = queryFirstRowAsMap(String.format("select * from currents where id=%s", mapDive.get("CURRENT")));
		HashMap<String, String> mapDiveSurge = queryFirstRowAsMap(String.format("select * from surges where id=%s", mapDive.get("SURGE")));
		HashMap<String, String> mapDiveSwell = queryFirstRowAsMap(String.format("select * from swells where id=%s", mapDive.get("SWELL")));
		HashMap<String, String> mapDiveSurf = queryFirstRowAsMap(String.format("select * from surfs where id=%s", mapDive.get("SURF")));
		HashMap<String, String> mapDiveTide = queryFirstRowAsMap(String.format("select * from tides where id=%s", mapDive.get("TIDE")));
		ArrayList<HashMap<String, String>> arrTypes = queryRows(String.format("select * from divetypes, divetypedata where divetypes.typeid = divetypedata.id and divetypes.diveid = %s", mapDive.get("DIVEID")));
		// As in the gear method, ARR_LOCATIONS decides which lines appear and in what order.
		for (String str : ARR_LOCATIONS) {
			if (str.equals("DIVESITE")) {
				if (mapDiveSites != null && !TextUtils.isEmpty(mapDiveSites.get("DIVESITE"))) {
					String valSites = mapDiveSites.get("DIVESITE");
					if (!valSites.equals("---") && !valSites.equals("NONE"))
						retval.add(String.format("DIVESITE=[%s],", valSites));
				}
			}
			if (str.equals("GPS")) {
				if (!TextUtils.isEmpty(mapDive.get("GPS")) && !mapDive.get("GPS").equals("---") && !mapDive.get("GPS").equals("NONE"))
					retval.add(String.format("GPS=[%s],", mapDive.get("GPS")));
			}
			if (str.equals("LOCNAME")) {
				if (mapLoc != null && !TextUtils.isEmpty(mapLoc.get("LOCATIONNAME"))) {
					String valLocName = mapLoc.get("LOCATIONNAME");
					if (!valLocName.equals("---") && !valLocName.equals("NONE"))
						retval.add(String.format("LOCNAME=[%s],", valLocName));
				}
			}
			if (str.equals("CITY")) {
				if (mapLoc != null && !TextUtils.isEmpty(mapLoc.get("CITY"))) {
					String valCity = mapLoc.get("CITY");
					if (!valCity.equals("---") && !valCity.equals("NONE"))
						retval.add(String.format("CITY=[%s],", valCity));
				}
			}
			if (str.equals("STATE/PROVINCE")) {
				if (mapLoc != null && !TextUtils.isEmpty(mapLoc.get("PROVINCE"))) {
					String valProvince = mapLoc.get("PROVINCE");
					if (!valProvince.equals("---") && !valProvince.equals("NONE"))
						retval.add(String.format("STATE/PROVINCE=[%s],", valProvince));
				}
			}
			// Unlike its neighbours, COUNTRY is written whenever it is non-empty, including "---"
			// or "NONE".
			if (str.equals("COUNTRY")) {
				if (mapLoc != null && !TextUtils.isEmpty(mapLoc.get("COUNTRY")))
					retval.add(String.format("COUNTRY=[%s],", mapLoc.get("COUNTRY")));
			}
			if (str.equals("AIRTEMP")) {
				// The zero test uses the stored value before conversion. When unit is not 1 the
				// parsed double is printed, so a stored 72 becomes "AIRTEMP=72.0,".
				if (stringToDouble(mapDive.get("AIR")) != 0)
					retval.add(String.format("AIRTEMP=%s,", (unit == 1 ? Utilities.convertUnit_F_to_C(stringToDouble(mapDive.get("AIR"))) : stringToDouble(mapDive.get("AIR")))));
			}
			if (str.equals("SURFACETEMP")) {
				if (stringToDouble(mapDive.get("SURFACE")) != 0)
					retval.add(String.format("SURFACETEMP=%s,", (unit == 1 ? Utilities.convertUnit_F_to_C(stringToDouble(mapDive.get("SURFACE"))) : stringToDouble(mapDive.get("SURFACE")))));
			}
			if (str.equals("MINTEMP")) {
				if (stringToDouble(mapDive.get("MINIMUM")) != 0)
					retval.add(String.format("MINTEMP=%s,", (unit == 1 ? Utilities.convertUnit_F_to_C(stringToDouble(mapDive.get("MINIMUM"))) : stringToDouble(mapDive.get("MINIMUM")))));
			}
			if (str.equals("VISIBILITY")) {
				if (stringToDouble(mapDive.get("VISIBILITY")) != 0)
					retval.add(String.format("VISIBILITY=%s,", (unit == 1 ? Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDive.get("VISIBILITY"))) : stringToDouble(mapDive.get("VISIBILITY")))));
			}
			if (str.equals("ALTITUDE")) {
				if (stringToDouble(mapDive.get("ALTITUDE")) != 0)
					retval.add(String.format("ALTITUDE=%s,", (unit == 1 ? Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDive.get("ALTITUDE"))) : stringToDouble(mapDive.get("ALTITUDE")))));
			}
			if (str.equals("CURRENT")) {
				if (mapDiveCurr != null && !TextUtils.isEmpty(mapDiveCurr.get("CURRENT"))) {
					String valCurr = mapDiveCurr.get("CURRENT");
					if (!valCurr.equals("---") && !valCurr.equals("NONE"))
						retval.add(String.format("CURRENT=[%s],", valCurr));
				}
			}
			if (str.equals("CURRENTVAL")) {
				// CURRENT_FT goes through the knot conversion, while the other *_FT values use the
				// feet-to-metre conversion.
				if (stringToDouble(mapDive.get("CURRENT_FT")) != 0)
					retval.add(String.format("CURRENTVAL=%s,", (unit == 1 ? Utilities.ConvertUnitKnot_to_Km(stringToDouble(mapDive.get("CURRENT_FT"))) : stringToDouble(mapDive.get("CURRENT_FT")))));
			}
			if (str.equals("SURGE")) {
				if (mapDiveSurge != null && !TextUtils.isEmpty(mapDiveSurge.get("SURGE"))) {
					String valSurge = mapDiveSurge.get("SURGE");
					if (!valSurge.equals("---") && !valSurge.equals("NONE"))
						retval.add(String.format("SURGE=[%s],", valSurge));
				}
			}
			if (str.equals("SURGEVAL")) {
				if (stringToDouble(mapDive.get("SURGE_FT")) != 0)
					retval.add(String.format("SURGEVAL=%s,", (unit == 1 ? Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDive.get("SURGE_FT"))) : stringToDouble(mapDive.get("SURGE_FT")))));
			}
			if (str.equals("SWELL")) {
				if (mapDiveSwell != null && !TextUtils.isEmpty(mapDiveSwell.get("SWELL"))) {
					String valSwell = mapDiveSwell.get("SWELL");
					if (!valSwell.equals("---") && !valSwell.equals("NONE"))
						retval.add(String.format("SWELL=[%s],", valSwell));
				}
			}
			if (str.equals("SWELLVAL")) {
				if (stringToDouble(mapDive.get("SWELL_FT")) != 0)
					retval.add(String.format("SWELLVAL=%s,", (unit == 1 ? Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDive.get("SWELL_FT"))) : stringToDouble(mapDive.get("SWELL_FT")))));
			}
			if (str.equals("SURF")) {
				if (mapDiveSurf != null && !TextUtils.isEmpty(mapDiveSurf.get("SURF"))) {
					String valSurf = mapDiveSurf.get("SURF");
					if (!valSurf.equals("---") && !valSurf.equals("NONE"))
						retval.add(String.format("SURF=[%s],", valSurf));
				}
			}
			if (str.equals("SURFVAL")) {
				if (stringToDouble(mapDive.get("SURF_FT")) != 0)
					retval.add(String.format("SURFVAL=%s,", (unit == 1 ? Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDive.get("SURF_FT"))) : stringToDouble(mapDive.get("SURF_FT")))));
			}
			if (str.equals("TIDE")) {
				if (mapDiveTide != null && !TextUtils.isEmpty(mapDiveTide.get("TIDE"))) {
					String valTide = mapDiveTide.get("TIDE");
					if (!valTide.equals("---") && !valTide.equals("NONE"))
						retval.add(String.format("TIDE=[%s],", valTide));
				}
			}
			if (str.equals("TIDEVAL")) {
				if (stringToDouble(mapDive.get("TIDE_FT")) != 0)
					retval.add(String.format("TIDEVAL=%s,", (unit == 1 ? Utilities.convertUnit_Feet_to_Meter(stringToDouble(mapDive.get("TIDE_FT"))) : stringToDouble(mapDive.get("TIDE_FT")))));
			}
			if (str.equals("RESORT")) {
				if (!TextUtils.isEmpty(mapDive.get("RESORT")) && !mapDive.get("RESORT").equals("---") && !mapDive.get("RESORT").equals("NONE"))
					retval.add(String.format("RESORT=[%s],", mapDive.get("RESORT")));
			}
			if (str.equals("OPERATOR")) {
				if (!TextUtils.isEmpty(mapDive.get("OPERATOR")) && !mapDive.get("OPERATOR").equals("---") && !mapDive.get("OPERATOR").equals("NONE"))
					retval.add(String.format("OPERATOR=[%s],", mapDive.get("OPERATOR")));
			}
			if (str.equals("DIVEBOAT")) {
				if (!TextUtils.isEmpty(mapDive.get("DIVEBOAT")) && !mapDive.get("DIVEBOAT").equals("---") && !mapDive.get("DIVEBOAT").equals("NONE"))
					retval.add(String.format("DIVEBOAT=[%s],", mapDive.get("DIVEBOAT")));
			}
			if (str.equals("GPSMODEL")) {
			}
			if (str.equals("DIVETYPE")) {
				String valTypes = "";
				for (HashMap<String, String> map : arrTypes) {
					// Every type gets a trailing "|", which the substring below drops, so "X|Y|"
					// becomes "X|Y". No rows give no DIVETYPE line. A null TYPEDATA is formatted
					// as the text "null".
					valTypes = String.format("%s%s|", valTypes, map.get("TYPEDATA"));
				}
				if (valTypes.length() != 0)
					retval.add(String.format("DIVETYPE=[%s],", valTypes.substring(0, valTypes.length() - 1)));
			}
			if (str.equals("HIGHLIGHT")) {
				if (!TextUtils.isEmpty(mapDive.get("HIGHLIGHT")) && !mapDive.get("HIGHLIGHT").equals("---") && !mapDive.get("HIGHLIGHT").equals("NONE"))
					retval.add(String.format("HIGHLIGHT=[%s],", mapDive.get("HIGHLIGHT").replace("\n", "↲")));
			}
			if (str.equals("DIRECTIONS")) {
				if (!TextUtils.isEmpty(mapDive.get("DIRECTION")) && !mapDive.get("DIRECTION").equals("---") && !mapDive.get("DIRECTION").equals("NONE"))
					retval.add(String.format("DIRECTIONS=[%s],", mapDive.get("DIRECTION").replace("\n", "↲")));
			}
		}
		mapDiveSites.clear();
		mapLoc.clear();
		mapDiveCurr.clear();
		mapDiveSurge.clear();
		mapDiveSwell.clear();
		mapDiveSurf.clear();
		mapDiveTide.clear();
		arrTypes.clear();
		return retval;
	}

}
