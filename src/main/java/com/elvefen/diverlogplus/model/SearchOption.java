/*
 * Collects dive search criteria as nine strings and reports through getSearch whether any of them
 * is filled in.
 */
package com.elvefen.diverlogplus.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class's shape. Adding,
 * removing or renaming fields makes earlier serialized forms fail with InvalidClassException.
 */
public class SearchOption implements Serializable{

	/**
	 * These fields are package-private, so classes in this package can read or write them
	 * directly, bypassing the setters.
	 */
	String diveSite,diveBuddies,diveComputer,diveDate,diveTime,diveLocation,diveMode,maxDepth,edt;
	boolean isSearch;

	public SearchOption(){
		
	}
	
	/**
	 * Takes eight criteria but not diveSite, which only setDiveSite assigns. The isSearch argument
	 * is replaced on the first getSearch call.
	 */
	public SearchOption(boolean isSearch, String diveDate,String diveTime,String maxDepth,String edt,String diveMode,String diveComputer,String diveLocation,String diveBuddies){
		this.isSearch = isSearch;
		this.diveDate = diveDate;
		this.diveTime = diveTime;
		this.maxDepth = maxDepth;
		this.edt = edt;
		this.diveMode = diveMode;
		this.diveComputer = diveComputer;
		this.diveLocation = diveLocation;
		this.diveBuddies = diveBuddies;
	}
	
	public String getDiveBuddies() {
		return diveBuddies;
	}

	public String getDiveComputer() {
		return diveComputer;
	}

	public String getDiveDate() {
		return diveDate;
	}

	public String getDiveLocation() {
		return diveLocation;
	}

	public String getDiveMode() {
		return diveMode;
	}

	public String getDiveSite() {
		return diveSite;
	}

	public String getDiveTime() {
		return diveTime;
	}

	public String getEdt() {
		return edt;
	}

	public String getMaxDepth() {
		return maxDepth;
	}

	/**
	 * Recomputes isSearch from all nine fields. TextUtils.isEmpty treats null and "" as empty but
	 * " " as filled. With only maxDepth set to "30" the result is true; with every field null or
	 * "" it is false.
	 */
	public boolean getSearch(){
		if(TextUtils.isEmpty(getDiveDate()) && TextUtils.isEmpty(getDiveTime())&& TextUtils.isEmpty(getMaxDepth())&& TextUtils.isEmpty(getEdt())&& TextUtils.isEmpty(getDiveMode())&& TextUtils.isEmpty(getDiveComputer())&& TextUtils.isEmpty(getDiveSite())&& TextUtils.isEmpty(getDiveLocation())&& TextUtils.isEmpty(getDiveBuddies())){
			isSearch = false;
		}else{
			isSearch = true;
		}
			
		return isSearch;
	}
	
	public void setDiveBuddies(String diveBuddies) {
		this.diveBuddies = diveBuddies;
	}

	public void setDiveComputer(String diveComputer) {
		this.diveComputer = diveComputer;
	}

	public void setDiveDate(String diveDate) {
		this.diveDate = diveDate;
	}

	public void setDiveLocation(String diveLocation) {
		this.diveLocation = diveLocation;
	}

	public void setDiveMode(String diveMode) {
		this.diveMode = diveMode;
	}

	public void setDiveSite(String diveSite) {
		this.diveSite = diveSite;
	}

	public void setDiveTime(String diveTime) {
		this.diveTime = diveTime;
	}

	public void setEdt(String edt) {
		this.edt = edt;
	}

	public void setMaxDepth(String maxDepth) {
		this.maxDepth = maxDepth;
	}

}
