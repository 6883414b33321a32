/*
 * Holds one video entry. The three-argument constructor sets a path, rowId and selected flag; the
 * title, description, length and image URL are text that only setters assign.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class VideoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;
	private String rowId;
	/**
	 * These four stay null under both constructors until their setters run; videoLength is text,
	 * not a number.
	 */
	private String videoTitle, videoDescription, videoLength, imageUrl;
	private boolean isSelected;
	
	/**
	 * Leaves every field null and isSelected false.
	 */
	public VideoItem(){
		
	}
	
	public VideoItem(String path, String rowId, boolean isSelected){
		this.path = path;
		this.rowId = rowId;
		this.isSelected = isSelected;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPath() {
		return path;
	}

	public String getRowId() {
		return rowId;
	}

	public String getVideoDescription() {
		return videoDescription;
	}

	public String getVideoLength() {
		return videoLength;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	/**
	 * Selection is plain mutable state; nothing here reacts when it changes.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setVideoDescription(String videoDescription) {
		this.videoDescription = videoDescription;
	}

	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	
}
