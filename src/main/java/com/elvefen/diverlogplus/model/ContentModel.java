/*
 * Plain holder for one dive record: identifiers, date and time strings, device model and serial,
 * folder and file name, transfer counters, key, title and a selection flag. The only constructor
 * takes nothing, so every field starts at its Java default (null, 0 or false) and is filled one by
 * one through setters. toString joins the date and time with a space.
 */
package com.elvefen.diverlogplus.model;

public class ContentModel {

	private int diveid;
	private String location;
	private String diveDate;
	private String diveTime;
	private String diveModified;
	private String diveinfo;
	private String model;
	private String serialno;
	private String diveMode;
	private String folder;
	private String fileName;
	/**
	 * upload and download are plain ints that start at 0, and their setters apply no range check.
	 */
	private int upload;
	private int download;
	private boolean needUpdate;
	private String key;
	private String title;
	
	/**
	 * Defaults to false and changes only through setSelected; it is kept apart from the stored
	 * dive fields.
	 */
	private boolean isSelected;

	public ContentModel() {
		super();
	}

	public String getDiveDate() {
		return diveDate;
	}

	public String getDiveMode() {
		return diveMode;
	}

	public String getDiveModified() {
		return diveModified;
	}

	public String getDiveTime() {
		return diveTime;
	}

	public int getDiveid() {
		return diveid;
	}

	public String getDiveinfo() {
		return diveinfo;
	}

	public int getDownload() {
		return download;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFolder() {
		return folder;
	}

	public String getKey() {
		return key;
	}

	public String getLocation() {
		return location;
	}

	public String getModel() {
		return model;
	}

	public String getSerialno() {
		return serialno;
	}

	public String getTitle() {
		return title;
	}

	public int getUpload() {
		return upload;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setDiveDate(final String diveDate) {
		this.diveDate = diveDate;
	}

	public void setDiveMode(final String diveMode) {
		this.diveMode = diveMode;
	}

	public void setDiveModified(final String diveModified) {
		this.diveModified = diveModified;
	}

	public void setDiveTime(final String diveTime) {
		this.diveTime = diveTime;
	}

	public void setDiveid(final int diveid) {
		this.diveid = diveid;
	}

	public void setDiveinfo(final String diveinfo) {
		this.diveinfo = diveinfo;
	}

	public void setDownload(final int download) {
		this.download = download;
	}

	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public void setFolder(final String folder) {
		this.folder = folder;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	public void setLocation(final String location) {
		this.location = location;
	}

	public void setModel(final String model) {
		this.model = model;
	}

	public void setNeedUpdate(final boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public void setSelected(final boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setSerialno(final String serialno) {
		this.serialno = serialno;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setUpload(final int upload) {
		this.upload = upload;
	}
	
    /**
     * Joins the date and time with one space, so "2020-01-05" and "10:30" give "2020-01-05 10:30".
     * A null date throws NullPointerException, and so does a null time, because String.concat
     * rejects a null argument.
     */
    public String toString()
    {
        return getDiveDate().concat(" ").concat(getDiveTime());
    }
}
