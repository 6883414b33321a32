package com.elvefen.diverlogplus.model;

import java.io.Serializable;

/**
 * A row of the buddy statistics list: type 1 is a section header (its name is the letter or
 * digit), type 0 a buddy.
 */
public class BuddiesItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private int type;
	private String id;
	private String name;
	private String imagePath;

	public BuddiesItem(int type, String id, String name, String imagePath) {
		this.type = type;
		this.id = id;
		this.name = name;
		this.imagePath = imagePath;
	}

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
