package com.elvefen.diverlogplus.model;

/**
 * One notice of the notice feed, as Gson fills it.
 */
public class NotifyBean {
	public String id;
	public String date;
	public String version;
	public String title;
	public String description;
	public String url;
}
