/*
 * Bundles a row id and a name into a Serializable object. The constructor sets both together, and
 * each can be replaced afterwards without validation.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class DataMaskSwap implements Serializable {

	private static final long serialVersionUID = 1L;
	private String rowid;
	private String Name;

	public DataMaskSwap(final String rowid, final String name) {
		super();
		this.rowid = rowid;
		this.Name = name;
	}

	public String getName() {
		return this.Name;
	}

	public String getRowid() {
		return this.rowid;
	}

	public void setName(final String name) {
		this.Name = name;
	}

	public void setRowid(final String rowid) {
		this.rowid = rowid;
	}

}
