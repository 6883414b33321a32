/*
 * Holds one photo entry as a path, a rowId, a caption and a selected flag. All are strings except
 * the flag, and all are replaceable by setters.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class PhotoItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String path;
	private String rowId;
	private String caption;
	private boolean selected;

	/**
	 * Leaves every string null and selected false; the setters must fill them before the getters
	 * are relied on.
	 */
	public PhotoItem() {

	}

	public PhotoItem(String path, String rowId, String caption, boolean selected) {
		super();
		this.path = path;
		this.rowId = rowId;
		this.caption = caption;
		this.selected = selected;
	}

	public String getCaption() {
		return caption;
	}

	public String getPath() {
		return path;
	}

	public String getRowId() {
		return rowId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
