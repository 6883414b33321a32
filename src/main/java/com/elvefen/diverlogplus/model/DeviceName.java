/*
 * Pairs a real name with an alias name. Both are set together at construction and can be replaced
 * later through setters; neither is checked, so either may be null or empty.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

public class DeviceName implements Serializable {
	private static final long serialVersionUID = 1L;
	private String realName;
	private String aliasName;
	
	public DeviceName(String realName, String aliasName) {
		super();
		this.realName = realName;
		this.aliasName = aliasName;
	}

	public String getAliasName() {
		return aliasName;
	}

	public String getRealName() {
		return realName;
	}


	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
	
}
