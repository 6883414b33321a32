/*
 * Holds what the app knows about one dive computer device as plain mutable fields. The
 * four-argument constructor sets the identity strings, the remaining device values are filled in
 * through setters, and three boolean flags track selection, existence and sync completion. Every
 * device value, including ones that read like counts or page positions, is kept as a String, so
 * any parsing or arithmetic is left to callers. No setter validates or converts its input, and the
 * class implements Serializable so instances can go through Java serialization.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class DcDeviceItem implements Serializable{
    private String dcModelId;
    private String dcSerialNumber;
    private String dcName;
    private String dcLastSync;
    /**
     * Starts false because neither constructor sets it and Java defaults boolean fields to false.
     */
    private boolean isSelected ;

    /**
     * The strings from here down to AutoSyncFlag are written only by their setters, so both
     * constructors leave them null.
     */
    private String dcrID ;
    private String dcBaseName;
    private String dcOwnerName;
    private String dcFirmwareVer;
    private String dcLCDVer;
    private String edt;
    /**
     * Stored as a String with no parsing or range check, like its neighbours; a caller that needs
     * a number must convert it and handle a null or malformed value.
     */
    private String maxDepth;
    private String minTemp;
    private String maxEE;
    private String lastEEPage;
    private String startIdx;
    private String pagesEnd;
    private String startWritePage;
    private String totalDive;
    private String addredd;
    /**
     * The auto-sync setting is text, not a boolean, and its accessors are isAutoSync() and
     * setAutoSync(); AutoSyncFlag on the next line is a separate field with its own accessors.
     */
    private String isAutoSync;
    private String AutoSyncFlag;

    /**
     * Both flags start false and change only through setExisted and setSyncCompleted.
     */
    private boolean isExisted;
    private boolean isSyncCompleted;


    /**
     * Leaves every string null and every flag false; callers fill the object through setters.
     */
    public DcDeviceItem() {
    }

    /**
     * Sets only the four fields that convertToString prints; all other strings stay null.
     */
    public DcDeviceItem(String dcModelId, String dcSerialNumber, String dcName, String dcLastSync) {
        this.dcModelId = dcModelId;
        this.dcSerialNumber = dcSerialNumber;
        this.dcName = dcName;
        this.dcLastSync = dcLastSync;
    }

    /**
     * Joins the four identity fields with fixed labels and " - " separators, and a null field
     * prints as "null" through string concatenation. For example, model "A1", serial "123", name
     * "Dc" and last sync "x" give "MODELID: A1 - SERIAL NUMBER: 123 - DC NAME: Dc - LAST SYNC: x".
     */
    public String convertToString() {
        return "MODELID: " + dcModelId
                + " - SERIAL NUMBER: " + dcSerialNumber
                + " - DC NAME: " + dcName
                + " - LAST SYNC: " + dcLastSync;
    }

    public String getAddredd() {
        return addredd;
    }

    public String getAutoSyncFlag() {
        return AutoSyncFlag;
    }

    public String getDcBaseName() {
        return dcBaseName;
    }

    public String getDcFirmwareVer() {
        return dcFirmwareVer;
    }

    public String getDcLCDVer() {
        return dcLCDVer;
    }

    public String getDcLastSync() {
        return dcLastSync;
    }

    public String getDcModelId() {
        return dcModelId;
    }

    public String getDcName() {
        return dcName;
    }

    public String getDcOwnerName() {
        return dcOwnerName;
    }

    public String getDcSerialNumber() {
        return dcSerialNumber;
    }

    public String getDcrID() {
        return dcrID;
    }

    public String getEdt() {
        return edt;
    }

    public String getLastEEPage() {
        return lastEEPage;
    }

    public String getMaxDepth() {
        return maxDepth;
    }

    public String getMaxEE() {
        return maxEE;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public String getPagesEnd() {
        return pagesEnd;
    }

    public String getStartIdx() {
        return startIdx;
    }

    public String getStartWritePage() {
        return startWritePage;
    }

    public String getTotalDive() {
        return totalDive;
    }

    /**
     * Despite the is-prefix, this returns the stored String unchanged, which may be null.
     */
    public String isAutoSync() {
        return isAutoSync;
    }

    public boolean isExisted() {
        return isExisted;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isSyncCompleted() {
        return isSyncCompleted;
    }

    public void setAddredd(String addredd) {
        this.addredd = addredd;
    }

    /**
     * Writes the isAutoSync field only; setAutoSyncFlag below writes AutoSyncFlag.
     */
    public void setAutoSync(String isAutoSync) {
        this.isAutoSync = isAutoSync;
    }

    public void setAutoSyncFlag(String autoSyncFlag) {
        AutoSyncFlag = autoSyncFlag;
    }

    public void setDcBaseName(String dcBaseName) {
        this.dcBaseName = dcBaseName;
    }

    public void setDcFirmwareVer(String dcFirmwareVer) {
        this.dcFirmwareVer = dcFirmwareVer;
    }

    public void setDcLCDVer(String dcLCDVer) {
        this.dcLCDVer = dcLCDVer;
    }

    public void setDcLastSync(String dcLastSync) {
        this.dcLastSync = dcLastSync;
    }

    public void setDcModelId(String dcModelId) {
        this.dcModelId = dcModelId;
    }

    public void setDcName(String dcName) {
        this.dcName = dcName;
    }

    public void setDcOwnerName(String dcOwnerName) {
        this.dcOwnerName = dcOwnerName;
    }

    public void setDcSerialNumber(String dcSerialNumber) {
        this.dcSerialNumber = dcSerialNumber;
    }

    public void setDcrID(String dcrID) {
        this.dcrID = dcrID;
    }

    public void setEdt(String edt) {
        this.edt = edt;
    }

    public void setExisted(boolean existed) {
        isExisted = existed;
    }

    public void setLastEEPage(String lastEEPage) {
        this.lastEEPage = lastEEPage;
    }

    public void setMaxDepth(String maxDepth) {
        this.maxDepth = maxDepth;
    }

    public void setMaxEE(String maxEE) {
        this.maxEE = maxEE;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public void setPagesEnd(String pagesEnd) {
        this.pagesEnd = pagesEnd;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStartIdx(String startIdx) {
        this.startIdx = startIdx;
    }

    public void setStartWritePage(String startWritePage) {
        this.startWritePage = startWritePage;
    }

    public void setSyncCompleted(boolean syncCompleted) {
        isSyncCompleted = syncCompleted;
    }

    public void setTotalDive(String totalDive) {
        this.totalDive = totalDive;
    }
}
