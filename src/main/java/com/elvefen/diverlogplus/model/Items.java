package com.elvefen.diverlogplus.model;

import java.io.Serializable;

/**
 * A spinner entry: a key (the row id) and the value shown.
 */
public class Items implements Serializable {

	private static final long serialVersionUID = 1L;
	private String key;
	private String value;

	public Items(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
