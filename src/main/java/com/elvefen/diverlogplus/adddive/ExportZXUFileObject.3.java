package com.elvefen.diverlogplus.adddive;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds no state. It only provides the static builder for the code-to-field-name tables used by
 * ZXU export, and is reachable from subclasses and the same package.
 */
public class ExportZXUFileObject {

    /**
     * Builds a new map and new lists on every call, so a caller may modify what it receives
     * without affecting later calls. Each Arrays.asList is wrapped in an ArrayList because the
     * bare Arrays.asList view is fixed-size and throws UnsupportedOperationException on add or
     * remove. Every list keeps its names in the order written.
     */
    protected static HashMap<String, ArrayList<String>> buildFieldMap() {
        // Build the list of field names for each code

        ArrayList<String> hourFieldList = new ArrayList<String>(Arrays.asList("HOUR", "AUDIBLE", "MAXDEPTHON",
                "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
                "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
                "FREEEDTON", "UNITS", "WET", "CONSERVE", "BLLEVEL", "SAMPLE"));

        // Same contents as the "6891" list, built separately.
        ArrayList<String> dateFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "FREEDEPTH1ON", "FREEDEPTH1",
                "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET",
                "WATERTYPE", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION",
                "SAMPLE", "MAXTLBGON", "MAXTLBG"));

        // Same contents as the "6685" list, built separately.
        ArrayList<String> diveFieldList = new ArrayList<String>(Arrays.asList("HOUR", "AUDIBLE", "MAXDEPTHON",
                "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1",
                "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET",
                "FO2DEFAUL", "CONSERVE", "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID",
                "TMT3ON", "TMT3ID"));

        // The "6872" list is this one with ALLTIME absent here; that list adds ALTTIME right after
        // DATE and is otherwise identical.
        ArrayList<String> userFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
                "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "FREEEDT", "SRTON", "SRT", "RDION",
                "RDI", "UNITS", "WATERTYPE", "BLDURATION", "SAMPLE", "DSD", "BDSI", "FREECDT"));

        // Same names in the same order as the lists for "6790", "6989", "7073", "7067" and "7173",
        // and so also the copies under "7072", "7168" and "7177". Each is built separately, so
        // changing one code's fields here does not change the others.
        ArrayList<String> DSDFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM",
                "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> tusaFieldList = new ArrayList<String>(Arrays.asList("HOUR", "AUDIBLE", "MAXDEPTHON",
                "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS",
                "WET", "FO2DEFAULT", "SAMPLE"));

        ArrayList<String> dualAltFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "ALTTIME",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
                "CONVERSE", "BLDURATION", "SAMPLE"));


        ArrayList<String> wristTusaFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> wristDSDFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "WET",
                "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION",
                "SAMPLE", "TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID", "TMT4ON", "TMT4ID"));

        // Same contents as the "6896" list, built separately.
        ArrayList<String> wristDualAltFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "DUALTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
                "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE",
                "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "WET", "UNITS", "CONSERVE", "FO2DEFAULT",
                "DEEPSTOP", "SSTOP", "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID",
                "ALLFLAG"));

        // The longest list, with 78 names. Each of the six free-depth alarms takes four entries
        // (ON flag, depth, NUMBEEP, REPEAT), so 6 × 4 = 24 of them come from that block alone.
        ArrayList<String> complexFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "DUALTIME",
                "MAINTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
                "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "ATRON", "ATR", "TURNPRESSUREON",
                "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "NUMBEEP1",
                "REPEAT1", "FREEDEPTH2ON", "FREEDEPTH2", "NUMBEEP2", "REPEAT2", "FREEDEPTH3ON", "FREEDEPTH3",
                "NUMBEEP3", "REPEAT3", "FREEDEPTH4ON", "FREEDEPTH4", "NUMBEEP4", "REPEAT4", "FREEDEPTH5ON",
                "FREEDEPTH5", "NUMBEEP5", "REPEAT5", "FREEDEPTH6ON", "FREEDEPTH6", "NUMBEEP6", "REPEAT6",
                "FREEEDTON", "FREEEDT", "SRTON", "SRT", "RDION", "RDI", "RTION", "RTI", "UNITS", "WET",
                "AUTOGLO", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH",
                "BLDURATION", "BLLEVEL", "SAMPLE", "DSD", "BDSI", "FREECDT", "TMT1ON", "TMT1ID", "TMT2ON",
                "TMT2ID", "TMT3ON", "TMT3ID", "TMT4ON", "TMT4ID"));

        ArrayList<String> wristDSDRecord1FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "WATERTYPE", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE", "MAXTLBGON", "MAXTLBG"));

        ArrayList<String> wristDiveRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE",
                "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
                "FREEEDTON", "WET", "UNITS", "CONSERVE", "FO2DEFAULT", "BLDURATION", "SAMPLE", "TMT1ON",
                "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

        ArrayList<String> dualDiveRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE",
                "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM",
                "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID", "TMT2ON",
                "TMT2ID", "TMT3ON", "TMT3ID"));

        ArrayList<String> wristDualDiveRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2", "ATRON", "ATR", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
                "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "SSTIME", "SSDEPTH", "BLDURATION",
                "SAMPLE"));

        ArrayList<String> wristComplexDiveFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "DUALTIME", "MAINTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT",
                "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON",
                "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
                "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT",
                "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE",
                "TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

        // Same contents as the "6780" list, built separately.
        ArrayList<String> tusaOctoReviewRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR",
                "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
                "MAXPO2ON", "MAXPO2", "TURNPRESSURE", "ENPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1",
                "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET",
                "FO2DEFAULT", "DEEPSTOP", "SAMPLE"));

        ArrayList<String> tusaUserRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "FREEDEPTH1ON", "FREEDEPTH1",
                "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "FREEEDT", "SRTON",
                "SRT", "RDION", "RDI", "UNITS", "WATERTYPE", "BLDURATION", "SAMPLE", "DSD", "BDSI", "FREECDT"));

        ArrayList<String> wristDualTusaDSDFDSFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "DUALTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
                "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE",
                "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON",
                "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "WET", "UNITS", "CONSERVE",
                "FO2DEFAULT", "DEEPSTOP", "SSTOP", "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID", "TMT2ON",
                "TMT2ID", "ALLFLAG"));

        ArrayList<String> tusaUser2FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
                "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> tusaDualUserFileFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
                "MAXTLBGON", "MAXTLBG", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
                "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        // This name and the one for "6783" differ only in the case of the f in "field". This list
        // belongs to "6779" and has MAXTLBGON, MAXTLBG, CONSERVE and BLDURATON, which the other
        // lacks, so they are not interchangeable.
        ArrayList<String> tusaAltRecordfieldList = new ArrayList<String>(Arrays.asList("HOUR", "ALTTIME",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "CONSERVE",
                "BLDURATON", "SAMPLE"));

        ArrayList<String> wristUserRecordfieldList = new ArrayList<String>(Arrays.asList("HOUR", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAUL", "CONSERVE", "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID",
                "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

        // Same contents as the "6865" list, built separately.
        ArrayList<String> userRecordFile2fieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2FEFAULT", "DEEPSTOP", "CONSERVE", "SSTOP",
                "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> wristRevRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2FEFAULT", "DEEPSTOP", "CONSERVE", "SSTOP",
                "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> wristDSDRevRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
                "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "CONSERVE", "SSTIME", "SSDEPTH", "BLLEVEL", "SAMPLE", "TMT1ON",
                "TMT1ID"));

        // Mapped to "6783", not to "6779" like the similarly named list above. It has the same
        // names in the same order as the "6888" and "6780" lists, minus TURNPRESSURE and
        // ENPRESSURE.
        ArrayList<String> tusaAltRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "ALTTIME",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXPO2ON", "MAXPO2",
                "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
                "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "SAMPLE"));

        ArrayList<String> tusaDSDAltRecordFieldList = new ArrayList<String>(Arrays.asList("HOUR", "ALTTIME",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "SSTOP", "SSTIME", "SSDEPTH",
                "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

        // Same 71 names in the same order as the "7065" list, built as a separate object. Only
        // these two lists carry the TFREEDEPTH1 to TFREEDEPTH6 entries.
        ArrayList<String> tusaDSDDiveRecFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "MAXPO2ON", "MAXPO2", "ATRON", "ATR", "TURNPRESSUREON", "TURNPRESSURE",
                "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "FREEEDT", "SRTON", "SRT", "RDION", "RDI", "UNITS",
                "WET", "WATERTYPE", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "BLLEVEL", "SAMPLE", "DSD", "BDSI", "FREECDT", "TMT1ON", "TMT1ID",
                "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID", "TMT4ON", "TMT4ID", "TFREEDEPTH1ON", "TFREEDEPTH1",
                "TFREEDEPTH2ON", "TFREEDEPTH2", "TFREEDEPTH3ON", "TFREEDEPTH3", "TFREEDEPTH4ON",
                "TFREEDEPTH4", "TFREEDEPTH5ON", "TFREEDEPTH5", "TFREEDEPTH6ON", "TFREEDEPTH6",
                "TFREESAMPLE", "RTION", "RTI", "AUTOGLOON", "BLITEON", "BEEPS", "BEEPREPEAT"));

        ArrayList<String> scubaproG2User6768FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
                "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "SSTIME", "BLDURATION", "SAMPLE"));

        ArrayList<String> scubaproG2User6686FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON",
                "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "WET", "FO2DEFAULT", "CONSERVE", "ALGORITHM", "SAMPLE", "TMT1ON",
                "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON", "TMT3ID"));

        ArrayList<String> dualScubaproFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE",
                "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
                "FREEEDTON", "UNITS", "WET", "FO2FEFAULT", "DEEPSTOP", "CONSERVE", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE", "TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID", "TMT3ON",
                "TMT3ID"));

        ArrayList<String> dualSuuntoFieldList = new ArrayList<String>(Arrays.asList("HOUR", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "CONSERVE", "BLLEVEL", "SAMPLE", "TMT1ON", "TMT1ID"));

        ArrayList<String> dualTmtFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "ALTTIME",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "FREEDEPTH1ON", "FREEDEPTH1",
                "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET",
                "FO2DEFAULT", "DEEPSTOP", "SAMPLE"));

        ArrayList<String> tusaReviewFieldList = new ArrayList<String>(Arrays.asList("HOUR", "ALTTIME",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXPO2ON", "MAXPO2",
                "TURNPRESSURE", "ENPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
                "SAMPLE"));

        // The "7070" list has the same contents, built separately.
        ArrayList<String> complexUserFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "MAINTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
                "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE",
                "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "CONSERVE",
                "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> o2calc5FieldList = new ArrayList<String>(Arrays.asList("HOUR", "ALTTIME",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2",
                "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
                "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "BLDURATON", "SAMPLE"));

        // The lists for "7066" and "7082" match this one name for name. Unlike most others, these
        // three have no FREEDEPTH or FREEEDTON entries, and they end with ALLFLAG.
        ArrayList<String> cobra53FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "WATERTYPE", "UNITS",
                "CONSERVE", "FO2DEFAULT", "DEEPSTOP", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH",
                "BLDURATION", "SAMPLE", "ALLFLAG"));

        // Identical contents to the lists for "6987", "6990", "6982", "7166" and the shared
        // "7071"/"7085" list. These are separate objects, except that the last one serves two
        // codes.
        ArrayList<String> vr3FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> userNoTMTFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> ocA6FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "MAINTIME", "ALTTIME", "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR",
                "MAXTLBGON", "MAXTLBG", "MAXPO2ON", "MAXPO2", "TURNPRESSUREON", "TURNPRESSURE",
                "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "CONSERVE",
                "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> vr2FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON",
                "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM",
                "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> ocA1A2FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG", "MAXPO2ON",
                "MAXPO2", "ATRON", "ATR", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE",
                "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3",
                "FREEEDTON", "FREEEDT", "SRTON", "SRT", "RDION", "RDI", "UNITS", "WET", "WATERTYPE",
                "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION",
                "BLLEVEL", "SAMPLE", "DSD", "BDSI", "FREECDT", "TMT1ON", "TMT1ID", "TMT2ON", "TMT2ID",
                "TMT3ON", "TMT3ID", "TMT4ON", "TMT4ID", "TFREEDEPTH1ON", "TFREEDEPTH1", "TFREEDEPTH2ON",
                "TFREEDEPTH2", "TFREEDEPTH3ON", "TFREEDEPTH3", "TFREEDEPTH4ON", "TFREEDEPTH4", "TFREEDEPTH5ON",
                "TFREEDEPTH5", "TFREEDEPTH6ON", "TFREEDEPTH6", "TFREESAMPLE", "RTION", "RTI", "AUTOGLOON",
                "BLITEON", "BEEPS", "BEEPREPEAT"));

        ArrayList<String> orcaA1FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "WATERTYPE", "UNITS",
                "CONSERVE", "FO2DEFAULT", "DEEPSTOP", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH",
                "BLDURATION", "SAMPLE", "ALLFLAG"));

        ArrayList<String> quadUserFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> quadScubaproUserFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE"));

        // Shared by codes 7071 and 7085
        ArrayList<String> quadScubaproUserSP_7081FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE"));


        ArrayList<String> quadSuuntoFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "WATERTYPE",
                "UNITS", "CONSERVE", "FO2DEFAULT", "DEEPSTOP", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH",
                "BLDURATION", "SAMPLE", "ALLFLAG"));

        ArrayList<String> quadTmtFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON",
                "MAXTLBG", "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
                "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> tisUserFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE", "AUDIBLE",
                "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "TURNPRESSUREON", "TURNPRESSURE", "ENDPRESSUREON", "ENDPRESSURE", "FREEDEPTH1ON",
                "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2", "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON",
                "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP", "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME",
                "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> dualSuuntoDiveta510FieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
                "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        ArrayList<String> smartDotExportFieldList = new ArrayList<String>(Arrays.asList("HOUR", "DATE",
                "AUDIBLE", "MAXDEPTHON", "MAXDEPTH", "EDTON", "EDT", "DTRON", "DTR", "MAXTLBGON", "MAXTLBG",
                "MAXPO2ON", "MAXPO2", "FREEDEPTH1ON", "FREEDEPTH1", "FREEDEPTH2ON", "FREEDEPTH2",
                "FREEDEPTH3ON", "FREEDEPTH3", "FREEEDTON", "UNITS", "WET", "FO2DEFAULT", "DEEPSTOP",
                "CONSERVE", "ALGORITHM", "SSTOP", "SSTIME", "SSDEPTH", "BLDURATION", "SAMPLE"));

        // Add all the field lists to a new code-keyed HashMap
        HashMap<String, ArrayList<String>> zxuFieldMap = new HashMap<String, ArrayList<String>>();
        // Keys are decimal strings, not numbers. get(6769) with an int autoboxes to an Integer,
        // never equals a String key, and returns null, the same as any code that is not listed
        // here. Each code is put only once; a second put with an existing key would silently
        // replace the earlier list. Iterating the map does not follow the order of these calls.
        zxuFieldMap.put("6769", hourFieldList);
        zxuFieldMap.put("6890", dateFieldList);
        zxuFieldMap.put("6687", diveFieldList);
        zxuFieldMap.put("6777", userFieldList);
        zxuFieldMap.put("6789", DSDFieldList);
        zxuFieldMap.put("6867", tusaFieldList);
        zxuFieldMap.put("6875", dualAltFieldList);
        zxuFieldMap.put("6887", wristTusaFieldList);
        zxuFieldMap.put("6871", wristDSDFieldList);
        zxuFieldMap.put("6895", wristDualAltFieldList);
        zxuFieldMap.put("6973", complexFieldList);
        zxuFieldMap.put("6891", wristDSDRecord1FieldList);
        zxuFieldMap.put("6766", wristDiveRecordFieldList);
        zxuFieldMap.put("6778", dualDiveRecordFieldList);
        zxuFieldMap.put("6868", wristDualDiveRecordFieldList);
        zxuFieldMap.put("6876", wristComplexDiveFieldList);
        zxuFieldMap.put("6888", tusaOctoReviewRecordFieldList);
        zxuFieldMap.put("6872", tusaUserRecordFieldList);
        zxuFieldMap.put("6896", wristDualTusaDSDFDSFieldList);
        zxuFieldMap.put("6790", tusaUser2FieldList);
        zxuFieldMap.put("6880", tusaDualUserFileFieldList);
        zxuFieldMap.put("6779", tusaAltRecordfieldList);
        zxuFieldMap.put("6685", wristUserRecordfieldList);
        zxuFieldMap.put("6787", userRecordFile2fieldList);
        zxuFieldMap.put("6865", wristRevRecordFieldList);
        zxuFieldMap.put("6771", wristDSDRevRecordFieldList);
        zxuFieldMap.put("6783", tusaAltRecordFieldList);
        zxuFieldMap.put("6877", tusaDSDAltRecordFieldList);
        zxuFieldMap.put("6975", tusaDSDDiveRecFieldList);
        zxuFieldMap.put("6768", scubaproG2User6768FieldList);
        zxuFieldMap.put("6686", scubaproG2User6686FieldList);
        zxuFieldMap.put("6866", dualScubaproFieldList);
        zxuFieldMap.put("6772", dualSuuntoFieldList);
        zxuFieldMap.put("6784", dualTmtFieldList);
        zxuFieldMap.put("6780", tusaReviewFieldList);
        zxuFieldMap.put("6870", complexUserFieldList);
        zxuFieldMap.put("6894", o2calc5FieldList);
        zxuFieldMap.put("6972", cobra53FieldList);
        zxuFieldMap.put("6976", vr3FieldList);
        zxuFieldMap.put("6987", userNoTMTFieldList);
        zxuFieldMap.put("7070", ocA6FieldList);
        zxuFieldMap.put("6989", vr2FieldList);
        zxuFieldMap.put("7065", ocA1A2FieldList);
        zxuFieldMap.put("7066", orcaA1FieldList);
        zxuFieldMap.put("6990", quadUserFieldList);
        zxuFieldMap.put("6982", quadScubaproUserFieldList);
        // The list named after sp_7081 goes by reference to "7071" here and to "7085" further
        // down. The "sp_7081" key itself gets a separate copy, so the variable name does not match
        // the keys that share this instance.
        zxuFieldMap.put("7071", quadScubaproUserSP_7081FieldList);
        // A copy of the "6989" list, taken after that list is fully built. "7072" starts with
        // identical field names in identical order, but an edit to either code's list at runtime
        // never reaches the other.
        zxuFieldMap.put("7072", new ArrayList<String>(vr2FieldList));
        // A new ArrayList with the same names in the same order as the "7071"/"7085" entry, but a
        // separate object. Changing it leaves those two codes untouched, and the reverse. This is
        // the only key that is not all digits, so a caller must pass exactly "sp_7081", lower case
        // and underscore included.
        zxuFieldMap.put("sp_7081", new ArrayList<String>(quadScubaproUserSP_7081FieldList));
        zxuFieldMap.put("7082", quadSuuntoFieldList);
        zxuFieldMap.put("7073", quadTmtFieldList);
        // This stores the very same list object that "7071" already holds, not a copy. An add,
        // remove or set through either key changes the fields of both codes, so wrap it in a new
        // ArrayList if the two must ever differ.
        zxuFieldMap.put("7085", quadScubaproUserSP_7081FieldList);
        zxuFieldMap.put("7166", tisUserFieldList);
        zxuFieldMap.put("7067", dualSuuntoDiveta510FieldList);
        zxuFieldMap.put("7173", smartDotExportFieldList);
        // "7168" and "7177" each get their own copy of the "7173" list. All three codes start with
        // the same fields in the same order and can then be changed one at a time without
        // affecting the others.
        zxuFieldMap.put("7168", new ArrayList<String>(smartDotExportFieldList));
        // A separate copy again, not the "7168" object, so these two codes are independent of each
        // other as well as of "7173".
        zxuFieldMap.put("7177", new ArrayList<String>(smartDotExportFieldList));

        return zxuFieldMap;
    }

}
