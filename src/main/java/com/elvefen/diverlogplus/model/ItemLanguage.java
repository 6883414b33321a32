/*
 * Holds one language choice as an int drawableImg, a code, a title and a boolean flag, all set by
 * the constructor and replaceable by setters. Unlike the Serializable models beside it, it cannot
 * go through Java serialization.
 */
package com.elvefen.diverlogplus.model;

public class ItemLanguage {
	private int drawableImg;
	private String code;
	private String title;
	private boolean flag;
	
	public ItemLanguage(int drawableImg, String code, String title,
			boolean flag) {
		
		super();
		this.drawableImg = drawableImg;
		this.code = code;
		this.title = title;
		this.flag = flag;
	}

	public String getCode() {
		return code;
	}

	public int getDrawableImg() {
		return drawableImg;
	}

	public String getTitle() {
		return title;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDrawableImg(int drawableImg) {
		this.drawableImg = drawableImg;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	
	
}
