package com.elvefen.diverlogplus.model;

import java.io.Serializable;

/**
 * Plain holder for one certification record. Every field is a String, including date, and no
 * format is checked on any value.
 */
public class CertificationInfo implements Serializable {
	private String id;

	private String userid;

	private String imagepathfront;

	private String imagepathback;

	private String imagepath;

	private String date;

	private String levels;

	private String agency;

	private String cert_no;
	
	private String instructor;
	
	private String instructorNo;
	
	private String signature;

	/**
	 * Leaves every field null until its setter is called.
	 */
	public CertificationInfo() {
		super();
	}

	/**
	 * The ten arguments are stored in this order. instructorNo and signature are not among them
	 * and stay null until setInstructorNo and setSignature are called.
	 */
	public CertificationInfo(String id, String userid, String pathfront, String pathback, String path, String date,
			String levels, String agency, String cert_no, String instructor) {
		super();
		this.id = id;
		this.userid = userid;
		// The front, back and single image paths are three separate fields. Setting one never
		// changes the others.
		this.imagepathfront = pathfront;
		this.imagepathback = pathback;
		this.imagepath = path;
		this.date = date;
		this.levels = levels;
		this.agency = agency;
		this.cert_no = cert_no;
		this.instructor = instructor;
	}

	/**
	 * @return the agency
	 */
	public String getAgency() {
		return this.agency;
	}

	/**
	 * @return the cert_no
	 */
	public String getCert_no() {
		return this.cert_no;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return this.date;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		// Returns null if the id was never set.
		return this.id;
	}

	/**
	 * @return the imagepath
	 */
	public String getImagepath() {
		return this.imagepath;
	}

	/**
	 * @return the imagepathback
	 */
	public String getImagepathback() {
		return this.imagepathback;
	}

	/**
	 * @return the imagepathfront
	 */
	public String getImagepathfront() {
		return this.imagepathfront;
	}

	/**
	 * @return the instructor
	 */
	public String getInstructor() {
		return this.instructor;
	}

	/**
	 * @return the instructorNo
	 */
	public String getInstructorNo() {
		return this.instructorNo;
	}

	/**
	 * @return the levels
	 */
	public String getLevels() {
		return this.levels;
	}

	/**
	 * @return the signature
	 */
	public String getSignature() {
		return this.signature;
	}

	/**
	 * @return the userid
	 */
	public String getUserid() {
		return this.userid;
	}

	/**
	 * @param agency the agency to set
	 */
	public void setAgency(String agency) {
		this.agency = agency;
	}

	/**
	 * @param cert_no the cert_no to set
	 */
	public void setCert_no(String cert_no) {
		this.cert_no = cert_no;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param path the imagepath to set
	 */
	public void setImagepath(String path) {
		this.imagepath = path;
	}

	/**
	 * @param path the imagepathback to set
	 */
	public void setImagepathback(String path) {
		this.imagepathback = path;
	}

	/**
	 * @param path the imagepathfront to set
	 */
	public void setImagepathfront(String path) {
		this.imagepathfront = path;
	}

	/**
	 * @param instructor the instructor to set
	 */
	public void setInstructor(String instructor) {
		this.instructor = instructor;
	}

	/**
	 * @param instructorNo the instructorNo to set
	 */
	public void setInstructorNo(String instructorNo) {
		this.instructorNo = instructorNo;
	}

	/**
	 * @param levels the levels to set
	 */
	public void setLevels(String levels) {
		this.levels = levels;
	}

	/**
	 * @param signature the signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * @param userid the userid to set
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
