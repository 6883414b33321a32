package com.elvefen.diverlogplus.model;

/**
 * One row of the dive computer's preview setting: the item's title and whether it is shown.
 */
public class PreviewItem {
	private String title;
	private boolean flag;

	public PreviewItem(String title, boolean flag) {
		super();
		this.title = title;
		this.flag = flag;
	}

	public String getTitle() {
		return title;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
